/*
 * Build-wide constants and the current college code.
 */
package com.dortaro.se.base;

import com.dortaro.se.utils.AccountHelper;

public class AppConfig {

    public static final boolean isDebug=true;                      // 是否开启调试输出模式
    public static String COLLEGE_Code="1";

    public static final int PICSELECT_CODE=12;                   // 照片选择返回结果
    public static final int REQUEST_CODE=11;                      // 请选择要上传的图片
    public static final String MIXTEACHURL="http://www.school.example/wp-content/uploads/2019/09/143085217826006825.jpg"; // 混合教学参考地址
    public static final boolean changePwd=true;// 是否可以更改密码

    public static final String VERSION_CODE="NEU_001_GD";

    public static int NeuIconState;

    public static final long Banner_Advertising=6000L;//轮播时间

    public static  final String pwdKey="PWD_KEY_16_CHARS";



    /**
     * Copies the logged-in user's college id into COLLEGE_Code when a user exists, and otherwise
     * returns the last stored value, which starts at "1". For example, after a user with college
     * id "7" has been seen, later calls still return "7" while no user is set.
     */
    public static String getCollegeCode() {
        if(AccountHelper.getUser()!=null){
            COLLEGE_Code=AccountHelper.getUser().getCollegeId();
        }

        return COLLEGE_Code;
    }


}

/*
 * Shows one notice's title, author, release time and HTML body on a full screen. The notice is not
 * carried in the Intent. The caller stores it in the NoticeTransmitUtil singleton before
 * launching, and the boolean extra fromHome picks which stored object is read: PopNoticeBean when
 * true, NoticeBean.PageDataDTO otherwise. onDestroy clears that holder, so the data must be stored
 * again before each launch.
 */
package com.dortaro.se.module.notice;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.module.home.bean.NoticeBean;
import com.dortaro.se.module.home.bean.PopNoticeBean;
import com.dortaro.se.module.home.utils.NoticeTransmitUtil;
import com.dortaro.se.widget.loadExamine.URLImageParser;

public class NoticeActivity extends BaseActivity {

    private TextView tv_notice_title, tv_notice_content, tv_user_name, tv_time;
    private String titleMsg = "";

    private NoticeBean.PageDataDTO pageDataDTO;

    private PopNoticeBean popNoticeBean;

    /**
     * Stays false when the extra is absent, which selects the PageDataDTO branch.
     */
    private boolean fromHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        tv_notice_title = findViewById(R.id.tv_notice_title);
        tv_notice_content = findViewById(R.id.tv_notice_content);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_time = findViewById(R.id.tv_time);


        titleMsg = getIntent().getStringExtra("title");
        fromHome = getIntent().getBooleanExtra("fromHome",false);
        initTitle("",titleMsg,"");
        if(!fromHome){
            pageDataDTO = NoticeTransmitUtil.getThis().getPageDataDTO();
            tv_user_name.setText(pageDataDTO.getCreateUser());
            tv_time.setText(pageDataDTO.getReleaseTime());
            tv_notice_title.setText(""+pageDataDTO.getNoticeName());
            // URLImageParser is passed as the ImageGetter, so img tags in the body are resolved by
            // it against this TextView. append adds the parsed text after whatever the view
            // already holds.
            tv_notice_content.append(Html.fromHtml(pageDataDTO.getNoticeContent(), new URLImageParser(tv_notice_content,this), null));
        }else{
            popNoticeBean = NoticeTransmitUtil.getThis().getPopNoticeBean();
            tv_user_name.setText(popNoticeBean.getCreateUser());
            tv_time.setText(popNoticeBean.getReleaseTime());
            tv_notice_title.setText(""+popNoticeBean.getNoticeName());
            tv_notice_content.append(Html.fromHtml(popNoticeBean.getNoticeContent(), new URLImageParser(tv_notice_content,this), null));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NoticeTransmitUtil.getThis().clearDataDTo();
    }
}

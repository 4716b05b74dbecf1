/*
 * Declares five callbacks, each receiving one InteractionBean.DataDTO.BusinessListDTO item;
 * AnswerCallBack also receives the DialogPlus it was raised from, so the implementer can work with
 * that dialog.
 */
package com.dortaro.se.module.interaction.inter;

import com.dortaro.se.module.interaction.bean.InteractionBean;
import com.orhanobut.dialogplus.DialogPlus;

public interface InteractionCallBack {
    void QRcodeCallBack(InteractionBean.DataDTO.BusinessListDTO businessList);

    void GestureCallBack(InteractionBean.DataDTO.BusinessListDTO item);

    void BarrgeCallBack(InteractionBean.DataDTO.BusinessListDTO item);

    void VoteCallBack(InteractionBean.DataDTO.BusinessListDTO item);

    void AnswerCallBack(InteractionBean.DataDTO.BusinessListDTO item, DialogPlus dialogPlus);
}

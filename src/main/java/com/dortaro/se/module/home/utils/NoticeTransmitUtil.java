/*
 * Holds one shared NoticeTransmitUtil that passes a notice page entry and a pop-up notice between
 * callers that have no direct reference to each other.
 */
package com.dortaro.se.module.home.utils;

import com.dortaro.se.module.home.bean.NoticeBean;
import com.dortaro.se.module.home.bean.PopNoticeBean;

public class NoticeTransmitUtil {
    private static NoticeTransmitUtil _instantce;
    /**
     * Returns null until getThis or set_instantce has run, while getThis creates the instance on
     * first use.
     */
    public static NoticeTransmitUtil get_instantce() {
        return _instantce;
    }

    public static void set_instantce(NoticeTransmitUtil _instantce) {
        NoticeTransmitUtil._instantce = _instantce;
    }

    private NoticeBean.PageDataDTO pageDataDTO;

    private PopNoticeBean popNoticeBean;

    public PopNoticeBean getPopNoticeBean() {
        return popNoticeBean;
    }

    public void setPopNoticeBean(PopNoticeBean popNoticeBean) {
        this.popNoticeBean = popNoticeBean;
    }

    public static NoticeTransmitUtil getThis(){
        if (_instantce==null){
            _instantce = new NoticeTransmitUtil();
        }
        return _instantce;

    }

    public NoticeBean.PageDataDTO getPageDataDTO() {
        return pageDataDTO;
    }

    public void setPageDataDTO(NoticeBean.PageDataDTO pageDataDTO) {
        this.pageDataDTO = pageDataDTO;
    }

    /**
     * Drops only the page entry, and the pop-up notice stays set.
     */
    public void clearDataDTo(){
        pageDataDTO = null;
    }
}

package com.dortaro.se.module.home.bean;

/**
 * A notice shown in the pop-up at start: the same fields as a row of the notice list.
 */
public class PopNoticeBean extends NoticeBean.PageDataDTO {
}

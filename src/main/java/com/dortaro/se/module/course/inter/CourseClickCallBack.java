/*
 * A single-method callback that hands one CourseInfoBean.DataDTO item to whoever implements it.
 */
package com.dortaro.se.module.course.inter;

import com.dortaro.se.module.course.bean.CourseInfoBean;

public interface CourseClickCallBack {
    void callBck(CourseInfoBean.DataDTO item);
}

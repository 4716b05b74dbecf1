/*
 * A lazily created singleton with one slot. One caller stores an ExamineInfoBean, and a later
 * screen reads it back; the getter returns null until something has been set.
 */
package com.dortaro.se.module.examine.utils;

import com.dortaro.se.module.examine.bean.ExamineInfoBean;

/**
 * Process-wide holder that carries the open attempt to the answer card.
 */
public class ExaminTransmitUtil {
    private static ExaminTransmitUtil _instantce;
    private ExamineInfoBean mexamineInfoBean;

    public static ExaminTransmitUtil getThis() {
        // The instance is created on the first call, and every later call returns that same
        // instance for the life of the process.
        if (_instantce == null)
            _instantce = new ExaminTransmitUtil();
        return _instantce;
    }

    public ExamineInfoBean getMexamineInfoBean() {
        return mexamineInfoBean;
    }

    public void setMexamineInfoBean(ExamineInfoBean mexamineInfoBean) {
        this.mexamineInfoBean = mexamineInfoBean;
    }
}

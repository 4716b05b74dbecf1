package com.dortaro.se.module.examine.bean;

import com.dortaro.se.base.PackIdDealBean;

/** The same reply as PackIdDealBean: code, msg and a string data. */
public class ExamineStartBean extends PackIdDealBean {
}

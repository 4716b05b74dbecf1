package com.dortaro.se.module.examine.utils;

import com.dortaro.se.module.examine.bean.ExamineInfoBean;

import java.util.List;

/**
 * Process-wide holder of the questions of the open attempt; page i of the exam shows element i.
 */
public class ExaminFragmentBeanUtils {
    private static ExaminFragmentBeanUtils _instantce;
    private List<ExamineInfoBean.DataDTO.StudentPartQuestionListDTO> studentPartQuestionListDTOS;

    public static ExaminFragmentBeanUtils getThis() {
        if (_instantce == null)
            _instantce = new ExaminFragmentBeanUtils();
        return _instantce;
    }

    public List<ExamineInfoBean.DataDTO.StudentPartQuestionListDTO> getStudentPartQuestionListDTOS() {
        return studentPartQuestionListDTOS;
    }

    public void setStudentPartQuestionListDTOS(List<ExamineInfoBean.DataDTO.StudentPartQuestionListDTO> list) {
        this.studentPartQuestionListDTOS = list;
    }
}

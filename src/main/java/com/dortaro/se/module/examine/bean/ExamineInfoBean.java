/*
 * Holds a nested tree: a status code, a message, an intercepted flag and a list of DataDTO
 * entries. Each DataDTO carries paper and part fields, scores, sequences and mobile flags, plus
 * two per-question lists: StudentPartQuestionListDTO rows, each with its own QuestionOptionListDTO
 * options, and StudentPartQuestionStatusDTO rows. Every class is a getter/setter holder that
 * stores what it is given, and getLRStem is the only method that computes a value, adding a
 * question's score to its stem. Each nested type also implements Serializable, as the outer class
 * does.
 */
package com.dortaro.se.module.examine.bean;

import java.io.Serializable;
import java.util.List;

public class ExamineInfoBean implements Serializable {
    /**
     * Int fields start at 0, booleans at false and object fields at null until a setter runs. No
     * setter checks or adjusts the value it stores.
     */
    private int code;
    private String msg;
    private boolean intercepted;
    /**
     * The setter keeps the caller's list itself, and the getter returns that same list. Every list
     * field in this file works this way, so an edit made through either reference changes this
     * object.
     */
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isIntercepted() {
        return intercepted;
    }

    public void setIntercepted(boolean intercepted) {
        this.intercepted = intercepted;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    /**
     * Score fields here (totalScore, partScore, studentTotalScore) are strings, so any sum or
     * comparison needs the caller to parse them. Counts such as totalNum and partNum are ints.
     */
    public static class DataDTO implements Serializable {
        private String paperName;
        private String totalScore;
        private int totalNum;
        private String partScore;
        /**
         * The deadline and studentSubmitTime are held as raw text; no date parsing or checking
         * happens in this class.
         */
        private String testDeadline;
        private String paperId;
        private String questionSequence;
        private String partSequence;
        private List<Integer> partNoList;
        //是否允许移动端答卷,1允许,0不允许
        private int isMobileAllowed;
        /**
         * Each row's getLRStem builds that question's stem with its score attached. The rows keep
         * whatever order the list was given.
         */
        private List<StudentPartQuestionListDTO> studentPartQuestionList;
        //当前卷型是否允许移动端答卷.1允许;0不允许
        private int isPartMobileAllowed;
        private String partId;
        private String partName;
        private int partNum;
        /**
         * This typeId is separate from the typeId on each question row; nothing in the code ties
         * the two together.
         */
        private int typeId;
        private String studentSubmitTime;
        private String studentTotalScore;
        /**
         * Status rows use a String questionNo, while question rows use an int questionNo. Matching
         * a status to its question therefore needs a conversion by the caller.
         */
        private List<StudentPartQuestionStatusDTO> studentPartQuestionStatus;

        public List<StudentPartQuestionStatusDTO> getStudentPartQuestionStatus() {
            return studentPartQuestionStatus;
        }

        public void setStudentPartQuestionStatus(List<StudentPartQuestionStatusDTO> studentPartQuestionStatus) {
            this.studentPartQuestionStatus = studentPartQuestionStatus;
        }

        public String getStudentSubmitTime() {
            return studentSubmitTime;
        }

        public void setStudentSubmitTime(String studentSubmitTime) {
            this.studentSubmitTime = studentSubmitTime;
        }

        public String getStudentTotalScore() {
            return studentTotalScore;
        }

        public void setStudentTotalScore(String studentTotalScore) {
            this.studentTotalScore = studentTotalScore;
        }

        public String getPartId() {
            return partId;
        }

        public void setPartId(String partId) {
            this.partId = partId;
        }

        public String getPartName() {
            return partName;
        }

        public void setPartName(String partName) {
            this.partName = partName;
        }

        public int getPartNum() {
            return partNum;
        }

        public void setPartNum(int partNum) {
            this.partNum = partNum;
        }

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public String getPaperId() {
            return paperId;
        }

        public void setPaperId(String paperId) {
            this.paperId = paperId;
        }

        public String getPaperName() {
            return paperName;
        }

        public void setPaperName(String paperName) {
            this.paperName = paperName;
        }

        public String getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(String totalScore) {
            this.totalScore = totalScore;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public String getPartScore() {
            return partScore;
        }

        public void setPartScore(String partScore) {
            this.partScore = partScore;
        }

        public String getPartSequence() {
            return partSequence;
        }

        public void setPartSequence(String partSequence) {
            this.partSequence = partSequence;
        }

        public String getQuestionSequence() {
            return questionSequence;
        }

        public void setQuestionSequence(String questionSequence) {
            this.questionSequence = questionSequence;
        }

        public List<Integer> getPartNoList() {
            return partNoList;
        }

        /**
         * The parameter is named partList, but it fills partNoList, the same field that
         * getPartNoList returns.
         */
        public void setPartNoList(List<Integer> partList) {
            this.partNoList = partList;
        }

        /**
         * An unset value stays 0, which the field comment defines as not allowed. A DataDTO whose
         * flag was never set therefore reads as not allowing mobile answering.
         */
        public int getIsMobileAllowed() {
            return isMobileAllowed;
        }

        public void setIsMobileAllowed(int isMobileAllowed) {
            this.isMobileAllowed = isMobileAllowed;
        }

        public String getTestDeadline() {
            return testDeadline;
        }

        public void setTestDeadline(String testDeadline) {
            this.testDeadline = testDeadline;
        }

        public List<StudentPartQuestionListDTO> getStudentPartQuestionList() {
            return studentPartQuestionList;
        }

        public void setStudentPartQuestionList(List<StudentPartQuestionListDTO> studentPartQuestionList) {
            this.studentPartQuestionList = studentPartQuestionList;
        }

        /**
         * Like the paper-level flag, this one reads as not allowed while it still holds the
         * default 0.
         */
        public int getIsPartMobileAllowed() {
            return isPartMobileAllowed;
        }

        public void setIsPartMobileAllowed(int isPartMobileAllowed) {
            this.isPartMobileAllowed = isPartMobileAllowed;
        }

        /**
         * score is a String, while studentScore is a boxed Float. A missing student score can
         * therefore stay null rather than 0, unlike the int flags below it.
         */
        public static class StudentPartQuestionListDTO implements Serializable {
            //题目唯一标识
            private String id;
            //题目编号序号
            private int questionNo;
            //题干
            private String stem;
            //题目类型标识
            private int typeId;
            //题目类型
            private String typeName;
            //答案解析
            private String analysis;
            //参考答案
            private String referenceAnswer;
            //学生答案
            private String studentAnswer;
            //是否组合题
            private int isCombo;
            //是否子题目
            private int isComboSub;
            //资源名(可能为空)
            private String resourceName;
            //资源地址
            private String resourceUrl;
            //学生答案地址
            private String studentAnswerUrl;
            //答案标记标识
            private int answerFlag;
            //批阅附件标注
            private String markId;
            //题目分值
            private String score;
            //客观题批阅结果.-1部分正确;0错误;1完全正确.
            private int questionCorrectFlag;
            //题目批阅结果值
            private String questionCorrectValue;
            //学生得分
            private Float studentScore;
            //选项列表
            private List<QuestionOptionListDTO> questionOptionList;

            public String getStudentAnswerUrl() {
                return studentAnswerUrl;
            }

            public void setStudentAnswerUrl(String studentAnswerUrl) {
                this.studentAnswerUrl = studentAnswerUrl;
            }

            /**
             * An unset flag stays 0, which the field comment defines as wrong. By this flag alone,
             * a row that was never marked cannot be told apart from a wrong answer.
             */
            public int getQuestionCorrectFlag() {
                return questionCorrectFlag;
            }

            public void setQuestionCorrectFlag(int questionCorrectFlag) {
                this.questionCorrectFlag = questionCorrectFlag;
            }

            public String getQuestionCorrectValue() {
                return questionCorrectValue;
            }

            public void setQuestionCorrectValue(String questionCorrectValue) {
                this.questionCorrectValue = questionCorrectValue;
            }

            /**
             * Returns null when no score was set. Assigning the result to a primitive float then
             * unboxes it and throws NullPointerException.
             */
            public Float getStudentScore() {
                return studentScore;
            }

            public void setStudentScore(Float studentScore) {
                this.studentScore = studentScore;
            }

            public String getReferenceAnswer() {
                return referenceAnswer;
            }

            public void setReferenceAnswer(String referenceAnswer) {
                this.referenceAnswer = referenceAnswer;
            }

            public String getStudentAnswer() {
                return studentAnswer;
            }

            public void setStudentAnswer(String studentAnswer) {
                this.studentAnswer = studentAnswer;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getStem() {
                return stem;
            }

            /**
             * Places "(score分)" just before the last closing tag so the score stays inside the
             * final element. For example, stem "<p><b>x</b></p>" with score "5" gives
             * "<p><b>x</b>(5分)</p>". stem must be non-null or lastIndexOf throws. A null score is
             * printed as the text "null" by string concatenation.
             */
            public String getLRStem() {
                // Finds the last "</" in the text, not the first. In "<p>Q</p>" that is index 4,
                // so the insert lands before "</p>".
                int index = stem.lastIndexOf("</");
                if (index > -1) {
                    // Works on a copy, so the stem field is never changed. insert shifts the
                    // closing tag and everything after it to the right.
                    StringBuffer buffer = new StringBuffer(stem);
                    buffer.insert(index, "(" + score + "分)");
                    return buffer.toString();
                } else {
                    // With no closing tag, the score is simply appended; stem "Add" with score "3"
                    // becomes "Add(3分)".
                    return stem + "(" + score + "分)";
                }
            }

            public void setStem(String stem) {
                this.stem = stem;
            }

            public int getTypeId() {
                return typeId;
            }

            public void setTypeId(int typeId) {
                this.typeId = typeId;
            }

            public String getAnalysis() {
                return analysis;
            }

            public void setAnalysis(String analysis) {
                this.analysis = analysis;
            }

            public int getIsCombo() {
                return isCombo;
            }

            public void setIsCombo(int isCombo) {
                this.isCombo = isCombo;
            }

            public int getIsComboSub() {
                return isComboSub;
            }

            public void setIsComboSub(int isComboSub) {
                this.isComboSub = isComboSub;
            }

            public String getResourceName() {
                return resourceName;
            }

            public void setResourceName(String resourceName) {
                this.resourceName = resourceName;
            }

            public String getResourceUrl() {
                return resourceUrl;
            }

            public void setResourceUrl(String resourceUrl) {
                this.resourceUrl = resourceUrl;
            }

            public String getTypeName() {
                return typeName;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public List<QuestionOptionListDTO> getQuestionOptionList() {
                return questionOptionList;
            }

            public void setQuestionOptionList(List<QuestionOptionListDTO> questionOptionList) {
                this.questionOptionList = questionOptionList;
            }

            public int getQuestionNo() {
                return questionNo;
            }

            public void setQuestionNo(int questionNo) {
                this.questionNo = questionNo;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getMarkId() {
                return markId;
            }

            public void setMarkId(String markId) {
                this.markId = markId;
            }

            public int getAnswerFlag() {
                return answerFlag;
            }

            public void setAnswerFlag(int answerFlag) {
                this.answerFlag = answerFlag;
            }

            /**
             * Both booleans start false, so a new option begins unselected and without the
             * no-answer background until a setter changes it.
             */
            public static class QuestionOptionListDTO implements Serializable {
                //题目选项
                private String questionOption;
                //选项对应的纠错
                private String proofread;
                //选择状态标志
                private boolean selectState;
                //判断题单选未选中背景
                private boolean singleNoAnswer;

                public boolean isSingleNoAnswer() {
                    return singleNoAnswer;
                }

                public void setSingleNoAnswer(boolean singleNoAnswer) {
                    this.singleNoAnswer = singleNoAnswer;
                }

                public String getQuestionOption() {
                    return questionOption;
                }

                public void setQuestionOption(String questionOption) {
                    this.questionOption = questionOption;
                }

                public String getProofread() {
                    return proofread;
                }

                public void setProofread(String proofread) {
                    this.proofread = proofread;
                }

                public boolean isSelectState() {
                    return selectState;
                }

                public void setSelectState(boolean selectState) {
                    this.selectState = selectState;
                }
            }
        }

        /**
         * Pairs a question number, kept as text, with a numeric status code and its text value.
         * Nothing keeps statusCode and statusValue consistent with each other.
         */
        public static class StudentPartQuestionStatusDTO implements Serializable {
            private String questionNo;
            private int statusCode;
            private String statusValue;

            public String getQuestionNo() {
                return questionNo;
            }

            public void setQuestionNo(String questionNo) {
                this.questionNo = questionNo;
            }

            public int getStatusCode() {
                return statusCode;
            }

            public void setStatusCode(int statusCode) {
                this.statusCode = statusCode;
            }

            public String getStatusValue() {
                return statusValue;
            }

            public void setStatusValue(String statusValue) {
                this.statusValue = statusValue;
            }
        }
    }
}

package com.dortaro.se.module.vote.bean;

import java.io.Serializable;
import java.util.List;

public class VoteBean implements Serializable {
    private int code;
    private String msg;
    private DataDTO data;
    public static class DataDTO implements Serializable {
        private String voteId;
        private String voteTitle;
        private List<ListDTO> list;
        public static class ListDTO implements Serializable {
            private String voteQuestionId;
            private String questionTitle;
            private int questionType;
            private boolean needUpload;
            private List<OptionListDTO> optionList;
            public static class OptionListDTO implements Serializable {
                private String optionId;
                private String optionContent;
                private String isChecked;

                public String getOptionId() {
                    return optionId;
                }

                public void setOptionId(String optionId) {
                    this.optionId = optionId;
                }

                public String getOptionContent() {
                    return optionContent;
                }

                public void setOptionContent(String optionContent) {
                    this.optionContent = optionContent;
                }

                public String getIsChecked() {
                    return isChecked;
                }

                public void setIsChecked(String isChecked) {
                    this.isChecked = isChecked;
                }

            }


            public String getVoteQuestionId() {
                return voteQuestionId;
            }

            public void setVoteQuestionId(String voteQuestionId) {
                this.voteQuestionId = voteQuestionId;
            }

            public String getQuestionTitle() {
                return questionTitle;
            }

            public void setQuestionTitle(String questionTitle) {
                this.questionTitle = questionTitle;
            }

            public int getQuestionType() {
                return questionType;
            }

            public void setQuestionType(int questionType) {
                this.questionType = questionType;
            }

            public boolean isNeedUpload() {
                return needUpload;
            }

            public void setNeedUpload(boolean needUpload) {
                this.needUpload = needUpload;
            }

            public List<OptionListDTO> getOptionList() {
                return optionList;
            }

            public void setOptionList(List<OptionListDTO> optionList) {
                this.optionList = optionList;
            }

        }


        public String getVoteId() {
            return voteId;
        }

        public void setVoteId(String voteId) {
            this.voteId = voteId;
        }

        public String getVoteTitle() {
            return voteTitle;
        }

        public void setVoteTitle(String voteTitle) {
            this.voteTitle = voteTitle;
        }

        public List<ListDTO> getList() {
            return list;
        }

        public void setList(List<ListDTO> list) {
            this.list = list;
        }

    }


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

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }
}

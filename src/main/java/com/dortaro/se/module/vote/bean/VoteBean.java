/*
 * JSON-shaped model of a vote: data holds the vote id and title plus a list of questions, each
 * carrying its options. Every nested class is Serializable too, because Java serialization of the
 * outer object needs every object it reaches to be.
 */
package com.dortaro.se.module.vote.bean;

import java.io.Serializable;
import java.util.List;

public class VoteBean implements Serializable {
    private DataDTO data;
    public static class DataDTO implements Serializable {
        private String voteId;
        private String voteTitle;
        private List<ListDTO> list;
        public static class ListDTO implements Serializable {
            private String voteQuestionId;
            private String questionTitle;
            /**
             * VoteSelectFragment treats 3 as multiple choice and every other value as single
             * choice.
             */
            private int questionType;
            /**
             * VoteSelectFragment sets this to true whenever an option is tapped; nothing in this
             * class resets it.
             */
            private boolean needUpload;
            private List<OptionListDTO> optionList;
            public static class OptionListDTO implements Serializable {
                private String optionId;
                private String optionContent;
                /**
                 * Held as text: VoteSelectFragment writes "1" for checked and "0" for unchecked,
                 * and reads any other value, null included, as unchecked.
                 */
                private String isChecked;

                public String getOptionId() {
                    return optionId;
                }

                public String getOptionContent() {
                    return optionContent;
                }

                public String getIsChecked() {
                    return isChecked;
                }

                /**
                 * Changed in place by the fragment, so everyone who holds this option object sees
                 * the new state.
                 */
                public void setIsChecked(String isChecked) {
                    this.isChecked = isChecked;
                }

            }


            public String getVoteQuestionId() {
                return voteQuestionId;
            }

            public String getQuestionTitle() {
                return questionTitle;
            }

            public int getQuestionType() {
                return questionType;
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

        }


        public String getVoteId() {
            return voteId;
        }

        public String getVoteTitle() {
            return voteTitle;
        }

        public List<ListDTO> getList() {
            return list;
        }

    }


    public DataDTO getData() {
        return data;
    }
}

/*
 * Serializable model of an interaction-list response: a status code, message and intercepted flag
 * wrap a list of DataDTO groups, each carrying calendar fields and its own BusinessListDTO items.
 * Each BusinessListDTO holds one interaction, with a numeric type string, an attendanceType, and
 * the display fields mtitleDes and titlestate. getResourseIdByType and getResourseNameByType
 * derive an icon resource and a label from type and, for type 1, from attendanceType; the adapter
 * uses both to draw each row. Apart from those two, every member is a plain getter or setter with
 * no checks.
 */
package com.dortaro.se.module.interaction.bean;

import com.dortaro.se.R;
import com.dortaro.se.utils.UIHelper;

import java.io.Serializable;
import java.util.List;

public class InteractionBean implements Serializable {

    private int code;
    private String msg;
    private boolean intercepted;
    /**
     * One entry per calendar group; stays null until set.
     */
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getMsg() {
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
     * One calendar group: its id, name, sort order and the interaction items listed under it.
     */
    public static class DataDTO implements Serializable{

        private String calendarId;
        private String calendarName;
        private int calendarOrder;
        private List<BusinessListDTO> businessList;

        public String getCalendarId() {
            return calendarId;
        }

        public void setCalendarId(String calendarId) {
            this.calendarId = calendarId;
        }

        public String getCalendarName() {
            return calendarName;
        }

        public void setCalendarName(String calendarName) {
            this.calendarName = calendarName;
        }

        public int getCalendarOrder() {
            return calendarOrder;
        }

        public void setCalendarOrder(int calendarOrder) {
            this.calendarOrder = calendarOrder;
        }

        public List<BusinessListDTO> getBusinessList() {
            return businessList;
        }

        public void setBusinessList(List<BusinessListDTO> businessList) {
            this.businessList = businessList;
        }

        /**
         * One interaction item; its type and attendanceType decide its icon, its label and what
         * the adapter does on a tap.
         */
        public static class BusinessListDTO implements Serializable{

            private String collegeId;
            private String termId;
            private String calendarId;
            private String teachClassId;
            private String courseId;
            private String teachingArrangementId;
            /**
             * Number kept as text: 1 attendance, 2 answer, 3 vote, 4 barrage, matching the
             * adapter's constants; non-empty text that is not a decimal integer makes the
             * type-based getters and the adapter throw NumberFormatException.
             */
            private String type;
            private String businessId;
            /**
             * Only consulted when type is 1: 1 selects gesture attendance and 2 selects QR-code
             * attendance, both here and in the adapter's click handling.
             */
            private int attendanceType;
            private int insCountDown;
            private String attendanceCode;
            private String createTime;
            /**
             * Title text for the row; the adapter concatenates it with an empty string, so a null
             * value is displayed as the text null.
             */
            private String mtitleDes;
            /**
             * When true the adapter shows the row's top header block, otherwise it hides it.
             */
            private boolean titlestate;
            private int isAnonymous;

            public int getIsAnonymous() {
                return isAnonymous;
            }

            public void setIsAnonymous(int isAnonymous) {
                this.isAnonymous = isAnonymous;
            }

            public boolean isTitlestate() {
                return titlestate;
            }

            public void setTitlestate(boolean titlestate) {
                this.titlestate = titlestate;
            }

            public String getMtitleDes() {
                return mtitleDes;
            }

            public void setMtitleDes(String mtitleDes) {
                this.mtitleDes = mtitleDes;
            }

            /**
             *
             * @return 根据type返回资源id
             */
            public Integer getResourseIdByType() {
                // Starts from the generic icon, which is kept when type is blank, not in 1 to 4,
                // or 1 with an attendanceType other than 1 or 2.
                Integer resourseId = R.drawable.icon;
                if(!UIHelper.isNullForString(type)) {
                    // Only blank text is guarded; Integer.valueOf throws NumberFormatException for
                    // other non-numeric text. Example: type "1" with attendanceType 2 gives
                    // icon_interactive_01, type "1" with attendanceType 3 keeps the generic icon,
                    // and type "6" matches no case and also keeps it.
                    switch (Integer.valueOf(type)){
                        case 1:
                            //考核类型:1-手势
                            if(attendanceType==1)
                                resourseId = R.drawable.icon_interactive_04;
                            //考核类型:2-二维码
                            if(attendanceType==2)
                                resourseId = R.drawable.icon_interactive_01;
                            // Without this break an attendance item would fall through into case 2
                            // and have its icon overwritten with the answer icon.
                            break;
                        case 2:
                            resourseId = R.drawable.icon_interactive_02;
                            break;
                        case 3:
                            resourseId = R.drawable.icon_interactive_03;
                            break;
                        case 4:
                            resourseId = R.drawable.icon_interactive_05;
                            break;
                    }
                }
                // Always a drawable id, never null, because the default is set before the switch.
                return resourseId ;
            }

            /**
             *
             * @return 根据type返回资源name
             */
            public String getResourseNameByType() {
                // A blank type skips the switch and yields the empty string, never null.
                if(!UIHelper.isNullForString(type)) {
                    switch (Integer.valueOf(type)){
                        case 1:
                            //考核类型:1-手势
                            if(attendanceType==1)
                                return "手势考勤";
                            //考核类型:2-二维码
                            if(attendanceType==2)
                                return "扫码考勤";
                            // An attendance item with attendanceType other than 1 or 2 leaves the
                            // switch here and gets the empty string; without the break it would
                            // fall into case 2 and return the answer label.
                            break;
                        case 2:
                           return "抢答";
                        case 3:
                            return "投票";
                        case 4:
                            return "弹幕";
                    }
                }
                // Reached for a blank type, a type outside 1 to 4, or the unmatched attendance
                // case above.
                return "";
            }

            public String getCollegeId() {
                return collegeId;
            }

            public void setCollegeId(String collegeId) {
                this.collegeId = collegeId;
            }

            public String getTermId() {
                return termId;
            }

            public void setTermId(String termId) {
                this.termId = termId;
            }

            public String getCalendarId() {
                return calendarId;
            }

            public void setCalendarId(String calendarId) {
                this.calendarId = calendarId;
            }

            public String getTeachClassId() {
                return teachClassId;
            }

            public void setTeachClassId(String teachClassId) {
                this.teachClassId = teachClassId;
            }

            public String getCourseId() {
                return courseId;
            }

            public void setCourseId(String courseId) {
                this.courseId = courseId;
            }

            public String getTeachingArrangementId() {
                return teachingArrangementId;
            }

            public void setTeachingArrangementId(String teachingArrangementId) {
                this.teachingArrangementId = teachingArrangementId;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getBusinessId() {
                return businessId;
            }

            public void setBusinessId(String businessId) {
                this.businessId = businessId;
            }

            /**
             * Compared against 1 and 2 by the adapter to choose the gesture or QR callback, and by
             * both type-based getters here.
             */
            public int getAttendanceType() {
                return attendanceType;
            }

            public void setAttendanceType(int attendanceType) {
                this.attendanceType = attendanceType;
            }

            public int getInsCountDown() {
                return insCountDown;
            }

            public void setInsCountDown(int insCountDown) {
                this.insCountDown = insCountDown;
            }

            public String getAttendanceCode() {
                return attendanceCode;
            }

            public void setAttendanceCode(String attendanceCode) {
                this.attendanceCode = attendanceCode;
            }

            /**
             * Shown as-is in the row's time field; no parsing or formatting happens in this class.
             */
            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }
        }
    }
}

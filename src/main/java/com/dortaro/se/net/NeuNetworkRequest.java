/*
 * Builds request bodies and query parameters for the learning platform's server endpoints and
 * hands each one to a static NetWorkToolsClient entry point (get, post, postWithJson,
 * postObjWithJson, specialJsonPost, getWithStringCallBack or upLoadFile). Each method returns
 * void, and results come back through the MyHttpResponseHandler or StringCallback it is given.
 * Callers reach the instance methods through the lazily created singleton from getThis. Many
 * methods read the signed-in user from AccountHelper.getUser() at call time, so they must run
 * after login has stored a user. Password fields go through EncryptUtil.aesEncrypt before being
 * put into the body.
 */
package com.dortaro.se.net;

import com.dortaro.se.base.AppConfig;
import com.dortaro.se.module.barrage.bean.BarrageReuqest;
import com.dortaro.se.module.course.bean.CourseInfoItemBean;
import com.dortaro.se.module.course.bean.ResRecordLog;
import com.dortaro.se.module.discuss.DiscussActivity;
import com.dortaro.se.module.discuss.bean.DiscussAllQuestionParam;
import com.dortaro.se.module.examine.bean.ExamineRequireParentBean;
import com.dortaro.se.module.examine.bean.UploadPicBean;
import com.dortaro.se.module.home.bean.MineBean;
import com.dortaro.se.module.home.bean.NoticeRequestParam;
import com.dortaro.se.module.home.bean.PopNoticeRequestBean;
import com.dortaro.se.module.vote.bean.VoteParam;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.EncryptUtil;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.UIHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-request state: each method builds a fresh parameter object, so calls made through
 * the shared instance do not affect one another.
 */
public class NeuNetworkRequest {

    /**
     * Set by the first getThis call and returned unchanged by later calls.
     */
    private static NeuNetworkRequest _instantce;

    /**
     * Creates the instance only when the field is still null, so repeated calls return the same
     * object.
     */
    public static NeuNetworkRequest getThis() {
        if (_instantce == null)
            _instantce = new NeuNetworkRequest();
        return _instantce;
    }

    /**
     * Pass-through for callers that build their own MyRequestParams and endpoint path but want the
     * same GET transport as the named methods below.
     */
    public void getCommonTools(String url, MyRequestParams requestParams, MyHttpResponseHandler handler) {
        NetWorkToolsClient.get(url, requestParams, handler);
    }

    /**
     * Same pass-through as getCommonTools, using NetWorkToolsClient.post instead of get.
     */
    public void postCommonTools(String url, MyRequestParams requestParams, MyHttpResponseHandler handler) {
        NetWorkToolsClient.post(url, requestParams, handler);
    }

    public void postCommonTools(String url, MyRequestParams requestParams, int type, MyHttpResponseHandler handler) {

    }

    /**
     * Static, unlike the other request methods, so it is called on the class rather than through
     * getThis; it sends an empty parameter object.
     */
    public static void getUserInfor(MyHttpResponseHandler handler) {
        NetWorkToolsClient.get("api/user/info", new MyRequestParams(), handler);
    }

    /**
     * Uses a plain HashMap instead of MyRequestParams, and postObjWithJson serializes that map as
     * the JSON body.
     */
    public void getLogin(String loginCode, String password, String collegeId, MyHttpResponseHandler handler) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("loginCode", loginCode);
        // The ciphertext travels under the key "p", not "password". The same key literal is
        // repeated in getUpdatePwd, forgetPassword and getRegister, so a change to it has to be
        // made in all four places to keep them consistent.
        requestParams.put("p", EncryptUtil.aesEncrypt(password, "YOUR_AES_KEY_16B"));
        requestParams.put("collegeId", collegeId);
        NetWorkToolsClient.postObjWithJson("data/user/systemUser/userLoginPost", requestParams, handler);
    }

    /**
     * termType is put as an int, so it is sent as a number rather than a quoted string.
     */
    public void getCourse(String courseName, int termType, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("courseName", courseName);//课程名称
        requestParams.put("termType", termType);//学期
        NetWorkToolsClient.postWithJson("biz/course/course_biz/stuGetCourseList", requestParams, handler);
    }

    public void getCourseInfo(String teachingArrangementId, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("teachingArrangementId", teachingArrangementId);//安排id
        // Uses NetWorkToolsClient.post, not postWithJson like its neighbours, so the id goes
        // through that method's parameter encoding instead of a JSON body.
        NetWorkToolsClient.post("data/course/course_data/getCourseById", requestParams, handler);
    }


    /**
     * Fields are renamed on the way out: teachingArrangementId becomes arrangeId, and classId
     * becomes teachingClassId.
     */
    public void getLearnCalender(String teachingArrangementId, int teachingType, String teacherId, String classId,
                                 MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("arrangeId", teachingArrangementId);//编排id
        requestParams.put("teachingType", teachingType);//教学类型
        requestParams.put("teacherId", teacherId);//教师id
        requestParams.put("teachingClassId", classId);//班级id
        // The body keys are arrangeId, teachingType, teacherId and teachingClassId, and the server
        // field names must match these exact strings.
        NetWorkToolsClient.postWithJson("biz/learning/learning_stu_biz/getStuCalVO", requestParams, handler);
    }


    /**
     * The parameter names differ from the keys sent: teachingClassId goes out as teachClassId and
     * studentId as userId.
     */
    public void getStudentCalRes(String arrangeId, String calendarId, String teachingClassId, String studentId,
                                 String courseId, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("arrangeId", arrangeId);//编排id
        requestParams.put("calendarId", calendarId);//日历id
        // The key here is teachClassId, while getLearnCalender sends teachingClassId, so the two
        // methods are not interchangeable.
        requestParams.put("teachClassId", teachingClassId);//日历中间表中班级id
        requestParams.put("userId", studentId);//用户id
        requestParams.put("courseId", courseId);//课程id
        NetWorkToolsClient.postWithJson("biz/learning/learning_stu_biz/getStudentCalRes", requestParams, handler);
    }


    /**
     * Uses HashMap<String, Object> because one value is a List, which specialJsonPost serializes
     * as a JSON array. The result is delivered to a StringCallback rather than a
     * MyHttpResponseHandler.
     */
    public void getCollege(List<String> types, String collegeName, StringCallback stringCallback) {
        HashMap<String, Object> requestParams = new HashMap<>();
        // The key text "coorperativeTypes" is the field name written into the body, so changing
        // its spelling changes what is sent.
        requestParams.put("coorperativeTypes", types);
        requestParams.put("collegeName", collegeName);
        NetWorkToolsClient.specialJsonPost("data/user/college/getCollegeByCoorperativeType", requestParams, stringCallback);
    }

    public void getCurrentUser(String userId, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("userId", userId);
        // Sent as a GET, so userId travels as a query parameter.
        NetWorkToolsClient.get("biz/user/user_biz/currentUser", requestParams, handler);
    }

    /**
     * Both the old and the new password are encrypted with the same key before sending; userId is
     * sent as given.
     */
    public void getUpdatePwd(String userId, String oldPassword, String password, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("oldPassword", EncryptUtil.aesEncrypt(oldPassword, "YOUR_AES_KEY_16B"));
        requestParams.put("password", EncryptUtil.aesEncrypt(password, "YOUR_AES_KEY_16B"));
        requestParams.put("userId", userId);
        NetWorkToolsClient.postWithJson("data/user/systemUser/updPassword", requestParams, handler);
    }


    public void getMobileInteractList(String teachingArrangementClassId, String termId, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        // The value passed as teachingArrangementClassId is sent under the key
        // teachingArrangementId.
        requestParams.put("teachingArrangementId", teachingArrangementClassId);
        requestParams.put("termId", termId);
        NetWorkToolsClient.postWithJson("biz/attendance/studentMobileInteract/getMobileInteractList", requestParams, handler);
    }

    /**
     * attendanceType is put as an int, while the code and ids are put as strings.
     */
    public void getStudentBizSave(String attendanceCode, String instanceId, String termId, int attendanceType,
                                  MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("attendanceCode", attendanceCode);
        requestParams.put("instanceId", instanceId);
        requestParams.put("termId", termId);
        requestParams.put("attendanceType", attendanceType);
        NetWorkToolsClient.postWithJson("biz/attendance/studentAttendanceBiz/save", requestParams, handler);
    }

    public void getstudentAnswerBiz(String questionId, String teachingArrangementClassId, String termId, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        // questionId is sent under the key questionInstanceId.
        requestParams.put("questionInstanceId", questionId);
        requestParams.put("teachingArrangementClassId", teachingArrangementClassId);
        requestParams.put("termId", termId);
        NetWorkToolsClient.postWithJson("biz/teaching/studentAnswerBiz/save", requestParams, handler);
    }

    public void getSendSms(String userCode, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        // The userCode argument is sent as phoneNumber.
        requestParams.put("phoneNumber", userCode);
        NetWorkToolsClient.post("biz/user/sendSms/sendSms", requestParams, handler);
    }

    /**
     * Uses the same phoneNumber key as getSendSms, plus the entered smsCode.
     */
    public void getValidSms(String userCode, String verifyCode, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("phoneNumber", userCode);
        requestParams.put("smsCode", verifyCode);
        NetWorkToolsClient.post("biz/user/sendSms/valid", requestParams, handler);
    }

    //忘记密码
    public void forgetPassword(String mobile, String password, String collegeId, MyHttpResponseHandler handler) {
        // The password is encrypted as in getLogin, but under the key "password" rather than "p",
        // and the body is sent with postObjWithJson.
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("mobile", mobile);//手机
        requestParams.put("password", EncryptUtil.aesEncrypt(password, "YOUR_AES_KEY_16B"));//密码
        requestParams.put("collegeId", collegeId);//学校ID
        NetWorkToolsClient.postObjWithJson("data/user/systemUser/forgetPassword", requestParams, handler);
    }

    //根据手机号码获取对象
    public void getSystemUserByMobile(String mobile, String collegeId, StringCallback handler) {
        // Declared as a raw Map, so any value type can be put; the answer comes back through a
        // StringCallback.
        Map requestParams = new HashMap();
        requestParams.put("mobile", mobile);//手机
        requestParams.put("collegeId", collegeId);//学校ID
        NetWorkToolsClient.postObjWithJson("data/user/systemUser/getSystemUserByMobile", requestParams, handler);

    }


    /**
     * Only the password is transformed before sending; the other arguments go out unchanged under
     * their own keys.
     */
    public void getRegister(String collegeDisplayId, String collegeId, String mobile, String password, String realName, String sysCode,
                            MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("collegeDisplayId", collegeDisplayId);//学校代码
        requestParams.put("collegeId", collegeId);//学校id
        requestParams.put("mobile", mobile);//手机号
        requestParams.put("password", EncryptUtil.aesEncrypt(password, "YOUR_AES_KEY_16B"));//密码
        requestParams.put("realName", realName);//真实姓名
        // roles is the fixed string "4". The same literal is written as roles in updSystemUser and
        // as the user type in addReply, addReplyAnswer and addQuestion.
        requestParams.put("roles", "4");//角色
        requestParams.put("sysCode", sysCode);
        NetWorkToolsClient.postWithJson("data/user/systemUser/register", requestParams, handler);
    }


    public void getResourceById(String resourceTreeId, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("resourceTreeId", resourceTreeId);
        NetWorkToolsClient.postWithJson("data/resource/resource/getResourceByTreeId", requestParams, handler);
    }


    /**
     * Sends each field separately to the same endpoint that addLearningResRecordLogOBJ posts a
     * whole ResRecordLog to; resType is put as an int.
     */
    public void addLearningResRecordLog(String arrangeId, String calendarId, String classId, String courseId, String resId,
                                        int resType, String studentId, String studentName, String studentNum, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("arrangeId", arrangeId);
        requestParams.put("calendarId", calendarId);
        requestParams.put("classId", classId);
        requestParams.put("courseId", courseId);
        requestParams.put("resId", resId);
        requestParams.put("resType", resType);
        requestParams.put("studentId", studentId);
        requestParams.put("studentName", studentName);
        requestParams.put("studentNum", studentNum);
        NetWorkToolsClient.postWithJson("data/learning/learning-res-record-log/addLearningResRecordLog", requestParams, handler);
    }

    /**
     * Serializes the ResRecordLog bean as the JSON body without changing any of its fields.
     */
    public void addLearningResRecordLogOBJ(ResRecordLog record, MyHttpResponseHandler handler) {
        NetWorkToolsClient.postObjWithJson("data/learning/learning-res-record-log/addLearningResRecordLog", record, handler);
    }

    /**
     * Copies the watch percent, duration and progress into the listen fields before posting, so
     * both sets of fields carry the same values. This changes the caller's record object.
     */
    public void updateLearningResRecordLogOBJ(ResRecordLog record, MyHttpResponseHandler handler) {
        record.setListenPercent(record.getWatchPercent());
        record.setListenDuration(record.getWatchDuration());
        record.setListenProgress(record.getWatchProgress());
        NetWorkToolsClient.postObjWithJson("data/learning/learning-res-record-log/updateLearningResRecordLog", record, handler);
    }

    /**
     * Unlike updateLearningResRecordLogOBJ, this method first caps the watch percent. A non-empty
     * percent must be an integer string, because Integer.parseInt is applied to it.
     */
    public void addLearningResRecordRealOBJ(ResRecordLog record, MyHttpResponseHandler handler) {
        // A percent of "135" becomes "100". A value of "100" or less, or an empty one, is left as
        // it is.
        if (record != null && !UIHelper.isNullForString(record.getWatchPercent()) && Integer.parseInt(record.getWatchPercent()) > 100)
            record.setWatchPercent("100");
        // Runs after the cap, so the listen percent also receives the capped value.
        record.setListenPercent(record.getWatchPercent());
        record.setListenDuration(record.getWatchDuration());
        record.setListenProgress(record.getWatchProgress());
        // Logs the whole record under the tag "lr" before the upload is queued.
        Logger.i("lr", record.toString());
        Logger.i("lr", "上传");
        NetWorkToolsClient.postObjWithJson("data/learning/learning-res-record/addLearningResRecord", record, handler);
    }

    /**
     * Takes the course and resource ids from the course tree node and the student id, name and
     * number from the signed-in user.
     */
    public void addLearningsaveLearningTimes(CourseInfoItemBean.DataDTO.ChildrenDTO record, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("arrangeId", record.getArrangeId());
        requestParams.put("calendarId", record.getCalendarId());
        // The node's teachClassId is sent twice, here as classId and again as teachClassId further
        // down.
        requestParams.put("classId", record.getTeachClassId());
        requestParams.put("courseId", record.getCourseId());
        requestParams.put("resId", record.getResId());
        requestParams.put("resType", record.getResType());
        requestParams.put("studentId", AccountHelper.getUser().getUserId());
        requestParams.put("studentName", AccountHelper.getUser().getRealName());
        requestParams.put("studentNum", AccountHelper.getUser().getSysCode());
        requestParams.put("isAssess", record.getIsAssess());
        requestParams.put("packageId", record.getPackageId());
        requestParams.put("teachClassId", record.getTeachClassId());
        requestParams.put("teacherId", record.getTeacherId());
        NetWorkToolsClient.postWithJson("data/learning/learning-res-record/saveLearningTimes", requestParams, handler);
    }

    /**
     * videoId must not be null, because longValue() unboxes it. The raw response string reaches
     * the StringCallback through getWithStringCallBack.
     */
    public void getM3u8Video(Long videoId, StringCallback stringCallback) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("videoId", videoId.longValue());
        NetWorkToolsClient.getWithStringCallBack("data/resource/resource/getVideoM3u8CodeVO", requestParams, stringCallback);
    }


    /**
     * The three ids are put into the body in a different order from the method's parameters; key
     * order does not affect the lookup.
     */
    public void getVoteList(String termId, String voteInstanceId, String teachingArrangementClassId, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("teachingArrangementClassId", teachingArrangementClassId);
        requestParams.put("termId", termId);
        requestParams.put("voteInstanceId", voteInstanceId);
        NetWorkToolsClient.postWithJson("biz/teaching/studentVoteBiz/getVoteDetail", requestParams, handler);
    }

    /**
     * Posts the caller-built VoteParam as the JSON body.
     */
    public void saveVoteQuestion(VoteParam voteParam, MyHttpResponseHandler handler) {
        NetWorkToolsClient.postObjWithJson("biz/teaching/studentVoteBiz/saveVoteQuestion", voteParam, handler);
    }

    /**
     * Sent as a GET with termId and voteInstanceId as query parameters, whereas the save call
     * before it posts a JSON body.
     */
    public void getCommitVote(String termId, String voteInstanceId, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("termId", termId);
        requestParams.put("voteInstanceId", voteInstanceId);
        NetWorkToolsClient.get("biz/teaching/studentVoteBiz/submit", requestParams, handler);
    }

    /**
     * Fetches the test's requirements with a GET, while getExmationstart sends the same three ids
     * as a JSON POST.
     */
    public void getExmationRequire(String testId, String arrangementId, String userId, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("testId", testId);
        requestParams.put("arrangementId", arrangementId);
        requestParams.put("userId", userId);
        NetWorkToolsClient.get("data/test/student/test/info", requestParams, handler);
    }

    public void getExmationstart(String testId, String arrangementId, String userId, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("testId", testId);
        requestParams.put("arrangementId", arrangementId);
        requestParams.put("userId", userId);
        NetWorkToolsClient.postWithJson("biz/test/student/test/start", requestParams, handler);
    }

    /**
     * The id argument is sent as arrangementId, together with candidateId.
     */
    public void getExmationinfo(String candidateId, String id, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("candidateId", candidateId);
        requestParams.put("arrangementId", id);
        NetWorkToolsClient.get("biz/test/student/test/paper/info", requestParams, handler);
    }

    /**
     * sequence is a string and is passed through unchanged with the test, user and arrangement
     * ids.
     */
    public void getExmationDetailinfo(String testId, String userId, String arrangementId, String sequence, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("testId", testId);
        requestParams.put("userId", userId);
        requestParams.put("arrangementId", arrangementId);
        requestParams.put("sequence", sequence);
        NetWorkToolsClient.get("biz/test/student/test/paper/detail", requestParams, handler);
    }

    /**
     * The whole ExamineRequireParentBean is the request body; candidateId is not put into the
     * request by this method.
     */
    public void saveExmationinfo(String candidateId, ExamineRequireParentBean bean, MyHttpResponseHandler handler) {
        NetWorkToolsClient.postObjWithJson("biz/test/student/test/answer/paper/save", bean, handler);
    }

    /**
     * Despite the save prefix, this sends a GET to the endpoint that counts unanswered questions
     * for the candidate and arrangement.
     */
    public void saveExmationNotAnswer(String candidateId, String id, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("candidateId", candidateId);
        requestParams.put("arrangementId", id);
        NetWorkToolsClient.get("biz/test/student/test/question/notAnswer/count", requestParams, handler);
    }

    /**
     * Submits the paper with a GET carrying candidateId and arrangementId.
     */
    public void getExmationSummit(String candidateId, String id, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("candidateId", candidateId);
        requestParams.put("arrangementId", id);
        NetWorkToolsClient.get("biz/test/student/test/submit", requestParams, handler);
    }

    /**
     * The int argument start is sent as learningState. The ids come from the course tree node, and
     * studentId comes from the signed-in user.
     */
    public void getSaveTestOrHomeworkResState(CourseInfoItemBean.DataDTO.ChildrenDTO bean, int start, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("arrangeId", bean.getArrangeId());
        requestParams.put("calendarId", bean.getCalendarId());
        requestParams.put("resId", bean.getResId());
        requestParams.put("resType", bean.getResType());
        requestParams.put("studentId", AccountHelper.getUser().getUserId());
        requestParams.put("teachClassId", bean.getTeachClassId());
        requestParams.put("teacherId", bean.getTeacherId());
        requestParams.put("testId", bean.getTestId());
        requestParams.put("learningState", start);
        requestParams.put("packageId", bean.getPackageId());
        NetWorkToolsClient.postWithJson("data/learning/learning-res-record/saveTestOrHomeworkResState", requestParams, handler);
    }

    public void getResourceInfo(String resourceHashcode, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("resourceHashcode", resourceHashcode);
        NetWorkToolsClient.postWithJson("data/resource/resource/getResourceInfo", requestParams, handler);
    }

    /**
     * Sends the whole file in one piece, with chunk 0 of 1 chunks. A 2048-byte file therefore goes
     * out with resourceSize 2048, chunk 0 and chunks 1, and resourceType is the fixed string "4".
     */
    public void upLoadFile(String filename, long filelength, String resourceHashcode, File file, StringCallback stringCallback) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("name", filename);
        requestParams.put("chunk", 0);
        requestParams.put("chunks", 1);
        requestParams.put("resourceSize", filelength);
        requestParams.put("resourceType", "4");
        requestParams.put("resourceHashcode", resourceHashcode);
        requestParams.put("userId", AccountHelper.getUser().getUserId());
        NetWorkToolsClient.upLoadFile("data/resource/file/uploadWithBlock", requestParams, file, stringCallback);
    }


    /**
     * Copies the resource metadata from UploadPicBean and sets createUser to the signed-in user's
     * id.
     */
    public void addResource(UploadPicBean uploadPicBean, String name, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("resourceName", uploadPicBean.getResourceName());
        requestParams.put("resourcePath", uploadPicBean.getResourcePath());
        requestParams.put("resourceOriginalPath", uploadPicBean.getResourceOriginalPath());
        requestParams.put("resourceFileName", uploadPicBean.getResourceFileName());
        requestParams.put("resourceExtension", uploadPicBean.getResourceExtension());
        requestParams.put("resourceSize", uploadPicBean.getResourceSize());
        requestParams.put("resourceHashcode", uploadPicBean.getResourceHashcode());
        requestParams.put("resourceType", "4");
        requestParams.put("resourceId", "");
        requestParams.put("createUser", AccountHelper.getUser().getUserId());
        NetWorkToolsClient.postWithJson("data/resource/resource/addResource", requestParams, handler);
    }

    /**
     * Posts the caller's NoticeRequestParam bean unchanged as the JSON body.
     */
    public void getNotices(NoticeRequestParam param, MyHttpResponseHandler handler) {
        NetWorkToolsClient.postObjWithJson("data/interaction/interaction_data/getNotices", param, handler);
    }

    /**
     * Marks one notice as read for the given receiver; updAllReadStatus below does the same for
     * all of that receiver's notices.
     */
    public void updReadStatus(String noticeId, String noticeReceiveUserId, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("noticeId", noticeId);
        requestParams.put("noticeReceiveUserId", noticeReceiveUserId);
        NetWorkToolsClient.postWithJson("data/interaction/interaction_data/updReadStatus", requestParams, handler);
    }

    public void updAllReadStatus(String noticeReceiveUserId, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("noticeReceiveUserId", noticeReceiveUserId);
        NetWorkToolsClient.postWithJson("data/interaction/interaction_data/updAllReadStatus", requestParams, handler);
    }

    /**
     * The discussType argument picks the endpoint. AllQuestion appends type and classId to the
     * query, MyQuestion uses searchVOByPage, and any other value uses getQuestionVOByPage. The
     * userId in the query is taken from discussAllQuestionParam.getContent(). For example,
     * AllQuestion with userId 42 produces "...getAllQuestionVOByPage?userId=42&type=0&classId=".
     * The same param object is also sent as the JSON body.
     */
    public void getDiscussInfo(DiscussAllQuestionParam discussAllQuestionParam, int discussType, MyHttpResponseHandler handler) {
        NetWorkToolsClient.postObjWithJson(discussType == DiscussActivity.AllQuestion ? (
                        "data/interaction/question_data/getAllQuestionVOByPage?userId=" + discussAllQuestionParam.getContent().getUserId() +
                                "&type=" + 0 + "&classId=") :
                        (discussType == DiscussActivity.MyQuestion ?
                                ("data/interaction/question_data/searchVOByPage?userId=" + discussAllQuestionParam.getContent().getUserId())
                                : (
                                "data/interaction/question_data/getQuestionVOByPage?userId=" + discussAllQuestionParam.getContent().getUserId()
                        )),
                discussAllQuestionParam,
                handler);
    }

    /**
     * The signed-in user's id is sent twice, once in the URL query and once in the body.
     */
    public void getReply(String questionId, StringCallback handler) {
        String url = "data/interaction/reply_data/getReply?userId=" + AccountHelper.getUser().getUserId();
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("questionId", questionId);
        requestParams.put("userId", AccountHelper.getUser().getUserId());
        NetWorkToolsClient.postObjWithJson(url, requestParams, handler);
    }

    /**
     * Posts to the same addReply endpoint as addReplyAnswer, but also names the user and user type
     * being replied to. replyUserId comes from the signed-in user.
     */
    public void addReply(String questionId, String replyContent, String replyResourcePath, String replyToUserId, int replyToUserType, int replyType,
                         StringCallback handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("questionId", questionId);
        requestParams.put("replyContent", replyContent);
        requestParams.put("replyResourcePath", replyResourcePath);
        requestParams.put("replyToUserId", replyToUserId);
        requestParams.put("replyToUserType", replyToUserType);
        requestParams.put("replyType", replyType);
        requestParams.put("replyUserId", AccountHelper.getUser().getUserId());
        requestParams.put("replyUserType", "4");
        NetWorkToolsClient.postObjWithJson("data/interaction/reply_data/addReply", requestParams, handler);
    }

    /**
     * Differs from addReply only in leaving out replyToUserId and replyToUserType, so the reply is
     * posted without a target user.
     */
    public void addReplyAnswer(String questionId, String replyContent, String replyResourcePath, int replyType,
                               StringCallback handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("questionId", questionId);
        requestParams.put("replyContent", replyContent);
        requestParams.put("replyResourcePath", replyResourcePath);
        requestParams.put("replyType", replyType);
        requestParams.put("replyUserId", AccountHelper.getUser().getUserId());
        requestParams.put("replyUserType", "4");
        NetWorkToolsClient.postObjWithJson("data/interaction/reply_data/addReply", requestParams, handler);
    }

    /**
     * repositoryStatus is an int and repositoryType a string; userId is filled in from the
     * signed-in user.
     */
    public void addLikesRelation(String repositoryId, int repositoryStatus, String repositoryType, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("repositoryId", repositoryId);
        requestParams.put("repositoryStatus", repositoryStatus);
        requestParams.put("repositoryType", repositoryType);
        requestParams.put("userId", AccountHelper.getUser().getUserId());
        NetWorkToolsClient.postObjWithJson("data/interaction/question_data/addLikesRelation", requestParams, handler);
    }


    /**
     * Sends only the question id, so which question is deleted depends on that id alone.
     */
    public void delQuestion(String questionId, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("questionId", questionId);
        NetWorkToolsClient.postObjWithJson("data/interaction/question_data/delQuestion", requestParams, handler);
    }

    /**
     * Sends only the reply id to delReply.
     */
    public void delReply(String replyId, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("replyId", replyId);
        NetWorkToolsClient.postObjWithJson("data/interaction/reply_data/delReply", requestParams, handler);
    }

    /**
     * imgs is passed through as a single questionResourcePath string; the asker is the signed-in
     * user.
     */
    public void addQuestion(String courseId, String content, String imgs, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("courseId", courseId);
        requestParams.put("questionContent", content);
        requestParams.put("questionResourcePath", imgs);
        requestParams.put("questionUserId", AccountHelper.getUser().getUserId());
        requestParams.put("questionUserType", "4");
        NetWorkToolsClient.postObjWithJson("data/interaction/question_data/addQuestion", requestParams, handler);
    }


    /**
     * Copies only email, realName, sysCode, userId, avatar and mobile from MineBean, and fixes
     * roles to "4" whatever the bean holds.
     */
    public void updSystemUser(MineBean mineBean, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("email", mineBean.getEmail());
        requestParams.put("realName", mineBean.getRealName());
        requestParams.put("roles", "4");
        requestParams.put("sysCode", mineBean.getSysCode());
        requestParams.put("userId", mineBean.getUserId());
        requestParams.put("avatar", mineBean.getAvatar());
        requestParams.put("mobile", mineBean.getMobile());
        NetWorkToolsClient.postObjWithJson("data/user/systemUser/updSystemUser", requestParams, handler);
    }


    /**
     * Posts the scanned qrCode and state together with the current login token from AccountHelper
     * to setSystemUserToken.
     */
    public void getSystemUserByToken(String qrCode, String state, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("qrCode", qrCode);
        requestParams.put("state", state);
        requestParams.put("token", AccountHelper.getLoginToken());
        NetWorkToolsClient.postObjWithJson("data/user/systemUser/setSystemUserToken", requestParams, handler);
    }

    /**
     * Posts the caller-built barrage request bean as the JSON body.
     */
    public void addBarrage(BarrageReuqest reuqest, MyHttpResponseHandler handler) {
        NetWorkToolsClient.postObjWithJson("data/interaction/barrage_data/addBarrage", reuqest, handler);
    }

    /**
     * Sends the five ids unchanged; the body carries no user id.
     */
    public void getLearningProgress(String arrangeId, String teachClassId, String calendarId, String resId, String teacherId,
                                    MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("arrangeId", arrangeId);//编排id
        requestParams.put("teachClassId", teachClassId);//班级
        requestParams.put("calendarId", calendarId);//日历id
        requestParams.put("resId", resId);//资源id
        requestParams.put("teacherId", teacherId);//老师id
        NetWorkToolsClient.postObjWithJson("data/learning/learning-res-record/getLearningProgress", requestParams, handler);
    }

    /**
     * Sends only the signed-in user's id; the reply is delivered as a string to the
     * StringCallback.
     */
    public void getValidityNotice(StringCallback stringCallback) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("userId", AccountHelper.getUser().getUserId());//用户ID
        NetWorkToolsClient.postObjWithJson("data/interaction/interaction_data/getValidityNotice", requestParams, stringCallback);
    }

    /**
     * Posts the PopNoticeRequestBean as the JSON body, with the reply going to a StringCallback.
     */
    public void addNoticePop(PopNoticeRequestBean bean, StringCallback stringCallback) {
        NetWorkToolsClient.postObjWithJson("data/interaction/interaction_data/addNoticePop", bean, stringCallback);

    }

    /**
     * Sent as a GET, so courseId and arrangeId travel as query parameters.
     */
    public void getPackId(String courseId, String arrangeId, MyHttpResponseHandler handler) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("courseId", courseId);//课程ID
        requestParams.put("arrangeId", arrangeId);//编排ID
        NetWorkToolsClient.get("data/course/course_arrangement_package_data/findByCondition", requestParams, handler);
    }

    /**
     * packageId is added only when UIHelper.isNullForString reports it non-empty, so the request
     * can go out without that key.
     */
    public void getValidDate(String courseId, String teachingArrangementId, String packageId, StringCallback stringCallback) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("courseId", courseId);//课程ID
        requestParams.put("teachingArrangementId", teachingArrangementId);//编排ID
        if (!UIHelper.isNullForString(packageId))
            requestParams.put("packageId", packageId);//课程包ID
        // Removing collegeId first makes the value put on the next line the one that is sent.
        requestParams.remove("collegeId");
        // The college code must be a numeric string, because Long.parseLong turns it into a
        // number; "1001" becomes 1001L. getBarrageStateConf sends the same code as a string
        // instead.
        requestParams.put("collegeId", Long.parseLong(AppConfig.getCollegeCode()));//学校ID
        NetWorkToolsClient.post("data/resource/resource/getValidDate", requestParams, stringCallback);
    }

    /**
     * Sends an empty parameter object. The handler parameter is named stringCallback but has the
     * type MyHttpResponseHandler.
     */
    public void getBarrageState(MyHttpResponseHandler stringCallback) {
        NetWorkToolsClient.postObjWithJson("data/interaction/sysconf_data/getSysConfs", new MyRequestParams(), stringCallback);
    }

    /**
     * teachClassId is sent under the key classId. collegeId comes from AppConfig, not from the
     * signed-in user as in getLastClick.
     */
    public void getBarrageStateConf(String arrangementId, String calendarId, String teachClassId, MyHttpResponseHandler stringCallback) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("arrangementId", arrangementId);//编排ID
        requestParams.put("calendarId", calendarId);//日历ID
        requestParams.put("classId", teachClassId);//班级ID
        requestParams.put("collegeId", AppConfig.getCollegeCode());//学校ID
        requestParams.put("userId", AccountHelper.getUser().getUserId());//用户ID
        NetWorkToolsClient.postObjWithJson("data/learning/learning-bullet-record/getStatus", requestParams, stringCallback);
    }


    /**
     * Sent as a GET; collegeId and userId both come from the signed-in user.
     */
    public void getLastClick(String arrangementId, MyHttpResponseHandler stringCallback) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("arrangeId", arrangementId);//编排ID
        requestParams.put("collegeId", AccountHelper.getUser().getCollegeId());//学校ID
        requestParams.put("userId", AccountHelper.getUser().getUserId());//用户ID
        NetWorkToolsClient.get("data/learning/learning-last-click/getLastClick", requestParams, stringCallback);
    }

    /**
     * clickId and id are passed through unchanged alongside the arrangement and calendar ids, and
     * the college and user ids come from the signed-in user as in getLastClick.
     */
    public void addOrUpdateLastClick(String arrangementId, String calendarId, String clickId, String id, MyHttpResponseHandler stringCallback) {
        MyRequestParams requestParams = new MyRequestParams();
        requestParams.put("arrangeId", arrangementId);//编排ID
        requestParams.put("calendarId", calendarId);//日历ID
        requestParams.put("clickId", clickId);
        requestParams.put("id", id);
        requestParams.put("collegeId", AccountHelper.getUser().getCollegeId());//学校ID
        requestParams.put("userId", AccountHelper.getUser().getUserId());//用户ID
        NetWorkToolsClient.postObjWithJson("data/learning/learning-last-click/addOrUpdate", requestParams, stringCallback);
    }
}

/*
 * Backs a list of a course section's child resources, one row per item, and handles taps on those
 * rows. Each row shows a type icon (picked by document subtype for documents), grays out when
 * resState is 3, and shows a learning badge plus markers for assessment and package. Tapping a row
 * takes one of two paths. It can fetch the resource's address and open a matching screen while
 * logging the study. For work and test items it instead fetches the test requirements and shows a
 * dialog that starts or reviews an attempt. EventBus events from the player and exam screens edit
 * the matching items in the shared list in place and redraw it, and the constructor needs a
 * Context that is a LifecycleOwner so the registration ends on ON_DESTROY.
 */
package com.dortaro.se.module.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.dortaro.se.R;
import com.dortaro.se.base.AppConfig;
import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.common.activity.CommonWebViewActivity;
import com.dortaro.se.event.NeuPicEvent;
import com.dortaro.se.event.OnExamineProcessState;
import com.dortaro.se.event.VideoEvent;
import com.dortaro.se.img.PicManager;
import com.dortaro.se.module.course.CourseConfig;
import com.dortaro.se.module.course.bean.CourseInfoItemBean;
import com.dortaro.se.module.course.bean.CourseResourceBean;
import com.dortaro.se.module.examine.ExamineActivity;
import com.dortaro.se.module.examine.bean.ExamineRequireBean;
import com.dortaro.se.module.examine.bean.ExamineStartBean;
import com.dortaro.se.module.dkvideo.DkVideoActivity;
import com.dortaro.se.module.video.VideoPlayerActivity;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NetWorkToolsClient;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.UIHelper;
import com.orhanobut.dialogplus.DialogPlus;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The list passed in is stored as is, not copied. Taps and events change its items directly, so
 * the caller's list holds the same updated state the rows show.
 */
public class CourseInfoItemAdapter  extends BaseAdapter {
    private Context mContext;
    private List<CourseInfoItemBean.DataDTO.ChildrenDTO> mBean;
    /**
     * One holder field is shared by all getView calls and only points at the row being bound
     * during that call. Each row's own holder lives in its view tag.
     */
    private ViewHolder holder;
    /**
     * Icon tables filled once in the constructor. picMap and unPicMap are keyed by resType for the
     * seven non-document types, while wordMap and unWordMap are keyed by docType 1 to 5 for
     * documents. The un- tables hold the gray icons used when resState is 3.
     */
    private  Map<Integer,Integer> picMap = new HashMap<>();
    private  Map<Integer,Integer> wordMap = new HashMap<>();
    private  Map<Integer,Integer> unPicMap = new HashMap<>();
    private  Map<Integer,Integer> unWordMap = new HashMap<>();
    /**
     * courseID and mtermId are only forwarded as intent extras to the player and exam screens.
     */
    private String courseID = "";
    private String mtermId = "";



    /**
     * Holds the last state delivered by a NeuPicEvent with method sendNeuPic.
     */
    private int currentState = 0;
    /**
     * The cast means the context must implement LifecycleOwner, or construction throws
     * ClassCastException. The same context inflates rows and starts every activity launched from
     * here.
     */
    public CourseInfoItemAdapter(Context context, List<CourseInfoItemBean.DataDTO.ChildrenDTO> resourcesDTOList,String _courseID,String  mtermId) {
        // Registering here lets the three @Subscribe handlers below receive OnExamineProcessState,
        // NeuPicEvent and VideoEvent on the main thread, until the screen that shows it is destroyed.
        EventBus.getDefault().register(this);
        ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                // Dropping the subscription on destroy stops EventBus from keeping this adapter,
                // and through mContext the screen, alive after the screen is gone.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    EventBus.getDefault().unregister(CourseInfoItemAdapter.this);
                }
            }
        });
        mBean = resourcesDTOList;
        mContext = context;
        courseID = _courseID;
        this.mtermId = mtermId;
        // Normal-color icons for each non-document resource type, looked up in getView by resType.
        picMap.put(CourseConfig.VIDEO_TYPE,R.drawable.icon_resource_1);
        picMap.put(CourseConfig.MUSIC_TYPE,R.drawable.icon_resource_2);
        picMap.put(CourseConfig.PIC_TYPE,R.drawable.icon_resource_4);
        picMap.put(CourseConfig.LINK_TYPE,R.drawable.icon_resource_5);
        picMap.put(CourseConfig.ZIP_TYPE,R.drawable.icon_resource_6);
        picMap.put(CourseConfig.WORK_TYPE,R.drawable.icon_resource_7);
        picMap.put(CourseConfig.TEST_TYPE,R.drawable.icon_resource_8);
        // Document icons keyed by docType, so a document row's icon depends on its subtype rather
        // than on resType.
        wordMap.put(1,R.drawable.icon_resource_01);
        wordMap.put(2,R.drawable.icon_resource_02);
        wordMap.put(3,R.drawable.icon_resource_03);
        wordMap.put(4,R.drawable.icon_resource_04);
        wordMap.put(5,R.drawable.icon_resource_05);

        // Gray counterparts of the tables above, chosen in getView when an item's resState is 3.
        unPicMap.put(CourseConfig.VIDEO_TYPE,R.drawable.icon_resource_gray_1);
        unPicMap.put(CourseConfig.MUSIC_TYPE,R.drawable.icon_resource_gray_2);
        unPicMap.put(CourseConfig.PIC_TYPE,R.drawable.icon_resource_gray_4);
        unPicMap.put(CourseConfig.LINK_TYPE,R.drawable.icon_resource_gray_5);
        unPicMap.put(CourseConfig.ZIP_TYPE,R.drawable.icon_resource_gray_6);
        unPicMap.put(CourseConfig.WORK_TYPE,R.drawable.icon_resource_gray_7);
        unPicMap.put(CourseConfig.TEST_TYPE,R.drawable.icon_resource_gray_8);
        unWordMap.put(1,R.drawable.icon_resource_gray_01);
        unWordMap.put(2,R.drawable.icon_resource_gray_02);
        unWordMap.put(3,R.drawable.icon_resource_gray_03);
        unWordMap.put(4,R.drawable.icon_resource_gray_04);
        unWordMap.put(5,R.drawable.icon_resource_gray_05);


    }

    @Override
    public int getCount() {
        // When UIHelper.isNullForList accepts mBean, the adapter reports zero rows, so size() is
        // never called on it.
        return UIHelper.isNullForList(mBean) ? 0 : mBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are looked up only when a new row is inflated. A recycled row gets its
        // holder back from the tag, which is why every branch below sets each view's state both
        // ways instead of changing it in one case only.
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.item_courseinfo_item, null);
            holder = new ViewHolder();
            holder.tv_knowledge = convertView.findViewById(R.id.tv_knowledge);
            holder.iv_resource_icon = convertView.findViewById(R.id.iv_resource_icon);
            holder.iv_neu = convertView.findViewById(R.id.iv_neu);
            holder.iv_resource_state = convertView.findViewById(R.id.iv_resource_state);
            holder.iv_score = convertView.findViewById(R.id.iv_score);
            holder.iv_finish = convertView.findViewById(R.id.iv_finish);
            holder.iv_download = convertView.findViewById(R.id.iv_download);
            holder.ll_parent = convertView.findViewById(R.id.ll_parent);
            convertView.setTag(holder);
            AutoUtils.auto(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An isAssess value of 1 shows the score marker; any other value hides it.
        if(1==mBean.get(position).getIsAssess()){
            holder.iv_score.setVisibility(View.VISIBLE);
        }
        else {
            holder.iv_score.setVisibility(View.GONE);
        }
        // resState 3 grays the title and shows the finish marker. The same value picks the gray
        // icon below and blocks opening non-test resources on tap.
        if(3==mBean.get(position).getResState()){
            holder.tv_knowledge.setTextColor(Color.parseColor("#8b8b8b"));
            holder.iv_finish.setVisibility(View.VISIBLE);
        }
        else {
            holder.tv_knowledge.setTextColor(Color.parseColor("#333333"));
            holder.iv_finish.setVisibility(View.GONE);
        }
        // Any packageId other than the string "0", null included, shows the package marker.
        // INVISIBLE rather than GONE keeps the marker's space in the row.
        if (!"0".equals(mBean.get(position).getPackageId())){
            holder.iv_neu.setVisibility(View.VISIBLE);
        }
        else {
            holder.iv_neu.setVisibility(View.INVISIBLE);
        }
        // The global AppConfig.NeuIconState picks the gray marker at 2. The tap handler also
        // refuses packaged items at that value.
        if(AppConfig.NeuIconState ==2 ){
            holder.iv_neu.setImageResource(R.drawable.icon_sn_tips_grey_01);

        }
        else {
            holder.iv_neu.setImageResource(R.drawable.icon_sn_tips_01);

        }


        // String concatenation shows a null name as the text "null".
        holder.tv_knowledge.setText(""+mBean.get(position).getResName());
        holder.iv_download.setVisibility(View.GONE);
        // Documents take their icon by docType, and every other type by resType, in gray when
        // resState is 3.
        if(mBean.get(position).getResType()==CourseConfig.DOCUMENT_TYPE){
            if(3==mBean.get(position).getResState()){
                PicManager.LoadLocalResourceImage(mContext,unWordMap.get(mBean.get(position).getDocType()),holder.iv_resource_icon);
            }
            else {
                PicManager.LoadLocalResourceImage(mContext,wordMap.get(mBean.get(position).getDocType()),holder.iv_resource_icon);
            }
        }
        else {
            if(3==mBean.get(position).getResState()){
                PicManager.LoadLocalResourceImage(mContext,unPicMap.get(mBean.get(position).getResType()),holder.iv_resource_icon);
            }
            else {
                PicManager.LoadLocalResourceImage(mContext,picMap.get(mBean.get(position).getResType()),holder.iv_resource_icon);
            }
        }

        // The learning badge comes from learningState and learningTime. State 0 with learningTime
        // "-1" shows not studied. State 0 with any other time shows in progress, but only for
        // video or audio; other types still show not studied. Any non-zero state shows studied.
        // For example, a video at state 0 whose learningTime became "1" through videoStart shows
        // in progress.
        if(mBean.get(position).getLearningState()==0){

            if("-1".equals(mBean.get(position).getLearningTime())){
                PicManager.LoadLocalResourceImage(mContext,R.drawable.icon_sn_jd_03,holder.iv_resource_state); //未学习
            }
            else {
                if(mBean.get(position).getResType()==CourseConfig.VIDEO_TYPE||mBean.get(position).getResType()==CourseConfig.MUSIC_TYPE){
                    PicManager.LoadLocalResourceImage(mContext,R.drawable.icon_sn_jd_02,holder.iv_resource_state);  //学习中
                }
                else {

                    PicManager.LoadLocalResourceImage(mContext,R.drawable.icon_sn_jd_03,holder.iv_resource_state); //未学习

                }


            }





        }
        else
        {
            PicManager.LoadLocalResourceImage(mContext,R.drawable.icon_sn_jd_01,holder.iv_resource_state); //已学习


        }



        // A new listener is set on every bind and replaces the one a recycled row carried, so a
        // tap always acts on the row's current position.
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The package expiry check runs before the fast-click filter, so expired packaged
                // items only ever get the toast.
                if (!"0".equals(mBean.get(position).getPackageId())&&AppConfig.NeuIconState ==2){
                    UIHelper.showToast("资源已过期");
                    return;
                }

                // The tap is dropped when UIHelper.isFastClick returns false.
                if (!UIHelper.isFastClick()) {
                    return;
                }
                // Picture items are marked studied here at tap time, because the PIC_TYPE branch
                // of the response handler only opens the preview and sets no state.
                if(mBean.get(position).getResType()==CourseConfig.PIC_TYPE){

                    if(3==mBean.get(position).getResState()){
                        UIHelper.showToast("学习已截止");
                        return;
                    }


                    // The request is asynchronous, so the state change and log request below run
                    // before the resource's response arrives.
                    sendGetResourceRequest(mBean.get(position).getResId(),mBean.get(position),false);
                    if(mBean.get(position).getLearningState()==0){
                        mBean.get(position).setLearningState(1);
                        notifyDataSetChanged();
                    }
                    sendAddLogRequest(mBean.get(position));


                }
                else if(mBean.get(position).getResType()==CourseConfig.WORK_TYPE){
                    SendTestReuqest(mBean.get(position).getTestId(),mBean.get(position).getArrangeId(), AccountHelper.getUser().getUserId(),mBean.get(position));
                }
                else if(mBean.get(position).getResType()==CourseConfig.TEST_TYPE){
                    SendTestReuqest(mBean.get(position).getTestId(),mBean.get(position).getArrangeId(), AccountHelper.getUser().getUserId(),mBean.get(position));
                }
                else {
                    // Other resource types are refused once resState is 3, before any request is
                    // sent.
                    if(3==mBean.get(position).getResState()){
                        UIHelper.showToast("学习已截止");
                        return;
                    }

                    // Passing false for isDownLoad makes documents open in the in-app preview
                    // rather than the external browser.
                    sendGetResourceRequest(mBean.get(position).getResId(),mBean.get(position),false);
                    sendAddLogRequest(mBean.get(position));

                }

            }
        });


        return convertView;
    }

    /**
     * 获取资源地址
     * @param resID
     */
    public void sendGetResourceRequest(String resID, CourseInfoItemBean.DataDTO.ChildrenDTO infoitembean,boolean isDownLoad){

        // The resource is fetched by id and parsed into CourseResourceBean. The switch then
        // branches on the server's resourceType, not the row's resType, and types with no case,
        // such as work or test, do nothing.
        NeuNetworkRequest.getThis().getResourceById( resID, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Logger.i("lr",response);
                // An empty reply shows an error toast and opens nothing.
                if (UIHelper.isNullForString(response)){
                    UIHelper.showToast("数据出错");
                    return;
                }
                CourseResourceBean bean = CacheManager.parserObjectByJson(response, CourseResourceBean.class);

                switch (bean.getResourceType()){
                    // Case 1 (video) opens the JiaoZi player and case 2 (audio) the DK player, with
                    // the same extras. Both players report progress back through VideoEvent.
                    case CourseConfig.VIDEO_TYPE:
                        // The resource and course beans travel as extras, so both types must be
                        // Serializable or Parcelable for putExtra to accept them.
                        Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                        intent.putExtra("resourceBean",bean);
                        intent.putExtra("courseBean",infoitembean);
                        intent.putExtra("termId",mtermId);
                        intent.putExtra("courseID",courseID);
                        intent.putExtra("id",infoitembean.getId());
                        mContext.startActivity(intent);
                        // No item field changes here. The row's badge for video and audio changes
                        // later, when onEvent(VideoEvent) updates the item.
                        notifyDataSetChanged();
                        break;
                    case CourseConfig.MUSIC_TYPE:
                        Intent videointent = new Intent(mContext, DkVideoActivity.class);
                        videointent.putExtra("resourceBean",bean);
                        videointent.putExtra("courseBean",infoitembean);
                        videointent.putExtra("termId",mtermId);
                        videointent.putExtra("id",infoitembean.getId());
                        videointent.putExtra("courseID",courseID);
                        mContext.startActivity(videointent);
                        notifyDataSetChanged();

                        break;
                    case CourseConfig.DOCUMENT_TYPE:
                        // With isDownLoad true, the full file URL from getRealPathUrl opens in an
                        // external browser. This path skips the preview and leaves learning state
                        // unchanged.
                        if(isDownLoad){

                            String path = NetWorkToolsClient.getRealPathUrl(bean.getResourcePath());

                            openBrowser(mContext,path);

                            return;

                        }
                        // Documents open as a preview URL in the web view and are marked studied
                        // right after the screen is started.
                        Intent imageintent = new Intent(mContext, CommonWebViewActivity.class);
                        imageintent.putExtra("url", NetWorkToolsClient.getPreViewURl(bean.getResourcePath()));
                        imageintent.putExtra("title",infoitembean.getResName());
                        mContext.startActivity(imageintent);
                        infoitembean.setLearningState(1);
                        notifyDataSetChanged();
                        break;
                    // Pictures reuse the preview path. Their learning state was already set by the
                    // tap handler.
                    case CourseConfig.PIC_TYPE:
                        Intent pdfcommonintent = new Intent(mContext, CommonWebViewActivity.class);
                        pdfcommonintent.putExtra("url", NetWorkToolsClient.getPreViewURl(bean.getResourcePath()));
                        pdfcommonintent.putExtra("title",infoitembean.getResName());
                        mContext.startActivity(pdfcommonintent);
                        break;
                    // Archives open no screen and only show a toast saying they can't be
                    // downloaded in the app.
                    case CourseConfig.ZIP_TYPE:
                        notifyDataSetChanged();
                        UIHelper.showToast("APP暂不支持压缩包下载，请到PC端下载!");
                        break;
                    // Links are marked studied before launch and open the original path rather
                    // than a preview URL.
                    case CourseConfig.LINK_TYPE:
                        infoitembean.setLearningState(1);
                        notifyDataSetChanged();
                        Intent webintent = new Intent(mContext, CommonWebViewActivity.class);
                        webintent.putExtra("url",bean.getResourceOriginalPath() );
                        webintent.putExtra("title",infoitembean.getResName());
                        mContext.startActivity(webintent);

                        break;

                }


            }






            // Network errors only reach the base handler; no toast is shown and nothing opens.
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);

            }
        });

    }


    /**
     * 添加日志
     */
    public  void  sendAddLogRequest(CourseInfoItemBean.DataDTO.ChildrenDTO infoitembean){
        // Records the study event with the item's arrangement, calendar, class, course (as a
        // string), resource id and type, plus the current user's id, real name and system code.
        NeuNetworkRequest.getThis().addLearningResRecordLog(infoitembean.getArrangeId(), infoitembean.getCalendarId(), infoitembean.getTeachClassId(),
                infoitembean.getCourseId()+"", infoitembean.getResId(), infoitembean.getResType(), AccountHelper.getUser().getUserId(), AccountHelper.getUser().getRealName(),
                AccountHelper.getUser().getSysCode(), new MyHttpResponseHandler() {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        Logger.i("lr",response);
                        // The reply is only logged and checked for emptiness; its content is not
                        // used.
                        if (UIHelper.isNullForString(response)){
                            UIHelper.showToast("数据出错");
                            return;
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }
                });

        // The save request is sent at once without waiting for the log reply, so both requests are
        // in flight together and may finish in either order.
        sendsaveLearningRequest(infoitembean);


    }



    /**
     * 上传日志
     */
    public  void  sendsaveLearningRequest(CourseInfoItemBean.DataDTO.ChildrenDTO infoitembean){

        // The whole item bean goes to the learning-time save request, and its reply is only
        // checked for emptiness.
        NeuNetworkRequest.getThis().addLearningsaveLearningTimes(infoitembean, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Logger.i("lr",response);
                if (UIHelper.isNullForString(response)){
                    UIHelper.showToast("数据出错");
                    return;
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        });

    }

    /**
     * Builds the test dialog from the requirement data, but only shows it when allowMobileFlag is
     * not 0; otherwise it just shows a toast. The submit button's label, 作答 to start or 查看 to
     * review, is set below from the server flags and later decides what a tap on it does.
     */
    public void showDialog(ExamineRequireBean detailsBean ,String testId, String arrangementId, String userId, CourseInfoItemBean.DataDTO.ChildrenDTO infobean){
        View view = View.inflate(mContext, R.layout.dialog_exmation, null);
        AutoUtils.auto(view);
        TextView tv_finish_time = view.findViewById(R.id.tv_finish_time);
        TextView  tv_answer_times = view.findViewById(R.id.tv_answer_times);
        TextView  tv_sum_score = view.findViewById(R.id.tv_sum_score);
        TextView  tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView  tv_submit = view.findViewById(R.id.tv_submit);
        TextView tv_answer_type = view.findViewById(R.id.tv_answer_type);
        TextView tv_answer_statue = view.findViewById(R.id.tv_answer_statue);



        LinearLayout ll_answer_state = view.findViewById(R.id.ll_answer_state);

        // The deadline turns red once testOverFlag is 1.
        tv_finish_time.setText("" +detailsBean.getData().getTestDeadline());
        if(detailsBean.getData().getTestOverFlag()==1){
            tv_finish_time.setTextColor(Color.parseColor("#ff0000"));
        }

        else {
            tv_finish_time.setTextColor(Color.parseColor("#333333"));

        }


        // Shows attempts used over attempts allowed, with the used count in blue. For example,
        // finishedTimes 1 and totalTimes 3 reads 1/3.
        tv_answer_times.setText(Html.fromHtml( "允许作答次数: "+"<font color="+"\"#3875FB\">"+detailsBean.getData().getFinishedTimes()+"</font>"+"/"+detailsBean.getData().getTotalTimes()));
        tv_sum_score.setTextColor(Color.parseColor("#333333"));

        // The scoring method only matters with several attempts, so totalTimes 1 hides it.
        if(detailsBean.getData().getTotalTimes()==1){
            tv_answer_type.setVisibility(View.GONE);
        }
        else {
            tv_answer_type.setText("        计分方式: "+detailsBean.getData().getScoreStrategyValue());
            tv_answer_type.setVisibility(View.VISIBLE);
        }

        // Purely objective tests always show score over total. Other tests show a red unpublished
        // label until scorePublishFlag is non-zero.
        if(detailsBean.getData().getPureObjectiveFlag() == 1){
            tv_sum_score.setText(Html.fromHtml( "<font color="+"\"#3875FB\">"+detailsBean.getData().getStudentScore()+"</font>"+"/"+detailsBean.getData().getTestScore()));
        }
        else {
            if(detailsBean.getData().getScorePublishFlag() == 0){
                tv_sum_score.setText("未公布");
                tv_sum_score.setTextColor(Color.parseColor("#ff0000"));

            }
            else {
                tv_sum_score.setText(Html.fromHtml( "<font color="+"\"#3875FB\">"+detailsBean.getData().getStudentScore()+"</font>"+"/"+detailsBean.getData().getTestScore()));
            }
        }




        // The button starts hidden, and only the two blocks below can reveal it.
        tv_submit.setVisibility(View.GONE);

        tv_answer_statue.setText(""+detailsBean.getData().getAnswerStatusValue());
        // Once the test is over, the answer-state row appears, red when answerStatus is 0. Before
        // that, the start label appears only while attempts remain and missFlag is 0. For example,
        // 1 of 3 attempts used with missFlag 0 shows 作答.
        if(detailsBean.getData().getTestOverFlag()==1){
            ll_answer_state.setVisibility(View.VISIBLE);
            if(detailsBean.getData().getAnswerStatus()==0){
                tv_answer_statue.setTextColor(Color.parseColor("#ff0000"));
            }
            else {
                tv_answer_statue.setTextColor(Color.parseColor("#333333"));
            }
        }
        else {
            ll_answer_state.setVisibility(View.GONE);
            if(detailsBean.getData().getFinishedTimes()<detailsBean.getData().getTotalTimes()){
                if(detailsBean.getData().getMissFlag()==0){
                    //未截至
                    tv_submit.setVisibility(View.VISIBLE);
                    tv_submit.setText("作答");
                }
            }
        }


        // This runs after the block above and overrides its label. Answered with 1 of 3 attempts
        // used, not over and missFlag 0 first gets 作答, then is replaced by 查看. This is also the
        // only way the button shows after the test is over.
        if(detailsBean.getData().getAnswerStatus()==1&&detailsBean.getData().getFinishedTimes()>=1){
            //作答成功
            if(detailsBean.getData().getMissFlag()==0){
                tv_submit.setText("查看");
                tv_submit.setVisibility(View.VISIBLE);

            }

        }

        // At allowMobileFlag 0 the view is built but never shown, and no listeners are attached.
        if(detailsBean.getData().getAllowMobileFlag()==0 ){
            UIHelper.showToast("APP只支持单选、多选、判断、问答，请到PC端作答");

        }
        else {

            // The dialog width comes from AutoUtils scaling the design width of 620 to the screen.
            DialogPlus dialog = DialogPlus.newDialog(mContext)
                    .setContentWidth(AutoUtils.getPercentWidthSize(620))
                    .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(view))
                    .setGravity(Gravity.CENTER)
                    .setContentBackgroundResource(R.drawable.shape_pop_whtie_bg)
                    .create();
            dialog.show();
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tv_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UIHelper.isFastClick()) {
                        return;
                    }
                    // The label chooses the action. 作答 starts an attempt, and logs study as well
                    // when no attempt is finished yet. Any other label opens ExamineActivity in
                    // review mode with isShow true and no candidate id.
                    if(tv_submit.getText().toString().equals("作答")){
                        SendStartReuqest(testId,arrangementId,userId,infobean,detailsBean.getData().getFinishedTimes());
                        if(detailsBean.getData().getFinishedTimes()<1){
                            sendAddLogRequest(infobean);
                        }
                    }
                    else {

                        Intent intent = new Intent(mContext, ExamineActivity.class);
                        intent.putExtra("arrangementId",arrangementId);
                        intent.putExtra("bean",infobean);
                        intent.putExtra("isShow",true);
                        intent.putExtra("finishTimes",detailsBean.getData().getFinishedTimes());
                        intent.putExtra("courseID",courseID);

                        mContext.startActivity(intent);


                    }

                    // A completed tap dismisses the dialog even while the start request is still
                    // pending. A tap dropped by the fast-click filter returns early and leaves the
                    // dialog open.
                    dialog.dismiss();
                }
            });

            tv_sum_score.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }









    }




    /**
     * 获取测试须知
     */
    public void SendTestReuqest(String testId,String arrangementId,String userId,CourseInfoItemBean.DataDTO.ChildrenDTO bean){


        // The test requirement is fetched for this test, arrangement and user. A parsed reply
        // opens the dialog built by showDialog.
        NeuNetworkRequest.getThis().getExmationRequire(testId,arrangementId,userId, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);

                Logger.i("lr",response);
                // A reply that does not parse shows no dialog.
                ExamineRequireBean baseBean = CacheManager.parserObjectByJson(response, ExamineRequireBean.class);
                if (baseBean != null) {
                    showDialog(baseBean,testId,arrangementId,userId,bean);
                }


            }

            // A failure reported through faill only reaches the base handler and shows nothing.
            @Override
            public void faill(String error) {
                super.faill(error);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

                super.onError(call, e, id);
                // The exception message is parsed as JSON into CommonDealBean, and its message
                // field is shown only when parsing yields an object.
                CommonDealBean bean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if(bean !=null){
                    UIHelper.showToast(""+bean.message);
                }




            }
        });

    }

    /**
     * 获取随堂作答
     */
    public void SendStartReuqest(String testId,String arrangementId,String userId, CourseInfoItemBean.DataDTO.ChildrenDTO infobean,int finishTimes){


        // Asks the server to start an attempt. The reply's data field is passed on as the
        // candidate id for the exam screen.
        NeuNetworkRequest.getThis().getExmationstart(testId,arrangementId,userId, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Logger.i("lr",response);
                ExamineStartBean baseBean = CacheManager.parserObjectByJson(response, ExamineStartBean.class);
                if (baseBean == null) {
                    return;
                }
                    Intent intent = new Intent(mContext, ExamineActivity.class);
                    intent.putExtra("candidateId",baseBean.getData());
                    intent.putExtra("arrangementId",arrangementId);
                    intent.putExtra("bean",infobean);
                    intent.putExtra("finishTimes",finishTimes);
                    // isShow false puts ExamineActivity in answering mode, unlike the review
                    // launch in showDialog. testId and candidateId are only sent from here.
                    intent.putExtra("isShow",false);
                    intent.putExtra("courseID",courseID);

                    intent.putExtra("testId",testId);



                    mContext.startActivity(intent);


            }

            // Unlike SendTestReuqest, a failure here shows the error text as a toast.
            @Override
            public void faill(String error) {
                super.faill(error);
                UIHelper.showToast(""+error);

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                CommonDealBean bean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if(bean !=null){
                    UIHelper.showToast(""+bean.message);
                }

            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnExamineProcessState event) {
        // restateState matches items by id. State 1 sets learningTime to "1", which gives video
        // and audio items at learningState 0 the in-progress badge; state 2 marks the item
        // studied; other states change nothing. Only the first match is updated, because of break.
        if (event.mMethod == OnExamineProcessState.restateState) {
            // 获取推送的内容
            for (CourseInfoItemBean.DataDTO.ChildrenDTO info : mBean) {
                if(info.getId().equals(event.id)){
                    if(event.state ==1){
                        info.setLearningTime("1");
                        break;
                    }
                    else if(event.state ==2){
                        info.setLearningState(1);
                        break;
                    }

                }
            }

            notifyDataSetChanged();

        }
        // examinLockState matches by testId and sets resState 3, which grays the row and its icon
        // on the next redraw.
        if (event.mMethod == OnExamineProcessState.examinLockState) {
            // 获取推送的内容
            for (CourseInfoItemBean.DataDTO.ChildrenDTO info : mBean) {
                if(info.getTestId().equals(event.id)){
                    info.setResState(3);
                    break;

                }
            }

            notifyDataSetChanged();

        }
        // examinFinish matches by testId and marks the first matching item studied.
        if (event.mMethod == OnExamineProcessState.examinFinish) {
            // 获取推送的内容
            for (CourseInfoItemBean.DataDTO.ChildrenDTO info : mBean) {
                if(info.getTestId().equals(event.id)){
                    info.setLearningState(1);
                    break;

                }
            }

            notifyDataSetChanged();

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NeuPicEvent event) {
        // Stores the delivered state and redraws every row.
        if (event.mMethod == NeuPicEvent.sendNeuPic) {
            currentState = event.state;
            notifyDataSetChanged();
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoEvent event) {
        // videoComplate marks the item with the matching id studied, so its badge shows studied.
        if (event.mMethod == VideoEvent.videoComplate) {
            // 获取推送的内容
            for (CourseInfoItemBean.DataDTO.ChildrenDTO info : mBean) {
                if(info.getId().equals(event.id)){
                    info.setLearningState(1);
                    notifyDataSetChanged();
                    break;

                }
            }

            notifyDataSetChanged();

        }
        // videoStart sets learningTime to "1", so a video or audio item still at learningState 0
        // moves from not studied to in progress.
        if (event.mMethod == VideoEvent.videoStart) {
            // 获取推送的内容
            for (CourseInfoItemBean.DataDTO.ChildrenDTO info : mBean) {
                if(info.getId().equals(event.id)){
                    info.setLearningTime("1");
                    notifyDataSetChanged();
                    break;

                }
            }

            notifyDataSetChanged();

        }
    }




    /**
     * Caches one row's child views in its tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView iv_download;
        TextView tv_knowledge;
        ImageView iv_resource_icon;
        ImageView iv_neu;
        ImageView iv_resource_state;
        ImageView iv_score;
        ImageView iv_finish;
        LinearLayout ll_parent;

    }

    /**
     * Opens the URL through a chooser only when some activity can handle ACTION_VIEW for it;
     * otherwise it shows a toast on the application context.
     */
    public static void openBrowser(final Context mContext, String url) {

        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            Toast.makeText(mContext.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }
    }
}

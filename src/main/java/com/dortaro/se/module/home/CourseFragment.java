/*
 * Shows the student's courses with a name search, a current/history term switch and
 * pull-to-refresh, and pops up any pending notices. initView wires the views and asks for notices,
 * and initData loads every course by sending an empty name. The keyboard Done key, the search
 * icon, pull-to-refresh and the term choice all call SendRequest with the typed text and
 * currentTermType. SendRequest refills the shared templist that CourseAdapter displays. Closing
 * the notice dialog reports the shown notice ids through sendRequest(PopNoticeRequestBean).
 */
package com.dortaro.se.module.home;

import android.graphics.Color;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.Gson;
import com.dortaro.se.R;
import com.dortaro.se.base.AppConfig;
import com.dortaro.se.base.BaseFragment;
import com.dortaro.se.module.home.adapter.CourseAdapter;
import com.dortaro.se.module.home.adapter.NoticeAdapter;
import com.dortaro.se.module.home.adapter.PopNoticeAdapter;
import com.dortaro.se.module.home.bean.CourseBean;
import com.dortaro.se.module.home.bean.PopNoticeBean;
import com.dortaro.se.module.home.bean.PopNoticeRequestBean;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.EmojiInputFilter;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.widget.EmptyLayout;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

public class CourseFragment extends BaseFragment {

   private EditText et_course_name;
   private ListView lv_course;
   private CourseAdapter adapter;
   private CourseBean mbean;
   /**
    * Rows shown by CourseAdapter. It is cleared and refilled in place rather than replaced, so the
    * list the adapter was built with is the one that changes before notifyDataSetChanged.
    */
   private List<CourseBean.DataDTO.CourseListDTO> templist=new ArrayList<>();
   private RefreshLayout refreshLayout;
   private EmptyLayout el_course;
   private TextView tv_select_xq;
   /**
    * 0 selects the current term and 1 the history terms, as set in handleListView. The same value
    * goes to the server as semesterType and to the adapter through setType.
    */
   private int currentTermType=0;
   private ImageView iv_arrow;
   private ImageView iv_search;
   private CustomPopWindow mcustomPopWindow;
   private LinearLayout ll_title;
   private NoticeAdapter noticeAdapter;
   /**
    * Notices parsed from the last notice response. showNoticesDialog copies them into
    * noticeBeanList for the dialog's adapter.
    */
   private PopNoticeBean[] popNoticeBeans;
   private TextView tv_title;
   private List<PopNoticeBean> noticeBeanList=new ArrayList<>();
    @Override
    public void initView() {
        super.initView();
        et_course_name=view.findViewById(R.id.et_course_name);
        lv_course=view.findViewById(R.id.lv_course);
        tv_select_xq=view.findViewById(R.id.tv_select_xq);
        iv_arrow=view.findViewById(R.id.iv_arrow);
        ll_title=view.findViewById(R.id.ll_title);
        iv_search=view.findViewById(R.id.iv_search);
        el_course=view.findViewById(R.id.el_course);
        refreshLayout=view.findViewById(R.id.refreshLayout);
        adapter=new CourseAdapter(getContext(),templist);
        lv_course.setAdapter(adapter);
        et_course_name.setFilters(new InputFilter[]{new EmojiInputFilter()});
        et_course_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action searches and hides the keyboard. Returning false leaves the
                // event unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    SendRequest("" + et_course_name.getText().toString(), currentTermType);
                    InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendRequest("" + et_course_name.getText().toString(), currentTermType);

                // The keyboard is hidden only when some view has focus and holds a window token.
                if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        tv_select_xq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopListView();
            }
        });
        iv_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopListView();
            }
        });
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                SendRequest(et_course_name.getText().toString(), currentTermType);
            }
        });
        // SendRequest fetches the whole list in one response with no paging, so only
        // pull-to-refresh is enabled.
        refreshLayout.setEnableLoadMore(false);
        SendNoticeRequest();
    }

    @Override
    public void initData() {
        super.initData();
        SendRequest("",currentTermType);

    }

    /**
     * Both callbacks close the progress dialog and stop the refresh and load-more animations, so a
     * pull-to-refresh always finishes whatever the outcome.
     */
    public void SendRequest(String courseName,int semesterType){
        showProgressDialog();
       NeuNetworkRequest.getThis().getCourse(courseName, semesterType, new MyHttpResponseHandler() {
           @Override
           public void onResponse(String response, int id) {
               super.onResponse(response, id);
               closeProgressDialog();
               refreshLayout.finishRefresh();
               refreshLayout.finishLoadMore();
               mbean=CacheManager.parserObjectByJson(response,CourseBean.class);

               // A null or empty result still clears templist, so courses from an earlier search
               // do not stay on screen under the empty-state message.
               if (mbean.getData() == null||mbean.getData().size()==0) {
                   templist.clear();
                   adapter.notifyDataSetChanged();
                   el_course.setErrorType(1);
                   el_course.setErrorMessage("暂无课程");
                   return;
               }

               el_course.setErrorType(EmptyLayout.HIDE_LAYOUT);
               templist.clear();
               // The response groups courses into DataDTO entries, and their course lists are
               // flattened in order. Two groups of 3 and 2 courses give 5 rows.
               for (CourseBean.DataDTO tempbean:mbean.getData()){
                   templist.addAll(tempbean.getCourseList());
               }
               adapter.notifyDataSetChanged();
           }

           @Override
           public void onError(Call call, Exception e, int id) {
               super.onError(call, e, id);
               // On failure the list keeps whatever the previous successful request put in it.
               Logger.i("lrcourse",e.toString());
               refreshLayout.finishRefresh();
               refreshLayout.finishLoadMore();
               closeProgressDialog();
           }
       });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course;
    }

    public void LoadData(String Var) {

    }

    /**
     * The popup content is inflated and scaled, and its term options are wired by handleListView
     * before the window is built. It is then shown as a dropdown under the title bar. The option
     * listeners read mcustomPopWindow only when clicked, after the assignment here has run.
     */
    private void showPopListView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_course_xq, null);
        AutoUtils.auto(contentView);
        handleListView(contentView);
        mcustomPopWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                .setView(contentView)
                .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()
                .showAsDropDown(ll_title);
    }


    private void handleListView(View v) {

        TextView tv_current=v.findViewById(R.id.tv_course_current);
        TextView tv_history=v.findViewById(R.id.tv_course_history);
        // The selected term option is drawn in blue and the other in dark grey, according to
        // currentTermType.
        if (currentTermType==0){
            tv_history.setTextColor(Color.parseColor("#363636"));
            tv_current.setTextColor(Color.parseColor("#2C5AFA"));
        }
        else {
            tv_history.setTextColor(Color.parseColor("#2C5AFA"));
            tv_current.setTextColor(Color.parseColor("#363636"));
        }

        tv_current.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing a term keeps the typed course name, so the search is repeated for the
                // new term. The adapter gets the new type before the request returns.
                if (mcustomPopWindow != null) {
                     tv_select_xq.setText("当前学期");
                     currentTermType=0;
                     adapter.setType(currentTermType);
                     SendRequest(""+et_course_name.getText().toString(),currentTermType);
                     mcustomPopWindow.dissmiss();
                 }
            }
        });
        tv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mcustomPopWindow != null) {
                     currentTermType=1;
                     adapter.setType(currentTermType);
                     tv_select_xq.setText("历史学期");
                     SendRequest(""+et_course_name.getText().toString(),currentTermType);
                     mcustomPopWindow.dissmiss();
                 }
            }
        });
    }

    /**
     * Uses a plain StringCallback whose body is a JSON array of notices. Errors are ignored. The
     * dialog opens only when the array has at least one entry.
     */
    public void SendNoticeRequest(){
        NeuNetworkRequest.getThis().getValidityNotice(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                popNoticeBeans = gson.fromJson(response, PopNoticeBean[].class);
                if(popNoticeBeans.length>0){
                    showNoticesDialog();
                }

            }
        });
    }

    public void showNoticesDialog() {
        View contentView = View.inflate(getContext(), R.layout.dialog_news, null);
        AutoUtils.auto(contentView);
        // DialogPlus only wraps its content: the list takes the rest of the height the dialog is given
        contentView.setMinimumHeight(AutoUtils.getPercentWidthSize(900));
        ListView listView=contentView.findViewById(R.id.lv_news);
        TextView tv_cancel=contentView.findViewById(R.id.tv_cancel);
        // noticeBeanList is cleared first, so showing the dialog again does not duplicate notices
        // from an earlier response.
        noticeBeanList.clear();
        noticeBeanList.addAll(Arrays.asList(popNoticeBeans));
        listView.setAdapter(new PopNoticeAdapter(getContext(),noticeBeanList));

        contentView.setBackgroundColor(Color.parseColor("#EDEEF4"));
        // Width 700 and height 900 are in AutoUtils percent-width units, the same 900 used for the
        // content's minimum height above.
        DialogPlus dialog = DialogPlus.newDialog(getContext())
                .setContentWidth(AutoUtils.getPercentWidthSize(700))
                .setContentHeight(AutoUtils.getPercentWidthSize(900))
                .setContentHolder(new ViewHolder(contentView))
                .setGravity(Gravity.CENTER)
                .create();
        dialog.show();

       // Cancel reports every notice listed in the dialog, tagged with the college code and the
       // current user's id, and then dismisses the dialog.
       tv_cancel.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               PopNoticeRequestBean pobean=new PopNoticeRequestBean();
               pobean.setCollegeId(AppConfig.getCollegeCode());
               pobean.setUserId(AccountHelper.getUser().getUserId());
               List<String> tempid=new ArrayList<>();
               for (PopNoticeBean a1:noticeBeanList){
                   tempid.add(a1.getNoticeId());
               }
               pobean.setNoticeIds(tempid);
               sendRequest(pobean);
               dialog.dismiss();
           }
       });
    }

    /**
     * Reports the shown notice ids to the server. The response is only logged, and the error
     * callbacks just defer to the base handler.
     */
    public void sendRequest(PopNoticeRequestBean bean){
        NeuNetworkRequest.getThis().addNoticePop(bean, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Logger.i("lr",response);
            }

            @Override
            public void faill(String erro) {
                super.faill(erro);

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        });
    }

}

/*
 * Lists the discussions of one course in pages, with pull-to-refresh, load-more, a text search and
 * a popup filter that picks one of three discussion types. Every request goes through
 * sendAllQuestionRequest, which mutates the shared allQuestionParam, reads currentPage,
 * currenttype and the search box, and fills pageDataDTOList, the list the adapter renders. The
 * title bar's right button opens DiscussContentActivity to start a discussion, and a result code
 * of 1 from it reloads page one. initView must run before initData, because the first request
 * touches refreshLayout and et_search.
 */
package com.dortaro.se.module.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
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
import com.dortaro.se.R;
import com.dortaro.se.base.AppConfig;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.module.discuss.adapter.DiscussAdapter;
import com.dortaro.se.module.discuss.bean.DiscussAllQuestionParam;
import com.dortaro.se.module.discuss.bean.DiscussQuestionBean;
import com.dortaro.se.module.discuss.listener.DisscussListener;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.EmojiInputFilter;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public  class DiscussActivity extends BaseActivity {
    private RefreshLayout refreshLayout;
    private ListView lv_discuss;
    private EditText et_search;
    private ImageView iv_search;
    private DiscussAdapter discussAdapter;
    /**
     * Shared with DiscussAdapter. It is only cleared or appended to and never reassigned, so the
     * adapter always sees the current rows.
     */
    private List<DiscussQuestionBean.PageDataDTO> pageDataDTOList=new ArrayList<>();
    /**
     * Next page to request. It is reset to 1 on every refresh and advanced only after a successful
     * response.
     */
    private int currentPage=1;
    /**
     * Fixed page size. It also drives the end-of-data test in sendAllQuestionRequest.
     */
    private int currentSize=10;
    /**
     * Built once in initData and then mutated before each request, rather than recreated.
     */
    private DiscussAllQuestionParam allQuestionParam;
    private DiscussQuestionBean discussQuestionBean;
    /**
     * Taken from the launching intent and forwarded both in the request filter and to
     * DiscussContentActivity.
     */
    private String courseId;
    private CustomPopWindow mcustomPopWindow;
    private LinearLayout ll_top;
    /**
     * Filter codes passed as the type argument to getDiscussInfo. Only the popup changes which one
     * is active.
     */
    public static final int AllQuestion=1;
    //“我发起的”讨论类型
    public static final int MyQuestion=2;
    //“我回复的”讨论类型
    public static final int ReplayQuestion=3;
    /**
     * Request code for the start-discussion screen, checked again in onActivityResult.
     */
    public final  int mRequestCode=20;
    /**
     * Currently selected filter. It starts as the all-discussions view.
     */
    private int currenttype=AllQuestion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss);
        initTitle("","全部讨论","发起讨论");
        courseId=getIntent().getStringExtra("courseId");
        // initView must come first: initData attaches the adapter to lv_discuss, and its first
        // request uses refreshLayout and et_search.
        initView();
        initData();
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty courseId is what makes DiscussContentActivity submit a new
                // discussion. formDicuss only sets its title.
                Intent intent=new Intent(DiscussActivity.this, DiscussContentActivity.class);
                intent.putExtra("courseId",courseId);
                intent.putExtra("formDicuss",true);
                startActivityForResult(intent,mRequestCode);

            }
        });

    }

    public void initView()
    {
        refreshLayout=findViewById(R.id.refreshLayout);
        lv_discuss=findViewById(R.id.lv_discuss);
        et_search=findViewById(R.id.et_search);
        iv_search=findViewById(R.id.iv_search);
        ll_top=findViewById(R.id.ll_top);
        // Strips emoji from the search text before it is sent as questionContent.
        et_search.setFilters(new InputFilter[]{new EmojiInputFilter()});
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-down always restarts from page 1 and replaces the list.
                sendAllQuestionRequest(true);

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more requests currentPage, which the last successful response left pointing
                // at the following page, and appends to the list.
                sendAllQuestionRequest(false);
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action runs a search. Returning false leaves any further default
                // handling of the key to the framework.
                if (actionId==EditorInfo.IME_ACTION_DONE)
                {
                    dealRequestParam();
                    sendAllQuestionRequest(true);
                    //隐藏
                    InputMethodManager imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(DiscussActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }

                return false;
            }
        });
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopListView();
            }
        });
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealRequestParam();
                sendAllQuestionRequest(true);
                // The keyboard is hidden only when some view has focus and that view has a window
                // token.
                if (getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
                    InputMethodManager imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(DiscussActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
        });

    }

    public void initData()
    {
        // Default filter: empty class id and search text, type 0, the current user as both userId
        // and questionUserId, and the college code from AppConfig.
        allQuestionParam=new DiscussAllQuestionParam();
        allQuestionParam.setPageNo(currentPage);
        allQuestionParam.setPageSize(currentSize);
        DiscussAllQuestionParam.ContentDTO contentDTO=new DiscussAllQuestionParam.ContentDTO();
        contentDTO.setClassId("");
        contentDTO.setCollegeId(AppConfig.getCollegeCode());
        contentDTO.setCourseId(courseId);
        contentDTO.setQuestionContent("");
        contentDTO.setType(0);
        contentDTO.setUserId(AccountHelper.getUser().getUserId());
        contentDTO.setQuestionUserId(AccountHelper.getUser().getUserId());
        allQuestionParam.setContent(contentDTO);
        // After the adapter reports a finished deletion, the list reloads from page 1 so the
        // removed row disappears.
        discussAdapter=new DiscussAdapter(this, pageDataDTOList, new DisscussListener() {
            @Override
            public void finishDel() {
                sendAllQuestionRequest(true);
            }
        });
        lv_discuss.setAdapter(discussAdapter);
        sendAllQuestionRequest(true);

    }

    /**
     * Copies the trimmed search text into the request filter.
     */
    public void dealRequestParam()
    {
        allQuestionParam.getContent().setQuestionContent(et_search.getText().toString().trim());
    }

    /**
     * With isRefresh true, loads page 1 and replaces the list; with false, loads currentPage and
     * appends to it. For example, after the first load currentPage is 2, so the next load-more
     * fetches page 2 and then sets currentPage to 3.
     */
    public void sendAllQuestionRequest(final  boolean isRefresh)
    {
        if (isRefresh)
        {
            currentPage=1;
            allQuestionParam.setPageNo(currentPage);
            refreshLayout.setNoMoreData(false); // a refresh that is not pulled leaves "no more data" set otherwise
        }
        // The box is read on every request, so load-more and pull-to-refresh also use whatever
        // text is typed, even if it was never submitted.
        allQuestionParam.getContent().setQuestionContent(et_search.getText().toString().trim());
        // A blocking progress dialog is shown for every request, including pulls and load-more.
        showProgressDialog();
        NeuNetworkRequest.getThis().getDiscussInfo(allQuestionParam,currenttype, new MyHttpResponseHandler(){
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeProgressDialog();
                if (isRefresh)
                {
                    // The old rows are cleared only once the new response has arrived, so they
                    // stay visible while the request is in flight.
                    pageDataDTOList.clear();
                    discussQuestionBean= CacheManager.parserObjectByJson(response,DiscussQuestionBean.class);
                    pageDataDTOList.addAll(discussQuestionBean.getPageData());
                    discussAdapter.notifyDataSetChanged();
                }
                else  //加载更多
                {
                    // Load-more appends the new page after the rows already shown, without
                    // clearing them.
                    discussQuestionBean=CacheManager.parserObjectByJson(response,DiscussQuestionBean.class);
                    pageDataDTOList.addAll(discussQuestionBean.getPageData());

                }
                // End of data is reached once the pages fetched cover the total. With total 25 and
                // size 10, pages 1 and 2 give 10 and 20, both below 25, and page 3 gives 30, which
                // is at least 25. With total 0, page 1 already gives 10, which is at least 0.
                if (currentPage*currentSize>=discussQuestionBean.getTotal())
                {
                    // This closes the header and also marks that no more data exists. The next
                    // refresh clears that mark again.
                    refreshLayout.finishRefreshWithNoMoreData();
                }
                // The page advances only on success, so a failed load-more retries the same page.
                currentPage++;
                allQuestionParam.setPageNo(currentPage);
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                // Applies to both branches; the load-more branch does not notify the adapter
                // anywhere else.
                discussAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // On failure, paging and the list stay as they were; the dialog and the pull
                // indicators are closed.
                closeProgressDialog();
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
    }
    /**
     * 切换tab时弹出筛选pop
     */
    private void showPopListView() {
        // Reuses the pop_notice layout and relabels its three entries as the three discussion
        // filters.
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_notice, null);
        final TextView tv_system=contentView.findViewById(R.id.tv_notice_system);
        final  TextView tv_course=contentView.findViewById(R.id.tv_notice_course);
        final TextView tv_other=contentView.findViewById(R.id.tv_notice_other);
        View view_bottom=contentView.findViewById(R.id.v_bottom);

        //处理popWindow 显示内容
        AutoUtils.auto(contentView);
        tv_system.setText("全部讨论");
        tv_course.setText("我发起的");
        tv_other.setText("我回复的");
        //创建并显示popWindow
        mcustomPopWindow= new CustomPopWindow.PopupWindowBuilder(DiscussActivity.this)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()
                .showAsDropDown(ll_top);
      // Each entry sets the filter, updates the title to match, reloads from page 1 and closes the
      // popup.
      tv_system.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              currenttype=AllQuestion;
             tv_title.setText("全部讨论");
              sendAllQuestionRequest(true);
              mcustomPopWindow.dissmiss();
          }
      });
      tv_course.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              currenttype=MyQuestion;
              tv_title.setText("我发起的");
              sendAllQuestionRequest(true);
              mcustomPopWindow.dissmiss();

          }
      });
      tv_other.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              currenttype=ReplayQuestion;
              tv_title.setText("我回复的");
              sendAllQuestionRequest(true);
              mcustomPopWindow.dissmiss();
          }
      });
        // Tapping the bottom area only closes the popup; the filter stays as it was.
        view_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcustomPopWindow.dissmiss();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //发起讨论完成之后，刷新讨论列表
        if (requestCode==mRequestCode&&resultCode==1) {
            // Clears the search first because sendAllQuestionRequest reads the box, so the reload
            // is not narrowed by old search text and the new discussion can be listed.
            et_search.setText("");
            sendAllQuestionRequest(true);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when leaving the screen, if some view still has focus.
        if (getCurrentFocus()!=null)
        {
            InputMethodManager imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
        }
    }


}

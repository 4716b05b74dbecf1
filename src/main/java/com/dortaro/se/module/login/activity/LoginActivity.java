/*
 * Runs the login screen in two modes: group mode, where the user picks a school, and personal
 * mode, which needs a phone number. The school picker is one popup built at start-up whose search
 * box sends a college search on each edit and lists the results. SendRequest validates the input,
 * works out the college code to send and posts the login. It caches the returned user and opens
 * MainActivity only for role "4". The screen's state lives in shared fields: groupState,
 * currentPosition (an index into collegeBeans), currentCollegeCode, and the one-shot selectSchool
 * flag, which stops text set by the code from starting a search.
 */
package com.dortaro.se.module.login.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.Gson;
import com.dortaro.se.MainActivity;
import com.dortaro.se.MyApplication;
import com.dortaro.se.R;
import com.dortaro.se.base.AppConfig;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.common.activity.CommonWebViewActivity;
import com.dortaro.se.img.PicManager;
import com.dortaro.se.module.login.adapter.SchoolAdapter;
import com.dortaro.se.module.login.model.CollegeBean;
import com.dortaro.se.module.login.model.LoginBean;
import com.dortaro.se.module.register.RegisterActivity;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.AccountHelper;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.Logger;
import com.dortaro.se.utils.UIHelper;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import okhttp3.Call;

public class LoginActivity extends BaseActivity {
    private TextView tv_school, tv_person, tv_commint, tv_register, tv_forget, tv_getvercode, tv_schoolLine, tv_user_order,tv_pri;
    private TextView tv_group;
    private EditText et_pwd, et_name, et_pop_school;
    private View v_top;
    private ImageView iv_pwd_state;
    private String titleSelectColor = "#232323";
    private String titleUnSelectColor = "#999999";
    /**
     * Index into collegeBeans of the picked school; -1 means nothing is picked from the current
     * result list. A list click sets it and each search response resets it.
     */
    private int currentPosition = -1;
    /**
     * True for group (school) login and false for personal phone login; only selectGroup assigns
     * it.
     */
    private boolean groupState = true;
    private boolean pwdState = false;
    private Handler handler = new Handler() {

    };
    private CustomPopWindow mcustomPopWindow;
    private ListView popSchoolList;
    private CollegeBean[] collegeBeans;
    /**
     * College code sent with the login. Personal mode forces "1", and a list pick clears it so
     * SendRequest derives it from currentPosition instead.
     */
    private String currentCollegeCode = "";
    private boolean isFirst = true;
    private LoginBean mbean;
    private boolean isfromLogout;
    private LinearLayout home;
    private ListView lv_shcool_parent;
    /**
     * One-shot flag: when true, the next text change in et_pop_school only clears it instead of
     * searching, so setText calls made by the code do not send a college request.
     */
    private boolean selectSchool = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initEmptyHead();
        isfromLogout = getIntent().getBooleanExtra("logout", false);
        tv_commint = findViewById(R.id.tv_commint);
        home = findViewById(R.id.home);
        et_pwd = findViewById(R.id.et_pwd);
        et_name = findViewById(R.id.et_name);
        tv_school = findViewById(R.id.tv_school);
        tv_group = findViewById(R.id.tv_group);
        tv_person = findViewById(R.id.tv_person);
        tv_schoolLine = findViewById(R.id.tv_schoolLine);
        tv_user_order = findViewById(R.id.tv_user_order);
        tv_register = findViewById(R.id.tv_register);
        iv_pwd_state = findViewById(R.id.iv_pwd_state);
        tv_forget = findViewById(R.id.tv_forget);
        tv_pri = findViewById(R.id.tv_pri);
        tv_getvercode = findViewById(R.id.tv_getvercode);
        lv_shcool_parent = findViewById(R.id.lv_shcool_parent);
        v_top = findViewById(R.id.v_top);
        // Must run before the logout prefill below, because it creates et_pop_school and the popup
        // that showPopSchoolView needs.
        initShowPopListView();
        tv_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cursors stay hidden while the picker is up; the touch listeners below turn them
                // back on with the next ACTION_DOWN.
                et_name.setCursorVisible(false);
                et_pwd.setCursorVisible(false);
                // Opens the picker with no result list; results appear once the user types into
                // the search box.
                showPopSchoolView(null);
            }
        });
        et_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    et_name.setCursorVisible(true);
                }
                // Returning false leaves the touch unconsumed, so the EditText still handles focus
                // and text selection itself.
                return false;
            }
        });
        et_pwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    et_pwd.setCursorVisible(true);
                }
                return false;
            }
        });

        tv_pri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, CommonWebViewActivity.class);
                intent.putExtra("url", "https://portal.example//?#/privacy");
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
            }
        });
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Recomputes the login button background from both fields on every edit of either
                // one.
                dealBtnCollor();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                dealBtnCollor();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.showToast("请联系授课教师");
            }
        });
        tv_user_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, CommonWebViewActivity.class);
                intent.putExtra("url", "https://portal.example//?#/agreement");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        });
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(RegisterActivity.class);
            }
        });
        // Starts with the password masked; each icon tap flips pwdState and reapplies it.
        setPwdPic(pwdState);
        iv_pwd_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pwdState = !pwdState;
                setPwdPic(pwdState);
            }
        });
        // Asks for the runtime permissions at start-up; the outcome is routed to the methods
        // annotated with request code 100.
        setPerMisson();
        // Group mode is the default, matching the bold tv_group set just below.
        selectGroup(true);
        tv_group.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching mode wipes both fields so credentials typed for one mode are not sent
                // in the other.
                et_name.setText("");
                et_pwd.setText("");
                et_name.setHint("手机号/学号");
                tv_school.setVisibility(View.VISIBLE);
                tv_schoolLine.setVisibility(View.VISIBLE);
                tv_group.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_person.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                selectGroup(true);
            }
        });
        tv_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_name.setText("");
                et_pwd.setText("");
                et_name.setHint("手机号");
                // Personal mode hides the school row because SendRequest sends college code "1"
                // for it.
                tv_school.setVisibility(View.GONE);
                tv_schoolLine.setVisibility(View.GONE);
                tv_group.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_person.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                selectGroup(false);
            }
        });
        // Prefills only when launched with the "logout" extra and a cached user exists. An account
        // whose college is "1" was a personal login, so it gets no prefill. currentPosition stays
        // -1 here, which lets SendRequest's logout branch send the cached college code unchanged.
        if (isfromLogout && AccountHelper.getUser() != null) {
            currentCollegeCode = AccountHelper.getUser().getCollegeId();
            if (currentCollegeCode != null && !currentCollegeCode.equals("1")) {
                // Set before et_pop_school.setText so that this setText consumes the flag instead
                // of starting a college search.
                selectSchool = true;
                et_pop_school.setText("" + AccountHelper.getUser().getCollegeDisplayName());
                et_name.setText("" + AccountHelper.getUser().getLocalname());
                tv_school.setText(AccountHelper.getUser().getCollegeDisplayName());
                tv_school.setTextColor(Color.parseColor("#000000"));
                et_pwd.setText(AccountHelper.getUser().getLocalpwd());
            }
        }
        tv_commint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = et_name.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();

                // Both values are trimmed first, so input made only of spaces also counts as
                // empty.
                if (UIHelper.isNullForString(name) || UIHelper.isNullForString(pwd)) {
                    UIHelper.showToast("用户名密码不能为空");
                    return;
                }

                SendRequest(name, pwd, false);
            }
        });
    }

    public void SendRequest(String name, String pwd, boolean isMemary) {
        // The progress dialog opens before validation, so every early return below must close it.
        showProgressDialog();
        // After logout, validation runs only if the code is empty, a new school was picked, or
        // personal mode is on. For example, a prefilled college "12" with no new pick in group
        // mode skips the whole block and logs in with "12".
        if (isfromLogout) {
            if (UIHelper.isNullForString(currentCollegeCode) || currentPosition != -1 || !groupState) {
                // Group mode with no pick from the list and no cached code cannot log in.
                if (groupState && currentPosition == -1) {
                    closeProgressDialog();
                    UIHelper.showToast("请选择学校");
                    return;
                }

                // Turns the picked list index into the college id the server expects.
                if (groupState && currentPosition != -1) {
                    currentCollegeCode = collegeBeans[currentPosition].getCollegeId();
                }
                if (!groupState) {
                    currentCollegeCode = "1";
                }
                // Accepts an optional +86 or (+86) prefix followed by 11 digits starting 13–18
                // with any third digit, or 191, 198, 199. For example "+8613812345678" passes and
                // "12345678901" fails.
                if (!groupState && !name.matches("^((\\+?86)|(\\(\\+86\\)))?(13[0123456789][0-9]{8}|14[0123456789][0-9]{8}|15[0123456789][0-9]{8}|16[0123456789][0-9]{8}|17[0123456789][0-9]{8}|18[0123456789][0-9]{8}|19[189][0-9]{8})$")) {
                    closeProgressDialog();
                    UIHelper.showToast("手机号格式不正确");
                    return;
                }
            }

        } else {
            // Outside the logout flow, group mode always needs a school picked from the latest
            // search results.
            if (groupState && currentPosition == -1) {
                closeProgressDialog();
                UIHelper.showToast("请选择学校");
                return;
            }

            // currentPosition indexes the array from the latest search, which that search also
            // reset to -1.
            if (groupState && currentPosition != -1) {
                currentCollegeCode = collegeBeans[currentPosition].getCollegeId();
            }
            if (!groupState) {
                currentCollegeCode = "1";
            }
            if (!groupState && !name.matches("^((\\+?86)|(\\(\\+86\\)))?(13[0123456789][0-9]{8}|14[0123456789][0-9]{8}|15[0123456789][0-9]{8}|16[0123456789][0-9]{8}|17[0123456789][0-9]{8}|18[0123456789][0-9]{8}|19[189][0-9]{8})$")) {
                closeProgressDialog();
                UIHelper.showToast("手机号格式不正确");
                return;
            }
        }


        NeuNetworkRequest.getThis().getLogin(name, pwd, currentCollegeCode, new MyHttpResponseHandler() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);

                closeProgressDialog();
                // Stored before the response is parsed, so it changes even when parsing fails.
                AppConfig.COLLEGE_Code = currentCollegeCode;
                mbean = CacheManager.parserObjectByJson(response, LoginBean.class);
                if (mbean != null) {
                    // Keeps the typed credentials in the cached user so the logout prefill in
                    // onCreate can restore them.
                    mbean.setLocalname("" + name);
                    mbean.setLocalpwd("" + pwd);
                    boolean saved = AccountHelper.updateUserCache(mbean);
                    if (!saved) {
                        UIHelper.showToast("保存失败");
                    } else {
                        // Only role "4" gets into the app; finish() drops the login screen from
                        // the back stack.
                        if ("4".equals(mbean.getRoles())) {
                            openActivity(MainActivity.class);
                            finish();
                        } else {
                            UIHelper.showToast("此账号不能在App上登录");
                        }
                    }
                } else {
                    UIHelper.showToast("请重试");
                }

            }

            @Override
            public void faill(String response) {
                super.faill(response);

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // The exception message is parsed as a JSON CommonDealBean; its message is shown
                // only when that parse succeeds, but the dialog closes either way.
                CommonDealBean commonDealBean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                if (commonDealBean != null) {
                    UIHelper.showToast("" + commonDealBean.message);
                }
                closeProgressDialog();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    public void selectGroup(Boolean isGroup) {
        // The register link shows only in personal mode; groupState is assigned last, after the
        // colours are updated.
        if (isGroup) {
            tv_group.setTextColor(Color.parseColor(titleSelectColor));
            tv_person.setTextColor(Color.parseColor(titleUnSelectColor));
            tv_register.setVisibility(View.GONE);
        } else {
            tv_register.setVisibility(View.VISIBLE);
            tv_group.setTextColor(Color.parseColor(titleUnSelectColor));
            tv_person.setTextColor(Color.parseColor(titleSelectColor));
        }
        groupState = isGroup;
    }

    public void sendSelectSchoolRequest(String schoolTitle) {
        // A fixed list "1" to "4" is sent as the first argument of every college search, together
        // with the search text.
        ArrayList<String> peoples = new ArrayList<>();
        peoples.add("1");
        peoples.add("2");
        peoples.add("3");
        peoples.add("4");
        NeuNetworkRequest.getThis().getCollege(peoples, schoolTitle, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures are only logged; the popup keeps its previous list.
                Logger.i("lr", "" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.i("lr", "" + response);
                closeProgressDialog();
                Gson gson = new Gson();
                // The picked index points into the list being replaced, so a new search clears the pick.
                currentPosition = -1;
                collegeBeans = gson.fromJson(response, CollegeBean[].class);
                // Shows the new results if there are any; an empty result reopens the picker with
                // no list.
                if (collegeBeans.length > 0) {
                    showPopSchoolView(Arrays.asList(collegeBeans));
                } else {
                    showPopSchoolView(null);
                }


            }
        });
    }

    public void setPerMisson() {
        // Request code 100 ties this request to the two annotated result methods below.
        PermissionGen.with(this)
                .addRequestCode(100)
                .permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO)
                .request();
    }

    @PermissionSuccess(requestCode = 100)
    public void requestPermissionsSuccess() {
        Logger.i("权限", "Success");
    }

    @PermissionFail(requestCode = 100)
    public void requestPermissionsFail() {
        Logger.i("权限", "Success");
    }

    public void setPwdPic(boolean isShow) {
        if (isShow) {
            // Swaps the input type between visible and masked password and loads the matching eye
            // icon; pwdState decides which pair is used.
            et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            PicManager.LoadLocalResourceImage(this, R.drawable.icon_login_pw_show, iv_pwd_state);
        } else {
            et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            PicManager.LoadLocalResourceImage(this, R.drawable.icon_login_pw_hide, iv_pwd_state);
        }
    }

    public void dealBtnCollor() {
        // The button turns grey when either trimmed field is empty and switches to the active
        // style only when both hold text.
        if (UIHelper.isNullForString(et_name.getText().toString().trim()) || UIHelper.isNullForString(et_pwd.getText().toString().trim())) {
            tv_commint.setBackgroundResource(R.drawable.shape_btn_user_login_grey);
        } else {
            tv_commint.setBackgroundResource(R.drawable.shape_btn_user_login);
        }
    }

    /**
     * 隐藏软键盘
     */
    protected void hideInput() {
        InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        // peekDecorView returns null if the window has no decor view yet, so the keyboard is
        // hidden only when a window token exists.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void initShowPopListView() {

        // Built once and reused: each showPopSchoolView call only swaps the adapter and shows this
        // same popup.
        View contentView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.pop_school_select, null);
        popSchoolList = contentView.findViewById(R.id.lv_school);
        et_pop_school = contentView.findViewById(R.id.et_pop_school);
        AutoUtils.auto(contentView);
        et_pop_school.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Consumes the one-shot flag after a setText made by the code, so a pick does not
                // trigger a new search for its own name.
                if (selectSchool) {
                    selectSchool = false;
                } else {
                    // An empty query clears the list without a request; any other edit sends a new
                    // search, so one is sent per keystroke.
                    if (UIHelper.isNullForString(editable.toString())) {
                        showPopSchoolView(null);
                    } else {
                        sendSelectSchoolRequest(editable.toString());
                    }
                }
            }
        });
        // A focusable popup with INPUT_METHOD_NEEDED lets the soft keyboard type into
        // et_pop_school inside the popup.
        mcustomPopWindow = new CustomPopWindow.PopupWindowBuilder(LoginActivity.this)
                .setFocusable(true)
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .setView(contentView)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // On dismiss, tv_school shows whatever text is in the search box, even if
                        // nothing was picked. If a search has returned since the last pick,
                        // currentPosition is -1 and SendRequest still asks for a school in group
                        // mode.
                        if (et_pop_school != null && et_pop_school.getText().toString().trim().length() > 0) {
                            tv_school.setText("" + et_pop_school.getText().toString());
                            tv_school.setTextColor(Color.parseColor("#000000"));
                        } else {
                            tv_school.setTextColor(Color.parseColor(titleUnSelectColor));
                            tv_school.setText("学校");
                        }

                    }
                })
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create();
    }

    @SuppressLint("WrongViewCast")
    public void showPopSchoolView(List lists) {
        // Does nothing until initShowPopListView has built the popup.
        if (mcustomPopWindow != null) {
            et_pop_school.setFocusable(true);
            showSoftInputFromWindow(LoginActivity.this, et_pop_school);
            // A fresh adapter is created on every call from the given list.
            popSchoolList.setAdapter(new SchoolAdapter(LoginActivity.this, lists));
            // The popup is anchored below v_top.
            mcustomPopWindow.showAsDropDown(v_top);
            // Row index i is read straight from collegeBeans, so it matches only when the adapter
            // was built from Arrays.asList(collegeBeans), as sendSelectSchoolRequest does.
            popSchoolList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    tv_school.setText("" + collegeBeans[i].getCollegeName());
                    tv_school.setTextColor(Color.parseColor("#000000"));
                    // Set before et_pop_school.setText so that setting the chosen name does not
                    // start a new search.
                    selectSchool = true;
                    et_pop_school.setText("" + collegeBeans[i].getCollegeName());
                    currentPosition = i;
                    // Clearing the code makes SendRequest derive the college id from
                    // currentPosition instead of using a stale cached one.
                    currentCollegeCode = "";

                    mcustomPopWindow.dissmiss();
                }
            });

        }

    }

    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        // Takes focus at once, then posts a second attempt 200 ms later. showSoftInput only opens
        // the keyboard for a focused view in an attached window, and the popup is shown right
        // after this call. The InputMethodManager comes from the application context, not from the
        // activity passed in.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) MyApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(editText, 0);
                }
            }

        }, 200);
    }
}

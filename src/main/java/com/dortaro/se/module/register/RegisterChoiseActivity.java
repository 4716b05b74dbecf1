/*
 * Collects the school, real name and student number for an account whose phone and password arrive
 * as intent extras. Typing in the school field looks up colleges by name and lists the matches.
 * Tapping a match stores it, fills in the field and clears the list. Submitting validates the
 * input and sends the registration; on success it posts OnBackEvent.registFinish and closes.
 */
package com.dortaro.se.module.register;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.base.CommonDealBean;
import com.dortaro.se.event.OnBackEvent;
import com.dortaro.se.module.login.adapter.SchoolAdapter;
import com.dortaro.se.module.login.model.CollegeBean;
import com.dortaro.se.net.MyHttpResponseHandler;
import com.dortaro.se.net.NeuNetworkRequest;
import com.dortaro.se.utils.CacheManager;
import com.dortaro.se.utils.UIHelper;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Call;

/**
 * Second step of registering: the school, the real name and the student number of the phone and password
 * that RegisterActivity checked.
 */
public class RegisterChoiseActivity extends BaseActivity {
    private EditText et_school, et_name, et_number;
    private ListView lv_school;
    private TextView tv_commint;
    /**
     * The latest lookup result. List row i maps to collegeBeans[i], because the adapter is built
     * from this array in order.
     */
    private CollegeBean[] collegeBeans;
    /**
     * Set only by tapping a list row, and cleared whenever the field text stops matching its name,
     * so a typed name that was never picked never counts as chosen.
     */
    private CollegeBean selectCollege;
    private String phone, pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_choise);
        // Must follow setContentView, since initTitle looks up the title views in this layout.
        initTitle("", "选择学校", "");
        phone = getIntent().getStringExtra("phone");
        pwd = getIntent().getStringExtra("pwd");
        et_school = findViewById(R.id.et_school);
        et_name = findViewById(R.id.et_name);
        et_number = findViewById(R.id.et_number);
        lv_school = findViewById(R.id.lv_school);
        tv_commint = findViewById(R.id.tv_commint);
        et_school.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filling the field from a tap also fires this watcher. The name check keeps that
                // change from clearing the choice and starting a new lookup, while any other edit
                // drops the choice and searches again.
                if (selectCollege == null || !selectCollege.getCollegeName().equals(editable.toString())) {
                    selectCollege = null;
                    sendSelectSchoolRequest(editable.toString());
                }
            }
        });
        lv_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectCollege = collegeBeans[i];
                et_school.setText(selectCollege.getCollegeName());
                // An adapter over null has zero rows, which hides the result list once a school is
                // picked.
                lv_school.setAdapter(new SchoolAdapter(RegisterChoiseActivity.this, null));
            }
        });
        tv_commint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendRegisterRequest();
            }
        });
    }

    public void sendSelectSchoolRequest(String schoolTitle) {
        // When UIHelper.isNullForString accepts the text, the list is cleared and no request is
        // sent.
        if (UIHelper.isNullForString(schoolTitle)) {
            lv_school.setAdapter(new SchoolAdapter(this, null));
            return;
        }
        // Sends four fixed type strings along with the typed name, so each text change that
        // reaches here issues its own lookup.
        NeuNetworkRequest.getThis().getCollege(new ArrayList<>(Arrays.asList("1", "2", "3", "4")), schoolTitle, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                UIHelper.showToast("" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                // The response must be a JSON array of colleges, which Gson maps directly to
                // CollegeBean[].
                collegeBeans = new Gson().fromJson(response, CollegeBean[].class);
                lv_school.setAdapter(new SchoolAdapter(RegisterChoiseActivity.this, Arrays.asList(collegeBeans)));
            }
        });
    }

    public void sendRegisterRequest() {
        String name = et_name.getText().toString().trim();
        String number = et_number.getText().toString().trim();
        // The school is checked first, so a missing school is reported even when the name fields
        // are also empty.
        if (selectCollege == null) {
            UIHelper.showToast("请选择学校");
            return;
        }
        if (UIHelper.isNullForString(name) || UIHelper.isNullForString(number)) {
            UIHelper.showToast("请填写完整信息");
            return;
        }
        showProgressDialog();
        // Passes the chosen school's display id and id, then the phone and password from the
        // intent, then the name and number.
        NeuNetworkRequest.getThis().getRegister(selectCollege.getCollegeDisplayId(), selectCollege.getCollegeId(), phone, pwd,
                name, number, new MyHttpResponseHandler() {
                    @Override
                    public void onResponse(String response, int id) {
                        closeProgressDialog();
                        UIHelper.showToast("注册成功");
                        // Tells listeners that registration is done before this screen finishes.
                        EventBus.getDefault().post(new OnBackEvent(OnBackEvent.registFinish));
                        finish();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeProgressDialog();
                        // Tries to read the error message as a CommonDealBean JSON body; if that
                        // yields null, the raw exception message is shown instead.
                        CommonDealBean bean = CacheManager.parserObjectByJson(e.getMessage(), CommonDealBean.class);
                        UIHelper.showToast(bean != null ? "" + bean.message : "" + e.getMessage());
                    }
                });
    }
}

/*
 * Base for fragments that build their view once. onCreateView inflates getLayoutId() and runs
 * initView and then initData only on the first call; later calls hand back the same view. The
 * BaseFragmentInterface hooks do nothing here, so subclasses override only the ones they need. The
 * progress dialog and openActivity mirror BaseActivity, with an added guard for a missing context.
 */
package com.dortaro.se.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dortaro.se.base.inter.BaseFragmentInterface;
import com.dortaro.se.dialog.CustomProgressDialog;

/**
 * Base of the home tabs: the view of getLayoutId() is built once per fragment, then initView() and
 * initData() run; a tab switch only re-attaches that view.
 */
public abstract class BaseFragment extends Fragment implements BaseFragmentInterface {
    protected View view;
    protected Context mContext;
    private CustomProgressDialog progressDialog;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // view lives as long as the fragment instance, so initView and initData are not rerun on
        // later calls, and any state kept in fields persists.
        if (view == null) {
            view = inflater.inflate(getLayoutId(), container, false);
            initView();
            initData();
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // A reused view was first detached from its old container, because adding a view that
        // already has a parent throws IllegalStateException.
        return view;
    }

    @Override
    public void loadViewLayout(int layoutId) {
    }

    @Override
    public void findViewById() {
    }

    @Override
    public void setListener() {
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    public void showProgressDialog() {
        // Returns silently when the fragment has no context, since the dialog can't be built
        // without one.
        if (getContext() == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(getContext());
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    /**
     * bundle may be null; the intent then carries no extras.
     */
    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}

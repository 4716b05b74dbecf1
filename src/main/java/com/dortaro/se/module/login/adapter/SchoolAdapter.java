/*
 * Feeds the school ListView one TextView per CollegeBean, showing its collegeName. Passing a null
 * list empties the view, because getCount then returns 0; RegisterChoiseActivity clears its
 * results this way.
 */
package com.dortaro.se.module.login.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortaro.se.module.login.model.CollegeBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * The schools found for the typed name, one name a row.
 */
public class SchoolAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<CollegeBean> mList;

    public SchoolAdapter(Context context, List<CollegeBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is cast straight to TextView, which holds because getView only ever
        // creates TextViews.
        TextView tv_name = view == null ? new TextView(mContext) : (TextView) view;
        // 24 units scaled to the screen width by AutoUtils, reapplied on every bind.
        int padding = AutoUtils.getPercentWidthSize(24);
        tv_name.setPadding(padding, padding, padding, padding);
        tv_name.setText(mList.get(i).getCollegeName());
        return tv_name;
    }
}

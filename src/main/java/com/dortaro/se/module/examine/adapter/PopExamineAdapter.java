/*
 * Feeds a ListView one TextView per string, showing each value inside the fixed 第…次作答 wording. A
 * null list shows no rows, because getCount returns 0.
 */
package com.dortaro.se.module.examine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * The attempts of a finished test, one row each ("第N次作答").
 */
public class PopExamineAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> list;

    public PopExamineAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is cast straight to TextView, which holds because this adapter never
        // creates any other kind of row.
        TextView textView = view == null ? new TextView(context) : (TextView) view;
        // 20 units scaled to the screen width by AutoUtils. Padding is set on every bind, since a
        // newly made TextView starts without it.
        int padding = AutoUtils.getPercentWidthSize(20);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText("第" + list.get(i) + "次作答");
        return textView;
    }
}

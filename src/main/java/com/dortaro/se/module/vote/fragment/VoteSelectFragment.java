/*
 * Builds one question's page in code: a padded vertical layout with the title above a column of
 * tappable option rows. The checked state lives in the shared question object, not in the views.
 * Each tap updates that object and then rebuilds every row from it.
 */
package com.dortaro.se.module.vote.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dortaro.se.R;
import com.dortaro.se.module.vote.bean.VoteBean;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * One question of a vote. Types 1 and 2 take one option, 3 several; a tap edits the question object that
 * VoteActivity holds and marks it for upload.
 */
public class VoteSelectFragment extends Fragment {
    private VoteBean.DataDTO.ListDTO dto;
    private LinearLayout ll_options;

    public static VoteSelectFragment getInstance(VoteBean.DataDTO.ListDTO dto) {
        VoteSelectFragment fragment = new VoteSelectFragment();
        // getInstance is the only place dto is set, and onCreateView reads it, so the fragment
        // must be made through this method.
        fragment.dto = dto;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The design value is scaled to the screen width by AutoUtils.
        int padding = AutoUtils.getPercentWidthSize(30);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(getContext());
        title.setText(dto.getQuestionTitle());
        layout.addView(title);
        ll_options = new LinearLayout(getContext());
        ll_options.setOrientation(LinearLayout.VERTICAL);
        layout.addView(ll_options);
        showOptions();
        return layout;
    }

    private void showOptions() {
        // Cleared first so that a rebuild replaces the rows instead of adding a second set.
        ll_options.removeAllViews();
        for (final VoteBean.DataDTO.ListDTO.OptionListDTO option : dto.getOptionList()) {
            TextView tv = new TextView(getContext());
            // Comparing against the literal means a null isChecked reads as unchecked and does not
            // throw.
            boolean checked = "1".equals(option.getIsChecked());
            tv.setText(option.getOptionContent());
            tv.setTextColor(Color.parseColor(checked ? "#FFFFFF" : "#363636"));
            // A checked row shows white text on the select shape; an unchecked row shows dark text
            // on the unselect shape.
            tv.setBackgroundResource(checked ? R.drawable.shape_question_select : R.drawable.shape_question_unselect);
            int padding = AutoUtils.getPercentWidthSize(24);
            tv.setPadding(padding, padding, padding, padding);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(option);
                }
            });
            ll_options.addView(tv);
        }
    }

    private void select(VoteBean.DataDTO.ListDTO.OptionListDTO option) {
        // Multiple choice toggles only the tapped option, for example "1" becomes "0".
        if (dto.getQuestionType() == 3) {
            option.setIsChecked("1".equals(option.getIsChecked()) ? "0" : "1");
        } else {
            // Single choice compares by identity, so exactly the tapped option becomes "1", and
            // tapping an already checked option leaves it checked.
            for (VoteBean.DataDTO.ListDTO.OptionListDTO other : dto.getOptionList()) {
                other.setIsChecked(other == option ? "1" : "0");
            }
        }
        // The question is marked even when the tap changed nothing, such as re-tapping the chosen
        // single option.
        dto.setNeedUpload(true);
        showOptions();
    }
}

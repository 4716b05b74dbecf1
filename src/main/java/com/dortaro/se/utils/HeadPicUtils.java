package com.dortaro.se.utils;

import com.dortaro.se.R;

/**
 * Default head picture by role: 3 teacher, 4 student.
 */
public class HeadPicUtils {
    public static int getResource(int roles) {
        return roles == 3 ? R.drawable.icon_head_teacher : R.drawable.icon_head_student;
    }
}

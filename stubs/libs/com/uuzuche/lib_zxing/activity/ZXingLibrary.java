/* Stand-in for lib_zxing's ZXingLibrary, which no registry serves; the typed-code scanner needs no set-up. */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {
    public static void initDisplayOpinion(Context context) {
    }
}

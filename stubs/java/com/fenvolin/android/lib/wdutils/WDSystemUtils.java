// Stand-in for the wdutils library's system helpers.
package com.fenvolin.android.lib.wdutils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class WDSystemUtils {

    public static void hideInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}

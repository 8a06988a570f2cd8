// Stand-in for the design library's text dialog: its Builder is a plain AlertDialog builder.
package com.fenvolin.lib.design.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class TextAlertDialog {

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}

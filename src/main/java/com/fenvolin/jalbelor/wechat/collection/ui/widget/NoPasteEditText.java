/*
 * A text field whose context menu ignores paste and paste-as-plain-text; other menu items work as
 * in EditText.
 */
package com.fenvolin.jalbelor.wechat.collection.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class NoPasteEditText extends EditText {

    public NoPasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            // false reports the item as unhandled, leaving the text as it was.
            return false;
        }
        return super.onTextContextMenuItem(id);
    }
}

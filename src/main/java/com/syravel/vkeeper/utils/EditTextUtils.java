package com.syravel.vkeeper.utils;

import android.widget.EditText;

public class EditTextUtils {

    /**
     * The field's text without leading and trailing blanks.
     */
    public static String getTextTrim(EditText editText) {
        return editText.getText().toString().trim();
    }
}

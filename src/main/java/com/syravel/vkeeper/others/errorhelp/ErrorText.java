package com.syravel.vkeeper.others.errorhelp;

/**
 * One record of the error and help files in assets: a code and its text.
 */
public class ErrorText {
    private String code;
    private String text;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

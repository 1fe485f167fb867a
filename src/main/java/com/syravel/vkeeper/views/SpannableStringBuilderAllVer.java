package com.syravel.vkeeper.views;

import android.text.SpannableStringBuilder;

/**
 * 重写SpannableStringBuilder类，使其支持全平台
 */
public class SpannableStringBuilderAllVer extends SpannableStringBuilder {
    /**
     * Create a new SpannableStringBuilder containing a copy of the
     * specified text, including its spans if any.
     */
    public SpannableStringBuilderAllVer(CharSequence text) {
        // Text must not be null, or length() throws.
        this(text, 0, text.length());
    }

    /**
     * Create a new SpannableStringBuilder containing a copy of the
     * specified slice of the specified text, including its spans if any.
     */
    public SpannableStringBuilderAllVer(CharSequence text, int start, int end) {
        super(text, start, end);
    }

    /**
     * Starts with empty text.
     */
    public SpannableStringBuilderAllVer() {
        super("");
    }

    @Override
    public SpannableStringBuilderAllVer append(CharSequence text) {
        // Appending null is ignored instead of throwing.
        if (text == null) {
            return this;
        } else {
            int length = length();
            // Replacing the empty range at the end inserts the text there. The cast holds because
            // replace returns this builder.
            return (SpannableStringBuilderAllVer) replace(length, length, text, 0, text.length());
        }
    }

    /**
     * 重写 append 方法
     *
     * @param text  显示文本
     * @param what  设置样式
     * @param flags 设置flags
     * @return SpannableStringBuilderAllVer
     */
    @Override
    public SpannableStringBuilderAllVer append(CharSequence text, Object what, int flags) {
        if (text == null) {
            return this;
        } else {
            // Start is taken before appending, so the span covers only the new text. For example,
            // length 5 plus "abc" spans 5 to 8.
            int start = length();
            this.append(text);
            setSpan(what, start, length(), flags);

            return this;
        }
    }
}

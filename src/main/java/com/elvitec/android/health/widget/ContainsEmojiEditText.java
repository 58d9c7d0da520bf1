/*
 * An EditText whose single input filter rejects any inserted text that contains a surrogate or an
 * other-symbol character; each of the three constructors installs it through init.
 */
package com.elvitec.android.health.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 不能输入表情符号的输入框
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context) {
        super(context);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // setFilters replaces the whole filter array, including any length filter set from an XML
        // maxLength attribute.
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        // One matching character rejects the whole insertion; pasting two letters
                        // plus an emoji, which is a surrogate pair, inserts nothing.
                        return "";
                    }
                }
                // Returning null keeps the source text as typed.
                return null;
            }
        }});
    }
}

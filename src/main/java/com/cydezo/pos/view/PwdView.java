/*
 * EditText that shows each character as an asterisk and keeps the real typed characters in a
 * buffer read via getBuffer. onTextChanged records the new character, then rewrites the text as
 * stars; that rewrite re-enters onTextChanged, which the star checks and stored length turn into a
 * no-op.
 */
package com.cydezo.pos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PwdView extends EditText {

    private StringBuffer buffer;
    private String Value;

    public PwdView(Context context) {
        super(context);
    }

    public PwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PwdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public StringBuffer getBuffer() {
        return buffer;
    }
    public void Clear() {
        buffer = new StringBuffer();
    }
    /**
     * Visible length after the last masking.
     */
    int length = 0;
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Value = s.toString();
        if (buffer == null) {
            buffer = new StringBuffer();
        }
        // Typing "5" then "7" gives "5", then "*7" with before 0; only the last character is
        // recorded, so the buffer becomes "57".
        if (before == 0 && Value.length() > 0) {
            if(Value.length()==1&&!Value.equals("*"))
            {
                buffer.append(s.toString());
            }else
                if(Value.length()>1&&!Value.substring(Value.length()-1,Value.length()).equals("*"))
            {
                buffer.append(Value.substring(Value.length() - 1, Value.length()));
            }
        }
        if (Value.length() >= 0&&Value.length()!=length) {
            length = Value.length();
            // Deleting from "**" gives "*" with before 1; buffer "57" is longer, so it drops to
            // "5".
            if (before == 1 && buffer.toString().length() > Value.length()) {
                buffer.delete(buffer.length() - 1, buffer.length());
            }
            // The re-entrant call sees an unchanged length and skips this block.
            setText(getStar(Value.length()));
            this.setSelection(Value.length());
        }
    }

    private static String getStar(int length) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            buffer.append("*");
        }
        return buffer.toString();
    }
}

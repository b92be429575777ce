// Stand-in for GridPasswordView (com.jungly:gridpasswordview, not served by the registry): a
// masked numeric field of a fixed length (6) that reports each change and the filled-in code.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class GridPasswordView extends AppCompatEditText {
    public static final int DEFAULT_LENGTH = 6;

    public interface OnPasswordChangedListener {
        /**
         * Defaults here let a listener override just one callback; in the real library both
         * methods are abstract.
         */
        default void onTextChanged(String psw) {
        }

        default void onInputFinish(String psw) {
        }
    }

    /**
     * Fixed at six here, and attributes are never read; the real view takes its length from the
     * gpvPasswordLength attribute.
     */
    private final int passwordLength = DEFAULT_LENGTH;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(passwordLength)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) {
                    return;
                }
                String psw = s.toString();
                listener.onTextChanged(psw);
                if (psw.length() == passwordLength) {
                    listener.onInputFinish(psw);
                }
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public void setPassword(String password) {
        setText(password);
        if (getText() != null) {
            setSelection(getText().length());
        }
    }

    public String getPassWord() {
        return getText() == null ? "" : getText().toString();
    }

    public void clearPassword() {
        setText("");
    }
}

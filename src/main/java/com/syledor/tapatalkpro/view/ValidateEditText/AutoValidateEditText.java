/*
 * Checks its own text with TextValidator and reports each result. init, run by every constructor,
 * adds a text watcher and a focus listener. After each edit the text is checked with realTime true
 * when checkInEditing is on; otherwise the stored result silently returns to NAN. Losing focus
 * always runs a check with realTime false. Every check goes through the two-argument setResult,
 * which stores the result and then notifies both callbacks.
 */
package com.syledor.tapatalkpro.view.ValidateEditText;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * An edit field that checks its own text (TextValidator) as the user types, when
 * setCheckInEditing is on, and when it loses focus, and reports each result to its callback.
 */
public class AutoValidateEditText extends AppCompatAutoCompleteTextView {

    /** Told each result; realTime is true while typing, false when the field is left. */
    public interface ValidationCallback {
        void onValidated(AutoValidateEditText editText, TextValidator.Result result, boolean realTime);
    }

    /**
     * Receives the same results as ValidationCallback. needFinished is the inverse of realTime, so
     * it is true for the check made when focus leaves.
     */
    public interface Callback {
        void onValidationResult(AutoValidateEditText editText, TextValidator.Result result, boolean needFinished);
    }

    /**
     * Email is the check used until setValidatorType changes it.
     */
    TextValidator.Type validatorType = TextValidator.Type.EMAIL;
    TextValidator.Result result = TextValidator.Result.NAN;
    boolean checkInEditing;
    ValidationCallback validationCallback;
    Callback callback;

    public AutoValidateEditText(Context context) {
        super(context);
        init();
    }

    public AutoValidateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoValidateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (checkInEditing) {
                    validate(true);
                } else {
                    // Without live checks, an edit only clears the old result, so getResult never
                    // reports a verdict for text that was not checked. No callback is told.
                    result = TextValidator.Result.NAN;
                }
            }
        });
        // A view keeps a single focus listener. A later setOnFocusChangeListener call on this
        // field replaces this one, and leaving the field then no longer runs the check.
        super.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    validate(false);
                }
            }
        });
    }

    /** Runs the local check now and reports it. */
    public TextValidator.Result validate(boolean realTime) {
        // A null Editable is checked as an empty string, which TextValidator reports as EMPTY. The
        // value returned is the one setResult has just stored.
        setResult(TextValidator.validate(validatorType, getText() == null ? "" : getText().toString()), realTime);
        return result;
    }

    public TextValidator.Result triggerValidation(boolean realTime) {
        return validate(realTime);
    }

    public void setValidatorType(TextValidator.Type type) {
        this.validatorType = type;
    }

    public TextValidator.Type getValidatorType() {
        return validatorType;
    }

    public void setCheckInEditing(boolean checkInEditing) {
        this.checkInEditing = checkInEditing;
    }

    public void setCallback(ValidationCallback callback) {
        this.validationCallback = callback;
    }

    /**
     * Because setCallback is overloaded, a bare null argument needs a cast to pick one version.
     * Each version replaces only its own callback.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public TextValidator.Result getResult() {
        return result;
    }

    /** Sets the result (also from a server check) without telling the callback. */
    public void setResult(TextValidator.Result result) {
        this.result = result;
    }

    void setResult(TextValidator.Result result, boolean realTime) {
        // The result is stored before either callback runs, so a callback that calls getResult
        // sees the new value.
        this.result = result;
        if (validationCallback != null) {
            validationCallback.onValidated(this, result, realTime);
        }
        if (callback != null) {
            callback.onValidationResult(this, result, !realTime);
        }
    }
}

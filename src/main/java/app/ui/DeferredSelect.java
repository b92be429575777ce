package app.ui;

import android.widget.MultiAutoCompleteTextView;

import com.tokenautocomplete.TokenCompleteTextView;

/**
 * Adds a token to a completion view when run, unless the token is null or is
 * already present while duplicates are not allowed, then moves the cursor to
 * the end of the text if the view has focus.
 */
public class DeferredSelect implements  Runnable {

    public final TokenCompleteTextView view;
    public final Object token;
    public final CharSequence text;

    public DeferredSelect(TokenCompleteTextView view, Object token, CharSequence text){
        this.view = view;
        this.token = token;
        this.text = text;
    }

    @Override
    public void run() {

        // A null token is dropped without touching the view.
        if(token == null) return;

        if(view.allowsDuplicates() || !view.getObjects().contains(token)) {
            view.insertToken(token, text);

            // The cursor only moves for a focused view, so adds made while unfocused leave the
            // selection alone.
            if (view.getText() != null && view.isFocused()) {
                MultiAutoCompleteTextView textView = view;
                textView.setSelection(textView.getText().length());
            }
        }
    }
}

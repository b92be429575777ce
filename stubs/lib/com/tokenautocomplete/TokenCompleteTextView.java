// Stand-in for TokenAutoComplete's TokenCompleteTextView (com.splitwise:tokenautocomplete, not
// served by the registry): an auto-complete field that turns each completed entry into a token
// drawn by a view (getViewForObject), keeps the list of token objects, and reports adds and
// removals. It uses the library parts in the tree: app.tokenview (CharTokenizer, ViewSpan,
// TokenInputFilter) and app.ui.DeferredSelect.
package com.tokenautocomplete;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.tokenview.CharTokenizer;
import app.tokenview.TokenInputFilter;
import app.tokenview.ViewSpan;
import app.ui.DeferredSelect;

public abstract class TokenCompleteTextView<T> extends MultiAutoCompleteTextView {

    /** Told when a token is added or removed; both callbacks are optional. */
    public interface TokenListener<T> {
        default void onTokenAdded(T token) {
        }

        default void onTokenRemoved(T token) {
        }
    }

    private final List<T> objects = new ArrayList<>();
    private final List<TokenSpan> removing = new ArrayList<>();
    private char[] splitChar = {',', ';'};
    private CharSequence prefix = "";
    private int tokenLimit = -1;
    private boolean allowDuplicates = true;
    private TokenListener<T> listener;
    private T selectedObject;

    public TokenCompleteTextView(Context context) {
        this(context, null);
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTokenizer(new CharTokenizer(splitChar));
        setFilters(new InputFilter[] {new TokenInputFilter(this)});
        addTextChangedListener(new RemovalWatcher());
    }

    /** The view that draws one token. */
    protected abstract View getViewForObject(T object);

    /** The text a token stands for in the field. */
    protected CharSequence tokenToString(T object) {
        return String.valueOf(object);
    }

    /** The object for typed text that matched nothing, or null to drop it. */
    protected abstract T defaultObject(String completionText);

    public List<T> getObjects() {
        return Collections.unmodifiableList(objects);
    }

    public int getTokenLimit() {
        return tokenLimit;
    }

    public void setTokenLimit(int tokenLimit) {
        this.tokenLimit = tokenLimit;
    }

    public CharSequence getPrefix() {
        return prefix;
    }

    public void setPrefix(CharSequence prefix) {
        CharSequence old = this.prefix;
        this.prefix = "";
        Editable text = getText();
        if (text != null && old.length() > 0 && text.length() >= old.length()) {
            text.delete(0, old.length());
        }
        if (text != null) {
            text.insert(0, prefix);
        }
        this.prefix = prefix;
    }

    public boolean allowsDuplicates() {
        return allowDuplicates;
    }

    public void allowDuplicates(boolean allow) {
        allowDuplicates = allow;
    }

    public void setSplitChar(char[] splitChar) {
        this.splitChar = splitChar.clone();
        setTokenizer(new CharTokenizer(this.splitChar));
    }

    public boolean isSplitChar(char c) {
        for (char s : splitChar) {
            if (s == c) {
                return true;
            }
        }
        return false;
    }

    public void setTokenListener(TokenListener<T> listener) {
        this.listener = listener;
    }

    /** Adds a token once the view is ready (see DeferredSelect). */
    public void addObject(T object) {
        addObject(object, "");
    }

    public void addObject(T object, CharSequence sourceText) {
        post(new DeferredSelect(this, object, sourceText));
    }

    public void removeObject(T object) {
        Editable text = getText();
        if (text == null) {
            return;
        }
        for (TokenSpan span : text.getSpans(0, text.length(), TokenSpan.class)) {
            if (span.token.equals(object)) {
                text.delete(text.getSpanStart(span), text.getSpanEnd(span));
            }
        }
    }

    /** Puts a token for object where the text being completed stands. */
    public void insertToken(T object, CharSequence sourceText) {
        Editable text = getText();
        if (object == null || text == null) {
            return;
        }
        int end = getSelectionEnd() < 0 ? text.length() : getSelectionEnd();
        int start = Math.max(prefix.length(), findTokenStart(text, end));
        CharSequence shown = sourceText == null || sourceText.length() == 0 ? tokenToString(object) : sourceText;
        String tokenText = shown + String.valueOf(splitChar[0]) + " ";
        TokenSpan span = new TokenSpan(getViewForObject(object), object, maxTokenWidth());
        text.replace(start, Math.max(start, end), tokenText);
        if (text.length() >= start + tokenText.length()) {
            text.setSpan(span, start, start + tokenText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            objects.add(object);
            if (listener != null) {
                listener.onTokenAdded(object);
            }
        }
    }

    private int findTokenStart(Editable text, int end) {
        return tokenizer == null ? end : tokenizer.findTokenStart(text, end);
    }

    private int maxTokenWidth() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        return w > 0 ? w : Integer.MAX_VALUE / 2;
    }

    private Tokenizer tokenizer;

    @Override
    public void setTokenizer(Tokenizer t) {
        super.setTokenizer(t);
        tokenizer = t;
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        @SuppressWarnings("unchecked")
        T item = (T) selectedItem;
        selectedObject = item;
        return "";
    }

    @Override
    protected void replaceText(CharSequence text) {
        T object = selectedObject;
        selectedObject = null;
        if (object != null && (allowDuplicates || !objects.contains(object))) {
            insertToken(object, "");
        }
    }

    @Override
    public void performCompletion() {
        ListAdapter adapter = getAdapter();
        Object item = null;
        // Unlike the library, which makes its best guess only when enoughToFilter holds, this stub
        // asks defaultObject for whatever text was typed, even an empty or short one, whenever no
        // list item is taken.
        if (adapter != null && isPopupShowing() && adapter.getCount() > 0) {
            int pos = getListSelection();
            item = adapter.getItem(pos == ListView.INVALID_POSITION ? 0 : pos);
        }
        @SuppressWarnings("unchecked")
        T object = item != null ? (T) item : defaultObject(currentCompletionText());
        if (object != null && (allowDuplicates || !objects.contains(object))) {
            insertToken(object, "");
        }
        dismissDropDown();
    }

    /** The text typed since the last token. */
    public String currentCompletionText() {
        Editable text = getText();
        if (text == null) {
            return "";
        }
        int end = getSelectionEnd() < 0 ? text.length() : getSelectionEnd();
        int start = Math.max(prefix.length(), findTokenStart(text, end));
        return start >= end ? "" : text.subSequence(start, end).toString().trim();
    }

    /** A token: the view of one object, drawn in place of its text. */
    public class TokenSpan extends ViewSpan {
        public final T token;

        public TokenSpan(View view, T token, int width) {
            super(view, width);
            this.token = token;
        }
    }

    private class RemovalWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            removing.clear();
            if (count > 0 && s instanceof Spanned) {
                Spanned sp = (Spanned) s;
                for (TokenSpan span : sp.getSpans(start, start + count, TokenSpan.class)) {
                    if (sp.getSpanStart(span) < start + count && sp.getSpanEnd(span) > start) {
                        removing.add(span);
                    }
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            for (TokenSpan span : new ArrayList<>(removing)) {
                int st = s.getSpanStart(span);
                int en = s.getSpanEnd(span);
                if (st >= 0 && en > st) {
                    // part of the token's text is gone: drop the rest of it too
                    s.removeSpan(span);
                    s.delete(st, en);
                } else {
                    s.removeSpan(span);
                }
                if (objects.remove(span.token) && listener != null) {
                    listener.onTokenRemoved(span.token);
                }
            }
            removing.clear();
        }
    }
}

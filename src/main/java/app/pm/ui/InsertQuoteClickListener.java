/*
 * Puts the quote prompt's header and the quoted text at the top of the composer's message input
 * when the prompt is tapped.
 */
package app.pm.ui;

import android.view.View;
import android.widget.EditText;

import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

public class InsertQuoteClickListener implements View.OnClickListener
{
    public final CreateMessageActivity activity;
    public final CreateMessageActivity.QuoteInfo header;

    public InsertQuoteClickListener(final CreateMessageActivity owner, final CreateMessageActivity.QuoteInfo header)
    {
        this.activity = owner;
        this.header = header;
    }



    @Override
    public void onClick(final View v)
    {
        final String body = activity.quoteHeaderView.getText().toString();
        final String quote = header.content;
        final String prevBody = activity.contentInput.getText().toString();
        // The flag is set and the prompt container emptied and hidden before the input text
        // changes.
        activity.quoteInserted = true;
        this.activity.quoteContainer.removeAllViews();
        this.activity.quoteContainer.setVisibility( View.GONE );

        // Header, blank line, quote, then the text already typed: header "A wrote:", quote "hi"
        // and body "ok" give "A wrote:\n\nhi\nok".
        final String newBody = body + "\n\n" + quote + "\n" + prevBody;
        activity.contentInput.setText(newBody);
        activity.contentInput.requestFocus();
        final EditText input = activity.contentInput;
        // After focusing, the cursor goes to the end of the combined text.
        input.setSelection(input.getText().toString().length());
    }
}

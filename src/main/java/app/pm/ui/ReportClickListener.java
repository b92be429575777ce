/*
 * Dialog button handler that submits a report on a private message. It reads the typed report text
 * and rejects an empty one with a toast. Otherwise it runs ReportPmAction on an IO thread, tied to
 * the activity lifecycle, and shows a success toast on the main thread when a result arrives.
 */
package app.pm.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.boiseriders.R;

import app.forum.conversation.MessageController;
import app.forum.conversation.ReportPmAction;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReportClickListener implements DialogInterface.OnClickListener
{
    /** owner instance */
    public final PrivateMessageFragment owner;
    /** input box for report message */
    public final EditText input;
    /** id sent with the report */
    public final String text;

    /**
     * constructor
     *
     * @param owner instance
     * @param input box
     * @param boxId sent with the report
     */
    public ReportClickListener(final PrivateMessageFragment owner, final EditText input, final String boxId)
    {
        this.owner = owner;
        this.input = input;
        // The constructor's boxId is kept in the field named text and passed to ReportPmAction as
        // its id.
        this.text = boxId;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        final String message = input.getText().toString();

        // TextUtils.isEmpty treats null and zero-length text as empty; whitespace-only text passes
        // and is sent.
        if(TextUtils.isEmpty(message)) {
            Toast.makeText(owner.activity, owner.activity.getString(R.string.report_message_empty),
                    Toast.LENGTH_LONG).show();
        }
        else {
           // getBytes() encodes with the platform default charset; BUFFER mode keeps every
           // emission if the subscriber falls behind.
           Observable.create(new ReportPmAction(owner.pmManager, text, message.getBytes()), Emitter.BackpressureMode.BUFFER)
                .compose(owner.activity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Subscriber() {
                        @Override
                        public void onNext(final Object o) {
                            // Each item must be an ActionResult or the cast throws; the success
                            // toast is shown for any such item.
                            final MessageController.ActionResult result = (MessageController.ActionResult) o;
                            final Activity activity = owner.activity;
                            Toast.makeText(activity, activity.getString(R.string.report_successful),
                                    Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onCompleted() {
                        }

                        // Errors end the stream with no message shown.
                        @Override
                        public void onError(final Throwable e) {
                        }
                    });
        }
    }
}

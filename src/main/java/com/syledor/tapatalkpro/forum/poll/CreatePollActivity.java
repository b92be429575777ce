/*
 * Collects a poll's subject, option texts and run length, and keeps them in the "poll_draft"
 * shared preferences rather than returning them in the result Intent. onCreate gets the forum
 * status (loading it off the main thread when only the forum is known), then setupViews wires the
 * screen, adds two blank option rows and either restores a stored draft or offers it. The options
 * list mirrors the rows in optionsContainer by index, and each row's text watcher writes its text
 * into the matching slot. Save validates and stores the draft with submit=true before RESULT_OK,
 * while back and up both go through confirmDiscard.
 */
package com.syledor.tapatalkpro.forum.poll;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.boiseriders.R;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.util.TkRxException;

import app.util.ForumUtils;
import app.core.ColorUtils;
import app.core.StringUtils;
import app.core.ThemeConfig;
import app.core.ToastUtils;
import app.base.BaseActivity2;
import app.forum.ui.feature.poll.AddOptionClickListener;
import app.forum.ui.feature.poll.CancelDeleteClickListener;
import app.forum.ui.feature.poll.DeleteOptionClickListener;
import app.forum.ui.feature.poll.DiscardDraftClickListener;
import app.forum.ui.feature.poll.PollDraftStore;
import app.forum.ui.feature.poll.PollLengthClickListener;
import app.forum.ui.feature.poll.SubjectChangedAction;
import app.forum.ui.feature.poll.UseDraftClickListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CreatePollActivity extends BaseActivity2 {
    /**
     * Set to this in onCreate and used as the Context for dialogs, toasts and themed drawables; it
     * is null until then.
     */
    public CreatePollActivity activityInstance;
    public EditText pollSubject;
    public LinearLayout optionsContainer;
    /**
     * Kept in the same order as the option rows in optionsContainer: entry i holds the live text
     * of child i.
     */
    public List<String> options = new ArrayList<>();
    public View addOptionButton, runPollForButton;
    public TextView pollTip, pollTimeView;
    public String[] expirationTimes;
    /**
     * -1 means no run length has been chosen yet, and save refuses it; restoreDraft treats 0 and
     * positive values as distinct choices.
     */
    public int timeLength = -1, selectedTimeIndex;
    /**
     * Created in setupViews, only after pollSubject is set, so saveDraft's null check on
     * pollSubject also covers this field.
     */
    public PollDraftStore draftStore;

    public static void callSetupViews(CreatePollActivity activity) {
        activity.setupViews();
    }

    public static void callRestoreDraft(CreatePollActivity activity) {
        activity.restoreDraft();
    }

    /**
     * Exposes the forumStatus field inherited from BaseActivity2, which may still be null while
     * the status is loading.
     */
    public static ForumStatus getForumStatus(CreatePollActivity activity) {
        return activity.forumStatus;
    }

    public static void startCreatePoll(Activity activity, Integer forumIdLocal, int requestCode) {
        Intent intent = new Intent(activity, CreatePollActivity.class);
        // The local forum id travels as an extra; the caller gets this activity's result code back
        // under the given requestCode.
        intent.putExtra("melvodex_forum_id", forumIdLocal);
        // Start the new Activity and wait for the returned result.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void callSaveDraft(CreatePollActivity createPollActivity, boolean submit) {
        createPollActivity.saveDraft(submit);
    }

    // Stores the poll in the "poll_draft" preferences when it has a subject or options.
    public final void saveDraft(boolean submit) {
        EditText pollSubject = this.pollSubject;
        // pollSubject stays null until setupViews runs, for example while the forum status is
        // still loading, so nothing is saved then.
        if (pollSubject != null) {
            PollDraftStore draftStore = this.draftStore;
            String subject = pollSubject.getText().toString();
            List<String> options = this.options;
            int timeLength = this.timeLength;
            // The test is on the option list as a whole, not on each option's text.
            if (!StringUtils.isEmpty(subject) || !ForumUtils.isEmpty(options)) {
                // Keys are flat: item_size gives the count and
                // item_0..item_(n-1) hold the texts, so three options write item_0, item_1 and
                // item_2. Stale item_N keys beyond the new size are not removed, so readers must
                // stop at item_size.
                SharedPreferences.Editor editor = draftStore.context.getSharedPreferences("poll_draft", Context.MODE_PRIVATE).edit();
                editor.putInt("forumId", draftStore.forumId);
                // true when saved from the Save menu and false from the discard dialog's
                // save-draft button; setupViews checks only whether this key exists.
                editor.putBoolean("submit", submit);
                editor.putString("subject", subject);
                editor.putInt("item_size", options.size());
                editor.putInt("time_length", timeLength);
                for (int i = 0; i < options.size(); i++) {
                    editor.putString("item_" + i, options.get(i));
                }
                // apply() writes asynchronously, so the finish() calls that follow saving do not
                // wait for the disk write.
                editor.apply();
            }
        }
    }

    @Override
    public void finish() {
        // The keyboard is hidden before the activity is torn down so it does not stay open over
        // the previous screen.
        ForumUtils.hideKeyboardFromActivity(this.activityInstance);
        super.finish();
    }

    /**
     * Asks before removing an option row; the Yes listener is handed the row view itself, not its
     * index.
     */
    public static void confirmDeleteOption(final CreatePollActivity createPollActivity, final View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(createPollActivity);
        builder.setMessage("Delete this option item?");
        builder.setPositiveButton(createPollActivity.getString(R.string.yes).toUpperCase(), new DeleteOptionClickListener(createPollActivity, view));
        builder.setNegativeButton(createPollActivity.getString(R.string.cancel).toUpperCase(), new CancelDeleteClickListener(createPollActivity));
        builder.create().show();
    }

    public final void addOption(String text) {
        // Inflated with no parent; the row gets the container's layout params only when addView
        // runs below.
        final View optionRow = LayoutInflater.from(this).inflate(R.layout.layout_poll_option_item, null);
        final EditText editText = (EditText) optionRow.findViewById(R.id.poll_option_text);
        ImageView imageView = (ImageView) optionRow.findViewById(R.id.poll_option_delete);
        // A touch anywhere on the row moves focus into its EditText, replays the action there and
        // puts the cursor at the end; when the field is GONE the touch is not consumed.
        optionRow.setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("ResultOfMethodCallIgnored")
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (editText.getVisibility() == View.GONE) {
                    return false;
                } else {
                    editText.setFocusable(true);
                    editText.requestFocus();
                    // The copied event must be recycled after dispatch, because obtain() takes it
                    // from a shared pool.
                    MotionEvent obtain = MotionEvent.obtain(0, 0, motionEvent.getAction(), editText.getX(), editText.getY(), 0);
                    editText.dispatchTouchEvent(obtain);
                    editText.setSelection(editText.getEditableText().length());
                    obtain.recycle();
                    return true;
                }
            }
        });
        imageView.setImageDrawable(ColorUtils.getThemedDrawable(CreatePollActivity.this.activityInstance, R.drawable.more_action_icon, R.drawable.more_action_icon_dark));
        // Visibility is decided once, from the count before this row: the first two rows (size 0
        // and 1) get no delete icon, while a third row (size 2) gets one.
        if (options.size() < 2) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    confirmDeleteOption(CreatePollActivity.this, optionRow);
                }
            });
        }
        editText.setText(text);
        // Numbered from the current count, so a third row shows option number 3 as its hint.
        editText.setHint(getString(R.string.option_num, new Object[]{Integer.valueOf(options.size() + 1)}));
        RxTextView.textChanges(editText).subscribe(new Action1<CharSequence>() {
            public void call(CharSequence charSequence) {
                // The index is looked up on every change because rows before it may be deleted.
                // RxTextView emits the current text at once on subscribe, while the row is not yet
                // added, so indexOfChild returns -1 and that first value is skipped.
                int indexOfChild = optionsContainer.indexOfChild(optionRow);
                if (indexOfChild >= 0) {
                    options.set(indexOfChild, charSequence.toString());
                }
            }

        });
        // Inserting at options.size(), then appending to the list, keeps the container children
        // and the list aligned by index.
        optionsContainer.addView(optionRow, options.size());
        options.add(text);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.requestFocusFromTouch();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.newpoll);
        this.activityInstance = this;
        setToolbar(findViewById(R.id.toolbar));
        // Three paths: load the status when only the forum is known, use an existing status, or
        // cancel when neither is available.
        if (this.forumStatus == null && this.forum != null) {
            loadForumStatus(this.forum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ForumStatus>() {
                public void onCompleted() {

                }

                // Only a TkRxException shows its message and closes the screen with
                // RESULT_CANCELED.
                public void onError(Throwable th) {
                    try {
                        if (th instanceof TkRxException) {
                            Toast.makeText(CreatePollActivity.this.activityInstance, ((TkRxException) th).getMsg(), Toast.LENGTH_SHORT).show();
                            CreatePollActivity.this.setResult(RESULT_CANCELED);
                            CreatePollActivity.this.finish();
                        }
                    } catch (Exception unused) {
                    }
                }

                // setupViews reads this.forumStatus, not the emitted value, and needs it non-null
                // for getId().
                public void onNext(ForumStatus forumStatus) {
                    CreatePollActivity.this.setupViews();
                }
            });
        } else if (this.forumStatus != null) {
            // The forum is derived from the status so both fields are set before setupViews.
            this.forum = this.forumStatus.melvodexForum;
            setupViews();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is the id onOptionsItemSelected treats as Save.
        final MenuItem add = menu.add(0, 0, 0, getString(R.string.dlg_save_button));
        TextView textView = new TextView(this.activityInstance);
        textView.setText(getString(R.string.dlg_save_button));
        textView.setTextColor(ThemeConfig.Holder.INSTANCE.getTextColor(this));
        textView.setTextSize(18.0f);
        textView.setPadding(50, 0, 50, 0);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // With an action view set, taps on the view do not reach onOptionsItemSelected by
        // themselves, so the click is forwarded by hand.
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CreatePollActivity.this.onOptionsItemSelected(add);
            }
        });
        add.setActionView(textView);
        add.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key code 4 is KEYCODE_BACK; it is consumed and routed to the discard prompt instead of
        // closing the screen.
        if (keyEvent.getKeyCode() != 4) {
            return super.onKeyDown(i, keyEvent);
        }
        confirmDiscard();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == 0) {
            // Checks run in order (subject, each option's text, at least two options, a chosen
            // length) and stop at the first failure. For example, subject "Lunch" with options
            // ["Pizza", ""] shows the empty-option toast.
            if (this.pollSubject == null || StringUtils.isEmpty(this.pollSubject.getText().toString())) {
                ToastUtils.showToast(getString(R.string.poll_subject_empty));
                return true;
            }
            for (int i = 0; i < this.options.size(); i++) {
                if (StringUtils.isEmpty((String) this.options.get(i))) {
                    ToastUtils.showToast(getString(R.string.poll_option_text_empty));
                    return true;
                }
            }
            if (this.options.size() < 2) {
                ToastUtils.showToast(getString(R.string.poll_option_min));
                return true;
            } else if (this.timeLength == -1) {
                ToastUtils.showToast(getString(R.string.poll_option_length));
                return true;
            } else {
                // No data Intent is set; the poll reaches the caller only through the "poll_draft"
                // preferences, flagged submit=true.
                callSaveDraft(this, true);
                setResult(RESULT_OK);
                finish();
            }
        } else if (itemId == 16908332) {
            confirmDiscard();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public final void setupViews() {
        this.pollSubject = findViewById(R.id.poll_subject);
        this.addOptionButton = findViewById(R.id.add_option);
        this.runPollForButton = findViewById(R.id.run_poll_for);
        this.pollTimeView = findViewById(R.id.poll_time_for);
        this.pollTip = findViewById(R.id.poll_tip);
        this.optionsContainer = findViewById(R.id.options_container);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(getString(R.string.poll));
        }
        // Requires a non-null forumStatus; the draft store is keyed to this forum's id.
        this.draftStore = new PollDraftStore(this, this.forumStatus.getId());
        this.expirationTimes = getResources().getStringArray(R.array.expiration_time);
        RxTextView.textChanges(this.pollSubject).subscribe(new SubjectChangedAction(this));
        this.pollTip.setText(String.format(getString(R.string.poll_disc), new Object[]{Integer.valueOf(this.forumStatus.getMaxPollOptions())}));
        this.addOptionButton.setOnClickListener(new AddOptionClickListener(this));
        this.runPollForButton.setOnClickListener(new PollLengthClickListener(this));
        // Every poll starts with two blank rows, the minimum that save accepts.
        for (int i = 0; i < 2; i++) {
            addOption("");
        }
        if (this.draftStore.shouldRestoreDraft()) {
            restoreDraft();
        } else if (this.draftStore.context.getSharedPreferences("poll_draft", Context.MODE_PRIVATE).contains("submit")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.darft_message));
            builder.setPositiveButton(getString(R.string.draft_confirm_dialog), new UseDraftClickListener(this));
            builder.setNegativeButton(getString(R.string.draft_not_use_dialog), new DiscardDraftClickListener(this));
            builder.create().show();
        }
    }

    /**
     * Replaces the starting rows with the stored ones. Container and list are cleared together to
     * keep their index pairing.
     */
    public final void restoreDraft() {
        this.optionsContainer.removeAllViews();
        this.options.clear();
        int id = this.forumStatus.getId();
        this.pollSubject.setText(this.draftStore.getSubject(id));
        this.pollSubject.setSelection(this.draftStore.getSubject(id).length());
        // Rows are rebuilt through addOption, so the delete-icon rule applies again by position.
        for (String option : this.draftStore.getOptions(id)) {
            addOption(option);
        }
        this.timeLength = this.draftStore.getTimeLength(id);
        // Below zero the length label is hidden; zero shows the ban-times string; a positive value
        // such as 3 is shown through time_style_day with 3.
        if (this.timeLength < 0) {
            this.pollTimeView.setVisibility(View.GONE);
        } else if (this.timeLength == 0) {
            this.pollTimeView.setVisibility(View.VISIBLE);
            this.pollTimeView.setText(getString(R.string.ban_user_ban_times));
        } else if (this.timeLength > 0) {
            this.pollTimeView.setVisibility(View.VISIBLE);
            this.pollTimeView.setText(getString(R.string.time_style_day, Integer.valueOf(this.timeLength)));
        }
    }

    public final void confirmDiscard() {
        // The subject is trimmed but option texts are not, so an option of only spaces counts as
        // content and triggers the dialog.
        boolean isEmpty = this.pollSubject == null || StringUtils.isEmpty(this.pollSubject.getText().toString().trim());
        for (String option : this.options) {
            if (!StringUtils.isEmpty(option)) {
                isEmpty = false;
            }
        }
        if (isEmpty) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.discard_poll_message));
        // Discard clears the stored draft before cancelling, so no draft is offered next time.
        builder.setPositiveButton(getString(R.string.new_post_discard), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                CreatePollActivity.this.draftStore.clear();
                CreatePollActivity.this.setResult(RESULT_CANCELED);
                CreatePollActivity.this.finish();
            }
        });
        // Cancel only closes the dialog and leaves the poll open for editing.
        builder.setNegativeButton(this.activityInstance.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        // Save draft stores the poll with submit=false, then leaves with RESULT_CANCELED.
        builder.setNeutralButton(getString(R.string.save_draft), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                CreatePollActivity.callSaveDraft(CreatePollActivity.this, false);
                CreatePollActivity.this.setResult(RESULT_CANCELED);
                CreatePollActivity.this.finish();
            }
        });
        builder.create().show();
    }
}

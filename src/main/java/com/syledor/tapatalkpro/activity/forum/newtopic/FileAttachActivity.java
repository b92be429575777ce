/*
 * Launches a preview screen for one attachment and fills it from the launching intent.
 * openPreview, and its aliases open and start, put the file's uri in the intent data and the
 * attachment bean under the "attachment" extra, then start for a result with the caller's request
 * code. onCreate reads both back into the public fields, labels the screen, and hands the open
 * button to an AttachmentViewClickListener built with this activity.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.boiseriders.R;
import com.melvodex.postlib.model.MyAttachmentBean;

import app.base.BaseActivity;
import app.forum.topic.ui.AttachmentViewClickListener;

/**
 * Preview of a file attached to a post or message: its name and type; a tap opens it in an app
 * that can show it.
 */
public class FileAttachActivity extends BaseActivity {

    /**
     * Read from the intent data in onCreate; null when the launcher set no data.
     */
    public Uri fileUri;
    public MyAttachmentBean attachment;

    public static void openPreview(Activity activity, Uri uri, MyAttachmentBean attachment, int requestCode) {
        Intent intent = new Intent(activity, FileAttachActivity.class);
        intent.setData(uri);
        intent.putExtra("attachment", attachment);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same launch as openPreview; open and start lead to the one path.
     */
    public static void open(Activity activity, Uri uri, MyAttachmentBean attachment, int requestCode) {
        openPreview(activity, uri, attachment, requestCode);
    }

    public static void start(Activity activity, Uri uri, MyAttachmentBean attachment, int requestCode) {
        openPreview(activity, uri, attachment, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_file_attach);
        fileUri = getIntent().getData();
        // The key must match the one openPreview writes. A missing extra gives null, and then the
        // name, type and title keep their layout defaults.
        attachment = (MyAttachmentBean) getIntent().getSerializableExtra("attachment");
        TextView name = findViewById(R.id.file_attach_name);
        TextView type = findViewById(R.id.file_attach_type);
        if (attachment != null) {
            name.setText(attachment.originalName);
            type.setText(attachment.mime);
            setTitle(attachment.originalName);
        }
        findViewById(R.id.file_attach_open).setOnClickListener(new AttachmentViewClickListener(this));
    }
}

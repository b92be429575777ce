/*
 * Previews one Image passed as a Serializable extra and reports the user's choice to the screen
 * that started it for a result. Both start methods build their intent through buildIntent. The
 * Fragment variant never passes a mode, so only Activity callers can get the Delete button.
 * onCreate reads the extras, loads the image with Glide and wires Delete and Done; each button
 * sets a result or not, then finishes.
 */
package com.syledor.tapatalkpro.photo_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.boiseriders.R;
import com.bumptech.glide.Glide;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import app.base.BaseActivity;

/**
 * Shows a picked image full screen before it is used. With confirm set, Done returns the image
 * ("image" extra) as the choice; in DELETE mode a Delete button returns it with "delete" set.
 */
public class PreviewImageActivity extends BaseActivity {

    /**
     * The only value; a missing mode extra means a plain preview.
     */
    public enum Mode {
        DELETE
    }

    /**
     * Read from the intent in onCreate and sent back unchanged in the result.
     */
    public Image image;

    public static void start(Activity activity, Image image, int requestCode, boolean confirm, Mode mode) {
        activity.startActivityForResult(buildIntent(activity, image, confirm, mode), requestCode);
    }

    public static void start(Fragment fragment, Image image, int requestCode, boolean confirm) {
        fragment.startActivityForResult(buildIntent(fragment.getActivity(), image, confirm, null), requestCode);
    }

    /**
     * The mode travels as its name string, which onCreate compares with Mode.DELETE.name().
     */
    private static Intent buildIntent(Activity activity, Image image, boolean confirm, Mode mode) {
        Intent intent = new Intent(activity, PreviewImageActivity.class);
        intent.putExtra("image", image);
        intent.putExtra("confirm", confirm);
        if (mode != null) {
            intent.putExtra("mode", mode.name());
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        image = (Image) getIntent().getSerializableExtra("image");
        final boolean confirm = getIntent().getBooleanExtra("confirm", false);
        // A missing or unknown mode string gives false.
        boolean deleteMode = Mode.DELETE.name().equals(getIntent().getStringExtra("mode"));

        ImageView imageView = findViewById(R.id.preview_image);
        if (image != null) {
            // A local Uri is preferred over the file path when the image has one.
            Glide.with(this).load(image.getLocalUri() != null ? image.getLocalUri() : image.getPath()).into(imageView);
        }

        View deleteButton = findViewById(R.id.preview_delete);
        // The listener below is set even when the button is hidden; a GONE view receives no
        // clicks.
        deleteButton.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("image", image);
                data.putExtra("delete", true);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        findViewById(R.id.preview_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without confirm, Done finishes with no result set, so the caller gets the
                // default RESULT_CANCELED.
                if (confirm) {
                    Intent data = new Intent();
                    data.putExtra("image", image);
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        });
    }
}

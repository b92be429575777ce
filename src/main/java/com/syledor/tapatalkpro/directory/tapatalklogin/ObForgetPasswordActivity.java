/*
 * Shows a password-reset screen. onCreate applies the immersive window setup before
 * super.onCreate, inflates the layout, pre-fills the email field from the "def_username" extra,
 * and hands this activity to the listeners on the close icon and the submit button. A progress
 * dialog is built with the standard message and kept in a public field, but nothing in this class
 * shows it. If cachedBitmap has been set, it is recycled when the screen is destroyed.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.boiseriders.R;

import app.core.ColorUtils;
import app.core.StringUtils;
import app.util.ForumUtils;
import app.base.BaseActivity;
import app.onboarding2.ForgetPasswordCloseListener;
import app.onboarding2.ForgetPasswordSubmitListener;
import app.endless.ThemeUtils;

public class ObForgetPasswordActivity extends BaseActivity {

    public String defaultUsername = null;
    public ProgressDialog progressDialog = null;
    public boolean isFullScreen;
    public Toolbar toolbar;
    public EditText emailEditText = null;
    public ImageView imageIcon;
    public Bitmap cachedBitmap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isFullScreen = false;
        // Called before super.onCreate here, while ObJoinActivity calls it after setContentView.
        ThemeUtils.applyImmersiveWindow(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.melvodex_forget_password_layout);

        defaultUsername = getIntent().getStringExtra("def_username");
        getIntent().getBooleanExtra("tag_save_profile", false);

        toolbar = findViewById(R.id.toolbar);
        emailEditText = findViewById(R.id.tid_reset_pwd_email_address);
        Button submitResetPasswordButton = findViewById(R.id.tid_reset_pwd_reset);
        submitResetPasswordButton.setBackgroundResource(R.drawable.button_orange_ripple);
        imageIcon = findViewById(R.id.image_icon);
        ColorUtils.tintIcon(this, imageIcon);
        imageIcon.setOnClickListener(new ForgetPasswordCloseListener(this));

        // Only a non-empty name is written, so a missing or empty extra leaves the field as the
        // layout defines it.
        if (!StringUtils.isEmpty(defaultUsername)) {
            emailEditText.setText(defaultUsername);
        }

        // A zero delay asks for the keyboard on the email field straight away.
        ForumUtils.showKeyboardDelayed(emailEditText, 0L);

        submitResetPasswordButton.setOnClickListener(new ForgetPasswordSubmitListener(this));

        // The dialog is only created and given its message here; showing and dismissing it happen
        // elsewhere.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.tapatalkid_progressbar));
    }

    @Override
    public void onDestroy() {
        if (cachedBitmap != null) {
            // The recycle call is wrapped so that a failure there cannot stop super.onDestroy
            // below from running.
            try {
                cachedBitmap.recycle();
            } catch (Exception e) {}
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen directly, and any other item goes to the base
        // class.
        if (android.R.id.home == item.getItemId()) {
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

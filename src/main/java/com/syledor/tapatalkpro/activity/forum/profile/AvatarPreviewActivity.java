/*
 * Shows one avatar image full screen. onCreate reads the extras and loads "avatar_url" with Glide
 * into the image. When the load ends, whether it succeeded or failed, it posts a LoadingHider to
 * the UI thread. Tapping the image calls finish, which is overridden so every close plays the zoom
 * animations.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.boiseriders.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.base.BaseActivity;
import app.profile.adapter.LoadingHider;

/**
 * Shows a member's avatar full screen ("avatar_url"); a tap closes it. The forum id comes in
 * "melvodex_forum_id", the member in "userId".
 */
public class AvatarPreviewActivity extends BaseActivity {
    public View loadingView;
    public int forumId;
    /** Opened to change the avatar (not just to look at it). */
    public boolean isAvatarUpdate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_preview);
        // Defaults to 0 when the extra is absent.
        forumId = getIntent().getIntExtra("melvodex_forum_id", 0);
        isAvatarUpdate = getIntent().getBooleanExtra("is_avatar_update", false);
        loadingView = findViewById(R.id.avatar_preview_loading);
        ImageView imageView = findViewById(R.id.avatar_preview_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Built once and shared by both outcomes, so the same hider runs after success or failure.
        final LoadingHider hider = new LoadingHider(this);
        Glide.with(this)
                .load(getIntent().getStringExtra("avatar_url"))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on to its default failure handling for the
                        // target.
                        runOnUiThread(hider);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide set the drawable into the ImageView; true
                        // would leave it unset.
                        runOnUiThread(hider);
                        return false;
                    }
                })
                .into(imageView);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that this transition replaces the default close animation.
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }
}

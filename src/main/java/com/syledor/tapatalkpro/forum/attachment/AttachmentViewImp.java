/*
 * An inline attachment widget that shows a file's name, description, type icon and lock state. An
 * AttachmentPresenter drives it. The presenter is told when the view is attached, detached or
 * clicked, and it calls back through the AttachmentView methods to fill in the text, the icons and
 * the lock.
 */
package com.syledor.tapatalkpro.forum.attachment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.boiseriders.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import app.ui.core.forum.attachment.AttachmentPresenter;
import app.ui.core.forum.attachment.AttachmentView;

public class AttachmentViewImp extends FrameLayout implements AttachmentView {


    public AttachmentPresenter presenter;

    public View lockView;

    public TextView attachmentNameView;

    public TextView attachmentSizeView;

    public ImageView logoView;

    @Override
    public Context getHostContext() {
        return getContext();
    }

    /**
     * setPresenter must run before the view is attached or clicked. The click listener,
     * onAttachedToWindow and onDetachedFromWindow all call presenter without a null check.
     */
    public AttachmentViewImp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as root adds the layout's views as children of this FrameLayout, so
        // the findViewById calls below find them.
        inflate(context, R.layout.attachment_inline_layout, this);
        lockView = findViewById(R.id.attach_lock);
        attachmentNameView = (TextView) findViewById(R.id.attachment_name);
        attachmentSizeView = (TextView) findViewById(R.id.attachment_size);
        logoView = (ImageView) findViewById(R.id.logo);


        setOnClickListener(view -> presenter.onAttachmentViewClicked());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.onViewAttached();
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.onViewDetached();
    }

    @Override
    public void loadFileTypeIcon(String url, int fallbackResource) {
        RequestManager requestManager = Glide.with(logoView.getContext());
        // The fallback resource is shown when the url gives no image.
        requestManager.load(url).error(fallbackResource).into(logoView);
    }

    @Override
    public void hideLock() {
        // GONE, rather than INVISIBLE, also frees the space the lock took in the layout.
        lockView.setVisibility(GONE);
    }

    @Override
    public void setAttachmentDescription(String description) {
        attachmentSizeView.setText(description);
    }

    @Override
    public void setAttachmentNameText(String text) {
        attachmentNameView.setText(text);
    }

    @Override
    public void setFileTypeIcon(int resourceId) {
        logoView.setImageResource(resourceId);
    }

    @Override
    public void setPresenter(@NonNull AttachmentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLock() {
        lockView.setVisibility(VISIBLE);
    }

    // The download presenter's names for the same parts: an image's thumbnail as the icon, the
    // lock off when the file may be had, on when not.
    @Override
    public void showDownloadStatus(String url, int forumId) {
        // Uses the same Glide path as loadFileTypeIcon, with icon_image as the error image when
        // the url gives none.
        loadFileTypeIcon(url, R.drawable.icon_image);
    }

    @Override
    public void showFullImageButton() {
        hideLock();
    }

    @Override
    public void resetPreview() {
        showLock();
    }
}

/*
 * Binds a gallery view model to a card holding an image and a title. bind first sizes the image
 * for the current screen orientation. It then loads the model's image URL through Glide's
 * RequestManager with a theme-matched placeholder, or shows only the placeholder when there is no
 * URL.
 */
package app.feed.cards;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.R;
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;

import app.avatar.ImageModel;
import app.core.DeviceUtils;
import app.core.StringUtils;
import app.endless.Analytics;

import com.bumptech.glide.RequestManager;

public class FeedGalleryHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public TextView title;
    /**
     * Last model passed to bind, kept even when null, so click handlers can read what the card
     * currently shows.
     */
    public FeedGalleryVM viewModel;
    /**
     * Read once here, so a theme change after the holder is created does not change the
     * placeholder it picks.
     */
    public boolean isLightTheme;

    public FeedGalleryHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.image);
        title = (TextView) itemView.findViewById(R.id.title);
        isLightTheme = DeviceUtils.isLightTheme(itemView.getContext());
    }

    public void bind(FeedGalleryVM viewModel) {
        this.viewModel = viewModel;
        // On a null model the views keep whatever they showed before, because nothing below runs.
        if (viewModel == null)  return;
        if (itemView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // getWidth and getHeight are 0 before the first layout, so a first bind with, for
            // example, a 300x200 portrait size always replaces the params. Later binds replace
            // them only when the size differs.
            if (image.getWidth() != viewModel.getPortraitWidth() || image.getHeight() != viewModel.getPortraitHeight()) {
                image.setLayoutParams(new LinearLayout.LayoutParams(viewModel.getPortraitWidth(), viewModel.getPortraitHeight()));
            }
        } else {
            if (image.getWidth() != viewModel.getLandscapeWidth() || image.getHeight() != viewModel.getLandscapeHeight()) {
                image.setLayoutParams(new LinearLayout.LayoutParams(viewModel.getLandscapeWidth(), viewModel.getLandscapeHeight()));
            }
        }
        String url = viewModel.getImageUrl();
        ImageView imageView = image;
        // The same placeholder serves both while an image loads and as the final image when the
        // URL is empty.
        int holderResId = isLightTheme ? com.boiseriders.R.drawable.topic_img_placeholder_light : com.boiseriders.R.drawable.topic_img_placeholder_dark;
        if (!StringUtils.isEmpty(url) && imageView != null) {
            Context context = imageView.getContext();

            // skip loading into a finishing activity
            if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                RequestManager requestManager = Analytics.getRequestManager(imageView.getContext());
                ImageModel avatarModel = new ImageModel(url, 0);
                requestManager.asDrawable().load(avatarModel).centerCrop().placeholder(holderResId).into(imageView);
            }

        } else if (imageView != null) {
            // An empty URL falls through to here, so a recycled card does not keep the previous
            // item's picture.
            imageView.setImageResource(holderResId);
        }

        title.setText(viewModel.getTitle());
    }
}

/*
 * Placeholder row for a post from an ignored user. It shows a notice and an underlined "view"
 * link; a tap on the link asks the callback to select this row's current adapter position, which
 * lets the callback reveal the post. Dark theme recolours both texts.
 */
package app.forum.post.holder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;

import app.core.DeviceUtils;
import app.post.callback.BaseCallback;
import app.post.callback.DataSourceListener;
import app.util2.AnalyticsHelper;

public class IgnoredPostViewHolder extends RecyclerView.ViewHolder {
    public TextView expandView;
    public TextView ignoredDiscView;

    public IgnoredPostViewHolder(View view, final BaseCallback baseCallback) {
        super(view);
        Context context = view.getContext();
        this.ignoredDiscView = (TextView) view.findViewById(R.id.post_ignored_disc);
        this.expandView = (TextView) view.findViewById(R.id.post_ignored_expand);
        // Wraps the localized "view" string in <u> tags and passes it through Html.fromHtml, so
        // the link renders underlined without a custom span.
        this.expandView.setText(Html.fromHtml(AnalyticsHelper.newBuilderStr("<u>").append(context.getString(R.string.view)).append("</u>").toString()));
        this.expandView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view2) {
                BaseCallback callback = baseCallback;
                // Only a DataSourceListener reacts; with any other BaseCallback the tap does
                // nothing.
                if (callback instanceof DataSourceListener) {
                    ((DataSourceListener) callback).selectItem(IgnoredPostViewHolder.this.getAdapterPosition());
                }
            }
        });
        // In light theme the layout's text colours are kept. Only the dark path sets both views to
        // text_gray_cc.
        if (DeviceUtils.isLightTheme(context)) {
            return;
        }
        this.ignoredDiscView.setTextColor(ContextCompat.getColor(context, R.color.text_gray_cc));
        this.expandView.setTextColor(ContextCompat.getColor(context, R.color.text_gray_cc));
    }
}

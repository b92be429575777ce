/*
 * Holder for a row that shows a topic count in theme-based text style, with the mark-read icon
 * hidden from creation.
 */
package app.forum.home.sytaria;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;

import app.core.DeviceUtils;
import app.endless.ThemeUtils;

public class TopicCountHolder extends RecyclerView.ViewHolder {

    public Context context;
    public TextView countText;
    public ImageView markRead;

    public TopicCountHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        countText = (TextView) itemView.findViewById(R.id.title_name);
        ThemeUtils.applyTextStyle(context, countText,
                DeviceUtils.isLightTheme(context));
        markRead = (ImageView) itemView.findViewById(R.id.mark_read);
        markRead.setVisibility(View.GONE);
    }

    public void setTopicCount(int count) {
        // Counts above 1 use R.string.topics; 0, 1 and negatives use R.string.topic. For example,
        // 5 takes the plural and 1 the singular. The mark-read icon is set GONE in both branches.
        if (count > 1) {
            markRead.setVisibility(View.GONE);
            countText.setText(count + " " + context.getString(R.string.topics));
        } else {
            markRead.setVisibility(View.GONE);
            countText.setText(count + " " + context.getString(R.string.topic));
        }
    }

}

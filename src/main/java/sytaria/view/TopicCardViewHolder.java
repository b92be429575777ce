/*
 * Holds the views of one topic card in a RecyclerView, looked up once at construction so binding
 * code can set them directly. The title and time views are found through ids from com.facebook.R,
 * and the rest through the app's own R. The type icon gets a gray ColorDrawable background
 * straight away.
 */
package sytaria.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.view.NewTitleTextView;
import com.melvodex.postlib.model.Topic;

public class TopicCardViewHolder extends RecyclerView.ViewHolder {
    public ImageView typeIcon;
    public NewTitleTextView title;
    public TextView time;
    public ImageView viewPoint;
    public TextView username;
    public View bottomDivider;
    /**
     * Starts null; the sticky click listeners read it when a tap or long press happens.
     */
    public Topic topic;
    public View unreadView;

    public TopicCardViewHolder(View itemView) {
        super(itemView);
        // type_icon must exist in the item layout, since its background is set at the end of the
        // constructor; any other missing id simply leaves its field null.
        typeIcon = (ImageView) itemView.findViewById(R.id.type_icon);
        title = (NewTitleTextView) itemView.findViewById(com.facebook.R.id.title);
        time = (TextView) itemView.findViewById(com.facebook.R.id.time);
        viewPoint = (ImageView) itemView.findViewById(R.id.view_point);
        username = (TextView) itemView.findViewById(R.id.username);
        bottomDivider = itemView.findViewById(R.id.bootom_divider);
        unreadView = itemView.findViewById(R.id.card_title_content_layout_unreadview);
        typeIcon.setBackground(new ColorDrawable(
                ContextCompat.getColor(itemView.getContext(), R.color.text_gray_99)));
    }
}

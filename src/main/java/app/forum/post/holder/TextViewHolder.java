/*
 * Generic single-text row. It finds the view with id text and, outside light theme, sets its
 * colour to dark_page_color.
 */
package app.forum.post.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;

import app.core.DeviceUtils;

public class TextViewHolder extends RecyclerView.ViewHolder {
    public Context context;
    public TextView textView;

    public TextViewHolder(View view) {
        super(view);
        this.context = view.getContext();
        // The layout must contain a TextView with id text, or the colour call in dark theme would
        // throw.
        this.textView = (TextView) view.findViewById(R.id.text);
        // In light theme the layout colour is kept. Otherwise the text uses the app's
        // dark_page_color.
        if (DeviceUtils.isLightTheme(this.context)) {
            return;
        }
        this.textView.setTextColor(ContextCompat.getColor(this.context, com.boiseriders.R.color.dark_page_color));
    }
}

/*
 * RecyclerView holder that shows an interest tag as a tinted round icon with a title. The
 * constructor finds the views and puts the click handler on the logo only. bindTag stores the tag,
 * which that handler reads at click time, and restyles the views.
 */
package app.person.holder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.InterestTagBean;

import app.feed.cards.ActionCallback;
import app.core.ErrorLogger;
import app.util.ForumUtils;

public class InterestTagViewHolder extends RecyclerView.ViewHolder {

    public ImageView logoView;
    public TextView titleView;

    public InterestTagBean tag;

    public InterestTagViewHolder(View view, final ActionCallback cardListener) {
        super(view);
        this.logoView = view.findViewById(R.id.iv_ob_interest_logo);
        this.titleView = view.findViewById(R.id.tv_ob_interest_title);
        this.logoView.setOnClickListener(new InterestTagClickListener(this, cardListener, null));
    }

    public void bindTag(InterestTagBean tag) {

        this.tag = tag;

        // The cast requires the logo's background to be a GradientDrawable. It gets a white fill
        // and a 0.5 dp grey outline.
        GradientDrawable shape = ( GradientDrawable) logoView.getBackground();
        shape.setColor(itemView.getResources().getColor(R.color.all_white));
        shape.setStroke(ForumUtils.dpToPx(itemView.getContext(), 0.5f), itemView.getResources().getColor(R.color.background_gray_f0));
        logoView.setBackground(shape);

        try {
            androidx.vectordrawable.graphics.drawable.VectorDrawableCompat helper = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(itemView.getResources(),
                    this.tag.getDrawableResId(), itemView.getContext().getTheme());
            // mutate gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource.
            helper.mutate();
            helper.setTint(Color.parseColor(this.tag.getColor()));
            this.logoView.setImageDrawable(helper);
        } catch (Exception e) {
            ErrorLogger.error(e);
        }

        this.titleView.setText(tag.getFirstTag());
        logoView.setElevation(itemView.getContext().getResources().getDimension(R.dimen.circle_shadow_size));
    }
}

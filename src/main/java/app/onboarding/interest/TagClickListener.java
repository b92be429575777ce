/*
 * Toggles one second-level tag chip. It flips the tag's membership in the shared selected list,
 * recolors the chip to match, and reports the click. The list is the adapter's own
 * selectedSecondTags, so a change made here also shows on the next bind.
 */
package app.onboarding.interest;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName;

import java.util.ArrayList;

public class TagClickListener implements View.OnClickListener {
    
    public final SecondTitleViewHolder holder;
    public final ArrayList selectedTags;
    public final InterestTagBean.InnerTag tag;
    public final TextView tagView;
    public final InterestTagBean interestTag;

    public TagClickListener(SecondTitleViewHolder holder, ArrayList selectedTags, InterestTagBean.InnerTag tag, TextView tagView, InterestTagBean interestTag) {
        this.holder = holder;
        this.selectedTags = selectedTags;
        this.tag = tag;
        this.tagView = tagView;
        this.interestTag = interestTag;
    }

    @Override
    public void onClick(View v) {
        // Membership in selectedTags alone decides the chip state. Selected chips take the parent
        // tag's color with white text, and unselected ones white with black text, matching the
        // adapter's bind. remove drops the first equal entry.
        if (!selectedTags.contains(tag)) {
            ((GradientDrawable) tagView.getBackground()).setColor(Color.parseColor(interestTag.getColor()));
            selectedTags.add(tag);
            tagView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.all_white));
        } else {
            ((GradientDrawable) tagView.getBackground()).setColor(holder.itemView.getResources().getColor(R.color.all_white));
            selectedTags.remove(tag);
            tagView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.text_black));
        }
        // Runs in both branches after the state has changed. clickListener must be non-null. The
        // position passed is the row's adapter position, which can be NO_POSITION.
        holder.clickListener.onItemClick(OnboardingClickName.Interest_Second_Tag_Click, tag, holder.getAdapterPosition());
    }
}

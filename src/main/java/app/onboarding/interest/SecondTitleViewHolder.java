/*
 * Holds the views of one second-step row: a tinted category icon, its title, and a flex container.
 * The adapter fills the container with one chip per second-level tag. Views are looked up once
 * here, and clickListener is where chip clicks report.
 */
package app.onboarding.interest;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.google.android.flexbox.FlexboxLayout;

public class SecondTitleViewHolder extends RecyclerView.ViewHolder{

    public ImageView icon;
    public TextView title;
    public FlexboxLayout tagContainer;
    public OnboardingClickListener clickListener;

    public SecondTitleViewHolder(View itemView,OnboardingClickListener clickListener) {
        super(itemView);
        this.icon = (ImageView) itemView.findViewById(R.id.iv_second_title);
        this.title = (TextView) itemView.findViewById(R.id.tv_second_title);
        this.tagContainer = (FlexboxLayout) itemView.findViewById(R.id.fbl_second_interest);
        this.clickListener = clickListener;
    }
}

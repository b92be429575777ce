/*
 * Tag chip showing an InterestTag's display text; each setter stores its input and then calls
 * refresh, which rewrites the text and picks the background and text color from the selected flag
 * and lightStyle.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.InterestTag;

public class CategoryTagView extends TagView {

    public Context context;
    public View rootView;
    public View itemLayout;
    public TextView textView;
    public InterestTag interestTag;
    /**
     * false gives the framed background with white text; true gives the gray frame with gray text.
     */
    public boolean lightStyle = false;

    public CategoryTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.category_tag_item_layout, this);
        itemLayout = rootView.findViewById(R.id.ob_tag_item_layout);
        textView = rootView.findViewById(R.id.ob_tag_item_text);
    }

    @Override
    public InterestTag getInterestTag() {
        return interestTag;
    }

    public void setInterestTag(InterestTag interestTag) {
        this.interestTag = interestTag;
        refresh(false);
    }

    public void setLightStyle(boolean bool){
        this.lightStyle = bool;
        refresh(false);
    }

    /**
     * Selection is not stored: a later setInterestTag or setLightStyle redraws the chip as
     * unselected.
     */
    public void setSelect(boolean isSelect) {
        refresh(isSelect);
    }

    public void setInterestTag(String tag) {
        interestTag = InterestTag.getTag(context, tag);
        refresh(false);
    }

    /**
     * Needs interestTag to be non-null, so setInterestTag must come before setLightStyle or
     * setSelect. The selected branch changes only the background; the text keeps the color from
     * the last unselected refresh.
     */
    public final void refresh(boolean isSelect){
        textView.setText(interestTag.getTagDisplay());
        if (isSelect) {
            itemLayout.setBackgroundResource(R.color.trendingtopic_logocolor_blue);
        } else {
            if (lightStyle){
                itemLayout.setBackgroundResource(R.drawable.bg_rectangle_frame_gray);
                textView.setTextColor(getResources().getColor(R.color.text_gray_a8));
            }else {
                itemLayout.setBackgroundResource(R.drawable.bg_rectangle_frame);
                textView.setTextColor(getResources().getColor(R.color.text_white));
            }
        }
    }
}

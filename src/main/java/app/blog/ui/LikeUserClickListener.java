/*
 * Click handler set on like-user rows; it keeps no reference to the adapter and its click does
 * nothing.
 */
package app.blog.ui;

import android.view.View;

public class LikeUserClickListener implements View.OnClickListener {

    public LikeUserClickListener(BlogDetailAdapter blogDetailAdapter) {
        super();

    }

    @Override
    public void onClick(View view) {

    }
}

/*
 * Click callback that receives the position, the clicked view and a type code.
 */
package app.post.callback;

import android.view.View;

public interface PostClickListener extends BaseCallback{
    void onViewClick(int position, View view, int type);
}

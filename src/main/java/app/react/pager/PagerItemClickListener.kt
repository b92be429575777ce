/*
 * Click handler that moves the activity's ViewPager2 to the page index fixed at construction,
 * whichever view was clicked.
 */
package app.react.pager

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.ids.ViewIds
import com.syledor.tapatalkpro.forum.thread.react.PostReactListContainerActivity

class PagerItemClickListener(private val position: Int, private val activity: PostReactListContainerActivity): View.OnClickListener {

    override fun onClick(view: View?) {
        val viewPager2 = activity.viewPager
        viewPager2.currentItem = position
    }


}

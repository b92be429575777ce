/*
 * Gives the pager a list of fragments that can be replaced; assigning the list notifies the pager
 * so the page count updates. getFragment and getFragmentAt return null for a position out of
 * range, while getItem throws.
 */
package consent.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.selmemex.mobilesdk.ui.fragment.BaseFragment

/** The pages of the manage preferences screen: purposes (0) and vendors (1). */
class ScreenPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    var fragments: MutableList<BaseFragment> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    fun getFragmentAt(position: Int): Fragment? = fragments.getOrNull(position)

    fun getFragment(position: Int): Fragment? = getFragmentAt(position)
}

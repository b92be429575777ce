/*
 * Shows who reacted to a post, with one tab and one swipeable page per reaction kind. onCreate
 * reads the post, the forum id and the preselected reaction from the launch extras, then loads the
 * forum status on an IO thread. On the main thread it fills tabViews and reactTypes together, so
 * index i of each list is the tab and the reaction for page i. ReactPagerAdapter builds its pages
 * from reactTypes, while tab clicks and the page change callback keep the current page and the tab
 * colours matched. launch packs the extras that onCreate reads.
 */
package com.syledor.tapatalkpro.forum.thread.react

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseActivity2
import app.post.react.fragment.ReactListFragment
import app.core.ColorUtils
import app.core.ToastUtils
import app.react.pager.PagerItemClickListener
import app.endless.ThemeUtils
import app.util.ForumUtils
import com.boiseriders.R
import com.melvodex.postlib.model.PostData
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class PostReactListContainerActivity : BaseActivity2() {

    /**
     * Set in onCreate before updateTabColors first runs, so tabs never get these zero defaults.
     */
    @JvmField var selectedTextColor = 0
    @JvmField var unselectedTextColor = 0

    lateinit var selectedReactType: PostReactType
    lateinit var topicId: String
    lateinit var post: PostData
    /**
     * Kept in step with reactTypes: any add to one list must be matched by an add to the other at
     * the same index.
     */
    val tabViews = arrayListOf<TextView>()
    val reactTypes = arrayListOf<PostReactType>()
    // Views of activity_layout_post_react_list_container, by id.
    val tabContainer: View get() = findViewById(R.id.tabContainer)
    val viewPager: ViewPager2 get() = findViewById(R.id.viewPager)
    val likeTab: TextView get() = findViewById(R.id.likeTab)
    val dislikeTab: TextView get() = findViewById(R.id.dislikeTab)
    val thankTab: TextView get() = findViewById(R.id.thankTab)
    val tkAwardTab: TextView get() = findViewById(R.id.tkAwardTab)

    /**
     * Recolours the tabs on every swipe, so the highlighted tab follows the visible page.
     */
    val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            updateTabColors(position)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Captured before the delay, so the lambda returns to the page that was showing when the
        // configuration changed.
        val currentItem = viewPager.currentItem
        // step to a neighbouring page and back to refresh the current one
        viewPager.postDelayed(
            {
                // Trace: from page 2 it goes to 1 and back to 2. Page 0 has no page before it, so
                // it goes to 1 and back to 0.
                if (currentItem == 0) {
                    viewPager.currentItem = 1
                    viewPager.currentItem = currentItem
                } else {
                    viewPager.currentItem = currentItem - 1
                    viewPager.currentItem = currentItem
                }
            },
            100L
        )

    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_layout_post_react_list_container)
        ThemeUtils.applyActivityBackground(this, tabContainer)
        initToolbar(findViewById(R.id.toolbar))
        setTitle(R.string.peopleWhoReactThisPost)
        selectedTextColor = ColorUtils.getThemeColor(this, R.color.text_black_3b, R.color.all_white)
        unselectedTextColor = ContextCompat.getColor(this, R.color.text_gray_99)

        // With no extras this block is skipped, so no forum load runs and no tabs are built.
        intent.extras?.apply {
            selectedReactType = getSerializable(EXTRA_REACT_TYPE) as PostReactType
            topicId = getString(EXTRA_TOPIC_ID, "")
            post = getSerializable(EXTRA_POST) as PostData

            // The forum and its status load off the main thread, and the tabs are built on the
            // main thread. bindToLifecycle ends the subscription with the activity.
            loadForum(getInt(EXTRA_FORUM_ID))
                .flatMap { loadForumStatus(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe({
                    forumStatus = it

                    // The like tab appears when the post offers like or dislike or the forum
                    // supports "like". Otherwise it appears only if the post already has likes.
                    if (post.isShowLike || post.isShowDislike || forumStatus.emotionTypes.contains(
                            "like"
                        )
                    ) {
                        tabViews.add(likeTab)
                        reactTypes.add(PostReactType.LIKE)
                    } else {
                        if (ForumUtils.isNotEmpty(post.likeCount)) {
                            tabViews.add(likeTab)
                            reactTypes.add(PostReactType.LIKE)
                        }
                    }

                    // The dislike tab depends only on the forum's emotion types, not on the post.
                    if (forumStatus.emotionTypes.contains("dislike")) {
                        tabViews.add(dislikeTab)
                        reactTypes.add(PostReactType.DISLIKE)
                    }

                    // The thank tab appears if the post offers thank or unthank, or already has a
                    // thanks count.
                    if (post.isShowThanks || post.isShowUnThanks || app.core.StringUtils.isNotEmpty(
                            post.thanksCount
                        )
                    ) {
                        tabViews.add(thankTab)
                        reactTypes.add(PostReactType.THANK)
                    }

                    // The award tab is always added and always comes last, so the pager has at
                    // least one page.
                    tabViews.add(tkAwardTab)
                    reactTypes.add(PostReactType.AWARD)

                    tabViews.forEachIndexed { index, tabTextView ->
                        tabTextView.visibility = View.VISIBLE
                        // Each click listener gets the tab's index, which matches the page index
                        // because of the parallel lists.
                        tabTextView.setOnClickListener(PagerItemClickListener(index, this@PostReactListContainerActivity))
                    }

                    viewPager.adapter = ReactPagerAdapter(this@PostReactListContainerActivity)
                    // Keeping every page's fragment alive avoids reloading a list when the user
                    // swipes back to it.
                    viewPager.offscreenPageLimit = reactTypes.size
                    // The position of the selected reaction in reactTypes is both the start page
                    // and the highlighted tab.
                    val currentPos = reactTypes.indexOf(selectedReactType)
                    viewPager.currentItem = currentPos
                    updateTabColors(currentPos)
                    viewPager.registerOnPageChangeCallback(pageChangeListener)
                }, {
                    ToastUtils.show(getString(R.string.network_error))
                    finish()
                });
        }
    }

    /**
     * Exactly one tab, the one at currentPos, gets the selected colour.
     */
    fun updateTabColors(currentPos: Int) {
        tabViews.forEachIndexed { index, textView ->
            if (index == currentPos) {
                textView.setTextColor(selectedTextColor)
            } else {
                textView.setTextColor(unselectedTextColor)
            }
        }
    }

    /**
     * The lists are emptied and the callback removed before super, so no stale views stay
     * referenced.
     */
    override fun onDestroy() {
        tabViews.clear()
        reactTypes.clear()
        viewPager.unregisterOnPageChangeCallback(pageChangeListener)
        super.onDestroy()
    }

    companion object {
        /**
         * These keys link launch to onCreate, so renaming one must be mirrored on both sides.
         */
        private const val EXTRA_REACT_TYPE = "react_type"
        private const val EXTRA_FORUM_ID = "melvodex_forum_id"
        private const val EXTRA_TOPIC_ID = "melvodex_topic_id"
        private const val EXTRA_POST = "post_data"

        @JvmStatic
        fun launch(
            context: Context,
            selectedReactType: PostReactType,
            forumId: Int,
            topicId: String,
            post: PostData
        ) {
            val intent = Intent(context, PostReactListContainerActivity::class.java).apply {
                putExtra(EXTRA_REACT_TYPE, selectedReactType)
                putExtra(EXTRA_FORUM_ID, forumId)
                putExtra(EXTRA_TOPIC_ID, topicId)
                putExtra(EXTRA_POST, post)
            }
            context.startActivity(intent)
        }
    }

    class ReactPagerAdapter(private val activity: PostReactListContainerActivity) :
        FragmentStateAdapter(activity) {
        /**
         * The page count follows reactTypes, so it must only be read after onCreate has filled the
         * list.
         */
        override fun getItemCount(): Int {
            return activity.reactTypes.size
        }

        /**
         * Each page lists the people who gave the reaction at that position on this post.
         */
        override fun createFragment(position: Int): Fragment {
            return ReactListFragment.newInstance(
                activity.post, activity.reactTypes[position]
            )
        }
    }
}

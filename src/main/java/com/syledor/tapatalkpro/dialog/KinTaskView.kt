/*
 * Shows one Kin task as a card with a title, a description, a progress bar, an action button and a
 * link to KinDescriptionActivity. The owner sets task, kinOpenFrom and callback, then calls
 * refreshViews, which fills the views from task and records a tracking event keyed by kinOpenFrom.
 * A button click reads the task's progressRatio: below 1 it routes the user by the task's action,
 * and at 1 or more it claims the reward through KinManager and reports the outcome to
 * TaskCompletionAction or TaskFailureAction. Every click first tells callback through
 * onTaskClick(false).
 */
package com.syledor.tapatalkpro.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.facebook.R
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity
import com.syledor.tapatalkpro.activity.directory.ics.KinDescriptionActivity
import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity
import com.syledor.tapatalkpro.view.TaskProgressBar
import com.melvodex.base.analytics.MelvodexTracker

import app.forum.data.Task2
import app.client.main.kinview.KinTaskCallback
import app.dialogs.TaskFailureAction
import app.dialogs.TaskCompletionAction
import app.kin.offers.KinManager
import app.constants.UserSession
import app.model.link.UserStats
import app.util.ForumUtils
import app.core.ColorUtils
import app.core.ForumEvent
import app.core.StringUtils

import rx.Emitter
import rx.Observable
import rx.schedulers.Schedulers

class KinTaskView : FrameLayout, View.OnClickListener {
    /**
     * Receives onTaskClick(false) on every click, before the click itself is handled.
     */
    var callback: KinTaskCallback? = null
    /**
     * Its ordinal picks the tracked Type in trackTask, and a null value tracks nothing.
     */
    var kinOpenFrom: KinOpenFrom? = null
    /**
     * Must be set before refreshViews or a button click, because both do nothing while it is null.
     */
    var task: Task2? = null

    val progressBar: TaskProgressBar
    val titleView: TextView
    val descriptionView: TextView
    val button: TextView

    constructor(context: Context) : this(context, null)

    /**
     * Inflates the task layout into this frame and binds the four views before any method reads
     * them. The link text is underlined and colored through HTML markup, and like the button it
     * sends clicks to onClick.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : super(context, attrs, defStyle) {
        View.inflate(context, com.boiseriders.R.layout.custom_layout_kin_view_task, this)
        progressBar = findViewById(com.boiseriders.R.id.task_progress)
        titleView = findViewById(R.id.title)
        descriptionView = findViewById(com.boiseriders.R.id.description)
        button = findViewById(R.id.button)

        val whatIsKinTextView = findViewById<TextView>(com.boiseriders.R.id.what_is_kin_text)
        whatIsKinTextView.text = Html.fromHtml("<font color=\"#0000ff\"><u>" + resources.getString(com.boiseriders.R.string.common_what_is_kin) + "</u></font>")
        whatIsKinTextView.setOnClickListener(this)

        findViewById<View>(R.id.button).setOnClickListener(this)
        button.setOnClickListener(this)

        // The background drawable follows the current light or dark theme.
        setBackgroundResource(ColorUtils.getThemedResId(context, com.boiseriders.R.drawable.dialog_kin_reward_light_bg, com.boiseriders.R.drawable.dialog_kin_reward_dark_bg))
    }

    /**
     * Shows the task's title, description and progress, then tracks the view; callers may replace
     * the texts afterwards.
     */
    fun refreshViews(complete: Boolean) {
        val task = task ?: return
        titleView.text = task.title
        descriptionView.text = task.description
        progressBar.setPercent(task.progressRatio)
        trackTask(complete)
    }

    /**
     * Records at most one event, named "Kin Task Complete" when complete is true and "Kin Task
     * View" otherwise. For example, ordinal 2 with complete true sends "Kin Task Complete" with
     * Type "Marketplace", while ordinal 0, ordinal 4 or a null kinOpenFrom sends nothing.
     */
    fun trackTask(complete: Boolean) {
        var type: String? = null

        // Tracked source by position of the KinOpenFrom value
        when (kinOpenFrom?.ordinal) {
            1 -> type = "Notification"
            2 -> type = "Marketplace"
            3 -> type = "Trigger"
            5 -> type = "VIPDialog"
        }

        if (type != null) {
            var name = "Kin Task View"
            if (complete) {
                name = "Kin Task Complete"
            }
            MelvodexTracker.getInstance()!!.trackEvent(name, "Type", type)
        }
    }

    override fun onClick(v: View) {
        // This runs before the id check, so the callback also hears of clicks on the link.
        callback?.onTaskClick(false)

        when (v.id) {
            R.id.button -> {
                task?.run {
                    // A ratio below 1 means the task is unfinished, so the click sends the user
                    // toward doing it instead of claiming a reward.
                    if (progressRatio < 1f) {
                        task?.let {
                            // follow_forum is matched ignoring case and opens search for any user,
                            // while the other actions must match exactly.
                            if ("follow_forum".equals(it.action, true)) {
                                TKSearchContainerActivity.launch(context, 1)
                            } else {
                                // Guests go to the join screen only for register or upload_avatar,
                                // and other actions do nothing for them.
                                if (UserSession.getInstance().isGuest()) {
                                    if ("register" == it.action || "upload_avatar" == it.action) {
                                        ObJoinActivity.launch(context as Activity?, "data_from_task", null)
                                    }
                                } else if (UserSession.getInstance().isLoggedIn()) {
                                    // No avatar yet: switch to the profile page
                                    if ("upload_avatar" == it.action) {
                                        val profile = UserStats.getInstance(context)
                                        if (StringUtils.isEmpty(profile.avatar) && context is AccountEntryActivity) {
                                            val accountActivity = context as AccountEntryActivity
                                            val editProfileFragment = accountActivity.entryProfileFragment
                                            if (editProfileFragment != null) {
                                                // Both the pager and the page selection use the
                                                // profile fragment's index in the activity's
                                                // fragment list, and only then is the profile
                                                // opened.
                                                val position = accountActivity.fragments.indexOf(editProfileFragment)
                                                accountActivity.viewPager.currentItem = position
                                                accountActivity.selectPage(position)
                                                accountActivity.entryProfileFragment?.openProfile()
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } else {
                        // A finished task still needs an account, so guests go to the join screen
                        // instead of claiming.
                        if (UserSession.getInstance().isGuest()) {
                            ObJoinActivity.launch(context as Activity?, "data_from_task", null)
                        } else {
                            task?.let {
                                //Post an event
                                ForumUtils.postEvent(ForumEvent("kin_start_finish_task").apply {
                                    getParams()["task"] = it
                                })
                                //Track
                                trackTask(true)
                                //Add to pending task set
                                KinManager.getInstance().claimedOfferIds.add(it.taskId)
                                // "vip" rewards, matched in any case, are finished by
                                // KinManager.finishTask. Other rewards first get an earn token and
                                // then request payment with it.
                                if ("vip".equals(it.rewardType, true)) {
                                    KinManager.getInstance().finishTask(it)
                                } else {
                                    // Whatever the earn-token request emits is cast to String and
                                    // handed to requestPayment through flatMap.
                                    Observable.create<Any>({ emitter ->
                                        KinManager.getInstance().requestEarnToken(it, emitter)
                                    }, Emitter.BackpressureMode.BUFFER).flatMap { jwt -> KinManager.getInstance().requestPayment(it, jwt as String) }
                                }.subscribeOn(Schedulers.io()).subscribe(TaskCompletionAction<Any?>(it, this@KinTaskView), TaskFailureAction<Throwable>(it, this@KinTaskView))
                            }
                        }
                    }
                }
            }
            // Opens the Kin explanation screen from this view's context.
            com.boiseriders.R.id.what_is_kin_text -> context.startActivity(Intent(context, KinDescriptionActivity::class.java))
        }
    }

}

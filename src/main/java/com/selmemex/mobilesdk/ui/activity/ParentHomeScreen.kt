/*
 * Hosts the consent manager as an activity whose content area is a FragNavController with two or
 * three root tabs (notice, manage preferences, privacy information) and whose bottom bar holds two
 * navigation links and up to three action buttons. onCreate hands the vendor list and the
 * configuration to their callbacks and calls setupScreen once both have arrived. setupScreen
 * styles views from ConsentState, wires listeners and creates the navigation controller. Tab
 * switches made here set navState and then call updateNavigationLayout, which applies the full or
 * half ConstraintSet and rebuilds button texts and click handlers. Accept, deny and save paths
 * write consent in background coroutines and finish the activity at once, while onBackPressed
 * unwinds nested detail screens inside the preference pages before popping the main stack.
 */
package com.selmemex.mobilesdk.ui.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.transition.TransitionManager
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.DrawableCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.selmemex.mobilesdk.SdkState
import com.selmemex.mobilesdk.events.LREvent
import com.selmemex.mobilesdk.model.ConsentData
import com.selmemex.mobilesdk.model.EventOrigin
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.model.configuration.NavPairs
import com.selmemex.mobilesdk.ui.fragment.BaseFragment
import com.selmemex.mobilesdk.ui.fragment.ManagePreferencesScreen
import com.selmemex.mobilesdk.ui.fragment.NoticeScreen
import com.selmemex.mobilesdk.ui.fragment.PrivacyInformationScreen
import com.selmemex.mobilesdk.ui.fragment.PurposeDetailsScreen
import com.selmemex.mobilesdk.ui.fragment.PurposesListScreen
import com.selmemex.mobilesdk.ui.fragment.PurposesParentScreen
import com.selmemex.mobilesdk.ui.fragment.VendorsDetailsScreen
import com.selmemex.mobilesdk.ui.fragment.VendorsListScreen
import com.selmemex.mobilesdk.ui.fragment.VendorsParentScreen
import com.selmemex.mobilesdk.util.AutoFitTextView
import com.ncapdevi.fragnav.FragNavController
import com.ncapdevi.fragnav.FragNavTransactionOptions

import app.consent2.*
import com.boiseriders.R.integer as Dimens
import app.consent2.ErrorMessage
import com.boiseriders.R.layout as LayoutRes
import com.boiseriders.R.drawable as DrawableIds
import com.boiseriders.R.id as ViewIds
import app.callback.ConsentCallback
import app.consent.home.TabSwitchAdapter
import app.consent.home.ConfigurationCallback
import app.consent.home.VendorListCallback
import kotlin.jvm.internal.Ref
import consent.model.PublisherConsent
import com.selmemex.mobilesdk.ui.PurposeVendorCallback
import consent.ui.safeSetShadow
import app.ui.dialog.UiCallbacks
import privacy.dialog.ConfirmDialog
import app.consent.core.ui.dialog.InfoDialog
import app.feed.helper.FeedHelper

import java.net.URL
import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Serves as the root-fragment provider for navController, as the confirm-dialog host, and as the
 * target of the preference screens' purpose and vendor events. The ConsentCallback onResult it
 * implements does nothing; saving passes its own callback instead.
 */
class ParentHomeScreen: AppCompatActivity(), UiCallbacks, PurposeVendorCallback,
    FragNavController.RootFragmentListener, ConsentCallback {

    /**
     * Stays null until setupScreen builds it near its end. Every use goes through a safe call, so
     * anything invoked earlier, such as the nav-link handlers wired by the first
     * updateNavigationLayout, silently does nothing until then.
     */
    var navController: FragNavController? = null

    // 0/1: notice, 2/3: manage preferences, 4/5: privacy information;
    // even states use the full layout, odd states the half layout
    var navState = 0
    /**
     * Set by openPurposeDetails and onItemChanged, and cleared by onPurposeDetailsClosed or by
     * onBackPressed once the purposes page is back at its list. While it is true, back on pager
     * page 0 steps back inside PurposesParentScreen instead of popping the main stack.
     */
    var purposeSelectionPending = false
    /**
     * Counterpart of purposeSelectionPending for pager page 1. onPageChanged sets it and onDismiss
     * clears it; onBackPressed resets it to false when the vendors page reaches its root.
     */
    var vendorTabPending = false
    /**
     * Read in the saveConsentAndExit callback to choose which event to dispatch. It is checked
     * before saveAndExitClicked, so it wins when both are set.
     */
    var exitClicked = false
    /**
     * Set just before saveConsentAndExit on the save-and-exit path so the result callback
     * dispatches SAVE_AND_EXIT_BUTTON_CLICKED.
     */
    var saveAndExitClicked = false
    var isConsentSaved = false
    var hasConfigLoaded = false
    var isCustomMode = false
    /**
     * Detected in onCreate. It picks the darkMode or normalMode accent and header colors passed to
     * every confirm and info dialog.
     */
    var isDarkMode = false

    /**
     * Filled from a layout resource in setupScreen before the first updateNavigationLayout call.
     * Applying an empty set would strip the bar's constraints, so that order matters.
     */
    val fullStateSheet = ConstraintSet()
    val halfStateSheet = ConstraintSet()
    /**
     * Created lazily by findCachedViewById and never cleared. Entries stay bound to the layout set
     * in onCreate.
     */
    var viewCache: HashMap<Int, View?>? = null
    /**
     * On the notice screen this chooses state 0 or 1. It also decides whether the deny button
     * takes the first slot with manage settings in the third, or manage settings takes the first
     * slot alone.
     */
    var showDenyFirst = true
    /**
     * On the preferences and privacy screens this chooses the even or the odd state. It also
     * decides whether deny and save-and-exit are shown in separate slots or save-and-exit alone in
     * the first slot.
     */
    var isPurposesTabFirst = true
    /**
     * Controls the back-to-notice link in states 2 and 3, and again after a nested back step in
     * onBackPressed.
     */
    var isFirstNavLinkVisible = true
    /**
     * Shifts every main tab index by one. With a notice screen, preferences is tab 1 and privacy
     * information is tab 2; without one, they are tabs 0 and 1, and numberOfRootFragments drops
     * from 3 to 2.
     */
    var hasNoticeScreen = true

    /**
     * Switches the main navigation to the preferences tab, scrolls its pager back to the first
     * page, and moves to state 2 or 3. Called from the manage-settings buttons, the privacy
     * screen's link and openPurposeDetails.
     */
    fun showManagePreferences() {
        if (hasNoticeScreen) {
            navController?.switchTab(1)
        } else {
            navController?.switchTab(0)
        }
        // The cast yields null when the current fragment is not a ManagePreferencesScreen or has
        // no view yet; in that case the pager reset is skipped and only the state changes.
        val screen = navController?.currentFrag as? ManagePreferencesScreen
        (screen?.view?.findViewById<View>(ViewIds.vpManagePreferences) as ViewPager?)?.setCurrentItem(0, true)
        // Example: with isPurposesTabFirst false, navState becomes 3 and updateNavigationLayout
        // applies the half layout.
        navState = if (isPurposesTabFirst) 2 else 3
        updateNavigationLayout()
    }

    /**
     * The action runs in a fresh IO scope that is not tied to the activity, and finish() is called
     * right after the launch without waiting for it. The action therefore keeps running after the
     * screen closes.
     */
    fun acceptAllAndFinish() {
        CoroutineScope(Dispatchers.IO).launch {
            AcceptAllAction().run()
        }
        finish()
    }

    /**
     * Blocks on network I/O, so callers must stay off the main thread; setupScreen calls it inside
     * an IO coroutine. use closes the stream even when decoding throws.
     */
    internal fun loadBitmapFromUrl(url: String): Bitmap {
        return URL(url).openStream().use {
            BitmapFactory.decodeStream(it)
        }
    }

    /**
     * Mirrors acceptAllAndFinish: DenyAllAction is launched in an unscoped IO coroutine and the
     * activity finishes without waiting for it.
     */
    fun denyAllAndFinish() {
        CoroutineScope(Dispatchers.IO).launch {
            DenyAllAction().run()
        }
        finish()
    }

    /**
     * When the global flag is true, the save happens only after the user confirms the dialog.
     * Otherwise it happens at once. Missing localized strings fall back to empty text rather than
     * blocking the dialog.
     */
    private fun showSaveAndExitDialog() {
        if (ConsentState.configuration?.uiConfig?.globalUiConfig?.saveAndExitDialogEnabled == true) {
            ConfirmDialog(
                this,
                ConsentState.langLocalization?.exitButtonBoxTitle ?: "",
                ConsentState.langLocalization?.exitButtonBoxDescription ?: "",
                ConsentState.langLocalization?.ok ?: "",
                ConsentState.langLocalization?.cancel ?: "",
                if (isDarkMode) {
                    ConsentState.configuration?.uiConfig?.darkMode?.accentFontColor
                } else {
                    ConsentState.configuration?.uiConfig?.normalMode?.accentFontColor
                },
                if (isDarkMode) {
                    ConsentState.configuration?.uiConfig?.darkMode?.headerColor
                } else {
                    ConsentState.configuration?.uiConfig?.normalMode?.headerColor
                },
                ConsentState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName ?: ""
            ) {
                // The flag must be set before saveConsentAndExit, because its result callback
                // reads it to pick the event to dispatch.
                saveAndExitClicked = true
                saveConsentAndExit()
            }.show()
        } else {
            saveAndExitClicked = true
            saveConsentAndExit()
        }
    }

    /**
     * When the dialog is enabled but ConsentState.langLocalization is null, neither the dialog nor
     * the deny action runs. Only a disabled flag takes the direct denyAllAndFinish path.
     */
    private fun showDenyAllDialog() {
        if (ConsentState.configuration?.uiConfig?.globalUiConfig?.denyAllDialogEnabled == true) {
            ConsentState.langLocalization?.let { langLocalization ->
                ConfirmDialog(
                    this,
                    langLocalization.denyAll ?: "",
                    langLocalization.denyAllDescription ?: "",
                    langLocalization.deny ?: "",
                    langLocalization.cancel ?: "",
                    if (isDarkMode) {
                        ConsentState.configuration?.uiConfig?.darkMode?.accentFontColor
                    } else {
                        ConsentState.configuration?.uiConfig?.normalMode?.accentFontColor
                    },
                    if (isDarkMode) {
                        ConsentState.configuration?.uiConfig?.darkMode?.headerColor
                    } else {
                        ConsentState.configuration?.uiConfig?.normalMode?.headerColor
                    },
                    ConsentState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName ?: ""
                ) {
                    denyAllAndFinish()
                }.show()
            }
        } else {
            denyAllAndFinish()
        }
    }

    /**
     * Same rule as the deny dialog: an enabled flag with null localization shows nothing and does
     * not accept. A disabled flag accepts immediately.
     */
    private fun showAcceptAllDialog() {
        if (ConsentState.configuration?.uiConfig?.globalUiConfig?.acceptAllDialogEnabled == true) {
            ConsentState.langLocalization?.let { langLocalization ->
                ConfirmDialog(
                    this,
                    langLocalization.acceptAll ?: "",
                    langLocalization.acceptAllDescription ?: "",
                    langLocalization.accept ?: "",
                    langLocalization.cancel ?: "",
                    if (isDarkMode) {
                        ConsentState.configuration?.uiConfig?.darkMode?.accentFontColor
                    } else {
                        ConsentState.configuration?.uiConfig?.normalMode?.accentFontColor
                    },
                    if (isDarkMode) {
                        ConsentState.configuration?.uiConfig?.darkMode?.headerColor
                    } else {
                        ConsentState.configuration?.uiConfig?.normalMode?.headerColor
                    },
                    ConsentState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName ?: ""
                ) {
                    acceptAllAndFinish()
                }.show()
            }
        } else {
            acceptAllAndFinish()
        }
    }

    /**
     * Makes the three auto-fit buttons share one size by taking the smallest current text size and
     * writing it back to all three in pixels. Example: sizes of 42, 36 and 48 px leave every
     * button at 36 px. The non-null casts in the first step throw if any of the three views is
     * missing.
     */
    internal fun syncButtonTextSizes() {
        val sizes = arrayListOf(
            (findCachedViewById(ViewIds.pmFirstTv) as AutoFitTextView).textSize,
            (findCachedViewById(ViewIds.pmSecondTv) as AutoFitTextView).textSize,
            (findCachedViewById(ViewIds.pmThirdTv) as AutoFitTextView).textSize
        )
        // Never null here, because the list always holds exactly three sizes.
        val minTextSize = sizes.minOrNull()!!
        (findCachedViewById(ViewIds.pmFirstTv) as AutoFitTextView?)?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            minTextSize
        )
        (findCachedViewById(ViewIds.pmSecondTv) as AutoFitTextView?)?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            minTextSize
        )
        (findCachedViewById(ViewIds.pmThirdTv) as AutoFitTextView?)?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            minTextSize
        )
    }

    /**
     * Runs once from onCreate after both data callbacks have fired. The order is fixed: clone both
     * constraint sets, pick the starting state, lay out the bar, wire and style the buttons, and
     * only then create and initialize navController.
     */
    fun setupScreen(savedInstanceState: Bundle?) {
        fullStateSheet.clone(this, LayoutRes.lr_privacy_manager_bottom_parent_full_state)
        halfStateSheet.clone(this, LayoutRes.lr_privacy_manager_bottom_parent_half_state)
        // Example: hasNoticeScreen true and showDenyFirst false give state 1, the notice screen on
        // the half layout. Without a notice screen and with isPurposesTabFirst true, the state is
        // 2.
        navState = if (hasNoticeScreen) {
            if (showDenyFirst) 0 else 1
        } else {
            if (isPurposesTabFirst) 2 else 3
        }
        updateNavigationLayout()
        (findCachedViewById(ViewIds.pmSecondTv) as AutoFitTextView?)?.setOnClickListener {
            showAcceptAllDialog()
        }
        (findCachedViewById(ViewIds.pmHeaderCloseIv) as ImageView?)?.setOnClickListener {
            exitClicked = true
            saveConsentAndExit()
        }
        (findCachedViewById(ViewIds.pmSecondTv) as AutoFitTextView?)?.setNotifyListener { syncButtonTextSizes() }
        (findCachedViewById(ViewIds.pmFirstTv) as AutoFitTextView?)?.setNotifyListener { syncButtonTextSizes() }
        (findCachedViewById(ViewIds.pmThirdTv) as AutoFitTextView?)?.setNotifyListener { syncButtonTextSizes() }

        // All header, color, button and shadow styling in this block is skipped when
        // ConsentState.uiConfig is null.
        ConsentState.uiConfig?.let { uiConfig ->
            (findCachedViewById(ViewIds.pmHeaderCloseIv) as ImageView?)?.visibility =
                if (ConsentState.configuration?.uiConfig?.globalUiConfig?.headerShowCloseBtn == true) View.VISIBLE else View.INVISIBLE

            // A light header gets the dark close icon for contrast; otherwise the layout's default
            // icon stays.
            if (FeedHelper.isLightColor(uiConfig.headerColor)) {
                (findCachedViewById(ViewIds.pmHeaderCloseIv) as ImageView?)?.setImageResource(DrawableIds.lr_privacy_manager_ic_close_24px_dark)
            }

            if (ConsentState.configuration?.uiConfig?.globalUiConfig?.headerShowLogo == true) {
                (findCachedViewById(ViewIds.pmHeaderLogoIv) as ImageView?)?.visibility = View.VISIBLE
                // The image is fetched on the IO dispatcher and set on the main one. A null logo
                // URL yields a null bitmap, which clears the view. Network or decode failures are
                // caught and only logged.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val bitmap = uiConfig.headerLogoUrl?.let { loadBitmapFromUrl(it) }
                        withContext(Dispatchers.Main) {
                            (findCachedViewById(ViewIds.pmHeaderLogoIv) as ImageView?)?.setImageBitmap(bitmap)
                        }
                    } catch (e: Exception) {
                        // Inside the coroutine, this is the CoroutineScope, so the activity has to
                        // be named explicitly for the logger.
                        FeedHelper.logError(this@ParentHomeScreen, "Error occurred during loading header logo.")
                    }
                }
            }

            (findCachedViewById(ViewIds.pmHsParentLayout) as ConstraintLayout?)?.let {
                FeedHelper.safeSetBackgroundColor(it, uiConfig.backgroundColor)
            }
            findCachedViewById(ViewIds.clHomeScreenNavigation)?.let {
                FeedHelper.safeSetBackgroundColor(it, uiConfig.backgroundColor)
            }
            findCachedViewById(ViewIds.pmHsHeaderLayout)?.let {
                FeedHelper.safeSetBackgroundColor(it, uiConfig.headerColor)
            }
            (findCachedViewById(ViewIds.pmHsFirstNavLink) as TextView?)?.let {
                FeedHelper.addTextColorSelector(it, uiConfig.navigationLinkFontColor)
            }
            (findCachedViewById(ViewIds.pmHsSecondNavLink) as TextView?)?.let {
                FeedHelper.addTextColorSelector(it, uiConfig.navigationLinkFontColor)
            }
            // Color.parseColor throws IllegalArgumentException for a malformed color string.
            // Catching it here lets the rest of setupScreen keep styling. The status bar and the
            // navigation bar both take the header color.
            try {
                if (!uiConfig.headerColor.isNullOrBlank()) {
                    window?.statusBarColor = Color.parseColor(uiConfig.headerColor)
                    window?.navigationBarColor = Color.parseColor(uiConfig.headerColor)
                }
                if (FeedHelper.isLightColor(uiConfig.headerColor)) {
                    // Assigns the flag set outright rather than combining it with existing flags,
                    // so this one flag replaces any other system UI flags already set.
                    window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            } catch (e: IllegalArgumentException) {
                FeedHelper.logDebug(this, "Status bar color error: $e")
            } catch (e: NullPointerException) {
                FeedHelper.logDebug(this, "Status bar color null: $e")
            }
            (findCachedViewById(ViewIds.pmSecondTv) as AutoFitTextView?)?.let {
                FeedHelper.safeSetTextColor(it, uiConfig.acceptButton?.textColor)
            }
            // The background's current state drawable is styled only when it is a
            // GradientDrawable. For any other drawable, acceptAllButton is null and every step in
            // the try block is skipped.
            val acceptAllButton = (findCachedViewById(ViewIds.pmSecondTv) as AutoFitTextView).background.current as? GradientDrawable
            try {
                // Blank or missing colors are skipped and keep the drawable's existing fill. The
                // stroke below is drawn 1 px wide.
                if (!ConsentState.uiConfig?.acceptButton?.bgColor.isNullOrBlank() && acceptAllButton != null) {
                    acceptAllButton.setColor(Color.parseColor(ConsentState.uiConfig?.acceptButton?.bgColor))
                }
                if (!ConsentState.uiConfig?.acceptButton?.strokeColor.isNullOrBlank() && acceptAllButton != null) {
                    acceptAllButton.setStroke(1, Color.parseColor(ConsentState.uiConfig?.acceptButton?.strokeColor))
                }
                if (acceptAllButton != null) {
                    // Only the exact string rounded selects the rounded radius; any other value,
                    // including null, gives the square one. The integer resources are used
                    // directly as pixel radii.
                    acceptAllButton.cornerRadius =
                        if (ConsentState.uiConfig?.acceptButton?.borderShape == "rounded") {
                            resources.getInteger(Dimens.btn_corner_radius).toFloat()
                        } else {
                            resources.getInteger(Dimens.btn_corner_radius_none).toFloat()
                        }
                }
            } catch (e: IllegalArgumentException) {
                FeedHelper.logDebug(this, "Accept all btn color error: $e")
            } catch (e: Exception) {
                FeedHelper.logError(this, "Error occurred during setting accept button.")
            }
            (findCachedViewById(ViewIds.pmSecondTv) as AutoFitTextView?)?.let {
                // Each ripple is tinted with its own button's configured text color, so the three
                // buttons can ripple in different colors.
                FeedHelper.addRippleEffect(it, uiConfig.acceptButton?.textColor)
            }
            (findCachedViewById(ViewIds.pmThirdTv) as AutoFitTextView?)?.let {
                FeedHelper.addRippleEffect(it, uiConfig.saveAndExitButton?.textColor)
            }
            (findCachedViewById(ViewIds.pmFirstTv) as AutoFitTextView?)?.let {
                FeedHelper.addRippleEffect(it, uiConfig.denyButton?.textColor)
            }
            // The shadow is applied only when showShadow is configured; a null value leaves the
            // button's default appearance untouched.
            uiConfig.acceptButton?.showShadow?.let { showShadow ->
                (findCachedViewById(ViewIds.pmSecondTv) as AutoFitTextView?)?.let {
                    safeSetShadow(it, showShadow)
                }
            }
            uiConfig.denyButton?.showShadow?.let { showShadow ->
                (findCachedViewById(ViewIds.pmFirstTv) as AutoFitTextView?)?.let {
                    safeSetShadow(it, showShadow)
                }
            }
            uiConfig.saveAndExitButton?.showShadow?.let { showShadow ->
                (findCachedViewById(ViewIds.pmThirdTv) as AutoFitTextView?)?.let {
                    safeSetShadow(it, showShadow)
                }
            }
        }

        // The nav links get the bold font name and the three buttons the semi-bold one. A null
        // font name is passed through to FeedHelper.applyCustomFont unchanged.
        ConsentState.configuration?.uiConfig?.globalUiConfig?.let { globalUiConfig ->
            (findCachedViewById(ViewIds.pmHsFirstNavLink) as TextView?)?.let {
                FeedHelper.applyCustomFont(
                    it,
                    globalUiConfig.androidCustomFont?.androidBoldFontName
                )
            }
            (findCachedViewById(ViewIds.pmHsSecondNavLink) as TextView?)?.let {
                FeedHelper.applyCustomFont(
                    it,
                    globalUiConfig.androidCustomFont?.androidBoldFontName
                )
            }
            (findCachedViewById(ViewIds.pmFirstTv) as AutoFitTextView?)?.let {
                FeedHelper.applyCustomFont(
                    it,
                    globalUiConfig.androidCustomFont?.androidSemiBoldFontName
                )
            }
            (findCachedViewById(ViewIds.pmSecondTv) as AutoFitTextView?)?.let {
                FeedHelper.applyCustomFont(
                    it,
                    globalUiConfig.androidCustomFont?.androidSemiBoldFontName
                )
            }
            (findCachedViewById(ViewIds.pmThirdTv) as AutoFitTextView?)?.let {
                FeedHelper.applyCustomFont(
                    it,
                    globalUiConfig.androidCustomFont?.androidSemiBoldFontName
                )
            }
        }

        ConsentState.langLocalization?.let {
            (findCachedViewById(ViewIds.pmSecondTv) as AutoFitTextView?)?.text = it.acceptAll
        }

        // Created last so that styling failures above cannot leave a half-configured controller.
        // Registering the activity as rootFragmentListener makes the controller build its tabs
        // from numberOfRootFragments and getRootFragment.
        navController = FragNavController(
            supportFragmentManager,
            ViewIds.pmHsHomeContainer
        ).apply {
            this.rootFragmentListener = this@ParentHomeScreen
            this.defaultTransactionOptions = FragNavTransactionOptions.Builder().build()
            this.fragmentHideStrategy = 2
            this.navigationStrategy = com.ncapdevi.fragnav.tabhistory.UniqueTabHistoryStrategy(TabSwitchAdapter(this@ParentHomeScreen))
        }
        // Starts on root index 0, which is the notice screen when hasNoticeScreen is true and the
        // preferences screen otherwise. Passing savedInstanceState lets the controller restore its
        // stacks after recreation.
        navController?.initialize(0, savedInstanceState)
    }

    /**
     * Rebuilds the nav links and the first and third buttons for the current navState. Click
     * listeners are replaced, not added, so repeated calls do not stack handlers. Nothing is
     * changed when ConsentState.langLocalization is null.
     */
    fun updateNavigationButtons() {
        ConsentState.langLocalization?.let { langLocalization ->
            when (navState) {
                // Notice states hide the first link and turn the second into a manage-vendors
                // link.
                0, 1 -> {
                    (findCachedViewById(ViewIds.pmHsFirstNavLink) as TextView?)?.visibility = View.INVISIBLE
                    (findCachedViewById(ViewIds.pmHsSecondNavLink) as TextView?)?.let {
                        FeedHelper.underlineText(it, langLocalization.manageVendors)
                    }
                    (findCachedViewById(ViewIds.pmHsSecondNavLink) as TextView?)?.let {
                        FeedHelper.setStartAndEndIcon(it, DrawableIds.ic_34, 0)
                    }
                    (findCachedViewById(ViewIds.pmHsSecondNavLink) as TextView?)?.setOnClickListener {
                        // The preferences tab is index 1 with a notice screen and index 0 without
                        // one.
                        if (hasNoticeScreen) {
                            navController?.switchTab(1)
                        } else {
                            navController?.switchTab(0)
                        }
                        // The IO launch exists only to hop back to Main, so onToggle runs after
                        // this click handler returns instead of inside it. With false, it selects
                        // the vendor tab of the preferences screen.
                        CoroutineScope(Dispatchers.IO).launch {
                            withContext(Dispatchers.Main) {
                                onToggle(false)
                            }
                        }
                        // This link opens the vendor tab, yet the state is still chosen from
                        // isPurposesTabFirst, so the button layout matches the preferences screen.
                        navState = if (isPurposesTabFirst) 2 else 3
                        updateNavigationLayout()
                    }
                    // Index 0 of compoundDrawables is the left drawable set by setStartAndEndIcon
                    // just above. Tinting it keeps the icon in the link's color.
                    if (!ConsentState.uiConfig?.paragraphFontColor.isNullOrBlank()) {
                        DrawableCompat.wrap((findCachedViewById(
                            ViewIds.pmHsSecondNavLink
                        ) as TextView).compoundDrawables[0]).setTint(
                            Color.parseColor(ConsentState.uiConfig?.navigationLinkFontColor)
                        )
                    }
                    // Example: showDenyFirst true puts deny-all in the first slot and manage
                    // settings in the third; false puts manage settings in the first slot and
                    // leaves the third slot as it was.
                    if (showDenyFirst) {
                        (findCachedViewById(ViewIds.pmFirstTv) as AutoFitTextView?)?.text = langLocalization.denyAll

                        (findCachedViewById(ViewIds.pmFirstTv) as AutoFitTextView?)?.setOnClickListener {
                            showDenyAllDialog()
                        }
                        setDenyButtonStyle(
                            findCachedViewById(ViewIds.pmFirstTv) as AutoFitTextView
                        )
                        (findCachedViewById(ViewIds.pmThirdTv) as AutoFitTextView?)?.text = langLocalization.manageSettings
                        (findCachedViewById(ViewIds.pmThirdTv) as AutoFitTextView?)?.setOnClickListener {
                            showManagePreferences()
                        }
                        setManageSettingsButtonStyle(
                            findCachedViewById(ViewIds.pmThirdTv) as AutoFitTextView
                        )
                    } else {
                        (findCachedViewById(ViewIds.pmFirstTv) as AutoFitTextView?)?.text = langLocalization.manageSettings
                        (findCachedViewById(ViewIds.pmFirstTv) as AutoFitTextView?)?.setOnClickListener {
                            showManagePreferences()
                        }
                        setManageSettingsButtonStyle(
                            findCachedViewById(ViewIds.pmFirstTv) as AutoFitTextView
                        )
                    }
                }

                // Preferences states turn the first link into a back-to-notice link, shown per
                // isFirstNavLinkVisible, and the second into a privacy-information link.
                2, 3 -> {
                    (findCachedViewById(ViewIds.pmHsFirstNavLink) as TextView?)?.visibility = if (isFirstNavLinkVisible) View.VISIBLE else View.INVISIBLE
                    (findCachedViewById(ViewIds.pmHsFirstNavLink) as TextView?)?.let {
                        FeedHelper.underlineText(it, langLocalization.backToNotice)
                    }
                    (findCachedViewById(ViewIds.pmHsFirstNavLink) as TextView?)?.let {
                        FeedHelper.setStartAndEndIcon(
                            it,
                            DrawableIds.lr_privacy_manager_ic_arrow_left,
                            0
                        )
                    }
                    if (!ConsentState.uiConfig?.paragraphFontColor.isNullOrBlank()) {
                        DrawableCompat.wrap((findCachedViewById(
                            ViewIds.pmHsFirstNavLink
                        ) as TextView).compoundDrawables[0]).setTint(
                            Color.parseColor(ConsentState.uiConfig?.navigationLinkFontColor)
                        )
                    }
                    (findCachedViewById(ViewIds.pmHsFirstNavLink) as TextView?)?.setOnClickListener {
                        // Routing through onBackPressed means the link first unwinds any open
                        // purpose or vendor detail screen before leaving the preferences tab.
                        onBackPressed()
                    }
                    (findCachedViewById(ViewIds.pmHsSecondNavLink) as TextView?)?.let {
                        FeedHelper.underlineText(it, langLocalization.privacyInformation)
                    }
                    (findCachedViewById(ViewIds.pmHsSecondNavLink) as TextView?)?.let {
                        FeedHelper.setStartAndEndIcon(it, DrawableIds.ic_33, 0)
                    }
                    (findCachedViewById(ViewIds.pmHsSecondNavLink) as TextView?)?.setOnClickListener {
                        // The privacy tab is index 2 with a notice screen and index 1 without one.
                        if (hasNoticeScreen) {
                            navController?.switchTab(2)
                        } else {
                            navController?.switchTab(1)
                        }
                        // Example: isPurposesTabFirst true gives state 4 with the full layout;
                        // false gives 5 with the half layout.
                        navState = if (isPurposesTabFirst) 4 else 5
                        updateNavigationLayout()
                    }
                    if (!ConsentState.uiConfig?.paragraphFontColor.isNullOrBlank()) {
                        DrawableCompat.wrap((findCachedViewById(
                            ViewIds.pmHsSecondNavLink
                        ) as TextView).compoundDrawables[0]).setTint(
                            Color.parseColor(ConsentState.uiConfig?.navigationLinkFontColor)
                        )
                    }
                    // True shows deny-all in the first slot and save-and-exit in the third; false
                    // shows only save-and-exit, in the first slot.
                    if (isPurposesTabFirst) {
                        (findCachedViewById(ViewIds.pmFirstTv) as AutoFitTextView?)?.text = langLocalization.denyAll

                        (findCachedViewById(ViewIds.pmFirstTv) as AutoFitTextView?)?.setOnClickListener {
                            showDenyAllDialog()
                        }
                        setDenyButtonStyle(
                            findCachedViewById(ViewIds.pmFirstTv) as AutoFitTextView
                        )
                        (findCachedViewById(ViewIds.pmThirdTv) as AutoFitTextView?)?.text = langLocalization.saveAndExit
                        (findCachedViewById(ViewIds.pmThirdTv) as AutoFitTextView?)?.setOnClickListener {
                            showSaveAndExitDialog()
                        }
                        setSaveAndExitButtonStyle(
                            findCachedViewById(ViewIds.pmThirdTv) as AutoFitTextView
                        )
                    } else {
                        (findCachedViewById(ViewIds.pmFirstTv) as AutoFitTextView?)?.text = ConsentState.langLocalization?.saveAndExit
                        (findCachedViewById(ViewIds.pmFirstTv) as AutoFitTextView?)?.setOnClickListener {
                            showSaveAndExitDialog()
                        }
                        setSaveAndExitButtonStyle(
                            findCachedViewById(ViewIds.pmFirstTv) as AutoFitTextView
                        )
                    }
                }

                // Privacy states hide the first link. The second link leads back to manage
                // settings through showManagePreferences, which also resets the pager and
                // navState.
                4, 5 -> {
                    (findCachedViewById(ViewIds.pmHsFirstNavLink) as TextView?)?.visibility = View.INVISIBLE
                    (findCachedViewById(ViewIds.pmHsSecondNavLink) as TextView?)?.let {
                        FeedHelper.underlineText(it, langLocalization.manageSettings)
                    }
                    (findCachedViewById(ViewIds.pmHsSecondNavLink) as TextView?)?.let {
                        FeedHelper.setStartAndEndIcon(it, DrawableIds.ic_35, 0)
                    }
                    (findCachedViewById(ViewIds.pmHsSecondNavLink) as TextView?)?.setOnClickListener {
                        showManagePreferences()
                    }
                    if (!ConsentState.uiConfig?.paragraphFontColor.isNullOrBlank()) {
                        DrawableCompat.wrap((findCachedViewById(
                            ViewIds.pmHsSecondNavLink
                        ) as TextView).compoundDrawables[0]).setTint(
                            Color.parseColor(ConsentState.uiConfig?.navigationLinkFontColor)
                        )
                    }
                    if (isPurposesTabFirst) {
                        (findCachedViewById(ViewIds.pmFirstTv) as AutoFitTextView?)?.text = langLocalization.denyAll

                        (findCachedViewById(ViewIds.pmFirstTv) as AutoFitTextView?)?.setOnClickListener {
                            showDenyAllDialog()
                        }
                        setDenyButtonStyle(
                            findCachedViewById(ViewIds.pmFirstTv) as AutoFitTextView
                        )
                        (findCachedViewById(ViewIds.pmThirdTv) as AutoFitTextView?)?.text = langLocalization.saveAndExit
                        (findCachedViewById(ViewIds.pmThirdTv) as AutoFitTextView?)?.setOnClickListener {
                            showSaveAndExitDialog()
                        }
                        setSaveAndExitButtonStyle(
                            findCachedViewById(ViewIds.pmThirdTv) as AutoFitTextView
                        )
                    } else {
                        (findCachedViewById(ViewIds.pmFirstTv) as AutoFitTextView?)?.text = langLocalization.saveAndExit
                        (findCachedViewById(ViewIds.pmFirstTv) as AutoFitTextView?)?.setOnClickListener {
                            showSaveAndExitDialog()
                        }
                        setSaveAndExitButtonStyle(
                            findCachedViewById(ViewIds.pmFirstTv) as AutoFitTextView
                        )
                    }
                }
            }
        }
    }

    /**
     * Must agree with the list sizes in getRootFragment; the navigation controller asks for
     * exactly this many roots.
     */
    override val numberOfRootFragments: Int
        get() = if (hasNoticeScreen) 3 else 2

    /**
     * Builds fresh fragment instances on every call and returns the one at index. Example: without
     * a notice screen, index 1 is PrivacyInformationScreen. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    override fun getRootFragment(index: Int): Fragment {
        val fragments = if (hasNoticeScreen) {
            arrayListOf<BaseFragment>(
                NoticeScreen(),
                ManagePreferencesScreen(),
                PrivacyInformationScreen()
            )
        } else {
            arrayListOf<BaseFragment>(
                ManagePreferencesScreen(),
                PrivacyInformationScreen(),
            )
        }
        return fragments[index]
    }

    /**
     * Only a current fragment whose tag contains ManagePreferences gets nested handling. Its
     * purposes page is checked first, then its vendors page, and handleBack runs when neither has
     * a pending detail.
     */
    override fun onBackPressed() {
        val currentFragment = navController?.currentFrag
        if (currentFragment?.tag?.contains("ManagePreferences") == true) {
            (currentFragment as? ManagePreferencesScreen)?.let { managePreferencesFrag ->
                if (((managePreferencesFrag.view?.findViewById<View>(ViewIds.vpManagePreferences) as ViewPager?)?.currentItem ?: 0) == 0 && purposeSelectionPending) {
                    // The when result becomes the new pending flag: true while detail levels
                    // remain under the list, false once back at it.
                    purposeSelectionPending =
                        (navController?.currentFrag as? ManagePreferencesScreen)?.let { screen ->
                            (screen.adapter?.getFragmentAt(
                                (screen.view?.findViewById<View>(ViewIds.vpManagePreferences) as ViewPager?)?.currentItem ?: 0
                            ) as? PurposesParentScreen)?.let { parent ->
                                when {
                                    // Depth 1 is the first detail screen, so going back shows the
                                    // list in tab 0 and ends the pending state.
                                    parent.currentTab == 1 -> {
                                        parent.currentTab--
                                        parent.navController?.switchTab(0)
                                        parent.purposeVendorCallback.onToggle(true)
                                        false
                                    }

                                    // In the purposes parent, even depths are vendor details and
                                    // odd depths are purpose details. Example: depth 2 drops to 1,
                                    // switches to tab 1 and reloads purpose details from
                                    // mapOfIds[1], then removes that entry.
                                    parent.currentTab % 2 == 0 -> {
                                        parent.currentTab--
                                        parent.navController?.switchTab(1)
                                        parent.mapOfIds[parent.currentTab]?.let { pairs ->
                                            (parent.navController?.currentFrag as? PurposeDetailsScreen)?.setData(
                                                pairs.id ?: -1,
                                                pairs.listOf, pairs.position
                                            )
                                        }
                                        parent.mapOfIds.remove(parent.currentTab)
                                        parent.purposeVendorCallback.onToggle(true)
                                        true
                                    }

                                    // Example: depth 3 drops to 2, switches to tab 2 and reloads
                                    // vendor details from mapOfIds[2], then removes that entry;
                                    // the vendor tab header is selected.
                                    parent.currentTab % 2 == 1 -> {
                                        parent.currentTab--
                                        parent.navController?.switchTab(2)
                                        parent.mapOfIds[parent.currentTab]?.let { pairs ->
                                            (parent.navController?.currentFrag as? VendorsDetailsScreen)?.setData(
                                                pairs.id ?: -1,
                                                pairs.position
                                            )
                                        }
                                        parent.mapOfIds.remove(parent.currentTab)
                                        parent.purposeVendorCallback.onToggle(false)
                                        true
                                    }

                                    else -> {
                                        false
                                    }
                                }
                            }
                        } ?: false
                    (findCachedViewById(ViewIds.pmHsFirstNavLink) as TextView?)?.visibility =
                        if (isFirstNavLinkVisible) View.VISIBLE else View.INVISIBLE
                    // Returning here keeps the main stack from being popped while a nested step
                    // was handled.
                    return
                }
            }

            (currentFragment as? ManagePreferencesScreen)?.let { managePreferencesFrag ->
                if (((managePreferencesFrag.view?.findViewById<View>(ViewIds.vpManagePreferences) as ViewPager?)?.currentItem ?: 0) == 1 && vendorTabPending) {
                    // Mirrors the purposes branch with the roles swapped: here, even depths are
                    // purpose details in tab 2 and odd depths are vendor details in tab 1.
                    vendorTabPending =
                        (navController?.currentFrag as? ManagePreferencesScreen)?.let { screen ->
                            (screen.adapter?.getFragmentAt(
                                (screen.view?.findViewById<View>(ViewIds.vpManagePreferences) as ViewPager?)?.currentItem ?: 1
                            ) as? VendorsParentScreen)?.let { parent ->
                                when {
                                    // Going back from depth 1 returns to the vendor list in tab 0
                                    // and selects the vendor tab header.
                                    parent.currentTab == 1 -> {
                                        parent.currentTab--
                                        parent.navController?.switchTab(0)
                                        parent.purposeVendorCallback.onToggle(false)
                                        false
                                    }

                                    parent.currentTab % 2 == 0 -> {
                                        parent.currentTab--
                                        parent.navController?.switchTab(1)
                                        parent.mapOfIds[parent.currentTab]?.let { pairs ->
                                            (parent.navController?.currentFrag as? VendorsDetailsScreen)?.setData(
                                                pairs.id ?: -1,
                                                pairs.position
                                            )
                                        }
                                        parent.mapOfIds.remove(parent.currentTab)
                                        parent.purposeVendorCallback.onToggle(false)
                                        true
                                    }

                                    // Example: depth 3 drops to 2, switches to tab 2, reloads
                                    // purpose details from mapOfIds[2] and selects the purpose tab
                                    // header.
                                    parent.currentTab % 2 == 1 -> {
                                        parent.currentTab--
                                        parent.navController?.switchTab(2)
                                        parent.mapOfIds[parent.currentTab]?.let { pairs ->
                                            (parent.navController?.currentFrag as? PurposeDetailsScreen)?.setData(
                                                pairs.id ?: -1,
                                                pairs.listOf, pairs.position
                                            )
                                        }
                                        parent.mapOfIds.remove(parent.currentTab)
                                        parent.purposeVendorCallback.onToggle(true)
                                        true
                                    }

                                    else -> {
                                        false
                                    }
                                }
                            }
                        } ?: false
                    (findCachedViewById(ViewIds.pmHsFirstNavLink) as TextView?)?.visibility =
                        if (isFirstNavLinkVisible) View.VISIBLE else View.INVISIBLE
                    return
                }
            }

            // Reached on the preferences tab when no nested detail is pending, so the main stack
            // is popped.
            handleBack()
            return
        }
        handleBack()
    }

    /**
     * Pops the main stack, showing the info dialog when nothing can be popped. It then derives
     * navState from whichever root fragment is now current and relays out the bar. A null
     * controller skips both the pop and the dialog.
     */
    fun handleBack() {
        val controller = navController
        // Nothing left to pop: tell the user instead of leaving the screen
        if (controller != null && !controller.popFragment()) {
            val accentColor =
                if (isDarkMode) {
                    ConsentState.configuration?.uiConfig?.darkMode?.accentFontColor
                } else {
                    ConsentState.configuration?.uiConfig?.normalMode?.accentFontColor
                }
            val headerColor =
                if (isDarkMode) {
                    ConsentState.configuration?.uiConfig?.darkMode?.headerColor
                } else {
                    ConsentState.configuration?.uiConfig?.normalMode?.headerColor
                }
            InfoDialog(
                this,
                ConsentState.langLocalization?.backButtonDialogTitle,
                ConsentState.langLocalization?.backButtonDialogBody,
                ConsentState.langLocalization?.backButtonDialogButton,
                accentColor,
                headerColor,
                ConsentState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName ?: "",
                null
            ).show()
        }
        // If the current fragment matches none of the three screens, navState keeps its old value,
        // but the layout is still refreshed below.
        when (navController?.currentFrag) {
            is NoticeScreen -> {
                navState = if (showDenyFirst) {
                    0
                } else {
                    1
                }
            }

            is ManagePreferencesScreen -> {
                navState = if (isPurposesTabFirst) {
                    2
                } else {
                    3
                }
            }

            is PrivacyInformationScreen -> {
                navState = if (isPurposesTabFirst) {
                    4
                } else {
                    5
                }
            }
        }
        updateNavigationLayout()
    }

    /**
     * Snapshots the consent lists and publisher flags from ConsentState and submits them on the IO
     * dispatcher. The activity finishes immediately, without waiting for the result.
     */
    fun saveConsentAndExit() {
        val publisherConsent = PublisherConsent(ConsentState.publisherPurposeConsent, ConsentState.publisherLegIntConsent)
        val consentData = ConsentData(
            ConsentState.specialFeatureOptInIds,
            ConsentState.purposeConsentIds,
            ConsentState.purposeLegIntIds,
            ConsentState.consentedVendorIds,
            ConsentState.vendorLegIntIds,
            publisherConsent
        )
        CoroutineScope(Dispatchers.IO).launch {
            // The callback ignores success and error. USER_ACTION_COMPLETE is dispatched in every
            // case, preceded by the exit event or the save-and-exit event when one of those flags
            // is set.
            SdkState.giveConsent(object: ConsentCallback{
                override fun onResult(success: Boolean, error: ErrorMessage?) {
                    if (exitClicked) {
                        SdkState.dispatchEvent(LREvent.EXIT_BUTTON_CLICKED)
                    } else if (saveAndExitClicked) {
                        SdkState.dispatchEvent(LREvent.SAVE_AND_EXIT_BUTTON_CLICKED)
                    }
                    SdkState.dispatchEvent(LREvent.USER_ACTION_COMPLETE)
                }

            }, consentData, EventOrigin.MANAGER)
        }
        finish()
    }

    /**
     * Dark mode is read before the layout is inflated, so later styling can pick the right
     * palette. Both data callbacks run synchronously here, so setupScreen is called before
     * onCreate returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isDarkMode = FeedHelper.isDarkMode(applicationContext)
        setContentView(LayoutRes.lr_privacy_manager_activity_home_screen)
        // Local flags captured by both lambdas. Whichever callback runs second sees the other flag
        // set and builds the screen.
        var isVendorListFetched = false
        var isConfigurationFetched = false

        // The screen is built once both the vendor list and the configuration have been delivered
        val vendorListCallback: (VendorList?, ErrorMessage?) -> Unit = { vendorList, error -> VendorListCallback(this, Ref.BooleanRef(), Ref.BooleanRef(), savedInstanceState).onVendorListLoaded(vendorList, error)
            isVendorListFetched = true
            if (isConfigurationFetched) {
                setupScreen(savedInstanceState)
            }
        }
        // When the SDK is not ready, the error is both reported globally and passed to the
        // callback with a null list, and the screen is still built.
        if (!SdkState.sdkReady) {
            SdkState.reportError(ErrorMessage("Error while fetching global vendor list. SDK not ready yet."))
            vendorListCallback(null, ErrorMessage("Error while fetching global vendor list. SDK not ready yet."))
        } else {
            // A null vendorListHolder yields a null list with no error.
            vendorListCallback(SdkState.vendorListHolder?.fallbackVendorList, null)
        }
        val configurationCallback: (Configuration?, ErrorMessage?) -> Unit = { configuration, error -> ConfigurationCallback(this, Ref.BooleanRef(), Ref.BooleanRef(), savedInstanceState).onConfigLoaded(configuration, error)
            isConfigurationFetched = true
            if (isVendorListFetched) {
                // Because the vendor-list callback has already run above, this is the branch that
                // actually calls setupScreen during onCreate.
                setupScreen(savedInstanceState)
            }
        }
        if (!SdkState.sdkReady) {
            SdkState.reportError(ErrorMessage("Configuration can not be fetched until SDK is ready."))
            configurationCallback(null, ErrorMessage("Configuration can not be fetched until SDK is ready."))
        } else {
            configurationCallback(SdkState.configurationHolder?.configuration, null)
        }
    }

    override fun onStart() {
        super.onStart()
        // SdkState.uiPresented stays true from onStart to onStop, so it also covers time when the
        // activity is visible but paused.
        SdkState.uiPresented = true
    }

    override fun onStop() {
        super.onStop()
        SdkState.uiPresented = false
    }

    /**
     * Uses the same background rules as the accept button, with saveAndExitButton colors. The text
     * color is set outside the try block, so it applies even when background styling fails.
     */
    fun setSaveAndExitButtonStyle(button: TextView) {
        val gradientDrawable = button.background.current as? GradientDrawable
        try {
            if (!ConsentState.uiConfig?.saveAndExitButton?.bgColor.isNullOrBlank() && gradientDrawable != null) {
                gradientDrawable.setColor(Color.parseColor(ConsentState.uiConfig?.saveAndExitButton?.bgColor))
            }
            if (!ConsentState.uiConfig?.saveAndExitButton?.strokeColor.isNullOrBlank() && gradientDrawable != null) {
                gradientDrawable.setStroke(
                    1,
                    Color.parseColor(ConsentState.uiConfig?.saveAndExitButton?.strokeColor)
                )
            }
            if (gradientDrawable != null) {
                gradientDrawable.cornerRadius =
                    if (ConsentState.uiConfig?.saveAndExitButton?.borderShape == "rounded") {
                        resources.getInteger(Dimens.btn_corner_radius).toFloat()
                    } else {
                        resources.getInteger(Dimens.btn_corner_radius_none).toFloat()
                    }
            }
        } catch (e: IllegalArgumentException) {
            FeedHelper.logDebug(this, "Save and exit btn color error: $e")
        } catch (e: Exception) {
            FeedHelper.logError(this, "Error occurred during setting save and exit button.")
        }
        FeedHelper.safeSetTextColor(button, ConsentState.uiConfig?.saveAndExitButton?.textColor)
    }

    /**
     * Same pattern as setSaveAndExitButtonStyle, using manageSettingsBtn colors. It also applies a
     * shadow.
     */
    fun setManageSettingsButtonStyle(button: TextView) {
        val gradientDrawable = button.background.current as? GradientDrawable
        try {
            if (!ConsentState.uiConfig?.manageSettingsBtn?.bgColor.isNullOrBlank() && gradientDrawable != null) {
                gradientDrawable.setColor(Color.parseColor(ConsentState.uiConfig?.manageSettingsBtn?.bgColor))
            }
            if (!ConsentState.uiConfig?.manageSettingsBtn?.strokeColor.isNullOrBlank() && gradientDrawable != null) {
                gradientDrawable.setStroke(
                    1,
                    Color.parseColor(ConsentState.uiConfig?.manageSettingsBtn?.strokeColor)
                )
            }
            if (gradientDrawable != null) {
                gradientDrawable.cornerRadius =
                    if (ConsentState.uiConfig?.manageSettingsBtn?.borderShape == "rounded") {
                        resources.getInteger(Dimens.btn_corner_radius).toFloat()
                    } else {
                        resources.getInteger(Dimens.btn_corner_radius_none).toFloat()
                    }
            }
        } catch (e: IllegalArgumentException) {
            FeedHelper.logDebug(this, "Save and exit btn color error: $e")
        } catch (e: Exception) {
            FeedHelper.logError(this, "Error occurred during setting manage settings button.")
        }
        // An unset showShadow is passed as false.
        safeSetShadow(button, ConsentState.uiConfig?.manageSettingsBtn?.showShadow ?: false)
        FeedHelper.safeSetTextColor(button, ConsentState.uiConfig?.manageSettingsBtn?.textColor)
    }

    /**
     * Same background rules using denyButton colors. The deny shadow is applied separately in
     * setupScreen, not here.
     */
    fun setDenyButtonStyle(button: TextView) {
        val gradientDrawable = button.background.current as? GradientDrawable
        try {
            if (!ConsentState.uiConfig?.denyButton?.bgColor.isNullOrBlank() && gradientDrawable != null) {
                gradientDrawable.setColor(Color.parseColor(ConsentState.uiConfig?.denyButton?.bgColor))
            }
            if (!ConsentState.uiConfig?.denyButton?.strokeColor.isNullOrBlank() && gradientDrawable != null) {
                gradientDrawable.setStroke(1, Color.parseColor(ConsentState.uiConfig?.denyButton?.strokeColor))
            }
            if (gradientDrawable != null) {
                gradientDrawable.cornerRadius = if (ConsentState.uiConfig?.denyButton?.borderShape == "rounded") {
                    resources.getInteger(Dimens.btn_corner_radius).toFloat()
                } else {
                    resources.getInteger(Dimens.btn_corner_radius_none).toFloat()
                }
            }
        } catch (e: IllegalArgumentException) {
            FeedHelper.logDebug(this, "Deny btn color error: $e")
        } catch (e: Exception) {
            FeedHelper.logError(this, "Error occurred during setting deny button.")
        }
        FeedHelper.safeSetTextColor(button, ConsentState.uiConfig?.denyButton?.textColor)
    }

    /**
     * Saving passes its own anonymous callback, so results never reach this method.
     */
    override fun onResult(success: Boolean, error: ErrorMessage?) {
    }

    /**
     * Maps navState to a constraint set: states 0, 2 and 4 use the full layout, and states 1, 3
     * and 5 use the half layout. The buttons are then rebuilt. A value outside 0 to 5 changes
     * nothing.
     */
    fun updateNavigationLayout() {
        val clHomeScreenNavigation = findCachedViewById(
            ViewIds.clHomeScreenNavigation,
        ) as? ConstraintLayout

        // The transition must begin before applyTo so the constraint change is animated rather
        // than snapped.
        TransitionManager.beginDelayedTransition(clHomeScreenNavigation)

        when (navState) {
            0, 2 -> {
                fullStateSheet.applyTo(clHomeScreenNavigation)
                updateNavigationButtons()
            }

            1, 3 -> {
                halfStateSheet.applyTo(clHomeScreenNavigation)
                updateNavigationButtons()
            }

            4 -> {
                fullStateSheet.applyTo(clHomeScreenNavigation)
                updateNavigationButtons()
            }

            5 -> {
                halfStateSheet.applyTo(clHomeScreenNavigation)
                updateNavigationButtons()
            }
        }
    }

    /**
     * Lets a later back press on page 0 fall through to handleBack instead of the nested purpose
     * handling.
     */
    override fun onPurposeDetailsClosed() {
        purposeSelectionPending = false
    }

    /**
     * Opens a purpose detail from outside the preferences tab. It switches there first, then
     * navigates at once if the pager exists; otherwise it stores the request on the screen's
     * purposeDetails field.
     */
    override fun openPurposeDetails(initialTabId: Int, categoryId: Int, position: Int) {
        (findCachedViewById(
            ViewIds.pmHsFirstNavLink,
        ) as TextView?)?.visibility =
            View.INVISIBLE
        showManagePreferences()
        // Set after showManagePreferences so the next back press on page 0 unwinds the detail
        // instead of leaving the tab.
        purposeSelectionPending = true
        (navController?.currentFrag as? ManagePreferencesScreen)?.let {
            if (null != (it.view?.findViewById<View>(ViewIds.vpManagePreferences) as ViewPager?)) {
                it.goToPurposeDetails(initialTabId, categoryId, position)
            } else {
                it.purposeDetails = ManagePreferencesScreen.PurposeDetails(initialTabId, categoryId, position)
            }
        }
    }

    /**
     * Moves to another purpose detail within the preferences screen and marks a purpose selection
     * as pending for back handling.
     */
    override fun onItemChanged(tabId: Int, categoryId: Int, position: Int) {
        purposeSelectionPending = true
        (findCachedViewById(
            ViewIds.pmHsFirstNavLink,
        ) as TextView?)?.visibility = View.INVISIBLE
        (navController?.currentFrag as? ManagePreferencesScreen)?.goToPurposeDetails(tabId, categoryId, position)
    }

    /**
     * Selects the purpose or vendor tab header of the preferences screen. It does nothing when
     * another fragment is current.
     */
    override fun onToggle(isPurpose: Boolean) {
        (navController?.currentFrag as? ManagePreferencesScreen)?.let {
            it.selectTab(it.view?.findViewById<View>(
                if (isPurpose) {
                    ViewIds.pmPurposeTab
                } else {
                    ViewIds.pmVendorTab
                }
            ) as TextView)
        }
    }

    /**
     * Opens vendor details inside whichever pager page is showing: tab 2 of the purposes parent on
     * page 0, or tab 1 of the vendors parent on page 1. It then selects the vendor tab header.
     */
    override fun onPageChanged(id: Int, position: Int) {
        vendorTabPending = true
        (findCachedViewById(
            ViewIds.pmHsFirstNavLink,
        ) as TextView?)?.visibility = View.INVISIBLE
        (navController?.currentFrag as? ManagePreferencesScreen)?.let {
            val vpManagePreferences = it.view?.findViewById<View>(ViewIds.vpManagePreferences) as ViewPager?
            if (vpManagePreferences != null && vpManagePreferences.currentItem == 0) {
                (it.adapter?.getFragmentAt((it.view?.findViewById<View>(ViewIds.vpManagePreferences) as ViewPager?)?.currentItem ?: 0) as? PurposesParentScreen)?.let { parent ->
                    parent.navController?.switchTab(2)
                    // Depth grows after the switch, and the new depth is the key for the data that
                    // back navigation reloads. Example: depth 1 on the purposes page becomes 2,
                    // and mapOfIds[2] holds the id and position, matching the even-depth vendor
                    // case in onBackPressed.
                    parent.currentTab++
                    parent.mapOfIds[parent.currentTab] = NavPairs(id, null, position)
                    (parent.navController?.currentFrag as? VendorsDetailsScreen)?.setData(id, position)
                }
            } else {
                (it.adapter?.getFragmentAt((it.view?.findViewById<View>(ViewIds.vpManagePreferences) as ViewPager?)?.currentItem ?: 1) as? VendorsParentScreen)?.let { parent ->
                    parent.navController?.switchTab(1)
                    parent.currentTab++
                    parent.mapOfIds[parent.currentTab] = NavPairs(id, null, position)
                    (parent.navController?.currentFrag as? VendorsDetailsScreen)?.setData(id, position)
                }
            }
            it.selectTab(it.view?.findViewById<View>(ViewIds.pmVendorTab) as TextView)
        }
    }

    /**
     * Clears the vendor flag, so back on page 1 goes straight to handleBack.
     */
    override fun onDismiss() {
        vendorTabPending = false
    }

    // purposeType: 96 = purpose, 100 = special feature, 103 = legitimate interest purpose
    fun applyVendorFilter(
        selectedOption: Int?,
        purposeType: Int?
    ) {
        (navController?.currentFrag as? ManagePreferencesScreen)?.adapter?.getFragmentAt(1).let {
            (it as? VendorsParentScreen)?.navController?.getStack(0)?.get(0)?.let { rootFrag ->
                (rootFrag as? VendorsListScreen)?.let { vendorsListScreen ->
                    when (purposeType) {
                        // Vendors listing the purpose are added to consentedVendorIds, and their
                        // switches are turned on in the list.
                        96 -> {
                            ConsentState.vendorList?.vendorsList?.filter {
                                it.purposes?.contains(selectedOption) == true
                            }?.forEach {
                                ConsentState.consentedVendorIds.add(it.id)
                                vendorsListScreen.turnOnVendorSwitch(it.id)
                            }
                            // The publisher row is switched on only when the publisher
                            // configuration is enabled and lists this purpose.
                            if (ConsentState.publisherConfiguration?.purposes?.contains(selectedOption) == true && ConsentState.publisherConfiguration?.enabled == true) {
                                ConsentState.publisherPurposeConsent = true
                                vendorsListScreen.turnOnVendorSwitch(-5)
                            }
                        }
                        100 -> {
                            ConsentState.vendorList?.vendorsList?.filter {
                                it.specialFeatures?.contains(selectedOption) == true
                            }?.forEach {
                                ConsentState.consentedVendorIds.add(it.id)
                                vendorsListScreen.turnOnVendorSwitch(it.id)
                            }
                        }
                        // Legitimate-interest matches only update ConsentState; no switches are
                        // changed on the vendor list.
                        103 -> {
                            ConsentState.vendorList?.vendorsList?.filter {
                                it.legIntPurposes?.contains(selectedOption) == true
                            }?.forEach {
                                ConsentState.vendorLegIntIds.add(it.id)
                            }
                            if (ConsentState.publisherConfiguration?.legIntPurposes?.contains(selectedOption) == true && ConsentState.publisherConfiguration?.enabled == true) {
                                ConsentState.publisherLegIntConsent = true
                            }
                        }
                    }
                    // Runs for every purposeType, including unmatched values, so the label always
                    // reflects the current ids.
                    vendorsListScreen.setLabelText()
                }
            }
        }
    }

    // selectedOption is a vendor id, or -5 for the publisher
    fun applyPurposeFilter(
        selectedOption: Int?
    ) {
        (navController?.currentFrag as? ManagePreferencesScreen)?.adapter?.getFragmentAt(0).let {
            (it as? PurposesParentScreen)?.navController?.getStack(0)?.get(0)?.let { rootFrag ->
                (rootFrag as? PurposesListScreen)?.let { purposesListScreen ->
                    when (selectedOption) {
                        -5 -> {
                            // Publisher purpose ids not present in the vendor list's purposesList
                            // are skipped.
                            ConsentState.publisherConfiguration?.purposes?.forEach { purposeId ->
                                val purpose = ConsentState.vendorList?.purposesList?.find { it.id == purposeId.toInt() }
                                purpose?.let {
                                    ConsentState.purposeConsentIds.add(it.id)
                                    purposesListScreen.updatePurposeSwitch(it.id, 96)
                                }
                            }
                        }
                        else -> {
                            // An unknown vendor id finds nothing, so no purposes or features
                            // change.
                            val vendor = ConsentState.vendorList?.vendorsList?.find { it.id == selectedOption }
                            vendor?.purposes?.forEach { purposeId ->
                                val purpose = ConsentState.vendorList?.purposesList?.find { it.id == purposeId.toInt() }
                                purpose?.let {
                                    ConsentState.purposeConsentIds.add(it.id)
                                    purposesListScreen.updatePurposeSwitch(it.id, 96)
                                }
                            }
                            // Special features go to specialFeatureOptInIds and use switch type
                            // 100, unlike the purposes above, which use type 96.
                            vendor?.specialFeatures?.forEach { specialFeatureId ->
                                val specialFeature = ConsentState.vendorList?.specialFeaturesList?.find { it.id == specialFeatureId.toInt() }
                                specialFeature?.let {
                                    ConsentState.specialFeatureOptInIds.add(it.id)
                                    purposesListScreen.updatePurposeSwitch(it.id, 100)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up a view once and reuses it. A null result is stored but looked up again on the next
     * call, because get returns null for it just as for a missing key.
     */
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }
}

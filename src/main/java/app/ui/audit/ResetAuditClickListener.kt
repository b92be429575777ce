/*
 * Opens a full-screen, centred dialog that confirms resetting the audit id, styled with the accent
 * and header colours of the current dark or normal mode; confirming runs AuditIdUpdater on the
 * holder's code view.
 */
package app.ui.audit

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import app.consent2.ConsentState
import app.feed.helper.FeedHelper
import privacy.dialog.ConfirmDialog

class ResetAuditClickListener(
    val viewHolder: CategoryAdapter.ChildViewHolder,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val adapter = viewHolder.adapter
        val auditCode = viewHolder.auditCode
        // Dark mode is checked once per click from the application context.
        val isDarkMode = FeedHelper.isDarkMode(adapter.context.applicationContext)
        // With no localization loaded, nothing happens, since all dialog texts come from it.
        ConsentState.langLocalization?.let { localization ->
            val regularFontFileName = ConsentState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName ?: ""
            ConfirmDialog(
                adapter.context,
                localization.resetAuditIdDialogTitle,
                localization.resetAuditIdDialogBody,
                localization.reset,
                localization.cancel,
                if (isDarkMode) {
                    // Each colour is null when any link of the configuration chain is missing.
                    ConsentState.configuration?.uiConfig?.darkMode?.accentFontColor
                } else {
                    ConsentState.configuration?.uiConfig?.normalMode?.accentFontColor
                },
                if (isDarkMode) {
                    ConsentState.configuration?.uiConfig?.darkMode?.headerColor
                } else {
                    ConsentState.configuration?.uiConfig?.normalMode?.headerColor
                },
                regularFontFileName,
                AuditIdUpdater(auditCode),
            ).apply {
                window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                window?.setGravity(Gravity.CENTER)
                show()
            }
        }
    }
}

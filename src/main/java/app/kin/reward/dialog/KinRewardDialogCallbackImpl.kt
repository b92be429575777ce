/*
 * Callback implementation that dismisses its award dialog when a page button reports a click.
 */
package app.kin.reward.dialog

class KinRewardDialogCallbackImpl(private val dialog: GiveAwardDialog) : GiveAwardDialog.RewardDialogCallback {
    override fun onClicked() {
        dialog.dismiss()
    }
}

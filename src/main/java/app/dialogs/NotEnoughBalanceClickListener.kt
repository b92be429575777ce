/*
 * Click handler for the not-enough-balance view: it has KinNotEnoughBalanceView open from that
 * view, then tells the reward dialog callback that it was clicked.
 */
package app.dialogs

import android.view.View
import app.kin.reward.dialog.GiveAwardDialog
import com.syledor.tapatalkpro.dialog.KinNotEnoughBalanceView

class NotEnoughBalanceClickListener(
    private val view: KinNotEnoughBalanceView,
    private val callback: GiveAwardDialog.RewardDialogCallback
) : View.OnClickListener {

    override fun onClick(v: View) {
        KinNotEnoughBalanceView.openFromActivity(view)
        callback.onClicked()
    }
}

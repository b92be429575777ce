/*
 * Closes the dialog on any button press. The host fragment passed in is ignored.
 */
package app.teldara;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
   public DismissClickListener( FollowListFragment host) {
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}

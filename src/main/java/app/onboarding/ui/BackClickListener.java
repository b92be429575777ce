/*
 * Sends every click on its view to the onboarding bottom view's goBack, moving the flow back one
 * step.
 */
package app.onboarding.ui;

import android.view.View;

import com.syledor.tapatalkpro.ui.ObBottomView;

public class BackClickListener implements View.OnClickListener {
   public final ObBottomView view;

   public BackClickListener(ObBottomView view) {
      this.view = view;
   }

   @Override
   public void onClick(View v) {
      view.goBack();
   }
}

/*
 * Moves the onboarding flow forward one step per click and requires at least one selection on the
 * page being left. The bottom view's currentStep is raised first and is stepped back when a
 * selection is empty. Entry from the feed ends on the forum page by finishing the selection and
 * opening the feed. Other entries submit the selection and keep paging. Leaving the category and
 * subcategory pages clears the later selections and reloads the next page before the ViewPager
 * moves.
 */
package app.onboarding.ui;

import android.view.View;
import android.widget.Toast;

import com.boiseriders.R;
import com.syledor.tapatalkpro.ui.ObBottomView;
import com.melvodex.base.analytics.MelvodexTracker;

import app.onboarding.interest.AppSessionManager;
import app.onboarding.interest.InterestBottomViewListener;
import app.signin.FeedNavigator;

public class NextClickListener implements View.OnClickListener {
   public final ObBottomView view;

   public NextClickListener(ObBottomView view) {
      this.view = view;
   }

   @Override
   public void onClick(View v) {
      // The counter moves before any check, and each failing check below lowers
      // bottomView.currentStep by one and shows the select_at_least_one toast.
      int step = view.currentStep + 1;
      view.currentStep = step;
      InterestBottomViewListener listener = (InterestBottomViewListener) view.listener;

      // For feed entry the forum page is the last step: step 3, or step 2 when there is no
      // subcategory page. This branch never changes pages.
      if (("type_for_feed".equals(listener.activity.entranceType) && step == 3)
       || ("type_for_feed".equals(listener.activity.entranceType) && step == 2 && !listener.activity.hasSubCategoryStep())) {
         if (listener.activity.selectedForums.size() == 0) {
            listener.activity.bottomView.currentStep--;
            Toast.makeText(listener.activity, R.string.select_at_least_one, Toast.LENGTH_SHORT).show();
         } else {
            // On success the selection is finished, then the feed is opened, then the
            // AppSessionManager singleton is cleared.
            listener.activity.finishSelection();
            FeedNavigator.openFeed(listener.activity);
            AppSessionManager.getInstance().clear();
         }
      } else {
         // The last page for other entries submits without returning, so the paging block at the
         // end still runs with this step.
         if (step == 3 || step == 2 && !listener.activity.hasSubCategoryStep()) {
            if (listener.activity.selectedForums.size() == 0) {
               listener.activity.bottomView.currentStep--;
               Toast.makeText(listener.activity, R.string.select_at_least_one, Toast.LENGTH_SHORT).show();
               return;
            } else {
               listener.activity.submitSelection(false);
               MelvodexTracker.getInstance().trackEventField("ob_forum_click", "Type", "Next");
               MelvodexTracker.getInstance().trackEventField("ob_forum_next", "Num", listener.activity.selectedForums.size());
            }
         }

         if (step == 1) {
            if (listener.activity.selectedCategories.size() == 0) {
               listener.activity.bottomView.currentStep--;
               Toast.makeText(listener.activity, R.string.select_at_least_one, Toast.LENGTH_SHORT).show();
               return;
            } else {
               // With a subcategory page, old subcategory picks are dropped and that page is
               // refreshed. Without one, forum picks are reset and forums are loaded for the
               // chosen categories.
               if (listener.activity.hasSubCategoryStep()) {
                  listener.activity.selectedSubCategories.clear();
                  listener.activity.subCategoryFragment.refresh();
               } else {
                  listener.activity.selectedForums.clear();
                  listener.activity.selectedForumIds.clear();
                  listener.activity.forumFragment.loadForums(listener.activity.collectSelectedCategories());
               }
            }
            MelvodexTracker.getInstance().trackEventField("ob_1st_category_click", "Type", "Next");
            MelvodexTracker.getInstance().trackEventField("ob_1st_category_next", "Num", listener.activity.selectedCategories.size());
         }
         // Leaving the subcategory page resets forum picks and loads forums for the collected
         // categories before the forum page is shown.
         if (step == 2 && listener.activity.hasSubCategoryStep()) {
            if (listener.activity.selectedSubCategories.size() == 0) {
               listener.activity.bottomView.currentStep--;
               Toast.makeText(listener.activity, R.string.select_at_least_one, Toast.LENGTH_SHORT).show();
               return;
            } else {
               listener.activity.selectedForums.clear();
               listener.activity.selectedForumIds.clear();
               listener.activity.forumFragment.loadForums(listener.activity.collectSelectedCategories());
            }
            MelvodexTracker.getInstance().trackEventField("ob_2nd_category_click", "Type", "Next");
            MelvodexTracker.getInstance().trackEventField("ob_2nd_category_next", "Num", listener.activity.selectedSubCategories.size());
         }
         // A step past the page count leaves the pager where it is.
         if (step <= listener.activity.pages.size()) {
            // Without a subcategory page, step 1 jumps to page 2 and raises the counter to 2, so
            // the next click arrives as step 3.
            if (step == 1 && !listener.activity.hasSubCategoryStep()) {
               listener.activity.viewPager.setCurrentItem(step + 1);
               listener.activity.bottomView.currentStep++;
            } else {
               listener.activity.viewPager.setCurrentItem(step);
            }
         }
      }
   }
}

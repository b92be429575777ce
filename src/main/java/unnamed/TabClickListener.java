/*
 * Click handler for the two tabs of a manage-preferences screen: it moves the screen's ViewPager
 * to the chosen page, fetches that page's fragment from the pager adapter and, if it is the
 * expected parent screen, resets it to its first inner tab and notifies its callback. Missing
 * views, adapter or navigation controller make the matching step a no-op.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selmemex.mobilesdk.ui.fragment.ManagePreferencesScreen;
import com.selmemex.mobilesdk.ui.fragment.PurposesParentScreen;
import com.selmemex.mobilesdk.ui.fragment.VendorsParentScreen;
import com.ncapdevi.fragnav.FragNavController;

import consent.ui.adapter.ScreenPagerAdapter;

/**
 * tab 0 opens the purposes page and 1 the vendors page; screen must be a ManagePreferencesScreen.
 */
public final class TabClickListener implements View.OnClickListener {
    /**
     * Only 0 and 1 are handled; any other value throws a NullPointerException through throw null.
     */
    public final int tab;
    public final Object screen;

    public TabClickListener(int tab, Object screen) {
        this.tab = tab;
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        Fragment fragment;
        switch (this.tab) {
            case 0:
                ViewPager viewPager = (ViewPager) ((ManagePreferencesScreen) this.screen).getView().findViewById(com.boiseriders.R.id.vpManagePreferences);
                if (viewPager != null) {
                    // Moving the pager first means the getCurrentItem read below returns 0, so
                    // getItem fetches the page just selected; without a pager, index 0 is used
                    // directly.
                    viewPager.setCurrentItem(0);
                }
                ManagePreferencesScreen managePreferencesScreen = (ManagePreferencesScreen) this.screen;
                // The adapter is read from the screen; if it is null no fragment is fetched and
                // the reset is skipped.
                ScreenPagerAdapter screenPagerAdapter = managePreferencesScreen.getAdapter();
                if (screenPagerAdapter != null) {
                    ViewPager viewPager2 = (ViewPager) managePreferencesScreen.getView().findViewById(com.boiseriders.R.id.vpManagePreferences);
                    fragment = screenPagerAdapter.getItem(viewPager2 != null ? viewPager2.getCurrentItem() : 0);
                } else {
                    fragment = null;
                }
                // Any fragment that is not a PurposesParentScreen, including null, becomes null
                // and the click ends after the page change.
                PurposesParentScreen purposesParentScreen = (PurposesParentScreen) (fragment instanceof PurposesParentScreen ? fragment : null);
                if (purposesParentScreen != null) {
                    // Resets the inner tab and navigation, then clears mapOfIds before the
                    // callback's onPurposeDetailsClosed runs.
                    purposesParentScreen.setCurrentTab(0);
                    FragNavController fragNavController = purposesParentScreen.getNavController();
                    if (fragNavController != null) {
                        // A missing navigation controller skips only the switch; the callback
                        // calls below still run.
                        fragNavController.switchTab(0);
                    }
                    purposesParentScreen.getPurposeVendorCallback().onToggle(true);
                    purposesParentScreen.getMapOfIds().clear();
                    purposesParentScreen.getPurposeVendorCallback().onPurposeDetailsClosed();
                    return;
                }
                return;
            case 1:
                ViewPager viewPager3 = (ViewPager) ((ManagePreferencesScreen) this.screen).getView().findViewById(com.boiseriders.R.id.vpManagePreferences);
                if (viewPager3 != null) {
                    // Same order as tab 0: select page 1, then read the current item, falling back
                    // to 1 when the pager is missing.
                    viewPager3.setCurrentItem(1);
                }
                ManagePreferencesScreen managePreferencesScreen2 = (ManagePreferencesScreen) this.screen;
                ScreenPagerAdapter screenPagerAdapter2 = managePreferencesScreen2.getAdapter();
                if (screenPagerAdapter2 != null) {
                    ViewPager viewPager4 = (ViewPager) managePreferencesScreen2.getView().findViewById(com.boiseriders.R.id.vpManagePreferences);
                    fragment = screenPagerAdapter2.getItem(viewPager4 != null ? viewPager4.getCurrentItem() : 1);
                } else {
                    fragment = null;
                }
                // The fragment must be a VendorsParentScreen, otherwise only the page change
                // happens.
                VendorsParentScreen vendorsParentScreen = (VendorsParentScreen) (fragment instanceof VendorsParentScreen ? fragment : null);
                if (vendorsParentScreen != null) {
                    // The vendors parent screen is also reset to its inner tab 0.
                    vendorsParentScreen.setCurrentTab(0);
                    FragNavController fragNavController2 = vendorsParentScreen.getNavController();
                    if (fragNavController2 != null) {
                        fragNavController2.switchTab(0);
                    }
                    // Same reset as the purposes page, but passes false and finishes with
                    // onDismiss instead of onPurposeDetailsClosed.
                    vendorsParentScreen.getPurposeVendorCallback().onToggle(false);
                    vendorsParentScreen.getMapOfIds().clear();
                    vendorsParentScreen.getPurposeVendorCallback().onDismiss();
                    return;
                }
                return;
            default:
                throw null;
        }
    }
}

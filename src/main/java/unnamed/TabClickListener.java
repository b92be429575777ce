package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selmemex.mobilesdk.ui.fragment.ManagePreferencesScreen;
import com.selmemex.mobilesdk.ui.fragment.PurposesParentScreen;
import com.selmemex.mobilesdk.ui.fragment.VendorsParentScreen;
import com.ncapdevi.fragnav.FragNavController;

import app.ui.audit.o_2;

/**
 * $id$ 0 opens the purposes page and 1 the vendors page; $obj$ must be a ManagePreferencesScreen.
 */
public final class TabClickListener implements View.OnClickListener {
    public final int $id$;
    public final Object $obj$;

    public TabClickListener(int i, Object obj) {
        this.$id$ = i;
        this.$obj$ = obj;
    }

    @Override
    public final void onClick(View view) {
        Fragment fragment;
        switch (this.$id$) {
            case 0:
                ViewPager viewPager = (ViewPager) ((ManagePreferencesScreen) this.$obj$)._$_findCachedViewById(d.s.a.f.vpManagePreferences);
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }
                ManagePreferencesScreen managePreferencesScreen = (ManagePreferencesScreen) this.$obj$;
                o_2 screenPagerAdapter = managePreferencesScreen.adapter;
                if (screenPagerAdapter != null) {
                    ViewPager viewPager2 = (ViewPager) managePreferencesScreen._$_findCachedViewById(d.s.a.f.vpManagePreferences);
                    // The page is read back from the pager; when the pager view is missing, index
                    // 0 is assumed.
                    fragment = screenPagerAdapter.a(viewPager2 != null ? viewPager2.getCurrentItem() : 0);
                } else {
                    fragment = null;
                }
                // Only a PurposesParentScreen page is reset; any other fragment, or none, leaves
                // just the page switch.
                PurposesParentScreen purposesParentScreen = (PurposesParentScreen) (fragment instanceof PurposesParentScreen ? fragment : null);
                if (purposesParentScreen != null) {
                    // Resets the inner tab and navigation, then clears mapOfIds before the
                    // callback's b runs.
                    purposesParentScreen.currentTab = 0;
                    FragNavController fragNavController = purposesParentScreen.navController;
                    if (fragNavController != null) {
                        fragNavController.switchTab(0);
                    }
                    purposesParentScreen.getPurposeVendorCallback().a(true);
                    purposesParentScreen.mapOfIds.clear();
                    purposesParentScreen.getPurposeVendorCallback().b();
                    return;
                }
                return;
            case 1:
                ViewPager viewPager3 = (ViewPager) ((ManagePreferencesScreen) this.$obj$)._$_findCachedViewById(d.s.a.f.vpManagePreferences);
                if (viewPager3 != null) {
                    viewPager3.setCurrentItem(1);
                }
                ManagePreferencesScreen managePreferencesScreen2 = (ManagePreferencesScreen) this.$obj$;
                o_2 screenPagerAdapter2 = managePreferencesScreen2.adapter;
                if (screenPagerAdapter2 != null) {
                    ViewPager viewPager4 = (ViewPager) managePreferencesScreen2._$_findCachedViewById(d.s.a.f.vpManagePreferences);
                    // Falls back to index 1, matching the page just selected.
                    fragment = screenPagerAdapter2.a(viewPager4 != null ? viewPager4.getCurrentItem() : 1);
                } else {
                    fragment = null;
                }
                Object fragment2 = (fragment instanceof VendorsParentScreen) ? fragment : null;
                VendorsParentScreen vendorsParentScreen = (VendorsParentScreen) fragment2;
                if (vendorsParentScreen != null) {
                    vendorsParentScreen.currentTab = 0;
                    FragNavController fragNavController2 = vendorsParentScreen.navController;
                    if (fragNavController2 != null) {
                        fragNavController2.switchTab(0);
                    }
                    // Same reset as the purposes page, but passes false and finishes with a
                    // instead of b.
                    vendorsParentScreen.getPurposeVendorCallback().a(false);
                    vendorsParentScreen.mapOfIds.clear();
                    vendorsParentScreen.getPurposeVendorCallback().a();
                    return;
                }
                return;
            default:
                // Any other id throws NullPointerException.
                throw null;
        }
    }
}

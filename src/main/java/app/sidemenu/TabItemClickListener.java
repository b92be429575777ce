/*
 * Drawer row click handler: it closes the drawer, takes the TabItem at the clicked position from
 * the fragment's adapter, and dispatches on its menu id. Logout runs on the io scheduler, is
 * observed on the main thread, is bound to the activity lifecycle, and finishes in
 * LoginRefreshAction. Register, login, members and settings each open their screen. Any other id
 * falls back to the item name: WEB opens a URL, and SUB-FORUM opens a sub-forum screen.
 */
package app.sidemenu;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.syledor.tapatalkpro.activity.forum.home.forumlist.SytaRiaActivity;
import com.syledor.tapatalkpro.forum.home.people.MembersContainerActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.TabItem;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.melvodex.base.cache.dao.entity.Sytaria;

import account.request.UserActionRequest;
import app.core.ResourceUtil;
import app.endless.AdHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TabItemClickListener implements AdapterView.OnItemClickListener {
    public final SidemenuFragment host;

    public TabItemClickListener(SidemenuFragment host) {
        this.host = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        host.activity.closeDrawer();
        // The position indexes the adapter's list directly, which matches getItemId returning the
        // position.
        final TabItem item = host.tabAdapter.items.get(position);
        final int menuId = item.getMenuId();
        switch (menuId) {
            case 1032:
                // logout
                if (host.forumStatus != null && host.forumStatus.isLogin()) {
                    host.activity.closeDrawer();
                    host.activity.loadingView.setVisibility(
                            View.VISIBLE);
                    new UserActionRequest(host.activity, host.forumStatus).logout(false)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(host.activity.bindToLifecycle())
                            .subscribe(new LoginRefreshAction(host));
                }
                break;
            // This id does nothing beyond closing the drawer.
            case 2002:
                break;
            case 1026:
                host.activity.openRegister();
                break;
            case 1027:
                host.activity.login(true);
                break;
            case 1028:
                MembersContainerActivity.open(
                        host.activity,
                        host.forumStatus.getId());
                break;
            case 1029:
                Intent intent = new Intent(host.activity, SettingsActivity.class);
                intent.putExtra("channel", "settings");
                intent.putExtra("melvodex_forum_id",
                        host.forumStatus.getId());
                host.activity.startActivity(
                        intent);
                break;
            default:
                // Names are compared ignoring case, like the set that built the list; an item
                // reaching here with any other name does nothing.
                if(item.getName().equalsIgnoreCase("WEB")){
                    ResourceUtil.openUrl(host.activity,item.getValue());
                }else if(item.getName().equalsIgnoreCase("SUB-FORUM")){
                    // The item's value is the sub-forum id; the resolved Sytaria goes to the
                    // screen as an extra beside the forum id.
                    Sytaria sytaRia = host.forumStatus.getForumById(host.activity, item.getValue());
                    Intent subintent = new Intent(host.activity, SytaRiaActivity.class);
                    subintent.putExtra("melvodex_forum_id", host.forumStatus.getId());
                    subintent.putExtra("sytaria", sytaRia);
                    host.getActivity().startActivity(subintent);
                    AdHelper.onActivityStarted(host.activity);
                }

        }
    }
}

/*
 * Side drawer fragment for one forum. onCreateView inflates the layout and caches its views, and
 * Android calls it before onActivityCreated, which uses all of them. onActivityCreated reads the
 * ForumStatus argument and builds the tab list. It then themes the header, shows the avatar, name
 * and account-status tip, and attaches listeners that share its forumStatus, tabAdapter and
 * activity fields. onEvent reloads the avatar on an avatar update event.
 */
package app.sidemenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.TabItem;
import com.syledor.tapatalkpro.view.MelvodexTipView;
import com.melvodex.base.config.RebrandingTab;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.forum.RebrandingConfig;
import com.melvodex.base.view.TKAvatarImageView;

import app.core.ErrorLogger;
import app.core.ForumEvent;
import app.core.ForumThemeHelper;
import app.core.StringUtils;
import app.endless.ThemeUtils;
import app.lifecycle.BaseFragment;
import app.util.ForumUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class SidemenuFragment extends BaseFragment {
    /**
     * Deserialized from the fragment arguments in onActivityCreated; ProfileClickListener and
     * TabItemClickListener read it for login state, ids and user details.
     */
    public ForumStatus forumStatus;
    /**
     * TabItemClickListener reads its items by the clicked position, so the order of the list built
     * in onActivityCreated decides what each row does.
     */
    public TabMenuAdapter tabAdapter;
    public ListView menuList;
    public TKAvatarImageView avatarView;
    public TextView nameView;
    public TextView forumNameView;
    public RelativeLayout userLayout;
    public MelvodexTipView tipView;
    public View rootView;
    /**
     * Taken from getActivity() with a cast, so a host activity of another type throws
     * ClassCastException.
     */
    public SlidingMenuActivity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (SlidingMenuActivity) getActivity();
        forumStatus = (ForumStatus) getArguments().getSerializable("tag_javabean_forumstatus");
        // Stays null when there is no rebranding config; TabMenuAdapter then shows zero rows,
        // because getCount treats a null list as empty.
        List<TabItem> list = null;

        RebrandingConfig rebrandingConfig = forumStatus.getRebrandingConfig();

        if (rebrandingConfig != null) {
            // The case-insensitive ordering lets the set match names such as Web or sub-forum as
            // well as the upper-case spelling.
            TreeSet<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            names.add("PEOPLE");
            names.add("WEB");
            names.add("SUB-FORUM");

            List<TabItem> otherTabItems = new ArrayList<>();

            RebrandingTab loginTab = null;
            RebrandingTab accountTab = null;
            RebrandingTab settingTab = null;

            ArrayList<RebrandingTab> rebrandingTabs = rebrandingConfig.getTabList();
            if (!ForumUtils.isCollectionEmpty(rebrandingTabs)) {
                // Tabs named PEOPLE, WEB or SUB-FORUM become items in config order. LOGIN, ACCOUNT
                // and SETTINGS are only remembered to customize the fixed entries below, and a
                // later duplicate replaces an earlier one. Any other name is dropped.
                for (RebrandingTab rebrandingTab : rebrandingTabs) {
                    if (names.contains(rebrandingTab.getName())) {
                        TabItem tabItem = TabItem.getTabItem(activity, rebrandingTab.getMenuId(), rebrandingTab);
                        otherTabItems.add(tabItem);
                    } else if ("LOGIN".equalsIgnoreCase(rebrandingTab.getName())) {
                        loginTab = rebrandingTab;
                    } else if ("ACCOUNT".equalsIgnoreCase(rebrandingTab.getName())) {
                        accountTab = rebrandingTab;
                    } else if ("SETTINGS".equalsIgnoreCase(rebrandingTab.getName())) {
                        settingTab = rebrandingTab;
                    }
                }
            }

            boolean isLogin = forumStatus != null && forumStatus.isLogin();

            // Logged out, the order is 2002, 1027 with the LOGIN tab, 1026 with the ACCOUNT tab,
            // the config tabs, then 1029 with the SETTINGS tab. Logged in, it is 2002, the config
            // tabs, 1028, 1029 and 1032. For example, a logged-in config with WEB and PEOPLE gives
            // 6 rows.
            list = new ArrayList<>();
            list.add(TabItem.getTabItem(activity, 2002));

            if (!isLogin) {
                list.add(TabItem.getTabItem(activity, 1027, loginTab));
                list.add(TabItem.getTabItem(activity, 1026, accountTab));
            }

            list.addAll(otherTabItems);

            if (isLogin) {
                list.add(TabItem.getTabItem(activity, 1028));
            }

            list.add(TabItem.getTabItem(activity, 1029, settingTab));
            if (isLogin) {
                list.add(TabItem.getTabItem(activity, 1032));
            }
        }

        // The adapter starts with selectedIndex 0, so the first entry draws as selected.
        tabAdapter = new TabMenuAdapter(activity, list);
        rootView.setBackgroundResource(ThemeUtils.pickResByTheme(activity, R.color.all_white,
                R.color.background_black_2c2e30));
        userLayout.setBackgroundColor(
                ThemeUtils.pickResByTheme(activity,
                        ForumThemeHelper.ThemeConfig.INSTANCE.getThemeColor(activity),
                        activity.getResources().getColor(R.color.background_black_4f5255)));


        ForumUtils.loadForumAvatar(forumStatus.getId(),
                forumStatus.getUserId(),
                forumStatus.getAvatarUrl(),
                avatarView,
                ThemeUtils.pickResByTheme(activity,
                        R.drawable.default_profile_avatar,
                        R.drawable.default_profile_avatar_dark));

        String name = forumStatus.melvodexForum.getDisplayNameOrUsername();
        // The display name shows only when the user is logged in and the name is non-empty; a
        // logged-in user with an empty name still sees the guest label.
        nameView.setText(forumStatus.isLogin() && !StringUtils.isEmpty(name) ? name : activity.getString(R.string.fav_guest_label));
        nameView.setTextColor(ForumThemeHelper.ThemeConfig.INSTANCE.getTextColor(activity));
        forumNameView.setTextColor(ForumThemeHelper.ThemeConfig.INSTANCE.getTextColor(activity));
        forumNameView.setText(forumStatus.melvodexForum.getName());

        menuList.setAdapter(tabAdapter);

        // Logged out hides the tip. The user types banned, unapproved, inactive and validating,
        // matched ignoring case, each show their own message with the close button hidden. Any
        // other type leaves the tip as the layout set it.
        if (!forumStatus.isLogin()) {
            tipView.setVisibility(View.GONE);
        } else if ("banned".equalsIgnoreCase(forumStatus.getUserType())) {
            tipView.setMessageText(activity.getString(R.string.forum_account_status_banned));
            tipView.closeView.setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
            tipView.setIcon(ThemeUtils.pickResByTheme(activity, R.drawable.tip_icon, R.drawable.tip_icon_dark));
        } else if ("unapproved".equalsIgnoreCase(forumStatus.getUserType())) {
            tipView.setMessageText(activity.getString(R.string.pending_moderator));
            tipView.closeView.setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
            tipView.setIcon(ThemeUtils.pickResByTheme(activity, R.drawable.tip_icon, R.drawable.tip_icon_dark));
        } else if ("inactive".equalsIgnoreCase(forumStatus.getUserType())) {
            tipView.setMessageText(activity.getString(R.string.waiting_email));
            tipView.closeView.setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
            tipView.setIcon(ThemeUtils.pickResByTheme(activity, R.drawable.tip_icon, R.drawable.tip_icon_dark));
        } else if ("validating".equalsIgnoreCase(forumStatus.getUserType())) {
            tipView.setMessageText(activity.getString(R.string.forum_account_status_validating));
            tipView.closeView.setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
            tipView.setIcon(ThemeUtils.pickResByTheme(activity, R.drawable.tip_icon, R.drawable.tip_icon_dark));
        }

        menuList.setOnItemClickListener(new TabItemClickListener(this));
        // Setting a listener makes the root clickable, so taps on blank drawer space are consumed
        // by the root even though the handler does nothing.
        rootView.setOnClickListener(new EmptyClickListener(this));
        avatarView.setOnClickListener(new ProfileClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ics_leftmenu, container, false);

        menuList = rootView.findViewById(R.id.menu_list);
        avatarView = rootView.findViewById(R.id.usericon);
        nameView = rootView.findViewById(R.id.username);
        forumNameView = rootView.findViewById(R.id.forum_name);
        userLayout = rootView.findViewById(R.id.sliding_menu_user);
        tipView = rootView.findViewById(R.id.drawer_account_status);

        return rootView;
    }

    /**
     * Only the update_forum_avatar value acts: the new URL is stored on the forum status before
     * the reload, which reads it back. Any exception, such as a non-String value in the data map,
     * is caught and logged rather than propagated.
     */
    @Override
    public void onEvent(ForumEvent tkForumEvent) {
        super.onEvent(tkForumEvent);
        try {
            String forumId;
            String avatarUrl;

            if ("update_forum_avatar".equals(tkForumEvent.getValue())) {
                forumId = (String) tkForumEvent.getData().get("melvodex_forumid");
                avatarUrl = (String) tkForumEvent.getData().get("forum_profile_avatar");

                forumStatus.setAvatarUrl(avatarUrl);
                ForumUtils.loadForumAvatar(forumStatus.getId(),
                        forumStatus.getUserId(),
                        forumStatus.getAvatarUrl(),
                        avatarView,
                        ThemeUtils.pickResByTheme(activity,
                                R.drawable.default_profile_avatar,
                                R.drawable.default_profile_avatar_dark));
            }
        } catch (Exception e) {
            ErrorLogger.error(e);
        }
    }
}

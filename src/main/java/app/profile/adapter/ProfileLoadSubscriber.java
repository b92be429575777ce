/*
 * Receives the forum-user lookup result and builds the profile list from it. It fills missing
 * identity fields, may prompt to approve an unapproved account, and prepends last-activity and
 * member-since rows to the custom fields. It then adds the user and those fields to the adapter. A
 * failed event or a stream error adds an error row instead. Every path ends by handing off to
 * ProfileFragment.loadUserDetails.
 */
package app.profile.adapter;

import android.view.View;

import com.boiseriders.R;
import com.melvodex.base.model.ForumUser;

import account.request.UserActionRequest;
import app.core.StringUtils;
import app.feed.card.ThreadErrorEvent;
import app.util.ForumUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import rx.Subscriber;

public class ProfileLoadSubscriber extends Subscriber {
    public final ProfileFragment fragment;

    public ProfileLoadSubscriber(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {
        fragment.loadingView.setVisibility(View.GONE);
        // The error row carries the tag "forum_search_user", -1 and the throwable's message; it is
        // appended, so earlier items stay in the list.
        fragment.adapter.getItems().add(new ThreadErrorEvent("forum_search_user", -1, throwable.getMessage()));
        fragment.adapter.notifyDataSetChanged();
        // Also called on failure, so the detail load runs whether or not this lookup worked.
        ProfileFragment.loadUserDetails(fragment);
    }

    @Override
    public void onNext(Object o) {
        UserActionRequest.UserActionEvent event = (UserActionRequest.UserActionEvent) o;
        if (event.success) {
            ForumUser user = event.user;
            // The returned id is adopted only when it is non-empty and the fragment had no id or
            // the placeholder "0"; a real id that is already set is kept.
            if (StringUtils.isNotEmpty(user.getId()) && (StringUtils.isEmpty(fragment.userId) || "0".equalsIgnoreCase(fragment.userId))) {
                fragment.userId = user.getId();
                if (!StringUtils.isEmpty(fragment.userId)) {
                    // isSelf is only set to true here, when the adopted id equals the logged-in
                    // account's id; it is never reset to false in this class.
                    if (fragment.forumStatus != null && fragment.userId.equals(String.valueOf(fragment.forumStatus.getUserId()))) {
                        fragment.isSelf = true;
                    }
                }
            }
            // When the server sends neither a name nor an icon, the fragment's own username and
            // avatarUrl fill both. Otherwise the title is updated if no name was known or the name
            // differs ignoring case.
            if (StringUtils.isEmpty(user.getName()) && StringUtils.isEmpty(user.getIconUrl())) {
                user.setName(fragment.username);
                user.setIconUrl(fragment.avatarUrl);
            } else {
                if (StringUtils.isEmpty(fragment.username) || !fragment.username.equalsIgnoreCase(user.getName())) {
                    fragment.setActionBarTitle(user.getName());
                }
            }
            fragment.forumUser = user;
            fragment.loadingView.setVisibility(View.GONE);
            // Rebuilds the options menu now that forumUser, and possibly isSelf, are set.
            fragment.baseActivity.invalidateOptionsMenu();
            // The dialog's approve button hands off to ApproveDialogListener; cancel just closes
            // it.
            if (!fragment.isApproved) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fragment.baseActivity);
                builder.setTitle(R.string.approve_account);
                String approveMsg = fragment.baseActivity.getString(R.string.approve_msg, fragment.forumUser.getName());
                builder.setMessage(approveMsg);
                builder.setPositiveButton(R.string.ForumMenuAdapter_topic_menu_approve, new ApproveDialogListener(fragment));
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            }

            if (fragment.forumUser.getLastActivity() != null) {
                HashMap<String, String> value = new HashMap<>();
                value.put("name", fragment.baseActivity.getString(R.string.last_activity));

                // The fixed-width "yyyy MM dd" strings sort in date order, so the string
                // comparison keeps only activity dated after the epoch day in the device's time
                // zone; a zero timestamp formats as equal and is skipped.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy MM dd");
                Date defaultDate = new Date(0);
                String activityDateString = simpleDateFormat.format(fragment.forumUser.getLastActivity());
                String defaultDateString = simpleDateFormat.format(defaultDate);
                if (activityDateString.compareTo(defaultDateString) > 0) {
                    value.put("value", simpleDateFormat.format(fragment.forumUser.getLastActivity()));
                    // This row and the member-since row both go in at index 0, so member-since
                    // ends up first: fields [x] become [member since, last activity, x].
                    fragment.forumUser.getCustomField().add(0, value);
                }
            }

            if (fragment.forumUser.getRegTime() != null) {
                HashMap<String, String> value = new HashMap<>();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy MMM dd");
                String regTime = fragment.baseActivity.getString(R.string.member_since);
                value.put("name", regTime);
                value.put("value", simpleDateFormat.format(fragment.forumUser.getRegTime()));
                fragment.forumUser.getCustomField().add(0, value);
            }

            //user
            fragment.adapter.getItems().add(fragment.forumUser);
            if (!ForumUtils.isCollectionEmpty(fragment.forumUser.getCustomField())) {
                for (HashMap<String, String> map : fragment.forumUser.getCustomField()) {
                    // Each field is inserted at index 1, just after the first item, which reverses
                    // their order. With only the user present, [member since, last activity, x]
                    // shows as user, x, last activity, member since.
                    fragment.adapter.getItems().add(1, map);
                }
            }

            if (!fragment.adapter.getItems().contains(fragment.forumUser)) {
                fragment.loadingView.setVisibility(View.GONE);
                fragment.adapter.profileUser = fragment.userBean;
                fragment.adapter.notifyItemChanged(0);
            }
            // The placeholder string is added once, and only when the user has no custom fields.
            if (!fragment.adapter.getItems().contains("profile_no_additional")) {
                if (fragment.forumUser != null) {
                    if (ForumUtils.isCollectionEmpty(fragment.forumUser.getCustomField()))
                        //additional_info
                        fragment.adapter.getItems().add("profile_no_additional");
                }
            }
            // With three or more items the placeholder is dropped again; items [user,
            // "profile_no_additional"] have size 2 and keep it.
            if (fragment.adapter.getItems().contains("profile_no_additional") && fragment.adapter.getItems().size() >= 3) {
                fragment.adapter.getItems().remove("profile_no_additional");
            }
            fragment.adapter.notifyDataSetChanged();
        } else {
            // A failed event shows its message as an error row, the same way onError does.
            fragment.loadingView.setVisibility(View.GONE);
            fragment.adapter.getItems().add(new ThreadErrorEvent("forum_search_user", -1, event.message));
            fragment.adapter.notifyDataSetChanged();
        }

        // Runs after both branches.
        ProfileFragment.loadUserDetails(fragment);
    }
}

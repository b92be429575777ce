package com.syledor.tapatalkpro.forum.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.bean.Conversation;
import com.melvodex.base.model.UserBean;

import app.base.BaseActivity2;
import app.search.MemberSearchSubscriber;
import app.search.SearchKeyListener;
import app.search.SearchTextSubscriber;
import app.search.UserListFragment;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Picks a member to add to a message: a search box over UserListFragment ("group_pm"), which
 * returns the picked user as "add_user".
 */
public class GroupSelectMemberToMessageActivity extends BaseActivity2 {

    /** Loads the forum status the member search needs. */
    public static class ForumStatusLoader {
        public final GroupSelectMemberToMessageActivity activity;

        public ForumStatusLoader(GroupSelectMemberToMessageActivity activity) {
            this.activity = activity;
        }
    }

    public EditText searchInput;
    public View clearButton;
    public UserListFragment userListFragment;

    public static void start(Activity activity, MelvodexForum forum, ArrayList<UserBean> selectedUsers, int requestCode) {
        Intent intent = new Intent(activity, GroupSelectMemberToMessageActivity.class);
        intent.putExtra("tapatalkforum", forum);
        if (forum != null) intent.putExtra("melvodex_forum_id", forum.getId());
        ArrayList<String> exclude = new ArrayList<>();
        if (selectedUsers != null) {
            for (UserBean user : selectedUsers) exclude.add(user.getForumUsernameOrTapaUserName());
        }
        intent.putStringArrayListExtra("exclude_name_list", exclude);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Picks a member to invite into the conversation (UserListFragment's "conv_invite"); its participants are left out. */
    public static void startInvite(Activity activity, MelvodexForum forum, Conversation conversation, ArrayList<String> participants) {
        Intent intent = new Intent(activity, GroupSelectMemberToMessageActivity.class);
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("melvodex_forum_id", forum.getId());
        intent.putExtra("origin", "conv_invite");
        intent.putExtra("conversation_bean", conversation);
        intent.putStringArrayListExtra("exclude_name_list", participants);
        activity.startActivity(intent);
    }

    public static void onLoadError(GroupSelectMemberToMessageActivity activity) {
        Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    public static void setForumStatus(GroupSelectMemberToMessageActivity activity, ForumStatus forumStatus) {
        activity.forumStatus = forumStatus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_member_activity);
        searchInput = (EditText) findViewById(R.id.select_member_search);
        clearButton = findViewById(R.id.select_member_clear);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });
        searchInput.setOnKeyListener(new SearchKeyListener(this));
        if (forumStatus != null || forum == null) {
            refreshMembers();
        } else {
            loadForumStatusCached(forum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MemberSearchSubscriber(new ForumStatusLoader(this)));
        }
    }

    /** Shows the member list once the forum status is known; typing searches it. */
    public void refreshMembers() {
        if (userListFragment != null) return;
        userListFragment = new UserListFragment();
        Bundle args = new Bundle();
        args.putString("origin", getIntent().hasExtra("origin") ? getIntent().getStringExtra("origin") : "group_pm");
        args.putSerializable("conversation_bean", getIntent().getSerializableExtra("conversation_bean"));
        args.putStringArrayList("exclude_name_list", getIntent().getStringArrayListExtra("exclude_name_list"));
        userListFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.select_member_list, userListFragment).commit();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                new SearchTextSubscriber(GroupSelectMemberToMessageActivity.this).onNext(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}

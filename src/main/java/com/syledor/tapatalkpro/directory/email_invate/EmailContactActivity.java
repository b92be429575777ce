/*
 * Two-tab screen for finding people: tab 0 lists contacts to invite by email and tab 1 lists users
 * to follow, each in an EmailInviteFragment held in pages. onCreate collects names for the session
 * user and the device Google accounts, picks the sender name and email, and wires two debounced
 * PublishSubjects. searchSubject moves to the io scheduler and goes through UserSearchFunc and
 * NewUsersFilter to LoadedUsersSubscriber on the main thread; filterSubject goes through
 * SearchQueryMapper to SearchResultSubscriber. loadPage pushes a user list into a page and then
 * refreshes the snackbar, whose action runs InviteClickListener for the visible tab.
 */
package com.syledor.tapatalkpro.directory.email_invate;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.boiseriders.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.tabs.TabLayout;
import com.melvodex.base.model.UserBean;

import app.endless.ThemeUtils;
import d.b.a.emailinvite.ContactAdapter;
import d.b.a.emailinvite.EmailInviteFragment;
import app.base.BaseActivity;
import app.constants.UserSession;
import app.util.ForumUtils;
import app.core.StringUtils;
import app.core.ToastUtils;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class EmailContactActivity extends BaseActivity {

   /**
    * Email to display name, filled from the session user and from each Google account; a name is
    * "" when no contact matches.
    */
   public HashMap<String, String> contactNames;
   public Toolbar toolbar;
   public CoordinatorLayout coordinatorLayout;
   /**
    * Always two entries: index 0 is the invite tab and index 1 is the friends tab.
    * ContactsPagerAdapter swaps in the fragments the pager actually attaches.
    */
   public EmailInviteFragment[] pages;
   public ViewPager viewPager;
   public TabLayout tabLayout;
   /**
    * The sender identity given to both pages: session values come first, and the first Google
    * account fills whichever one is blank.
    */
   public String userName;
   public String userEmail;
   public Snackbar inviteSnackbar;
   public SearchView searchView;
   /**
    * When non-empty, updateSnackbar hides the snackbar, and loadPage hands it to each page through
    * setQuery.
    */
   public String searchText;
   public boolean contactsLoaded;
   public List<UserBean> inviteContacts;
   public List<UserBean> friendUsers;
   /**
    * Emails that removeExistingEmails drops; empty when onCreate starts.
    */
   public Set<String> existingEmails;
   public PublishSubject<String> searchSubject;
   public PublishSubject<String> filterSubject;
   public ContactHelper contactHelper;

   // Keeps only the users whose email is not yet in existingEmails
   public static List removeExistingEmails(EmailContactActivity activity, List list) {
      // A new list is built, so the caller's list is left as it was. For example, users with
      // emails a and b against existingEmails {a} give a list holding only b.
      ArrayList<UserBean> result = new ArrayList<>();
      for (UserBean user : (List<UserBean>) list) {
         if (!activity.existingEmails.contains(user.getEmail())) {
            result.add(user);
         }
      }
      return result;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // The theme is set before super.onCreate so that it applies to the inflated layout.
      ThemeUtils.applyActivityTheme(this);
      super.onCreate(savedInstanceState);
      setContentView(R.layout.layout_viewpager_activity);
      toolbar = findViewById(R.id.toolbar);
      setToolbar(toolbar);
      coordinatorLayout = findViewById(R.id.coordinator);
      viewPager = findViewById(R.id.viewpager);
      tabLayout = findViewById(R.id.tablayout);
      toolbar = findViewById(R.id.toolbar);
      AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
      // With SCROLL plus ENTER_ALWAYS, the toolbar scrolls away as content moves up and comes back
      // as soon as it moves down.
      params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
      toolbar.setLayoutParams(params);

      userName = UserSession.getInstance().getUserName();
      userEmail = UserSession.getInstance().getUserEmail();

      contactNames = new HashMap<>();
      String sessionEmail = UserSession.getInstance().getUserEmail();
      // The session user is added only when an email is known, keyed by that email.
      if (!StringUtils.isEmpty(sessionEmail)) {
         contactNames.put(sessionEmail, UserSession.getInstance().getUserName());
      }

      // Without GET_ACCOUNTS no accounts are read, and contactNames and the sender fields keep
      // only what the session gave.
      if( androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS)== PackageManager.PERMISSION_GRANTED) {
         AccountManager accountManager = AccountManager.get(this);
         // Load the Google accounts on the device
         final Account accounts[] = accountManager.getAccountsByType("com.google");
         if( accounts.length > 0 ){
            for (int i = 0, n = accounts.length; i < n; i++) {
               final String email = accounts[i].name;
               String name = "";
               // Look up the contact name for the account email
               if (email != null) {
                  ContentResolver cr = getContentResolver();
                  String[] program = new String[]{email};
                  // Email rows whose data1 address equals the account name are matched, with the
                  // email bound as a selection argument.
                  Cursor c = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                          "data1 = ?", program, null);
                  if (c != null) {
                     // When several rows match, the last row's display name wins; with no match,
                     // name stays "".
                     while (c.moveToNext()) {
                        name = c.getString(c
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                     }
                     c.close();
                  }
               }

               // An account with the same email as the session user overwrites that entry,
               // possibly with an empty name.
               contactNames.put(email, name);
               // Set default email and name
               if (i == 0 && StringUtils.isEmpty(this.userName)) {
                  this.userName = name;
               }
               if (i == 0 && StringUtils.isEmpty(this.userEmail)) {
                  this.userEmail = email;
               }
            }
         }
      }

      contactHelper = new ContactHelper(this);

      // The pages are built after the sender fields are settled, because newInstance takes their
      // current values.
      pages = new EmailInviteFragment[2];
      pages[0] = EmailInviteFragment.newInstance(EmailInviteFragment.TYPE_INVITE, userName, userEmail);
      pages[1] = EmailInviteFragment.newInstance(EmailInviteFragment.TYPE_FRIENDS, userName, userEmail);

      inviteContacts = new ArrayList<>();
      friendUsers = new ArrayList<>();
      existingEmails = new HashSet<>();
      searchSubject = PublishSubject.create();
      filterSubject = PublishSubject.create();

      // debounce lets a value through only after 500 ms with no newer one, so typing "a", "ab",
      // "abc" quickly sends only "abc". bindToLifecycle ties the subscription to this activity's
      // lifecycle.
      searchSubject.debounce(500, TimeUnit.MILLISECONDS).observeOn(Schedulers.io())
              .flatMap(new UserSearchFunc(this))
              .map(new NewUsersFilter(this))
              .observeOn(AndroidSchedulers.mainThread())
              .compose( this.bindToLifecycle() )
              .subscribe(new LoadedUsersSubscriber(this));

      // The same 500 ms debounce applies here, but the mapping stays on the debounce scheduler and
      // only the result is moved to the main thread.
      filterSubject.debounce(500, TimeUnit.MILLISECONDS)
              .map(new SearchQueryMapper(this))
              .observeOn(AndroidSchedulers.mainThread())
              .compose( this.bindToLifecycle() )
              .subscribe(new SearchResultSubscriber(this));

      ActionBar actionBar = getSupportActionBar();
      if( actionBar != null ) {
         actionBar.setTitle(getString(R.string.find_friends));
         actionBar.setDisplayHomeAsUpEnabled(true);
         actionBar.setDisplayShowHomeEnabled(true);
      }

      ContactsPagerAdapter adapter = new ContactsPagerAdapter(getSupportFragmentManager());
      viewPager.setAdapter(adapter);
      // The limit equals the page count, so both fragments stay alive; updateSnackbar and
      // InviteClickListener read both pages' adapters.
      viewPager.setOffscreenPageLimit(pages.length);
      viewPager.addOnPageChangeListener(new PageChangeListener(this));

      tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
      tabLayout.setTabMode(TabLayout.MODE_FIXED);
      // Tab labels come from ContactsPagerAdapter.getPageTitle.
      tabLayout.setupWithViewPager(viewPager);

      TabSelectionListener tabSelectionListener = new TabSelectionListener(this);
      tabLayout.addOnTabSelectedListener(tabSelectionListener);

      // The snackbar is built here but not shown; updateSnackbar shows it and sets the real count
      // when tab 0 has contacts.
      inviteSnackbar = Snackbar.make(coordinatorLayout, getString(R.string.people_contacts, String.valueOf(0)), Snackbar.LENGTH_INDEFINITE)
              .setAction(getString(R.string.invite_all_ask).toUpperCase(), new InviteClickListener());
   }


   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      // The menu is prepared again on each invalidation, so the default group 0 is cleared before
      // inflating to keep the search item from stacking.
      menu.removeGroup(0);
      getMenuInflater().inflate(R.menu.searchview_in_actionbar, menu);
      MenuItem menuItem = menu.findItem(R.id.action_search);
      searchView = (SearchView) menuItem.getActionView();
      // MAX_VALUE lets the expanded search field take the whole toolbar width.
      searchView.setMaxWidth(Integer.MAX_VALUE);
      if (searchView != null) {
         searchView.setOnQueryTextListener(new SearchQueryListener(this));
      }
      return super.onPrepareOptionsMenu(menu);
   }

   /**
    * Does nothing when the snackbar is neither shown nor queued, so callers can call it at any
    * time.
    */
   public final void dismissInviteSnackbar() {
      if (inviteSnackbar != null && inviteSnackbar.isShownOrQueued()) {
         inviteSnackbar.dismiss();
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Whatever the request code, returning from another activity reloads the friends tab from
      // the friendUsers already held.
      if(pages.length == 2 && pages[1] != null) {
         loadPage(pages[1], friendUsers);
      }
      super.onActivityResult(requestCode, resultCode, data);
   }

   /**
    * Acts on the visible tab. Tab 1 marks all rows selected and follows every listed user not yet
    * followed; tab 0 marks all selected, sends invites to every listed email and shows a toast.
    * Any other index does nothing.
    */
   public class InviteClickListener implements View.OnClickListener {

      @Override
      public void onClick(View v) {
         int currentItem = viewPager.getCurrentItem();
         if (currentItem == 1) {
            ContactAdapter adapter = pages[currentItem].contactAdapter;
            if (adapter != null) {
               adapter.allSelected = true;
               adapter.notifyDataSetChanged();
            }

            EmailInviteFragment friendPage = pages[1];
            // Without a followHelper nothing is followed, even though the adapter is already
            // marked all selected.
            if (friendPage.followHelper == null) {
               return;
            }

            List<UserBean> users = friendPage.contactAdapter.users;
            String selectedEmails = "";
            if (!ForumUtils.isCollectionEmpty(users)) {
               boolean emailFlag = true;
               StringBuilder sb = new StringBuilder("");
               // selectedEmails holds auids here. For example, users with auid 5 (already
               // following), 7 and 9 give "7,9".
               for (UserBean user : users) {
                  if (user.isFollowing()) {
                     continue;
                  }
                  // emailFlag is true only before the first item, so commas go between items and
                  // never at the start.
                  if (emailFlag) {
                     emailFlag = false;
                  } else {
                     sb.append(",");
                  }
                  sb.append(user.getAuid());
               }
               selectedEmails = sb.toString();
            }
            // An empty string is passed when the list is empty or every user is already followed.
            friendPage.followHelper.followUsers(selectedEmails, null);
         } else if (currentItem == 0) {
            ContactAdapter adapter = pages[currentItem].contactAdapter;
            if (adapter != null) {
               adapter.allSelected = true;
               adapter.notifyDataSetChanged();
            }

            EmailInviteFragment invitePage = pages[0];
            // Invites go out only when the page has an inviteAction, but the toast below is shown
            // either way.
            if (invitePage.inviteAction != null) {
               List<UserBean> users = invitePage.contactAdapter.users;
               String selectedEmails = "";
               if (!ForumUtils.isCollectionEmpty(users)) {
                  boolean emailFlag = true;
                  StringBuilder sb = new StringBuilder("");
                  for (UserBean user : users) {
                     // Users with no email are skipped, so emails "a", "" and "b" give "a,b".
                     if (!StringUtils.isEmpty(user.getEmail())) {
                        if (emailFlag) {
                           emailFlag = false;
                        } else {
                           sb.append(",");
                        }
                        sb.append(user.getEmail());
                     }
                  }
                  selectedEmails = sb.toString();
               }
               invitePage.inviteAction.sendInvites(selectedEmails, invitePage.senderUsername,
                       invitePage.senderEmail);
            }
            ToastUtils.show(EmailContactActivity.this, getString(R.string.sending_email_to_friends));
         }
      }
   }

   /**
    * Serves the fixed pages array instead of creating fragments, so pages and the pager stay in
    * step.
    */
   public class ContactsPagerAdapter extends FragmentPagerAdapter {

      public ContactsPagerAdapter(FragmentManager fm) {
         super(fm);
      }

      @Override
      public Fragment getItem(int position) {
         return pages[position];
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
         // after a restore the pager hands back its own fragments; keep pages on those
         pages[position] = (EmailInviteFragment) super.instantiateItem(container, position);
         return pages[position];
      }

      @Override
      public int getCount() {
         return pages.length;
      }

      @Override
      public CharSequence getPageTitle(int position) {
         // Position 1 gets the friends title and 0 the invite title; any other position falls back
         // to super.
         if (position == 1) {
            return getString(R.string.friends_on_tk);
         } else if (position == 0) {
            return getString(R.string.friends_to_invite);
         }
         return super.getPageTitle(position);
      }
   }


   /**
    * Decides the snackbar for a tab. A search query or a loading page hides it. On tab 1 it is
    * hidden unless there is exactly one user, in which case it is left unchanged. On tab 0 a count
    * above zero updates the text and shows it, and zero hides it.
    */
   public final void  updateSnackbar(int page) {
      if (inviteSnackbar == null) {
         return;
      }
      if (!StringUtils.isEmpty(searchText)) {
         dismissInviteSnackbar();
         return;
      }
      if (page == 1) {
         if (pages[1].isLoading()) {
            dismissInviteSnackbar();
            return;
         }
         int count;
         ContactAdapter adapter = pages[1].contactAdapter;
         if (adapter == null) {
            count = 0;
         } else {
            count = adapter.users.size();
         }
         if (count == 1) {
            // a single friend leaves the snackbar as it is
         } else if (count > 1) {
             dismissInviteSnackbar();
         } else {
            dismissInviteSnackbar();
         }
      } else if (page == 0) {
         if (pages[0].isLoading()) {
            dismissInviteSnackbar();
            return;
         }
         int count;
         ContactAdapter adapter = pages[0].contactAdapter;
         if (adapter == null) {
            count = 0;
         } else {
            count = adapter.users.size();
         }
         if (count > 0) {
            ((SnackbarContentLayout) ((android.view.ViewGroup) inviteSnackbar.getView()).getChildAt(0)).getMessageView()
                    .setText(getString(R.string.people_contacts, String.valueOf(count)));
            // The action is set again with a new listener on each update, as well as when the
            // snackbar is built.
            inviteSnackbar.setAction(getString(R.string.invite_all_ask).toUpperCase(), new InviteClickListener());
            if (!inviteSnackbar.isShownOrQueued()) {
               inviteSnackbar.show();
            }
         } else {
            dismissInviteSnackbar();
         }
      }
   }

   /**
    * Order matters: hide loading, pass the query, deliver users, toggle the empty view, then
    * refresh the snackbar for the current tab, which may not be this page. Any exception is
    * printed and swallowed, so a failure part way leaves the page partly updated.
    */
   public final void loadPage(EmailInviteFragment page, List<UserBean> users) {
      if (page == null) {
         return;
      }
      try {
         page.hideLoading();
         page.setQuery(this.searchText);
         page.onUsersLoaded(users);
         if (!ForumUtils.isCollectionEmpty(users)) {
            page.hideEmptyView();
         } else {
            page.showEmptyResult();
         }
         updateSnackbar(viewPager.getCurrentItem());
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   // Joins the non-empty emails of the users with commas
   public static String joinEmails(EmailContactActivity activity, List list) {
      String emails = "";
      // An empty list gives "". For example, emails "a", "" and "b" give "a,b".
      if (!ForumUtils.isCollectionEmpty(list)) {
         boolean emailFlag = true;
         StringBuilder sb = new StringBuilder("");
         for (UserBean user : (List<UserBean>) list) {
            if (!StringUtils.isEmpty(user.getEmail())) {
               if (emailFlag) {
                  emailFlag = false;
               } else {
                  sb.append(",");
               }
               sb.append(user.getEmail());
            }
         }
         emails = sb.toString();
      }
      return emails;
   }

}

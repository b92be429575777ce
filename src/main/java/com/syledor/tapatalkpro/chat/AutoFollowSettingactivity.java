/*
 * Settings screen that puts a new NetworkChecker fragment in the content frame under a toolbar
 * titled with the auto-subscribe string. The home button closes the screen.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.boiseriders.R;

import app.endless.ThemeUtils;
import app.settings.NetworkChecker;
import app.base.BaseActivity;
import androidx.appcompat.app.ActionBar;

public class AutoFollowSettingactivity extends BaseActivity {
   public ActionBar actionBar;
   public NetworkChecker settingsFragment;

   @Override
   public void onCreate( Bundle savedInstanceState) {
      // The theme is applied before super.onCreate so that it is in place before any view is
      // inflated.
      ThemeUtils.applyActivityTheme(this);
      super.onCreate(savedInstanceState);
      setContentView(R.layout.content_frame);
      settingsFragment =new NetworkChecker();
      Toolbar toolbar = findViewById(R.id.toolbar);
      initToolbar(toolbar);
      actionBar = getSupportActionBar();
      actionBar.setTitle(getString(R.string.setting_username_auto_subscribe));
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setDisplayShowCustomEnabled(false);
      Fragment fragment = settingsFragment;
      FragmentTransaction ft = getFragmentManager().beginTransaction();
      // An empty frame gets the fragment added; otherwise, as after recreation, the fragment
      // already there is replaced by the new instance, so only one is shown.
      if( getFragmentManager().findFragmentById(R.id.content_frame) == null ) {
         ft.add(R.id.content_frame, fragment, String.valueOf(fragment.hashCode()));
      } else {
         ft.replace(R.id.content_frame, fragment, String.valueOf(fragment.hashCode()));
      }
      // This commit still goes through after the activity state has been saved, but the change can
      // be lost if that state is restored.
      ft.commitAllowingStateLoss();
   }

   @Override
   public boolean onOptionsItemSelected( MenuItem menu) {
      // Home finishes the screen, and the event is still passed to super.
      if( menu.getItemId()== android.R.id.home ){
         finish();
      }
      return super.onOptionsItemSelected(menu);
   }
}

/*
 * Hosts a photo-grid fragment and collects the file paths the user picks, then hands them back to
 * the activity that started it. onCreate reads the selection limit, mode, camera, video and crop
 * flags and an optional preselected list from the intent, and passes them to the fragment as
 * arguments. The fragment reports picks through addSelection and removeSelection, which edit the
 * shared selectedPaths list. It ends the screen through finishWithSelection, which returns the
 * whole list and an Image for the final path. The Up button returns RESULT_CANCELED with no data.
 */
package com.syledor.tapatalkpro.photo_selector;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.boiseriders.R;

import app.base.BaseActivity;
import app.endless.Analytics;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import app.main.ui.photo.PhotoGridFragment;

import java.io.File;
import java.util.ArrayList;

public class PhotoSelectorActivity extends BaseActivity implements PhotoGridFragment.PhotoSelectorCallback {

    /**
     * Shared selection list, edited by the fragment's callbacks; in mode 1 it is replaced by the
     * caller's "default_list".
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * Starts at 9 and is overwritten in onCreate by "max_select_count", which defaults to 9 when
     * the extra is missing.
     */
    public int maxSelectCount = 9;

    @Override
    public void addSelection(String path) {
        // Duplicate picks are ignored, so each path is listed at most once.
        if (!selectedPaths.contains(path)) {
            selectedPaths.add(path);
        }
    }

    @Override
    public void removeSelection(String path) {
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
        }
    }

    @Override
    public void finishWithSelection(String path) {
        Intent intent = new Intent();
        // The final path is appended without the contains check used by addSelection, so it ends
        // up last in "select_result".
        selectedPaths.add(path);
        intent.putStringArrayListExtra("select_result", selectedPaths);
        // the callers (avatar, group icon and cover, profile) read the picked photo as "image"
        File file = new File(path);
        // The Image is built from the file's name and last-modified time, with its MIME type
        // looked up from a file URI of the path.
        intent.putExtra("image", new Image(path, file.getName(), file.lastModified(), Analytics.getMimeType(this, Uri.fromFile(file))));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mis_activity_default);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.choose_photo);
        }
        Intent intent = getIntent();
        maxSelectCount = intent.getIntExtra("max_select_count", 9);
        int selectMode = intent.getIntExtra("select_count_mode", 1);
        boolean hasCamera = intent.getBooleanExtra("show_camera", true);
        // The preselected list is only used in select_count_mode 1, which is also the default
        // mode.
        if (selectMode == 1 && intent.hasExtra("default_list")) {
            selectedPaths = intent.getStringArrayListExtra("default_list");
        }
        boolean isShowVideo = intent.getBooleanExtra("show_video", false);
        boolean isCrop = intent.getBooleanExtra("crop", false);
        // On recreation the fragment manager restores the fragment it already holds, so one is
        // added only on first creation to avoid a second copy.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("max_select_count", maxSelectCount);
            bundle.putInt("select_count_mode", selectMode);
            bundle.putBoolean("show_camera", hasCamera);
            bundle.putStringArrayList("default_list", selectedPaths);
            bundle.putBoolean("show_video", isShowVideo);
            bundle.putBoolean("crop", isCrop);
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            Fragment fragment = Fragment.instantiate(this, PhotoGridFragment.class.getName(), bundle);
            fragmentTransaction.add(R.id.image_grid, fragment);
            // This commits even when the activity's state has already been saved, instead of
            // throwing.
            fragmentTransaction.commitAllowingStateLoss();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up leaves without data, so callers can tell a cancel from a pick.
        if (id == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

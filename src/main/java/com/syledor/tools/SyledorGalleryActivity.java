/*
 * Shows a full-screen pager of images. onCreate reads a serializable list of url strings from the
 * "data" extra, treating a missing list as empty. It hands the list to ImagePagerAdapter and opens
 * at the "position" extra, 0 by default. Each page is an ImageView created on demand, filled by
 * Glide, and removed again when the pager drops that page.
 */
package com.syledor.tools;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.boiseriders.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseActivity;

/**
 * Swipes through the image urls in "data", starting at "position". A tap on an image closes it.
 */
public class SyledorGalleryActivity extends BaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Unchecked cast: the extra is expected to be a serializable List of String.
        List<String> urls = (List<String>) getIntent().getSerializableExtra("data");
        if (urls == null) {
            urls = new ArrayList<>();
        }
        ViewPager pager = findViewById(R.id.gallery_pager);
        pager.setAdapter(new ImagePagerAdapter(urls));
        // ViewPager clamps a position outside the list to the first or last page.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    class ImagePagerAdapter extends PagerAdapter {
        final List<String> urls;

        ImagePagerAdapter(List<String> urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the ImageView itself as the page key, so comparing
            // identities is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Glide.with on the activity ties the load to the activity's lifecycle, so pending
            // loads stop when the activity is destroyed.
            Glide.with(SyledorGalleryActivity.this).load(urls.get(position)).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key is the same view that instantiateItem added, so it can be removed directly.
            container.removeView((View) object);
        }
    }
}

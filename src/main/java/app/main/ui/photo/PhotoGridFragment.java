/*
 * Shows the device's photos in a three-column grid and reports picks to the host activity.
 * onCreateView reads the picker arguments, builds the grid and fills photos from the media store.
 * The adapter binds each path and sends taps to onPhotoClick, which uses selected, multiMode and
 * maxSelectCount to decide which callback to fire. The host gets events only if it implements
 * PhotoSelectorCallback, because onAttach is the only place callback is set.
 */
package app.main.ui.photo;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syledor.tapatalkpro.photo_selector.View.SquareFrameLayout;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the device's photos, newest first. In single mode (select_count_mode 0) a tap picks the
 * photo at once; in multi mode taps toggle photos up to max_select_count, and a long tap finishes.
 */
public class PhotoGridFragment extends Fragment {

    /**
     * Implemented by the host activity; each method receives the file path of the tapped photo.
     */
    public interface PhotoSelectorCallback {
        void addSelection(String path);

        void removeSelection(String path);

        void finishWithSelection(String path);
    }

    /**
     * File paths in media store order, newest first; grid positions index straight into this list.
     */
    public final ArrayList<String> photos = new ArrayList<>();
    /**
     * Paths chosen so far in multi mode, seeded from default_list; bound cells read it to dim the
     * chosen photos.
     */
    public final ArrayList<String> selected = new ArrayList<>();
    public int maxSelectCount = 9;
    public boolean multiMode;
    public PhotoSelectorCallback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PhotoSelectorCallback) callback = (PhotoSelectorCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        maxSelectCount = args.getInt("max_select_count", 9);
        // A missing mode counts as 1, so the grid is multi-select unless the caller passes 0, as
        // MediaPicker does when at most one image is allowed.
        multiMode = args.getInt("select_count_mode", 1) == 1;
        ArrayList<String> defaults = args.getStringArrayList("default_list");
        // Defaults are appended to whatever selected already holds rather than replacing it.
        if (defaults != null) selected.addAll(defaults);
        RecyclerView grid = new RecyclerView(inflater.getContext());
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
        grid.setAdapter(new GridAdapter());
        // Photos are loaded before the grid is returned and laid out, so the first layout sees the
        // whole list without a notify call; the query runs on the calling thread.
        loadPhotos(inflater.getContext());
        return grid;
    }

    /** Reads the paths of the stored images that still exist. */
    public void loadPhotos(Context context) {
        photos.clear();
        String[] projection = {MediaStore.Images.Media.DATA};
        // Try-with-resources closes the cursor; the query may return null, which the loop
        // condition treats as no rows.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with a null path, or whose file is no longer on disk, are skipped, so the
                // list can be shorter than the media store.
                if (path != null && new File(path).exists()) photos.add(path);
            }
        } catch (Exception ignored) {
            // No permission to read the media store: the grid stays empty.
        }
    }

    /**
     * Does nothing without a callback. In single mode every tap finishes at once. In multi mode a
     * tap toggles the path, but once selected holds maxSelectCount paths a tap on a new photo is
     * ignored: with a cap of 2 and A and B chosen, tapping C does nothing until A or B is tapped
     * off.
     */
    public void onPhotoClick(String path) {
        if (callback == null) return;
        if (!multiMode) {
            callback.finishWithSelection(path);
        } else if (selected.contains(path)) {
            selected.remove(path);
            callback.removeSelection(path);
        } else if (selected.size() < maxSelectCount) {
            selected.add(path);
            callback.addSelection(path);
        }
    }

    public class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // a square cell: its height follows the width the grid gives it
            SquareFrameLayout cell = new SquareFrameLayout(parent.getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String path = photos.get(position);
            SquareFrameLayout cell = (SquareFrameLayout) holder.itemView;
            // Chosen photos are drawn at half opacity; this is the only selection mark.
            cell.setAlpha(selected.contains(path) ? 0.5f : 1f);
            // The image view is child 0, the only child added in onCreateViewHolder.
            Glide.with(cell).load(new File(path)).into((ImageView) cell.getChildAt(0));
            // Listeners are set on every bind so they capture this row's path. The position is
            // read at click time and the row is rebound, so its opacity follows the new selection.
            cell.setOnClickListener(v -> {
                onPhotoClick(path);
                notifyItemChanged(holder.getAdapterPosition());
            });
            // A long tap finishes with this one path in either mode and leaves selected untouched;
            // returning true consumes the gesture, so no click follows.
            cell.setOnLongClickListener(v -> {
                if (callback != null) callback.finishWithSelection(path);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}

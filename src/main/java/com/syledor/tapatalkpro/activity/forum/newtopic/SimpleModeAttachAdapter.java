/*
 * Keeps a composer's attachment list and shows each entry as a padded text cell, followed by an
 * add cell at position items.size(). The constructor used decides which of the two listener styles
 * is set, and every tap is sent to whichever is non-null. A tap records its cell in selected
 * before notifying. setInlineInserted, setSelectedInline, deleteSelected and removeSelected then
 * act on that recorded index, so they only do something after a tap; deleting resets it to -1.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.postlib.model.MyAttachmentBean;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import java.util.ArrayList;

/**
 * The attachments of a post being written, one cell each, then a "+" cell. A tap on a cell makes it
 * the selected one and hands it to the listener; the menu the listener shows then acts on the
 * selected cell (inline flag, delete).
 */
public class SimpleModeAttachAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Taps as the topic composer sees them. */
    public interface OnAttachClickListener {
        void onImageClick(Image image, String key, boolean removable, boolean canPreview);

        void onFileClick(Uri uri, MyAttachmentBean attach, String path, boolean removable, boolean canPreview);

        void onAddClick();

        void onAttachmentDeleted(String path, int location, String key);
    }

    /** Taps as the message composer sees them. */
    public interface AttachmentActionListener {
        void onImageClick(Image image, String imageForUpload, boolean handleInActivity, boolean isDraftMode);

        void onFileClick(Uri resultUri, MyAttachmentBean bean, String fileForUpload, boolean handleInActivity, boolean isDraftMode);

        void onAddClick();

        void onRemove(String attachId, int position, String fileForUpload);
    }

    public interface DeleteCallback {
        void onDeleted(String path, String key);
    }

    public interface OnRemoveListener {
        void onRemoved(String filepath, String text);
    }

    /**
     * One attachment row: local uri, bean with name, mime and url, the forum's key, and an inline
     * flag.
     */
    public static class Item {
        public Uri uri;
        public MyAttachmentBean bean;
        /** Attachment id the forum gave on upload. */
        public String key;
        /**
         * New items start inline; only setInlineInserted changes the flag.
         */
        public boolean inline = true;

        public boolean isImage() {
            // Decided by the mime prefix alone, and a null bean or mime counts as a file. For
            // example "image/png" goes to onImageClick and "application/pdf" to onFileClick.
            return bean != null && bean.mime != null && bean.mime.startsWith("image/");
        }
    }

    public final Context context;
    public OnAttachClickListener listener;
    public AttachmentActionListener actionListener;
    public final ArrayList<Item> items = new ArrayList<>();
    /**
     * Index of the last tapped cell, or -1 for none. Neither add nor removeAttachment adjusts it.
     */
    public int selected = -1;

    public SimpleModeAttachAdapter(Context context, OnAttachClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public SimpleModeAttachAdapter(Context context, AttachmentActionListener listener) {
        this.context = context;
        this.actionListener = listener;
    }

    public void add(Uri uri, MyAttachmentBean bean, String key) {
        Item item = new Item();
        item.uri = uri;
        item.bean = bean;
        item.key = key;
        items.add(item);
        // Redraws every cell, including the add cell, whose position moves up by one.
        notifyDataSetChanged();
    }

    public void setInlineInserted(boolean inline) {
        // A selection of -1 or out of range is ignored without error.
        if (selected >= 0 && selected < items.size()) items.get(selected).inline = inline;
    }

    public void setSelectedInline(boolean inline) {
        setInlineInserted(inline);
    }

    /** Removes the selected cell and tells the callback its attachment id. */
    public void deleteSelected(DeleteCallback callback) {
        // With no valid selection nothing is removed and the callback is not called.
        if (selected < 0 || selected >= items.size()) return;
        Item item = items.remove(selected);
        // Reset before notifying so a later call cannot remove a second item with the stale index.
        selected = -1;
        notifyDataSetChanged();
        if (callback != null) callback.onDeleted(item.key, item.key);
    }

    public void removeSelected(final OnRemoveListener listener) {
        // Adapts the two-argument OnRemoveListener onto DeleteCallback, passing both values
        // through in the same order.
        deleteSelected((path, key) -> {
            if (listener != null) listener.onRemoved(path, key);
        });
    }

    public void removeAttachment(int position) {
        // Works by position and leaves selected untouched.
        if (position < 0 || position >= items.size()) return;
        items.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One more than the list for the trailing add cell, so an empty list still shows the add
        // cell.
        return items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView cell = new TextView(context);
        // 8dp converted to pixels; at density 2.0 this gives 16 px of padding on each side.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        cell.setPadding(pad, pad, pad, pad);
        cell.setGravity(Gravity.CENTER);
        // All cells share one view type and a plain anonymous holder. Views are reused, so every
        // bind must reset both the text and the click listener.
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TextView cell = (TextView) holder.itemView;
        // The position equal to the list size is the add cell.
        if (position == items.size()) {
            cell.setText("+");
            cell.setOnClickListener(v -> {
                if (listener != null) listener.onAddClick();
                if (actionListener != null) actionListener.onAddClick();
            });
            return;
        }
        final Item item = items.get(position);
        // Falls back to the key when there is no bean or no original name.
        cell.setText(item.bean == null || item.bean.originalName == null ? item.key : item.bean.originalName);
        // Captures the bound position, so cells must be rebound after any list change;
        // notifyDataSetChanged in each mutator does that.
        cell.setOnClickListener(v -> onItemClick(position));
    }

    public void onItemClick(int position) {
        selected = position;
        Item item = items.get(position);
        // Images are repacked into an Image, with the bean's url as its path and the item's uri as
        // its local uri.
        if (item.isImage()) {
            Image image = new Image();
            image.setName(item.bean.originalName);
            image.setPath(item.bean.url);
            image.setMimeType(item.bean.mime);
            image.setLocalUri(item.uri);
            // The topic listener gets the item's inline flag as the last argument, while the
            // message listener always gets false there.
            if (listener != null) listener.onImageClick(image, item.key, true, item.inline);
            if (actionListener != null) actionListener.onImageClick(image, item.key, true, false);
        } else {
            if (listener != null) listener.onFileClick(item.uri, item.bean, item.key, true, item.inline);
            if (actionListener != null) actionListener.onFileClick(item.uri, item.bean, item.key, true, false);
        }
    }
}

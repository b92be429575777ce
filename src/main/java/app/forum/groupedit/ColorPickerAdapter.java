/*
 * Feeds a grid of color tiles to a RecyclerView and tracks a single selected tile. Each bind
 * paints a tile with its color and shows the check mark only at the selected position. A tap
 * stores the new position, tells the ColorSelectListener and rebinds every item, so the old mark
 * disappears. The colors list is the object the picker dialog built, so a position here also
 * indexes the dialog's parallel hex list.
 */
package app.forum.groupedit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.view.TKSquareImageView;

import java.util.ArrayList;

public class ColorPickerAdapter extends RecyclerView.Adapter {
    public ArrayList<Integer> colors = new ArrayList<>();
    public Context context;
    public ColorSelectListener listener;
    /**
     * -1 means no tile is selected; the dialog sets this directly to preselect a color and then
     * calls notifyDataSetChanged.
     */
    public int selectedPosition = -1;

    public ColorPickerAdapter(Context context, ArrayList<Integer> colors, ColorSelectListener listener) {
        this.colors = colors;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter is declared without a holder type, so the holder has to be cast; every
        // holder comes from onCreateViewHolder below.
        ColorViewHolder viewHolder = (ColorViewHolder)holder;
        int color = colors.get(position);
        int selected = selectedPosition;
        viewHolder.colorImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        viewHolder.colorImage.setBackgroundColor(color);
        // the first color is a light one, so it gets a dark check mark
        if (position == 0){
            viewHolder.checkIcon.setImageResource(R.drawable.color_select_black);
        }else{
            viewHolder.checkIcon.setImageResource(R.drawable.color_select_white);
        }
        // Every bind decides visibility again, so a recycled holder never keeps a stale check
        // mark.
        if (position == selected){
            viewHolder.checkIcon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.checkIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ColorViewHolder holder = new ColorViewHolder(LayoutInflater.from(context).inflate(R.layout.cover_color_item_lay, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns -1 (NO_POSITION) while the holder is not bound to an
                // item, so such taps are ignored.
                if (holder.getAdapterPosition() >= 0) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (listener != null) {
                        Integer color = colors.get(adapterPosition);
                        // The listener runs before selectedPosition changes, so during this call
                        // the field still holds the previous choice.
                        listener.onColorSelect(adapterPosition);
                    }
                    selectedPosition = adapterPosition;
                    // A full refresh is needed because the old tile and the new tile both change
                    // their check mark.
                    notifyDataSetChanged();
                }
            }
        });
        return holder;
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public TKSquareImageView colorImage;
        public ImageView checkIcon;
        public ColorViewHolder(View itemView) {
            super(itemView);
            colorImage = (TKSquareImageView) itemView.findViewById(R.id.color_item);
            checkIcon = (ImageView) itemView.findViewById(R.id.check);
            // Hidden when created; onBindViewHolder shows it only at the selected position.
            checkIcon.setVisibility(View.GONE);
        }
    }

    public interface ColorSelectListener{
        void onColorSelect(int position);
    }
}

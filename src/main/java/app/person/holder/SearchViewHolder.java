/*
 * Row holder for a search suggestion: a name shown with a search icon, an arrow and a divider,
 * plus optional card elevation.
 */
package app.person.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.MelvodexApp;

import app.endless.ItemClickListener;
import app.endless.ThemeUtils;

public class SearchViewHolder extends RecyclerView.ViewHolder{
    
    public TextView nameView;
    public float shadowSize;

    public SearchViewHolder(View view, final ItemClickListener itemClickListener) {
        super(view);
        View divider = view.findViewById(R.id.divider);
        divider.setVisibility(View.VISIBLE);
        nameView = view.findViewById(R.id.searchlist_search_name);
        ImageView icon = (ImageView) view.findViewById(R.id.searchlist_search_icon);
        ImageView arrow = (ImageView) view.findViewById(R.id.searchlist_search_arrowicon);
        arrow.setVisibility(View.VISIBLE);
        icon.setVisibility(View.VISIBLE);
        // Both icons are picked per app theme from the application context, not from the row's own
        // context.
        icon.setImageResource(ThemeUtils.pickColorByTheme(MelvodexApp.appContext.getApplicationContext(),R.drawable.icon_ssearch,R.drawable.icon_ssearch_dark));
        arrow.setImageResource(ThemeUtils.pickColorByTheme(MelvodexApp.appContext.getApplicationContext(),R.drawable.icon_arrow,R.drawable.icon_arrow_dark));

        // Read once here, so each bind only sets a stored value.
        shadowSize = view.getContext().getResources().getDimension(R.dimen.card_shadow_size);
        // Without a listener, this holder sets no click handler. With one, the current adapter
        // position is sent as it is.
        if (itemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }

    public void bindName(String name, boolean withShadow) {
        nameView.setText(name);
        // Both branches are needed because a recycled holder keeps the elevation from its previous
        // binding.
        if (withShadow) {
            itemView.setElevation(shadowSize);
        } else {
            itemView.setElevation(0f);
        }
    }
}

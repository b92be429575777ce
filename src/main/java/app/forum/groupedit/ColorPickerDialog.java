/*
 * Builds and shows a modal color-choice dialog: a four-column grid of 48 preset colors loaded from
 * resources, with a title, an OK button and, on request, a Cancel button. show() fills two
 * parallel lists, the int colors and their hex strings, so index i in either list names the same
 * color. The adapter, the OK and Cancel listeners and ColorSelectBridge all read these public
 * fields through the dialog. A tile tap reports onColorItemPicked, OK reports onColorPicked for
 * the adapter's selected position, and the hex string passed to show() preselects its tile.
 */
package app.forum.groupedit;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;

import app.banner.animation.GridSpacingDecoration;
import app.util.ForumUtils;

import java.util.ArrayList;

public class ColorPickerDialog {
    /**
     * Two kinds of report: onColorItemPicked on each tile tap while the dialog is open, and
     * onColorPicked when OK is pressed with a valid selection.
     */
    public interface ColorPickerCallback {
        void onColorItemPicked(int position, Integer colorValue, String hexColor);

        void onColorPicked(Integer colorValue, String hexColor);
    }


    public Context context;
    /**
     * show() replaces this with a fresh list and gives the same list object to the adapter, so
     * both index the same colors.
     */
    public ArrayList<Integer> colors = new ArrayList<>();
    /**
     * Filled by show() in the same order as colors, so an index found here also indexes colors.
     */
    public ArrayList<String> hexColors = new ArrayList<>();
    public ColorPickerAdapter adapter;
    public RelativeLayout layout;
    /**
     * Set only after builder.show() returns; the Cancel listener checks it for null.
     */
    public AppCompatDialog dialog;
    public ColorPickerCallback callback;


    public ColorPickerDialog(Context context, ColorPickerCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * hexColor is the current value to preselect, and cancelable decides whether a Cancel button
     * is added. Views are created and the dialog is shown here, so this must run on the Android UI
     * thread.
     */
    public void show(String hexColor, boolean cancelable) {
        ArrayList<Integer> colors = new ArrayList<>();
        // Entry 0 is the light color that the adapter marks with a dark check; create_color2 to
        // create_color48 add 47 more, giving 48 tiles in 12 rows of 4.
        colors.add(ContextCompat.getColor(this.context, R.color.background_gray_f8));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color2));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color3));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color4));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color5));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color6));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color7));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color8));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color9));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color10));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color11));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color12));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color13));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color14));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color15));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color16));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color17));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color18));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color19));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color20));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color21));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color22));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color23));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color24));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color25));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color26));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color27));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color28));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color29));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color30));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color31));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color32));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color33));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color34));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color35));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color36));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color37));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color38));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color39));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color40));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color41));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color42));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color43));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color44));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color45));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color46));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color47));
        colors.add(ContextCompat.getColor(this.context, R.color.create_color48));

        this.colors = colors;
        for (Integer color: colors) {
            // Integer.toHexString gives lowercase digits; for an opaque color such as 0xFF336699
            // it yields "ff336699", which becomes "#336699" once the first two digits are cut.
            String hex = Integer.toHexString(color);
            // drop the alpha byte
            if (hex.length() == 8) {
                hex = hex.substring(2);
            }

            hex = "#" + hex;
            hexColors.add(hex);
        }

        // A centered RecyclerView inside a wrap-content RelativeLayout becomes the dialog's custom
        // view.
        layout = new RelativeLayout(this.context);
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        RecyclerView recyclerView = new RecyclerView(this.context);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layout.addView(recyclerView, layoutParams);
        // ColorSelectBridge forwards the adapter's taps back through this dialog to the callback.
        adapter = new ColorPickerAdapter(this.context, colors, new ColorSelectBridge(this));
        // Four columns; the decoration's spanCount below is kept at the same 4.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, 4);
        GridSpacingDecoration gridDecoration = new GridSpacingDecoration();
        gridDecoration.gutterWidth = ForumUtils.dpToPx(context, 5);
        gridDecoration.spanCount = 4;
        gridDecoration.setSpacing(ForumUtils.dpToPx(this.context, 12));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        // Index -1 appends the decoration at the end of the RecyclerView's decoration list.
        recyclerView.addItemDecoration(gridDecoration, -1);

        // setCancelable(false) keeps back presses and outside taps from closing the dialog, so its
        // buttons are the way to leave it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(context.getResources().getString(R.string.select_a_color)).setView(layout)
                .setPositiveButton(R.string.ok, new ColorDialogOkListener(this))
                .setCancelable(false);
        // Without this, OK is the only button.
        if (cancelable) {
            builder.setNegativeButton(R.string.cancel, new ColorDialogCancelListener(this));
        }

        // builder.show() creates and displays the dialog and returns it; storing it lets the
        // Cancel listener dismiss it.
        dialog = builder.show();
        // Preselection needs an exact string match, so hexColor must use the lowercase form built
        // above, e.g. "#336699". Any other value leaves selectedPosition at -1, and OK reports
        // nothing until a tile is tapped.
        if (hexColors.contains(hexColor)) {
            int selectedPosition = hexColors.indexOf(hexColor);
            adapter.selectedPosition = selectedPosition;
            // Rebind so the preselected tile shows its check mark.
            adapter.notifyDataSetChanged();
        }
    }
}

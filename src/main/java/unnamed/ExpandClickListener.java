/*
 * Click handler shared by several views of a vendor details screen: the action value picks one
 * branch that either goes back or shows and hides parts of the screen's view. Each branch looks
 * its views up by id on every click instead of caching them, and treats a missing view as nothing
 * to change.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selmemex.mobilesdk.ui.fragment.VendorsDetailsScreen;

import java.util.Collection;

/**
 * action selects what the click does, and for every action screen must be a
 * VendorsDetailsScreen, or the cast fails.
 */
public final class ExpandClickListener implements View.OnClickListener {
    /**
     * Values 0 to 4 are handled; any other value reaches throw null, which throws a
     * NullPointerException.
     */
    public final int action;
    public final Object screen;

    public ExpandClickListener(int action, Object screen) {
        this.action = action;
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        boolean z = false;
        RecyclerView recyclerView;
        switch (this.action) {
            case 0:
                // When the screen returns no activity the click does nothing.
                ComponentActivity activity = ((VendorsDetailsScreen) this.screen).getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                return;
            case 1:
                VendorsDetailsScreen vendorsDetailsScreen = (VendorsDetailsScreen) this.screen;
                // If disclosures are loaded, the spinner is hidden and either the empty message or
                // the list is toggled; otherwise only the spinner is shown.
                if (vendorsDetailsScreen.getDisclosureLoaded()) {
                    ProgressBar progressBar = (ProgressBar) vendorsDetailsScreen.getView().findViewById(com.boiseriders.R.id.pbDisclosure);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    Collection<?> collection = ((VendorsDetailsScreen) this.screen).getDisclosuresList();
                    // A null list counts as empty, so z becomes true and the empty-message branch
                    // runs.
                    if (collection == null || collection.isEmpty()) {
                        z = true;
                    }
                    if (z) {
                        TextView textView = (TextView) ((VendorsDetailsScreen) this.screen).getView().findViewById(com.boiseriders.R.id.tvVdDisclosureEmptyListMessage);
                        if (textView != null) {
                            // Looks the same id up again to read the current state: visible
                            // becomes GONE, anything else becomes VISIBLE, so repeated clicks flip
                            // the message.
                            TextView textView3 = (TextView) ((VendorsDetailsScreen) this.screen).getView().findViewById(com.boiseriders.R.id.tvVdDisclosureEmptyListMessage);
                            textView.setVisibility(textView3 == null || textView3.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                        }
                        // The list is always hidden when there is nothing to show, whatever the
                        // message's new state.
                        RecyclerView recyclerView2 = (RecyclerView) ((VendorsDetailsScreen) this.screen).getView().findViewById(com.boiseriders.R.id.rvVdDisclosure);
                        if (recyclerView2 != null) {
                            recyclerView2.setVisibility(View.GONE);
                        }
                    } else {
                        RecyclerView recyclerView3 = (RecyclerView) ((VendorsDetailsScreen) this.screen).getView().findViewById(com.boiseriders.R.id.rvVdDisclosure);
                        if (recyclerView3 != null) {
                            RecyclerView recyclerView4 = (RecyclerView) ((VendorsDetailsScreen) this.screen).getView().findViewById(com.boiseriders.R.id.rvVdDisclosure);
                            // Same flip for the list, e.g. GONE or INVISIBLE becomes VISIBLE and
                            // VISIBLE becomes GONE; the empty message is then hidden.
                            recyclerView3.setVisibility(recyclerView4 == null || recyclerView4.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                        }
                        TextView textView2 = (TextView) ((VendorsDetailsScreen) this.screen).getView().findViewById(com.boiseriders.R.id.tvVdDisclosureEmptyListMessage);
                        if (textView2 != null) {
                            textView2.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Disclosures not yet loaded: only the spinner is shown, and list and message
                    // keep their state.
                    ProgressBar progressBar2 = (ProgressBar) vendorsDetailsScreen.getView().findViewById(com.boiseriders.R.id.pbDisclosure);
                    if (progressBar2 != null) {
                        progressBar2.setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                }
                // After the loaded branch, break leaves the switch and the method ends.
                break;
            case 2:
                RecyclerView recyclerView5 = (RecyclerView) ((VendorsDetailsScreen) this.screen).getView().findViewById(com.boiseriders.R.id.pmVdFirstRv);
                if (recyclerView5 != null) {
                    RecyclerView recyclerView6 = (RecyclerView) ((VendorsDetailsScreen) this.screen).getView().findViewById(com.boiseriders.R.id.pmVdFirstRv);
                    // z is true only when the row is visible, so VISIBLE turns GONE and GONE or
                    // INVISIBLE turns VISIBLE.
                    if (recyclerView6 != null && recyclerView6.getVisibility() == View.VISIBLE) {
                        z = true;
                    }
                    recyclerView5.setVisibility(z ? View.GONE : View.VISIBLE);
                    return;
                }
                return;
            case 3:
                recyclerView = (RecyclerView) ((VendorsDetailsScreen) this.screen).getView().findViewById(com.boiseriders.R.id.pmVdSecondRv);
                if (recyclerView != null) {
                    RecyclerView recyclerView7 = (RecyclerView) ((VendorsDetailsScreen) this.screen).getView().findViewById(com.boiseriders.R.id.pmVdSecondRv);
                    // Same flip as case 2 written the other way round: z is true when the row is
                    // not visible, which then makes it VISIBLE.
                    if (recyclerView7 == null || recyclerView7.getVisibility() != View.VISIBLE) {
                        z = true;
                    }
                    recyclerView.setVisibility(z ? View.VISIBLE : View.GONE);
                    return;
                }
                return;
            case 4:
                // Third row, toggled exactly like the second.
                recyclerView = (RecyclerView) ((VendorsDetailsScreen) this.screen).getView().findViewById(com.boiseriders.R.id.pmVdThirdRv);
                if (recyclerView != null) {
                    RecyclerView recyclerView8 = (RecyclerView) ((VendorsDetailsScreen) this.screen).getView().findViewById(com.boiseriders.R.id.pmVdThirdRv);
                    if (recyclerView8 == null || recyclerView8.getVisibility() != View.VISIBLE) {
                        z = true;
                    }
                    recyclerView.setVisibility(z ? View.VISIBLE : View.GONE);
                    return;
                }
                return;
            default:
                throw null;
        }
    }
}

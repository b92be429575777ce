/*
 * Builds a read-only list in code without a layout file. A padded vertical LinearLayout inside a
 * ScrollView gets one TextView per custom field found in the arguments. Missing arguments or a
 * missing field list give an empty scrolling view.
 */
package app.profile.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvodex.base.model.CustomRegisterField;

import java.util.ArrayList;

import app.lifecycle.BaseFragment;

/**
 * The forum profile's editable fields ("customFields" argument), each as its name and current
 * value.
 */
public class EditProfileFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // 16dp converted to pixels: at density 2.0 this is 32px, and each row gets half of it,
        // 16px, above and below.
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        list.setPadding(padding, padding, padding, padding);
        // The unchecked cast assumes customFields holds an ArrayList of CustomRegisterField.
        ArrayList<CustomRegisterField> fields = getArguments() == null ? null
                : (ArrayList<CustomRegisterField>) getArguments().getSerializable("customFields");
        if (fields != null) {
            for (CustomRegisterField field : fields) {
                TextView row = new TextView(inflater.getContext());
                // A null value shows as empty text after the name and colon, for example
                // "Location: ".
                row.setText(field.name + ": " + (field.prefetchValue == null ? "" : field.prefetchValue));
                row.setPadding(0, padding / 2, 0, padding / 2);
                list.addView(row);
            }
        }
        scrollView.addView(list);
        return scrollView;
    }
}

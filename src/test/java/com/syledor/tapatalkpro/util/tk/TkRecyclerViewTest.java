/*
 * Checks how TkRecyclerView counts a footer row. The count equals the wrapped adapter's count,
 * plus one while the foot view is visible, and the extra row goes away once setNoMore(true) is
 * called.
 */
package com.syledor.tapatalkpro.util.tk;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TkRecyclerViewTest {

    /**
     * A minimal adapter whose size is the mutable count field, so the test can change it without
     * notifying the list; each row is an empty View.
     */
    static class ThreeRows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count = 3;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Test
    public void loadingRowIsShownUntilThereIsNoMore() {
        TkRecyclerView list = new TkRecyclerView(RuntimeEnvironment.getApplication());
        ThreeRows rows = new ThreeRows();
        list.setAdapter(rows);
        assertEquals(3, list.getAdapter().getItemCount());

        list.setFootViewVisible(true);
        assertEquals(4, list.getAdapter().getItemCount());
        // The change shows through at once, 5 rows plus the footer giving 6, so the outer adapter
        // reads the inner count on each call.
        rows.count = 5;
        assertEquals(6, list.getAdapter().getItemCount());

        // setNoMore(true) drops the footer even though setFootViewVisible(true) is still in
        // effect: 5 rows give a count of 5.
        list.setNoMore(true);
        assertEquals(5, list.getAdapter().getItemCount());
    }
}

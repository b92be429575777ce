/*
 * Builds one feed adapter holding a category card and a trend-tags card, both parsed from JSON
 * with the same single tag, and checks the first chip each card shows. innerList creates and binds
 * the outer card at a position, then returns the card's inner list. tagChip then creates and binds
 * that list's first row straight through its adapter. Neither helper attaches views or runs a
 * layout pass.
 */
package app.feed.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.ui.CategoryTagView;
import com.syledor.tapatalkpro.ui.RecommendTagView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.feed.card.FeedCardAdapter;

/** The feed's category and trend-tag cards show each tag as a chip with its display text. */
@RunWith(RobolectricTestRunner.class)
public class TagCardsTest {

    @Test
    public void tagCardsShowTagChips() throws Exception {
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        FeedCardAdapter adapter = new FeedCardAdapter(activity, null);
        // The loop order fixes the positions: "category" becomes item 0 and "trend_tags" item 1,
        // which the two innerList calls below depend on.
        for (String type : new String[] {"category", "trend_tags"}) {
            adapter.getItems().add(FeedRecommendDataModel.parseData(activity, new JSONObject(
                    "{\"feed_type\":\"" + type + "\",\"data\":[{\"tag\":\"mtb\",\"display\":\"Mountain Bikes\"}]}"), null));
        }

        RecyclerView category = innerList(adapter, 0, activity);
        RecyclerView trends = innerList(adapter, 1, activity);

        // The same tag data gives a different chip class per feed type, while the label is found
        // under the same view id in both.
        assertTrue(tagChip(category).itemView instanceof CategoryTagView);
        assertTrue(tagChip(trends).itemView instanceof RecommendTagView);
        assertEquals("Mountain Bikes", ((TextView) tagChip(category).itemView.findViewById(R.id.ob_tag_item_text)).getText().toString());
        assertEquals("Mountain Bikes", ((TextView) tagChip(trends).itemView.findViewById(R.id.ob_tag_item_text)).getText().toString());
    }

    private static RecyclerView innerList(FeedCardAdapter adapter, int position, AccountEntryActivity activity) {
        // A detached FrameLayout is enough as parent. The holder is created for the view type at
        // this position and then bound, and the bind is what fills the inner list's adapter.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        // If the card's layout has no view with this id, the result is null and the caller fails
        // with a NullPointerException.
        return holder.itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);
    }

    private static RecyclerView.ViewHolder tagChip(RecyclerView list) {
        RecyclerView.Adapter inner = list.getAdapter();
        // Only position 0 is used, since each card was parsed with exactly one tag; the inner list
        // itself serves as parent.
        RecyclerView.ViewHolder chip = inner.onCreateViewHolder(list, inner.getItemViewType(0));
        inner.onBindViewHolder(chip, 0);
        return chip;
    }
}

/*
 * Each test fills a Topic by hand and passes it to bound, which makes it the only item of a new
 * FeedCardAdapter and returns the created, bound holder. The tests then read fields of that
 * holder: the name line of a like card, the photo view of a card with a large preview, and the
 * title when photo previews are off in the default shared preferences. The card type numbers are
 * passed through unchanged. The casts to TopicCardHolder assume the adapter picks that class for
 * these topics.
 */
package app.feed.cards;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.model.TopicPreviewInfoBean;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.feed.card.FeedCardAdapter;

/** Like or thank card: the feed card of a liked post is headed by the member who liked it, not the author. */
@RunWith(RobolectricTestRunner.class)
public class TopicCardHolderTest {

    @Test
    public void likeCardNamesTheLiker() {
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        Topic topic = new Topic();
        topic.setId("101");
        topic.setTitle("Hulls Gulch is dry again");
        topic.setAuthorName("rider");
        // With feed type "like_post" and a follow user name set, the expected name line is that
        // follow user name, a space and the localized liked-this-post string. It is not the author
        // name set just above.
        topic.setFeedType("like_post");
        topic.setFollowUserName("gravelgal");
        topic.setCardType(107);
        RecyclerView.ViewHolder holder = bound(activity, topic);

        // The expected suffix comes from getString, so the assertion holds under whatever string
        // resources are loaded.
        assertEquals("gravelgal " + activity.getString(R.string.liked_this_post),
                ((TopicCardHolder) holder).nameView.getText().toString());
    }

    /** A card with a large preview image shows it in the card's photo. */
    @Test
    public void photoCardShowsThePreview() {
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        Topic topic = new Topic();
        topic.setId("102");
        topic.setTitle("New berms on Bobs");
        topic.setDisplayUsername("gravelgal");
        topic.setFeedType("follows_feed");
        // The preview is 1200 by 800. Only the photo view's visibility is asserted, not the image
        // it loads.
        TopicPreviewInfoBean preview = new TopicPreviewInfoBean();
        preview.setOriginUrl("http://images.example/berms.jpg");
        preview.setOriginImgWidth(1200);
        preview.setOriginImgHeight(800);
        topic.setPreview(preview);
        topic.setCardType(106);
        RecyclerView.ViewHolder holder = bound(activity, topic);

        assertEquals(View.VISIBLE, ((TopicCardHolder) holder).photoView.getVisibility());
    }

    /** With image previews turned off in the settings, a card without a photo still shows. */
    @Test
    public void cardShowsWithImagePreviewsOff() {
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        // commit() writes synchronously, so the preference is stored before the card is bound
        // below.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("settings_showphotopreview", false).commit();
        Topic topic = new Topic();
        topic.setId("101");
        topic.setTitle("Hulls Gulch is dry again");
        topic.setDisplayUsername("rider");
        topic.setFeedType("follows_feed");
        topic.setCardType(107);
        RecyclerView.ViewHolder holder = bound(activity, topic);

        // Only the title is checked: the card must still bind and show its text with previews off
        // and no preview set.
        assertEquals("Hulls Gulch is dry again", ((TopicCardHolder) holder).titleView.getText().toString());
    }

    /** The topic's card as the feed adapter shows it: its holder, created and bound. */
    private static RecyclerView.ViewHolder bound(AccountEntryActivity activity, Topic topic) {
        // A new adapter per call, with null as second argument, so no adapter state passes between
        // tests.
        FeedCardAdapter adapter = new FeedCardAdapter(activity, null);
        adapter.getItems().add(topic);
        // The holder is created for the view type the adapter reports at position 0 and bound
        // without any layout.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        return holder;
    }
}

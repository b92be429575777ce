/*
 * Builds the placeholder cards shown while a query loads: one card per known forum, skipping
 * forums of site type 3, and one forum-less global card at the end. It emits the list once and
 * completes, so the page's subscriber runs a single time per query.
 */
package app.person.holder;

import com.melvodex.base.model.MelvodexForum;

import app.model.link.ForumGroup;
import app.util.ForumUtils;
import app.util.ForumManager;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

public class SearchResultsBuilder implements Action1 {

    public final DiscussionSearchPage fragment;

    public SearchResultsBuilder(DiscussionSearchPage fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object o) {
        Emitter<List<ForumGroup>> subscriber = (Emitter<List<ForumGroup>>) o;
        List<MelvodexForum> forums = ForumManager.instance.getAllForums(fragment.activity);
        List<ForumGroup> groups = new ArrayList<>();

        // When isNotEmpty is false, the list holds only the global card.
        if (ForumUtils.isNotEmpty(forums)) {
            for (MelvodexForum forum : forums) {
                if (forum.getSiteType() == 3) {
                    continue;
                }
                groups.add(fragment.createSearchFakeCard(forum));
            }
        }

        /**
         * Adding fake one for showing Melvodex Global Card
         */
        groups.add(fragment.createSearchFakeCard(null));

        subscriber.onNext(groups);
        subscriber.onCompleted();
    }

}

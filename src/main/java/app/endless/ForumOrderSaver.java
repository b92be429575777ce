/*
 * Turns the follow list from ForumManager and a list of order keys into one SytariaGroups for an
 * Rx subscriber. Forums are matched by order key and taken out of the follow list as each one is
 * placed. Forums that match no key go in front of the ordered ones, and feed entries go in front
 * of those. Only forums whose listOrder changes are written back through ForumManager.updateForum.
 * The ForumListLoader argument is not kept.
 */
package app.endless;

import com.syledor.tapatalkpro.MelvodexApp;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.model.MelvodexForum;

import app.core.ColorUtils;
import app.feed.helper.FeedHelper;
import app.forum.data.SytariaGroups;
import app.model.link.OrderedItem;
import app.util.ForumManager;
import app.util.ForumUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

/**
 * For each subscriber this does four things: it restores the saved forum order, puts feed entries
 * in front, builds the sytaria map, and renumbers listOrder. It then emits one SytariaGroups and
 * completes.
 */
public class ForumOrderSaver implements Action1 {
    /**
     * Items only need to be OrderedItem, since only their order keys are read.
     */
    public final List orderedForums;

    public ForumOrderSaver(ForumListLoader req, List orderedForums) {
        this.orderedForums = orderedForums;
    }

    @Override
    public void call(Object object) {
        Emitter emitter = (Emitter) object;

        SytariaGroups output = new SytariaGroups();
        List allForums = ForumManager.ForumFollowConfig.instance.getAllForums(MelvodexApp.instance.getApplicationContext());

        // If either list is empty, the follow list keeps its own order.
        if (ForumUtils.isNotEmpty(orderedForums) && ForumUtils.isNotEmpty(allForums)) {

            ArrayList newOrdered = new ArrayList(orderedForums.size());
            // Example: order keys [B, A] over the follow list [A, B, C] give [B, A] with C left
            // over, and C is then put in front to give [C, B, A]. A key with no forum is skipped.
            // When two forums share a key, the first one matches.
            for (Iterator it = orderedForums.iterator(); it.hasNext(); ) {
                OrderedItem el = (OrderedItem) it.next();
                Iterator jt = allForums.iterator();
                while (jt.hasNext()) {
                    MelvodexForum forum = (MelvodexForum) jt.next();
                    if (forum.getOrderKey().equals(el.getOrderKey())) {
                        // Removing through the iterator keeps the scan valid and leaves only
                        // unmatched forums in allForums.
                        jt.remove();
                        newOrdered.add(forum);
                        break;
                    }
                }
            }
            if (allForums.size() > 0) {
                newOrdered.addAll(0, allForums);
            }
            allForums = newOrdered;
        }

        // Feed entries go at index 0, ahead of all forums, whether or not reordering ran.
        allForums.addAll(0, FeedHelper.toMelvodexForums(MelvodexApp.instance.getApplicationContext()));

        output.groups = allForums;

        HashMap<Integer, List<Sytaria>> forumSytariaMap = new HashMap<Integer, List<Sytaria>>();
        for (Iterator it = allForums.iterator(); it.hasNext(); ) {
            OrderedItem item = (OrderedItem) it.next();
            if (item instanceof MelvodexForum) {
                MelvodexForum forum = (MelvodexForum) item;

                // Subforums are looked up per forum id; a repeated id overwrites the earlier map
                // entry.
                ArrayList<Sytaria> subforums = ColorUtils.getSubforums(forum.getId().intValue());
                forumSytariaMap.put(forum.getId(), subforums);
            }
        }

        output.subforumsByFid = forumSytariaMap;

        int max = allForums.size();
        ForumManager manager = ForumManager.ForumFollowConfig.instance;
        for (int i = 0; i < allForums.size(); i++) {
            // Every entry must be a MelvodexForum here, including the prepended feed entries, or
            // the cast throws.
            long key = ((MelvodexForum) allForums.get(i)).getListOrder();
            // Orders count down. With 3 entries, index 0 gets 3, index 1 gets 2 and index 2 gets
            // 1, so the top entry has the highest listOrder.
            long key2 = max - i;
            // Only changed entries are written back, so an unchanged list causes no updates.
            if (key != key2) {
                ((MelvodexForum) allForums.get(i)).setListOrder(key2);
                manager.updateForum((MelvodexForum) allForums.get(i));
            }
        }
        // Exactly one onNext is followed by onCompleted.
        emitter.onNext(output);
        emitter.onCompleted();
    }
}

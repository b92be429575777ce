/*
 * Contract for a post that tracks finished image beans, the set of links still to parse, its
 * content layout, added link card views and a map of Attachment2 cards, and that reports whether
 * it was deleted.
 */
package app.award;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public interface ListenerEntry {

    ArrayList<ImageBean> getImageBeansFinished();

    void addImageBeanToFinished(ImageBean bean);

    boolean isDeleted();

    Set<String> getNeedParsingLinkList();

    void setNeedParsingLinkList(HashSet<String> linkSet);

    LinearLayout getPostContentLayout();

    void addUniversalCardViews(LinkItem view);

    Map<String, Attachment2> getUniversalCardsMap();
}

package app.award;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Content shown as a post (forum post, blog post, welcome message): its images, the links still to
 * be turned into cards, and the cards already made.
 */
public interface Postable {

    boolean isDeleted();

    void addImageBeanToFinished(ImageBean image);

    void addUniversalCardViews(LinkItem linkItem);

    ArrayList<ImageBean> getImageBeansFinished();

    Set<String> getNeedParsingLinkList();

    LinearLayout getPostContentLayout();

    Map<String, Attachment2> getUniversalCardsMap();

    void setNeedParsingLinkList(HashSet<String> parsingLinkList);
}

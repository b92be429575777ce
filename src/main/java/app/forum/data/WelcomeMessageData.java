/*
 * Holds a welcome message for rendering through the Postable interface: its id, raw text, and the
 * render state the post-rendering code fills in. The image list and card list are created on first
 * use, so callers of addImageBeanToFinished and addUniversalCardViews need not set them up. The
 * attachment map exists from construction.
 */
package app.forum.data;

import android.widget.LinearLayout;

import com.melvodex.postlib.model.BBcodeUtil;

import app.award.Attachment2;
import app.award.ImageBean;
import app.award.LinkItem;
import app.award.Postable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WelcomeMessageData implements Postable {
    public String id = "";
    public String rawText;
    public ArrayList<ImageBean> imageBeansFinished;
    public List<BBcodeUtil.BBElement> parsedElements;
    public List<LinkItem> universalCards;
    public HashMap<String,Attachment2> universalCardsMap=new HashMap();
    public LinearLayout postContentLayout;
    public Set<String> needParsingLinks;

    @Override
    public boolean isDeleted() {
        return false;
    }

    @Override
    public void addImageBeanToFinished(ImageBean imageBean) {
        // Goes through getImageBeansFinished so the list exists before contains and add run.
        if (!getImageBeansFinished().contains(imageBean)) getImageBeansFinished().add(imageBean);
    }

    @Override
    public void addUniversalCardViews(LinkItem linkItem) {
        if (universalCards == null) universalCards = new ArrayList<>();
        universalCards.add(linkItem);
    }

    @Override
    public ArrayList<ImageBean> getImageBeansFinished() {
        if (imageBeansFinished == null) {
            imageBeansFinished = new ArrayList<ImageBean>();
        }
        return imageBeansFinished;
    }

    @Override
    public Set<String> getNeedParsingLinkList() {
        return needParsingLinks;
    }

    @Override
    public LinearLayout getPostContentLayout() {
        return postContentLayout;
    }

    @Override
    public Map<String, Attachment2> getUniversalCardsMap() {
        return universalCardsMap;
    }

    @Override
    public void setNeedParsingLinkList(HashSet<String> parsingLinkList) {
        // Same merge rule as BlogBean: the first non-null set is adopted by reference, and later
        // sets are added into it.
        if (needParsingLinks==null){
            needParsingLinks=parsingLinkList;
        }else if (parsingLinkList!=null){
            needParsingLinks.addAll(parsingLinkList);
        }
    }
}

/*
 * Holds one blog post for display and lets the shared post-rendering code fill it through the
 * Postable interface. The first field group describes the post in general terms; the second
 * mirrors the blog API response. Rendering state builds up on the bean: finished images, universal
 * cards and their attachments, links still to parse, and the content layout. The getters hand out
 * these live collections, not copies.
 */
package app.forum.data;

import android.widget.LinearLayout;

import com.syledor.tapatalkpro.bean.InterestTag;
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

public class BlogBean implements Postable {

    public String author;
    public String title;
    public String date;
    public String content;
    public String url;
    public String imageUrl;
    public String bodyText;
    public String signature;
    public String quotedText = null;
    public String pageTitle = null;
    public String postId = null;
    public String subject;
    public String username;
    public String threadId = null;
    public String forumId = null;
    public ArrayList<InterestTag> tags = new ArrayList<>();
    public String forumName;
    public String sourceTag;
    public String avatar;
    public ArrayList<ImageBean> finishedImageBeans = new ArrayList<>();
    public List<BBcodeUtil.BBElement> parsedElements = null;
    public LinearLayout postContentLayout;
    public Set<String> needParsingLinkList;
    public ArrayList<LinkItem> universalCards = new ArrayList<LinkItem>();
    public HashMap<String,Attachment2> universalCardsMap=new HashMap();
    // The post as the blog API returns it (blog/get).
    public String blogId;
    public String link;
    public String permalink;
    public String timestamp;
    public String commentCount;
    public String prev;
    public String prevTitle;
    public String next;
    public String nextTitle;
    public String authorId;
    public String authorName;
    public String authorAvatar;
    public ArrayList<BBcodeUtil.BBElement> processedContent;
    public String categoryId;
    public String categoryName;
    public String categoryCount;
    public String categoryParent;

    @Override
    public boolean isDeleted() {
        return false;
    }

    @Override
    public void addImageBeanToFinished(ImageBean imageBean) {
        // Duplicates, judged by ImageBean.equals through contains, are skipped; the check scans
        // the whole list.
        if (!finishedImageBeans.contains(imageBean)) finishedImageBeans.add(imageBean);
    }

    @Override
    public void addUniversalCardViews(LinkItem linkItem) {
        // Unlike images, cards are added with no duplicate check.
        universalCards.add(linkItem);
    }

    @Override
    public ArrayList<ImageBean> getImageBeansFinished() {
        return finishedImageBeans;
    }

    @Override
    public Set<String> getNeedParsingLinkList() {
        return needParsingLinkList;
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
        // The first non-null set is adopted by reference, so later merges also change the caller's
        // set. A null argument leaves an existing set unchanged, and while the field is null a
        // null argument keeps it null.
        if (needParsingLinkList==null){
            needParsingLinkList=parsingLinkList;
        }else if (parsingLinkList!=null){
            needParsingLinkList.addAll(parsingLinkList);
        }
    }
}

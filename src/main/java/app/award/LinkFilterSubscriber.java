/*
 * Rx subscriber that sorts each emitted link string into one of two caller-owned sets. Strings
 * starting with "[" go straight into links. A string that matches an inline attachment's URL or
 * thumbnail on an AttachmentHost goes into attachedLinks instead. Any other string is added to
 * links only if a set of domain, file-type, vBulletin and regex checks against html all pass.
 * Completion and errors do nothing, so callers read the results from the sets they passed in.
 */
package app.award;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Attachment;
import com.melvodex.postlib.model.BBcodeUtil;

import app.core.ColorUtils;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import rx.Subscriber;

public class LinkFilterSubscriber extends Subscriber {
     public final BBcodeUtil bbcodeUtil;
     public final HashSet links;
     public final ListenerEntry host;
     public final Set attachedLinks;
     public final String domain;
     public final boolean isVbulletin;
     public final HashMap imageMap;
     public final ForumStatus forumStatus;
     public final String html;

    /**
     * The sets and the map are kept by reference, so what onNext adds shows up in the caller's own
     * collections.
     */
    public LinkFilterSubscriber(BBcodeUtil bbcodeUtil, HashSet links, ListenerEntry host, Set attachedLinks, String domain, boolean isVbulletin, HashMap imageMap, ForumStatus forumStatus, String html) {
        this.bbcodeUtil = bbcodeUtil;
        this.links = links;
        this.host = host;
        this.attachedLinks = attachedLinks;
        this.domain = domain;
        this.isVbulletin = isVbulletin;
        this.imageMap = imageMap;
        this.forumStatus = forumStatus;
        this.html = html;
    }

    /**
     * Nothing to finish: every result has already been written into the shared sets.
     */
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onNext(Object value) {
        // Values are expected to be Strings; any other type throws here.
        String str = (String) value;
        // Bracketed values skip every later check.
        if (str.startsWith("[")) {
            links.add(str);
            return;
        }
        // Attachment matching applies only to hosts that also implement AttachmentHost and have a
        // non-empty inline list. Either the full URL or the thumbnail counting as the same URL is
        // enough, and the first match ends processing.
        if (((host instanceof AttachmentHost)) && (!ForumUtils.isCollectionEmpty(((AttachmentHost)host).getInLineAttachments()))) {
            for (Attachment attachment : ((AttachmentHost) host).getInLineAttachments()) {
                if ((ColorUtils.isSameUrl(str, attachment.getUrl())) || (ColorUtils.isSameUrl(attachment.getThumbnail_url(), str))) {
                    attachedLinks.add(str);
                    return;
                }
            }
        }
        // forum links that are not images and stand on their own line in the post
        if (((bbcodeUtil.ucDomainPattern.matcher(str).find()) || (str.contains(domain))) && (!str.toLowerCase().endsWith(".jpg")) && (!str.toLowerCase().endsWith(".jpeg")) && (!str.toLowerCase().endsWith(".gif")) && (!str.toLowerCase().endsWith(".png")) && ((!isVbulletin) || (str.equals(imageMap.get(str))) || (!forumStatus.getVersion().startsWith("vb40")) || (!str.contains(domain)) || (!Pattern.compile(AnalyticsHelper.newBuilderStr("^<a[^>]*?\\s*?href\\s*?=?[\"']?").append(Pattern.quote(str)).append(".*").toString(), Pattern.CASE_INSENSITIVE).matcher(html).find())) && ((Pattern.compile(AnalyticsHelper.newBuilderStr("(^\\s*?|(<|&lt;)br\\s*?/?\\s*?(>|&gt;)\\s*|\\[/?(quote|spoiler|hide|img)[^]]*?]|\n\\s*)<a[^>]*?\\s*?href\\s*?=?[\"']?").append(Pattern.quote(str)).append("[\"']?>(.*?)</a>(").append("\\s*?$|\\s*(<|&lt;)br\\s*?/?\\s*?(>|&gt;)|\\[/?(quote|spoiler|hide|img)[^]]*?]|\\s*\n").append(")").toString(), Pattern.CASE_INSENSITIVE).matcher(html).find()) || (Pattern.compile(Pattern.quote(str) + "\\s*\n|\\s*$", Pattern.CASE_INSENSITIVE).matcher(html).find()) || (Pattern.compile(AnalyticsHelper.newBuilderStr("\n\\s*|^\\s*").append(Pattern.quote(str)).toString(), Pattern.CASE_INSENSITIVE).matcher(html).find()))) {
            // Reached only when the string matches ucDomainPattern or contains domain, and has no
            // .jpg, .jpeg, .gif or .png ending. The vBulletin test must also pass: it does unless
            // the forum is vBulletin with a version starting "vb40", the link contains domain,
            // imageMap does not map it to itself, and html starts with an anchor for it. Finally,
            // one of three case-insensitive regexes must find it in html.
            links.add(str);
        }
    }
}

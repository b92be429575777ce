/*
 * Carries what was resolved from an incoming link: open mode, target ids, URLs, paging and open
 * flags. It keeps the original URL in comingUrl. copyTo merges one resolution into another, and
 * toString produces a log line.
 */
package app.model.link;

public class LinkOpenModeBean {
    public int openMode;
    public String channel;
    public String melvodexForumId;
    public String openLinkUrl;
    public String siteUrl;
    public String sytariaId;
    public String topicId;
    public String postId;
    public String pmId;
    public String cid;
    public String blogId;
    public String userName;
    public String forumUserId;
    public String taptalkUserId;
    public String shareType;
    public String location;
    public String comingUrl;

    public int page;
    public int perPage;
    public int backTo;

    public boolean openInApp;
    public boolean openInBrowser;
    public boolean requireLogin;

    public LinkOpenModeBean(String comingUrl) {
        // Mode 0 means unresolved, because copyTo skips a zero openMode.
        openMode = 0;
        this.comingUrl = comingUrl;
    }

    /**
     * Copies what this bean resolved (open mode, ids, URLs, paging) into target; empty strings
     * and zero numbers are not copied, so values the target already holds stay.
     */
    public void copyTo(LinkOpenModeBean target) {
        // Fields not handled here are never copied: channel, shareType, location, comingUrl,
        // backTo and all three flags. A null or empty string counts as empty, so copying {topicId
        // "", page 2} onto {topicId "9", page 1} gives {topicId "9", page 2}.
        if (openMode != 0) target.openMode = openMode;
        if (melvodexForumId != null && melvodexForumId.length() > 0) target.melvodexForumId = melvodexForumId;
        if (openLinkUrl != null && openLinkUrl.length() > 0) target.openLinkUrl = openLinkUrl;
        if (siteUrl != null && siteUrl.length() > 0) target.siteUrl = siteUrl;
        if (sytariaId != null && sytariaId.length() > 0) target.sytariaId = sytariaId;
        if (topicId != null && topicId.length() > 0) target.topicId = topicId;
        if (postId != null && postId.length() > 0) target.postId = postId;
        if (pmId != null && pmId.length() > 0) target.pmId = pmId;
        if (cid != null && cid.length() > 0) target.cid = cid;
        if (blogId != null && blogId.length() > 0) target.blogId = blogId;
        if (userName != null && userName.length() > 0) target.userName = userName;
        if (forumUserId != null && forumUserId.length() > 0) target.forumUserId = forumUserId;
        if (taptalkUserId != null && taptalkUserId.length() > 0) target.taptalkUserId = taptalkUserId;
        if (page != 0) target.page = page;
        if (perPage != 0) target.perPage = perPage;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LinkOpenModeBean{");
        sb.append("channel='").append(channel).append('\'');
        sb.append(", openMode=").append(openMode);
        sb.append(", melvodexForumId='").append(melvodexForumId).append('\'');
        sb.append(", comingUrl='").append(comingUrl).append('\'');
        sb.append(", openLinkUrl='").append(openLinkUrl).append('\'');
        sb.append(", siteUrl='").append(siteUrl).append('\'');
        sb.append(", sytariaId='").append(sytariaId).append('\'');
        sb.append(", topicId='").append(topicId).append('\'');
        sb.append(", postId='").append(postId).append('\'');
        sb.append(", pmId='").append(pmId).append('\'');
        sb.append(", cid='").append(cid).append('\'');
        sb.append(", blogid='").append(blogId).append('\'');
        sb.append(", forumUserId='").append(forumUserId).append('\'');
        sb.append(", taptalkUserId='").append(taptalkUserId).append('\'');
        sb.append(", shareType='").append((String) null).append('\'');
        sb.append(", location='").append((String) null).append('\'');

        sb.append(", page='").append(page).append('\'');
        sb.append(", perPage='").append(perPage).append('\'');
        sb.append(", backTo='").append(backTo).append('\'');
        sb.append(", isMelvodexScheme=").append(false);
        sb.append('}');
        return sb.toString();
    }
}

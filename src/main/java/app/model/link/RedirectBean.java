/*
 * Combines the forum, its config, the resolved link mode and an explicit URL into the address to
 * redirect to.
 */
package app.model.link;

import com.melvodex.base.config.ForumConfig;
import com.melvodex.base.model.MelvodexForum;

import app.core.StringUtils;

public class RedirectBean {
    public ForumConfig forumConfig;
    public LinkOpenModeBean linkOpenMode;
    public MelvodexForum forum;
    public String url;

    /**
     * Priority: the explicit url, then openLinkUrl, then siteUrl. Empty or null values are
     * skipped, and "" is returned when none is set.
     */
    public String getRedirectUrl(){
        if (!StringUtils.isEmpty(url)) return url;

        if (null != linkOpenMode) {
            if (!StringUtils.isEmpty(linkOpenMode.openLinkUrl))
                return linkOpenMode.openLinkUrl;
            else if (!StringUtils.isEmpty(linkOpenMode.siteUrl))
                return linkOpenMode.siteUrl;
        }

        return "";
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RedirectBean{");
        sb.append("mUrl='").append(url).append('\'');
        sb.append("mMelvodexForumId=");
        // "not forum fund" is printed when no forum is attached.
        if (forum != null) sb.append(forum.getId());
        else                sb.append("not forum fund");
        sb.append(", mLinkOpenModeBean=").append(linkOpenMode);
        sb.append('}');
        return sb.toString();
    }

}

/*
 * Turns a post's BBCode into an ordered list of display elements. process first rewrites video
 * links into thumbnail [img] tags, then finds every image, link and quote with one combined
 * pattern, recording each as a Segment with its span. The text between segments becomes text
 * elements with [b], [i] and [u] as HTML tags. A ListenerEntry caller is also handed the post's
 * links.
 */
package com.melvodex.postlib.model;

import android.content.Context;
import android.text.TextUtils;

import com.melvodex.base.forum.ForumStatus;
import app.award.ImageSizeComparator;

import app.award.LinkFilterSubscriber;
import app.award.LinkScanner;
import app.award.ListenerEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;

/**
 * Splits a post's BBCode into display elements: text (its [b], [i], [u] as HTML), images, image
 * links (video thumbnails), links (bare ones too) and quotes.
 */
public class BBcodeUtil {

    /** One display element of a post. */
    public static class BBElement implements Serializable {
        public static final long serialVersionUID = 2209931530874226013L;

        /** "TEXT", "IMAGE", "IMAGELINK", "URL" or "QUOTE". */
        public String type = "TEXT";
        /**
         * For links, the resolved url; for quotes, the quoted text; for text, the text with HTML
         * tags.
         */
        public String value = "";
        public String description = "";
        public String youtubeThumbnail;

        public String getValue() {
            return value;
        }

        /** A relative link is taken as relative to the forum's url. */
        public void setValue(String value, ForumStatus forumStatus) {
            if (value != null && forumStatus != null && !value.matches("(?i)^[a-z][a-z0-9+.-]*:.*")
                    && !value.startsWith("//")) {
                String base = forumStatus.getPrefectUrl();
                value = base + (value.startsWith("/") ? value.substring(1) : value);
            }
            this.value = value == null ? "" : value;
        }

        public String getDescription() {
            return description;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isQuote() {
            return "QUOTE".equalsIgnoreCase(type);
        }

        public void setYoutubeThumbnail(String youtubeThumbnail) {
            this.youtubeThumbnail = youtubeThumbnail;
        }
    }

    /** A piece of the post found at a position of the source text. */
    public static class Segment {
        /**
         * Start and end offsets of the match in the rewritten source, end exclusive, as
         * Matcher.start and end give them.
         */
        public int position;
        public int end;
        public BBElement element;

        public Segment(int position, int end, BBElement element) {
            this.position = position;
            this.end = end;
            this.element = element;
        }
    }

    /**
     * Captures the video id from watch?v=, embed/, v/ and short-link urls; ids shorter than 6
     * characters do not match.
     */
    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?i)(?:youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/)|youtu\\.be/)([\\w-]{6,})");
    private static final Pattern YOUTUBE_TAG = Pattern.compile("(?is)\\[youtube\\]\\s*([\\w-]+)\\s*\\[/youtube\\]");
    private static final Pattern URL_TAG = Pattern.compile("(?is)\\[url\\](.+?)\\[/url\\]");
    /**
     * Alternatives are tried left to right at each position: [img] (group 1), [url=link]text
     * (groups 2 and 3), [url]link (group 4), [quote] (group 5), and a bare http(s) link (group 6)
     * that must start the text or follow whitespace; a url inside a tag is consumed with that
     * tag's match.
     */
    private static final Pattern ELEMENTS = Pattern.compile(
            "(?is)\\[img[^\\]]*\\](.+?)\\[/img\\]"
                    + "|\\[url=[\"']?([^\\]\"']+)[\"']?\\](.*?)\\[/url\\]"
                    + "|\\[url\\](.+?)\\[/url\\]"
                    + "|\\[quote[^\\]]*\\](.*?)\\[/quote\\]"
                    + "|(?<!\\S)(https?://[^\\s\\[\\]<>\"']+)");

    /** [url=link]text[/url] (groups 1 and 2) or a bare http(s) link (group 3). */
    public Pattern linkPattern = Pattern.compile(
            "(?i)\\[url=[\"']?([^\\]\"']+)[\"']?\\](.*?)\\[/url\\]|((?:https?://)[^\\s\\[\\]<>\"']+)");
    /** Links to files hosted by the app's own servers. */
    public Pattern ucDomainPattern = Pattern.compile("(?i)https?://(?:[\\w-]+\\.)*melvodex\\.com/");

    public Context context;

    public BBcodeUtil(Context context) {
        this.context = context;
    }

    /** Turns YouTube links and [youtube] tags into their thumbnail image, [img]...[/img]. */
    public static String dealWithYoutubeBBCode(String content) {
        if (content == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        Matcher m = URL_TAG.matcher(content);
        while (m.find()) {
            // Only [url]link[/url] tags are checked; a [url=...] tag keeps its YouTube link as an
            // ordinary link.
            Matcher id = YOUTUBE_ID.matcher(m.group(1));
            String replacement = id.find() ? thumbnail(id.group(1)) : m.group(0);
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        // The second pass runs on the result of the first, turning [youtube]id[/youtube] into the
        // same thumbnail tag.
        m = YOUTUBE_TAG.matcher(sb.toString());
        sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(thumbnail(m.group(1))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String thumbnail(String videoId) {
        return "[img]http://img.youtube.com/vi/" + videoId + "/0.jpg[/img]";
    }

    public ArrayList<BBElement> process(String content, ForumStatus forumStatus, boolean defaultSmiles,
                                        boolean supportBBCode, boolean inQuote, int depth, Object host) {
        return process(content, forumStatus, defaultSmiles, supportBBCode, inQuote, depth, host, false);
    }

    /**
     * Splits the content into elements in source order. Without BBCode support the whole content
     * is one text element. Empty text between elements is dropped.
     */
    public ArrayList<BBElement> process(String content, ForumStatus forumStatus, boolean defaultSmiles,
                                        boolean supportBBCode, boolean inQuote, int depth, Object host,
                                        boolean isBlog) {
        ArrayList<BBElement> elements = new ArrayList<>();
        if (TextUtils.isEmpty(content)) {
            return elements;
        }
        if (!supportBBCode) {
            // The content goes in untrimmed, with its tags as written.
            elements.add(text(content));
            return elements;
        }
        // Runs only when the caller is a ListenerEntry and the forum status is known; the same set
        // object that LinkFilterSubscriber receives is then handed to the host.
        if (host instanceof ListenerEntry && forumStatus != null) {
            // the post's links to the forum wait for their preview cards (LinkPreviewLoader, UniversalCardView)
            HashSet<String> links = new HashSet<>();
            Observable.create(new LinkScanner(this, content, new ArrayList(), new HashMap())).subscribe(new LinkFilterSubscriber(this, links,
                    (ListenerEntry) host, new HashSet(), forumStatus.melvodexForum.getDomainUrl(), forumStatus.isVB(), new HashMap(), forumStatus, content));
            ((ListenerEntry) host).setNeedParsingLinkList(links);
        }
        // Parsing runs on the rewritten text, so segment offsets below refer to it, not to the
        // original content.
        String source = dealWithYoutubeBBCode(content);
        List<Segment> segments = new ArrayList<>();
        Matcher m = ELEMENTS.matcher(source);
        while (m.find()) {
            BBElement element = new BBElement();
            if (m.group(1) != null) {
                String url = m.group(1).trim();
                element.setValue(url, forumStatus);
                // Thumbnails made by dealWithYoutubeBBCode are recognised by their path, marked
                // IMAGELINK, and also get the url as their thumbnail.
                if (url.contains("img.youtube.com/vi/")) {
                    element.setType("IMAGELINK");
                    element.setYoutubeThumbnail(url);
                } else {
                    element.setType("IMAGE");
                }
            } else if (m.group(2) != null) {
                element.setType("URL");
                element.setValue(m.group(2).trim(), forumStatus);
                element.description = m.group(3) == null ? "" : m.group(3);
            } else if (m.group(4) != null || m.group(6) != null) {
                element.setType("URL");
                element.setValue((m.group(4) != null ? m.group(4) : m.group(6)).trim(), forumStatus);
                // A link without its own text shows its resolved url, so a relative link shows
                // with the forum base in front.
                element.description = element.value;
            } else {
                element.setType("QUOTE");
                // Quote text is trimmed but not resolved as a url, since it bypasses setValue;
                // tags inside stay as raw BBCode.
                element.value = m.group(5) == null ? "" : m.group(5).trim();
            }
            segments.add(new Segment(m.start(), m.end(), element));
        }
        Collections.sort(segments, new ImageSizeComparator(this));
        // last is the end of the previous segment; each gap from last to the next segment start
        // becomes a text element.
        int last = 0;
        for (Segment segment : segments) {
            addText(elements, source.substring(last, segment.position));
            elements.add(segment.element);
            last = segment.end;
        }
        addText(elements, source.substring(last));
        return elements;
    }

    private static void addText(List<BBElement> elements, String text) {
        if (text.trim().length() > 0) {
            // Tag names are matched in any case and kept as written, e.g. "[B]hi[/b]" becomes
            // "<B>hi</b>"; other tags stay as BBCode.
            elements.add(text(text.trim().replaceAll("(?i)\\[(/?[biu])\\]", "<$1>")));
        }
    }

    private static BBElement text(String text) {
        BBElement element = new BBElement();
        element.setType("TEXT");
        // Sets value directly, skipping the url resolution in setValue.
        element.value = text;
        return element;
    }
}

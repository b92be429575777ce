/*
 * Builds preview HTML from forum text in three steps run by cleanContent: line breaks become
 * <br/>, emoji codes become img tags while other BBCode tags are removed, and the result is
 * trimmed. formatContent is an alias. sanitize strips the same tags but keeps the text plain. Null
 * input gives "" everywhere except replacePattern.
 */
package app.core;

import java.util.regex.Pattern;

/**
 * Turns a topic or message preview (plain text with BBCode-style emoji codes such as
 * [emoji102]) into the small HTML that list items pass to Html.fromHtml with HtmlImageGetter.
 */
public class MessageTextUtils {

    /**
     * Matches one to four digits after "emoji" in any letter case; the matched case is kept in the
     * file name, so [EMOJI7] becomes EMOJI7.png.
     */
    static final Pattern EMOJI = Pattern.compile("\\[(emoji\\d{1,4})\\]", Pattern.CASE_INSENSITIVE);
    /**
     * Only letters may form the tag name, with an optional =value, so [b], [/quote] and [url=x]
     * match while [emoji102] and [*] do not.
     */
    static final Pattern BBCODE_TAG = Pattern.compile("\\[/?[a-zA-Z]+(=[^\\]]*)?\\]");

    /** Line breaks become &lt;br/&gt;, runs of them one break. */
    public static String normalizeContent(String content) {
        if (content == null) {
            return "";
        }
        // Both \n and \r\n count, so "a\r\n\r\nb" gives "a<br/>b"; a lone \r is left as is.
        return content.replaceAll("(\r?\n)+", "<br/>");
    }

    /**
     * Emoji codes become images named after the code (emoji102.png); other BBCode tags are
     * dropped. The forum version is not needed for this.
     */
    public static String processContent(String content, String forumVersion) {
        if (content == null) {
            return "";
        }
        // The img tags use angle brackets, so the square-bracket tag pattern that follows leaves
        // them alone.
        String html = EMOJI.matcher(content).replaceAll("<img src=\"$1.png\"/>");
        return BBCODE_TAG.matcher(html).replaceAll("");
    }

    public static String finalizeContent(String content) {
        return content == null ? "" : content.trim();
    }

    public static String cleanContent(String content, String forumVersion) {
        return finalizeContent(processContent(normalizeContent(content), forumVersion));
    }

    public static String formatContent(String content, String forumVersion) {
        return cleanContent(content, forumVersion);
    }

    public static String replacePattern(String content, String regex, String replacement) {
        // Unlike the other methods, null returns null here.
        return content == null ? null : content.replaceAll(regex, replacement);
    }

    /** For plain-text previews: emoji codes stay, other BBCode tags go. */
    public static String sanitize(String content) {
        if (content == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        java.util.regex.Matcher m = BBCODE_TAG.matcher(content);
        int last = 0;
        // Appends the text between matches and skips each tag, which gives the same text as
        // removing every match.
        while (m.find()) {
            out.append(content, last, m.start());
            last = m.end();
        }
        out.append(content.substring(last));
        return out.toString().trim();
    }
}

/*
 * Renders HTML list items as indented text when used as an Html.TagHandler: a tab for ul items and
 * a running number for ol items.
 */
package app.forum.data;

import android.text.Editable;
import android.text.Html;

import app.core.StringUtils;
import app.util2.AnalyticsHelper;

import org.xml.sax.XMLReader;

public class HtmlTagHandler implements Html.TagHandler {

    /**
     * Toggles on each li call so that only the first of each open/close pair appends text; the
     * opening argument is never consulted.
     */
    public boolean alternate = true;
    public String listType = null;
    public int itemIndex = 1;

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (StringUtils.isEmpty(tag))
            return;

        if (tag.equals("ul"))
            listType = "ul";
        else if (tag.equals("ol"))
            listType = "ol";

        if (listType == null)
            return;

        if (!tag.equals("li"))
            return;

        // Example: for <ol><li>A</li><li>B</li>, the first li call appends "\n\t1. " and raises
        // itemIndex to 2, the closing call only flips alternate, and the next li gets "2. ".
        if (listType.equals("ul")) {
            if (alternate) {
                output.append("\n\t");
                alternate = false;
            } else {
                alternate = true;
            }
        } else {
            if (alternate) {
                output.append(AnalyticsHelper.newBuilderStr("\n\t").append(itemIndex).append(". ").toString());
                alternate = false;
                itemIndex++;
            } else {
                alternate = true;
            }
        }

    }
}

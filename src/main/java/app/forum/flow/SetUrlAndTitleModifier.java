/*
 * Sets both openLinkUrl and comingUrl to the stored url and switches the bean to mode 65536, the
 * plain-URL mode.
 */
package app.forum.flow;

import app.model.link.LinkOpenModeBean;

public class SetUrlAndTitleModifier implements RequestModifier {
    public String url;

    public SetUrlAndTitleModifier(String url) {
        this.url = url;
    }

    @Override
    public void applyTo(LinkOpenModeBean bean) {
        bean.openLinkUrl = bean.comingUrl = url;
        bean.openMode = 65536;
    }
}

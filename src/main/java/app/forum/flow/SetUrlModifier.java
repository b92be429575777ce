/*
 * Sets only comingUrl to the stored url, leaving openLinkUrl unchanged, and switches the bean to
 * mode 65536.
 */
package app.forum.flow;

import app.model.link.LinkOpenModeBean;

public class SetUrlModifier implements RequestModifier {
    public String url;

    public SetUrlModifier(String url) {
        this.url = url;
    }

    @Override
    public void applyTo(LinkOpenModeBean bean) {
        bean.comingUrl = url;
        bean.openMode = 65536;
    }
}

/*
 * Single-method hook; implementations edit the bean in place and return nothing.
 */
package app.forum.flow;

import app.model.link.LinkOpenModeBean;

/** Changes a parsed link before it is opened (its URL, title or open mode). */
public interface RequestModifier {

    void applyTo(LinkOpenModeBean bean);
}

/*
 * A ListenerEntry that also exposes its inline and bottom attachment lists.
 */
package app.award;

import com.melvodex.postlib.model.Attachment;

import java.util.List;

public interface AttachmentHost extends ListenerEntry {
    List<Attachment> getInLineAttachments();

    List<Attachment> getBottomAttachments();
}

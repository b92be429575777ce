package d.a.a.a.c.giphy

import com.giphy.sdk.core.models.Meta

/**
 * Holds a Meta built from a status code and a message
 */
class MetaWrapper constructor(status: Int, message: String) {
    /**
     * Status and message are not stored; only this Meta keeps them.
     */
    var meta: Meta =
        Meta(
            status,
            message
        )
}

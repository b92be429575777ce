package d.a.a.a.c.giphy

import com.giphy.sdk.core.models.Media
import com.giphy.sdk.core.models.Meta
import com.giphy.sdk.core.models.Pagination

/**
 * A list of media together with its pagination and meta information, used for tracking
 */
internal class GifListResponse {
    /**
     * list of results returned by the api
     */
    var data: List<Media>? = null

    /**
     * contains information about current results
     */
    var pagination: Pagination? = null

    /**
     * meta information about the response
     */
    var meta: Meta? = null
}

/*
 * Gathers open-measurement verification scripts from a media item's tracking data. createOmSession
 * first validates the media and then flattens its om verification entries. It builds a
 * VerificationScript for each entry that has a script URL, a vendor key and parameters, and a
 * malformed URL ends the call with null. Calls are synchronized on the object, so concurrent
 * callers run one at a time.
 */
package d.a.a.c.tracking

import android.util.Log
import app.giphy.sdk.core.network.engine.DefaultNetworkSession
import app.omsdk.library.core.session.resource.VerificationScript
import com.giphy.sdk.core.models.Media
import lib.media.MediaChecks
import java.net.MalformedURLException
import java.net.URL

internal object OmSessionFactory {

    /**
     * Runs once, when the object is first accessed, and constructs a DefaultNetworkSession.
     */
    init {
        DefaultNetworkSession()
    }

    private val omSessions: HashMap<String, TrackingPlaceholder> =
        HashMap()

    @Synchronized
    fun createOmSession(media: Media): TrackingPlaceholder? {
        MediaChecks.check(media)
        // A null at any level of this chain gives an empty list, so the loop does nothing.
        val adVerifications = media.bottleData?.tdata?.om?.toList().orEmpty()
        val verificationScripts = mutableListOf<VerificationScript>()
        adVerifications.forEach { verification ->
            verification.apply {
                javascriptResourceUrl?.let { url ->
                    vendorKey?.let { key ->
                        verificationParameters?.let { params ->
                            try {
                                val script = VerificationScript.create(
                                    key,
                                    URL(url),
                                    params
                                )
                                verificationScripts.add(script)
                            } catch (me: MalformedURLException) {
                                // forEach is inline, so this return exits createOmSession itself,
                                // not only the current entry.
                                return null
                            }
                        }
                    }
                }
            }
        }

        Log.e("d", "failed to create OM session. Partner or verification script is null")
        return null
    }
}

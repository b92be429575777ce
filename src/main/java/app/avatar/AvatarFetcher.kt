/*
 * Fetches avatar bytes for Glide over OkHttp with headers chosen per forum. loadData looks up the
 * forum status for the model's forum id, sends the request built by fetchResponse, follows up to
 * three redirect responses by hand and hands the final body stream to Glide. fetchResponse
 * normalizes the URL and picks the Cookie, Referer, Accept and User-Agent headers from the forum
 * status, the build type and a user setting. A shared set remembers avatar URLs that answered 4xx
 * so later loads fail at once, and cleanup closes the stream kept by loadData.
 */
package app.avatar

import app.BaseApplication as TKBaseApplication
import app.core.ColorUtils
import app.core.DeviceUtils
import app.core.ForumManager
import app.core.ProboardsChecker
import app.core.StringUtils
import app.preferences.KinStatsHelper
import app.util.ForumUtils
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.MelvodexForum
import com.bumptech.glide.load.data.DataFetcher
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URI
import java.net.URL
import java.util.Collections
import java.util.HashSet

// custom loader to make glide url avatar request with extra header
class AvatarFetcher : DataFetcher<InputStream> {

    private val client: OkHttpClient
    private val imageModel: ImageModel
    /**
     * Body stream of the last response, set in loadData and closed in cleanup; it stays null until
     * a load reaches its end.
     */
    private var stream: InputStream? = null

    constructor(client: OkHttpClient, imageModel: ImageModel) {
        this.client = client
        this.imageModel = imageModel
    }


    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }
    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }

    override fun cleanup() {
        try {
            stream?.close()
        } catch (e: IOException) {}
    }

    override fun cancel() {}

    public companion object {
        /**
         * Shared by every fetcher instance and checked before any request; it is synchronized so
         * that loads on different threads can add and check at once. Entries are only added here,
         * when an avatar.php URL answers 4xx.
         */
        val blockedUrls = Collections.synchronizedSet(HashSet<String>())
    }


    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        if (blockedUrls.contains(imageModel.imageUrl)) {
            callback.onLoadFailed(RuntimeException("avatar not exist!"))
            return
        }

        // May be null, in which case fetchResponse leaves out all forum-specific headers.
        var forumStatus = ForumManager.instance.getForumStatus(imageModel.melvodexForumId)

        try {
            var response = fetchResponse(imageModel.imageUrl, forumStatus, client)
            var firstRedirectedUrl: String?
            var redirectCount = 0
            // After the third follow-up, the response is used as is, even if it is still a
            // redirect. Each hop goes through fetchResponse again, so the cookie and referer rules
            // are checked again for the new host.
            while (response.isRedirect && redirectCount < 3) {
                firstRedirectedUrl = response.header("Location")
                if (firstRedirectedUrl == null) {
                    break
                }
                try {
                    // Built only to test whether the Location value is absolute; a relative value
                    // such as /a.png throws MalformedURLException.
                    URL(firstRedirectedUrl)
                } catch (mue: MalformedURLException) {
                    // the redirect url is not complete url, but incomplete (formated as required by HTTP/1.1 specification)
                    // here is to fix this
                    val schema = response.request().url().scheme()
                    val host = response.request().url().host()
                    if (firstRedirectedUrl.startsWith("/") || firstRedirectedUrl.startsWith("?")) {
                        firstRedirectedUrl = schema + "://" + host + firstRedirectedUrl
                    }
                } catch (e: Exception) {}
                // Releases the redirect response's connection before the next request is sent.
                response.body()?.close()
                response = fetchResponse(firstRedirectedUrl, forumStatus, client)
                redirectCount++
            }
            // Integer division matches any 4xx code, e.g. 404/100 = 4. Only the original model URL
            // is blocked; the error response itself is still passed to Glide below.
            if (response.code()/100 == 4
                && imageModel.imageUrl.contains("avatar.php?")) {
                blockedUrls.add(imageModel.imageUrl)
            }

            stream = response.body()?.byteStream()
            callback.onDataReady(stream)
        } catch (e: Exception) {
            callback.onLoadFailed(e)
        }
    }


    /**
     * Builds one request for url with headers from forumStatus and the app settings, then runs it
     * synchronously; the caller closes the body.
     */
    @Throws(IOException::class)
    private fun fetchResponse(url: String, forumStatus: ForumStatus?, client: OkHttpClient): Response {
        // prepend http:// when the url has no scheme
        var newUrl = url.replace("postimg.org", "postimg.cc").replace("&amp;", "&").replace(" ", "%20")
        if (!newUrl.startsWith("http")) {
            newUrl = "http://" + newUrl
        }
        val builder = Request.Builder().url(newUrl)

        // add header for forum with a certain cookie
        if (forumStatus != null) {
            val cookie = forumStatus.cookie
            // The cookie is sent only to the forum's own host or its subdomains, and never to the
            // excluded cloud host.
            if (!newUrl.contains("cloud.forumapp.example")
                && isForumHost(newUrl, forumStatus.getUrl())) {
                builder.addHeader("Cookie", cookie)
            }
            if (!newUrl.contains("imgur.com")
                && !newUrl.contains("photobucket.com")) {
                builder.addHeader("Referer", forumStatus.getUrl())
            }
            // These hosts get their own Referer instead of the forum URL, plus an authority header
            // set to the URI host when it parses.
            if (newUrl.contains("photobucket.com")) {
                builder.addHeader("Referer", "http://www.photobucket.com/")
                try {
                    val uri = URI.create(newUrl)
                    if (uri.host.length > 0)  {
                        val host = uri.host
                        builder.addHeader("authority", host)
                    }
                } catch (e: Exception) {}
            }
            // this is case for if the forum enabled gzip compression
            if (forumStatus.isRequestZip) {
                builder.addHeader("Content-Encoding", "gzip")
            }
        }
        if (newUrl.contains("monosnap.com")) {
            builder.addHeader("Accept", "*/*")
        } else {
            builder.addHeader("Accept", "image/*")
        }

        val context = TKBaseApplication.getInstance()
        builder.addHeader("Accept-Language", ForumUtils.getLocaleString(context.getApplicationContext()))
        builder.addHeader("Accept-Encoding", "identify")

        // Tagged with the model URL before rewriting, so every redirect hop of one load carries
        // the same tag.
        builder.tag(imageModel.imageUrl)

        val versionName = DeviceUtils.getVersionName(context.getApplicationContext())

        // choose the User-Agent from the settings, the build and the forum
        if (!KinStatsHelper.getUserAgent(context.getApplicationContext()).equals("0")) {
            builder.addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 6.0.1; Nexus 6 Build/MMB29K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.83 Mobile Safari/537.36 ForumApp/$versionName")
        } else if (TKBaseApplication.getInstance().isBeta) {
            if (forumStatus == null) {
                builder.addHeader("User-Agent", "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_1_3 like Mac OS X; fr-fr) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7E18 Safari/528.16")
            } else if (forumStatus.isAgent) {
                builder.addHeader("User-Agent", "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_1_3 like Mac OS X; fr-fr) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7E18 Safari/528.16 BYO-4/$versionName")
            } else {
                builder.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.86 Safari/537.36 BYO-4/$versionName")
            }
        } else {
            if (forumStatus == null) {
                builder.addHeader("User-Agent", "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_1_3 like Mac OS X; fr-fr) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7E18 Safari/528.16")
            } else {
                val melvodexForum: MelvodexForum? = forumStatus.melvodexForum
                // A non-empty agent from the forum record overrides the others and also skips the
                // fromapp header.
                if (melvodexForum != null
                    && !StringUtils.isEmpty(melvodexForum.getUserAgent())) {
                    builder.addHeader("User-Agent", melvodexForum.getUserAgent())
                } else {
                    if (forumStatus.isAgent) {
                        builder.addHeader("User-Agent", ColorUtils.getUserAgent(context.getApplicationContext()))
                    } else {
                        builder.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.86 Safari/537.36 ForumApp/$versionName")
                    }
                    if (ProboardsChecker.isProboards(context.getApplicationContext())) {
                        builder.addHeader("fromapp", "forumapp")
                    }
                }
            }
        }

        val request = builder.build()
        return client.newCall(request).execute()
    }

    private fun isForumHost(url: String, forumUrl: String?): Boolean {
        if (forumUrl.isNullOrEmpty()) return false
        val host = HttpUrl.parse(url)?.host() ?: return false
        val fullForumUrl = if (forumUrl.contains("://")) forumUrl else "http://$forumUrl"
        val forumHost = HttpUrl.parse(fullForumUrl)?.host()?.removePrefix("www.") ?: return false
        return host == forumHost || host.endsWith(".$forumHost")
    }
}

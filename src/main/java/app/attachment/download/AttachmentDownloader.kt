/*
 * Downloads the attachment at attachUrl into the file at savePath, as an RxJava action handed an
 * emitter that gets rising progress percentages through onNext and then either onCompleted or
 * onError. It first builds the GET request headers: a cookie, a referer and a user agent chosen
 * from the app's stored agent setting, the beta flag and the forum status. It then runs the
 * request through ForumHttpClient and copies the body into the file in 1 KB chunks. The holder's
 * application context supplies the version name, the stored agent and the HTTP client.
 */
package app.attachment.download

import android.content.Context
import app.BaseApplication
import app.core.ColorUtils
import app.core.DeviceUtils
import app.core.ErrorLogger
import app.core.ProboardsChecker
import app.core.StringUtils
import app.endless.AdHelper
import app.network.request.ForumHttpClient
import app.preferences.KinStatsHelper
import app.util2.AnalyticsHelper
import com.melvodex.base.forum.ForumStatus
import com.zhy.http.okhttp.request.GetRequest
import com.zhy.http.okhttp.request.OkHttpRequest
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import rx.Emitter
import rx.functions.Action1

class AttachmentDownloader<T> (
    val appContextHolder: AppContextHolder,
    val attachUrl: String,
    val forumStatus: ForumStatus,
    val savePath: String,
    val minFileSize: Long
) : Action1<T> {

    @Suppress("UNCHECKED_CAST")
    override fun call(emitter: T) {
        // call accepts any T but treats it as an Emitter of Int, so any other argument fails here
        // with a ClassCastException before a request is made.
        emitter as Emitter<Int>
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        val tag: String = "Download attach by custom downloader $attachUrl"

        val headers: HashMap<String, String> = HashMap()
        val params: HashMap<String, String> = HashMap()
        val okHttpRequest: OkHttpRequest = GetRequest(attachUrl, tag, params, headers)

        // cookie
        if (AdHelper.getDomain(forumStatus.url).equals(AdHelper.getDomain(attachUrl), ignoreCase = true)) headers["Cookie"] = forumStatus.cookie

        // The referer always comes from the forum URL, while the cookie above is added only when
        // the forum and attachment domains match, ignoring case.
        headers["Referer"] = AdHelper.getRefer(forumStatus.url)

        val appContext: Context = appContextHolder.appContext
        val version: String = DeviceUtils.getVersionName(appContext)
        val ua: String? = KinStatsHelper.getUserAgent(appContext)
        // The branches are tried in order and only the first match sets User-Agent. Any stored
        // value other than "0", null included, selects the fixed mobile agent with the app version
        // appended.
        when {
            "0" != ua -> AnalyticsHelper.putConcatInMap(
                "Mozilla/5.0 (Linux; Android 6.0.1; Nexus 6 Build/MMB29K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.83 Mobile Safari/537.36 Melvodex/",
                version,
                headers,
                "User-Agent"
            )
            // This branch is reached only when the stored value is exactly "0" and the app is a
            // beta build.
            BaseApplication.isBeta -> when {
                forumStatus == null -> headers["User-Agent"] =
                    "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_1_3 like Mac OS X; fr-fr) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7E18 Safari/528.16"
                forumStatus.isAgent -> AnalyticsHelper.putConcatInMap(
                    "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_1_3 like Mac OS X; fr-fr) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7E18 Safari/528.16 BYO-4/",
                    version,
                    headers,
                    "User-Agent"
                )
                else -> AnalyticsHelper.putConcatInMap(
                    "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.86 Safari/537.36 BYO-4/",
                    version,
                    headers,
                    "User-Agent"
                )
            }
            forumStatus == null -> headers["User-Agent"] =
                "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_1_3 like Mac OS X; fr-fr) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7E18 Safari/528.16"
            else -> {
                // A non-empty agent set on the forum itself takes priority over the agent and
                // desktop strings below.
                val melvodexForum = forumStatus.melvodexForum
                if (null != melvodexForum && !StringUtils.isEmpty(melvodexForum.userAgent)) {
                    headers["User-Agent"] =
                        melvodexForum.userAgent
                } else {
                    if (forumStatus.isAgent) {
                        headers["User-Agent"] =
                            ColorUtils.getAgentUserAgent(appContext)
                    } else {
                        AnalyticsHelper.putConcatInMap(
                            "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.86 Safari/537.36 Melvodex/",
                            version,
                            headers,
                            "User-Agent"
                        )
                    }
                    // The fromapp header is added only in this branch, when the forum has no agent
                    // of its own and the checker accepts the context.
                    if (ProboardsChecker.isProboards(appContext)) headers["fromapp"] =
                        "melvodex"
                }
            }
        }

        try {
            // The request runs synchronously on the calling thread, so the subscriber must
            // schedule this action off the main thread.
            val response = okHttpRequest.build().execute(ForumHttpClient(appContext, forumStatus.melvodexForum))

            // A failed status or a missing body ends the download before the save file is created
            // or touched.
            if (!response.isSuccessful || response.body() == null) {
                emitter.onError(RuntimeException("Network error"))
                return
            }

            val body = response.body()!!
            val saveFile = File(savePath)

            // An existing file is reused, and FileOutputStream below truncates it. Creating the
            // file fails if its parent directory is missing.
            if (!saveFile.exists()) {
                if (!saveFile.createNewFile()) {
                    emitter.onError(RuntimeException("Unknown error"))
                    return
                }
            }

            inputStream = body.byteStream()
            outputStream = FileOutputStream(saveFile)

            var lastProgress = 0
            var downloadLength: Long = 0
            // OkHttp reports -1 when the length is unknown, and minFileSize then becomes the
            // divisor, so it must be above zero. For example, with a length of 10000 and a minimum
            // of 5000, 600 bytes read gives 600 * 100 / 10000 = 6 percent.
            val fileLength = kotlin.math.max(body.contentLength(), minFileSize)
            val buffer = ByteArray(1024)
            var read: Int

            while (-1 != inputStream.read(buffer).also { read = it }) {
                outputStream.write(buffer, 0, read)
                downloadLength += read.toLong()
                val nowProgress = (downloadLength * 100 / fileLength).toInt()
                // Progress is emitted only after it rises by more than five points, so from 0 the
                // first emission is 6, the next is at least 12, and 100 itself may never be sent.
                if (nowProgress - lastProgress > 5) {
                    emitter.onNext(nowProgress)
                    lastProgress = nowProgress
                }
            }

            try {
                // Completion is held back by 200 ms. An interruption during this wait is only
                // logged.
                Thread.sleep(200)
            } catch (e: Exception) {
                ErrorLogger.error(e)
            }

            // A body that yields zero bytes counts as a failure, and the empty file is deleted
            // before the error.
            if (downloadLength > 0) {
                emitter.onCompleted()
            } else {
                saveFile.delete()
                emitter.onError(RuntimeException("Network error"))
            }
        } catch (e: Exception) {
            // A partly written file is removed so a truncated download is never reused.
            if (outputStream != null) File(savePath).delete()
            emitter.onError(e)
        } finally {
            // Each stream is closed in its own try block, so a failure closing the input still
            // lets the output close.
            try {
                inputStream?.close()
            } catch (e: Exception) {
                ErrorLogger.error(e)
            }

            try {
                outputStream?.close()
            } catch (e: Exception) {
                ErrorLogger.error(e)
            }
        }
    }
}

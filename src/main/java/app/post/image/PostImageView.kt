/*
 * Shows one image, attachment or video thumbnail inside a forum post and loads it with Glide on
 * demand. The constructor picks the layout, the size limits and the image URL, and registers this
 * image in the post's shared list of ImageBeans. showNext starts a load and registers a progress
 * listener keyed by URL and this view's hash. The Glide and progress callbacks hold the view
 * weakly and post runnables back to it, and those runnables update the loading, loadFailed and
 * imageLoaded flags. A tap opens the video page, a caption dialog or the gallery, which is built
 * from that shared bean list.
 */
package app.post.image

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import app.BaseApplication as TKBaseApplication
import app.util.ForumUtils
import app.progress.ProgressInterceptor
import app.core.ErrorLogger
import app.core.ForumManager
import app.core.ColorUtils
import android.util.SparseArray
import app.core.LinkUtil
import app.core.StringUtils
import app.avatar.ImageModel
import com.boiseriders.R
import app.award.ImageBean
import app.award.ImageLoader
import app.award.Postable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.melvodex.base.view.PercentWithTextPB
import com.melvodex.postlib.model.Attachment
import com.melvodex.postlib.model.BBcodeUtil
import com.melvodex.postlib.model.PostData
import java.lang.ref.WeakReference
import java.net.URLEncoder

class PostImageView(
    context: Context,
    private val forumId: Int,
    private val bbElement: BBcodeUtil.BBElement?,
    attachment: Attachment?,
    private val pData: Postable
) : FrameLayout(context), ImageLoader {

    @JvmField
    val imageView: ImageView
    val progressBar: PercentWithTextPB
    val container: View
    val videoIcon: View
    /**
     * This is set only by LoadFailedRunnable and is never cleared. Once it is true, taps and
     * showNext are ignored for the life of the view.
     */
    private var loadFailed = false
    /**
     * ImageReadyRunnable sets this. It keeps the progress bar hidden on later showNext calls and
     * is the condition for showPrevious to clear the image.
     */
    var imageLoaded = false
    var isVideo = false
    /**
     * This is true from showNext until Glide reports success or failure, and it blocks taps and
     * duplicate loads in between.
     */
    private var loading = false
    /**
     * These are the limits passed to Glide's override and used by ImageReadyRunnable for layout
     * sizing. They are set here from the screen size, and showNext may narrow maxWidth to the
     * parent's inner width.
     */
    var maxWidth = 0
    var maxHeight = 0
    val imageRequest: ImageModel
    /**
     * This is this image's entry in the post's shared image list. Its caption, link and order
     * drive the link dialog and the gallery.
     */
    private lateinit var imageInThread: ImageBean

    init {
        val inflate = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Both layouts must provide the image, progress, videoIcon and container views. The
        // attachment layout also adds name and size labels.
        if (attachment == null) {
            inflate.inflate(R.layout.layout_post_image, this)
            imageView = findViewById(R.id.image)
            progressBar = findViewById(R.id.progress)
            videoIcon = findViewById(R.id.videoIcon)
            container = findViewById(R.id.container)
        } else {
            inflate.inflate(R.layout.layout_post_attachment_image, this)
            imageView = findViewById(R.id.image)
            progressBar = findViewById(R.id.progress)
            videoIcon = findViewById(R.id.videoIcon)
            container = findViewById(R.id.container)
            val attachmenName = findViewById<TextView>(R.id.attachmenName)
            val attachmentSize = findViewById<TextView>(R.id.attachmentSize)
            // IMAGELINK should be displayed differently.
            if (bbElement != null && "IMAGELINK".equals(bbElement.type, ignoreCase = true)) {
                // For IMAGELINK, the size label is hidden and the underlined blue file name opens
                // the element's value when tapped.
                attachmentSize.visibility = GONE
                attachmenName.setTextColor(
                    ContextCompat
                        .getColor(context, R.color.link_blue)
                )
                attachmenName.text = Html.fromHtml(
                    "<u>"
                            + attachment.fileName + "</u>"
                )
                attachmenName.setOnClickListener {
                    LinkUtil.openUrl(
                        context, bbElement.value
                    )
                }
            } else {
                attachmenName.text = attachment.fileName
                attachmentSize.text = ForumUtils.formatFileSize(
                    attachment.filesize
                        .toLong()
                )
            }
        }
        if (parent is LinearLayout) {
            layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        } else if (parent is RelativeLayout) {
            layoutParams = RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        } else if (parent is FrameLayout) {
            layoutParams = FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        }
        // Without an Activity the screen size is not queried, so both limits start from 800
        // pixels.
        var screenWidth = 800
        var screenHeight = 800
        if (context is Activity) {
            val arr = ForumUtils.getSortedScreenSize(context)
            screenWidth = arr[0]
            screenHeight = arr[1]
        }
        // For example, a screen 1080 wide with the three margins summing to 100 gives maxWidth
        // 980.
        maxWidth = screenWidth - context.resources
            .getDimensionPixelSize(R.dimen.dimen_14) - context.resources.getDimensionPixelSize(
            R.dimen.dimen_15
        ) - context.resources.getDimensionPixelSize(
            R.dimen.activity_lone_horizontal_margin
        )
        maxHeight = screenHeight - context.resources
            .getDimensionPixelSize(R.dimen.dimen_48)
        // Attachments that can be viewed in full prefer the full URL and fall back to the
        // thumbnail; other attachments prefer the thumbnail. Without an attachment, IMAGELINK uses
        // the YouTube thumbnail, other elements use their value, and no element gives an empty
        // string.
        var imageUri: String = if (attachment != null) {
            if (attachment.isCanViewFullImage) {
                if (attachment.url.isNotEmpty()) attachment.url else attachment.thumbnail_url
            } else {
                if (attachment.thumbnail_url.isNotEmpty()) attachment.thumbnail_url else attachment.url
            }
        } else {
            if (bbElement != null) {
                if ("IMAGELINK".equals(
                        bbElement.type,
                        ignoreCase = true
                    )
                ) bbElement.youtubeThumbnail else bbElement.value
            } else ""
        }
        if (imageUri.contains("pt.forumhost.example/vimeo.php?id=") ||
            imageUri.contains("dailymotion.com/thumbnail/video") ||
            imageUri.contains("img.youtube.com/vi/")
        ) {
            if (!imageUri.startsWith("http://") &&
                !imageUri.startsWith("https://")) {
                imageUri = "http://" + imageUri
            }
            isVideo = true
        }
        // imageRequest is the Glide model. Its imageUrl also keys the progress listeners and the
        // cached file deleted on failure.
        imageRequest = ImageModel(imageUri, forumId)
        imageInThread = ImageBean()
        imageInThread.view = this
        var offset = 0
        for (image in pData.imageBeansFinished) {
            if (imageInThread.view is PostImageView) continue
            offset++
        }
        // Only a non-empty description becomes a caption. Having a caption makes a tap open the
        // link dialog instead of the gallery.
        if (bbElement != null && bbElement.description.isNotEmpty()) {
            imageInThread.caption =
                bbElement.description.replace("postimg.org", "postimg.cc")
        }
        imageInThread.link = imageRequest.imageUrl
        imageInThread.order = pData.imageBeansFinished.size - offset
        // The bean is appended to the post's shared list, which openGallery walks later to build
        // the gallery feed.
        pData.addImageBeanToFinished(imageInThread)
        imageView.setOnClickListener(closure@{
            // Taps are ignored after a failed load and while a load is running.
            if (loadFailed || loading) {
                return@closure
            }
            val url = imageRequest.imageUrl
            try {
                // The video id is the second-to-last non-empty path segment. For segments vi, ID
                // and an image file name, ID is used.
                if (url.contains("img.youtube.com/vi/")) {
                    val videoIdStr = url.split("/".toRegex()).dropLastWhile {
                        it.isEmpty()
                    }.toTypedArray()
                    val videoUrl = ("https://www.youtube.com/watch?v="
                        + videoIdStr[videoIdStr.size - 2])
                    LinkUtil.openUrl(
                        context,
                        videoUrl
                    )
                } else if (url.contains("dailymotion.com/thumbnail/video")) {
                    // The video page URL is the thumbnail URL with its /thumbnail segment removed.
                    val videoUrl =
                        url.replace("/thumbnail", "")
                    LinkUtil.openUrl(
                        context,
                        videoUrl
                    )
                } else if (url.contains("pt.forumhost.example/vimeo.php?id=")) {
                    // Everything after the first '=' is taken as the Vimeo id.
                    val videoId = url.substring(
                        url.indexOf("=") + 1
                    )
                    val videoUrl = "https://vimeo.com/$videoId"
                    LinkUtil.openUrl(
                        context,
                        videoUrl
                    )
                } else {
                    if (imageInThread.caption.length > 0) {
                        showLinkDialog()
                    } else {
                        openGallery()
                    }
                }
            } catch (e: Exception) {
                // Any exception from parsing or opening the URL is only logged, so the tap does
                // nothing.
                ErrorLogger.verbose(e)
            }
        })
    }

    /**
     * Builds the gallery feed from each bean that has a view and a non-empty link, and finds this
     * view's position within that filtered list. For example, with beans A (no link), B and this
     * one, the feed is [B, this] and the position is 1. If this view is absent, the position stays
     * at its order.
     */
    private fun openGallery() {
        val data = Intent()
        var galleryIndex = imageInThread.order //the index of posts's image
        var beanIndex = 0 //the loop index for imageBeansFinished
        val feeds = ArrayList<String>() //the feeds list passed to gallery show
        for (imageBean in pData.imageBeansFinished) {
            if (imageBean.view != null) {
                if (StringUtils.isNotEmpty(imageBean.link)) {
                    if (imageBean.view == this) {
                        galleryIndex = feeds.size
                    }
                    // beanIndex is the index of the current imageBean, so this adds that bean's link.
                    feeds.add(pData.imageBeansFinished[beanIndex].link)
                }
            }
            beanIndex++
        }
        data.putExtra("data", feeds)
        data.putExtra("melvodex_forum_id", forumId)
        data.putExtra("position", galleryIndex)
        if (pData is PostData) data.putExtra(
            "auther_name",
            pData.author.forumUserDisplayNameOrUserName
        )
        // The target is addressed by a URI whose scheme is the package name, followed by the
        // gallery host and path string resources. startActivity throws if no activity matches it.
        data.data = Uri.parse(
            (context
                .applicationContext.packageName + "://"
                    + context.getString(R.string.router_gallery_host)
                    + context.getString(R.string.router_gallery_view_image_path))
        )
        context.startActivity(data)
    }

    /**
     * Shows the caption with two choices. DialogClickListener routes by the index given here and
     * ignores the button id.
     */
    private fun showLinkDialog() {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(imageInThread.caption)
            .setPositiveButton(
                context.getString(
                    R.string.image_follow_link
                ), DialogClickListener(0, this)
            )
            .setNegativeButton(
                context.getString(
                    R.string.image_view_in_gallery
                ), DialogClickListener(1, this)
            )
            .create()
            .show()
    }

    /**
     * Unregistering here stops ProgressInterceptor's shared map from holding and updating this
     * view once it leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ProgressInterceptor.removeListener(
            imageRequest.imageUrl,
            hashCode()
        )
    }

    /**
     * Starts a Glide load unless one is running or a previous load failed. The progress bar is
     * reset only if nothing has loaded yet.
     */
    override fun showNext() {
        if (loadFailed || loading) {
            return
        }
        loading = true
        if (!imageLoaded) {
            progressBar.visibility = VISIBLE
            progressBar.setPercent(0)
        }
        // If the parent has been measured, its width minus its horizontal padding replaces
        // maxWidth. For example, 1000 minus 16+16 gives 968. A parent measured at zero leaves the
        // earlier value.
        val parent = getParent()
        if (parent is View) {
            val parentPadding: Int = parent.paddingStart + parent.paddingEnd
            val parentWidth = parent.measuredWidth - parentPadding
            if (parentWidth > 0) {
                maxWidth = parentWidth
            }
        }
        // Listeners are stored per URL and keyed by this view's hash, so several views can follow
        // the same URL. They are removed after success, failure or detach.
        ProgressInterceptor.listeners
            .getOrPut(imageRequest.imageUrl) { SparseArray() }
            .put(hashCode(),
                ProgressListener(this)
            )
        // No request is made while the host activity is finishing.
        if (context is Activity && (context as Activity).isFinishing) return
        // Glide scales the image to fit within the limits and shows image_broken as a placeholder
        // until the image arrives.
        Glide.with(this).load(imageRequest)
            .apply(RequestOptions().override(maxWidth, maxHeight))
            .listener(GlideLoadListener(this))
            .placeholder(R.drawable.image_broken)
            .into(imageView)
    }

    /**
     * Releases the displayed image only after a successful load. imageLoaded stays true, so a
     * later showNext reloads without showing the progress bar.
     */
    override fun showPrevious() {
        if (!imageLoaded) return
        Glide.with(context).clear(imageView)
    }

    override fun getDisplayedView(): View {
        return this
    }

    /**
     * Forwards download progress to the view. It holds the view weakly so the shared listener map
     * does not keep it alive.
     */
    private class ProgressListener constructor(postImageView: PostImageView) : ProgressInterceptor.ProgressListener {
        private val viewRef: WeakReference<PostImageView>

        init {
            viewRef = WeakReference(postImageView)
        }

        override fun onProgress(id: Int, progress: Int) {
            val postImageView = viewRef.get()
            // Only progress reported for this view's hash is applied. The update is posted so the
            // bar changes on the view's UI thread.
            if (postImageView != null && postImageView.hashCode() == id) {
                postImageView.post(ProgressRunnable(postImageView, progress))
            }
        }

        private class ProgressRunnable
        internal constructor(
            private val postImageView: PostImageView,
            private val progress: Int
        ) : Runnable {
            override fun run() {
                ErrorLogger.log(
                    Log.VERBOSE,
                    "PostImageView",
                    "progress: " + progress
                )
                postImageView.progressBar.setPercent(progress)
            }
        }
    }

    /**
     * Receives the Glide outcome and holds the view weakly. If the view is gone, both callbacks do
     * nothing beyond returning false.
     */
    private class GlideLoadListener constructor(postImageView: PostImageView) : RequestListener<Drawable> {
        private val viewRef: WeakReference<PostImageView>

        init {
            viewRef = WeakReference(postImageView)
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            val postImageView = viewRef.get()
            if (postImageView != null) {
                try {
                    // Deletes the file ColorUtils.getCachedFile returns for this URL, if any. An
                    // exception here is logged and does not stop the failure handling below.
                    ColorUtils.getCachedFile(
                        postImageView.context,
                        postImageView.imageRequest.imageUrl
                    )
                        ?.delete()
                } catch (e2: Exception) {
                    ErrorLogger.error(e2)
                }
                postImageView.loading = false
                postImageView.post(LoadFailedRunnable(postImageView))
                ProgressInterceptor.removeListener(
                    postImageView.imageRequest.imageUrl,
                    postImageView.hashCode()
                )
            }
            // Returning false lets Glide carry on with its normal handling of the target.
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            val drawable: Drawable = resource
            val postImageView = viewRef.get()
            if (postImageView != null) {
                postImageView.loading = false
                // Layout sizing and flag updates happen in ImageReadyRunnable, queued on the view.
                postImageView.post(ImageReadyRunnable(postImageView, drawable))
            }
            return false
        }

        private class LoadFailedRunnable
        internal constructor(private val postImageView: PostImageView) : Runnable {
            override fun run() {
                // This makes the failure permanent for the view, which blocks later taps and
                // showNext calls.
                postImageView.loadFailed = true
                postImageView.progressBar.visibility = GONE
            }
        }
    }

    /**
     * Any index other than 0 opens the gallery, and the dialog's which argument is not used.
     */
    private class DialogClickListener
    // 0 for follow link, 1 for view gallery
    constructor(
        private val index: Int, private val postImageView: PostImageView
    ) : DialogInterface.OnClickListener {
        override fun onClick(
            dialog: DialogInterface,
            which: Int
        ) {
            if (index == 0) {
                followLink(postImageView)
            } else {
                openGalleryFromDialog(postImageView)
            }
        }
    }

    companion object {
        @JvmStatic
        private fun followLink(postImageView: PostImageView) {
            ForumManager.instance
                .getCachedStatus(postImageView.forumId)
                ?: return
            val caption = postImageView.imageInThread.caption
            // Captions that are already redirect links are opened as they are.
            if (caption.contains("/redirect.php?")) {
                LinkUtil.openUrl(postImageView.context, caption)
                return
            }
            var url = caption.replace("\"".toRegex(), "")
            url = url.replace("^=".toRegex(), "")
            var trimmedURL = url.trim { it <= ' ' }
            if (!trimmedURL.startsWith("http://") && !trimmedURL.startsWith("https://")) {
                trimmedURL = "http://" + trimmedURL
            }
            val matches = ForumUtils.parseUrlParams(trimmedURL)
            val intent: Intent
            // URLs carrying tid or pid parameters are opened directly and flagged with
            // isfromourapp. All other URLs are wrapped in the forum's redirect URL with the app
            // id, forum id and encoded target.
            if (matches.containsKey("tid") || matches.containsKey("pid")) {
                val uri = Uri.parse(trimmedURL)
                intent = Intent(Intent.ACTION_VIEW, uri)
                intent.putExtra("isfromourapp", true)
            } else {
                val redirectUrl =
                    ("http://" + "pt.forumhost.example/redirect.php" + "?" + "app_id="
                        + TKBaseApplication.getInstance().appId + "&" + "fid="
                        + postImageView.forumId + "&" + "url" + "=" + URLEncoder.encode(
                        trimmedURL
                    ))
                val uri = Uri.parse(redirectUrl)
                intent = Intent(Intent.ACTION_VIEW, uri)
            }
            // A failure to start the activity, such as no app handling the URI, is logged.
            try {
                postImageView.context.startActivity(intent)
            } catch (e2: java.lang.Exception) {
                ErrorLogger.error(e2)
            }
        }

        @JvmStatic
        private fun openGalleryFromDialog(postImageView: PostImageView) {
            postImageView.openGallery()
        }
    }
}

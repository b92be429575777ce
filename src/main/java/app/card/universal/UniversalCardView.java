/*
 * Shows one BBCode link from a post in one of three ways, chosen by the Attachment2 bound to it:
 * plain link text, a video thumbnail in a PostImageView, or a rich preview card. The constructor
 * registers the view with its Postable host, looks up a cached card by link and passes it to
 * bindCard. bindCard builds each of these views lazily, behind a null check, so a repeated bind
 * does not build them again. openLink is the shared tap target: links on this forum's own host go
 * through CmsService, and other links go out as an ACTION_VIEW intent. The preview image is loaded
 * by loadPreviewImage. When its size is unknown at bind time, CardImageListener resizes it after
 * loading, using the imageSizePending flag the two share.
 */
package app.card.universal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.boiseriders.R;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.Attachment;
import com.melvodex.postlib.model.BBcodeUtil;
import com.melvodex.postlib.model.TopicPreviewInfoBean;

import app.base.BaseActivity;
import app.award.Attachment2;
import app.award.CardBinder;
import app.award.ImageBean;
import app.award.LinkItem;
import app.award.Postable;
import app.core.DeviceUtils;
import app.core.ForumManager;
import app.core.ResourceUtil;
import app.core.StringUtils;
import app.core.ToastUtils;
import app.endless.Analytics;
import app.feed.helper.FeedHelper;
import app.forum.flow.CmsService;
import app.model.link.RedirectBean;
import app.post.image.PostImageView;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UniversalCardView extends FrameLayout implements CardBinder, LinkItem {
    public ViewGroup rootView;
    public TextView linkText;
    /**
     * Source element. Its value becomes link and its description the optional display text.
     */
    public BBcodeUtil.BBElement bbElement;
    public String link;
    public String description;
    public boolean isLightTheme;
    public Postable cardHost;
    /**
     * Card data from the host's card map, or null for plain link text. openLink and the click
     * listeners read it at tap time, so rebinding changes what a tap opens.
     */
    public Attachment2 cardData;
    /**
     * Inflated rich card. openLink sends its tracking event only when this and cardData are both
     * non-null.
     */
    public View detailView;
    /**
     * PostImageView holding a video thumbnail. It is created at most once, in the tk-self-analyse
     * branch of bindCard.
     */
    public View attachmentView;
    public ImageView previewImage;
    /**
     * Created only when the host keeps a finished-image list. loadPreviewImage stores the preview
     * URL in it.
     */
    public ImageBean imageBean;
    // set while the preview uses the default height until the real image size is known
    public boolean imageSizePending;
    /**
     * Fallback width used while the view is not laid out yet (getWidth() is 0).
     */
    public int maxWidth;
    /**
     * Default preview height, used when the preview info has no stored dimensions.
     */
    public int imageHeight;
    public int forumId;
    /**
     * Non-null once the detail stub has been inflated. bindCard uses it as the marker that the
     * detail card is already built.
     */
    public ViewStub detailStub;


    public UniversalCardView(Context context, BBcodeUtil.BBElement element, Postable host, int forumId, boolean enablePlayCircle) {
        super(context);
        this.forumId = forumId;
        isLightTheme = DeviceUtils.isLightTheme(context);
        // The host learns of this view first. If the host tracks finished images, it also gets an
        // ImageBean that points back here.
        host.addUniversalCardViews(this);
        if (host.getImageBeansFinished()!= null) {
            imageBean = new ImageBean();
            imageBean.view = this;
            host.addImageBeanToFinished(imageBean);
        }
        cardHost = host;
        bbElement = element;
        link = bbElement.getValue();
        description = bbElement.getDescription();
        // Screen width minus the margin on both sides. For example, a 1080 px screen with a 16 px
        // margin gives 1080 - 32 = 1048.
        maxWidth = (int) (getContext().getResources().getDisplayMetrics().widthPixels - getContext().getResources().getDimension(R.dimen.activity_lone_horizontal_margin)*2);
        imageHeight = (int) getContext().getResources().getDimension(R.dimen.trending_topic_image_height);
        // inflate with attachToRoot true returns the root it attached to, so rootView is this view
        // itself.
        rootView = (ViewGroup) ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.layout_universal_card, this, true);
        // Runs last because bindCard and showLinkText read link, description, cardHost and the
        // size fields set above. A host with no card map, or no entry for this link, binds null
        // and gets plain link text.
        bindCard(host.getUniversalCardsMap() == null ? null : host.getUniversalCardsMap().get(link));
    }

    /**
     * Clears the preview's image request, except while the size is still pending. In that case the
     * request stays, so CardImageListener can still resize the preview.
     */
    @Override
    public void unbind() {
        if (!imageSizePending && previewImage != null)
            Analytics.getRequestManager(getContext()).clear(previewImage);
    }

    /**
     * Static entry point used by LinkClickListener; it only delegates to openLink.
     */
    public static void handleLinkClick(UniversalCardView view) {
        view.openLink();
    }

    /**
     * Chooses between in-app resolution and an external intent. A link on this forum's host goes
     * to CmsService when it has no card, a tk-self-analyse card or a topic card. Every other link
     * is opened with ACTION_VIEW.
     */
    public final void openLink() {
        app.util.ForumManager cache = app.util.ForumManager.instance;
        MelvodexForum melvodexForum = cache.getForum(forumId);
        // The host test is a substring check on the link. An unknown forum id gives a null forum,
        // which always takes the external path.
        boolean isOwnCms = melvodexForum != null && link.contains(melvodexForum.getHostUrl());
        if (isOwnCms && (cardData == null || "tk-self-analyse".equalsIgnoreCase(cardData.getId()) || "topic".equalsIgnoreCase(cardData.getId()))) {
            // A card's non-empty summary replaces the raw link as the URL to resolve.
            String linkUrl = cardData != null && !StringUtils.isEmpty(cardData.summary) ? cardData.summary : link;
            // Resolution runs on the io scheduler, reports on the main thread, and is bound to the
            // activity's lifecycle. The context must be a BaseActivity, or the cast throws.
            CmsService.resolveUrl((BaseActivity) getContext(), linkUrl, forumId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(((BaseActivity) getContext()).bindToLifecycle()).subscribe(new rx.Subscriber<RedirectBean>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // If resolution fails, the same URL is opened as a plain link instead.
                    ResourceUtil.openUrl(getContext(), linkUrl);
                }

                @Override
                public void onNext(RedirectBean redirectBean) {
                    FeedHelper.handleRedirect((BaseActivity) getContext(), redirectBean);
                }
            });
        } else {
            // Chooses the URL to open: the raw link when there is no card; otherwise the card's
            // summary, or the card's url when the summary is empty.
            String linkOpenStr = cardData == null? link : StringUtils.isEmpty(cardData.summary) ? cardData.url : cardData.summary;
            // Facebook video BBCode is rewritten as an embed URL. Anything else is passed on
            // unchanged.
            if (linkOpenStr.toLowerCase().startsWith("[fb")) {
                String urlStr = "https://www.facebook.com/video/embed?video_id=";
                String idStr = null;
                // Group 2 captures the id in the [fb]id[/fb] form, and group 4 captures it in the
                // [fb=id] or [fb id /] form.
                Pattern pattern = Pattern.compile("(\\[fb](\\d+)\\[/?fb\\])|(\\[fb\\s*?=?\\s*?(\\d+)\\s*?/?\\])", Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(linkOpenStr);
                // Every match is visited and the last id wins. For example, "[fb]12[/fb][fb=34]"
                // gives 34.
                while (matcher.find()) {
                    if (StringUtils.isNotEmpty(matcher.group(2))) {
                        idStr = matcher.group(2);
                    } else {
                        idStr = matcher.group(4);
                    }
                }
                // With no id found, the original BBCode string goes to Uri.parse unchanged.
                if (StringUtils.isNotEmpty(idStr)) {
                    linkOpenStr = urlStr + idStr;
                }
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(linkOpenStr);
                intent.setData(uri);
                // The activity starts only if some app resolves the intent. Otherwise a toast is
                // shown, so startActivity is never called with no handler.
                if (getContext().getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    getContext().startActivity(intent);
                } else {
                    ToastUtils.showLong(getContext(), getContext().getString(R.string.no_app_to_handle_intent));
                }
            } catch (Exception e) {
            }
        }

        // Runs right after either path, including straight after the CMS subscribe call, without
        // waiting for the result.
        if (detailView != null && cardData != null) {
            MelvodexTracker.getInstance().trackEvent("forum_chat_login_forum");
        }
    }

    /**
     * Builds the link text once; later calls do nothing because linkText is already set. Colour is
     * chosen by priority: deleted post first, then quote, then theme.
     */
    public final void showLinkText() {
        if (linkText == null) {
            linkText = rootView.findViewById(R.id.link_text);
            linkText.setTextIsSelectable(true);
            if (cardHost.isDeleted()) {
                linkText.setTextColor(Color.GRAY);
                // A deleted post gets gray, struck-through text whatever its quote or theme state.
                linkText.setPaintFlags(linkText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else if (bbElement.isQuote()) {
                if (isLightTheme) {
                    linkText.setTextColor(ContextCompat.getColor(getContext(), R.color.all_gray));
                } else {
                    linkText.setTextColor(ContextCompat.getColor(getContext(), R.color.divider1_l));
                }
            } else {
                if (isLightTheme) {
                    linkText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black_3b));
                } else {
                    linkText.setTextColor(Color.WHITE);
                }
            }

            // The text is selectable, and a tap goes through LinkClickListener to openLink.
            linkText.setOnClickListener(new LinkClickListener(this));

            StringBuilder sb = new StringBuilder();
            String text;
            // Facebook BBCode is shown as raw text rather than wrapped in an anchor.
            if (link != null && link.toLowerCase().startsWith("[fb")) {
                sb.append(link);
            } else {
                sb.append("<a href = \"");
                sb.append(link);
                sb.append("\">");
                // The description is preferred as anchor text, with the link as fallback. Only the
                // fallback case can be shortened below.
                text = StringUtils.isEmpty(description) ? link : description;
                // shorten long bare links to their first and last 30 characters
                if (text != null && text.equals(link) && text.length() > 60) {
                    // Example: an 80-character link keeps characters 0 to 29 and 50 to 79 around
                    // "...", giving 63 characters.
                    String fr = text.substring(0, 30);
                    String se = text.substring(text.length() - 30, text.length());
                    text = fr + "..." + se;
                }
                sb.append(text);
                sb.append("</a>");
            }

            linkText.setText(Html.fromHtml(sb.toString()));
        }
    }


    @Override
    public String getLink() {
        return link;
    }

    /**
     * Picks a presentation from the card. Null gives link text. A tk-self-analyse card on a
     * YouTube, Dailymotion or Vimeo link gives a thumbnail. Any other card builds the detail
     * preview. The thumbnail and detail branches hide the other views they find; the null branch
     * hides nothing.
     */
    @Override
    public void bindCard(Attachment2 card) {
        cardData = card;
        if (card == null) {
            showLinkText();
        } else {
            if ("tk-self-analyse".equals(card.getId())) {
                // A tk-self-analyse card on any other host falls back to link text.
                if (!link.contains("youtube.com") && !link.contains("youtu.be") && !link.contains("dailymotion") && !link.contains("vimeo")) {
                    showLinkText();
                    return;
                }
                // A non-YouTube link keeps the raw link as its thumbnail URL, so it must already
                // hold a known thumbnail path to pass the check below.
                String thumbnailUrl = link;
                String youtubeTargetUrl;
                if (link.contains("youtube.com")) {
                    // The YouTube link is wrapped in [URL] BBCode and run through
                    // dealWithYoutubeBBCode, then [img] tags are stripped, leaving a bare
                    // thumbnail URL in thumbnailUrl. Dailymotion and Vimeo links are checked as they are.
                    youtubeTargetUrl = BBcodeUtil.dealWithYoutubeBBCode(AnalyticsHelper.newBuilderStr("[URL]").append(link).append("[/URL]").toString()).replaceAll("(?i)\\[img\\](.+?)\\[/img\\]", "$1");
                    thumbnailUrl = youtubeTargetUrl;
                }
                // Only known thumbnail URL patterns get the image view; anything else falls back
                // to link text.
                if (!thumbnailUrl.contains("http://img.youtube.com/vi/") && !thumbnailUrl.contains("dailymotion.com/thumbnail/video") && !thumbnailUrl.contains("pt.melvodex.com/vimeo.php?id=")) {
                    showLinkText();
                } else if (attachmentView == null) {
                    if (linkText != null) linkText.setVisibility(View.GONE);
                    if (detailView != null) detailView.setVisibility(View.GONE);
                    // A synthetic Attachment and IMAGELINK element let PostImageView draw the
                    // thumbnail while carrying the original link and description.
                    Attachment attachment = new Attachment();
                    attachment.setAttachmentId(null);
                    attachment.setCanViewFullImage(true);
                    attachment.setFileName(description);
                    attachment.setUrl(link);
                    // This local bbElement shadows the field, so the field keeps the original
                    // element.
                    BBcodeUtil.BBElement bbElement = new BBcodeUtil.BBElement();
                    bbElement.setYoutubeThumbnail(thumbnailUrl);
                    bbElement.setValue(link, ForumManager.ForumStatusManager.instance.getForumStatus(forumId));
                    bbElement.setType("IMAGELINK");
                    attachmentView = new PostImageView(getContext(), forumId, bbElement, attachment, cardHost);
                    rootView.addView(attachmentView);
                }
            } else {
                if (linkText != null) linkText.setVisibility(GONE);
                if (attachmentView != null) attachmentView.setVisibility(View.GONE);

                // Once the stub is inflated, later binds here only hide the other views. The
                // detail contents stay as first built, while cardData, read on taps, is replaced.
                if (detailStub == null) {
                    detailStub = rootView.findViewById(R.id.card_detail_stub);
                    detailView = detailStub.inflate();
                    TextView shortDescription = detailView.findViewById(R.id.des_link_text);
                    if (StringUtils.isEmpty(description) || description.equals(link)) {
                        shortDescription.setVisibility(GONE);
                    } else {
                        String dec = description;
                        try {
                            // The description is compared after passing through unescapeHtml4. If
                            // that throws, the raw description is compared instead.
                            dec = org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(description);
                        } catch (Exception e) {}
                        // Example: the description "a.com/?x=1&amp;y=2" differs from the link
                        // "a.com/?x=1&y=2", but it decodes to the same string, so the line is
                        // hidden.
                        if (!dec.equals(link)) {
                            // The anchor shows the raw description, not the decoded one.
                            shortDescription.setText(Html.fromHtml(AnalyticsHelper.newBuilderStr("<a href=\"").append(link).append("\">").append(description).append("</a>").toString()));
                            shortDescription.setOnClickListener(new LinkClickListener(this));
                        } else {
                            shortDescription.setVisibility(GONE);
                        }
                    }

                    previewImage = detailView.findViewById(R.id.preview_image);
                    TextView title = detailView.findViewById(com.facebook.R.id.title);
                    TextView shortContent = detailView.findViewById(R.id.short_content);
                    ImageView logo = detailView.findViewById(R.id.logo);
                    TextView typeText = detailView.findViewById(R.id.card_type_text);
                    View playView = detailView.findViewById(R.id.play_video_icon);

                    // The preview is sized and made tappable only when previewInfo has an origin
                    // URL. Otherwise the whole image area is hidden.
                    TopicPreviewInfoBean previewInfo = cardData.previewInfo;
                    if (previewInfo != null && !StringUtils.isEmpty(previewInfo.getOriginUrl())) {
                        boolean isVideo = "video".equalsIgnoreCase(cardData.previewInfo.getType());
                        if (isVideo) playView.setVisibility(VISIBLE);

                        int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.horizontal_padding_in_post);
                        // Before layout, getWidth() is 0, so maxWidth is used. The padding is then
                        // taken off both sides.
                        int width = (getWidth() > 0 ? getWidth() : maxWidth);
                        int imgWidth = width - (padding) * 2;
                        int imgWeight = this.imageHeight;
                        // Known dimensions set imgWeight from the aspect ratio. For example, a
                        // 1200x600 image in a 1000 px slot gives 0.5 * 1000 = 500.
                        if (cardData.previewInfo.getOriginImgWidth() > 0 && cardData.previewInfo.getOriginImgHeight() > 0) {
                            int w = cardData.previewInfo.getOriginImgWidth();
                            int h = cardData.previewInfo.getOriginImgHeight();
                            float ratio = h / (w * 1.0f);
                            imgWeight = (int) (ratio * (imgWidth));
                        } else {
                            // Unknown dimensions keep the default imageHeight with center-crop and
                            // mark the size pending, so CardImageListener resizes the preview
                            // after loading.
                            previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageSizePending = true;
                        }

                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(imgWidth, imgWeight);
                        previewImage.setLayoutParams(lp);

                        previewImage.setOnClickListener(new ImageClickListener(this));
                    } else {
                        detailView.findViewById(R.id.image_area).setVisibility(View.GONE);
                    }

                    if (StringUtils.isEmpty(card.title)) {
                        title.setVisibility(GONE);
                    } else {
                        title.setText(card.title);
                    }

                    // A topic card shows the forum icon when its url or summary contains the
                    // forum's domain, and the default logo otherwise. Its label is card.iconUrl,
                    // or "Melvodex" when that is empty.
                    if ("topic".equalsIgnoreCase(card.getId())) {
                        ForumStatus fs = ForumManager.ForumStatusManager.instance.getForumStatus(forumId);
                        if (StringUtils.isNotEmpty(card.url) && card.url.contains(fs.melvodexForum.getDomainUrl())
                                || StringUtils.isNotEmpty(card.summary) && card.summary.contains(fs.melvodexForum.getDomainUrl())) {
                            ForumUtils.loadImage(fs.melvodexForum.getIconUrl(), logo, R.drawable.card_link_icon);
                        } else {
                            ForumUtils.loadResourceImage(getContext(), R.drawable.melvodex_logo, 0, logo);
                        }
                        typeText.setText(StringUtils.isEmpty(card.iconUrl)? "Melvodex" : card.iconUrl);
                    } else if (card.getId().toLowerCase().contains("facebook")) {
                        ForumUtils.loadResourceImage(getContext(), R.drawable.facebook_icon, 0, logo);
                        typeText.setText("Facebook");
                        // The shortContent line limit depends on the service: 4 for Facebook,
                        // unlimited for Twitter, and the layout default for the rest.
                        shortContent.setMaxLines(4);
                    } else if ("youtube".equalsIgnoreCase(card.getId())) {
                        ForumUtils.loadResourceImage(getContext(), R.drawable.youtube_icon, 0, logo);
                        typeText.setText("Youtube");
                    } else if ("twitter".equalsIgnoreCase(card.getId())) {
                        ForumUtils.loadResourceImage(getContext(), R.drawable.twitter_icon, 0, logo);
                        typeText.setText("Twitter");
                        shortContent.setMaxLines(Integer.MAX_VALUE);
                    } else if ("instagram".equalsIgnoreCase(card.getId())) {
                        ForumUtils.loadResourceImage(getContext(), R.drawable.instagram_icon, 0, logo);
                        typeText.setText("Instagram");
                    } else if ("ebay".equalsIgnoreCase(card.getId())) {
                        ForumUtils.loadResourceImage(getContext(), R.drawable.ebay_icon, 0, logo);
                        logo.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.universal_card_ebay_logo_width), getResources().getDimensionPixelOffset(R.dimen.universal_card_logo_height)));
                        typeText.setText("eBay");
                    } else {
                        ForumUtils.loadResourceImage(getContext(), R.drawable.card_link_icon, 0, logo);
                        typeText.setText(card.iconUrl);
                    }

                    // shortContent is imageUrl and description joined by " · ", or only whichever
                    // one is set. For example, "site" and "text" give "site · text".
                    shortContent.setText(StringUtils.isNotEmpty(card.imageUrl)? card.imageUrl + (StringUtils.isEmpty(card.description) ? "" : AnalyticsHelper.newBuilderStr(" · ")
                            .append(card.description).toString()) : card.description);

                    if (isLightTheme) {
                        detailView.findViewById(R.id.container).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.universal_card_bg_light));
                    }
                    detailView.setOnClickListener(v -> openLink());
                    // Runs last, after imageSizePending and the layout params are set, since the
                    // load listener reads them.
                    loadPreviewImage();
                }
            }
        }
    }


    /**
     * Does nothing until bindCard has found previewImage and cardData has previewInfo. It records
     * the URL on imageBean when the host tracks images, then loads the image with a
     * CardImageListener.
     */
    @Override
    public void loadPreviewImage() {
        if (cardData != null && previewImage != null && cardData.previewInfo != null) {
            if (imageBean != null) imageBean.link = cardData.previewInfo.getOriginUrl();
            ForumUtils.loadImageWithListener(cardData.previewInfo.getOriginUrl(), previewImage, new CardImageListener(this));
        }
    }

    @Override
    public View getDisplayedView() {
        return this;
    }

    /**
     * Holds the card through a WeakReference, so a pending load does not keep the view reachable.
     * Both callbacks return false, which lets the image loader go on with its normal handling.
     */
    public static class CardImageListener implements RequestListener {
        public WeakReference<UniversalCardView> cardRef;
        public CardImageListener(UniversalCardView cardView) {
            cardRef = new WeakReference<>(cardView);
        }


        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            Drawable source = (Drawable) resource;
            if (cardRef != null && cardRef.get() != null) {
                UniversalCardView cardView = cardRef.get();
                // The resize is posted, so it runs on the view's UI thread.
                cardView.post(() -> {
                    // resize the placeholder-sized preview to the loaded image's aspect ratio
                    if (cardView.imageSizePending) {
                        // The flag is cleared first, so only the first ready resource resizes the
                        // preview.
                        cardView.imageSizePending = false;
                        int padding = cardView.getContext().getResources().getDimensionPixelOffset(R.dimen.horizontal_padding_in_post);
                        // Falls back to maxWidth when previewImage has not been measured yet.
                        int width = (cardView.previewImage.getWidth() > 0? cardView.previewImage.getWidth() : cardView.maxWidth);
                        int imgWidth = width - padding * 2;
                        int originW = source.getIntrinsicWidth();
                        int originH = source.getIntrinsicHeight();
                        // Example: a 640x480 drawable in a 1000 px slot gives 480 / 640 * 1000 =
                        // 750.
                        int imgWeight = (int) (originH / (originW * 1.0f) * imgWidth);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(imgWidth, imgWeight);
                        cardView.previewImage.setLayoutParams(lp);
                    }
                });
            }
            return false;
        }
    }
}

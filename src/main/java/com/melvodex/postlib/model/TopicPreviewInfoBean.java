/*
 * Holds one topic's preview media, built from a JSON object by parse and then read through the
 * public fields or the accessors, which expose the same state. parse copies each key into a field
 * with a fixed default, so no key it reads is left null when absent. topicId is the one value
 * taken from the caller rather than from the JSON.
 */
package com.melvodex.postlib.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The preview image or video of a topic or link: the original image and its size, an optional
 * thumbnail, and the video url for type "video".
 */
public class TopicPreviewInfoBean implements Serializable {
    /**
     * Java serialization checks this value, and changing it makes beans serialized before the
     * change fail to read back with InvalidClassException.
     */
    public static final long serialVersionUID = -1986347208717240312L;

    public String topicId;
    public String type;
    public String originUrl;
    public String thumbUrl;
    public int originImgWidth;
    public int originImgHeight;
    public String videoType;
    public String videoUrl;
    public boolean showThumb;

    /**
     * Reads a preview object ("orig_url", "thumb_url", "width", "height", "type", "video_type",
     * "video_url", "show_thumb"); null for a null object.
     */
    public static TopicPreviewInfoBean parse(JSONObject json, String topicId) {
        if (json == null) {
            return null;
        }
        TopicPreviewInfoBean bean = new TopicPreviewInfoBean();
        // The preview JSON carries no topic id, so the caller's id is attached here to tie the
        // preview back to its topic.
        bean.topicId = topicId;
        bean.originUrl = json.optString("orig_url", "");
        bean.thumbUrl = json.optString("thumb_url", "");
        // A missing or non-numeric width or height becomes 0, so 0 here means no size was sent.
        bean.originImgWidth = json.optInt("width", 0);
        bean.originImgHeight = json.optInt("height", 0);
        bean.type = json.optString("type", "");
        bean.videoUrl = json.optString("video_url", "");
        bean.videoType = json.optString("video_type", "");
        bean.showThumb = json.optBoolean("show_thumb", false);
        return bean;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public int getOriginImgWidth() {
        return originImgWidth;
    }

    public void setOriginImgWidth(int originImgWidth) {
        this.originImgWidth = originImgWidth;
    }

    public int getOriginImgHeight() {
        return originImgHeight;
    }

    public void setOriginImgHeight(int originImgHeight) {
        this.originImgHeight = originImgHeight;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /** The preview asks for the thumbnail even when the original is large. */
    public boolean isShowThumb() {
        return showThumb;
    }
}

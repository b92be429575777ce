/*
 * Holds one forum post attachment and can be filled either through setters or from a loosely typed
 * map. The map constructor reads each key with a fallback value, so absent keys leave safe
 * defaults. The url and thumbnail getters turn null into an empty string. isImage classifies the
 * attachment only by its content_type string, not by url or file name. The class is Serializable,
 * so instances can travel inside Intents or Bundles.
 */
package com.melvodex.postlib.model;

import app.core.ForumMapParser;

import java.io.Serializable;
import java.util.HashMap;

public class Attachment implements Serializable {
    public String thumbnail_url = "";
    public String content_type = "unknown";
    public String url = "";
    /**
     * fileName starts null, unlike attachmentId, which starts as an empty string.
     */
    public String fileName, attachmentId = "";
    public int filesize;

    public boolean canViewThumbnail = true;
    public boolean canViewFullImage = true;
    public static final long serialVersionUID = 5445102414631189453L;

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFilesize() {
        return filesize;
    }

    public void setFilesize(int filesize) {
        this.filesize = filesize;
    }

    public String getThumbnail_url() {
        // Null is replaced by "" and kept in the field, so later reads skip the check.
        if (thumbnail_url == null) {
            thumbnail_url = "";
        }
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public String getUrl() {
        if (url == null) {
            url = "";
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isImage() {
        // Comparison ignores case, so "IMAGE" and "Jpeg" count; a null content_type matches
        // nothing and yields false.
        if ("image".equalsIgnoreCase(getContent_type()) ||
                "img".equalsIgnoreCase(getContent_type()) ||
                "jpeg".equalsIgnoreCase(getContent_type())) {
            return true;
        }

        return false;
    }


    public boolean isCanViewThumbnail() {
        return canViewThumbnail;
    }

    public void setCanViewThumbnail(boolean canViewThumbnail) {
        this.canViewThumbnail = canViewThumbnail;
    }

    public boolean isCanViewFullImage() {
        return canViewFullImage;
    }

    public void setCanViewFullImage(boolean canViewFullImage) {
        this.canViewFullImage = canViewFullImage;
    }

    public Attachment() {

    }

    public Attachment(HashMap map) {
        ForumMapParser parser = new ForumMapParser(map);
        // The key check runs on the parser's copy of the map, while the value is read from the map
        // argument itself.
        if (parser.map != null && parser.map.containsKey("filename")) {
            if (map.get("filename") instanceof byte[]) {
                // A byte array is decoded with the platform default charset; a value of any other
                // type leaves fileName null.
                setFileName(new String((byte[]) map.get("filename")));
            } else if (map.get("filename") instanceof String) {
                setFileName((String) map.get("filename"));
            }
        }
        setThumbnail_url(parser.getString("thumbnail_url", ""));
        // An absent key gives "" here, replacing the field's "unknown" default.
        setContent_type(parser.getString("content_type", ""));
        setUrl(parser.getString("url", ""));
        setFilesize(parser.getInteger("filesize", ForumMapParser.DEFAULT_INT));

        if (map.containsKey("attachment_id") && map.get("attachment_id") != null) {
            // Cast requires a String value; a number stored under this key would throw
            // ClassCastException.
            setAttachmentId((String) map.get("attachment_id"));
        }

        // Both permission flags default to true when the map does not mention them.
        setCanViewThumbnail(parser.getBoolean("can_view_thumbnail_url", true));
        setCanViewFullImage(parser.getBoolean("can_view_url", true));
    }
}

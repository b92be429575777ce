/*
 * Describes a file from the user's own upload list and builds itself from a JSON object.
 * parserData maps capitalised JSON keys onto the fields, using "" or zero defaults when keys are
 * absent. getAttachType is a separate static helper that sorts any url into one of the ATTACH_TYPE
 * strings by its extension alone. The two DEFAULT marker strings and the type strings are shared
 * constants, available to code that lists or filters these beans.
 */
package com.melvodex.postlib.model;

import app.core.JsonFieldReader;

import java.io.Serializable;

import org.json.JSONObject;

public class MyAttachmentBean implements Serializable {

    /**
     * Marker values that share a type string with real items, so placeholder rows can be told
     * apart from loaded data.
     */
    public static final String DETAULT_TYPE_LOADING_MORE = "default_type_loading_more";
    public static final String DEFAULT_TYPE_NODATA = "default_type_nodata";
    public static final long serialVersionUID = 8665293804962032721L;


    /**
     * Never returns null; every absent JSON key becomes "" or a zero value, so callers can read
     * fields without null checks on a fresh result.
     */
    public static MyAttachmentBean parserData(JSONObject jsonObject) {
        MyAttachmentBean myAttachmentBean = new MyAttachmentBean();
        JsonFieldReader fieldReader = new JsonFieldReader(jsonObject);
        // CreatedAt is read as an int and widened to the long field.
        myAttachmentBean.setCreateAt(fieldReader.getInteger("CreatedAt",JsonFieldReader.DEFAULT_INT).intValue());
        myAttachmentBean.setOriginalName(fieldReader.getString("OriginalName", ""));
        myAttachmentBean.setUrl(fieldReader.getString("Url", ""));
        myAttachmentBean.setMime(fieldReader.getString("MIME", ""));
        myAttachmentBean.setShareUrl(fieldReader.getString("ShareUrl", ""));
        myAttachmentBean.setShareId(fieldReader.getString("ShareId", ""));
        myAttachmentBean.setDirectory(fieldReader.getString("Directory", ""));
        myAttachmentBean.setCategory(fieldReader.getString("Category", ""));
        myAttachmentBean.setFid(fieldReader.getString("Fid", ""));
        myAttachmentBean.setFileSize(fieldReader.getLong("FileSize", 0L));
        // The Integer results are unboxed into int by the setters.
        myAttachmentBean.setViewCount(fieldReader.getInteger("ViewCount",JsonFieldReader.DEFAULT_INT));
        myAttachmentBean.setDownLoadCount(fieldReader.getInteger("DownloadCount",JsonFieldReader.DEFAULT_INT));
        return myAttachmentBean;
    }
    /*images (ATTACH_TYPE_IMAGE),  documents (ATTACH_TYPE_DOC), Unknow (ATTACH_TYPE_UNKNOW)*/
    public static final String ATTACH_TYPE_IMAGE = "image";
    public static final String ATTACH_TYPE_DOC = "doc";
    public static final String ATTACH_TYPE_PDF = "pdf";
    public static final String ATTACH_TYPE_XML = "xml";
    public static final String ATTACH_TYPE_TXT = "txt";
    public static final String ATTACH_TYPE_ZIP = "zip";
    public static final String ATTACH_TYPE_UNKNOW = "nuknow";
    public static final String ATTACH_TYPE_DROPBOX = "dropbox";

    public String originalName;
    public String url;
    public String mime;
    public String shareUrl;
    public String shareId;
    public String directory;
    public String category;
    public String fid;
    public long fileSize;
    public int downLoadCount;
    public int viewCount;
    public long createAt;

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getDownLoadCount() {
        return downLoadCount;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setDownLoadCount(int downLoadCount) {
        this.downLoadCount = downLoadCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    /**
     * Only the text after the last dot matters, and case is ignored; "pic.PNG" gives "png" and so
     * ATTACH_TYPE_IMAGE, while "a.7z" gives ATTACH_TYPE_ZIP.
     */
    public static String getAttachType(String url){
        String attachtype;
        // With no dot, lastIndexOf returns -1 and substring(0) keeps the whole url as the
        // extension, which then usually ends in the unknown type.
        String ext=url.substring(url.lastIndexOf(".") + 1);

        if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("png")) {
            attachtype = ATTACH_TYPE_IMAGE;
        } else if(ext.equalsIgnoreCase("pdf")){
            attachtype = ATTACH_TYPE_PDF;
        } else if(ext.equalsIgnoreCase("xml")){
            attachtype = ATTACH_TYPE_XML;
        } else if(ext.equalsIgnoreCase("txt")){
            attachtype = ATTACH_TYPE_TXT;
        } else if(ext.equalsIgnoreCase("rar") || ext.equalsIgnoreCase("zip")|| ext.equalsIgnoreCase("7z")){
            attachtype = ATTACH_TYPE_ZIP;
        }else  if (ext.equalsIgnoreCase("doc")){
            attachtype = ATTACH_TYPE_DOC;
        } else {
            // Any extension not listed above, including an empty one after a trailing dot, lands
            // here.
            attachtype = ATTACH_TYPE_UNKNOW;
        }

        return attachtype;
    }
}

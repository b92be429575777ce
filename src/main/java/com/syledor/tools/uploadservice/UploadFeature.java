/*
 * Provides the shared sending logic for upload variants whose subclasses supply the URL, headers,
 * form parameters, file part name and target. uploadFile and uploadStream first reset the callback
 * and check that there is something to send. They report FILE_NOT_EXIST through uploadCallback
 * otherwise, and pass valid sources to upload. upload builds one multipart request and sends it
 * either with MelvodexHttpUtils and a LegacyFeatureCallback, or with this forum's pooled client
 * and a FeatureCallback. Both callbacks are given this instance.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;

import app.forum.data.UploadInfo;
import app.network.request.ForumHttpClient;
import app.network.request.HttpClientPool;
import app.network.request.MultipartRequestBuilder;
import app.network.request.RequestParamsBuilder;
import app.network.request.MelvodexHttpUtils;
import app.upload.FeatureCallback;
import app.upload.LegacyFeatureCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class UploadFeature {
    public Context context;
    public ForumStatus forumStatus;
    public UploadInfo uploadParams;
    public UploadManager.UploadCallback uploadCallback;
    public String failMessage;

    public enum UploadTo {MELVODEX_FILE, MELVODEX_IMAGE, MELVODEX_AVATAR, FORUM_FILE, FORUM_AVATAR}

    public UploadFeature(Context context, ForumStatus forumStatus, UploadInfo uploadParams) {
        // Only the application context is kept, so a feature that outlives an activity does not
        // hold that activity.
        this.context = context.getApplicationContext();
        this.forumStatus = forumStatus;
        this.uploadParams = uploadParams;
        // Starts as a no-op callback so that reset and onFailure can be called before a real
        // callback is assigned.
        uploadCallback = new UploadManager.NoOpCallback();
        this.failMessage = this.context.getResources().getString(R.string.NewPostAdapter_upload_fail);
    }

    public void uploadFile(String attachPath, Integer tag) {
        // getUploadTo is called before the source is checked, so a subclass's choice is evaluated
        // even when nothing is sent.
        UploadTo uploadTo = getUploadTo();
        uploadCallback.reset();
        File attach = attachPath != null ? new File(attachPath) : null;
        // A null path and a path to a missing file both report FILE_NOT_EXIST.
        if(attachPath == null || !attach.exists())
        {
            uploadCallback.onFailure(UploadManager.FailType.FILE_NOT_EXIST, failMessage);
        }
        else{
            upload(uploadTo, attach, tag);
        }
    }

    public void uploadStream(InputStream is, Integer tag) {
        UploadTo uploadTo = getUploadTo();
        uploadCallback.reset();
        try {
            // A null stream, a stream reporting zero available bytes, and a stream whose
            // available() throws are all treated as missing.
            if((is == null || is.available() == 0)){
                uploadCallback.onFailure(UploadManager.FailType.FILE_NOT_EXIST, failMessage);
                return;
            }
        } catch (IOException e) {
            uploadCallback.onFailure(UploadManager.FailType.FILE_NOT_EXIST, failMessage);
            return;
        }
        upload(uploadTo, is, tag);
    }

    public final void upload(UploadTo uploadTo, final Object source, Integer tag){
        // Returns silently, without any callback, when a subclass needs forum data that is not
        // present.
        if (forumStatus == null && requiresForumStatus()) {
            return;
        }
        // The three MELVODEX targets share one request shape; only the values from the subclass
        // hooks differ between them.
        if(uploadTo == UploadTo.MELVODEX_FILE ||
                uploadTo == UploadTo.MELVODEX_IMAGE ||
                uploadTo == UploadTo.MELVODEX_AVATAR) {
            MelvodexHttpUtils okHttpUtils = MelvodexHttpUtils.getInstance(context);
            MultipartRequestBuilder builder = new MultipartRequestBuilder();
            builder.url = getUrl();
            builder.tag = tag;
            builder.headers = getHeaders();
            builder.params = getParams();
            builder.boundary = "*****mgd*****";
            if(source instanceof File){
                builder.addFile(getFileFieldName(), getFileName(), (File) source);
            }
            else if(source instanceof  InputStream)
            {
                builder.addStream(getFileFieldName(), getFileName(), (InputStream) source);
            }
            else if(source instanceof byte[])
            {
                builder.addBytes(getFileFieldName(), getFileName(), (byte[]) source);
            }
            builder.build()
                    .writeTimeOut(180000)
                    .readTimeOut(180000)
                    .connTimeOut(180000)
                    .execute(okHttpUtils, new LegacyFeatureCallback(this));
        }
        else if(uploadTo == UploadTo.FORUM_FILE ||
                uploadTo == UploadTo.FORUM_AVATAR) {
            ForumHttpClient okHttpUtils = HttpClientPool.Holder.INSTANCE.getClient(context, forumStatus.melvodexForum);
            MultipartRequestBuilder builder = ForumHttpClient.newFormBuilder();
            builder.url = getUrl();
            builder.tag = tag;
            builder.headers = getHeaders();
            builder.params = getParams();
            builder.boundary = "*****mgd*****";
            if(source instanceof File){
                builder.addFile(getFileFieldName(), getFileName(), (File) source);
            }
            else if(source instanceof  InputStream)
            {
                builder.addStream(getFileFieldName(), getFileName(), (InputStream) source);
            }
            else if(source instanceof byte[])
            {
                builder.addBytes(getFileFieldName(), getFileName(), (byte[]) source);
            }
            builder.build()
                    .writeTimeOut(180000)
                    .readTimeOut(180000)
                    .connTimeOut(180000)
                    .execute(okHttpUtils, new FeatureCallback(this));
        }

    }

    /**
     * Returns "" rather than null when there is no forumStatus or the forum has no cookie.
     */
    public String getCookie(){
        String cookie = null;
        if(forumStatus != null){
            cookie = forumStatus.getCookie();
        }
        if(cookie == null){
            cookie = "";
        }
        return cookie;
    }

    /**
     * Builds the common request parameters and converts each value with toString. Entries with a
     * non-String key or a null value throw inside the loop; they are printed and skipped, so the
     * rest are still returned.
     */
    public HashMap<String, String> getExtraParams(){
        RequestParamsBuilder extraParamsBuilder = RequestParamsBuilder.create(context);
        extraParamsBuilder.addCommonParams(true, true);
        HashMap<String, Object> extraParamsMap = extraParamsBuilder.getParams();
        HashMap<String, String> extraParams = new HashMap<>();
        if (extraParamsMap != null) {
            Iterator iter = extraParamsMap.entrySet().iterator();
            Map.Entry entry;
            while (iter.hasNext()) {
                entry = (Map.Entry) iter.next();
                try {
                    extraParams.put((String)entry.getKey(),
                            entry.getValue().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return extraParams;
    }

    /**
     * Treats null and "" as blank; whitespace-only strings are not blank.
     */
    public boolean isBlank(String str) {
        return str == null || str.length() == 0;
    }

    public abstract UploadTo getUploadTo();
    public abstract String getUrl();
    public abstract Map<String, String> getParams();
    public abstract String getFileName();
    public abstract String getFileFieldName();
    public abstract Map<String, String> getHeaders();
    public abstract void onUploadResult(Object rs);
    public abstract boolean requiresForumStatus();

}

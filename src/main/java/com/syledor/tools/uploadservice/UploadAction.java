/*
 * Sends one file, stream or byte array as a multipart POST and reports the reply to the listener.
 * upload builds UploadParams from an UploadInfo according to uploadType, while dispatchUpload
 * takes ready-made UploadParams. Both check the listener and the source, then hand off to
 * uploadViaForum or uploadViaMelvodex. Those methods configure a MultipartRequestBuilder, and
 * executeUpload attaches the source and sends it. The reply handler parses the body as XML or JSON
 * according to params.multipart, and picks the result field from the uploadType stored on this
 * instance.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.zhy.http.okhttp.HttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import app.forum.data.UploadInfo;
import app.core.ForumMapParser;
import app.core.JsonFieldReader;
import app.core.StringUtils;
import app.network.request.ApiResponse;
import app.network.request.ForumHttpClient;
import app.network.request.HttpClientPool;
import app.network.request.MultipartRequestBuilder;
import app.network.request.MelvodexHttpUtils;
import app.network.xml.XmlPullReader;
import app.network.xml.XmlResultParser;
import app.upload.UploadParams;
import app.upload.UploadParamsBuilder;
import app.upload.UploadResultCallback;
import app.main.tools.upload.UploadTask;
import app.util.ForumUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Sends one upload either to the forum's own upload URL as a multipart form with an XML reply, or
 * through MelvodexHttpUtils with a JSON reply. Every result goes to listener cast to
 * UploadResultCallback, so a listener of any other type fails with ClassCastException on the first
 * result.
 */
public class UploadAction {

    /**
     * Every result is delivered through a cast to UploadResultCallback. inProgress also reads that
     * callback's task, progressEvent and emitter fields.
     */
    public UploadListener listener;
    public Context context;
    public ForumStatus forumStatus;
    /**
     * Set by each upload or dispatchUpload call and read later, when the reply arrives, to choose
     * the JSON result field. It therefore reflects the most recent call made on this instance.
     */
    public int uploadType;
    /**
     * Loaded once from resources and reported for invalid sources, network errors and replies that
     * cannot be used.
     */
    public String failMessage;

    public interface UploadListener{
        void onUploadComplete(String url, String mime, String fileName);

        void onUploadError(String message);
    }

    public UploadAction(Context context, ForumStatus forumStatus, UploadListener listener){
        this.context = context;
        this.forumStatus = forumStatus;
        this.listener = listener;
        failMessage = context.getResources().getString(R.string.NewPostAdapter_upload_fail);
    }

    /**
     * uploadType picks the request. With a forumStatus, 0 (file), 1 (image) and 2 (avatar) go
     * through Melvodex, 4 and 5 go to the forum upload URL, and anything else, including 3, throws
     * UploadException. Without a forumStatus, 0 to 3 go through Melvodex and 4, 5 or anything else
     * throw. A null listener throws before any check, and an invalid source reports failMessage
     * and returns without throwing.
     */
    public void upload(int uploadType, UploadInfo params, final Object source, Integer tag)
            throws UploadException {
        // Checked before the source, so a null listener throws even when the source is invalid.
        if (listener == null) {
            throw new NullPointerException();
        }
        // Sources other than a File, InputStream or byte[], including null, fail here and are
        // reported without throwing.
        if(!isValidSource(source)){
            ((UploadResultCallback) listener).onResult(failMessage);
            return;
        }
        UploadParamsBuilder  builder = new UploadParamsBuilder(context);
        // Stored before sending because onResponse reads it to pick share_url, url or avatar from
        // the reply.
        this.uploadType = uploadType;
        if(forumStatus != null)
        {
            if(uploadType == 0){
                uploadViaMelvodex(builder.buildFileRequest(null, params), source, tag);
            } else if(uploadType == 1){
                uploadViaMelvodex(builder.buildImageRequest(null, params), source, tag);
            } else if(uploadType == 2){
                uploadViaMelvodex(builder.buildAvatarRequest(params), source, tag);
            }
            else if(uploadType == 4){
                // Type 4 sends upload_attach to the forum's upload URL, with only the non-empty
                // ids added as form fields.
                String type = params.type;
                String messageId = params.messageId;
                String forumId = params.forumId;
                String groupId = params.groupId;
                String attachmentName = params.attachmentName;
                HashMap<String, String> postMap = new HashMap<String, String>();
                postMap.put("method_name", "upload_attach");
                if (!builder.isEmpty(forumId)) {
                    postMap.put("forum_id", forumId);
                }
                if (!builder.isEmpty(messageId)) {
                    postMap.put("message_id", messageId);
                }
                if (!builder.isEmpty(groupId)) {
                    postMap.put("group_id", groupId);
                }
                // The type field is sent only for the value "pm"; any other type is left out.
                if (("pm".equals(type))) {
                    postMap.put("type", type);
                }
                HashMap<String, String> map = new HashMap<String, String>();
                // The file part's field name depends on isPB, which decides between the two form
                // conventions.
                String inputFileFieldName = forumStatus.isPB() ? "fileupload" : "attachment[]";
                // Without an attachmentName the part gets a fixed prefix followed by the current
                // time in milliseconds, so repeated uploads get distinct names.
                String uploadFileName = attachmentName == null ? new StringBuilder("uploadfromtaptalk")
                        .append(System.currentTimeMillis()).toString()
                        : attachmentName;
                // multipart is true, so the reply goes through the XML branch, and extra is "",
                // which is passed through as the third onResult argument.
                UploadParams p = new UploadParams(forumStatus.getFullUploadUrl(),
                        builder.buildHeaders(forumStatus), postMap, inputFileFieldName, uploadFileName, true, "");
                this.uploadViaForum(p, forumStatus, source,tag);
            }
            else if(uploadType == 5 ){
                HashMap<String, String> map = new HashMap<String, String>();
                String method_name = "upload_avatar";
                // The two matching version suffixes switch the method to set_avatar; every other
                // version uses upload_avatar.
                if ((forumStatus.getVersion().endsWith("vb40_2.1.5"))|| (forumStatus.getVersion().endsWith("vb40_2.1.4")))
                {
                    method_name = "set_avatar";
                }
                map.put("method_name",method_name );

                HashMap<String, String> postMap = new HashMap<String, String>();

                String inputFileFieldName = forumStatus.isPB() ? "uploadfile":"upload";
                // For example, a call at millisecond 1700000000000 names the part
                // Image1700000000000.jpg.
                String uploadFileName = new StringBuilder("Image").append(System.currentTimeMillis()).append(".jpg").toString();
                // The form parameters are map, which holds only method_name.
                UploadParams p = new UploadParams(forumStatus.getFullUploadUrl(),
                        builder.buildHeaders(forumStatus), map, inputFileFieldName, uploadFileName, true, "");
                this.uploadViaForum(p, forumStatus, source,tag);
            }
            else
                throw  new UploadException();
        }
        else{
            // Without a forumStatus only the uploadViaMelvodex types 0 to 3 work, and type 3 sends
            // the same file request as type 0.
            if(uploadType == 0){
                uploadViaMelvodex(builder.buildFileRequest(null, params), source, tag);
            } else if(uploadType == 1){
                uploadViaMelvodex(builder.buildImageRequest(null, params), source, tag);
            } else if(uploadType == 2){
                uploadViaMelvodex(builder.buildAvatarRequest(params), source, tag);
            }
            else if(uploadType == 4){
                throw new UploadException();
            }
            else if(uploadType == 3){
                uploadViaMelvodex(builder.buildFileRequest(null, params), source, tag);
            }
            else if(uploadType == 5){
                throw  new UploadException();
            }
            else
                throw  new UploadException();

        }
    }

    /**
     * Sends caller-built UploadParams. params.multipart selects the forum route, with an XML
     * reply, or the uploadViaMelvodex route, with a JSON reply whose result field is named by
     * params.extra.
     */
    public void dispatchUpload(UploadParams params, final Object source, Integer tag)
            throws UploadException {
        if (listener == null) {
            throw new NullPointerException();
        }
        if(!isValidSource(source)){
            ((UploadResultCallback) listener).onResult(failMessage);
            return;
        }
        // A value of 6 makes onResponse resolve the result through the key chain in params.extra
        // instead of a fixed field name.
        uploadType = 6;
        if(forumStatus != null)
        {
            if(params.multipart){
                this.uploadViaForum(params, forumStatus, source,tag);
            }
            else{
                uploadViaMelvodex(params, source, tag);
            }
        }
        else{
            // The forum route needs a forumStatus for its URL client, so without one a multipart
            // request throws.
            if(params.multipart){
                throw  new UploadException();
            }
            else{
                uploadViaMelvodex(params, source, tag);
            }
        }
    }

    /**
     * Uses the pooled client for this forum and its form builder. The request setup otherwise
     * matches uploadViaMelvodex, and both end in executeUpload.
     */
    public final void uploadViaForum(UploadParams params, ForumStatus status, final Object source, Integer tag){
        // Reads status.melvodexForum, so status must be non-null here.
        ForumHttpClient okHttpUtils = HttpClientPool.Holder.INSTANCE.getClient(context, status.melvodexForum);
        MultipartRequestBuilder builder = ForumHttpClient.newFormBuilder();
        builder.url = params.url;
        builder.tag = tag;
        builder.headers = params.headers;
        builder.params = params.params;
        // Both routes use the same fixed multipart boundary string.
        builder.boundary = "*****mgd*****";
        executeUpload(params, source, okHttpUtils, builder);
    }

    /**
     * Uses the shared MelvodexHttpUtils instance for the context and a plain
     * MultipartRequestBuilder.
     */
    public final void uploadViaMelvodex(UploadParams params, final Object source, Integer tag){
        MelvodexHttpUtils okHttpUtils = MelvodexHttpUtils.getInstance(context);
        MultipartRequestBuilder builder = new MultipartRequestBuilder();
        builder.url = params.url;
        builder.tag = tag;
        builder.headers = params.headers;
        builder.params = params.params;
        builder.boundary = "*****mgd*****";
        executeUpload(params, source, okHttpUtils, builder);
    }

    /**
     * A File is valid if it exists, an InputStream if available() is non-zero, and a byte[] if it
     * is non-empty. Any other object, including null, is invalid, and an IOException from
     * available() also counts as invalid.
     */
    public final boolean isValidSource(Object source){
        boolean isValid = false;
        if(source instanceof File)
        {
            isValid = ((File)source).exists();
        }
        else if(source instanceof InputStream)
        {
            try {
                isValid = ((InputStream)source).available() != 0;
            } catch (IOException e) {
                return false;
            }
        }
        else if(source instanceof byte[]){
            isValid = ((byte[])source).length != 0;
        }
        return isValid;

    }

    /**
     * Adds the source as the single file part under params.fieldName and params.fileName. It then
     * sends the request, and the callback turns each outcome into exactly one onResult call, or
     * into progress events.
     */
    public final void executeUpload(final UploadParams params, Object source,
                               HttpUtils httpUtils, MultipartRequestBuilder builder) {
        // A source of any other type adds no file part. upload and dispatchUpload reject such
        // sources before reaching here.
        if(source instanceof File){
            builder.addFile(params.fieldName, params.fileName, (File) source);
        }
        else if(source instanceof  InputStream)
        {
            builder.addStream(params.fieldName, params.fileName, (InputStream) source);
        }
        else if(source instanceof byte[])
        {
            builder.addBytes(params.fieldName, params.fileName, (byte[]) source);
        }
        // The write, read and connect timeouts all use the same 180000 value.
        builder.build()
                .writeTimeOut(180000)
                .readTimeOut(180000)
                .connTimeOut(180000)
                .execute(httpUtils, new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response)
                            throws Exception {
                        // The whole body is read into a String, which onResponse receives as its
                        // Object argument.
                        return response.body().string();
                    }

                    @Override
                    public void inProgress(float progress) {
                        UploadResultCallback callback = (UploadResultCallback) listener;
                        // progress is only emitted when the task asks for it
                        if (callback.task.state.options.reportProgress) {
                            UploadTask.Progress progressEvent = callback.progressEvent;
                            // A task that asks for progress must already have its progressEvent
                            // set; otherwise the first progress update throws.
                            if (progressEvent == null) {
                                throw new NullPointerException();
                            }
                            callback.emitter.onNext(progressEvent);
                        }
                    }

                    // Any network or parse error is reported only as failMessage, without the
                    // exception details.
                    @Override
                    public void onError(Call call, Exception e) {
                        ((UploadResultCallback)listener).onResult(failMessage);
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    public void onResponse(Object response) {
                        // Forum replies are XML, and uploadViaMelvodex replies are JSON wrapped in
                        // ApiResponse.
                        if(params.multipart) {
                            try {
                                XmlPullReader xmlPullReader = new XmlPullReader();
                                xmlPullReader.setInput(new StringReader(response.toString()));

                                XmlResultParser parser = new XmlResultParser(xmlPullReader);
                                // The parsed XML value is wrapped in an EngineResponse marked
                                // successful so it can be read back as a map.
                                Object o = parser.parse();
                                EngineResponse engineResponse = new EngineResponse();
                                engineResponse.setResponse(o);
                                engineResponse.setSuccess(true);

                                try {
                                    // If the parsed value is not a HashMap, the cast throws, and
                                    // the catch below reports it by its actual value.
                                    HashMap<String, Object> returnValue = (HashMap<String, Object>)
                                            engineResponse.getResponse(true);
                                    ForumMapParser mapParser = new ForumMapParser(returnValue);
                                    // A missing or false result field reports result_text, or ""
                                    // if that field is also missing. A true result reports the
                                    // attachment and group ids together with params.extra.
                                    if (mapParser.getBoolean("result", false)) {
                                        String attachmentId = mapParser.getString("attachment_id", "");
                                        String group_id = mapParser.getString("group_id", "");
                                        ((UploadResultCallback)listener).onResult(attachmentId, group_id, params.extra);
                                    } else {
                                        ((UploadResultCallback)listener).onResult(
                                                mapParser.getString("result_text", ""));
                                    }
                                } catch (Exception e) {
                                    // A null parse result reports failMessage and a String result
                                    // reports that text. Any other type reports nothing.
                                    if (null == engineResponse.getResponse(true)) {
                                        ((UploadResultCallback)listener).onResult(failMessage);
                                    } else if (engineResponse.getResponse(true) instanceof String) {
                                        ((UploadResultCallback)listener).onResult(
                                                (String) engineResponse.getResponse(true));
                                    }
                                }
                            } catch (Exception e) {
                                ((UploadResultCallback)listener).onResult(failMessage);
                            }
                        }
                        else{
                            // The value stays "" when a type 6 key chain is empty, and an empty
                            // value is then reported as failMessage.
                            String result = "";
                            ApiResponse apiResponse = ApiResponse.parse(response);
                            // Success needs a parsed response with success set and non-null data;
                            // everything else goes to the error branch below.
                            if (apiResponse != null && apiResponse.success && apiResponse.data != null) {
                                JsonFieldReader mapParser = new JsonFieldReader(apiResponse.data);
                                // Types 0 and 3 read share_url, type 1 reads url and type 2 reads
                                // avatar, all from the top-level data object.
                                if(uploadType == 0){
                                    result = mapParser.getString("share_url", "");
                                }
                                else if(uploadType == 1){
                                    result = mapParser.getString("url", "");
                                }
                                else if(uploadType == 2){
                                    result = mapParser.getString("avatar", "");
                                }
                                else if(uploadType == 3){
                                    result = mapParser.getString("share_url", "");
                                } else if(uploadType == 6){
                                    // params.extra holds one or two keys. If it splits into [a],
                                    // the result is data.a; if it splits into [a, b], the result
                                    // is the b field inside the a object.
                                    ArrayList<String> resultKeyChain = StringUtils.splitToList(params.extra);
                                    if (!ForumUtils.isCollectionEmpty(resultKeyChain)) {
                                        if (resultKeyChain.size() == 1) {
                                            result = mapParser.getString(resultKeyChain.get(0));
                                        } else if (resultKeyChain.size() == 2) {
                                            JSONObject obj = mapParser.getJSONObject(resultKeyChain.get(0));
                                            mapParser = new JsonFieldReader(obj);
                                            result = mapParser.getString(resultKeyChain.get(1));
                                        } else {
                                            // A chain of three or more keys is not supported, so
                                            // the null result is reported as failMessage.
                                            result = null;
                                        }
                                    }
                                } else {
                                    result = null;
                                }
                                // Success calls the three-argument onResult with only the third
                                // argument set; failures use the one-argument form.
                                if (StringUtils.isEmpty(result)) {
                                    ((UploadResultCallback)listener).onResult(failMessage);
                                } else {
                                    ((UploadResultCallback)listener).onResult(null, null, result);
                                }
                            } else {
                                if(apiResponse != null) {
                                    // Only the remainder matters here. For example, codes 112 and
                                    // 20112 both give 112, so both show the censorship tip instead
                                    // of the server description.
                                    if (apiResponse.code % 10000 == 112) {
                                        ((UploadResultCallback)listener).onResult(context.getString(R.string.uploading_censorship_image_tip));
                                    } else {
                                        String errMsg = apiResponse.description;
                                        if (StringUtils.isEmpty(errMsg)) {
                                            errMsg = failMessage;
                                        }
                                        ((UploadResultCallback)listener).onResult(errMsg);
                                    }
                                } else {
                                    ((UploadResultCallback)listener).onResult(failMessage);
                                }
                            }
                        }
                    }
                });
    }
    /**
     * Thrown by upload and dispatchUpload when the type or the multipart flag has no route for the
     * current forumStatus.
     */
    public static class UploadException extends Exception{

    }
}

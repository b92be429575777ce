/*
 * Builds link preview attachments for the hyperlinks found in a set of posts. analyseLinks merges
 * the links of all posts, removes duplicates, splits them into batches of at most ten and sends
 * each batch to a link-analysis endpoint through analyseBatch. The callback fires once for each
 * batch with a map from URL to attachment. Links the service does not recognise, and whole batches
 * whose reply is unusable or whose request fails, get placeholder attachments from fallbackLinks.
 * Because of this, the map built for a batch holds an entry for each of its URLs.
 */
package app.follow;

import android.content.Context;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.postlib.model.TopicPreviewInfoBean;

import account.request.ApiClient;

import app.award.Attachment2;
import app.award.Postable;
import app.core.StringUtils;
import app.network.request.ApiResponse;
import app.util.ForumUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkPreviewLoader {

    public Context context;

    public LinkPreviewLoader(Context context) {
        // Keeps the application context instead of the one passed in, so a loader that lives a
        // long time does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Receives one map per analysed batch, keyed by URL string; with several batches it is called
     * several times.
     */
    public interface LinkPreviewCallback{
        void onLinksAnalysed(HashMap<String, Attachment2> linkPreviews);
    }

    /**
     * 分析hyperLinks
     * 1.合并来自多个post内的links
     * 2.合并多个post的links简单的处理
     */
    public void analyseLinks(List<? extends Postable> postable, final LinkPreviewCallback linkPreviewCallback){
        // An empty post list sends nothing and never calls the callback.
        if (ForumUtils.isCollectionEmpty(postable)){
            return;
        }
        // The set removes duplicates, so a link that appears in several posts is analysed only
        // once; its order is lost when copied to the list.
        Set<String> urlSet = new HashSet<>();
        for (Postable postData : postable){
            if (!ForumUtils.isCollectionEmpty(postData.getNeedParsingLinkList())){
                urlSet.addAll(postData.getNeedParsingLinkList());
            }
        }
        ArrayList<String> urls = new ArrayList<>(urlSet);

        if (!ForumUtils.isCollectionEmpty(urls)) {
            int startIndex = 0;
            // Batch size is ten: with 23 unique links the loop sends index ranges [0,10), [10,20)
            // and [20,23), and the callback fires three times.
            int subSize = 10;
            while (startIndex < urls.size()){
                // 每10条分一组
                if ((startIndex + subSize) > urls.size()){
                    // The last batch is cut at the end of the list so subList never runs past
                    // urls.size(); copying into a new ArrayList detaches the batch from the shared
                    // list, and analyseBatch later clones it.
                    analyseBatch(new ArrayList<>(urls.subList(startIndex, urls.size())), linkPreviewCallback);
                } else {
                    analyseBatch(new ArrayList<>(urls.subList(startIndex, startIndex + subSize)), linkPreviewCallback);
                }
                startIndex += subSize;
            }
        }
    }

    // 处理网页链接
    public final void analyseBatch(ArrayList<String> urls, final LinkPreviewCallback callback){
        OkTkAjaxAction action = new OkTkAjaxAction(context);
        HashMap<String, Object> params = new HashMap<>();
        // The whole batch is sent as a single form field holding the URLs as a JSON array string.
        params.put("urls", new JSONArray(urls).toString());
        String url = "https://apis.forum-service.example/api/analyse_url";// 使用固定的域名
        url = ForumUtils.buildUrl(this.context, url);
        // convertResponse builds the preview map from the reply, and onSuccess only forwards that
        // map to the caller's callback.
        ApiClient.AjaxCallback<HashMap<String, Attachment2>> ajaxCallback = new ApiClient.AjaxCallback<HashMap<String, Attachment2>>() {
            @Override
            public void onSuccess(HashMap<String, Attachment2> attachment2HashMap) {
                // A null callback is allowed; the result is then discarded.
                if (callback != null)
                    callback.onLinksAnalysed(attachment2HashMap);
            }

            @Override
            public HashMap<String, Attachment2> convertResponse(Object o) {
                ApiResponse apiResponse = ApiResponse.parse(o);
                HashMap<String, Attachment2> previewMap = null;
                // The map is built in one of three ways: a successful reply with items is parsed;
                // a successful reply with a missing or empty array, or a failed or unparseable
                // reply, maps the whole batch to placeholder attachments.
                if (apiResponse != null && apiResponse.success){
                    JSONArray jsonArray = apiResponse.dataArray;
                    if (jsonArray != null && jsonArray.length() != 0) {
                        previewMap = new HashMap<>();
                        // Starts as a copy of the batch, and each recognised URL is removed from
                        // it, so whatever remains gets a placeholder; cloning leaves urls itself
                        // intact for onError.
                        ArrayList<String> unrecognizedLinks = (ArrayList<String>) urls.clone();
                        for (int j = 0; j < jsonArray.length(); j ++){
                            JSONObject jsonObject = jsonArray.optJSONObject(j);
                            // Items with no type or origin URL are skipped, which leaves their URL
                            // in the unrecognised list.
                            if (jsonObject != null && !StringUtils.isEmpty(jsonObject.optString("type"))
                                    && !StringUtils.isEmpty(jsonObject.optString("origin_url"))){
                                Attachment2 attach = new Attachment2(jsonObject.optString("origin_url"), jsonObject.optString("type"));
                                attach.title = jsonObject.optString("title");
                                attach.description = jsonObject.optString("content");
                                attach.authorName = jsonObject.optString("author_name");
                                attach.authorAvatar = jsonObject.optString("author_avatar");
                                attach.authorUid = jsonObject.optString("author_uid");
                                attach.targetUrl = jsonObject.optString("target_url");
                                attach.domain = jsonObject.optString("domain");

                                // Preview details are optional; width and height default to 0 when
                                // absent.
                                JSONObject previewInfo = jsonObject.optJSONObject("preview");
                                if (null != previewInfo) {
                                    TopicPreviewInfoBean previewInfoBean = new TopicPreviewInfoBean();
                                    previewInfoBean.setOriginUrl(previewInfo.optString("orig_url"));
                                    previewInfoBean.setType(previewInfo.optString("type"));
                                    previewInfoBean.setVideoType(previewInfo.optString("video_type"));
                                    previewInfoBean.setVideoUrl(previewInfo.optString("video_url"));
                                    previewInfoBean.setOriginImgWidth(previewInfo.optInt("width", 0));
                                    previewInfoBean.setOriginImgHeight(previewInfo.optInt("height", 0));
                                    attach.previewInfo = previewInfoBean;
                                }

                                // The key is the origin URL returned by the service; if it differs
                                // from the requested string, remove finds nothing and the
                                // requested URL also gets a placeholder entry.
                                previewMap.put(attach.url, attach);
                                unrecognizedLinks.remove(attach.url);
                            }
                        }
                        if (!ForumUtils.isCollectionEmpty(unrecognizedLinks)){
                            previewMap.putAll(fallbackLinks(LinkPreviewLoader.this, unrecognizedLinks));
                        }
                    } else { // 都是无法识别的
                        previewMap = fallbackLinks(LinkPreviewLoader.this, urls);
                    }
                } else { // api use error
                    previewMap = fallbackLinks(LinkPreviewLoader.this, urls);
                }
                return  previewMap;
            }

            @Override
            public void onError(Call call, Exception e) {
                // When the request fails, the whole batch is reported with placeholder
                // attachments, so the caller still gets a map for this batch.
                if (callback != null){
                    callback.onLinksAnalysed(fallbackLinks(LinkPreviewLoader.this, urls));
                }
            }
        };
        // postObject takes a map of strings, so each parameter is converted with toString, and an
        // entry whose conversion throws is left out.
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()){
            try {
                stringStringHashMap.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception e){

            }
        }
        action.postObject(url, stringStringHashMap, ajaxCallback);
    }

    /**
     * 对于不支持的类型，转化为一个fallback的类型
     */
    public static HashMap<String, Attachment2> fallbackLinks(LinkPreviewLoader loader, final ArrayList<String> unrecognizedLinks) {
        // Maps each given URL to an attachment of one fixed placeholder type, keyed by that URL;
        // an empty list gives an empty map.
        HashMap<String, Attachment2> previewMap = new HashMap<>();
        for (String originUrl : unrecognizedLinks){
            Attachment2 attachment2 = new Attachment2(originUrl, "tk-self-analyse");
            previewMap.put(originUrl, attachment2);
        }
        return previewMap;
    }
}

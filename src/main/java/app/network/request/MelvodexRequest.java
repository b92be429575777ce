/*
 * Forum request that builds its endpoint URL from the forum's plugin URL and sends an XML call
 * through the forum's pooled client. doSend picks the callback: get_forum on a forum that is not
 * PBS uses ResponseCallback, and every other call uses ForumResponseCallback with the response
 * converter. The call then runs queued or blocking, depending on callMethod.
 */
package app.network.request;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.util2.AnalyticsHelper;

import java.net.URI;

public class MelvodexRequest extends LoginParams {

    public MelvodexRequest(Context context,
                              ForumStatus forumStatus,
                              String actionName,
                              LoginListener listener,
                              Converter responseParser,
                              String tkResponseUrl,
                              Object data) {
        super(context, forumStatus, actionName, listener, responseParser, tkResponseUrl, data);
    }

    @Override
    public void doSend(MelvodexEngine.CallMethod callMethod, boolean syncLogin) {
        // Stored before sending because ForumResponseCallback passes owner.callMethod to the login
        // handler.
        this.callMethod = callMethod;
        if ("get_forum".equals(actionName) && forumStatus != null && !forumStatus.isPBS()) {
            Object[] args = (Object[]) requestData;
            callback = new ResponseCallback(this, actionName, args, forumStatus, syncLogin);
            ForumHttpClient client = HttpClientPool.Holder.INSTANCE.getClient(context, forumStatus.melvodexForum);
            XmlRequestBuilder builder = ForumHttpClient.newRequestBuilder();
            builder.url = endpoint;
            builder.headers = buildHeaders();
            builder.method = actionName;
            builder.args = args;
            requestCall = builder.build();
            setTimeouts(maxRetries, retryDelay);
            // ASNC queues the call and returns at once; any other value blocks until the callback
            // has run.
            if (MelvodexEngine.CallMethod.ASNC == this.callMethod) {
                requestCall.execute(client, callback);
            } else {
                requestCall.syncExecute(client, callback);
            }
        } else {
            Object[] args = (Object[]) requestData;
            callback = new ForumResponseCallback(this, actionName, args, forumStatus, responseParser, syncLogin);
            ForumHttpClient client = HttpClientPool.Holder.INSTANCE.getClient(context, forumStatus.melvodexForum);
            XmlRequestBuilder builder = ForumHttpClient.newRequestBuilder();
            builder.url = endpoint;
            builder.headers = buildHeaders();
            builder.method = actionName;
            builder.args = args;
            requestCall = builder.build();
            setTimeouts(maxRetries, retryDelay);
            if (MelvodexEngine.CallMethod.ASNC == this.callMethod) {
                requestCall.execute(client, callback);
            } else {
                requestCall.syncExecute(client, callback);
            }
        }
    }

    @Override
    public String buildEndpoint() {
        String url = new String();
        // The path is the plugin URL, the folder and "/mobiquo", followed by "." and the
        // extension, or by nothing when the extension is "none"; a plugin URL that already ends in
        // '/' gets no extra slash, and a null plugin URL gives an empty string.
        URI uri = URI.create((forumStatus.getPluginUrl() != null ? (forumStatus.melvodexForum.getExt().equals("none") ? forumStatus.getPluginUrl() + "/" + forumStatus.melvodexForum.getFolder() + "/mobiquo" : (forumStatus.getPluginUrl().endsWith("/") ? forumStatus.getPluginUrl() + forumStatus.melvodexForum.getFolder() + "/mobiquo." + forumStatus.melvodexForum.getExt() : (forumStatus.getPluginUrl() + "/" + forumStatus.melvodexForum.getFolder() + "/mobiquo." + forumStatus.melvodexForum.getExt()))) : url).trim());
        if(!uri.isAbsolute()) {
            uri = URI.create(AnalyticsHelper.newBuilderStr("http://").append(uri.toString()).toString());
        }
        // The URL is rebuilt from scheme, host, explicit port and path only, so any query or
        // fragment is dropped; only the https-with-port form is lowercased, and spaces become %20.
        String endpointUrl = (uri.getPort() > 0 ?
                (uri.toString().startsWith("https") ? AnalyticsHelper.newBuilderStr("https://").append(uri.getHost()).append(":").append(uri.getPort()).append(uri.getPath()).toString().toLowerCase() : AnalyticsHelper.newBuilderStr("http://").append(uri.getHost()).append(":").append(uri.getPort()).append(uri.getPath()).toString()) : (uri.toString().startsWith("https") ? AnalyticsHelper.newBuilderStr("https://").append(uri.getHost()).append(uri.getPath()).toString() : AnalyticsHelper.newBuilderStr("http://").append(uri.getHost()).append(uri.getPath()).toString())).replaceAll(" ", "%20");
        // For example, ext "php" and action get_config append "?method=get_config" to the path.
        if("php".equals(forumStatus.melvodexForum.getExt())) {
            endpointUrl = AnalyticsHelper.newBuilderStrStr(endpointUrl, "?method=").append(actionName).toString();
        }
        return endpointUrl;
    }

}

/*
 * Turns caller parameters into the form MelvodexRequestRunner expects and hands each call to one
 * shared executor, either asynchronously or synchronously. A list becomes an Object[]. A
 * LinkedHashMap becomes a positional Object[] in insertion order when the forum lacks JSON support
 * or the method is in noPagingMethods, with page and perPage replaced by start and end indexes.
 * Otherwise a map is kept and its byte[] values become strings. Timeouts set on this object are
 * copied to the executor before calls, and retryCurrentCallToAccessMode reuses the executor's
 * stored method name, parameters and plugin type.
 */
package com.melvodex.base.network.engine;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;

import app.network.request.Converter;
import app.network.request.LoginListener;
import app.network.request.MelvodexRequestRunner;
import app.core.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MelvodexEngine {

    public ForumStatus forumStatus;
    public Context context;
    public MelvodexRequestRunner executor;
    public LoginListener engineConfig;
    public int connectTimeout;
    public int readTimeout;
    /**
     * Copied from the executor right after each asynchronous execute call; synchronous calls leave
     * it unchanged.
     */
    public String lastResult = "";


    /**
     * For these methods, page and perPage entries are passed through as plain values, and their
     * map parameters are always flattened to an array even when the forum supports JSON.
     */
    public static final ArrayList<String> noPagingMethods = new ArrayList<String>() {
        {
            add("get_member_list");
            add("get_thread_by_unread");
            add("get_thread_by_post");
        }
    };

    /**
     * creates default instance
     */
    public MelvodexEngine(LoginListener engineConfig, ForumStatus forumStatus, Context context, Converter taskExecutor) {
        this.engineConfig = engineConfig;
        this.forumStatus = forumStatus;
        this.context = context.getApplicationContext();
        // The executor also gets the application context, and every call on this engine goes
        // through it.
        this.executor = new MelvodexRequestRunner(this.engineConfig, forumStatus,
                context.getApplicationContext(), taskExecutor);
    }

    /**
     * Same as callAsync.
     */
    public void call(String method, List paramList) {
        callAsync(method, paramList);
    }

    /**
     * Sends the executor's last call again, asynchronously, e.g. after the moderator cookies were
     * saved.
     */
    public void retryCurrentCallToAccessMode() {
        // Sends with a null plugin URL, not the one the last call may have used.
        executor.execute(executor.methodName, executor.methodParams, null, CallMethod.ASNC, executor.pluginType);
    }

    /**
     * Defaults to the XML plugin with no plugin URL.
     */
    public void callAsync(String method, List paramList) {
        callAsyncWithPlugin(method, paramList, null, PluginType.XML);
    }

    /**
     * Make an synchronous xmlrpc call to default site
     *
     * @param method       xmlrpc method
     * @param params       method parameter
     */
    public void callSync(String method, List params) {
        callSyncWithPlugin(method, params, null, PluginType.XML);
    }

    /**
     * params may be an ArrayList, a LinkedHashMap or any other value; any other value is passed to
     * the executor unchanged.
     */
    public void callAsyncWithPlugin(String method, Object params, String pluginUrl, PluginType pluginType) {
        if (params instanceof ArrayList)
            params = ((ArrayList) params).toArray();
        else if (params instanceof LinkedHashMap && (!forumStatus.isJsonSupport(context) || noPagingMethods.contains(method))) {
            Iterator i = ((LinkedHashMap)params).entrySet().iterator();
            ArrayList tmp = new ArrayList();
            int perPage = 10;
            int page = 1;
            // Reading these ahead makes the index math hold whatever the key order. With only
            // perPage=20 present, page stays 1 and the end index is 19; with only page=2 present,
            // perPage stays 10 and the start index is 10. A non-Integer value throws
            // ClassCastException.
            if (((LinkedHashMap) params).containsKey("perPage") && !noPagingMethods.contains(method))
                perPage = (Integer) ((LinkedHashMap) params).get("perPage");
            if (((LinkedHashMap) params).containsKey("page") && !noPagingMethods.contains(method))
                page = (Integer) ((LinkedHashMap) params).get("page");
            while (i.hasNext()) {
                Map.Entry entry = (Map.Entry) i.next();
                // Page and size become start and end indexes. With page=3 and perPage=20 (in either
                // order), the values are 40 and 59, since both are read before the loop.
                if ("page".equals(entry.getKey()) && !noPagingMethods.contains(method)) {
                    page = (Integer) entry.getValue();
                    tmp.add((page - 1) * perPage);
                } else if ("perPage".equals(entry.getKey()) && !noPagingMethods.contains(method)) {
                    perPage = (Integer) entry.getValue();
                    tmp.add(page * perPage - 1);
                } else {
                    tmp.add(entry.getValue());
                }
            }
            params = tmp.toArray();
            pluginType = PluginType.XML;
        }  else if (forumStatus.isJsonSupport(context ) && params instanceof LinkedHashMap) {
            Iterator iterator = ((LinkedHashMap)params).entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (entry.getValue() instanceof byte[]) {
                    entry.setValue(StringUtils.bytesToString((byte[]) entry.getValue(),""));
                }
            }
        }

        // Copied on every call, so a zero here also resets the executor's timeouts.
        executor.connectTimeout = this.connectTimeout;
        executor.readTimeout = this.readTimeout;
        executor.execute(method, params, pluginUrl, CallMethod.ASNC, pluginType);
        lastResult = executor.lastResult;
    }

    /**
     * Make an synchronous xml-rpc call to default site
     *
     * @param method       xml-rpc method
     * @param params       method parameter
     */
    public void callSyncWithPlugin(String method, Object params, String pluginUrl, PluginType pluginType) {
        // Uses the same parameter conversion as callAsyncWithPlugin, then passes SNC to the
        // executor.
        if (params instanceof ArrayList)
            params = ((ArrayList) params).toArray();
        else if (params instanceof LinkedHashMap && (!forumStatus.isJsonSupport(context) || noPagingMethods.contains(method))) {
            Iterator i = ((LinkedHashMap)params).entrySet().iterator();
            ArrayList tmp = new ArrayList();
            int perPage = 10;
            int page = 1;
            if (((LinkedHashMap) params).containsKey("perPage") && !noPagingMethods.contains(method))
                perPage = (Integer) ((LinkedHashMap) params).get("perPage");
            if (((LinkedHashMap) params).containsKey("page") && !noPagingMethods.contains(method))
                page = (Integer) ((LinkedHashMap) params).get("page");
            while (i.hasNext()) {
                Map.Entry entry = (Map.Entry) i.next();
                if ("page".equals(entry.getKey()) && !noPagingMethods.contains(method)) {
                    page = (Integer) entry.getValue();
                    tmp.add((page - 1) * perPage);
                } else if ("perPage".equals(entry.getKey()) && !noPagingMethods.contains(method)) {
                    perPage = (Integer) entry.getValue();
                    tmp.add(page * perPage - 1);
                } else {
                    tmp.add(entry.getValue());
                }
            }
            params = tmp.toArray();
            pluginType = PluginType.XML;
        } else if (forumStatus.isJsonSupport(context) && params instanceof LinkedHashMap) {
            Iterator iterator = ((LinkedHashMap)params).entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (entry.getValue() instanceof byte[]) {
                    entry.setValue(StringUtils.bytesToString((byte[]) entry.getValue(), ""));
                }
            }
        }
        // Unlike the async path, the timeouts are copied only when both are nonzero; otherwise the
        // executor keeps its earlier values.
        if (this.connectTimeout != 0 && this.readTimeout != 0) {
            executor.connectTimeout = this.connectTimeout;
            executor.readTimeout = this.readTimeout;
        }
        executor.execute(method, params, pluginUrl, CallMethod.SNC, pluginType);
    }

    /**
     * Format chosen per call; flattening a map to an array forces XML.
     */
    public enum PluginType {
        JSON, XML
    }

    /**
     * callSyncWithPlugin passes SNC to the executor, while callAsyncWithPlugin and
     * retryCurrentCallToAccessMode pass ASNC.
     */
    public enum CallMethod {
        SNC, ASNC
    }
}

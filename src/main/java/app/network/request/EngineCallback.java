/*
 * Shared response handling for forum calls, run on the network thread before the subclass's
 * parseBody. parseNetworkResponse reads the login headers into the synchronized loggedIn flag and
 * copies session cookies into the ForumStatus cookie map. It then flags HTML answers to get_config
 * and get_forum and records the status code and headers. Finally it either stores the HTML body as
 * a failed result or hands the response to parseBody, and returns the same engineResponse each
 * time.
 */
package app.network.request;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.zhy.http.okhttp.callback.Callback;

import app.core.ErrorLogger;
import app.core.StringUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

/**
 * 请求包裹式抽象
 */
public abstract class EngineCallback extends Callback {

    /**
     * Filled in place by parseNetworkResponse and parseBody, and returned as the parsed result.
     */
    public EngineResponse engineResponse;

    public ForumStatus forumStatus;
    public boolean htmlResponse = false;
    public Converter parser;
    public String methodName;
    public boolean loggedIn;

    public EngineCallback(String method, ForumStatus status, Converter converter) {
        engineResponse = new EngineResponse();
        methodName = method;
        forumStatus = status;
        parser = converter;
    }

    /**
     * Called only when the answer was not flagged as HTML; the body is still unread and open at
     * that point.
     */
    public abstract void parseBody(Response response);

    public boolean isLoggedIn() {
        synchronized (this) {
            return loggedIn;
        }
    }

    @Override
    public void onError(Call call, Exception e) {
        ErrorLogger.info(e);
    }

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        //尝试获取登录结果
        Headers headers = response.headers();
        boolean isLogin = false;
        // Three header spellings are checked in turn, and the last one present wins;
        // Boolean.valueOf gives true only for "true" in any case, so any other value means logged
        // out.
        if(!StringUtils.isEmpty(headers.get("Mobiquo_is_login"))){
            isLogin = Boolean.valueOf(headers.get("Mobiquo_is_login"));
        }
        if (!StringUtils.isEmpty(headers.get("mobiquologin"))) {
            isLogin = Boolean.valueOf(headers.get("mobiquologin"));
        }
        if (!StringUtils.isEmpty(headers.get("Mobiquo-is-login"))) {
            isLogin = Boolean.valueOf(headers.get("Mobiquo-is-login"));
        }
        setLoggedIn(isLogin);
        // Cookie初始化
        int size = headers.size();
        for (int i = 0; i < size; i++) {
            if ("Set-Cookie".equalsIgnoreCase(headers.name(i))) {
                String sessionCookies = headers.value(i);
                if (sessionCookies != null) {
                    // 获取cookie，把cookie存储到forumstatus中方便查阅
                    String cookiePairs[] = { sessionCookies.split(";")[0] };
                    for (String cookiePair : cookiePairs) {
                        String nameAndValue[] = cookiePair.split("=", 2);
                        if (forumStatus != null) {
                            HashMap<String, String> cookies = forumStatus.getCookies();
                            if (nameAndValue.length == 2) {
                                cookies.put(nameAndValue[0].trim(), nameAndValue[1].trim());
                            }
                        }
                    }
                }
            }
        }
        try {
            if("get_config".equals(methodName) || "get_forum".equals(methodName)) {
                String contentType = headers.get("Content-Type");
                if(!StringUtils.isEmpty(contentType)) {
                    String contentTypes[] = contentType.split(";");
                    for (int i = 0; i < contentTypes.length; i++) {
                        // For example, "text/html; charset=utf-8" matches on its first segment.
                        if (contentTypes[i].toLowerCase().contains("html")) {
                            htmlResponse = true;
                            engineResponse.setResultReason(4098);
                            break;
                        }
                    }
                }
            }
        } catch (Exception ignore) {}
        //通用填充
        engineResponse.setResponseHttpStatusCode(response.code());
        engineResponse.setHeaders(headers);
        // 响应体解析处理(额外自定义逻辑)
        if(htmlResponse) {
            // The body is read as a string and closed here because parseBody is skipped for HTML;
            // both branches below set the same result reason already set above.
            String server = headers.get("Server");
            String content = response.body().string();
            response.body().close();
            if (content != null && content.toLowerCase().contains("cloudflare")) {
                engineResponse.setResultReason(4098);
            } else if(!StringUtils.isEmpty(server) && server.contains("cloudflare")) {
                engineResponse.setResultReason(4098);
            }
            engineResponse.setSuccess(false);
            engineResponse.setResponse(content);
        } else {
            parseBody(response);
        }
        return engineResponse;
    }

    /**
     * 设置登录状态
     */
    public void setLoggedIn(boolean loggedIn) {
        synchronized (this) {
            this.loggedIn = loggedIn;
        }
    }

}

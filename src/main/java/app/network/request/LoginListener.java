/*
 * Contract for request listeners: a logged-in flag that the request reads and writes, plus the
 * result callback.
 */
package app.network.request;

import com.melvodex.base.network.engine.EngineResponse;

public interface LoginListener<K> {

    /**
     * 获取登录状态
     */
    boolean isLoggedIn();
    /**
     * 设置登录状态
     */
    void setLoggedIn(boolean loggedIn);
    /**
     * 请求结果回调
     */
    void onResult(EngineResponse<K> response);
}

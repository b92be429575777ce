package app.webview;

/** The guard's remote settings part (RemoteConfigManager). */
public interface ConfigProvider {
}

/*
 * A plain holder; a new instance has zoomRate 0 and both flags false.
 */
package app.webview;

/**
 * The guard's remote settings. The defaults keep it inactive until a refresh turns it on.
 */
public class RemoteSettings {
    /** Share of guard instances that become active, 0 to 1. */
    public double zoomRate = 0.0;
    public boolean debugEnabled = false;
    public boolean telemetryEnabled = false;
}

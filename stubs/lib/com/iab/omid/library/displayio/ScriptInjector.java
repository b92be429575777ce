// Stand-in for the IAB Open Measurement SDK bundled in the ad SDK (no artifact is served):
// puts the measurement script into an ad's HTML.
package com.iab.omid.library.displayio;

public final class ScriptInjector {
    private ScriptInjector() {
    }

    /** Inserts the script after the opening head or html tag, or in front of the markup. */
    public static String injectScriptContentIntoHtml(String scriptContent, String html) {
        if (scriptContent == null || scriptContent.isEmpty()) return html;
        String tag = "<script type=\"text/javascript\">" + scriptContent + "</script>";
        String lower = html.toLowerCase();
        for (String open : new String[]{"<head", "<html"}) {
            int at = lower.indexOf(open);
            if (at >= 0) {
                int end = html.indexOf('>', at);
                if (end >= 0) return html.substring(0, end + 1) + tag + html.substring(end + 1);
            }
        }
        return tag + html;
    }
}

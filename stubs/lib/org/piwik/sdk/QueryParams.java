// Stand-in for Piwik's QueryParams (org.piwik.sdk, not on the registry): the tracking API's
// parameter names; toString() gives the name sent in the query string.
package org.piwik.sdk;

public enum QueryParams {
    ACTION_NAME("action_name"),
    URL_PATH("url"),
    USER_ID("uid"),
    USER_AGENT("ua"),
    EVENT_CATEGORY("e_c"),
    EVENT_ACTION("e_a"),
    EVENT_NAME("e_n"),
    EVENT_VALUE("e_v"),
    VISIT_SCOPE_CUSTOM_VARIABLES("_cvar");

    private final String value;

    QueryParams(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}

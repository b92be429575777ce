/*
 * Re-exports string resource ids from R under the same names, for the code that formats network
 * errors, progress text and relative times. Each value is an id to resolve with getString, not the
 * text itself.
 */
package app;

import com.boiseriders.R;

/**
 * String resource ids shared by the network, progress and time-format code.
 */
public class StringResources {
    public static final int connecting_to_server = R.string.connecting_to_server;
    public static final int engine_response_exception_msg = R.string.engine_response_exception_msg;
    public static final int loading = R.string.loading;
    public static final int network_error_param = R.string.network_error_param;
    /**
     * Singular and plural forms (day and days, hour and hours, minue and minues) are separate ids,
     * and the caller picks which one applies.
     */
    public static final int time_style_day = R.string.time_style_day;
    public static final int time_style_days = R.string.time_style_days;
    public static final int time_style_hour = R.string.time_style_hour;
    public static final int time_style_hours = R.string.time_style_hours;
    public static final int time_style_justnow = R.string.time_style_justnow;
    public static final int time_style_minue = R.string.time_style_minue;
    public static final int time_style_minues = R.string.time_style_minues;
    public static final int tk_api_error_param = R.string.tk_api_error_param;
    public static final int two_factor_cancel = R.string.two_factor_cancel;
}

/*
 * Converts between Date objects, epoch seconds and date text, and renders them for display by
 * comparing a date with the present: a date on the same day shows only a clock time in the
 * device's 12- or 24-hour style, and older dates show fuller dates. parseDate and parseTimestamp
 * read server values, formatTimeAgo gives relative text and formatTimestamp absolute text, and
 * isSmartTimeEnabled, read through several aliases, decides which of the two a caller uses.
 * splitDate and formatDate share one small set of patterns such as nnnn-nn-nn, with year-month-day
 * as the fallback. The static currentDate and the two static formatters are the only shared state.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.StringResources;
import app.network.xml.XmlResultParser;
import app.preferences.KinStatsHelper;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    /**
     * Captured once when the class is loaded; formatTimeOrDate measures "today" and "this year"
     * against it rather than against a fresh Date.
     */
    public static Date currentDate = new Date();
    /**
     * The pattern comes from XmlResultParser; toUnixTime is the only method here that uses this
     * formatter and fallbackFormat.
     */
    public static SimpleDateFormat isoFormat = new SimpleDateFormat(
            XmlResultParser.ISO_DATE_FORMAT);
    public static SimpleDateFormat fallbackFormat = new SimpleDateFormat(
            XmlResultParser.FALLBACK_DATE_FORMAT);
    /**
     * Returns epoch milliseconds, not seconds; empty text and any parse exception both give 0, so
     * callers cannot tell a failed parse from the epoch itself.
     */
    public static long parseTime(String time, DateFormat dateFormat) {
        if (!StringUtils.isEmpty(time)) {
            try {
                return dateFormat.parse(time).getTime();
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * Three tiers by how close the date is to now in the default time zone: the same calendar day
     * gives a time only, the same year gives a month abbreviation and day, and anything else uses
     * the device's locale date format.
     */
    public static String formatDateShort(Date date, Context context) {
        Date now = new Date();
        if (date.getYear() == now.getYear() && date.getMonth() == now.getMonth() && date.getDate() == now.getDate()) {
            // KinStatsHelper decides the clock style, so one instant reads 14:05 under HH:mm and
            // 2:05PM under h:mmaa.
            SimpleDateFormat ft = KinStatsHelper.is24HourFormat(context)
                    ? new SimpleDateFormat("HH:mm") : new SimpleDateFormat("h:mmaa");
            ft.setTimeZone(TimeZone.getDefault());
            return ft.format(date);
        } else if (date.getYear() == now.getYear()) {
            SimpleDateFormat ft = new SimpleDateFormat("MMM dd");
            ft.setTimeZone(TimeZone.getDefault());
            return ft.format(date);
        } else {
            final java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
            return dateFormat.format(date);
        }

    }


    /**
     * Counts the calendar days from start to end, ignoring the time of day.
     *
     * @param start first date
     * @param end second date
     * @return number of days between the two dates
     * @throws ParseException
     */
    public static int daysBetween(Date start, Date end ) throws ParseException {

        // Formatting to yyyy-MM-dd and parsing back yields local midnight of each date, so the
        // times of day drop out before the subtraction.
        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = sdf.format(start);
        String endDate =  sdf.format(end);

        Date now = sdf.parse(nowDate);
        Date endTime = sdf.parse(endDate);

        // Rounding to the nearest day below also absorbs a daylight-saving day of 23 or 25 hours:
        // 23 hours is 0.958 of a day and rounds to 1.
        Calendar calendar =Calendar.getInstance();
        calendar.setTime(now);
        long time1 =  calendar.getTimeInMillis();
        calendar.setTime(endTime);
        long time2 =  calendar.getTimeInMillis();

        // Division by 86,400,000 ms rounded to the nearest whole day, for example midnights three
        // days apart give 3; the result is negative when end is before start.
        long between_days=Math.round((time2 - time1)/(1000d*3600*24));
        // The long becomes an int through its decimal text; a value outside the int range makes
        // Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * Returns null for a null date. The same day as currentDate gives a time only, another day in
     * the same year gives month/day followed by the time, and other years use the locale date
     * format.
     */
    public static String formatTimeOrDate(Date date, Context context) {
        String result;
        if(date == null) return null;
        java.text.DateFormat dateFormat;
        if (date.getYear() == currentDate.getYear() && date.getMonth() == currentDate.getMonth() && date.getDate() == currentDate.getDate()) {
            dateFormat = KinStatsHelper.is24HourFormat(context)
                    ? new SimpleDateFormat("HH:mm") : new SimpleDateFormat("h:mmaa");
            result = dateFormat.format(date);
        } else if (date.getYear() == currentDate.getYear()) {
            dateFormat = new SimpleDateFormat("MM/dd");
            java.text.DateFormat shortFormat = KinStatsHelper.is24HourFormat(context)
                    ? new SimpleDateFormat("HH:mm") : new SimpleDateFormat("h:mmaa");
            result = dateFormat.format(date) + " " + shortFormat.format(date);
        } else {
            dateFormat = android.text.format.DateFormat.getDateFormat(context);
            result = dateFormat.format(date);
        }
        return result;
    }

    /**
     * l is epoch seconds. The age in seconds picks the text: up to 60 is "just now", under an hour
     * counts whole minutes, under a day whole hours, under four days whole days, and anything
     * older gets a "MMM dd, yyyy" date. A future time has a negative age and so also reads "just
     * now".
     */
    public static String formatTimeAgo(Context context,long l){
        ForumUtils.getDateFormat(context);
        Locale locale = Locale.getDefault();
        Calendar cale = Calendar.getInstance();
        cale.setTimeZone(TimeZone.getTimeZone("gmt"));
        // Now in epoch seconds; the GMT zone set above does not change getTimeInMillis, which does
        // not depend on the time zone.
        long second = Integer.parseInt(Long.toString(cale.getTimeInMillis() / 1000));
        long delta = (second - l);
        if(delta<=60){
            return context.getString(StringResources.time_style_justnow);
        }else if(delta < 60*60){
            // Integer division truncates: 150 seconds gives 2 minutes, and a count of exactly 1
            // selects the singular resource.
            long dd = delta/60;
            return String.format(context.getString(dd == 1 ? StringResources.time_style_minue : StringResources.time_style_minues),dd);
        }else if(delta < 86400){
            // Truncation again, so 7,199 seconds still reads as 1 hour.
            long dd = delta/3600;
            return String.format(context.getString(dd == 1 ? StringResources.time_style_hour : StringResources.time_style_hours),dd);
        }else if(delta < 86400*4){
            // Days stop at 3: 345,599 seconds is 3 days, and one second more falls to the date
            // branch.
            long dd = delta/86400;
            return String.format(context.getString(dd == 1 ? StringResources.time_style_day : StringResources.time_style_days),dd);
        }else{
            Date date = new Date(l * 1000);
            int currentY = cale.get(Calendar.YEAR);
            int targetY = date.getYear()+1900;
            android.text.format.DateFormat.getDateFormat(context);
            ForumUtils.getDateFormat(context);
            return currentY - targetY >= 1 ? AnalyticsHelper.formatDate("MMM dd, yyyy",date) : AnalyticsHelper.formatDate("MMM dd, yyyy",date);
        }
    }
    /**
     * Absolute text for a time given in epoch seconds, using the forum date pattern from
     * ForumUtils. A date from an earlier year is formatted directly with that pattern; a date that
     * renders to the same text as now under that pattern shows only the clock time; anything else
     * is formatted with the pattern through AnalyticsHelper.
     */
    public static String formatTimestamp(Context context, long l){
        Calendar cale = Calendar.getInstance();
        cale.setTimeZone(TimeZone.getTimeZone("gmt"));
        long second = Long.parseLong(Long.toString(cale.getTimeInMillis() / 1000));
        Date date = new Date(l * 1000);
        int currentY = cale.get(Calendar.YEAR);
        int targetY = date.getYear()+1900;
        android.text.format.DateFormat.getDateFormat(context);
        String pattern = ForumUtils.getDateFormat(context);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        // A date in a later year gives a negative difference and skips this branch.
        if(currentY - targetY >= 1){
            return simpleDateFormat.format(date);
        }
        Date day = new Date();
        // The same-day test depends on the pattern's fields: a pattern without the day of month
        // would match any date in the same month.
        if (simpleDateFormat.format(day).equals(simpleDateFormat.format(date))) {
            if (KinStatsHelper.is24HourFormat(context)) {
                return AnalyticsHelper.formatDate("HH:mm",date);
            }else{
                return AnalyticsHelper.formatDate("h:mmaa",date);
            }
        }
        return AnalyticsHelper.formatDate(pattern,date);
    }

    /**
     * The text is epoch seconds. Null, empty or the literal "null" give an empty string, while
     * other non-numeric text makes Long.valueOf throw NumberFormatException. Dates from earlier
     * years include the year, and others omit it.
     */
    public static String formatUnixString(String timeStr) {
        if (timeStr == null || timeStr.isEmpty() || timeStr.equals("null")) {
            return "";
        }
        Calendar cale = Calendar.getInstance();
        cale.setTimeZone(TimeZone.getTimeZone("gmt"));
        long l = Long.valueOf(timeStr);
        Date date = new Date(l * 1000);
        int currentY = cale.get(Calendar.YEAR);
        int targetY = date.getYear() + 1900;
        if (currentY - targetY >= 1) {
            return AnalyticsHelper.formatDate("MMM dd, yyyy", date);
        }
        return AnalyticsHelper.formatDate("MMM dd", date);
    }

    /**
     * Splits a date string into three parts ordered year, month, day, or returns null when the
     * text is empty or does not split into exactly three parts. Patterns compare
     * case-insensitively; an empty or unrecognised pattern splits on "-".
     */
    public static String[] splitDate(String format,String pubdate){
        if(StringUtils.isEmpty(pubdate))
            return null;
        String[] array;
        if(!StringUtils.isEmpty(format)){
            // A separator that does not match the pattern leaves a single piece, for example
            // slash-separated text under nnnn-nn-nn, and the method then returns null.
            if(format.equalsIgnoreCase("nnnn-nn-nn")){
                array = pubdate.split("-");
            }else if(format.equalsIgnoreCase("nnnn/nn/nn")){
                array = pubdate.split("/");
            }else if(format.equalsIgnoreCase("nn-nn-nnnn")){
                array = pubdate.split("-");
                // Month-first input arrives as [m, d, y] and is rotated to [y, m, d]; the rotation
                // is skipped when there are not three parts, and the check at the end then returns
                // null.
                if(array.length ==3){
                    String temp = array[2];
                    array[2] = array[1];
                    array[1] = array[0];
                    array[0] = temp;
                }
            }else if(format.equalsIgnoreCase("nn/nn/nnnn")){
                array = pubdate.split("/");
                if(array.length ==3){
                    String temp = array[2];
                    array[2] = array[1];
                    array[1] = array[0];
                    array[0] = temp;
                }
            }else{
                array = pubdate.split("-");
            }
        }else{
            array = pubdate.split("-");
        }
        if(array!=null && array.length ==3){
            return array;
        }
        return null;
    }
    /**
     * Builds text from numeric parts in the named pattern: year first for the nnnn patterns and
     * month first for the nn patterns, with year-month-day and "-" when the pattern is empty or
     * unknown.
     */
    public static String formatDate(String dateFormat,int year,int month,int day){
        String yearStr = String.valueOf(year);
        String monthStr = String.valueOf(month);
        String dayStr = String.valueOf(day);
        // Single digits get a leading zero, so month 5 and day 3 become 05 and 03, and nn/nn/nnnn
        // gives 05/03/ followed by the year; the year is not padded.
        if(monthStr.length() == 1){
            monthStr = AnalyticsHelper.concatStrStr("0",monthStr);
        }
        if(dayStr.length() == 1){
            dayStr = AnalyticsHelper.concatStrStr("0",dayStr);
        }
        if(!StringUtils.isEmpty(dateFormat)){
            if(dateFormat.equalsIgnoreCase("nnnn-nn-nn")){
                return AnalyticsHelper.concatFiveStrings(yearStr,"-",monthStr,"-",dayStr);
            }else if(dateFormat.equalsIgnoreCase("nnnn/nn/nn")){
                return AnalyticsHelper.concatFiveStrings(yearStr,"/",monthStr,"/",dayStr);
            }else if(dateFormat.equalsIgnoreCase("nn-nn-nnnn")){
                return AnalyticsHelper.concatFiveStrings(monthStr,"-",dayStr,"-",yearStr);
            }else if(dateFormat.equalsIgnoreCase("nn/nn/nnnn")){
                return AnalyticsHelper.concatFiveStrings(monthStr,"/",dayStr,"/",yearStr);
            }else{
                return AnalyticsHelper.concatFiveStrings(yearStr,"-",monthStr,"-",dayStr);
            }
        }else{
            return AnalyticsHelper.concatFiveStrings(yearStr,"-",monthStr,"-",dayStr);
        }
    }
    /**
     * Gives the date's epoch seconds cast to int; a null date yields the current time in seconds
     * instead.
     */
    public static int toUnixTime(Date date) {
        if (date != null) {
            try {
                isoFormat.format(date);
                return (int) (date.getTime() / 1000);
            } catch (Exception e) {
                try {
                    fallbackFormat.format(date);
                    return (int) (date.getTime() / 1000);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return (int) (new Date().getTime() / 1000);
    }
    /**
     * Accepts a Date, returned as is, or a String tried against three patterns in order in the
     * default locale; any other type, or null, gives null. Each failed attempt is logged before
     * the next is tried. DateFormat.parse accepts trailing text, so a string with fractional
     * seconds already satisfies the first pattern, and its milliseconds are ignored.
     */
    public static Date parseDate(Object date) {
        try {
            if (date instanceof Date) {
                return (Date) date;
            } else if (date instanceof String) {
                try {
                    return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(date.toString());
                } catch (ParseException e) {
                    ErrorLogger.verbose(e);
                }
                try {
                    return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault()).parse(date.toString());
                } catch (ParseException e) {
                    ErrorLogger.verbose(e);
                }
                try {
                    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(date.toString());
                } catch (Exception e) {
                    ErrorLogger.error(e);
                }
            }
        } catch (Exception e) {
            ErrorLogger.verbose(e);
            return null;
        }
        return null;
    }
    /**
     * With no stored setting, one is derived from "prefernece.timechoice": an absent choice or "0"
     * turns smart time on, and any other value turns it off. The result is written back, so later
     * calls read the stored key directly.
     */
    public static boolean isSmartTimeEnabled(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if(preferences.contains("settings_showsmarttime")){
            return preferences.getBoolean("settings_showsmarttime",false);
        }else{
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("settings_showsmarttime", PreferenceManager.getDefaultSharedPreferences(context).getString("prefernece.timechoice", "0").equalsIgnoreCase("0"));
            editor.apply();
            // apply updates the in-memory preferences at once, so this reads the value just
            // written rather than the default.
            return preferences.getBoolean("settings_showsmarttime",true);
        }
    }

    /** Whole days from start to end (see daysBetween). */
    public static int getDuration(Date start, Date end) throws ParseException {
        return daysBetween(start, end);
    }

    /** A forum time (epoch seconds as text, or a date string) as epoch seconds; 0 if unreadable. */
    public static int parseTimestamp(String time) {
        // Digits are read as epoch seconds; other text is parsed by parseDate and converted to
        // seconds. A long beyond the int range is truncated by the cast.
        if (StringUtils.isEmpty(time)) {
            return 0;
        }
        try {
            return (int) Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            Date date = parseDate(time);
            return date == null ? 0 : (int) (date.getTime() / 1000);
        }
    }

    /**
     * Gives the same result as parseTimestamp.
     */
    public static int toTimestamp(String time) {
        return parseTimestamp(time);
    }

    // The "smart time" setting decides between relative ("5 min ago") and full times.

    public static boolean isRelativeTimeEnabled(Context context) {
        // isRelativeTimeEnabled, useRelativeTime and isCompactTime all return the stored
        // smart-time flag unchanged.
        return isSmartTimeEnabled(context);
    }

    public static boolean useRelativeTime(Context context) {
        return isSmartTimeEnabled(context);
    }

    public static boolean isCompactTime(Context context) {
        return isSmartTimeEnabled(context);
    }

    /**
     * Inverts the smart-time flag: true when smart time is off.
     */
    public static boolean isShowFullTime(Context context) {
        return !isSmartTimeEnabled(context);
    }

    /**
     * Takes epoch seconds and returns the relative text from formatTimeAgo.
     */
    public static String formatRelativeTime(Context context, long seconds) {
        return formatTimeAgo(context, seconds);
    }

    /**
     * Takes epoch seconds and returns the absolute text from formatTimestamp.
     */
    public static String formatAbsoluteTime(Context context, long seconds) {
        return formatTimestamp(context, seconds);
    }
}

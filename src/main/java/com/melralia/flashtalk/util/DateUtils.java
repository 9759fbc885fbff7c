/*
 * Formats and parses chat timestamps, mostly in the Asia/Seoul zone, and builds localized date,
 * time and AM/PM labels from string resources. Public methods lean on a few private helpers:
 * formatTime and getAmPm supply the clock part, and getDateFullString supplies the date part. The
 * system language from Utils decides whether the AM/PM label goes before the clock (ko, za and zh)
 * or after it. Several SimpleDateFormat instances are static and shared, and the helpers set their
 * time zone right before formatting. The parsing helpers return 0 for empty or bad input instead
 * of throwing.
 */
package com.melralia.flashtalk.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.melralia.flashtalk.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateUtils {
    private static final String logTag = DateUtils.class.getSimpleName();

    /**
     * Durations in milliseconds; for example _10Minute is 1000*60*10 = 600000, the boundary
     * between 'a moment ago' and 'minutes ago' in getCurrentTimeStdToString.
     */
    public final static long _1Minute = 1*1000*60;
    public final static long _10Minute = 1000*60*10;
    public final static long _1Hour = 1000*60*60;
    public final static long _1Day = 1000*60*60*24;

    /**
     * Zone used for most formatting and parsing here; methods that call Calendar.getInstance()
     * with no zone (isSameDay, isToday, isIndcludeTime, getBeforMonth) work in the device default
     * zone instead.
     */
    private static final TimeZone KOR_ZONE = TimeZone.getTimeZone("Asia/Seoul");

    /**
     * Shared formatters reused across calls; each instance keeps whatever zone was set on it last,
     * so the methods that use them set the zone before each format or parse.
     */
    private static SimpleDateFormat dotDateFormat = new SimpleDateFormat("yyyy.MM.dd");
    private static SimpleDateFormat usDateFormat = new SimpleDateFormat("MM.dd.yyyy");

    private static SimpleDateFormat usDateFormatNoYear = new SimpleDateFormat("MM.dd.yyyy");
    private static SimpleDateFormat korFullDateFormat = new SimpleDateFormat("yyyy년 MM월 dd일 EEEE");
    private static SimpleDateFormat korDateWithoutYearOfWeek = new SimpleDateFormat("MM월 dd일 EEE");
    private static SimpleDateFormat amPmTimeNonSpaceFormat = new SimpleDateFormat("hh:mm");
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm");
    private static SimpleDateFormat amPmTimeSpaceFormat = new SimpleDateFormat("a hh:mm");
    private static SimpleDateFormat amPmTimeAfterFormat = new SimpleDateFormat("hh:mm a");
    private static SimpleDateFormat twentyFourTimeFormat = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat twentyFourAmPmTimeFormat = new SimpleDateFormat("HH:mm a");

    private static SimpleDateFormat compactDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmm");

    /**
     * Parses 'yyyy-MM-dd HH:mm:ss.SSS' in the given zone into epoch millis; null, empty or
     * unparseable text returns 0, the same value as the epoch itself.
     */
    private static long parseDateMillis(String message, String zone) {
        if (TextUtils.isEmpty(message)) {
            return 0L;
        }

        // A new formatter on each call, so this parse leaves the shared static instances alone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        sdf.setTimeZone(TimeZone.getTimeZone(zone));

        try {
            return sdf.parse(message).getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Renders a 12-hour hh:mm clock in Korea time without the AM/PM marker, which callers add from
     * getAmPm; for example 18:05 becomes 06:05.
     */
    private static String formatTime(long millis) {
        timeFormat.setTimeZone(KOR_ZONE);

        return timeFormat.format(new Date(millis));
    }

    /**
     * Keeps only the y, M and d letters of a date pattern, in order, and reports whether the last
     * one is d. For example 'd MMM y' gives 'dMMMy' and false, while 'y. M. d.' gives 'yMd' and
     * true. getFullDatePattern uses the answer to put the weekday after or before the date.
     */
    private static boolean isDayAtEnd(String format) {
        if (format == null) {
            return false;
        }

        StringBuffer formatMap = new StringBuffer();
    
        int end = format.length();
    
        for (int i = 0; i < end; i++) {
          if ((format.charAt(i) == 'y') || (format.charAt(i) == 'M') || (format.charAt(i) == 'd')) {
            formatMap.append(format.charAt(i));
          }
        }

        Logger.d(logTag, "Date format: " + formatMap.toString());

        return formatMap.charAt(formatMap.length() - 1) == 'd';
    }

    /**
     * Parses a 12-digit yyyyMMddHHmm string in the given zone with the shared compact formatter,
     * whose zone is reset on every call; null, empty or unparseable text gives 0.
     */
    private static long parseCompactMillis(String message, String zone) {
        if (message == null || message.isEmpty()) {
            return 0L;
        }

        compactDateTimeFormat.setTimeZone(TimeZone.getTimeZone(zone));

        try {
            Date date = compactDateTimeFormat.parse(message);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Logger.d(logTag, "date: " + sdf.format(date));

            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Returns the localized AM or PM label for a moment in Korea time; a millis value of 0 leaves
     * the calendar at the current time, so 0 means now rather than the epoch.
     */
    public static String getAmPm(Context context, long millis) {
        Calendar calendar = GregorianCalendar.getInstance(KOR_ZONE);

        if (millis != 0) {
            calendar.setTimeInMillis(millis);
        }

        int amPmFlag = calendar.get(Calendar.AM_PM);

        return context.getString(amPmFlag == Calendar.AM ? R.string.time_am_txt : R.string.time_pm_txt);
    }

    /**
     * Turns a 24-hour 'HHmm' string into the AM/PM label plus a 12-hour clock. The first two
     * characters are the hour, and everything after them is copied unchanged as the minutes.
     * Example: '1830' gives hour 18, so PM and 18-12 = 6, producing the PM text plus ' 06:30';
     * '0005' gives AM 12:05 and '1200' gives PM 12:00. Null or fewer than four characters returns
     * null, and a non-numeric hour throws NumberFormatException.
     */
    public static String getAmPmTimeString(Context context, String strTime) {
        if (strTime == null || strTime.length() < 4) {
            return null;
        }

        String hourStr = strTime.substring(0, 2);
        String minuteStr = strTime.substring(2);

        int hour = Integer.parseInt(hourStr);
        boolean isPm = false;
        if (hour >= 12) {
            isPm = true;
        }

        if (hour > 12) {
            hour -= 12;
        }else if(hour == 0){
            hour = 12;
        }

        String ampmStr = isPm ? context.getString(R.string.time_pm_txt) : context.getString(R.string.time_am_txt);

        return ampmStr + " " + String.format("%02d", hour) + ":" + minuteStr;
    }

    /**
     * Returns the date num months before now as yyyyMMdd. The months are subtracted in the device
     * zone and the result is printed in Korea time. Calendar clamps the day, so going back one
     * month from the 31st lands on the last day of the shorter month.
     */
    public static String getBeforMonth(int num){
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, - num);

        SimpleDateFormat sfd = new SimpleDateFormat("yyyyMMdd");
        sfd.setTimeZone(KOR_ZONE);

        Logger.d(logTag, "month str: " + sfd.format(c.getTime()));
        return sfd.format(c.getTime());
    }

    /**
     * Builds a relative label for a past moment: both times are cut to the whole minute, and the
     * gap picks the wording. A gap of 5 minutes (300000 ms) gives 'a moment ago'. A gap of 30
     * minutes is over _10Minute and within _1Hour, so minutes_ago_txt gets 30. Three hours earlier
     * on the same calendar day gives AM/PM plus the clock. Anything older falls back to date and
     * time. A future moment has a negative gap and also gets 'a moment ago'.
     */
    public static String getCurrentTimeStdToString(Context context, long millis){
        Calendar currentCal = GregorianCalendar.getInstance(KOR_ZONE);
        Calendar compareCal = GregorianCalendar.getInstance(KOR_ZONE);
        compareCal.setTimeInMillis(millis);

        currentCal.set(Calendar.SECOND, 0);
        currentCal.set(Calendar.MILLISECOND, 0);

        compareCal.set(Calendar.SECOND, 0);
        compareCal.set(Calendar.MILLISECOND, 0);

        long currentTime = currentCal.getTimeInMillis();
        long compareTime = compareCal.getTimeInMillis();

        long elapsedTime = currentTime - compareTime;
        // Whole minutes elapsed; the division is done on long values, so any fraction is dropped
        // before the result is stored as a double.
        double dElapsed = elapsedTime / (1000 * 60);

        String timeStr;

        if(elapsedTime <= DateUtils._10Minute) {
            timeStr = context.getString(R.string.a_moment_ago_txt);

        } else if(elapsedTime > DateUtils._10Minute && elapsedTime <= DateUtils._1Hour) {
            timeStr = context.getString(R.string.minutes_ago_txt, (int)dElapsed);

        } else if(isSameDay(currentTime, compareTime)) {
            String tmpTimeStr = formatTime(millis);
            String ampmStr = getAmPm(context, millis);

            String lang = Utils.getSystemLanguage(context);
            // For ko, za and zh the AM/PM label comes first with no space before the clock; other
            // languages put it after the clock, also with no space.
            if (lang.equalsIgnoreCase("ko") || (lang.equalsIgnoreCase("za")) || (lang.equalsIgnoreCase("zh"))) {
                timeStr = ampmStr + tmpTimeStr;

            } else {
                timeStr = tmpTimeStr + ampmStr;
            }

        } else {
            timeStr = getDateTimeFullString(context, millis);
        }


        return timeStr;
    }

    /**
     * Same labels for a 'yyyy-MM-dd HH:mm:ss.SSS' Korea-time string; an empty or unparseable
     * string becomes 0, so the gap is measured from the epoch and the full date-time form is
     * returned.
     */
    public static String getCurrentTimeStdToString(Context context, String timeMillis){
        return getCurrentTimeStdToString(context, getTimeMillisecond(timeMillis));
    }

    /**
     * Appends the localized weekday name, taken in Korea time, to the date from getDateFullString,
     * with a space between them; any exception yields an empty string.
     */
    public static String getDateDayOfWeekString(Context context, long millis){

        try {
            String str = getDateFullString(context, millis);
            Calendar calendar = GregorianCalendar.getInstance(KOR_ZONE);
            calendar.setTimeInMillis(millis);

            String dayStr = getDayOfWeek(context, calendar.get(Calendar.DAY_OF_WEEK));

            String lang = Utils.getSystemLanguage(context);
            if(lang.equalsIgnoreCase("ko") || (lang.equalsIgnoreCase("za")) || (lang.equalsIgnoreCase("zh"))) {
                str += " " + dayStr;
            }else{
                str += " " + dayStr;
            }

            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    
    /**
     * Formats only the date part in Korea time: yyyy.MM.dd for ko, za and zh, and MM.dd.yyyy
     * otherwise.
     */
    public static String getDateFullString(Context context, long millis) {

        String lang = Utils.getSystemLanguage(context);
        String dateStr;

        if(lang.equalsIgnoreCase("ko") || (lang.equalsIgnoreCase("za")) || (lang.equalsIgnoreCase("zh"))) {
            dotDateFormat.setTimeZone(KOR_ZONE);

            dateStr = dotDateFormat.format(new Date(millis));

        } else {
            usDateFormat.setTimeZone(KOR_ZONE);

            dateStr = usDateFormat.format(new Date(millis));
        }

        return dateStr;
    }

    /**
     * Joins the date from getDateFullString with the AM/PM label and the 12-hour clock, label
     * first for ko, za and zh and last otherwise, with no space between label and clock; any
     * exception gives an empty string.
     */
    public static String getDateTimeFullString(Context context, long millis){
        try {
            String str = getDateFullString(context, millis);
            String timeStr = formatTime(millis);
            String ampmStr = getAmPm(context, millis);

            String lang = Utils.getSystemLanguage(context);
            if(lang.equalsIgnoreCase("ko") || (lang.equalsIgnoreCase("za")) || (lang.equalsIgnoreCase("zh"))) {
                str += " " + ampmStr + timeStr;

            }else{
                str += " " + timeStr + ampmStr;
            }

            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Formats millis as 14 digits, yyyyMMddHHmmss, in the named zone; returns null only if
     * formatting throws.
     */
    public static String getDateTimeStr(Context context, String timeZone, long millis){

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            sdf.setTimeZone(TimeZone.getTimeZone(timeZone));

            return sdf.format(new Date(millis));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    
    public static String getDateTimeStrKorea(Context context, long millis){
        return getDateTimeStr(context, KOR_ZONE.getID(), millis);
    }

    public static String getDateTimeStrKoreaSSS(Context context, long millis){
        return getDateTimeStrSSS(context, KOR_ZONE.getID(), millis);
    }

    /**
     * Like getDateTimeStr with milliseconds added: 17 digits, yyyyMMddHHmmssSSS, in the named
     * zone.
     */
    public static String getDateTimeStrSSS(Context context, String timeZone, long millis){

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            sdf.setTimeZone(TimeZone.getTimeZone(timeZone));

            return sdf.format(new Date(millis));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Maps a Calendar.DAY_OF_WEEK value (SUNDAY = 1 through SATURDAY = 7) to its localized name;
     * any other value gives an empty string.
     */
    public static String getDayOfWeek(Context context, int dayOfWeek){
        switch(dayOfWeek){
            case Calendar.SUNDAY:{
                return context.getString(R.string.sunday);
            }
            case Calendar.MONDAY:{
                return context.getString(R.string.monday);
            }
            case Calendar.TUESDAY:{
                return context.getString(R.string.tuesday);
            }
            case Calendar.WEDNESDAY:{
                return context.getString(R.string.wednesday);
            }
            case Calendar.THURSDAY:{
                return context.getString(R.string.thursday);
            }
            case Calendar.FRIDAY:{
                return context.getString(R.string.friday);
            }
            case Calendar.SATURDAY:{
                return context.getString(R.string.saturday);
            }
        }

        return "";
    }

    /**
     * Builds a SimpleDateFormat pattern that includes a weekday. Korean gets a fixed yyyy.MM.dd
     * plus EEEE or EEE. Other languages take the device's long date pattern, shorten full month
     * names to abbreviations, and then put the weekday after the date if the pattern ends in the
     * day, or before it otherwise. Example: 'MMMM d, y' becomes 'MMM d, y'; its y/M/d order ends
     * in y, so the result is 'EEE, MMM d, y', or 'EEEE, MMM d, y' when fullDay is true.
     */
    public static String getFullDatePattern(Context mContext, boolean fullDay) {
        if (Utils.isKorean(mContext)) {
            return fullDay ? "yyyy.MM.dd EEEE" : "yyyy.MM.dd EEE";
        }
        
        // Use the chosen language pattern
        String localeLongDate = ((SimpleDateFormat) DateFormat.getLongDateFormat(mContext)).toPattern();
        // Replace the full month format
        localeLongDate = localeLongDate.replace("MMMM", "MMM");
        
        localeLongDate = isDayAtEnd(localeLongDate) ? (fullDay ? localeLongDate + ", EEEE" : localeLongDate + ", EEE")
            : fullDay ? "EEEE, " + localeLongDate : "EEE, " + localeLongDate;
        return localeLongDate;
    }

    /**
     * Formats millis as 'yyyy-MM-dd HH:mm:ss.SSS' in Korea time, the same shape that
     * getTimeMillisecond parses; zero or negative input returns the string '0'.
     */
    public static String getServerDateFullString(long millis){
        if(millis <=0) {
            return "0";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        sdf.setTimeZone(KOR_ZONE);

        return sdf.format(new Date(millis));
    }

    /**
     * Same conversion as getAmPmTimeString, so '0930' becomes the AM label plus ' 09:30', but any
     * parse error is caught and returns null instead of throwing.
     */
    public static String getSmallTimeStr(Context context, String strTime) {

        if (TextUtils.isEmpty(strTime) || strTime.length() < 4) {
            return null;
        }

        try {
            String hourStr = strTime.substring(0, 2);
            String minuteStr = strTime.substring(2);

            int hour = Integer.parseInt(hourStr);

            String ampmStr = hour >= 12 ? context.getString(R.string.time_pm_txt)
                : context.getString(R.string.time_am_txt);

            if (hour == 0) {
                hour = 12;

            } else if (hour > 12) {
                hour -= 12;
            }

            String time = String.format("%s %s:%s", ampmStr, String.format("%02d", hour), minuteStr);
            return time;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * yyyy-MM-dd HH:mm:ss.SSS 형식의 한국 시간 문자열을 밀리초로 변환한다.
     */
    public static synchronized long getTimeMillisecond(String time){
        return parseDateMillis(time, KOR_ZONE.getID());
    }

    /**
     * yyyyMMddHHmm 형식의 한국 시간 문자열을 밀리초로 변환한다.
     */
    public static long getTimeMillisecondUntilMinute(String time) {
        return parseCompactMillis(time, KOR_ZONE.getID());
    }

    /**
     * Shows only the time when millis falls on today's date in the device zone, and only the date
     * from getDateFullString otherwise; here a space separates the AM/PM label from the clock.
     */
    public static String getTimeOrDateFullString(Context context, long millis){
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millis);

            String str = "";
            if(isToday(calendar)){
                String tmpTimeStr = formatTime(millis);
                String ampmStr = getAmPm(context, millis);

                String lang = Utils.getSystemLanguage(context);
                if(lang.equalsIgnoreCase("ko") || (lang.equalsIgnoreCase("za")) || (lang.equalsIgnoreCase("zh"))) {
                    str = ampmStr + " " + tmpTimeStr;

                }else{
                    str = tmpTimeStr + " " + ampmStr;
                }

            }else{
                str = getDateFullString(context, millis);
            }

            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Time only: the AM/PM label and the 12-hour Korea-time clock with a space between, ordered by
     * the same ko/za/zh rule.
     */
    public static String getTimeString(Context context, long millis) {
        try {
            String tmpTimeStr = formatTime(millis);
            String ampmStr = getAmPm(context, millis);
            String str;

            String lang = Utils.getSystemLanguage(context);
            if(lang.equalsIgnoreCase("ko") || (lang.equalsIgnoreCase("za")) || (lang.equalsIgnoreCase("zh"))) {
                str = ampmStr + " " + tmpTimeStr;

            }else{
                str = tmpTimeStr + " " + ampmStr;
            }

            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Checks whether the current time falls inside a daily window given as 'HHmm' start and end
     * strings, with both bounds included. If the start is later than the end, the window crosses
     * midnight and the end moves to tomorrow. Example: for '2200' to '0600', 23:00 is inside
     * because it lies between 22:00 and midnight, and 05:00 is inside because now plus one day is
     * before tomorrow's 06:00. Null or fewer than four characters returns false.
     */
    public static boolean isIndcludeTime(String sTime, String eTime){
        Logger.d(logTag, "isIndcludeTime()");

        if(sTime == null || sTime.length() < 4 || eTime == null || eTime.length() < 4){
            return false;
        }

        int sHour = Integer.parseInt(sTime.substring(0,2));
        int sMinute = Integer.parseInt(sTime.substring(2));

        int eHour = Integer.parseInt(eTime.substring(0,2));
        int eMinute = Integer.parseInt(eTime.substring(2));

        boolean addDay = false;
        
        Calendar calendar = Calendar.getInstance();

        long current = calendar.getTimeInMillis();

        calendar.set(Calendar.HOUR_OF_DAY, sHour);
        calendar.set(Calendar.MINUTE, sMinute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long sTimeMillis = calendar.getTimeInMillis();

        // Equal start and end do not count as crossing midnight, so '0900' to '0900' matches only
        // the exact instant 09:00:00.000.
        if(sHour > eHour || (sHour == eHour && sMinute > eMinute)){
            addDay = true;
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        calendar.set(Calendar.HOUR_OF_DAY, eHour);
        calendar.set(Calendar.MINUTE, eMinute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long eTimeMillis = calendar.getTimeInMillis();

        if(addDay){
            calendar = Calendar.getInstance();
            // Setting HOUR_OF_DAY to 24 on the lenient calendar rolls over to 00:00 of the next
            // day, which ends today's part of the window.
            calendar.set(Calendar.HOUR_OF_DAY, 24);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            long mid = calendar.getTimeInMillis();

            Logger.d(logTag, "Midnight ---> \t" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(mid)));

            // Now moved one day ahead with seconds dropped, so the early-morning part can be
            // compared against tomorrow's end time.
            calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 1);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            long addedCurrentMillis = calendar.getTimeInMillis();

            Logger.d(logTag, "Added Current ---> \t" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(addedCurrentMillis)));

            if((current >= sTimeMillis) && (current <= mid) ||
                    (addedCurrentMillis <= eTimeMillis)){
                return true;
            }

            return false;

        } else {

            if((current >= sTimeMillis) && (current <= eTimeMillis)){
                return true;
            }

            return false;
        }
    }

    /**
     * 같은 날짜인지 아닌지 판단한다.
     */
    public static boolean isSameDay(long t1, long t2) {
        // Compares year, month and day of month in the device default zone, not Korea time; two
        // moments an hour apart on either side of local midnight count as different days.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(t1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(t2);

        return ((cal1.get(Calendar.YEAR) == cal2
            .get(Calendar.YEAR)) &&
            (cal1.get(Calendar.MONTH) == cal2
                .get(Calendar.MONTH)) &&
            (cal1.get(Calendar.DAY_OF_MONTH) == cal2
                .get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * True when the calendar's date matches the current date in the default zone; the time of day
     * is ignored.
     */
    public static boolean isToday(Calendar calendar) {

        int cYear = calendar.get(Calendar.YEAR);
        int cMonth = calendar.get(Calendar.MONTH);
        int cDayOfMonth = calendar.get(Calendar.DATE);

        Calendar today = Calendar.getInstance();
        int tYear = today.get(Calendar.YEAR);
        int tMonth = today.get(Calendar.MONTH);
        int tDayOfMonth = today.get(Calendar.DATE);

        return (cYear == tYear) &&
            (cMonth == tMonth) &&
            (cDayOfMonth == tDayOfMonth);
    }

}

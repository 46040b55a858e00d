/*
 * Turns byte counts, second counts and millisecond timestamps into display strings, parses
 * date-time text back to milliseconds, and does calendar arithmetic. It uses the default time zone
 * and locale, and builds a new formatter or Calendar on each call, so no state is shared between
 * calls.
 */
package com.zaldevan.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * format 数字
 */
public class FormatUtils {

    /**
     * 根据文件大小返回合适的单位
     *
     * @param size
     * @return 单位有B、KB、MB、GB
     */
    public static String formatFileSize(Long size) {
        String showSize = "";
        // Units truncate by integer division, e.g. 1536 gives "1KB" and 5000000 gives "4MB". A
        // negative size matches no branch and yields an empty string, and a null size throws
        // NullPointerException when unboxed.
        if (size >= 0 && size < 1024) {
            showSize = size + "B";
        } else if (size >= 1024 && size < (1024 * 1024)) {
            showSize = Long.toString(size / 1024) + "KB";
        } else if (size >= (1024 * 1024) && size < (1024 * 1024 * 1024)) {
            showSize = Long.toString(size / (1024 * 1024)) + "MB";
        } else if (size >= (1024 * 1024 * 1024)) {
            showSize = Long.toString(size / (1024 * 1024 * 1024)) + "GB";
        }
        return showSize;
    }

    /**
     * 将秒数转化为分钟、秒
     *
     * @param second
     * @return 返回格式示例: 1分1秒、1分、1秒
     */
    public static String formatTime(int second) {

        StringBuilder result = new StringBuilder();

        // 61 gives "1分1秒" and 60 gives "1分". Zero or a negative count gives an empty string,
        // because neither the quotient nor the remainder is positive.
        final int div = second / 60;

        if (div > 0) {
            result.append(div).append("分");
        }

        final int mod = second % 60;

        if (mod > 0) {
            result.append(mod).append("秒");
        }
        return result.toString();
    }

    public static long converToDateTime(String strDate) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long l = 0;
        try {
            // An unparseable string is caught and 0 is returned, so callers cannot tell a parse
            // failure from the epoch.
            l = df.parse(strDate).getTime();
        } catch (ParseException e) {
        }
        return l;
    }

    public static String formatDateTime(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date(time));
    }

    public static String formatDate(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date(time));
    }

    public static String formatTime(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        return formatter.format(new Date(time));
    }

    public static Date getDateAfter(Date d, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        // A day past the end of the month relies on Calendar's lenient rollover, e.g. Jan 30 plus
        // 5 becomes Jan 35 and then Feb 4. A negative day moves backward the same way.
        now.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) + day);
        return now.getTime();
    }

    /**
     * get the week in the month,
     *
     * @return 0 1 2 ...
     */
    public static int getWeekOfMonth() {
        int w = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);
        // WEEK_OF_MONTH counts from 1, so subtracting one gives an index that counts from 0.
        return w - 1;
    }

    //1..7,周一为1,周日为7

    public static int getDayOfWeek() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        // Calendar numbers Sunday 1 through Saturday 7. Sunday is remapped to 7 and the rest shift
        // down by one, so Monday's 2 becomes 1.
        if (day == Calendar.SUNDAY) {
            day = 7;
        } else {
            day = day - 1;
        }
        return day;
    }
}

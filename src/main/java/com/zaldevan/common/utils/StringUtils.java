/*
 * Static string helpers used across the app: null and empty checks, pulling the first run of
 * digits out of a price, appending key=value pairs to a URL, stripping or detecting characters
 * judged to be emoji, and building underlined or partly orange styled text from resources through
 * the BaseApplication singleton. filterEmoji and isContainEmoji both test one char at a time with
 * isNotEmojiCharacter, so changing that predicate changes both of them.
 */
package com.zaldevan.common.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import com.zaldevan.common.R;
import com.zaldevan.common.base.BaseApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    // 第一个参数为key，第二个参数为值。
    private static final String DOMAIN_PARAM_FORMAT = "&%1$s=%2$s";

    public static boolean isEmpty(String inString) {
        return (inString == null || inString.equals(""));
    }

    public static boolean isEqual(String str1, String str2) {
        // Null-safe equality: two nulls are equal and a single null is not. For example, (null,
        // "a") gives false, and ("a", null) gives false through equals.
        return (str1 == null && str2 == null) || (str1 != null && str1.equals(str2));
    }

    /**
     * 根据包含单位的字符串，返回不带单位的价格
     */
    public static String getPriceWithoutUnit(String priceWithUnit) {
        if (TextUtils.isEmpty(priceWithUnit)) {
            return "";
        } else {
            // Only the first run of digits 0-9 is kept. For example, "12.50元" yields "12" because
            // '.' ends the match, and input with no digits yields "".
            Pattern pattern = Pattern.compile("\\d+");
            Matcher matcher = pattern.matcher(priceWithUnit);
            return matcher.find() ? matcher.group() : "";
        }
    }

    /**
     * 保证字符串不为空
     */
    public static String ensureNotNull(String input) {
        if (null == input) {
            return "";
        }

        return input;
    }


    /**
     * 在域后追加参数，params 以 key - value 的形式传入
     */
    public static String appendDomainParam(String domain, HashMap<String, String> params) {
        // The pairs come from a HashMap, so their order is not insertion order. Keys and values go
        // in as they are, without URL-encoding, and a null value is written as "null". A null
        // params map throws NullPointerException.
        StringBuilder url = new StringBuilder(domain);
        for (Map.Entry entry : params.entrySet()) {
            url.append(String.format(DOMAIN_PARAM_FORMAT, entry.getKey(), entry.getValue()));
        }
        return url.toString();
    }

    /**
     * 判断是否为非 Emoji字符
     */
    public static boolean isNotEmojiCharacter(char codePoint) {
        // True for NUL, tab, LF, CR and the ranges 0x20–0xD7FF and 0xE000–0xFFFD, except fourteen
        // listed single code points. Anything else is false, including other control chars below
        // 0x20, 0xFFFE, 0xFFFF and the surrogate range 0xD800–0xDFFF. Because a char holds one
        // UTF-16 unit, each half of a supplementary character falls in the surrogate range and is
        // rejected.
        if ((codePoint != 0x263A)
                && (codePoint != 0xA94)
                && (codePoint != 0x270C)
                && (codePoint != 0x2615)
                && (codePoint != 0x2B50)
                && (codePoint != 0x2708)
                && (codePoint != 0x26A1)
                && (codePoint != 0x2601)
                && (codePoint != 0x2600)
                && (codePoint != 0x2614)
                && (codePoint != 0x2744)
                && (codePoint != 0x2B55)
                && (codePoint != 0x274C)
                && (codePoint != 0x26BD)
                && ((codePoint == 0x0)
                || (codePoint == 0x9)
                || (codePoint == 0xA)
                || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)))) {
            return true;
        }
        return false;

    }

    /**
     * 过滤Emoji 表情
     */
    public static String filterEmoji(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }

        int len = source.length();
        // Works per UTF-16 unit, so a surrogate pair is dropped as two separately rejected chars.
        // For example, "a" plus a pair plus "b" becomes "ab". Null or empty input returns "",
        // never null.
        StringBuilder buf = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isNotEmojiCharacter(codePoint)) { // 只保留非Emoji字符
                buf.append(codePoint);
            }
        }
        return buf.toString();
    }


    /**
     * 检测是否有emoji字符
     *
     * @return 一旦含有就返回true
     */
    public static boolean isContainEmoji(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }

        int len = source.length();
        // Returns at the first rejected char. Since the predicate is the same one filterEmoji
        // uses, for non-empty input this is false exactly when filterEmoji would return the string
        // unchanged.
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isNotEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }


    public static SpannableString getUnderlinedString(int resId) {
        // The text is resolved through the application singleton, so BaseApplication must be
        // initialised first. The underline covers the whole string.
        SpannableString spanString = new SpannableString(BaseApplication.getInstance().getString(resId));
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }



    /**
     * 构建橘黄色提醒字符串
     */
    public static CharSequence buildOrangeTipsString(String prefix, Object tips, String suffix) {
        CharSequence sequence = "";
        if (tips != null && prefix != null) {
            // Only the tips segment is coloured. For prefix "共", tips 3 and suffix "件", the text
            // is "共3件" and the span covers index 1 to 2. A null suffix is appended as "null",
            // while null tips or a null prefix return an empty string instead.
            SpannableString ss = new SpannableString(new StringBuilder(prefix).append(tips.toString()).append(suffix));
            sequence = ss;
            ss.setSpan(new ForegroundColorSpan(BaseApplication.getInstance().getResources().getColor(R.color.orange)),
                    prefix.length(), prefix.length() + tips.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sequence;
    }

    /**
     * 检查host是否合法 目前是非http或https开头均不合法
     */
    public static boolean checkHostValid(String host) {
        return !TextUtils.isEmpty(host) && (host.startsWith("http") || host.startsWith("https"));
    }

}

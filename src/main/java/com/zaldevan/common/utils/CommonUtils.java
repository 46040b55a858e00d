/*
 * Static helpers that callers use directly: checking an IMEI against a compressed asset list,
 * validating phone numbers, passwords, names and ID card numbers with fixed patterns, showing and
 * hiding the soft keyboard, and building colored and styled text from string resources. Others
 * close cursors and streams quietly, open the system install and uninstall screens, and read the
 * current process name. No helper keeps state between calls, and the only static field is the
 * debug flag read when the class loads.
 */
package com.zaldevan.common.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zaldevan.common.config.BaseConfig;
import com.zaldevan.common.config.CommonConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;

/**
 * 公共工具类
 */
public class CommonUtils {

    /**
     * Read once at class initialization, so later changes to the provider's debug setting are not
     * seen here.
     */
    public static final boolean sDebug = BaseConfig.getAbstractConfigProvider().isDebug();
    /*
    判断 IMEI 是否在 assets 中 cert.dat 的已认证测试用户列表里
     */
    public static boolean isAuthenticatedTestUser(String IMEI, Context context) {
        InputStream is = null;

        try {
            ArrayList<String> authenticatedIMEIs = new ArrayList<>(1000);
            is = context.getAssets().open("cert.dat");
            // The asset is zlib-compressed, so it is read through an inflater; each trimmed line
            // is one entry, and the IMEI must equal a whole entry exactly.
            BufferedReader in = new BufferedReader(new InputStreamReader(new InflaterInputStream(is)));

            String line;
            while ((line = in.readLine()) != null) {
                authenticatedIMEIs.add(line.trim());
            }
            return authenticatedIMEIs.contains(IMEI);
        } catch (Exception ignore) {
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (Exception ignore) {
            }
        }

        // Reached only when opening, inflating or reading failed, so a missing or unreadable asset
        // means the user is not authenticated.
        return false;
    }

    /**
     * 简单判断电话号码是否以1开头，并且是11位（部分类型的电话号码，比如400电话，会以4开头）
     */
    public static boolean isChinaMobileNumber(String phone_number) {
        // Only the length and the first character are checked: an 11-character string beginning
        // with '1' passes, while a null or 10-character one fails.
        return (phone_number != null && phone_number.length() == 11 && phone_number.charAt(0) == '1');
    }

    /**
     * 收起软键盘
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        // Without a focused view there is no window token to hide from, so nothing happens.
        if (activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context aContext, View view) {
        ((InputMethodManager)aContext.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
    }

    public static void hideSoftInput(Context aContext, View view) {
        InputMethodManager im = (InputMethodManager) aContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the given view's window token, so the caller chooses the window rather than relying
        // on current focus as hideSoftKeyboard does.
        im.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 设置字体的颜色
     *
     * @param resStrID   原始文字的资源Id
     * @param resColorID object 变成颜色的种类的资源Id
     * @param object     需要变颜色的文字的信息
     */
    public static SpannableStringBuilder getSpannableStringBuilder(Context context, int resStrID, int resColorID, String... object) {
        // Delegates with Typeface.NORMAL, so the matched parts only change color.
        return getSpannableStyleStringBuilder(context, resStrID, resColorID, Typeface.NORMAL, object);
    }

    /**
     * 设置字体的颜色和字形
     *
     * @param resStrID   原始文字的资源Id
     * @param resColorID object 变成颜色的种类的资源Id
     * @param style      Typeface类指定的字形
     * @param object     需要变颜色的文字的信息
     */
    public static SpannableStringBuilder getSpannableStyleStringBuilder(Context context, int resStrID, int resColorID, int style, String... object) {
        // Each argument fills a format placeholder of the string resource and is then found again
        // in the formatted text to be highlighted.
        String text = context.getString(resStrID, (Object[]) object);

        if (text == null) {
            return new SpannableStringBuilder("");
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);

            try {
                int len = object.length;
                int[] index = new int[len];
                // 有效性检查循环
                for (int i = 0; i < len; i++) {
                    index[i] = text.indexOf(object[i]);
                }

                for (int i = 0; i < len; i++) {
                    // indexOf finds only the first occurrence, so an argument that appears twice
                    // is highlighted once; e.g. text "Total 5 of 50" with argument "5" gets spans
                    // from 6 to 7.
                    index[i] = text.indexOf(object[i]);
                    // New span objects are created for each part because setting an already
                    // attached span again moves it instead of adding a second range.
                    ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(resColorID)), index[i], index[i] + object[i].length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// end inclusive
                    ssb.setSpan(new StyleSpan(style), index[i], index[i] + object[i].length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// end inclusive
                }
            } catch (Exception e) {
                // If an argument is absent, indexOf gives -1 and setSpan throws, so the result
                // falls back to the formatted text with no styling at all, even for parts already
                // styled.
                ssb = new SpannableStringBuilder(text);
            }

            return ssb;
        }
    }


    /**
     * 检查密码
     */
    public static boolean checkPassword(String pswd) {
        if (!TextUtils.isEmpty(pswd)) {
            // Accepts 6 to 12 ASCII letters or digits; the anchors make find act as a full match,
            // e.g. "abc123" passes while "abc12" and "abc_123" fail.
            Pattern p = Pattern.compile("^[0-9A-Za-z]{6,12}$");
            Matcher m = p.matcher(pswd);
            if (m.find())
                return true;
        }
        return false;
    }

    /**
     * 客户名字符检查（中英文均可，特殊字符 支持空格）
     */
    public static boolean checkPatientName(String patientName) {
        if (!TextUtils.isEmpty(patientName)) {
            // Allows 1 to 20 characters drawn from ASCII letters, the common CJK ideograph range,
            // digits and whitespace.
            Pattern pattern = Pattern.compile("^[a-zA-Z\\u4e00-\\u9fa5\\d\\s]{1,20}$");
            Matcher matcher = pattern.matcher(patientName);
            if (matcher.find()) {
                // A string made only of whitespace matches the pattern, so it is rejected here
                // after trimming.
                return !TextUtils.isEmpty(patientName.trim());
            }
        }
        return false;
    }

    /**
     * 新的身份证只能是18位数字或17位数字+'X'或者17位数+'x'
     * 老的身份证只能是15位数字
     *
     * @return Boolean 身份证验证的通过和失败
     */
    public static boolean IDCardValidate(String IDStr) {
        boolean tip = true;
        // The pattern is chosen purely by length; a null argument throws from length(), and any
        // length other than 15 or 18 fails.
        if (IDStr.length() == 15) {//15位的身份证只能是纯数字的
            // Fifteen digits: a nonzero first digit, seven digits, a month field from 00 to 12, a
            // day field from 00 to 31 and three more digits.
            Pattern p = Pattern.compile("^[1-9]\\d{7}((0\\d)|(1[0-2]))(([012]\\d)|3[0-1])\\d{3}$");
            Matcher idNumMatcher = p.matcher(IDStr);
            if (!idNumMatcher.matches()) {
                tip = false;
            }
        } else if (IDStr.length() == 18) {//18位新的身份证=17位纯数字+1位(纯数字或者是大小写字母的x);不全面，但够用
            // Eighteen characters: a nonzero digit and five digits, a four-digit year not starting
            // with 0, month and day fields as above, three digits, then a digit or x/X whose value
            // is not checked.
            Pattern p = Pattern.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([012]\\d)|3[0-1])\\d{3}[\\dxX]$");
            Matcher idNumMatcher = p.matcher(IDStr);
            if (!idNumMatcher.matches()) {
                tip = false;
            }
        } else {
            tip = false;
        }

        return tip;
    }

    public static Object getSystemService(Context context, String name) {
        // Always asks the application context, so the returned service is not bound to an activity
        // passed in.
        return context.getApplicationContext().getSystemService(name);
    }

    /**
     * 关闭游标
     */
    public static void closeCursor(Cursor cursor) {
        // Null cursors, already closed cursors and close errors are all ignored, so this can be
        // called unconditionally in finally blocks.
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    public static void closeReader(Reader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (Exception e) {
            }
        }
    }

    public static void closeInputStream(InputStream io) {
        if (io != null) {
            try {
                io.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 安装APK
     */
    public static void install(Context context, String filePath) {
        try {
            File file = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果 SDK 版本 >= 24，即：Build.VERSION.SDK_INT >= 24
                Uri apkUri = FileProvider.getUriForFile(context, CommonConfig.getAbstractConfigProvider().getFileProviderAuthority(), file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
            }

            // Starting an activity from a context that is not an activity throws unless a new task
            // is requested.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        } catch (Exception e) {
            // Failures, such as a FileProvider path not configured for this file, are only
            // printed; the caller gets no result.
            e.printStackTrace();
        }
    }

    /**
     * 卸载apk
     */
    public static void uninstall(Context c, String pkgName) {
        Uri packageURI = Uri.parse("package:" + pkgName);
        Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Unlike install, failures here are not caught, so an error from startActivity reaches the
        // caller.
        c.startActivity(intent);
    }

    /**
     * 应用是否安装
     */
    public static boolean isPkgInstalled(Context c, String pkgName) {
        boolean result = false;
        final PackageManager pm = c.getPackageManager();

        if (pm != null) {
            PackageInfo pkginfo = null;

            try {
                // The lookup succeeding is the sole signal that the package is installed; flags 0
                // requests only basic info.
                pkginfo = pm.getPackageInfo(pkgName, 0);
            } catch (final PackageManager.NameNotFoundException e) {
                pkginfo = null;
            }

            if (pkginfo != null) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 卸载软件
     */
    public static void removePkgs(Context context, String packageName) {
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);

        try {
            // No new-task flag is added, so from a context that is not an activity the start fails
            // and, like any other error here, is ignored.
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 获取进程的名称
     */
    public static String getCurrentProcessName() {
        FileInputStream fis = null;

        try {
            String processName = null;

            // cmdline holds the process arguments separated by NUL bytes, and the first of them is
            // the process name.
            fis = new FileInputStream("/proc/self/cmdline");
            byte[] buffer = new byte[256];
            int len = 0;
            int b;

            // Stops at the first NUL (read gives 0), at end of file (-1) or after 256 bytes; e.g.
            // "com.example.app:push" followed by NUL yields "com.example.app:push".
            while ((b = fis.read()) > 0 && len < buffer.length) {
                buffer[len++] = (byte) b;
            }

            if (len > 0) {
                processName = new String(buffer, 0, len, "UTF-8");
            }

            return processName;
        } catch (Exception e) {
            // Logged under ContentValues.TAG, after which null is returned.
            Log.e(ContentValues.TAG, "", e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

}

/*
 * Builds a lasting device identifier by trying identifier sources in a fixed fallback order,
 * rejecting any value that matches a pattern in an asset file, and caching the first accepted
 * value in SharedPref under KEY_DEVICE. Every source after the IMEI gets a one-letter prefix, so
 * the stored string shows where it came from, and a random UUID is the last resort. The class also
 * offers separate static helpers for app version info, the external storage path, connectivity
 * checks, the Wi-Fi MAC address and the current IPv4 address.
 */
package com.zaldevan.common.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.zaldevan.common.sharepref.SharedPref;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils {
    /**
     * Asset read line by line by invalidDeviceId, where each line is compiled as a regular
     * expression and an id that fully matches any of them is rejected.
     */
    private static final String INVALID_IMEI_FILENAME = "invalid-imei.idx"; // contains regular expressions
    /**
     * Shared by the read in getDeviceId and the write in createDeviceId.
     */
    public static final String KEY_DEVICE = "deviceId";

    /**
     * main api for get device id,which will store to SharedPref
     */
    public static synchronized String getDeviceId(Context context) {
        // The cached value wins, which keeps the id stable across calls even when it came from the
        // random UUID fallback.
        String deviceId = SharedPref.getString(KEY_DEVICE);
        if (TextUtils.isEmpty(deviceId)) {
            // createDeviceId stores its own result, but only when it is non-empty, so a failed
            // creation is retried on the next call; synchronized keeps two first calls in the
            // process from creating and storing different ids.
            deviceId = createDeviceId(context);
        }

        return deviceId;
    }

    private static String createDeviceId(Context context) {

        String deviceId = null;
        try {
            deviceId = getIMEI(context);
            if (CommonUtils.sDebug) {
                Log.d(ContentValues.TAG, "imei=" + deviceId);
            }
            // Fallback order after the IMEI is CPU serial (C), Build.SERIAL (S), Android ID (A),
            // IMSI (I), then UUID (U); for example, a rejected IMEI, no serial line in cpuinfo and
            // Build.SERIAL "abc123" give "Sabc123".
            if (invalidDeviceId(context, deviceId)) {
                deviceId = getCPUSerial();
                if (deviceId != null) {
                    // Lowercased before the check, so the asset patterns see the lowercase form.
                    deviceId = deviceId.toLowerCase();
                }
                if (invalidDeviceId(context, deviceId)) {
                    deviceId = getSerial();
                    if (invalidDeviceId(context, deviceId)) {
                        deviceId = getAndroidId(context);
                        if (invalidDeviceId(context, deviceId)) {
                            deviceId = getIMSI(context);
                            if (invalidDeviceId(context, deviceId)) {
                                // The UUID is not checked against the pattern list.
                                deviceId = "U" + getUUID();
                            } else {
                                deviceId = "I" + deviceId;
                            }
                        } else {
                            deviceId = "A" + deviceId;
                        }
                    } else {
                        deviceId = "S" + deviceId;
                    }
                } else {
                    deviceId = "C" + deviceId;
                }
            }
            if (!TextUtils.isEmpty(deviceId)) {
                SharedPref.setString(KEY_DEVICE, deviceId);
            }
            if (CommonUtils.sDebug) {
                Log.e(ContentValues.TAG, "create deviceId = " + deviceId);
            }
        } catch (Exception ex) {
            if (CommonUtils.sDebug) {
                Log.e(ContentValues.TAG, "onError Exception = " + ex);
            }
        }
        return deviceId;
    }

    /**
     * Reads at most 99 lines of /proc/cpuinfo through a cat process and returns the trimmed text
     * after the first colon on the first line containing "serial"; "Serial : 0000abcd" gives
     * "0000abcd". It returns null on end of file, with no such line, or on IOException.
     */
    private static String getCPUSerial() {
        String str = "", strCPU = null, cpuAddress = null;
        InputStreamReader ir = null;
        LineNumberReader input = null;
        Process pp = null;
        try {
            pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            for (int i = 1; i < 100; i++) {
                str = input.readLine();
                if (str != null) {
                    str = str.toLowerCase();
                    // 查找CPU序列号
                    int posA = str.indexOf("serial");
                    // 查找到序列号所在行
                    int posB = str.indexOf(":");
                    // 提取序列号
                    if (posA > -1 && posB > 0) {
                        strCPU = str.substring(posB + 1);
                        strCPU = strCPU.trim();
                        cpuAddress = strCPU;
                        break;
                    }
                } else {
                    // 文件结尾
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Runs on every exit path, including the early break, so the readers are closed and
            // the child process is ended.
            CommonUtils.closeReader(ir);
            CommonUtils.closeReader(input);
            if (pp != null) {
                pp.destroy();
            }
        }
        return cpuAddress;
    }

    public static String getIMSI(Context context) {
        String imsi = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getApplicationContext().getSystemService(
                            Context.TELEPHONY_SERVICE);
            // Any exception, such as a permission failure, is printed and null is returned.
            imsi = telephonyManager.getSubscriberId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return imsi;
    }

    public static String getIMEI(Context context) {
        String imei = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getApplicationContext().getSystemService(
                            Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return imei;

    }

    /**
     * With the hyphens removed the UUID is 32 lowercase hex characters, so a U-prefixed id is 33
     * characters long.
     */
    private static String getUUID() {
        String uuid = null;
        try {
            uuid = UUID.randomUUID().toString();
            uuid = uuid.replaceAll("-", "");
            uuid = uuid.replace(":", "");
            uuid = uuid.toLowerCase();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return uuid;
    }

    private static String getAndroidId(Context context) {
        String android_id = null;
        // Below FROYO the result is always null, so the chain moves on to the IMSI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            try {
                android_id = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                if (android_id != null) {
                    android_id = android_id.toLowerCase();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (CommonUtils.sDebug) {
            Log.d(ContentValues.TAG, "android_id=" + android_id);
        }
        return android_id;
    }

    @SuppressLint("NewApi")
    private static String getSerial() {
        String serial = null;
        // Below GINGERBREAD the result is null and the chain moves on to the Android ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            serial = Build.SERIAL;
        }
        if (CommonUtils.sDebug) {
            Log.d(ContentValues.TAG, "serial=" + serial);
        }
        return serial;
    }

    public static String getVersionName(Context ctx) {
        PackageManager packageManager = ctx.getPackageManager();
        // Stays "" when the package lookup fails.
        String versionName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    ctx.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCode(Context ctx) {
        PackageManager packageManager = ctx.getPackageManager();
        // -1 is returned when the package lookup fails.
        int versionCode = -1;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    ctx.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getSDPathBySDKApi() {
        String sdPath = null;
        // Returns null unless external storage is mounted.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdPath = Environment.getExternalStorageDirectory().toString();
        }
        return sdPath;
    }

    /**
     * Network is available
     */
    public static boolean isDataConnected(Context context) {
        // Wi-Fi is checked first, and the telephony check runs only when Wi-Fi is not connected.
        return isWifiConnected(context) || isPhoneDataConnected(context);
    }

    /**
     * @return if the phone is connected by WIFI
     */
    public static boolean isWifiConnected(Context context) {
        boolean isWifiConnected;

        ConnectivityManager connecManager = (ConnectivityManager) CommonUtils
                .getSystemService(context, Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;

        // Any exception is swallowed and counted as not connected.
        try {
            networkInfo = connecManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } catch (Exception ex) {
        }

        isWifiConnected = networkInfo != null && networkInfo.isConnected();

        return isWifiConnected;
    }

    /**
     * If phone connect the data service, like 3G
     */
    private static boolean isPhoneDataConnected(Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) CommonUtils
                .getSystemService(context, Context.TELEPHONY_SERVICE);
        // Starts as true and flips only when the state is not DATA_CONNECTED, so connecting or
        // suspended states count as disconnected.
        boolean dataConnected = true;
        if (telephonyManager.getDataState() != TelephonyManager.DATA_CONNECTED) {
            if (CommonUtils.sDebug) {
                Log.d(ContentValues.TAG,
                        "isPhoneDataConnected(), data state is not DATA_CONNECTED");
            }
            dataConnected = false;
        }
        return dataConnected;
    }

    public static String getWifiMacAddr(Context ctx) {
        String macAddr = "";
        try {
            WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            // A null MAC and any exception both give "", so callers never get null.
            macAddr = wifi.getConnectionInfo().getMacAddress();
            if (macAddr == null) {
                macAddr = "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return macAddr;
    }

    public static String getIP(Context ctx) {
        WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        String ip;
        if (wifiManager.isWifiEnabled()) {
            ip = getWifiIP(wifiManager);
        } else {
            ip = getGPRSIP();
        }
        return ip;
    }

    public static String getWifiIP(WifiManager wifiManager) {
        @SuppressWarnings("deprecation")
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ip = intToIp(wifiInfo.getIpAddress());
        if (ip == null) {
            ip = "";
        }
        return ip;
    }

    /**
     * Returns the first non-loopback IPv4 address in the enumeration order of all interfaces, not
     * only mobile ones; it returns null if there is none or on SocketException.
     */
    public static String getGPRSIP() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private static String intToIp(int i) {
        // The int holds the first octet in its lowest byte, so 0x0100A8C0 gives 192.168.0.1.
        // Masking after >> 24 removes the sign extension of negative values.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    /**
     * Returns true for a null or empty id, and true when any asset line fully matches it
     * (Matcher.matches, not find). A pattern such as 0+ would reject "000000000000000". A line
     * that fails to compile is skipped.
     */
    private static boolean invalidDeviceId(Context context, String id) {
        boolean invalid = true;
        if (!TextUtils.isEmpty(id)) {
            InputStream is = null;
            try {
                is = context.getAssets().open(INVALID_IMEI_FILENAME);
                if (CommonUtils.sDebug) {
                    Log.i(ContentValues.TAG, "Opening in assets: "
                            + INVALID_IMEI_FILENAME);
                }
                BufferedReader br = null;
                if (is != null) {
                    br = new BufferedReader(new InputStreamReader(is));
                    String regexp = null;
                    Pattern p = null;
                    Matcher m = null;
                    // Every pattern is compiled again on each call, and the asset is opened once
                    // per candidate.
                    while ((regexp = br.readLine()) != null) {
                        try {
                            p = Pattern.compile(regexp);
                            m = p.matcher(id);
                            if (m.matches()) {
                                return true;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // Reached only when no pattern matched, which accepts the id.
                invalid = false;
            } catch (Exception ex) {
                ex.printStackTrace();
                // A missing asset or read error makes the id count as valid, and the finally block
                // still closes the stream.
                return false;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ex2) {

                    }
                }
            }
        }
        return invalid;
    }

}

/*
 * Reads the active network from the system ConnectivityManager and reports it as Wi-Fi, a mobile
 * generation or not connected. getNetTypeString turns getNetType's int code into a label, while
 * netAvailable and isWifi each make their own lookup. addRetrofitLog attaches body-level logging
 * to an OkHttp builder when the config provider reports debug mode. Every lookup treats a missing
 * ConnectivityManager or no active network as not connected.
 */
package com.zaldevan.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaldevan.common.config.BaseConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class NetUtils {

    /**
     * Subtype values compared against NetworkInfo.getSubtype in getNetType, which groups them into
     * the 2G, 3G and 4G result codes.
     */
    private static final int MOBILE_NETTYPE_GPRS = 1;
    private static final int MOBILE_NETTYPE_GPRS_EDGE = 2;
    private static final int MOBILE_NETTYPE_3G_GSM = 3;
    private static final int MOBILE_NETTYPE_GPRS_CDMA = 4;
    private static final int MOBILE_NETTYPE_3G_CDMA = 5;
    private static final int MOBILE_NETTYPE_3G1_CDMA = 6;
    private static final int MOBILE_NETTYPE_GPRS1_CMDA = 7;
    private static final int MOBILE_NETTYPE_3G2_UNKNOW = 8;
    private static final int MOBILE_NETTYPE_3G3_UNKNOW = 9;
    private static final int MOBILE_NETTYPE_3G1_GSM = 10;
    private static final int MOBILE_NETTYPE_GPRS_UNKNOW = 11;
    private static final int MOBILE_NETTYPE_3G1_UNKNOW = 12;
    private static final int MOBILE_NETTYPE_4G_LTE = 13;
    private static final int MOBILE_NETTYPE_3G4_UNKNOW = 14;
    private static final int MOBILE_NETTYPE_3G5_UNKNOW = 15;

    /**
     * Result codes of getNetType. NET_3G is 0, so zero is a valid connected result and not an
     * unset value.
     */
    public static final int NET_2G = 1;

    public static final int NET_3G = 0;
    public static final int NET_GPRS = 2;
    public static final int NET_WIFI = 3;
    public static final int NET_NOTCONNECT = 4;
    public static final int NET_UNKNOW = 5;
    public static final int NET_4G = 6;


    /**
     * NetType has SOURCE retention and no members, so it only marks getNetType's return in source
     * and nothing limits the returned values at compile time or runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NetType {
    }

    /**
     * wifi or 2g 3g
     */
    @NetType
    public static int getNetType(Context ctx) {
        int netType = NET_NOTCONNECT;
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return netType;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return netType;
        }

        // Past the null checks there is an active network, so the fallback becomes NET_UNKNOW
        // instead of NET_NOTCONNECT. Network types other than Wi-Fi or mobile keep it.
        netType = NET_UNKNOW;

        int curType = info.getType();
        switch (curType) {
            case ConnectivityManager.TYPE_WIFI:
                netType = NET_WIFI;
                break;

            case ConnectivityManager.TYPE_MOBILE:
                int subType = info.getSubtype();
                switch (subType) {
                    case MOBILE_NETTYPE_3G_GSM:
                    case MOBILE_NETTYPE_3G_CDMA:
                    case MOBILE_NETTYPE_3G1_CDMA:
                    case MOBILE_NETTYPE_3G2_UNKNOW:
                    case MOBILE_NETTYPE_3G3_UNKNOW:
                    case MOBILE_NETTYPE_3G1_GSM:
                    case MOBILE_NETTYPE_3G1_UNKNOW:
                    case MOBILE_NETTYPE_3G4_UNKNOW:
                    case MOBILE_NETTYPE_3G5_UNKNOW:
                        netType = NET_3G;
                        break;
                    case MOBILE_NETTYPE_4G_LTE:
                        netType = NET_4G;
                        break;
                    case MOBILE_NETTYPE_GPRS:
                    case MOBILE_NETTYPE_GPRS_EDGE:
                    case MOBILE_NETTYPE_GPRS_CDMA:
                    case MOBILE_NETTYPE_GPRS1_CMDA:
                    case MOBILE_NETTYPE_GPRS_UNKNOW:
                        netType = NET_2G;
                        break;
                    // A mobile subtype outside the listed constants, such as 0 or anything above
                    // 15, leaves netType at NET_UNKNOW.
                    default:
                        break;
                }
                break;
            default:
                break;

        }
        return netType;
    }

    /**
     * wifi or 2g 3g or empty
     */


    public static String getNetTypeString(Context ctx) {

        String result = "";
        // NET_NOTCONNECT maps to "unknow", while NET_UNKNOW and any unlisted code fall through to
        // the empty string.
        switch (getNetType(ctx)) {
            case NET_2G:
                result = "2G";
                break;
            case NET_3G:
                result = "3G";
                break;
            case NET_WIFI:
                result = "WIFI";
                break;
            case NET_NOTCONNECT:
                result = "unknow";
                break;
            case NET_4G:
                result = "4G";
                break;

            case NET_UNKNOW:
            default:
                break;
        }
        return result;
    }

    public static boolean netAvailable(Context ctx) {
        ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }

        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }

        // Returns true only when the active network reports both isConnected and the CONNECTED
        // state. A connecting or suspended network gives false.
        if (info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        return false;
    }

    public static boolean isWifi(Context ctx) {
        boolean isWifi = false;
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }

        int curType = info.getType();
        switch (curType) {
            case ConnectivityManager.TYPE_WIFI:
                isWifi = true;
                break;

            default:
                break;

        }
        return isWifi;
    }

    // 控制台打印请求信息
    public static void addRetrofitLog(OkHttpClient.Builder builder) {
        // The interceptor is added only when the config provider reports debug, and then logs
        // headers and bodies of every request and response. It must be called before
        // builder.build() to affect the resulting client.
        if (BaseConfig.getAbstractConfigProvider().isDebug()) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(interceptor);
        }
    }
}

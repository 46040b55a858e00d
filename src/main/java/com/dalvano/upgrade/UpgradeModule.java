/*
 * Gives the JavaScript layer an interface to the APK upgrade flow: start a fresh download, check
 * or resume it, clear it, and launch the system installer. The module is the downloader's Listener
 * and forwards each finished APK as an "upgradeDownloadComplete" event with the file URI under
 * "upgradeUri". Failures go back through optional callbacks as text, while success arrives only as
 * that event.
 */
package com.dalvano.upgrade;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dalvano.MainApplication;
import com.dalvano.ModuleConstant;
import com.dalvano.util.AppUtil;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * JS接口
 */
public class UpgradeModule extends ReactContextBaseJavaModule
                            implements UpgradeDownloader.Listener {

    private static final String UPGRADE_DOWNLOAD_COMPLETE_EVENT_NAME = "upgradeDownloadComplete";
    private static final String UPGRADE_URI_NAME = "upgradeUri";

    private UpgradeDownloader mDownloader;

    public UpgradeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // The downloader converts this context to the application context, and it sends completion
        // callbacks back to this module.
        mDownloader = new UpgradeDownloader(reactContext, this);
    }

    @Override
    public String getName() {
        return ModuleConstant.UPGRADE_MODULE_NAME;
    }

    /**
     * 清除当前下载相关数据
     */
    @ReactMethod
    public void clearDownload() {
        mDownloader.clearDownload();
    }

    /**
     * 开启新下载任务
     */
    @ReactMethod
    public void startNewDownload(String version, String apkUrl, Callback errCallback) {
        // Empty or null arguments are reported through the callback with the received values and
        // no download is attempted.
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(apkUrl)) {
            if (errCallback != null) {
                errCallback.invoke(
                        "version: " + version + ", url: " + apkUrl);
            }
            return;
        }
        // 开启新版本下载先清除之前的下载任务
        mDownloader.clearDownload();
        // Since clearDownload ran first, a failed start leaves no stored task. A later
        // checkDownload then finds no id and tries again with the stored version and URL, which
        // were also cleared.
        long downloadId = mDownloader.downloadApk(version, apkUrl);
        if (downloadId > 0) {
            // The id, version and URL are saved only for a started task, with the attempt count
            // set to 1.
            mDownloader.saveNewDownloadInfo(downloadId, version, apkUrl);
        } else {
            if (errCallback != null) {
                errCallback.invoke(
                        "version: " + version + ", url: " + apkUrl
                                + ", downloadId: " + downloadId);
            }
        }
    }

    /**
     * 检查当前任务下载情况，对可能出现的情况进行处理
     *
     * @param errCallback 如果失败，则返回文本提示
     */
    @ReactMethod
    public void checkDownload(Callback errCallback) {
        // When the file is already complete, checkDownload can emit the completion event before
        // this method returns.
        int status = mDownloader.checkDownload();
        if (errCallback == null) {
            return;
        }
        // Only UNKNOWN and RETRY_MAX reach the callback; RUNNING, SUCCESS and RETRY stay silent.
        switch (status) {
            case UpgradeDownloader.DOWNLOAD_STATUS_UNKNOWN:
                // 发生未知错误
                errCallback.invoke("出现未知错误，请稍后尝试！\n" +
                        "（您也可以去示例二手车官网下载最新安装包升级）"
                );
                break;
            case UpgradeDownloader.DOWNLOAD_STATUS_RETRY_MAX:
                // 达到重试最大次数
                errCallback.invoke("多次尝试均失败，请到示例二手车官网下载最新安装包升级");
                break;
            default:
                break;
        }
    }

    @Override
    public void downloadComplete(@NonNull String fileUri) {
        WritableMap params = new WritableNativeMap();
        params.putString(UPGRADE_URI_NAME, fileUri);
        // The event goes to the JS DeviceEventEmitter, so JS code must subscribe by this exact
        // name to learn that the APK is ready.
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(UPGRADE_DOWNLOAD_COMPLETE_EVENT_NAME, params);
    }

    /**
     * 触发系统安装应用动作
     */
    @ReactMethod
    public void upgradeInstall(String uri, Callback callback) {
        if (!TextUtils.isEmpty(uri)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(
                    Uri.parse(uri),
                    AppUtil.MIME_APK
            );
            // FLAG_ACTIVITY_NEW_TASK is required because the installer is started from the
            // application context rather than from an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // resolveActivity returns null when no app can open APK data, and in that case the
            // callback is invoked instead.
            if (i.resolveActivity(
                    MainApplication.getInstance().getPackageManager()) != null) {
                MainApplication.getInstance().startActivity(i);
                return;
            }
        }
        // The callback is invoked with no arguments when the URI is empty or nothing can handle
        // it; after a successful launch it is not called.
        if (callback != null) {
            callback.invoke();
        }
    }
}

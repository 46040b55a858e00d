/*
 * Runs one APK upgrade download at a time through the system DownloadManager. It keeps the task
 * id, version, URL and attempt count in MainPrefs so the state outlives the process. downloadApk
 * enqueues into an app-specific external "upgrade" folder and listens for completion broadcasts.
 * Both those broadcasts and checkDownload read the task status and report a finished file larger
 * than 5 MB to the Listener as a file URI. checkDownload re-enqueues missing, failed or unusable
 * downloads until the attempt limit is reached. downloadApk does not persist the new id, so the
 * first download must be followed by saveNewDownloadInfo.
 */
package com.dalvano.upgrade;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.dalvano.R;
import com.dalvano.data.MainPrefs;
import com.dalvano.util.AppUtil;
import com.dalvano.util.FileUtil;

import java.io.File;

/**
 * Downloader for upgrade APK.
 */
class UpgradeDownloader {

    /**
     * These are the results of checkDownload, a code set separate from DownloadManager's own
     * STATUS_ values.
     */
    public static final int DOWNLOAD_STATUS_RUNNING = 0;
    public static final int DOWNLOAD_STATUS_SUCCESS = 1;
    public static final int DOWNLOAD_STATUS_UNKNOWN = 2;
    public static final int DOWNLOAD_STATUS_RETRY = 3;
    public static final int DOWNLOAD_STATUS_RETRY_MAX = 4;

    private static final String TAG = "UpgradeDownloader";
    private static final String UPGRADE_DOWNLOAD_DIR = "upgrade";
    private static final String APK_FILE_NAME_PATTERN = "%1$s.apk";
    private static final String UPGRADE_DOWNLOAD_ID = "upgrade_download_id";
    private static final String UPGRADE_DOWNLOAD_VERSION = "upgrade_download_version";
    private static final String UPGRADE_DOWNLOAD_URL = "upgrade_download_url";
    private static final String UPGRADE_DOWNLOAD_TIME = "upgrade_download_time";
    /**
     * The attempt counter starts at 1 in saveNewDownloadInfo, and each retry adds 1. So the counts
     * go 1→2, then 2→3, and the next check returns RETRY_MAX: two re-downloads after the first.
     */
    private static final int MAX_DOWNLOAD_TIME = 3;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; a file must be strictly larger than this to count as a
     * usable APK.
     */
    private static final int APK_FILE_MIN_SIZE = 5 * 1024 * 1024;

    private Context mAppContext;
    /**
     * Tracks the receiver so register and unregister are each done at most once. Unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    private boolean mRegistered = false;
    @NonNull
    private Listener mListener;
    private BroadcastReceiver mDownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing id extra becomes -1, which never equals a stored positive id, so such
            // broadcasts are ignored.
            onDownloadComplete(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L));
        }
    };

    UpgradeDownloader(@NonNull Context context, @NonNull Listener listener) {
        // The application context is kept so the receiver registration and file paths do not
        // depend on an Activity that may be destroyed.
        mAppContext = context.getApplicationContext();
        mListener = listener;
    }

    private void onDownloadComplete(long downloadId) {
        // 忽略不属于当前升级下载任务的广播
        long downKey = MainPrefs.getLong(UPGRADE_DOWNLOAD_ID);
        // A stored id of 0 or less means there is no active task, for example after clearDownload.
        if (downKey <= 0 || downloadId != downKey) {
            return;
        }

        // The receiver is dropped before the status is checked, so a failed task is not watched
        // further. It is retried only on the next checkDownload.
        unregisterDownloadReceiver();

        int status = queryDownloadStatus(downloadId);
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            String version = MainPrefs.getString(UPGRADE_DOWNLOAD_VERSION);
            File downloaded = getDownloadedFile(version);
            // If the file is missing or too small, the listener simply isn't called here.
            if (isDownloadFileValid(downloaded)) {
                String uri = Uri.fromFile(downloaded).toString();
                mListener.downloadComplete(uri);
            }
        }
    }

    public void registerDownloadReceiver() {
        if (!mRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            mAppContext.registerReceiver(mDownloadCompleteReceiver, intentFilter);
            mRegistered = true;
        }
    }

    public void unregisterDownloadReceiver() {
        if (mRegistered) {
            mAppContext.unregisterReceiver(mDownloadCompleteReceiver);
            mRegistered = false;
        }
    }

    /**
     * 检查当前下载的情况
     *
     * @return  DOWNLOAD_STATUS_RUNNING  下载中
     *          DOWNLOAD_STATUS_SUCCESS  下载已完成并且找到对应文件
     *          DOWNLOAD_STATUS_UNKNOWN  出现某些未知错误
     *          DOWNLOAD_STATUS_RETRY    已重新发起下载，可等待重试
     *          DOWNLOAD_STATUS_RETRY_MAX 重试次数已达上限，终止重试
     */
    public int checkDownload() {
        // 目前只要文件下载完成，都算成功，不需要验证MD5
        long downId = MainPrefs.getLong(UPGRADE_DOWNLOAD_ID);
        if (downId <= 0) {
            // 没有下载记录，走重试逻辑
            return retryDownload();
        }
        // queryDownloadStatus returns Integer.MIN_VALUE when DownloadManager has no row for the
        // id, which lands in the negative branch below.
        int status = queryDownloadStatus(downId);
        if (status < 0) {
            // 查询下载信息出错，可能是下载信息已消失，走重试逻辑
            return retryDownload();
        }
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            // 已下载完成，找出已下载的文件
            String version = MainPrefs.getString(UPGRADE_DOWNLOAD_VERSION);
            File apkFile = getDownloadedFile(version);
            if (isDownloadFileValid(apkFile)) {
                // 找到对应已下载完成的文件
                String uri = Uri.fromFile(apkFile).toString();
                mListener.downloadComplete(uri);
                return DOWNLOAD_STATUS_SUCCESS;
            } else {
                // 没有找到文件，走重试逻辑
                return retryDownload();
            }
        }
        if (status == DownloadManager.STATUS_FAILED) {
            // 下载失败，走重试逻辑
            return retryDownload();
        }
        // 默认当作下载中处理，注册下载回调事件
        registerDownloadReceiver();
        return DOWNLOAD_STATUS_RUNNING;
    }

    private int retryDownload() {
        int retryTime = MainPrefs.getInt(UPGRADE_DOWNLOAD_TIME);
        // Stored version and URL come from the last saveNewDownloadInfo call; the limit is checked
        // before any new download is started.
        if (retryTime >= MAX_DOWNLOAD_TIME) {
            // 多次尝试均失败，终止重试
            return DOWNLOAD_STATUS_RETRY_MAX;
        }
        String version = MainPrefs.getString(UPGRADE_DOWNLOAD_VERSION);
        String url = MainPrefs.getString(UPGRADE_DOWNLOAD_URL);
        long retryId = downloadApk(version, url);
        // 下载次数+1
        MainPrefs.saveInt(UPGRADE_DOWNLOAD_TIME, MainPrefs.getInt(UPGRADE_DOWNLOAD_TIME) + 1);
        // 保存新下载任务id
        if (retryId > 0) {
            MainPrefs.saveLong(UPGRADE_DOWNLOAD_ID, retryId);
        } else {
            // 重新发起下载失败，终止重试
            return DOWNLOAD_STATUS_UNKNOWN;
        }
        return DOWNLOAD_STATUS_RETRY;
    }

    public void clearDownload() {
        long downKey = MainPrefs.getLong(UPGRADE_DOWNLOAD_ID);
        // Prefs are reset only when a task id exists, but the folder and the receiver are cleared
        // in every case.
        if (downKey > 0) {
            try {
                DownloadManager downloadManager =
                        (DownloadManager) mAppContext.getSystemService(Context.DOWNLOAD_SERVICE);
                // remove cancels the task if it is still running and deletes its downloaded file;
                // any exception here is logged and the reset still goes ahead.
                downloadManager.remove(downKey);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

            MainPrefs.saveLong(UPGRADE_DOWNLOAD_ID, 0);
            MainPrefs.saveString(UPGRADE_DOWNLOAD_VERSION, null);
            MainPrefs.saveString(UPGRADE_DOWNLOAD_URL, null);
            MainPrefs.saveInt(UPGRADE_DOWNLOAD_TIME, 0);
        }

        FileUtil.deleteFileOrFolder(getDownloadDir());

        unregisterDownloadReceiver();
    }

    public void saveNewDownloadInfo(long downloadId, String version, String url) {
        MainPrefs.saveLong(UPGRADE_DOWNLOAD_ID, downloadId);
        MainPrefs.saveString(UPGRADE_DOWNLOAD_VERSION, version);
        MainPrefs.saveString(UPGRADE_DOWNLOAD_URL, url);
        // Starting at 1 counts this first download as an attempt toward MAX_DOWNLOAD_TIME.
        MainPrefs.saveInt(UPGRADE_DOWNLOAD_TIME, 1);
    }

    public long downloadApk(@NonNull String version, @NonNull String url) {
        // -1 signals failure; callers treat only ids above 0 as a started task.
        long downloadId = -1;
        DownloadManager.Request request;

        // 每次下载时先删除之前下载结果，避免同一个应用保存多个不同版本的安装包
        FileUtil.deleteFileOrFolder(getDownloadDir());

        try {
            // The Request constructor rejects URIs that are not http or https, and a bad URL ends
            // the call here with -1.
            request = new DownloadManager.Request(Uri.parse(url));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return downloadId;
        }
        request.setMimeType(AppUtil.MIME_APK);
        // For version "2.3.0" the file goes to the app's external Downloads directory as
        // upgrade/2.3.0.apk, the same path getDownloadedFile rebuilds later.
        request.setDestinationInExternalFilesDir(mAppContext,
                Environment.DIRECTORY_DOWNLOADS,
                UPGRADE_DOWNLOAD_DIR + File.separator + generateApkFileName(version));
        // 仅在下载完成后在通知栏显示通知
        request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);
        request.setTitle(mAppContext.getResources().getString(R.string.app_name));
        // 仅限在wifi下进行下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);

        // DownloadManager不可用时会抛出异常
        try {
            DownloadManager downloadManager =
                    (DownloadManager) mAppContext.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadId = downloadManager.enqueue(request);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return downloadId;
        }

        // The receiver is registered only after enqueue succeeds, so failed starts leave nothing
        // listening.
        registerDownloadReceiver();
        return downloadId;
    }

    /**
     * 查询下载状态
     *
     * @param downloadId 下载任务id
     * @return 下载任务状态，参考DownloadManager中各状态（负值表示异常）
     */
    private int queryDownloadStatus(long downloadId) {
        // DownloadManager's status values are all positive, so this negative sentinel stays in
        // place only when the query finds no row.
        int downloadStatus = Integer.MIN_VALUE;

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        DownloadManager downloadManager =
                (DownloadManager) mAppContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int status = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    downloadStatus = cursor.getInt(status);
                }
            }
        } finally {
            if (cursor != null) {
                // The cursor is closed in finally so a query error does not leak it.
                cursor.close();
            }
        }
        return downloadStatus;
    }

    /**
     * 获取生成的apk文件名
     *
     * @param version 版本名
     * @return apk文件名
     */
    private String generateApkFileName(@NonNull String version) {
        // The pattern puts the version in front of ".apk", so "2.3.0" becomes "2.3.0.apk".
        return String.format(APK_FILE_NAME_PATTERN, version);
    }

    /**
     * 获取模块下载目录
     *
     * @return 如果找到目录，返回该目录对应的File对象；找不到返回null
     */
    @Nullable
    private File getDownloadDir() {
        File parent = mAppContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File dir = new File(parent, UPGRADE_DOWNLOAD_DIR);
        // Returns null before the first download creates the folder, or after it has been deleted.
        return (dir.exists() && dir.isDirectory()) ? dir : null;
    }

    /**
     * 获取已下载的文件
     *
     * @param version 下载的文件版本名
     * @return 如果找到文件，返回该文件对应的File对象；找不到返回null
     */
    @Nullable
    private File getDownloadedFile(@NonNull String version) {
        File dir = getDownloadDir();
        if (dir == null) {
            return null;
        }
        String fileName = generateApkFileName(version);
        File apkFile = new File(dir, fileName);
        return (apkFile.exists() && apkFile.isFile()) ? apkFile : null;
    }

    /**
     * 判断文件是否可用（简单）
     *
     * @param file 所判断的文件对应File对象
     * @return file是否可用
     */
    private boolean isDownloadFileValid(@Nullable File file) {
        // 根据文件大小判断文件是否可用
        return file != null && FileUtil.getFileSize(file) > APK_FILE_MIN_SIZE;
    }

    /**
     * The callback fires from the completion broadcast on the main thread, or synchronously inside
     * checkDownload when a finished file is found there.
     */
    interface Listener {
        /**
         * 完成下载后的回调
         *
         * @param fileUri 下载文件的uri
         */
        void downloadComplete(@NonNull String fileUri);
    }

}

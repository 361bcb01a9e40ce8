/*
 * Downloads an update APK through the system DownloadManager and opens the package installer once
 * it is done. onCreate registers a receiver for ACTION_DOWNLOAD_COMPLETE on the application
 * context. onHandleIntent reads the download URL from the extras and enqueues the download, which
 * stores the returned id in mTaskId and the manager in downloadManager. When the completion
 * broadcast arrives, the receiver queries that id's status, then unregisters itself. On success it
 * starts an install intent built from the download's content URI. The status check depends on
 * those two fields, so it only works after the enqueue step has run.
 */
package zalrevo.jalmetec.com.zalrevo.utils;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.jalmetec.rephael.solardroid.utils.Logger;

import java.io.File;

public class VersionUploadIntentService extends IntentService{
    private static final String TAG = "VersionUploadIntentService";

    /**
     * Runs on the first completion broadcast it gets, checks the status of mTaskId only, and then
     * unregisters, so it handles one broadcast per registration.
     */
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.e(TAG,"接收到新消息了");
            checkDownloadStatus();
            getApplicationContext().unregisterReceiver(this);
        }
    };
    /**
     * Id returned by enqueue; the status query filters on it, and the installer URI is resolved
     * from it.
     */
    private long mTaskId;
    private DownloadManager downloadManager;
    private String downloadPath;

    public VersionUploadIntentService() {
        super(".utils.VersionUploadIntentService");
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // The service ends right after enqueueing, so the receiver is registered on the application
        // and unregisters itself once the download has ended.
        getApplicationContext().registerReceiver(receiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.e(TAG,"开启了服务");
        Bundle bundle = intent.getExtras();
        String serverVersionName = bundle.getString("serverVersionName");
        String downloadUrl = bundle.getString("downloadUrl");
        //开启下载
        downloadAPK(downloadUrl,"ZalreVo.apk");
    }

    /**
     * 下载apk更新
     *
     * @param versionUrl :下载链接
     * @param fileName:下载文件名
     */
    private void downloadAPK(String versionUrl, String fileName) {
        // The URL from the intent extras is used as is; the download runs in the system, not on
        // this service's worker thread.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(versionUrl));
        request.setAllowedOverRoaming(false);// false 表示漫游时不能下载 (默认允许)
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type comes from the URL's file extension. For example, a URL ending in ".apk"
        // gives "apk", which maps to the package-archive type; a URL with no known extension gives
        // null.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(versionUrl));
        request.setMimeType(mimeString);
        // 在通知栏中显示
        request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);// 在下载管理界面中显示
        //下载路径
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // 获取系统服务以启动下载
        downloadManager = (DownloadManager) getSystemService(
                Context.DOWNLOAD_SERVICE);
        // enqueue returns at once; the service can finish while the system keeps downloading.
        mTaskId = downloadManager.enqueue(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * 根据返回值，判断下载状态
     * 下载对应状态常量
     * downloadmanager这里有5个状态，分别为常量
     * STATUS_FAILED=16 STATUS_PAUSED=4 STATUS_PENDING=1 STATUS_RUNNING=2 STATUS_SUCCESSFUL=8
     * 失败  暂停  延迟 运行   成功
     */
    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mTaskId);
        // Filtering by id returns at most one row; an empty cursor (for example, a removed
        // download) skips every branch.
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(downloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    Logger.e(TAG,"下载完成");
                    // The path is rebuilt from the public Downloads directory plus the fixed name
                    // "ZalreVo.apk". It must match the destination set in downloadAPK, or the
                    // exists check fails.
                    downloadPath = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "ZalreVo.apk";
                    File installFile = new File(downloadPath);
                    installAPK(installFile);
                    break;
                case DownloadManager.STATUS_PAUSED:
                    Logger.e(TAG,"下载暂停");
                case DownloadManager.STATUS_PENDING:
                    Logger.e(TAG,"下载延迟");
                case DownloadManager.STATUS_RUNNING:
                    Logger.e(TAG,"正在下载");
                    break;
                case DownloadManager.STATUS_FAILED:
                    Logger.e(TAG,"下载失败");
                    break;
            }
        }
    }
    /**
     * 安装下载好的apk
     */
    protected void installAPK(File file) {
        //检查文件是否存在
        if (file.exists() == true) {
            Logger.e(TAG,"开始安装");
            Intent intent = new Intent(
                    Intent.ACTION_VIEW);
            // A file:// URI given to the installer throws FileUriExposedException from Android 7
            // on; the download's content:// URI is read through the granted permission.
            Uri uri = downloadManager.getUriForDownloadedFile(mTaskId);
            intent.setDataAndType(uri,
                    "application/vnd.android.package-archive");
            // NEW_TASK is needed because the activity is started from a service context, not an
            // activity. The grant lets the installer read the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
    }
}

/*
 * Checks the game's base and resource version numbers against an update server, downloads any
 * newer zip packages, unpacks them into the preload directory and then hands control back through
 * a callback. initData must run first, because updateGame and the download helpers read the
 * activity, preload path, views, version maps and callback from static fields. updateGame stores
 * the chosen package URLs and their expected sizes in shared static fields, then runs
 * downloadGameBase, which goes on to downloadGameRes when a resource package is also due. Network
 * and file work run on the calling thread, while dialogs, progress and activity switches are
 * posted to the UI thread.
 */
package com.qualevel.game.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.game.MainActivity;
import com.qualevel.game.R;
import com.qualevel.game.sdk.SdkFactory;
import com.qualevel.game.sdk.SdkParams;
import com.qualevel.game.sdk.SdkUpdateCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GameUpdateUtil {
    private static final String TAG = "GameUpdateUtil";

    private static SdkFactory mSdkFactory;

    private static Activity mActivity;
    private static String mPreloadPath;
    private static ProgressBar mProgressBar;
    private static TextView mLoadingMessageTv;
    private static SdkUpdateCallback mUpdateCallback;

    /**
     * Optional maps from an image path relative to resource/assets to its new relative path;
     * copyImageDir looks in mVersionConfig first and falls back to mVersionConfigObb, and
     * copyImage runs only when mVersionConfig is set.
     */
    private static JSONObject mVersionConfig;
    private static JSONObject mVersionConfigObb;

    /**
     * Package URLs chosen by updateGame, where null means that package is skipped;
     * downloadGameBase reads resZip to decide whether to continue with the resource download.
     */
    private static String baseZip;
    private static String resZip;

    /**
     * Expected byte sizes read from size.json; they are not reset per check, so if size.json
     * cannot be read the values from an earlier check remain.
     */
    private static int baseSize;
    private static int resSize;

    /**
     * Size of the package currently downloading, copied from baseSize or resSize before each
     * download so downloadProgress can turn bytes into a percentage; 0 or less makes progress show
     * 100%.
     */
    private static int totalSize;

    /**
     * Only stores the arguments, with no checks; versionConfig, versionConfigObb and sdkFactory
     * may be null because every place that reads them tests for null first.
     */
    public static void initData(Activity activity, String preloadPath, ProgressBar progressBar, TextView loadingMessageTv, JSONObject versionConfig, SdkFactory sdkFactory, JSONObject versionConfigObb, SdkUpdateCallback updateCallback) {
        mActivity = activity;
        mPreloadPath = preloadPath;
        mProgressBar = progressBar;
        mLoadingMessageTv = loadingMessageTv;
        mVersionConfig = versionConfig;
        mVersionConfigObb = versionConfigObb;
        mSdkFactory = sdkFactory;
        mUpdateCallback = updateCallback;
    }

    /**
     * ClientVersion比对
     */
    public static boolean checkClientVersion(Activity activity, String preloadPath){
        // Returns true when an update is due: either remote version file answers "404", or a
        // remote base or resource number is higher than the local one. It reads the same files as
        // updateGame but downloads nothing and needs no initData.
        Log.v(TAG, "检测客户端的版本");
        // 获取渠道Params
        SdkParams sdkParams = SdkParams.getInstance();
        // 获取游戏资源的更新URL
        String updateUrl = sdkParams.getUpdate();

        // 获取preload目录
        String directory = preloadPath + DecodeUtil.getFileDirByUrl(sdkParams.getRealUrl());
        // 本地（preload目录下）的base.version
        String baseVersionLocal = ReadUtil.readTxtWithoutLn(directory + "/base.version");
        // A missing or empty preload copy means nothing has been unpacked yet, so the version
        // shipped in the APK assets becomes the baseline; if that read throws as well, the value
        // is left as it was.
        if (baseVersionLocal == null || baseVersionLocal.isEmpty()) {
            try {
                // 获取apk里面assets下的base.version
                baseVersionLocal = ReadUtil.readTxtWithoutLn(activity.getAssets().open("game/base.version"));
            } catch (Exception e) {
                LoggerUtil.logVerbose(TAG, "checkClientVersion11：" + e.getMessage());
            }
        }
        Log.v(TAG, "baseVersionLocal：" + baseVersionLocal);
        // 本地（preload目录下）的resource.version
        String resVersionLocal = ReadUtil.readTxtWithoutLn(directory + "/resource.version");
        if (resVersionLocal == null || resVersionLocal.isEmpty()) {
            try {
                // 获取apk里面assets下的resource.version
                resVersionLocal = ReadUtil.readTxtWithoutLn(activity.getAssets().open("game/resource.version"));
            } catch (Exception e) {
                LoggerUtil.logVerbose(TAG, "checkClientVersion22：" + e.getMessage());
            }
        }
        Log.v(TAG, "resVersionLocal：" + resVersionLocal);

        // 请求静态服务器的base.version 组装参数
        String baseVersionRemoteUrl = String.format(Locale.ENGLISH, "%s/base.version?rnd=%s%s", updateUrl, System.currentTimeMillis(), Math.random() * 10000000);
        Log.v(TAG, "baseVersionRemoteUrl：" + baseVersionRemoteUrl);
        // 请求静态服务器的base.version
        String baseVersionRemote = ReadUtil.getStringWithUrl(baseVersionRemoteUrl, 3);
        Log.v(TAG, "baseVersionRemote：" + baseVersionRemote);

        // 请求静态服务器的resource.version 组装参数
        String resVersionRemoteUrl = String.format(Locale.ENGLISH, "%s/resource.version?rnd=%s%s", updateUrl, System.currentTimeMillis(), Math.random() * 10000000);
        Log.v(TAG, "resVersionRemoteUrl：" + resVersionRemoteUrl);
        // 请求静态服务器的resource.version
        String resVersionRemote = ReadUtil.getStringWithUrl(resVersionRemoteUrl, 3);
        Log.v(TAG, "resVersionRemote：" + resVersionRemote);

        // 静态服务器上不存在base.version
        if ("404".equals(baseVersionRemote)) {
            return true;
        }
        // 静态服务器上不存在resource.version
        if ("404".equals(resVersionRemote)) {
            return true;
        }

        baseVersionLocal = DecodeUtil.removeBlank(baseVersionLocal);
        resVersionLocal = DecodeUtil.removeBlank(resVersionLocal);
        baseVersionRemote = DecodeUtil.removeBlank(baseVersionRemote);
        resVersionRemote = DecodeUtil.removeBlank(resVersionRemote);

        // base要升级
        if (baseVersionLocal.isEmpty() && !baseVersionRemote.isEmpty() || !baseVersionRemote.isEmpty() && Integer.parseInt(baseVersionRemote) > Integer.parseInt(baseVersionLocal)) {
            return true;
        }

        // res要升级 返回true
        return resVersionLocal.isEmpty() && !resVersionRemote.isEmpty() || !resVersionRemote.isEmpty() && Integer.parseInt(resVersionRemote) > Integer.parseInt(resVersionLocal);
    }

    /**
     * Picks the packages to fetch and runs the whole download chain synchronously; it ends either
     * in mUpdateCallback.finish() or in the exit dialog.
     */
    public static void updateGame() {
        Log.v(TAG, "开始检查更新");
        // 每次检查前清空上一次的更新包地址
        baseZip = null;
        resZip = null;

        // 获取渠道Params
        SdkParams sdkParams = SdkParams.getInstance();
        // 获取游戏资源的更新URL
        String updateUrl = sdkParams.getUpdate();

        // 获取preload目录
        String directory = mPreloadPath + DecodeUtil.getFileDirByUrl(sdkParams.getRealUrl());
        // 本地（preload目录下）的base.version
        String baseVersionLocal = ReadUtil.readTxtWithoutLn(directory + "/base.version");
        // Same assets fallback as in checkClientVersion.
        if (baseVersionLocal == null || baseVersionLocal.isEmpty()) {
            try {
                // 获取apk里面assets下的base.version
                baseVersionLocal = ReadUtil.readTxtWithoutLn(mActivity.getAssets().open("game/base.version"));
            } catch (Exception e) {
                LoggerUtil.logVerbose(TAG, "updateGame11：" + e.getMessage());
            }
        }
        Log.v(TAG, "baseVersionLocal：" + baseVersionLocal);
        // 本地（preload目录下）的resource.version
        String resVersionLocal = ReadUtil.readTxtWithoutLn(directory + "/resource.version");
        if (resVersionLocal == null || resVersionLocal.isEmpty()) {
            try {
                // 获取apk里面assets下的resource.version
                resVersionLocal = ReadUtil.readTxtWithoutLn(mActivity.getAssets().open("game/resource.version"));
            } catch (Exception e) {
                LoggerUtil.logVerbose(TAG, "updateGame22：" + e.getMessage());
            }
        }
        Log.v(TAG, "resVersionLocal：" + resVersionLocal);

        // Parsing, JSON reads and the downloads all sit inside this one try, so a bad number or
        // malformed JSON also ends in the generic network exit dialog.
        try {
            // 请求静态服务器的base.version 组装参数
            String baseVersionRemoteUrl = String.format(Locale.ENGLISH, "%s/base.version?rnd=%s%s", updateUrl, System.currentTimeMillis(), Math.random() * 10000000);
            Log.v(TAG, "baseVersionRemoteUrl：" + baseVersionRemoteUrl);
            // 请求静态服务器的base.version
            String baseVersionRemote = ReadUtil.getStringWithUrl(baseVersionRemoteUrl, 3);
            Log.v(TAG, "baseVersionRemote：" + baseVersionRemote);

            // 请求静态服务器的resource.version 组装参数
            String resVersionRemoteUrl = String.format(Locale.ENGLISH, "%s/resource.version?rnd=%s%s", updateUrl, System.currentTimeMillis(), Math.random() * 10000000);
            Log.v(TAG, "resVersionRemoteUrl：" + resVersionRemoteUrl);
            // 请求静态服务器的resource.version
            String resVersionRemote = ReadUtil.getStringWithUrl(resVersionRemoteUrl, 3);
            Log.v(TAG, "resVersionRemote：" + resVersionRemote);

            // 更新服务器无响应
            if (baseVersionRemote == null || resVersionRemote == null) {
                exitGame(mActivity, "Read Upgrade Config File Fail, Please Check Network！", updateUrl);
                return;
            }
            if ("404".equals(baseVersionRemote)) {
                exitGame(mActivity, "Server base.version is Not Exist", baseVersionRemoteUrl);
                return;
            }
            if ("404".equals(resVersionRemote)) {
                exitGame(mActivity, "Server resource.version is Not Exist", resVersionRemoteUrl);
                return;
            }

            // 去掉空白字符
            baseVersionLocal = DecodeUtil.removeBlank(baseVersionLocal);
            resVersionLocal = DecodeUtil.removeBlank(resVersionLocal);
            baseVersionRemote = DecodeUtil.removeBlank(baseVersionRemote);
            resVersionRemote = DecodeUtil.removeBlank(resVersionRemote);

            // 是否全量资源更新
            boolean isAllUpdate = false;

            // base要升级
            if (baseVersionLocal.isEmpty() && !baseVersionRemote.isEmpty() || !baseVersionRemote.isEmpty() && Integer.parseInt(baseVersionRemote) > Integer.parseInt(baseVersionLocal)) {
                // base升级后资源需全量重新下载，清空本地资源版本
                resVersionLocal = "";
                baseZip = updateUrl + "/base.zip?v=" + baseVersionRemote;
            }

            // res要升级
            if (resVersionLocal.isEmpty() && !resVersionRemote.isEmpty() || !resVersionRemote.isEmpty() && Integer.parseInt(resVersionRemote) > Integer.parseInt(resVersionLocal)) {
                // 全量资源更新模式
                if (resVersionLocal.isEmpty()) {
                    isAllUpdate = true;
                    resZip = updateUrl + "/all.zip?v=" + baseVersionRemote + resVersionRemote;
                } else {
                    // 请求静态服务器的upgrade.json 组装参数
                    String upgradeUrl = String.format(Locale.ENGLISH, "%s/upgrade.json?rnd=%s%f", updateUrl, System.currentTimeMillis(), Math.random() * 10000000);
                    // 请求静态服务器的upgrade.json
                    String upgradeStr = ReadUtil.getStringWithUrl(upgradeUrl, 3);
                    // If upgrade.json is unreachable or missing, resZip stays null and no resource
                    // update happens in this run.
                    if (upgradeStr != null && !"404".equals(upgradeStr)) {
                        JSONObject json = JSON.parseObject(upgradeStr);
                        // upgrade.json maps a local resource version to a patch file name; for
                        // local "10", key "10" is looked up and, if present, resZip becomes
                        // <update>/ followed by that name.
                        String upZipName = json.getString(resVersionLocal);
                        // 组装增量资源包的url，没有则全量更新
                        if (upZipName != null) {
                            resZip = String.format(Locale.ENGLISH, "%s/%s", updateUrl, upZipName);
                        } else {
                            isAllUpdate = true;
                            resZip = updateUrl + "/all.zip?v=" + baseVersionRemote + resVersionRemote;
                        }
                    }
                }
            }

            // Makes sure the preload version directory exists before anything is written.
            File dir = new File(directory);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            if (baseZip != null || resZip != null) {
                // size.json is fetched only when some package is due; a failed or missing read
                // keeps both URLs and leaves the sizes from before.
                String sizeUrl = String.format(Locale.ENGLISH, "%s/size.json?rnd=%f", updateUrl, Math.random());
                String json = ReadUtil.getStringWithUrl(sizeUrl, 3);
                if (json != null && !"404".equals(json)) {
                    JSONObject sizeObj = JSON.parseObject(json);
                    // A missing or non-numeric "base" entry makes parseInt throw, which the catch
                    // below turns into the exit dialog.
                    baseSize = Integer.parseInt(sizeObj.getString("base"));
                    // 全量更新
                    if (isAllUpdate) {
                        if (sizeObj.containsKey("all")) {
                            resSize = Integer.parseInt(sizeObj.getString("all"));
                        } else {
                            resZip = null;
                        }
                    } else {
                        // size.json 中是否存在本地资源版本对应的大小
                        if (sizeObj.containsKey(resVersionLocal)) {
                            resSize = Integer.parseInt(sizeObj.getString(resVersionLocal));
                        } else {
                            resZip = null;
                        }
                    }
                }
            }

            // baseVersion 比对更新
            if (baseZip != null) {
                Log.v(TAG, "开始更新 baseZip");
                downloadGameBase(directory);
            } else if (resZip != null) {
                // resVersion 比对更新
                Log.v(TAG, "开始更新 resZip");
                downloadGameRes(directory);
            } else {
                Log.v(TAG, "最新资源文件，无需更新");
                mUpdateCallback.finish();
            }

        } catch (Exception e) {
            exitGame(mActivity, "Read Upgrade Config File Fail, Please Check Network！", updateUrl);
            Log.v(TAG, "updateGame33：" + e.getMessage());
        }
    }

    /**
     * 下载并解压Base.zip
     */
    private static void downloadGameBase(String directoryPath) {
        // Any leftover tmp.zip is removed because downloadZip opens the file in append mode and
        // would otherwise add to old bytes.
        String tmpFileStr = directoryPath + "tmp.zip";
        File tmpFile = new File(tmpFileStr);
        // 删除生成的tmp.zip
        if (tmpFile.exists()) {
            tmpFile.delete();
        }

        totalSize = baseSize;
        boolean baseAllOK = downloadZip(baseZip, tmpFile);

        // unzip runs only after a successful download and unpacks into the folder that holds
        // tmp.zip.
        if (baseAllOK && unzip(tmpFile, tmpFile.getParent() + "/")) {
            // Base下载并解压成功
            if (resZip != null) {
                downloadGameRes(directoryPath);
            } else {
                // copyImage runs here only when no resource package follows; otherwise
                // downloadGameRes calls it after its own unpacking.
                if (null != mVersionConfig) {
                    copyImage();
                }
                mUpdateCallback.finish();
            }
        } else {
            exitGame(mActivity, "Download Base Zip Fail, Please Check Network！", "");
        }
    }

    /**
     * 下载并解压 resource.zip
     */
    private static void downloadGameRes(String directoryPath) {
        String tmpFileStr = directoryPath + "tmp.zip";
        File tmpFile = new File(tmpFileStr);
        // 删除生成的tmp.zip
        if (tmpFile.exists()) {
            tmpFile.delete();
        }

        totalSize = resSize;

        // 下载资源文件到tmp.zip
        boolean resAllOK = downloadZip(resZip, tmpFile);

        if (resAllOK && unzip(tmpFile, tmpFile.getParent() + "/")) {
            // Res下载并解压成功
            if (null != mVersionConfig) {
                copyImage();
            }
            // GM统计：完成下载
            if (mSdkFactory != null) {
                mSdkFactory.analyticsFinishUpgrade();
            }

            mUpdateCallback.finish();
        } else {
            exitGame(mActivity, "Download Resource Zip Fail, Please Check Network！", "");
        }
    }

    /**
     * Moves unpacked images under resource/assets/image and resource/assets/image_merge to the
     * paths named in the version maps, rebuilding the same preload directory path that updateGame
     * used.
     */
    private static void copyImage() {
        String cacheUrl = mPreloadPath + DecodeUtil.getFileDirByUrl(SdkParams.getInstance().getRealUrl());

        String rootPath = cacheUrl + "resource/assets";
        File dir = new File(rootPath + "/image");
        if (dir.exists()) {
            copyImageDir(dir, rootPath);
        }
        dir = new File(rootPath + "/image_merge");
        if (dir.exists()) {
            copyImageDir(dir, rootPath);
        }
    }

    /**
     * Walks dir recursively and moves each file that has a mapping. Example: with rootPath R, file
     * R/image/a.png gives the key "/image/a.png"; a value "/x/b.png" moves it to R/x/b.png after
     * creating R/x. Files without a mapping stay where they are.
     */
    private static void copyImageDir(File dir, String rootPath) {
        File[] files = dir.listFiles();
        // listFiles returns null when dir cannot be listed, so that branch of the walk simply
        // stops.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                copyImageDir(file, rootPath);
            } else {
                String filePath = file.getAbsolutePath().replace(rootPath, "");
                if (mVersionConfig != null) {
                    String newFilePath = mVersionConfig.getString(filePath);
                    if (newFilePath == null || newFilePath.isEmpty()) {
                        if (mVersionConfigObb != null) {
                            newFilePath = mVersionConfigObb.getString(filePath);
                        }
                    }
                    if (newFilePath != null && !newFilePath.isEmpty()) {
                        String newPath = rootPath + newFilePath;
                        File newDir = new File(newPath.substring(0, newPath.lastIndexOf("/")));
                        if (!newDir.exists()) {
                            newDir.mkdirs();
                        }
                        file.renameTo(new File(newPath));
                    }
                }
            }
        }
    }

    /**
     * 下载zip文件
     */
    private static boolean downloadZip(String url, File tmpFile) {
        // Streams the URL body into tmpFile and returns true only on HTTP 200 with no exception;
        // any other status or error returns false, which the callers turn into the exit dialog.
        Log.v(TAG, "更新资源路径: " + url);
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        boolean downloadOK = true;

        try {
            httpURLConnection = (HttpURLConnection) (new URL(url).openConnection());
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = httpURLConnection.getInputStream();
                fileOutputStream = new FileOutputStream(tmpFile, true);

                byte[] buf = new byte[4096];
                int count = 0;
                int length = 0;
                while (((count = inputStream.read(buf)) != -1)) {
                    fileOutputStream.write(buf, 0, count);
                    length += count;

                    // Called after each read of up to 4096 bytes with the running byte total, so
                    // there is one UI post per chunk.
                    downloadProgress(mActivity, length);
                }
            } else {
                downloadOK = false;
            }
        } catch (Exception e) {
            downloadOK = false;
            Log.e(TAG, "downloadZip11：" + e.getMessage());
        } finally {
            // Closes the output, the input and the connection in that order; a close failure is
            // only logged and does not change the result.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            } catch (IOException e) {
                Log.e(TAG, "downloadZip22：" + e.getMessage());
            }
        }
        // Logged on success and failure alike; only the return value tells them apart.
        Log.v(TAG, "更新的资源下载完成");

        return downloadOK;
    }

    /**
     * 获取版本号之一：versionCode
     */
    public static int getVersionCode(final Activity activity) {
        // Stays 0 if the package info cannot be read.
        int versionCode = 0;
        try {
            Context appContext = activity.getApplicationContext();
            PackageManager pm = appContext.getPackageManager();
            PackageInfo info = pm.getPackageInfo(appContext.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            Log.e(TAG, "getVersionCode：" + e.getMessage());
        }
        return versionCode;
    }

    /**
     * 解压zip到指定的路径，成功返回true
     */
    private static boolean unzip(File zipFile, String folderPath) {
        // Returns false at the first exception, keeping the zip and any files already written; on
        // success the zip is deleted.
        Log.v(TAG, "开始解压更新的资源");
        try {
            FileInputStream fis = new FileInputStream(zipFile);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry zipEntry;
            while ((zipEntry = zis.getNextEntry()) != null) {
                String entryName = zipEntry.getName();
                File file = new File(folderPath + entryName);
                // 跳过会解压到目标目录之外的条目
                if (!file.getCanonicalPath().startsWith(new File(folderPath).getCanonicalPath() + File.separator)) {
                    continue;
                }

                // Entries ending in "/" are directories; file entries create their own parent
                // folders as well, since a zip need not list a directory before its files.
                if (entryName.endsWith("/")) {
                    file.mkdirs();
                } else {
                    File parent = new File(file.getParent());
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    BufferedOutputStream bos = new BufferedOutputStream(fos, 4096);

                    byte[] buf = new byte[4096];
                    int len;
                    // zis.read returns -1 at the end of the current entry, not the whole archive,
                    // so each file receives only its own bytes.
                    while ((len = zis.read(buf, 0, 4096)) != -1) {
                        bos.write(buf, 0, len);
                    }
                    bos.flush();
                    bos.close();
                }
            }
            zis.close();
            zipFile.delete();
        } catch (Exception e) {
            Log.e(TAG, "unzip：" + e.getMessage());
            return false;
        }
        Log.v(TAG, "更新的资源解压结束");
        return true;
    }

    /**
     * 启动游戏
     */
    public static void startGame() {
        // Starts MainActivity with the preload path as an extra and clears the task so the update
        // screen is not left beneath it; overridePendingTransition(0, 0) turns off the switch
        // animation.
        mActivity.runOnUiThread(() -> {
            Intent intent = new Intent(mActivity, MainActivity.class);
            intent.putExtra("preloadPath", mPreloadPath);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(0, 0);
            mActivity.finish();
        });
    }

    /**
     * 退出游戏
     */
    private static void exitGame(Activity activity, final String errMsg, String statusEvent) {
        // GM统计：资源加载报错
        if (mSdkFactory != null) {
            // The status event is the URL that failed, or an empty string for download failures.
            mSdkFactory.letStatus(statusEvent);
        }
        activity.runOnUiThread(() -> {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setTitle(R.string.alert);
            alertDialog.setMessage(errMsg);
            alertDialog.setIcon(android.R.drawable.ic_dialog_info);
            // Not cancelable, so the quit button is the only way out; it finishes the activity and
            // ends the process with System.exit(0).
            alertDialog.setCancelable(false);
            alertDialog.setNegativeButton(R.string.quit_game,
                    (dialog, which) -> {
                        // GM统计：退出应用
                        if (mSdkFactory != null) {
                            mSdkFactory.analyticsExitGame();
                        }
                        activity.finish();
                        System.exit(0);
                    });
            alertDialog.show();
        });
    }

    /**
     * 下载Progress
     */
    private static void downloadProgress(Activity activity, int len) {
        // The activity parameter is used only for the string resource; the UI post goes through
        // mActivity.
        mActivity.runOnUiThread(() -> {
            int progress;
            if (totalSize > 0) {
                // Multiplying by 100L keeps the product in long range, since 30,000,000 bytes
                // times 100 would overflow an int. Example: 2,048 of 8,192 bytes gives 25.
                progress = (int) ((len * 100L) / totalSize);
            } else {
                progress = 100;
            }

            mLoadingMessageTv.setText(activity.getResources().getString(R.string.updating) + " : " + progress + "%");
            mProgressBar.setProgress(progress);
        });
    }
}

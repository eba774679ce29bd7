/*
 * Extracts the app's main expansion archive into a chosen directory once, while showing progress
 * on a loading screen. The shared instance must first be configured by init, which stores the
 * views and destination and derives the archive's name and folder from the package's version code.
 * process then checks for a completion marker, streams every archive entry to disk through unzip,
 * and after a full pass writes the marker so later launches skip the work. hasObbFile reads the same marker, so
 * other utilities can tell whether extracted data exists.
 */
package com.qualevel.game.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualevel.game.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ObbUtil {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built object; every caller shares this one instance and therefore the fields set by
     * init.
     */
    private static volatile ObbUtil instance;
    private Activity mActivity;
    private ProgressBar mProgressBar;
    private TextView mLoadingMsgTv;
    private String mSdkName;
    private String mDestPath;
    private String obbPath;
    private String obbFileName;

    private static final String TAG = "ObbUtil";

    public static ObbUtil getInstance() {
        if (instance == null) {
            synchronized (ObbUtil.class) {
                if (instance == null) {
                    instance = new ObbUtil();
                }
            }
        }
        return instance;
    }


    /**
     * Stores the views and paths that process uses and returns this so calls can chain. Any
     * failure, such as the package lookup throwing, is only logged and leaves the later fields
     * unset.
     */
    public ObbUtil init(String unzipPath, Activity activity, ProgressBar progressBar, TextView textView, String sdkName) {

        try {
            /* obb文件解压路径 */
            mDestPath = unzipPath;
            mActivity = activity;
            mProgressBar = progressBar;
            mLoadingMsgTv = textView;
            mSdkName = sdkName;

            String packageName = activity.getApplicationContext().getPackageName();
            // The version code makes the name change per release, e.g. versionCode 12 gives
            // main.12.<package>.obb, so a new release looks for a new archive and a new marker.
            int version = activity.getPackageManager().getPackageInfo(packageName, 0).versionCode;

            /* obb文件名 */
            obbFileName = "main." + version + "." + packageName + ".obb";

            /* obb文件所在路径 */
            obbPath = activity.getApplicationContext().getObbDir().getAbsolutePath();
        } catch (Exception e) {
            LoggerUtil.logVerbose(TAG, "init: " + e.getMessage());
        }

        return this;
    }

    public void process() {
        File doneFile = new File(mDestPath + "/" + obbFileName + ".done");
        File obbFile = new File(obbPath + "/" + obbFileName);

        /* 如果尚未解压过且obb文件存在，则对obb文件进行解压 */
        if (!doneFile.exists() && obbFile.exists()) {
            mActivity.runOnUiThread(
                    () -> mLoadingMsgTv.setText(mActivity.getResources().getString(R.string.decompressing))
            );

            /* 对obb文件进行解压，失败则不做标记，下次启动重新解压 */
            if (!unzip(obbFile, mDestPath)) {
                return;
            }

            /* 解压完成做标记 */
            try {
                doneFile.createNewFile();
            } catch (IOException e) {
                LoggerUtil.logVerbose(TAG, "process: " + e.getMessage());
            }
        }
    }

    private boolean unzip(File obbFile, String savePath) {
        // Sum of the uncompressed entry sizes, used as the denominator for the percentage below;
        // readSize counts across all entries, not per file.
        long totalSize = getZipSize(obbFile.getAbsolutePath());
        FileInputStream fileInputStream;
        long readSize = 0;
        try {
            fileInputStream = new FileInputStream(obbFile.getAbsolutePath());
            ZipInputStream zipInputStream = new ZipInputStream(
                    new BufferedInputStream(fileInputStream));
            ZipEntry zipEntry;
            int count;
            byte[] buffer = new byte[4096];
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String fileNameRaw = zipEntry.getName();
                // The entry name is appended directly to savePath, so savePath needs a trailing
                // separator for entries to land inside it.
                File file = new File(savePath + fileNameRaw);
                // Entries whose resolved path leaves the destination, e.g. a name containing ../,
                // are logged and skipped rather than written.
                if (!isInsideDest(file, savePath)) {
                    Log.e(TAG, "unzip: skip entry " + fileNameRaw);
                    continue;
                }
                if (fileNameRaw.endsWith("/")) {
                    file.mkdirs();
                    continue;
                }
                File parent = new File(file.getParent());
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                FileOutputStream outputStream = new
                        FileOutputStream(file);
                BufferedOutputStream fileOutputStream = new
                        BufferedOutputStream(outputStream, buffer.length);
                while ((count = zipInputStream.read(buffer, 0,
                        buffer.length)) != -1) {
                    readSize += count;
                    // Overall percentage, e.g. 512000 bytes written of a 2048000 byte total gives
                    // 25; a copy is taken because the lambda needs an effectively final value.
                    int percent = (int) (readSize * 100 / totalSize);
                    mActivity.runOnUiThread(
                            () -> {
                                mProgressBar.setProgress(percent);
                                mLoadingMsgTv.setText(mActivity.getResources().getString(R.string.decompressing) + ": " + percent + "%");
                            }
                    );
                    fileOutputStream.write(buffer, 0, count);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
            }
            zipInputStream.close();
            // Reached only when every entry was handled without an exception, so the archive is
            // removed only after a full pass.
            obbFile.delete();
        } catch (Exception e) {
            Log.e(TAG, "unzip: " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links, so the check sees where a
     * file really lands. With a trailing separator on savePath, the file must equal the
     * destination or lie under it.
     */
    private boolean isInsideDest(File file, String savePath) throws IOException {
        String destPath = new File(savePath).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (savePath.endsWith("/") || savePath.endsWith(File.separator)) {
            return filePath.equals(destPath) || filePath.startsWith(destPath + File.separator);
        }
        return filePath.startsWith(destPath);
    }

    /**
     * Reads the central directory through ZipFile to total the entry sizes up front; on
     * IOException it logs and returns whatever was summed so far, possibly 0.
     */
    private long getZipSize(String zipPath) {
        long length = 0;
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            ZipEntry zipEntry;
            while (entries.hasMoreElements()) {
                zipEntry = entries.nextElement();
                length += zipEntry.getSize();
            }
        } catch (IOException e) {
            LoggerUtil.logVerbose(TAG, "getZipSize: " + e.getMessage());
        }
        return length;
    }

    /**
     * True only after init has set a destination and the completion marker exists there.
     */
    public boolean hasObbFile() {
        LoggerUtil.logDebug(TAG, "mDestPath: " + mDestPath);
        return mDestPath != null &&
                new File(mDestPath + "/" + obbFileName + ".done").exists();
    }
}

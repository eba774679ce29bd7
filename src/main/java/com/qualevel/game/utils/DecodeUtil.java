package com.qualevel.game.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.util.Log;

import com.qualevel.game.R;
import com.qualevel.game.sdk.SdkParams;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DecodeUtil {

    private static final String TAG = "DecodeUtil";

    /**
     * Every exception is caught and only logged, so a missing or broken asset never reaches the
     * caller. ObbUtil is processed only after all four archives have been attempted.
     */
    public static void decode(Activity activity, String decodePath) {
        try {
            String encInfo = ReadUtil.readTxtWithoutLn(activity.getAssets().open("game/info"));

            String originalKey = "DragonBall";
            int originalOffset = 0;

            // After whitespace is removed, the info text must split on "|" into exactly two parts;
            // otherwise the default key and offset 0 are kept.
            if (encInfo != null) {
                encInfo = removeBlank(encInfo);
                String[] info = encInfo.split(Pattern.quote("|"));
                if (info.length == 2) {
                    originalKey = info[0];
                    try {
                        // An offset that does not parse leaves the offset at 0, but the key from
                        // info[0] is still used.
                        originalOffset = Integer.parseInt(info[1]);
                    } catch (Exception e) {
                        LoggerUtil.logVerbose(TAG, "decode: " + e.getMessage());
                    }
                }
            }

            byte[] key = originalKey.getBytes(StandardCharsets.UTF_8);

            // The URL-derived folder keeps assets for different game URLs apart under decodePath.
            String fileDir = decodePath + DecodeUtil.getFileDirByUrl(SdkParams.getInstance().getRealUrl());

            Log.v(TAG, "开始解压js文件");
            // With offset 0 the asset name stays "game/enc/encs"; with offset 1 it becomes
            // "game/fod/fodt".
            decodeType(activity, "game/" + shift("enc/encs", originalOffset), fileDir + "/js", key);

            Log.v(TAG, "开始解压resource文件");
            decodeType(activity, "game/" + shift("enc/encr", originalOffset), fileDir + "/resource", key);

            Log.v(TAG, "开始解压json文件");
            // This step runs after the resource archive. If that archive already created
            // resource/json, the existence check in decodeType skips the json archive; the same
            // applies to language.
            decodeType(activity, "game/" + shift("enc/encn", originalOffset), fileDir + "/resource/json", key);

            Log.v(TAG, "开始解压language文件");
            decodeType(activity, "game/" + shift("enc/encl", originalOffset), fileDir + "/resource/language", key);

            ObbUtil.getInstance().process();
        } catch (Exception e) {
            LoggerUtil.logVerbose(TAG, "decode: " + e.getMessage());
        }
    }

    /**
     * Each archive is extracted at most once per target folder. The unzip call passes finalDecode
     * false and no index, so it also sets the flag in "decode_bin" that decodeBinFile checks.
     */
    private static void decodeType(Activity activity, String path, String dirName, byte[] key) {

        File decodeFile = new File(dirName);
        // 解压未完成的标记，解压成功后删除
        File unfinished = new File(dirName + ".unfinished");

        // 首次安装解压zip文件，如果存在此文件且已解压完成则退出此次解压
        if (decodeFile.exists() && !unfinished.exists()) {
            return;
        }

        // The folder is created before the asset is read, so its presence without the unfinished
        // marker makes every later call return early.
        decodeFile.mkdirs();

        try {
            unfinished.createNewFile();
            byte[] content = ReadUtil.xor(ReadUtil.readBytesWithoutLn(activity.getResources().getAssets().open(path)), key);
            if (unzip(activity, content, dirName, false, null)) {
                unfinished.delete();
            }
        } catch (Exception e) {
            LoggerUtil.logVerbose(TAG, "decodeType: " + e.getMessage());
        }
    }

    /**
     * With finalDecode false, the URL folder is appended to decodePath and completion is recorded,
     * so later calls return early. With finalDecode true, decodePath is used as given and the
     * archive is always extracted again.
     */
    public static void decodeBinFile(Activity activity, String decodePath, String binName, boolean finalDecode, Integer decodeIndex) {
        Log.v(TAG, "开始处理bin文件：" + binName);
        String sharedPreferencesName;
        // Index 1 maps to "decode_bin_1", index 2 to "decode_bin_2", and null or any other value
        // to "decode_bin". This choice must match the one in unzip so the flag is read and written
        // in the same file.
        if (decodeIndex != null) {
            if (decodeIndex == 1)
                sharedPreferencesName = "decode_bin_1";
            else if (decodeIndex == 2)
                sharedPreferencesName = "decode_bin_2";
            else
                sharedPreferencesName = "decode_bin";
        } else {
            sharedPreferencesName = "decode_bin";
        }
        SharedPreferences sharedPreferences = activity.getSharedPreferences(sharedPreferencesName, Activity.MODE_PRIVATE);
        boolean decodeFinished = sharedPreferences.getBoolean("decodeBinFinish", false);
        Log.v(TAG, "decodeBinFinish: " + decodeFinished);
        if (decodeFinished && !finalDecode) {
            Log.v(TAG, "bin文件已经处理，无需再处理");
            return;
        }
        try {
            byte[] srcData = ReadUtil.readBytesWithoutLn(activity.getResources().getAssets().open("game/" + binName + ".bin"));
            byte[] decodeData = EncodeJsonReader.getInstance().xxTeaDecode(srcData);
            if (!finalDecode) {
                decodePath += getFileDirByUrl(SdkParams.getInstance().getRealUrl());
            }
            // xxTeaDecode returns null after a failure; extraction is then skipped and no flag is
            // written.
            if (decodeData != null) {
                unzip(activity, decodeData, decodePath, finalDecode, decodeIndex);
            }
        } catch (Exception e) {
            Log.e(TAG, "decodeBinFile error", e);
        }
    }

    /**
     * Entry names are appended to decodePath plus "/"; existing files are overwritten. Returns
     * false, without recording completion, when extraction fails.
     */
    private static boolean unzip(Activity activity, byte[] srcData, String decodePath, boolean finalDecode, Integer decodeIndex) {

        Log.v(TAG, "开始解压bin文件");

        String sharedPreferencesName;
        if (decodeIndex != null) {
            if (decodeIndex == 1)
                sharedPreferencesName = "decode_bin_1";
            else if (decodeIndex == 2)
                sharedPreferencesName = "decode_bin_2";
            else
                sharedPreferencesName = "decode_bin";
        } else {
            sharedPreferencesName = "decode_bin";
        }

        try {

            decodePath = decodePath + "/";

            ByteArrayInputStream bis = new ByteArrayInputStream(srcData);

            ZipInputStream zis = new ZipInputStream(bis);

            ZipEntry ze;

            while ((ze = zis.getNextEntry()) != null) {
                String entryName = ze.getName();

                File fileInstall = new File(decodePath + entryName);

                // 如果文件夹不存在则创建
                if (entryName.endsWith("/")) {
                    // Entries ending in "/" are directories. A file entry gets its parent folder
                    // created first because an archive need not list directories before their
                    // files.
                    fileInstall.mkdirs();
                } else {
                    File folder = new File(fileInstall.getParent());

                    if (!folder.exists()) {
                        folder.mkdirs();
                    }

                    FileOutputStream fos = new FileOutputStream(fileInstall);
                    BufferedOutputStream dest = new BufferedOutputStream(fos,
                            4096);
                    byte[] buffer = new byte[4096];
                    int count;
                    // Each entry is copied in 4096-byte chunks; the read returns -1 at the end of
                    // the current entry, not of the whole archive.
                    while ((count = zis.read(buffer, 0, 4096)) != -1) {
                        dest.write(buffer, 0, count);
                    }
                    dest.flush();
                    dest.close();
                }
            }
            zis.close();
        } catch (Exception e) {
            Log.v(TAG, "bin文件解压异常");
            return false;
        }

        // A final decode never records completion, so it does not block later non-final decodes.
        if (!finalDecode) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences(sharedPreferencesName, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("decodeBinFinish", true);
            editor.apply();
        }
        Log.v(TAG, "bin文件解压完成");
        return true;
    }

    public static String getFileDirByUrl(String url) {
        return url.substring(0, url.lastIndexOf('/') + 1).replaceFirst(":\\/\\/", "/").replace(":", "#0A");
    }

    public static String removeBlank(String str) {
        if (str == null) return "";
        // Returns "" for null, so split in decode then yields one part and the defaults are kept.
        return str.replaceAll("\\s*|\\t|\\r|\\n", "");
    }

    private static String shift(String org, int offset) {
        StringBuilder ret = new StringBuilder();
        char[] orgChars = org.toCharArray();
        for (char ci : orgChars) {
            ret.append(DecodeUtil.shift(ci, offset));
        }
        return ret.toString();
    }

    /**
     * Letters and digits rotate within their own range and all other characters pass through. For
     * example, 'y' with offset 3 gives 'b' and '8' with offset 3 gives '1'.
     */
    private static char shift(char org, int offset) {
        if (org >= 'a' && org <= 'z') {
            return (char) (('a' + (org - 'a' + offset) % 26));
        } else if (org >= 'A' && org <= 'Z') {
            return (char) (('A' + (org - 'A' + offset) % 26));
        } else if (org >= '0' && org <= '9') {
            return (char) (('0' + (org - '0' + offset) % 10));
        } else {
            return org;
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside touch. Its only button ends the process
     * when handle is true and otherwise just closes the dialog.
     */
    public static void systemAlert(Activity activity, String msg, boolean handle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.alert);
        builder.setMessage(msg);
        builder.setIcon(android.R.drawable.ic_dialog_info);

        builder.setCancelable(false);

        builder.setNegativeButton(R.string.alert, (dialog, which) -> {
            if (handle) {
                System.exit(0);
            } else {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}

/*
 * Gathers static helpers for reading bundled assets and local files as bytes or line-joined text,
 * for fetching URLs through HttpURLConnection, and for collecting JSON resource files from a
 * directory derived from a URL into one JSONObject. The public retry loops (getByteWithUrl,
 * getStringWithUrl, getWithTry) call private single-attempt fetchers that catch their own
 * exceptions and report failure through null, empty or 404 results, while the timeout grows on
 * each attempt. getVersion and the readJson methods all locate files by appending getFileDirByUrl
 * to a root directory. No state is kept between calls.
 */
package com.qualevel.game.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

public class ReadUtil {
    private final static String TAG = "ReadUtil";
    /**
     * 获取客户端本地版本信息
     */
    public static JSONObject getVersionConfigToJsonObject(Activity activity, String configName) {
        // Returns an empty JSONObject if anything fails. The vc_obb config is read only when the
        // archive's completion marker exists; otherwise buffer stays null and an error is logged.
        // Every other name reads game/<configName> from assets. EncodeJsonReader turns the bytes
        // into text before parsing.
        JSONObject versionInfo = new JSONObject();
        try {
            byte[] buffer = null;
            if ("vc_obb".equals(configName)) {
                if (ObbUtil.getInstance().hasObbFile()) {
                    buffer = ReadUtil.readBytesWithoutLn(activity.getAssets().open("game/" + configName));
                } else {
                    LoggerUtil.logError(TAG, "没有Obb文件");
                }
            } else {
                buffer = ReadUtil.readBytesWithoutLn(activity.getAssets().open("game/" + configName));
            }
            if (buffer != null) {
                String str = EncodeJsonReader.getInstance().readByteArrayToString(buffer);
                versionInfo = JSON.parseObject(str);
            } else {
                LoggerUtil.logError(TAG, "读取本地版本配置文件错误");
            }
        } catch (Exception e) {
            LoggerUtil.logError(TAG, "getVersionConfigToJsonObject:" + e.getMessage());
        }
        return versionInfo;
    }

    /**
     * 异或加密
     *
     * @param data 加密内容的byte[]格式
     * @param key  加密的钥匙
     * @return data
     */
    public static byte[] xor(byte[] data, byte[] key) {
        // Works in place and returns the same array, cycling the key by index, e.g. with a 3-byte
        // key data[4] is combined with key[1]. Applying it twice with the same key restores the
        // input.
        int len = key.length;
        int i = 0;
        while (i < data.length) {
            data[i] = (byte) (data[i] ^ key[i % len]);
            i++;
        }
        return data;
    }

    /**
     * 通过url获取文件对应的二进制格式，若链接不通或超时，
     * 会自动重新尝试获取回应，共times次
     *
     * @param url 文件原路径
     * @return 文件对应的二进制byte[]格式
     */
    public static byte[] getByteWithUrl(String url, int times) {
        // Each try lengthens the timeout because delaySeconds is multiplied by the attempt
        // number: 5, 10, 30 and 120 seconds for the first four tries. Returns the first non-null
        // body, or null after times attempts.
        int delaySeconds = 5;
        for (int i = 0; i < times; ++i) {
            delaySeconds *= (i + 1);
            int delay = 1000 * delaySeconds;
            try {
                byte[] buffer = getBytes(url, delay);
                if (buffer != null) {
                    return buffer;
                }
            } catch (Exception e) {
                LoggerUtil.logError(TAG, url + "getByteWithUrl :" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Returns 1 for HTTP 200, 0 for any other code, -2 when the TLS handshake fails and -3 for any
     * other exception, using fixed 3 second timeouts.
     */
    public static int checkRequestStatus(String url){
        try {
                int lastStatusCode = 0;
                HttpURLConnection conn =  (HttpURLConnection)new URL(url).openConnection();
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                conn.setRequestProperty("Connection", "close");
                conn.connect();
                int responseCode = conn.getResponseCode();
                switch (responseCode) {
                    case HttpURLConnection.HTTP_OK:
                        conn.disconnect();
                        lastStatusCode = 1;
                        break;
                    default:
                        lastStatusCode = 0;
                        LoggerUtil.logVerbose(TAG, "url=" + url + ",response code:" + responseCode);
                }
                return lastStatusCode;
        } catch (SSLHandshakeException e) {
            // 检测到客户端从服务器验证（即证书过期、被拒绝或不被信任）失败
            LoggerUtil.logError(TAG, url + ":" + e.getMessage());
            return -2;
        } catch (Exception e) {
            LoggerUtil.logError(TAG, url + ":" + e.getMessage());
            return -3;
        }
    }

    /**
     * 通过url获取文件对应的String格式，若链接不通或超时，
     * 会自动重新尝试获取回应，共times次
     *
     * @param url 文件原路径
     * @return 文件对应的String格式
     */
    public static String getStringWithUrl(String url, int times) {
        // Uses the same growing timeout as getByteWithUrl. A 404 result from getString is returned
        // at once as "404", which the update checks compare against.
        int delaySeconds = 5;
        for (int i = 0; i < times; ++i) {
            delaySeconds *= (i + 1);
            int delay = 1000 * delaySeconds;
            try {
                String str = getString(url, delay);
                // Empty strings, which getString returns for non-404 errors and exceptions, fall
                // through to the next attempt.
                if (!TextUtils.isEmpty(str)) {
                    return str;
                }
            } catch (Exception e) {
                LoggerUtil.logVerbose(TAG, url + ":" + e.getMessage());
                if ("404".equals(e.getMessage())) {
                    return "404";
                }
            }
        }
        return null;
    }

    /**
     * Returns the newline-stripped body on 200, the literal 404 when the file is missing, and an
     * empty string for any other code or any caught exception.
     */
    private static String getString(String url, int delay) {
        String str="";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(delay);
            connection.setReadTimeout(delay);
            connection.setRequestProperty("Connection", "close");
            connection.connect();
            int responseCode = connection.getResponseCode();
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    str = ReadUtil.readTxtWithoutLn(connection.getInputStream());
                    connection.disconnect();
                    break;
                default:
                    if(responseCode==HttpURLConnection.HTTP_NOT_FOUND){
                        //文件不存在
                        str="404";
                    }
                    LoggerUtil.logError(TAG, "url=" + url + ",response code:" + connection.getResponseCode());
            }
        } catch (Exception e) {
            LoggerUtil.logVerbose(TAG, url + ":" + e.getMessage());
        }
        return str;
    }

    /**
     * 通过url获取byte[]格式的内容
     *
     * @param url 文件原路径
     * @return 文件对应的byte[]格式
     */
    private static byte[] getBytes(String url, int delay) {
        // Sizes the buffer from the Content-Length header; a missing length of -1 reads to the end
        // of the body. Returns null for non-200 codes or on any exception.
        byte[] buffer = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(delay);
            connection.setReadTimeout(delay);
            connection.setRequestProperty("Connection", "close");
            connection.connect();
            switch (connection.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                    int length=connection.getContentLength();
                    buffer = ReadUtil.readBytesWithoutLn(connection.getInputStream(),length);
                    connection.disconnect();
                    break;
                default:
                    LoggerUtil.logVerbose(TAG, "url=" + url + ",response code:" + connection.getResponseCode());
            }
        } catch (Exception e) {
            LoggerUtil.logVerbose(TAG, url + ":" + e.getMessage());
        }
        return buffer;
    }

    /**
     * 通过输入流获取byte[]格式
     */
    public static byte[] readBytesWithoutLn(InputStream stream) {
        // Sizes the array from available() and fills it with one read call, then closes the
        // stream; returns null on IOException.
        try {
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            return buffer;
        } catch (IOException e) {
            LoggerUtil.logVerbose(TAG, "readBytesWithoutLn is:" + e.getMessage());
        }
        return null;
    }

    /**
     * 通过文件填入byte[]格式
     */
    public static byte[] readBytesWithoutLn(File f) {
        // Delegates with the stream's available() count as the size.
        try (FileInputStream fis = new FileInputStream(f)) {
            return ReadUtil.readBytesWithoutLn(fis, fis.available());
        } catch (IOException e) {
            LoggerUtil.logVerbose(TAG, "readBytesWithoutLn f :" + e.getMessage());
        }
        return null;
    }

    /**
     * Allocates exactly size bytes and reads until they are filled or the stream ends. A negative
     * size, an unknown length, reads to the end of the stream.
     */
    public static byte[] readBytesWithoutLn(InputStream stream,int size) {
        try {
            if (size < 0) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int count;
                while ((count = stream.read(buf)) != -1) {
                    out.write(buf, 0, count);
                }
                return out.toByteArray();
            }
            byte[] buffer = new byte[size];
            int offset = 0;
            int count;
            while (offset < size && (count = stream.read(buffer, offset, size - offset)) != -1) {
                offset += count;
            }
            return buffer;
        } catch (IOException e) {
            LoggerUtil.logVerbose(TAG, "readBytesWithoutLn f len:" + e.getMessage());
        }
        return null;
    }


    /**
     * 将输入流转换为以UTF-8格式展示的字符串
     *
     * @param inputStream 输入流
     * @return 转化出来的字符串
     */
    public static String readTxtWithoutLn(InputStream inputStream) {
        // Decodes as UTF-8 and joins lines with their terminators removed, e.g. a, newline, b
        // becomes ab. Closes the stream on success and returns null on IOException.
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                sb.append(str);
            }
            inputStream.close();
            bufferedReader.close();
            return sb.toString();
        } catch (IOException e) {
            LoggerUtil.logVerbose(TAG, "readTxtWithoutLn f :" + e.getMessage());
        }
        return null;
    }

    /**
     * 通过txt文件对应的路径输出字符串格式存放的内容
     *
     * @param path 文件路径
     * @return 文件存放内容的字符串组合
     */
    public static String readTxtWithoutLn(String path) {
        // Returns null for a missing path instead of throwing.
        try {
            File file = new File(path);
            if (!file.exists()) return null;
            return readTxtWithoutLn(new FileInputStream(path));
        } catch (IOException e) {
            LoggerUtil.logVerbose(TAG, "readTxtWithoutLn p :" + e.getMessage());
        }
        return null;
    }

    /**
     * 通过文件流转化数据
     *
     * @param f 文件
     * @return 文件存放内容的字符串组合
     */
    private static String readTxtWithoutLn(File f) {
        // Same as the path variant but without the existence check; used on entries from directory
        // listings.
        try {
            return readTxtWithoutLn(new FileInputStream(f));
        } catch (IOException e) {
            LoggerUtil.logVerbose(TAG, "readTxtWithoutLn f :" + e.getMessage());
        }
        return null;
    }

    /**
     * 获取Version
     *
     * @param dirPath 文件的根目录
     * @return Version String
     */
    public static String getVersion(Activity activity, String dirPath, String url) {
        // Builds base.resource, e.g. 3 and 17 give 3.17. Local files under the URL-derived
        // directory come first, and the bundled game/ assets are the fallback when a local file
        // is missing (null) or holds "0".
        String fileDir= dirPath + getFileDirByUrl(url);
        String baseVersion;
        String resVersion;
        try {
            baseVersion = readTxtWithoutLn(fileDir + "/base.version");
        } catch (Exception e) {
            baseVersion = "0";
            LoggerUtil.logVerbose(TAG, "no res base version file!");
        }
        //读取包里面的base
        if (baseVersion == null || "0".equals(baseVersion)) {
            try {
                baseVersion = ReadUtil.readTxtWithoutLn(activity.getAssets().open("game/base.version"));
            } catch (Exception e) {
                LoggerUtil.logVerbose(TAG, "no base version file!");
            }
        }
        try {
            resVersion = readTxtWithoutLn(fileDir + "/resource.version");
        } catch (Exception e) {
            resVersion = "0";
            LoggerUtil.logVerbose(TAG, "no res version file!");
        }
        if (resVersion == null || "0".equals(resVersion)) {
            try {
                resVersion = ReadUtil.readTxtWithoutLn(activity.getAssets().open("game/resource.version"));
            } catch (Exception e) {
                LoggerUtil.logVerbose(TAG, "no res version file!");
            }
        }

        return String.format("%s.%s", baseVersion, resVersion);
    }

    /**
     * Merges every .json file from resource/json and resource/language under the URL-derived
     * directory into one object keyed by file name with dots replaced, e.g. items.json becomes
     * items_json. Json files go through EncodeJsonReader.readFileToString2 and language files are
     * read as plain text. Missing directories are skipped, and any exception ends the scan with
     * what was gathered so far.
     */
    public static JSONObject readJsonToString(String dirPath, String url) {
        JSONObject config = new JSONObject();
        try {
            String[] dirType = new String[]{"/resource/json", "/resource/language"};
            boolean[] encodeType = new boolean[]{true, false};
            for (int i = 0; i < dirType.length; ++i) {
                String fileDir = dirPath + getFileDirByUrl(url) + dirType[i];
                File file = new File(fileDir);
                if (file.isDirectory()) {
                    for (File fileItem : file.listFiles()) {
                        if (fileItem.getName().endsWith(".json")) {
                            String str = encodeType[i] ? EncodeJsonReader.getInstance().readFileToString2(fileItem) : readTxtWithoutLn(fileItem);
                            // A language file with the same name as a json file overwrites its
                            // entry, because both map to the same key.
                            config.put(fileItem.getName().replace(".", "_"), str);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LoggerUtil.logVerbose(TAG, "readJsonToString :" + e.getMessage());
        }
        return config;
    }

    /**
     * Same scan as readJsonToString, but json files go through EncodeJsonReader.readFileToString
     * instead.
     */
    public static JSONObject readJsonToBase64(String dirPath, String url) {
        JSONObject config = new JSONObject();
        try {
            String[] dirType = new String[]{"/resource/json", "/resource/language"};
            boolean[] encodeType = new boolean[]{true, false};
            for (int i = 0; i < dirType.length; ++i) {
                String fileDir = dirPath + getFileDirByUrl(url) + dirType[i];
                File file = new File(fileDir);
                if (file.isDirectory()) {
                    for (File fileItem : file.listFiles()) {
                        if (fileItem.getName().endsWith(".json")) {
                            String str = encodeType[i] ? EncodeJsonReader.getInstance().readFileToString(fileItem) : readTxtWithoutLn(fileItem);
                            config.put(fileItem.getName().replace(".", "_"), str);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LoggerUtil.logVerbose(TAG, "readJsonToBase64 :" + e.getMessage());
        }
        return config;
    }

    /**
     * Selects files by exact name from localTab instead of by extension. Unlike the other readers,
     * it returns null as soon as either directory is missing, dropping entries already collected
     * from the first.
     */
    public static JSONObject readJsonToLocal(String dirPath, String url, List<String> localTab) {
        JSONObject config = new JSONObject();
        try {
            String[] dirType = new String[]{"/resource/json", "/resource/language"};
            boolean[] encodeType = new boolean[]{true, false};
            for (int i = 0; i < dirType.length; ++i) {
                String fileDir = dirPath + getFileDirByUrl(url) + dirType[i];
                File file = new File(fileDir);
                if(!file.exists()){
                    return null;
                }
                if (file.isDirectory()) {
                    for (File fileItem : file.listFiles()) {
                        if (localTab.contains(fileItem.getName())) {
                            String str = encodeType[i] ? EncodeJsonReader.getInstance().readFileToString2(fileItem) : readTxtWithoutLn(fileItem);
                            config.put(fileItem.getName().replace(".", "_"), str);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LoggerUtil.logVerbose(TAG, "readJsonToLocal :" + e.getMessage());
        }
        return config;
    }

    /**
     * Linear search returning the first matching index, or -1 when str is absent.
     */
    private static int indexOf(String[] data, String str) {
        int res = -1;
        for (int i = 0; i < data.length; ++i) {
            if (data[i].equals(str)) {
                res = i;
                break;
            }
        }
        return res;
    }

    public static String getFileDirByUrl(String url) {
        return url.substring(0, url.lastIndexOf('/') + 1).replaceFirst(":\\/\\/", "/").replace(":", "#0A");
    }

    /**
     * Same timeout growth as the other retry loops. Returns the first non-empty body, stops at the
     * first exception, and returns null when all tries fail.
     */
    public static String getWithTry(String url, int times) {
        int delaySeconds = 5;
        for (int i = 0; i < times; ++i) {
            delaySeconds *= (i + 1);
            int delay = 1000 * delaySeconds;
            try {
                String str = get(url, delay);
                if (!TextUtils.isEmpty(str)) return str;
            } catch (Exception e) {
                LoggerUtil.logVerbose(TAG, url + ":" + e.getMessage());
                break;
            }
        }
        return null;
    }

    /**
     * Removes spaces from the URL before opening it and issues an explicit GET. Returns the body
     * on 200 and an empty string otherwise, which makes getWithTry try again.
     */
    private static String get(String url, int delay) {
        String str = "";
        try {
            // 创建URL对象
            URL requestUrl = new URL(url.replace(" ", ""));
            // 调用URL的openConnection()方法创建HttpURLConnection对象
            HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
            // 设置请求方法为“GET”
            connection.setRequestMethod("GET");
            // 通过HttpURLConnection对象设置连接超时&读取超时的时间
            connection.setConnectTimeout(delay);
            connection.setReadTimeout(delay);
            connection.setRequestProperty("Connection", "close");
            connection.connect();
            // 通过getResponseCode()从服务器获得一个响应结果码（200:服务器成功返回网页）
            final int responseCode = connection.getResponseCode();
            Log.v(TAG, "get请求返回码：" + responseCode);
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    // 说明获取服务器成功，下面进行读取数据操作
                    str = readTxtWithoutLn(connection.getInputStream());
                    connection.disconnect();
                    break;
                default:
                    // 说明请求错误，下面通过log展示错误码
                    LoggerUtil.logVerbose(TAG, "url=" + url + ",response code:" + connection.getResponseCode());
            }
        } catch (Exception e) {
            LoggerUtil.logVerbose(TAG, url + ":" + e.getMessage());
        }
        return str;
    }
}

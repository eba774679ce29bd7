/*
 * Turns byte content processed by a shared XXTeaUtil into forms callers can use: Base64 text,
 * gunzipped text, UTF-8 text, or raw bytes for DecodeUtil.decodeBinFile. All access goes through
 * the lazily created, synchronized singleton. Every method catches its own exceptions and signals
 * failure through its return value instead.
 */
package com.qualevel.game.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

public class EncodeJsonReader {
    private static final String TAG = "EncodeJsonReader";
    private static EncodeJsonReader instance;
    /**
     * This XXTeaUtil is static, so all callers share one instance.
     */
    private static XXTeaUtil xxTea = new XXTeaUtil();

    public static synchronized EncodeJsonReader getInstance() {
        if (instance == null) {
            instance = new EncodeJsonReader();
        }
        return instance;
    }

    /**
     * Returns null on any failure, unlike readFileToString2.
     */
    public String readFileToString(File file) {
        try {
            byte[] content = ReadUtil.readBytesWithoutLn(file);
            byte[] result = xxTea.process(content);
            return Base64.encodeToString(result, Base64.DEFAULT);
        } catch (Exception e) {
            LoggerUtil.logVerbose(TAG, "readFileToString: " + e.getMessage());
        }
        return null;
    }

    public String readFileToString2(File file) {
        try {
            byte[] content = ReadUtil.readBytesWithoutLn(file);
            byte[] data = xxTea.process(content);
            byte[] jsonData = unzipJsonContent(data);
            // The text is built with the platform default charset. Any failure, including a gzip
            // failure, yields "" because unzipJsonContent then returns an empty array.
            return new String(jsonData);
        } catch (Exception e) {
            LoggerUtil.logVerbose(TAG, "readFileToString2: " + e.getMessage());
        }
        return "";
    }

    /**
     * Returns an empty array when the data is not valid gzip; bytes decompressed before an error
     * are discarded.
     */
    private byte[] unzipJsonContent(byte[] data) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            GZIPInputStream iis = new GZIPInputStream(bais);
            byte[] buf = new byte[1024];
            int num;
            while ((num = iis.read(buf, 0, buf.length)) != -1) {
                baos.write(buf, 0, num);
            }
            iis.close();
            bais.close();
        } catch (Exception e) {
            LoggerUtil.logVerbose(TAG, "unzipJsonContent: " + e.getMessage());
            return new byte[0];
        }

        return baos.toByteArray();
    }

    public String readByteArrayToString(byte[] content) {
        try {
            byte[] decodeArr = xxTea.process(content);
            String encodeResult = Base64.encodeToString(decodeArr, Base64.DEFAULT);
            // Encoding to Base64 and decoding again gives back the processed bytes, so the result
            // is those bytes read as UTF-8.
            byte[] decodeResult = Base64.decode(encodeResult.getBytes(), Base64.DEFAULT);
            String result = new String(decodeResult, StandardCharsets.UTF_8);
            return result;
        } catch (Exception e) {
            LoggerUtil.logVerbose(TAG, "readByteArrayToString: " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns null when processing throws; decodeBinFile checks for this before unzipping.
     */
    public byte[] xxTeaDecode(byte[] srcData) {
        try {
            return xxTea.process(srcData);
        } catch (Exception e) {
            LoggerUtil.logVerbose(TAG, "xxTeaDecode: " + e.getMessage());
        }
        return null;
    }
}

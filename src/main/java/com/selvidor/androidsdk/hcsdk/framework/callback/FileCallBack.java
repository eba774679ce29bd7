/*
 * Response handler that streams an HTTP body into a file named by the constructor arguments and
 * returns that File as the callback result. While copying, it posts progress updates through the
 * OkHttpUtils delivery executor. parseNetworkResponse is the entry point and hands off to
 * saveFile.
 */
package com.selvidor.androidsdk.hcsdk.framework.callback;

import com.selvidor.androidsdk.hcsdk.framework.OkHttpUtils;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class FileCallBack extends Callback<File> {
    /**
     * 目标文件存储的文件夹路径
     */
    private String destFileDir;
    /**
     * 目标文件存储的文件名
     */
    private String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        return saveFile(response, id);
    }

    public File saveFile(Response response, final int id) throws IOException {
        InputStream is = null;
        // Progress is posted once per read, so each chunk of up to 2048 bytes produces one
        // inProgress call.
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            final long total = response.body().contentLength();

            // mkdirs also creates missing parent folders, and its result is not checked before the
            // file is opened.
            File dir = new File(destFileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, destFileName);
            // Opening the stream this way replaces any existing file with the same name.
            fos = new FileOutputStream(file);
            long sum = 0;
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                // The running sum is copied into a final local because the Runnable can only
                // capture effectively final values and runs later on the delivery executor; for
                // example, after the first 2048 of 4096 bytes it reports 0.5.
                final long finalSum = sum;
                OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(finalSum * 1.0f / total, total, id);
                    }
                });
            }
            fos.flush();
            return file;
        } finally {
            // Closes the body and both streams whether the copy finished or threw, and swallows
            // close errors so they do not replace the exception already thrown.
            try {
                response.body().close();
                if (is != null) is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }

        }
    }
}

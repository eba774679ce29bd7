/*
 * Result of an image compression: the written JPEG file, or a failure.
 */
package com.selvidor.androidsdk.hcsdk.framework.luban;

import java.io.File;

/**
 * 图片压缩结果
 */
public interface OnListener {
    void onError();

    void onSuccess(File file);
}

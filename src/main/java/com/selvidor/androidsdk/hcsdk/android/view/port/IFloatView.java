/*
 * Operations to show, hide or remove a floating button.
 */
package com.selvidor.androidsdk.hcsdk.android.view.port;

/**
 * 浮标
 */
public interface IFloatView {
    void showFloat();

    void hidFloat();

    void removeFloat();
}

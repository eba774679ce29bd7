/*
 * Shows a new account's name and password after registration and then saves the dialog as a PNG.
 * The constructor runs initView through BaseDialog before it fills the texts. show posts the
 * capture to the decor view, so the image is taken after layout. A successful write shows a toast;
 * an IOException is only printed.
 */
package com.selvidor.androidsdk.hcsdk.android.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.selvidor.androidsdk.hcsdk.android.presenter.BasePresenter;
import com.selvidor.androidsdk.hcsdk.util.MResource;
import com.selvidor.androidsdk.hcsdk.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 注册成功：显示新账号和密码，并把弹窗截图保存为PNG，方便用户保留账号信息
 */
public class ScreenshotDialog extends BaseDialog {
    private TextView hcAccountTv;
    private TextView hcPasswordTv;
    private final String account;

    public ScreenshotDialog(Activity activity, String account, String password) {
        // BaseDialog's constructor runs initView, so both text views exist by the next lines;
        // account is still null while initView runs.
        super(activity);
        this.account = account;
        // The string resources are format strings that take the account and the password as their
        // argument.
        hcAccountTv.setText(activity.getString(MResource.getStringID(activity, "hc_screenshot_account"), account));
        hcPasswordTv.setText(activity.getString(MResource.getStringID(activity, "hc_screenshot_pwd"), password));
    }

    @Override
    public int getLayout() {
        return getLayoutId("selvidor_dialog_screenshot");
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView(View root) {
        hcAccountTv = root.findViewById(getId("tv_hc_account"));
        hcPasswordTv = root.findViewById(getId("tv_hc_password"));
        root.findViewById(getId("btn_hc_ok")).setOnClickListener(v -> dismiss());
    }

    @Override
    public void show() {
        super.show();
        // 布局完成后再截图
        getWindow().getDecorView().post(this::saveScreenshot);
    }

    private void saveScreenshot() {
        View decor = getWindow().getDecorView();
        // createBitmap throws for a width or height of 0, which is why show posts this call until
        // the decor view has been laid out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // getExternalFilesDir returns null when shared storage is unavailable; the app's internal
        // files dir is then used instead.
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = mContext.getFilesDir();
        }
        // The file name comes from the account, e.g. "abc123" gives account_abc123.png, so saving
        // the same account again overwrites the file.
        try (OutputStream out = new FileOutputStream(new File(dir, "account_" + account + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            ToastUtil.show(mContext, MResource.getString(mContext, "hc_screenshot_saved"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

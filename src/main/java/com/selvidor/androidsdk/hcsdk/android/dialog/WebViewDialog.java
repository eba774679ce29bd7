/*
 * Shows a web page inside a dialog attached to the activity that SDKManager currently holds,
 * forcing portrait while it is shown and switching the activity back to landscape when it is
 * dismissed. onShowDialog builds the dialog, and setData sets the title and loads the URL; setData
 * relies on the views that initView binds and configures. When a page asks for a file, the chrome
 * client stores WebView's callback and opens an image picker with request code 107. The result
 * comes back through the listener registered on SDKManager, is compressed by LuBanUtils, and is
 * handed to the stored callback, which is then cleared. The back key and the back view both go
 * through webViewGoBack.
 */
package com.selvidor.androidsdk.hcsdk.android.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selvidor.androidsdk.hcsdk.SDKManager;
import com.selvidor.androidsdk.hcsdk.android.presenter.BasePresenter;
import com.selvidor.androidsdk.hcsdk.framework.luban.LuBanUtils;
import com.selvidor.androidsdk.hcsdk.framework.luban.OnListener;
import com.selvidor.androidsdk.hcsdk.util.LOG;
import com.selvidor.androidsdk.hcsdk.util.MResource;
import com.selvidor.androidsdk.hcsdk.util.ToastUtil;

import java.io.File;

/**
 * 弹出WebView界面
 */
public class WebViewDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Log tag for the User-Agent line and the file-callback lines.
     */
    private static final String TAG = "WebViewDialog";

    /**
     * The dialog onShowDialog created last; it is replaced only when it no longer shows on the
     * current activity, and dismiss clears it.
     */
    private static WebViewDialog mInstance;
    /**
     * The URL passed to setData; webViewGoBack checks the current page URL against it to decide
     * whether to close.
     */
    private String mUrl;
    /**
     * Kept so that the title "支付" can make back close the dialog at once instead of stepping back
     * through history.
     */
    private String mTitle;

    private WebViewDialog(Activity context) {
        super(context);
    }

    /**
     * Does nothing when SDKManager has no activity or that activity is finishing. Portrait is
     * requested before the dialog is shown, and dismiss later requests landscape.
     */
    public static void onShowDialog(String title, String url) {
        final Activity activity = SDKManager.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            //去重，避免重复显示
            if (mInstance == null || mInstance.mContext != activity || !mInstance.isShowing()) {
                mInstance = new WebViewDialog(activity);
                mInstance.setData(title, url);
                mInstance.show();
            }
        }
    }


    /**
     * Requires initView to have bound ylhdTitleTv.
     */
    public void setTitle(String title) {
        mTitle = title;
        ylhdTitleTv.setText(title);
    }

    /**
     * mUrl keeps the caller's value even when the fallback page is loaded. For example, an empty
     * url leaves mUrl as "", and since any string contains "", webViewGoBack then always
     * dismisses.
     */
    private void setData(String title, String url) {
        setTitle(title);
        mUrl = url;
        //无效的URL给默认的
        if (TextUtils.isEmpty(mUrl)) {
            ylhdWebviewWv.loadUrl("http://www.gamesdk.example");
        } else {
            ylhdWebviewWv.loadUrl(url);
        }
    }


    @Override
    public int getLayout() {
        // The layout is looked up by resource name rather than through R, and initView does the
        // same for the view ids.
        return getLayoutId("selvidor_dialog_webview");
    }

    private View mBackView;
    private TextView ylhdTitleTv;
    private WebView ylhdWebviewWv;

    @Override
    public void initView(View root) {
        mBackView = root.findViewById(getId("zd_webview_back"));
        mBackView.setOnClickListener(this);
        ylhdTitleTv = root.findViewById(getId("tv_zd_title"));
        ylhdWebviewWv = root.findViewById(getId("wv_zd_webview"));

        WebSettings settings = ylhdWebviewWv.getSettings();
        //获取WebSettings设置对象
        if (settings != null) {
            //如需支持javascript
            settings.setJavaScriptEnabled(true);
            //自动加载图片
            settings.setLoadsImagesAutomatically(true);
            settings.setDomStorageEnabled(true);
            settings.setDefaultTextEncodingName("UTF-8");
            //支持通过JS打开新窗口
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            // The page is always fetched from the network and never served from the WebView cache.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            //清除表单数据和历史记录
            ylhdWebviewWv.clearFormData();
            ylhdWebviewWv.clearHistory();
            //支持页面放大缩小
            ylhdWebviewWv.getSettings().setSupportZoom(true);
            // 设置WebView的缩放工作方式:默认方式-无内置缩放功能，自适应屏幕;双列-仅出现双列，单列-仅保留单列，无滚动条
            ylhdWebviewWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            //缩放至屏幕的大小
            ylhdWebviewWv.getSettings().setLoadWithOverviewMode(true);
            // 设置推荐使用的窗口，使HTML页面的viewport元标签起作用
            ylhdWebviewWv.getSettings().setUseWideViewPort(true);
            // The suffix is added to the device's default agent, so every request from this
            // WebView carries it.
            String ua = settings.getUserAgentString() + "/HCGAME-ANDROIDH5";
            settings.setUserAgentString(ua);
            LOG.e(TAG, "User-Agent\n" + settings.getUserAgentString());
        }

        ylhdWebviewWv.setWebChromeClient(new WebChromeClient());

        //设置背景
        ylhdWebviewWv.setBackgroundColor(Color.parseColor("#eeeeee"));

        ylhdWebviewWv.setWebViewClient(new WebViewClient() {
            //在 Android 4.4 以前的版本中，WebView 可以劫持所有加载 URL 的请求，包括页面中的链接和引用。
            // 即使加载新网页是用默认浏览器，也会优先执行到这里。4.4 开始，页面中的链接和引用不再被劫持，只有 location 重新设置 URL 才能触发。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http and https stay in the WebView. A link such as "tel:123" returns true
                // here, so WebView does not load it and handleCustomProtocolUrl receives it.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    //http/https 链接交给WebView加载
                    return false;
                } else {
                    //其他协议的链接拦截，不由WebView加载
                    handleCustomProtocolUrl(url);
                    return true;
                }
            }

            private void handleCustomProtocolUrl(String url) {
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    ToastUtil.show(mContext, MResource.getString(mContext, "hc_announcement_error"));
                }
            }

            /**
             * 不继续加载证书出错的页面
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

        //加载前端网页中input file控件获取手机本地图片
        ylhdWebviewWv.setWebChromeClient(new WebChromeClient() {

            // This method has no @Override, so it runs only if the WebView calls a method with
            // this exact signature. It uses the single-Uri callback form.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();

            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true commits this client to call filePathCallback later, either with
                // the result or with null.
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }

        });

        // Picker results reach this dialog only through this listener. Results with any request
        // code other than REQUEST_CODE_FILE_CHOOSER are ignored.
        SDKManager.getInstance().setActivityResultListener(new SDKManager.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

                if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
                    //复原之前先判空
                    if (uploadMessage == null && uploadMessageAboveL == null) {
                        return;
                    }
                    // Null when the picker was cancelled or returned no intent. This value is used
                    // only on the single-Uri path.
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    // When both callbacks are set, the array callback wins and the whole intent is
                    // passed on for parsing.
                    if (uploadMessageAboveL != null) {
                        onActivityResultAboveL(requestCode, resultCode, data);
                    } else if (uploadMessage != null) {
                        //压缩图片
                        LuBanUtils.getLubanImage(mContext, result, new OnListener() {
                            @Override
                            public void onError() {
                                uploadMessage.onReceiveValue(null);
                                uploadMessage = null;
                            }

                            @Override
                            public void onSuccess(File file) {
                                LOG.e(TAG, "回调：" + file.getPath());
                                uploadMessage.onReceiveValue(Uri.fromFile(file));
                                uploadMessage = null;
                            }
                        });
                    }
                }
            }
        });


        //WebView点击返回键的响应
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //返回键
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // Consuming only the up event stops the dialog's default back handling from
                    // cancelling it, so webViewGoBack decides between going back a page and
                    // closing.
                    webViewGoBack();
                    return true;
                    //不响应键
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Single-Uri callback saved by openFileChooser until the picker result comes back.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Uri-array callback saved by onShowFileChooser until the picker result comes back.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Must match the value that the activity-result listener checks.
     */
    private int REQUEST_CODE_FILE_CHOOSER = 107;

    ////////////////////////////////////// 打开图片选择器  ////////////////////////////////////////
    private void openImageChooserActivity() {
        // Only openable content of image MIME types is offered, and the system chooser lets the
        // user pick the source app.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        // 只显示可打开的文件
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // The picker is started on the dialog's context, so the result goes to that activity and
        // reaches this dialog through SDKManager.
        mContext.startActivityForResult(Intent.createChooser(i, "Image Chooser"), REQUEST_CODE_FILE_CHOOSER);
    }

    /**
     * Only one picked image is compressed and then delivered as a one-element array: the intent's
     * data URI, or the first clip data URI when the picker returns no data URI.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || uploadMessageAboveL == null) {
            return;
        }

        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            Uri uri = dataString == null ? null : Uri.parse(dataString);
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                Uri[] uris = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    uris[i] = item.getUri();
                }
                if (uri == null && uris.length > 0) {
                    uri = uris[0];
                }
            }
            //压缩图片
            LuBanUtils.getLubanImage(mContext, uri, new OnListener() {
                @Override
                public void onError() {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }

                @Override
                public void onSuccess(File file) {
                    LOG.e(TAG, "回调：" + file.getPath());
                    uploadMessageAboveL.onReceiveValue(new Uri[]{Uri.fromFile(file)});
                    uploadMessageAboveL = null;
                }
            });
        } else {
            //取消选择时也要回调，否则无法再次打开选择器
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id, so only the back view starts navigation.
        if (v.getId() == mBackView.getId()) {
            webViewGoBack();
        }
    }

    /**
     * 关闭弹框
     */
    public void onDismiss() {
        if ("支付".equals(mTitle)) {
            dismiss();
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Landscape is requested on whatever activity SDKManager holds at the moment of dismissal.
        super.dismiss();
        //切换横屏
        SDKManager.getInstance().getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        //退出dialog后，清理资源，否则会卡顿和闪退
        ylhdWebviewWv.clearHistory();
        ylhdWebviewWv.clearCache(true);
        // Replacing the page with a blank one stops the dismissed page from going on loading or
        // running in the background.
        ylhdWebviewWv.loadUrl("about:blank");
        //释放静态引用和图片选择结果的监听
        if (mInstance == this) {
            mInstance = null;
            SDKManager.getInstance().setActivityResultListener(null);
        }
    }

    /**
     * WebView回退
     */
    private void webViewGoBack() {
        //判断当前是否是支付界面，如果是，则退出
        if ("支付".equals(mTitle)) {
            // Payment pages never step back through history; back always closes them.
            dismiss();
        } else {
            //如果页面不可回退，就退出界面
            if (ylhdWebviewWv != null && ylhdWebviewWv.canGoBack()) {
                //已回到初始页面时直接退出
                if (mUrl != null && ylhdWebviewWv.getUrl().contains(mUrl)) {
                    dismiss();
                } else {
                    ylhdWebviewWv.goBack();
                }
            } else {
                // Reached when the WebView has no earlier page, so the first back press on the
                // starting page closes the dialog.
                dismiss();
            }
        }
    }
}

/*
 * Base for SDK dialogs. Each subclass names its layout, an optional presenter and initView, and
 * may override the window size and gravity. All of these are called from this constructor, before
 * the subclass's own field initializers and constructor body run. So initView cannot read subclass
 * fields set in the constructor, and an explicit initializer on a field that initView assigns
 * would overwrite the view found there.
 */
package com.selvidor.androidsdk.hcsdk.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.selvidor.androidsdk.hcsdk.android.presenter.BasePresenter;
import com.selvidor.androidsdk.hcsdk.util.MResource;

/**
 * SDK对话框基类。构造时即加载布局、创建并绑定Presenter、调用initView，
 * 所以子类在show()之前就可以填充视图或发起请求。
 */
public abstract class BaseDialog<V, P extends BasePresenter<V>> extends Dialog {
    /**
     * Kept as the activity, so that resource names resolve against it and subclasses can use it
     * for files and toasts.
     */
    protected Activity mContext;
    protected P girPresetnter;

    @SuppressWarnings("unchecked")
    public BaseDialog(Activity context) {
        super(context);
        mContext = context;
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(context).inflate(getLayout(), null);
        setContentView(root);
        // The back key does not close SDK dialogs; those that handle back do so themselves.
        setCancelable(false);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        // Size and gravity come from the overridable hooks below; by default the dialog fills the
        // screen and is centered.
        params.width = getWindowLayoutParamsWidth();
        params.height = getWindowLayoutParamsHeight();
        params.gravity = getWindowGravity();
        window.setAttributes(params);
        // The presenter comes first: initView often starts its request at once.
        girPresetnter = createPresenter();
        if (girPresetnter != null) {
            // Unchecked cast: a subclass with a presenter must itself implement the presenter's
            // view type V, or it fails here.
            girPresetnter.attachView((V) this);
        }
        initView(root);
    }

    public abstract int getLayout();

    protected abstract P createPresenter();

    public abstract void initView(View root);

    /**
     * Resources are looked up by name through MResource at runtime, so renaming a layout or id
     * breaks the lookup only when it runs.
     */
    public int getLayoutId(String name) {
        return MResource.getLayoutId(mContext, name);
    }

    public int getId(String name) {
        return MResource.getId(mContext, name);
    }

    public int getDrawableId(String name) {
        return MResource.getDrawableId(mContext, name);
    }

    public int getWindowLayoutParamsWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getWindowLayoutParamsHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getWindowGravity() {
        return Gravity.CENTER;
    }
}

/*
 * A plain LinearLayout subclass that adds no behaviour; its only constructor takes the (Context,
 * AttributeSet) pair that XML inflation uses.
 */
package com.selvidor.androidsdk.hcsdk.android.widgets.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 布局中使用的LinearLayout
 */
public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

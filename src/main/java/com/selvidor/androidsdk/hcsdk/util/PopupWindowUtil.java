/*
 * Shows saved account names in a drop-down under the account field, and fills the account and
 * password fields from the one picked. A lazily created singleton serves all callers. Each
 * showWindow builds a fresh ListView and PopupWindow, and finds the row layout and its text view
 * by name through MResource.
 */
package com.selvidor.androidsdk.hcsdk.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 已保存账号的下拉列表
 */
public class PopupWindowUtil {
    private static PopupWindowUtil instance;

    public static PopupWindowUtil getInstance() {
        if (instance == null) {
            instance = new PopupWindowUtil();
        }
        return instance;
    }

    /**
     * Lists the saved accounts under the account field, as wide as the field. Picking one fills
     * the account and its password and closes the list; a tap outside only closes it.
     */
    public void showWindow(Context context, final EditText account, final EditText pwd, ImageView anchor, final HashMap<String, String> accounts) {
        // Copies the keys into a list so that a click position maps to a name; HashMap order is
        // unspecified, so the rows come in no sorted order.
        final List<String> names = new ArrayList<>(accounts.keySet());
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, MResource.getLayoutId(context, "selvidor_item_text"),
                MResource.getId(context, "tv_hc_item_name"), names));
        // The width copies the account field's current width, so the field must already be laid
        // out; the height wraps the rows, and focusable is true.
        final PopupWindow popupWindow = new PopupWindow(listView, account.getWidth(), ListView.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = names.get(position);
                account.setText(name);
                // The password comes from the same map under the picked name, so each row fills
                // the pair it was saved with.
                pwd.setText(accounts.get(name));
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(account);
    }
}

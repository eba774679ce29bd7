/*
 * Base for the SDK's list adapters: it holds the list and one layout name, and it inflates or
 * reuses a row view. Subclasses bind one item to that row through bindView, using the helpers find
 * and setText, which look up view ids by name through MResource at runtime.
 */
package com.selvidor.androidsdk.hcsdk.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvidor.androidsdk.hcsdk.util.MResource;

import java.util.List;

/**
 * SDK列表适配器基类：每行加载同一个条目布局，由子类填充
 */
public abstract class ListItemAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    private final List<T> mList;
    private final String mItemLayout;

    public ListItemAdapter(Context context, List<T> list, String itemLayout) {
        mContext = context;
        mList = list;
        mItemLayout = itemLayout;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids stay stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no recycled view; a reused row still shows the old
        // item's values until bindView overwrites them.
        if (convertView == null) {
            // Passing the parent with attachToRoot false keeps the row's layout params, while the
            // list view adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(MResource.getLayoutId(mContext, mItemLayout), parent, false);
        }
        bindView(convertView, mList.get(position));
        return convertView;
    }

    protected abstract void bindView(View view, T item);

    /**
     * The return type is an unchecked generic, so a wrong view type fails with a
     * ClassCastException where the caller uses the result.
     */
    protected <V extends View> V find(View view, String idName) {
        return view.findViewById(MResource.getId(mContext, idName));
    }

    protected void setText(View view, String idName, CharSequence text) {
        ((TextView) find(view, idName)).setText(text);
    }
}

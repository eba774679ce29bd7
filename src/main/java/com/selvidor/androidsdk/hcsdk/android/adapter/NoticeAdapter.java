/*
 * Banner page adapter in which each NoticeInfo fills one page with its content text, and the
 * inflated item view serves as the holder's TextView.
 */
package com.selvidor.androidsdk.hcsdk.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvidor.androidsdk.hcsdk.bean.NoticeInfo;
import com.selvidor.androidsdk.hcsdk.util.MResource;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * 公告轮播：每页显示一条公告的内容
 */
public class NoticeAdapter extends BannerAdapter<NoticeInfo, NoticeAdapter.NoticeHolder> {
    private Context mContext;

    /**
     * The list goes to BannerAdapter, which holds the data; this class keeps only the context, for
     * inflating pages.
     */
    public NoticeAdapter(Context context, List<NoticeInfo> list) {
        super(list);
        mContext = context;
    }

    @Override
    public NoticeHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The page is the item layout's TextView itself; ViewPager2 needs it to fill the banner.
        return new NoticeHolder(LayoutInflater.from(mContext).inflate(MResource.getLayoutId(mContext, "selvidor_item_notice"), parent, false));
    }

    @Override
    public void onBindView(NoticeHolder holder, NoticeInfo data, int position, int size) {
        holder.contentTv.setText(data.getContent());
    }

    public static class NoticeHolder extends RecyclerView.ViewHolder {
        TextView contentTv;

        NoticeHolder(View view) {
            super(view);
            // The cast requires the layout's root to be a TextView; any other root fails here with
            // a ClassCastException.
            contentTv = (TextView) view;
        }
    }
}

/*
 * Adapter over the list it is given, kept as its own: rows below the list size bind their item
 * through setData and report clicks and long presses by the holder's current position. After
 * resumeMore, when setMore gave a layout, one extra row inflates that layout, and binding it asks
 * the listener for more once, on a later post, until addAll or resumeMore clears the request.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the EasyRecyclerView library's list adapter, written from this app's callers: it
 * keeps the caller's list as its own, binds each item through its BaseViewHolder, reports clicks
 * and long presses by position, and can show a "more" footer that asks for the next page when it
 * comes into view.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_MORE = 0x7f000001;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemClick(int position);
    }

    private final List<T> mObjects;
    private boolean notifyOnChange = true;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private int moreLayout = 0;
    private OnLoadMoreListener moreListener;
    private boolean moreShown = false;
    private boolean moreAsked = false;

    public RecyclerArrayAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public RecyclerArrayAdapter(Context context, List<T> objects) {
        mObjects = objects;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public int getCount() {
        return mObjects.size();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    /**
     * New items also answer the footer's last request for more.
     */
    public void addAll(Collection<? extends T> collection) {
        int start = mObjects.size();
        if (collection != null) {
            mObjects.addAll(collection);
        }
        moreAsked = false;
        if (notifyOnChange) {
            notifyItemRangeInserted(start, mObjects.size() - start);
        }
    }

    public void clear() {
        mObjects.clear();
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void setNotifyOnChange(boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void setMore(int layout, OnLoadMoreListener listener) {
        moreLayout = layout;
        moreListener = listener;
    }

    public void resumeMore() {
        moreShown = moreLayout != 0;
        moreAsked = false;
        notifyDataSetChanged();
    }

    public void stopMore() {
        moreShown = false;
        notifyDataSetChanged();
    }

    /**
     * The footer fills the whole row of a grid.
     */
    public GridLayoutManager.SpanSizeLookup obtainGridSpanSizeLookUp(final int maxCount) {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getItemViewType(position) == TYPE_MORE ? maxCount : 1;
            }
        };
    }

    @Override
    public int getItemCount() {
        return mObjects.size() + (moreShown ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < mObjects.size() ? 0 : TYPE_MORE;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE) {
            return new BaseViewHolder(parent, moreLayout);
        }
        return OnCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_MORE) {
            if (!moreAsked && moreListener != null) {
                moreAsked = true;
                // asked after this layout pass, which must not see the list change
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (moreShown) {
                            moreListener.onLoadMore();
                        }
                    }
                });
            }
            return;
        }
        holder.setData(getItem(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return itemLongClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION
                        && itemLongClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }
}

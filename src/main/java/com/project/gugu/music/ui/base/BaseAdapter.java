/*
 * Generic adapter that inflates mLayoutId for every row through ViewHolder.get and passes each
 * bound row, with its item from mDatas, to the subclass's convert; the list is read live, so
 * callers change mDatas and then notify.
 */
package com.project.gugu.music.ui.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** RecyclerView adapter over a live list, one layout per row, rows filled by convert. */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected int mLayoutId;
    /**
     * Held by reference and not copied: edits made by the owner appear after notifyDataSetChanged
     * or a finer notify call.
     */
    protected List<T> mDatas;

    public BaseAdapter(Context context, int layoutId, List<T> datas, RecyclerView recyclerView) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Called on every bind, including rebinds of recycled holders, so it must set every view it
     * uses in the row.
     */
    public abstract void convert(ViewHolder holder, T t);

    public int getPosition(ViewHolder holder) {
        // Can return RecyclerView.NO_POSITION (-1) while the holder is being removed or is waiting
        // for layout; check for it before indexing mDatas.
        return holder.getAdapterPosition();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No convert view is passed, so each holder inflates a new row; viewType is ignored
        // because all rows share one layout.
        return ViewHolder.get(mContext, null, parent, mLayoutId, -1);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}

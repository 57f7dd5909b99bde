/*
 * Wraps one row view for RecyclerView and keeps each child found by id in mViews, so repeated
 * getView and setText calls on the row skip findViewById.
 */
package com.project.gugu.music.ui.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** RecyclerView holder of one inflated row that caches its child views by id. */
public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // Reuses convertView when one is given, otherwise inflates layoutId against the parent
        // without attaching it, so the parent's layout params apply to the row.
        return new ViewHolder(convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public View getView(int id) {
        View view = mViews.get(id);
        // A null lookup is stored too, but get returns null for it again, so an id missing from
        // the row is searched on every call.
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }

    public View getConvertView() {
        return itemView;
    }

    /**
     * The view with this id must be a TextView or the cast throws; returning this lets calls
     * chain.
     */
    public ViewHolder setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }
}

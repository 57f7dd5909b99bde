/*
 * Flattens a list of groups, each with sub items, into one RecyclerView list in which a group row
 * is followed by its sub rows only while it is expanded. groupItemStatus keeps one expanded flag
 * per group and notifyNewData keeps its length equal to that of dataTrees. locate maps a flat
 * position back to group and sub indexes, and view types, binds and clicks all go through it.
 * Clicking a group row reports the old state to the subclass, flips the flag and notifies the
 * inserted or removed sub rows in place, so the rest of the list is not rebound.
 */
package com.project.gugu.music.ui.base;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Two-level list: group rows that expand and collapse their sub rows. */
public abstract class SecondaryListAdapter<GVH extends RecyclerView.ViewHolder, SVH extends RecyclerView.ViewHolder, G, S>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder uses them to choose the
     * group or the sub factory.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_SUB = 1;

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }

    public static class DataTree<K, V> {
        private final K groupItem;
        private final List<V> subItems;

        public DataTree(K groupItem, List<V> subItems) {
            this.groupItem = groupItem;
            this.subItems = subItems;
        }

        public K getGroupItem() {
            return groupItem;
        }

        public List<V> getSubItems() {
            return subItems;
        }
    }

    protected Context mContext;
    protected List<DataTree<G, S>> dataTrees = new ArrayList<>();
    /**
     * Expanded flag for each group, matched to dataTrees by index.
     */
    protected List<Boolean> groupItemStatus = new ArrayList<>();

    public SecondaryListAdapter(Context context) {
        mContext = context;
    }

    /** Replaces the tree; groups keep their expanded state by position, new ones start collapsed. */
    public void notifyNewData(List<DataTree<G, S>> data) {
        // The new list is held by reference. Flags are trimmed or padded to its size: 3 flags with
        // 2 new groups drops the last flag, and 1 flag with 3 groups appends two false flags.
        dataTrees = data;
        while (groupItemStatus.size() > data.size()) groupItemStatus.remove(groupItemStatus.size() - 1);
        while (groupItemStatus.size() < data.size()) groupItemStatus.add(false);
        notifyDataSetChanged();
    }

    public G getGroup(int groupPosition) {
        return dataTrees.get(groupPosition).getGroupItem();
    }

    public S getSub(int groupPosition, int subPosition) {
        return dataTrees.get(groupPosition).getSubItems().get(subPosition);
    }

    public abstract RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent);

    public abstract void onGroupItemBindViewHolder(GVH holder, int groupPosition);

    public abstract void onSubItemBindViewHolder(SVH holder, int groupPosition, int subPosition);

    public abstract void onGroupItemClick(Boolean isExpand, GVH holder, int groupPosition);

    public abstract void onSubItemClick(SVH holder, int groupPosition, int subPosition);

    /** {group, sub} of an adapter position; sub is -1 for a group row. */
    private int[] locate(int position) {
        // Walks the groups, taking off one group row plus any visible subs each time. With group 0
        // expanded and holding 2 subs, and group 1 collapsed: position 0 gives {0,-1}, 2 gives
        // {0,1}, and 3 is reduced by 3 to 0 at group 1, giving {1,-1}.
        for (int group = 0; group < dataTrees.size(); group++) {
            if (position == 0) return new int[]{group, -1};
            int subs = groupItemStatus.get(group) ? dataTrees.get(group).getSubItems().size() : 0;
            // Positions 1 to subs inside a group map to sub indexes 0 to subs-1; a collapsed group
            // counts 0 subs, so only its own row matches.
            if (position <= subs) return new int[]{group, position - 1};
            position -= subs + 1;
        }
        // Reached only when the position is at or beyond getItemCount.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemCount() {
        // One row for each group plus the subs of the expanded groups; with the example in locate
        // this is 2 + 2 = 4.
        int count = dataTrees.size();
        for (int group = 0; group < dataTrees.size(); group++) {
            if (groupItemStatus.get(group)) count += dataTrees.get(group).getSubItems().size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_SUB;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? groupItemViewHolder(parent) : subItemViewHolder(parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] < 0) {
            onGroupItemBindViewHolder((GVH) holder, at[0]);
            holder.itemView.setOnClickListener(v -> {
                // Reads the holder's current position instead of the bound one, which is out of
                // date once rows above it have been inserted or removed; NO_POSITION means the
                // holder is being removed.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) return;
                int group = locate(adapterPosition)[0];
                boolean expanded = groupItemStatus.get(group);
                // The subclass receives the state before the flip, so true means the group is
                // about to collapse.
                onGroupItemClick(expanded, (GVH) holder, group);
                // The flag is flipped before notifying so that getItemCount already matches the
                // change. A group at position 3 with 4 subs that expands inserts rows 4 to 7.
                groupItemStatus.set(group, !expanded);
                int subs = dataTrees.get(group).getSubItems().size();
                if (expanded) {
                    notifyItemRangeRemoved(adapterPosition + 1, subs);
                } else {
                    notifyItemRangeInserted(adapterPosition + 1, subs);
                }
            });
        } else {
            onSubItemBindViewHolder((SVH) holder, at[0], at[1]);
            holder.itemView.setOnClickListener(v -> {
                // Group and sub indexes are computed again at click time for the same reason as
                // for group rows.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) return;
                int[] sub = locate(adapterPosition);
                onSubItemClick((SVH) holder, sub[0], sub[1]);
            });
        }
    }
}

// The expandable list, written from its one caller (GenreAdapter) as no package serves it: a
// RecyclerView adapter of groups whose children show under them while the group is open. A tap
// on a group opens or closes it.
package expandable;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import viewholders.BaseExpandableHolder;
import viewholders.BaseItemHolder;

public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int GROUP = 0, CHILD = 1;
    private final List<? extends Item> groups;
    private final List<Boolean> expanded = new ArrayList<>();

    public BaseAdapter(List<? extends Item> groups) {
        this.groups = groups;
        for (int i = 0; i < groups.size(); i++) expanded.add(false);
    }

    public abstract void bindItem(BaseItemHolder holder, int id, Item item, int position);

    public abstract void bindExpandableItem(BaseExpandableHolder holder, int id, Item item);

    public abstract BaseItemHolder createGenreViewHolder(ViewGroup parent, int viewType);

    public abstract BaseExpandableHolder createExpandableViewHolder(ViewGroup parent, int viewType);

    /** The group and child at a row; the child is -1 on a group's own row. */
    private int[] locate(int position) {
        for (int group = 0; group < groups.size(); group++) {
            if (position == 0) return new int[] {group, -1};
            position--;
            int children = expanded.get(group) ? groups.get(group).getItems().size() : 0;
            if (position < children) return new int[] {group, position};
            position -= children;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemCount() {
        int count = groups.size();
        for (int group = 0; group < groups.size(); group++) {
            if (expanded.get(group)) count += groups.get(group).getItems().size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? GROUP : CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == GROUP ? createExpandableViewHolder(parent, viewType) : createGenreViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        Item item = groups.get(at[0]);
        if (at[1] >= 0) {
            bindItem((BaseItemHolder) holder, at[0], item, at[1]);
            return;
        }
        BaseExpandableHolder group = (BaseExpandableHolder) holder;
        bindExpandableItem(group, at[0], item);
        group.itemView.setOnClickListener(v -> toggle(group));
    }

    private void toggle(BaseExpandableHolder holder) {
        int position = holder.getAbsoluteAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        int group = locate(position)[0];
        int children = groups.get(group).getItems().size();
        boolean open = !expanded.get(group);
        expanded.set(group, open);
        if (open) {
            notifyItemRangeInserted(position + 1, children);
            holder.onExpanded();
        } else {
            notifyItemRangeRemoved(position + 1, children);
            holder.onCollapsed();
        }
    }
}

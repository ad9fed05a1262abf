// The expandable list's group row (see expandable.BaseAdapter), written from its callers: told
// when its group opens or closes.
package viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseExpandableHolder extends RecyclerView.ViewHolder {
    public BaseExpandableHolder(View itemView) {
        super(itemView);
    }

    public void onExpanded() {
    }

    public void onCollapsed() {
    }
}

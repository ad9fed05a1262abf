// The expandable list's child row (see expandable.BaseAdapter), written from its callers.
package viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseItemHolder extends RecyclerView.ViewHolder {
    public BaseItemHolder(View itemView) {
        super(itemView);
    }
}

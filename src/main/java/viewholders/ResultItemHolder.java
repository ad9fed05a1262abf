/*
 * Holds one search suggestion row: the title view is looked up once from the row layout, while the
 * item and its type string are plain fields that callers attach through the four-argument
 * constructor or the setters and read back through the getters. The activity argument is taken but
 * not kept.
 */
package viewholders;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormelor.android.R;
import com.lormelor.android.ui.SearchActivity;

/**
 * One search suggestion: its title, the item behind it and its category.
 */
public class ResultItemHolder extends RecyclerView.ViewHolder {
    /**
     * Looked up from the row's layout by id when the holder is built.
     */
    private final TextView titleView;
    /**
     * Stays null when the two-argument constructor is used, until setItem is called.
     */
    private Object item;
    private String type;

    public ResultItemHolder(LinearLayout view, SearchActivity activity) {
        super(view);
        titleView = view.findViewById(R.id.title);
    }

    public ResultItemHolder(LinearLayout view, Object item, String type, SearchActivity activity) {
        this(view, activity);
        this.item = item;
        this.type = type;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public Object getItem() {
        return item;
    }

    public void setItem(Object item) {
        this.item = item;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

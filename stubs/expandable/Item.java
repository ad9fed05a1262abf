// The expandable list's group, written from its callers (no package serves it): a title with its
// child items.
package expandable;

import java.util.List;

public class Item {
    private final String title;
    private final List items;

    public Item(String title, List items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List getItems() {
        return items;
    }
}

/*
 * Extends the expandable Item with an integer icon and passes the title and child items to the
 * parent unchanged.
 */
package com.lormelor.android.models;

import expandable.Item;

import java.util.List;

public class ExpandableGenre extends Item {

    private int icon;

    public ExpandableGenre(String title, int icon, List items) {
        super(title, items);
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }
}

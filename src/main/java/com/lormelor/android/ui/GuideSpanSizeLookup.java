/*
 * Tells the guide's two-column GridLayoutManager how many columns each grid position takes by
 * asking the activity's adapter for that position's view type.
 */
package com.lormelor.android.ui;

import androidx.recyclerview.widget.GridLayoutManager;

class GuideSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        final BroadcastsGuideActivity activity;
        final GridLayoutManager layoutManager;

        GuideSpanSizeLookup(BroadcastsGuideActivity activity, GridLayoutManager layoutManager) {
            this.activity = activity;
            this.layoutManager = layoutManager;
        }

        // View type 1 takes one column, view type 2 spans the whole row
        @Override
        public int getSpanSize(int position) {
            // Any view type other than 1 or 2 is left at -1.
            int result = -1;
            switch (activity.adapter.getItemViewType(position)) {
                case 1:
                    result = 1;
                    break;
                case 2:
                    result = layoutManager.getSpanCount();
                    break;
                default:
                    break;
            }
            return result;
        }
    }

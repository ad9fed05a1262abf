/*
 * Models an archived broadcast as a Broadcast with a recorded flag, with Root wrapping a single
 * one and Collection wrapping a list. Collection splits its list by that flag into two new lists:
 * recorded broadcasts sorted by end time newest first, and queued (unrecorded) ones sorted soonest
 * first. Both split methods walk archivedBroadcasts, so that list must be set before they are
 * called.
 */
package com.lormelor.android.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ArchivedBroadcast extends Broadcast {

    private boolean recorded;

    public boolean isRecorded() {
        return recorded;
    }

    public static class Root {

        private ArchivedBroadcast archivedBroadcast;

        public ArchivedBroadcast getArchivedBroadcast() {
            return archivedBroadcast;
        }

    }

    public static class Collection {

        private ArrayList<ArchivedBroadcast> archivedBroadcasts;

        public ArrayList<ArchivedBroadcast> getArchivedBroadcasts() {
            return archivedBroadcasts;
        }

        /**
         * Returns a new list, so callers can reorder or trim it without touching
         * archivedBroadcasts; e.g. recorded broadcasts ending at 10:00, 12:00 and 11:00 come back
         * as 12:00, 11:00, 10:00.
         */
        public ArrayList<ArchivedBroadcast> getRecordedBroadcasts() {
            ArrayList<ArchivedBroadcast> recorded = new ArrayList<>();

            for (ArchivedBroadcast broadcast : archivedBroadcasts) {
                if (broadcast.isRecorded()) {
                    recorded.add(broadcast);
                }
            }

            Collections.sort(recorded, new EndsAtDescendingComparator());

            return recorded;
        }

        /**
         * Mirror of getRecordedBroadcasts for unrecorded entries, sorted the other way: ends at
         * 10:00, 12:00, 11:00 come back as 10:00, 11:00, 12:00.
         */
        public ArrayList<ArchivedBroadcast> getQueuedBroadcasts() {
            ArrayList<ArchivedBroadcast> queued = new ArrayList<>();

            for (ArchivedBroadcast broadcast : archivedBroadcasts) {
                if (!broadcast.isRecorded()) {
                    queued.add(broadcast);
                }
            }

            Collections.sort(queued, new EndsAtAscendingComparator());

            return queued;
        }

    }

    static class EndsAtDescendingComparator implements Comparator<ArchivedBroadcast> {

        @Override
        public int compare(ArchivedBroadcast lhs, ArchivedBroadcast rhs) {
            // Swapping the operands of compareTo reverses the natural end-time order, giving
            // newest first.
            return rhs.getEndsAt().compareTo(lhs.getEndsAt());
        }
    }

    static class EndsAtAscendingComparator implements Comparator<ArchivedBroadcast> {

        @Override
        public int compare(ArchivedBroadcast lhs, ArchivedBroadcast rhs) {
            return lhs.getEndsAt().compareTo(rhs.getEndsAt());
        }
    }

}

/*
 * Groups channels under a uid and a name, and Collection holds the groups with a lookup by uid.
 */
package com.lormelor.android.models;

import java.util.ArrayList;

public class ChannelGroup {

    private String uid;
    private String name;
    private ArrayList<Channel> channels;

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public static class Collection {
        private ArrayList<ChannelGroup> channelGroups;

        /**
         * Linear scan that returns the first group whose uid equals the argument, or null when
         * none matches; later groups with the same uid are never reached. Every group scanned must
         * have a non-null uid and the list must be set, otherwise NullPointerException is thrown;
         * a null argument matches nothing.
         */
        public ChannelGroup getChannelGroupByUid(String uid) {

            ChannelGroup channelGroup = null;

            for (ChannelGroup iterator : channelGroups) {
                if (iterator.getUid().equals(uid)) {
                    channelGroup = iterator;
                    break;
                }
            }

            return channelGroup;
        }

        public ArrayList<ChannelGroup> getChannelGroups() {
            return channelGroups;
        }
    }
}

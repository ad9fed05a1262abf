/*
 * Holds a list of error messages together with a required number of history days and an upgrade
 * flag.
 */
package com.lormelor.android.models;

import android.text.TextUtils;

import java.util.ArrayList;

public class Error {

    public static class Collection {
        private ArrayList<String> errors;
        private int requiredHistoryDays;
        private boolean upgradeSubscription;

        /**
         * Joins all messages with a comma and a space, so ["a", "b"] becomes "a, b" and a single
         * message comes back unchanged.
         */
        public String getMessage() {
            return TextUtils.join(", ", errors);
        }

        public int getRequiredHistoryDays() {
            return requiredHistoryDays;
        }

        public boolean isUpgradeSubscription() {
            return upgradeSubscription;
        }
    }
}

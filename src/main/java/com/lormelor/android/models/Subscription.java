/*
 * Subscription state read through getters: plan name, status, quota and history counts, flags and
 * an end date; Root wraps one under a subscription field. isFree derives a single answer from the
 * trial and fallback flags.
 */
package com.lormelor.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Subscription {
    private String name;
    private Status status;
    private int quota, usedQuota, historyDays, longtermArchiveQuota, longtermArchiveUsedQuota;
    /**
     * trial has no getter of its own and is read only through isFree.
     */
    private boolean trial, fallback, downloadEnabled;
    private Date validTo;

    public int getHistoryDays() {
        return historyDays;
    }

    public int getLongtermArchiveQuota() {
        return longtermArchiveQuota;
    }

    public int getLongtermArchiveUsedQuota() {
        return longtermArchiveUsedQuota;
    }

    public String getName() {
        return name;
    }

    public int getQuota() {
        return quota;
    }

    public Status getStatus() {
        return status;
    }

    public int getUsedQuota() {
        return usedQuota;
    }

    public Date getValidTo() {
        return validTo;
    }

    public boolean isDownloadEnabled() {
        return downloadEnabled;
    }

    public boolean isFallback() {
        return fallback;
    }


    /**
     * Counts as free when either flag is set, e.g. trial true and fallback false gives true; only
     * both false gives false.
     */
    public boolean isFree() {
        return trial || fallback;
    }

    /**
     * The SerializedName values are the lowercase strings that map to these constants when Gson
     * reads JSON.
     */
    enum Status {
        @SerializedName("active")
        ACTIVE,
        @SerializedName("pending")
        PENDING
    }

    public static class Root {
        private Subscription subscription;

        public Subscription getSubscription() {
            return subscription;
        }
    }
}

package com.lormelor.android.models;

import util.StoragePaths;

import java.io.Serializable;

/**
 * Per-device preferences. Field defaults apply when no value overrides them: all notifications on,
 * mobile download and external player off, streaming quality 3.
 */
public class DeviceSetting implements Serializable {

    // Notifications
    private boolean tipsNotification = true;
    private boolean autoDeleteNotification = true;
    private boolean broadcastArchivedNotification = true;
    private boolean patternsNotification = true;
    private boolean rateBroadcastNotification = true;

    // System
    private boolean mobileDownload = false;
    private boolean externalPlayer = false;

    // Streaming
    private int streamingQuality = 3;

    //Storage
    private String downloadDirectory = StoragePaths.DEFAULT.name();

    /**
     * Get download folder location.
     *
     * @return Download folder location
     */
    public StoragePaths getDownloadDirectory() {
        // Converts the stored name back into the enum on every call.
        return StoragePaths.fromName(downloadDirectory);
    }

    public int getStreamingQuality() {
        return streamingQuality;
    }

    public boolean isAutoDeleteNotification() {
        return autoDeleteNotification;
    }

    /**
     * Check, if broadcast archived notification is enabled for this device.
     *
     * @return true, if broadcast archived notification is enabled
     */
    public boolean isBroadcastArchivedNotification() {
        return broadcastArchivedNotification;
    }

    /**
     * Check if external player is used.
     *
     * @return true, if external player should be used
     */
    public boolean isExternalPlayer() {
        return externalPlayer;
    }

    /**
     * Check, if download over mobile network is enabled.
     *
     * @return true, if download over mobile network is enabled
     */
    public boolean isMobileDownload() {
        return mobileDownload;
    }

    /**
     * Check, if patterns notification is enabled for this device.
     *
     * @return true, if patterns notification is enabled
     */
    public boolean isPatternsNotification() {
        return patternsNotification;
    }

    /**
     * Check, if rate broadcast notification is enabled for this device.
     *
     * @return true, if rate broadcast notification is enabled
     */
    public boolean isRateBroadcastNotification() {
        return rateBroadcastNotification;
    }

    /**
     * Check, if tips notification is enabled for this device.
     *
     * @return true, if tips notification is enabled
     */
    public boolean isTipsNotification() {
        return tipsNotification;
    }

    /**
     * @param autoDeleteNotification auto delete notification
     */
    public void setAutoDeleteNotification(boolean autoDeleteNotification) {
        this.autoDeleteNotification = autoDeleteNotification;
    }

    /**
     * @param broadcastArchivedNotification broadcast archived notification
     */
    public void setBroadcastArchivedNotification(boolean broadcastArchivedNotification) {
        this.broadcastArchivedNotification = broadcastArchivedNotification;
    }

    /**
     * @param downloadDirectory download Folder
     */
    public void setDownloadDirectory(StoragePaths downloadDirectory) {
        // Stores name(); passing null throws a NullPointerException.
        this.downloadDirectory = downloadDirectory.name();
    }

    /**
     * @param externalPlayer enable external player
     */
    public void setExternalPlayer(boolean externalPlayer) {
        this.externalPlayer = externalPlayer;
    }

    /**
     * @param mobileDownload enable mobile download network
     */
    public void setMobileDownload(boolean mobileDownload) {
        this.mobileDownload = mobileDownload;
    }

    /**
     * @param patternsNotification patterns notification
     */
    public void setPatternsNotification(boolean patternsNotification) {
        this.patternsNotification = patternsNotification;
    }

    /**
     * @param rateBroadcastNotification rate broadcast notification
     */
    public void setRateBroadcastNotification(boolean rateBroadcastNotification) {
        this.rateBroadcastNotification = rateBroadcastNotification;
    }

    /**
     * Accepts any int; no bounds are applied.
     */
    public void setStreamingQuality(int streamingQuality) {
        this.streamingQuality = streamingQuality;
    }

    /**
     * @param tipsNotification tips notification
     */
    public void setTipsNotification(boolean tipsNotification) {
        this.tipsNotification = tipsNotification;
    }

    /**
     * Wraps the settings under the deviceSettings key for sending or receiving.
     */
    public static class Root {
        private DeviceSetting deviceSettings;

        public Root(DeviceSetting deviceSettings) {
            this.deviceSettings = deviceSettings;
        }

        public DeviceSetting getDeviceSettings() {
            return deviceSettings;
        }
    }
}

/*
 * Derives an approval percentage from a like count and a total rating count.
 */
package com.lormelor.android.models;

public class Rating {

    private double likes;
    private double count;

    public Rating(double likes, double count) {
        this.likes = likes;
        this.count = count;
    }

    public double getCount() {
        return count;
    }

    /**
     * Returns 0 when either count is zero, which also avoids dividing by zero; 3 likes out of 4
     * gives round(75.0) = 75.
     */
    public int getPercent() {
        if (likes == 0 || count == 0) {
            return 0;
        } else {
            return (int) Math.round((likes / count) * 100);
        }
    }

    /**
     * The check is strictly above 50, so exactly half is not recommended.
     */
    public boolean isRecommended() {
        return getPercent() > 50;
    }

}

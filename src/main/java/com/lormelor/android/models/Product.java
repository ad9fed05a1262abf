/*
 * Describes a product that can be bought: name, store identifier, price and cents as text, flags
 * for free, recommended and recurring, billing cycle, duration, included history days and feature
 * strings. Price, cents and the free flag can be overwritten after loading. Collection exposes the
 * product list both through a public field and through a getter.
 */
package com.lormelor.android.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Product implements Serializable {

    private int id;
    private String name;
    private String identifier;
    private boolean free;
    private String price;
    private String cents;
    private boolean recommended;
    private boolean recurring;
    private String billingCycle;
    private String duration;
    private int historyDays;
    private String[] features;

    /**
     * Named without the get prefix, unlike the other accessors.
     */
    public String billingCycle() {
        return billingCycle;
    }

    public String getCents() {
        return cents;
    }

    public String getDuration() {
        return duration;
    }

    public String[] getFeatures() {
        return features;
    }

    /**
     * Exposes the identifier field under this name.
     */
    public String getGooglePlayStoreId() {
        return identifier;
    }

    public int getHistoryDays() {
        return historyDays;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public boolean isRecurring() {
        return recurring;
    }

    public void setCents(String cents) {
        this.cents = cents;
    }

    /**
     * Returns the value just assigned, because an assignment is an expression in Java.
     */
    public boolean setFree(boolean free) {
        return this.free = free;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public static class Collection {
        public ArrayList<Product> products;

        public ArrayList<Product> getProducts() {
            return products;
        }

    }
}

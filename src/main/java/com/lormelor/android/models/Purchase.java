/*
 * Models a purchase of a Product with a number, status, VAT, net price, total discount, total
 * price, due date and end of validity, all read-only; Root wraps one purchase.
 */
package com.lormelor.android.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Purchase implements Serializable {

    private int id;
    private Status status;
    private String number;
    private double vat;
    private double netPrice;
    private Date dueOn;
    private double totalDiscount;
    private double totalPrice;
    private Date validTo;
    private Product product;

    public Date getDueOn() {
        return dueOn;
    }

    public int getId() {
        return id;
    }

    public double getNetPrice() {
        return netPrice;
    }

    public String getNumber() {
        return number;
    }

    public Product getProduct() {
        return product;
    }

    public Status getStatus() {
        return status;
    }

    public double getTotalDiscount() {
        return totalDiscount;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public Date getValidTo() {
        return validTo;
    }

    public double getVat() {
        return vat;
    }

    /**
     * Only pending has a constant here; Gson leaves the field null for any other status string.
     */
    public enum Status {
        @SerializedName("pending")
        PENDING
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing Purchase.
     */
    public class Root {
        private Purchase purchase;

        public Purchase getPurchase() { return purchase; }
    }
}

package com.lormelor.android.models;

public class Person {
    private int id;
    private String name;

    public Person(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Sets the name and returns this for chaining.
     */
    public Person withName(String name) {
        this.name = name;
        return this;
    }
}

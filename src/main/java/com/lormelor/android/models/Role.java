/*
 * Serializable holder of two text fields, a person and a role, read through getters.
 */
package com.lormelor.android.models;

import java.io.Serializable;

public class Role implements Serializable {
    private String people, role;

    public String getPeople() {
        return people;
    }

    public String getRole() {
        return role;
    }
}

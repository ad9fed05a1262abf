package com.lormelor.android.models;

import java.util.ArrayList;

public class Country {
    private String name, code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public static class Collection {
        private ArrayList<Country> countries;

        public ArrayList<Country> getCountries() {
            return countries;
        }
    }
}

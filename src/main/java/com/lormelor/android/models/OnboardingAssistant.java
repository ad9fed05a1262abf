package com.lormelor.android.models;

import java.util.ArrayList;

/**
 * A recording assistant offered at sign-up; selected is set on the device only.
 */
public class OnboardingAssistant {
    private int id;
    private String name, imageUrl;
    private transient boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void select(boolean selected) {
        this.selected = selected;
    }

    public static class Collection {
        private ArrayList<OnboardingAssistant> onboardingAssistants;

        public ArrayList<OnboardingAssistant> getOnboardingassistants() {
            return onboardingAssistants;
        }
    }
}

package com.lormelor.android.models;

public class User {
    private String uuid;
    private String firstName, lastName, email, password, countryCode;
    // Boxed, so that a flag the app did not set stays null and Gson leaves it out of an update.
    private Boolean termsOfUse, tutorialSeen;
    private Boolean newsletterEmail, broadcastArchivedEmail, autoDeleteEmail, patternsEmail;

    public String getUuid() {
        return uuid;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setTermsOfUse(boolean termsOfUse) {
        this.termsOfUse = termsOfUse;
    }

    public boolean isTutorialSeen() {
        return Boolean.TRUE.equals(tutorialSeen);
    }

    public boolean isNewsletterEmail() {
        return Boolean.TRUE.equals(newsletterEmail);
    }

    public void setNewsletterEmail(boolean newsletterEmail) {
        this.newsletterEmail = newsletterEmail;
    }

    public boolean isBroadcastArchivedEmail() {
        return Boolean.TRUE.equals(broadcastArchivedEmail);
    }

    public void setBroadcastArchivedEmail(boolean broadcastArchivedEmail) {
        this.broadcastArchivedEmail = broadcastArchivedEmail;
    }

    public boolean isAutoDeleteEmail() {
        return Boolean.TRUE.equals(autoDeleteEmail);
    }

    public void setAutoDeleteEmail(boolean autoDeleteEmail) {
        this.autoDeleteEmail = autoDeleteEmail;
    }

    public boolean isPatternsEmail() {
        return Boolean.TRUE.equals(patternsEmail);
    }

    public void setPatternsEmail(boolean patternsEmail) {
        this.patternsEmail = patternsEmail;
    }

    public static class Root {
        private User user;

        public Root(User user) {
            this.user = user;
        }

        public User getUser() {
            return user;
        }
    }
}

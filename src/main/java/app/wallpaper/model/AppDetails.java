/*
 * Holds the app's details as strings. AppDetailsTask.applyDetails builds it from a reply row's
 * app_name, app_logo, app_description, app_version, app_company, app_contact, app_email and
 * app_website fields. It has no setters, so new details replace the whole object in
 * AppConfig.details.
 */
package app.wallpaper.model;

/**
 * The app's details as the server sends them; empty strings until they are loaded.
 */
public class AppDetails {

    private String appName, logoUrl, description, version, company, contact, email, website;

    /**
     * All eight arguments are strings, so two swapped arguments still compile; the order must
     * match the field order.
     */
    public AppDetails(String appName, String logoUrl, String description, String version, String company, String contact, String email, String website) {
        this.appName = appName;
        this.logoUrl = logoUrl;
        this.description = description;
        this.version = version;
        this.company = company;
        this.contact = contact;
        this.email = email;
        this.website = website;
    }

    public String getAppName() {
        return appName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getVersion() {
        return version;
    }

    public String getCompany() {
        return company;
    }

    public String getContact() {
        return contact;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }
}

/*
 * Holds a company's project settings: an API key, a domain filter, the privacy and terms links,
 * and two lists, the colour legend and the hamburger settings. It arrives nested inside
 * CompanyModel, and the database client fills it through the setters by key name.
 */
package com.mellavo.healthpassplus.model.company.projectSettings;

import java.util.ArrayList;

public class ProjectSettingsModel {

    String apiKey;
    ArrayList<LegendModel> colorLegend;
    String domainFilter;
    ArrayList<HamburgerSettingsModel> hamburgerSettings;
    String privacyPolyUrl;
    String termsOfUseUrl;

    ProjectSettingsModel() { }

    public ProjectSettingsModel(String apiKey, ArrayList<LegendModel> colorLegend, String domainFilter, ArrayList<HamburgerSettingsModel> hamburgerSettings, String privacyPolyUrl, String termsOfUseUrl) {
        this.apiKey = apiKey;
        this.colorLegend = colorLegend;
        this.domainFilter = domainFilter;
        this.hamburgerSettings = hamburgerSettings;
        this.privacyPolyUrl = privacyPolyUrl;
        this.termsOfUseUrl = termsOfUseUrl;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this model.
     * LegendRepository does not use this getter; it reads entries 0 to 3 of the same database node
     * directly.
     */
    public ArrayList<LegendModel> getColorLegend() {
        return colorLegend;
    }

    /**
     * Replaces the reference; the list passed in is kept as it is.
     */
    public void setColorLegend(ArrayList<LegendModel> colorLegend) {
        this.colorLegend = colorLegend;
    }

    public String getDomainFilter() {
        return domainFilter;
    }

    public void setDomainFilter(String domainFilter) {
        this.domainFilter = domainFilter;
    }

    public ArrayList<HamburgerSettingsModel> getHamburgerSettings() {
        return hamburgerSettings;
    }

    public void setHamburgerSettings(ArrayList<HamburgerSettingsModel> hamburgerSettings) {
        this.hamburgerSettings = hamburgerSettings;
    }

    public String getPrivacyPolyUrl() {
        return privacyPolyUrl;
    }

    public void setPrivacyPolyUrl(String privacyPolyUrl) {
        this.privacyPolyUrl = privacyPolyUrl;
    }

    public String getTermsOfUseUrl() {
        return termsOfUseUrl;
    }

    public void setTermsOfUseUrl(String termsOfUseUrl) {
        this.termsOfUseUrl = termsOfUseUrl;
    }
}

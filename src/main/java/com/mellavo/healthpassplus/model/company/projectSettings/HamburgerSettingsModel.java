package com.mellavo.healthpassplus.model.company.projectSettings;

/**
 * One entry of projectSettings/hamburgerSettings. Nothing reads its contents.
 */
public class HamburgerSettingsModel {

    HamburgerSettingsModel() { }
}

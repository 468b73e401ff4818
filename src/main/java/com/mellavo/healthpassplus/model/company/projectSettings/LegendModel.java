package com.mellavo.healthpassplus.model.company.projectSettings;

/**
 * One entry of projectSettings/colorLegend: a status colour and its name.
 */
public class LegendModel {

    String colorHex;
    String name;

    LegendModel() { }

    public String getColorHex() {
        return colorHex;
    }

    public String getName() {
        return name;
    }
}

package com.mellavo.healthpassplus.model;

/**
 * Attendee record read from attendee/<uid>. Firebase matches child keys to these properties by
 * getter name.
 */
public class UserModel {

    String name;
    String contactNumber;
    String email;
    String imageId;
    HealthCheckModel healthCheckData;
    Long vaccineStatus;
    Long vaccineUpdateTimestamp;

    /**
     * DataSnapshot.getValue(UserModel.class) needs this no-argument constructor.
     */
    public UserModel() {
    }

    public String getName() {
        return name;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getImageId() {
        return imageId;
    }

    public HealthCheckModel getHealthCheckData() {
        return healthCheckData;
    }

    public Long getVaccineStatus() {
        return vaccineStatus;
    }

    public Long getVaccineUpdateTimestamp() {
        return vaccineUpdateTimestamp;
    }
}

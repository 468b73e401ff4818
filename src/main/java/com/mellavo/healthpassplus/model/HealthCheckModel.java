/*
 * Pairs an integer status with a timestamp, matching the two keys HealthDataRepository writes
 * under healthCheckData.
 */
package com.mellavo.healthpassplus.model;

public class HealthCheckModel {

    public int status;
    public long timestamp;

    HealthCheckModel() { }

    public HealthCheckModel(int status, long timestamp) {
        this.status = status;
        this.timestamp = timestamp;
    }
}

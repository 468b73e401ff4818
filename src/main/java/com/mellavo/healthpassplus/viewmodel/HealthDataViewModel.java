package com.mellavo.healthpassplus.viewmodel;

import androidx.lifecycle.ViewModel;

import com.mellavo.healthpassplus.repository.HealthDataRepository;

import java.io.UnsupportedEncodingException;

/**
 * Passes a health entry straight to the repository. init must be called before saveToDB.
 */
public class HealthDataViewModel extends ViewModel {

    private HealthDataRepository healthDataRepo;

    public void init() {
        healthDataRepo = HealthDataRepository.getInstance();
    }

    /**
     * UnsupportedEncodingException is propagated from the repository call unchanged.
     */
    public void saveToDB(
            double temp,
            double localTemp,
            String symptoms,
            String currentPassLevel,
            String name,
            String status,
            String statusDate,
            String type) throws UnsupportedEncodingException {
        healthDataRepo.saveHealthDataToDB(
                temp,
                localTemp,
                symptoms,
                currentPassLevel,
                name,
                status,
                statusDate,
                type
        );
    }
}

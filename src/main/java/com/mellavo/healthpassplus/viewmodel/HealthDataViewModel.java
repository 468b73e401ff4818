/*
 * Passes a health check submission, made of a status, a temperature and six answer strings,
 * straight to the HealthDataRepository singleton. init must run before saveToDB, otherwise the
 * repository field is null; nothing is returned or exposed as LiveData.
 */
package com.mellavo.healthpassplus.viewmodel;

import androidx.lifecycle.ViewModel;

import com.mellavo.healthpassplus.repository.HealthDataRepository;

import java.io.UnsupportedEncodingException;

public class HealthDataViewModel extends ViewModel {

    private HealthDataRepository healthDataRepo;

    public void init() {
        healthDataRepo = HealthDataRepository.getInstance();
    }

    public void saveToDB(
            double status,
            double temperature,
            String answers1,
            String answers2,
            String answers3,
            String answers4,
            String answers5,
            String answers6) throws UnsupportedEncodingException {
        healthDataRepo.saveHealthDataToDB(
                status,
                temperature,
                answers1,
                answers2,
                answers3,
                answers4,
                answers5,
                answers6
        );
    }
}

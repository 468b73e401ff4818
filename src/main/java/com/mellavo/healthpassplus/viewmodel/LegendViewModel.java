/*
 * Loads the legend entries for a company from the LegendRepository singleton and keeps the
 * resulting LiveData across repeated init calls. getLegendModel returns null until init has run
 * and exposes the data read-only as LiveData.
 */
package com.mellavo.healthpassplus.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mellavo.healthpassplus.model.company.projectSettings.LegendModel;
import com.mellavo.healthpassplus.repository.LegendRepository;

import java.util.ArrayList;

public class LegendViewModel extends ViewModel {

    private MutableLiveData<ArrayList<LegendModel>> mutableLegend;
    private LegendRepository legendRepository;

    /**
     * Once loaded, later calls ignore companyCode even if it differs.
     */
    public void init(String companyCode) {
        if (mutableLegend != null) {
            return;
        }
        legendRepository = LegendRepository.getInstance();
        mutableLegend = legendRepository.getLegendModel(companyCode);
    }

    public LiveData<ArrayList<LegendModel>> getLegendModel() {
        return mutableLegend;
    }
}

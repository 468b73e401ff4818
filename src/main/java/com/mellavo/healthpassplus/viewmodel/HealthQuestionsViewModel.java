/*
 * Loads the health question list once from the HealthQuestionsRepository singleton and keeps its
 * LiveData for the life of the ViewModel. Repeated init calls, such as after a configuration
 * change, return early and reuse it.
 */
package com.mellavo.healthpassplus.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mellavo.healthpassplus.model.company.healthQuestions.HealthQuestionModel;
import com.mellavo.healthpassplus.repository.HealthQuestionsRepository;

import java.util.ArrayList;

public class HealthQuestionsViewModel extends ViewModel {

    private MutableLiveData<ArrayList<HealthQuestionModel>> mutableHQM;
    private HealthQuestionsRepository healthQuestionsRepository;

    public void init() {
        if (mutableHQM != null) {
            return;
        }
        healthQuestionsRepository = HealthQuestionsRepository.getInstance();
        mutableHQM = healthQuestionsRepository.getHealthQuestionsModel();
    }

    /**
     * Returns null before init, and returns the mutable holder, so screens can also post values
     * into it.
     */
    public MutableLiveData<ArrayList<HealthQuestionModel>> getHealthQuestionModel() {
        return mutableHQM;
    }
}

package com.mellavo.healthpassplus.model.company.healthQuestions;

import java.util.ArrayList;

public class AnswerChoicesModel {

    private boolean isMultiSelection;
    private ArrayList<ChoicesModel> choicesList;

    /**
     * This is the only constructor. choicesList is kept by reference, so the caller and this model
     * share one list.
     */
    AnswerChoicesModel(boolean isMultiSelection, ArrayList<ChoicesModel> choicesList) {
        this.isMultiSelection = isMultiSelection;
        this.choicesList = choicesList;
    }

    public boolean isMultiSelection() {
        return isMultiSelection;
    }

    public void setMultiSelection(boolean multiSelection) {
        isMultiSelection = multiSelection;
    }

    public ArrayList<ChoicesModel> getChoicesList() {
        return choicesList;
    }

    public void setChoicesList(ArrayList<ChoicesModel> choicesList) {
        this.choicesList = choicesList;
    }
}

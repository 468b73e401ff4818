package com.mellavo.healthpassplus.model.company.healthQuestions;

import java.util.ArrayList;

public class AnswerChoicesModel {

    private boolean isMultiSelection;
    private ArrayList<ChoicesModel> amList;

    /**
     * This is the only constructor. amList is kept by reference, so the caller and this model
     * share one list.
     */
    AnswerChoicesModel(boolean isMultiSelection, ArrayList<ChoicesModel> amList) {
        this.isMultiSelection = isMultiSelection;
        this.amList = amList;
    }

    public boolean isMultiSelection() {
        return isMultiSelection;
    }

    public void setMultiSelection(boolean multiSelection) {
        isMultiSelection = multiSelection;
    }

    public ArrayList<ChoicesModel> getAmList() {
        return amList;
    }

    public void setAmList(ArrayList<ChoicesModel> amList) {
        this.amList = amList;
    }
}

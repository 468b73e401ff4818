/*
 * Holds one health question, a flag for whether several choices may be picked, and its choice
 * list. It is filled either by the three-argument constructor or, through the package-private
 * no-argument one, by reflection-based mapping.
 */
package com.mellavo.healthpassplus.model.company.healthQuestions;

import java.util.ArrayList;

/**
 * One question with its answer choices. A question without isMultiSelection is single choice.
 */
public class HealthQuestionModel {

    String question;
    Boolean isMultiSelection;
    ArrayList<ChoicesModel> choicesList;

    HealthQuestionModel() { }

    public HealthQuestionModel(String question, Boolean isMultiSelection, ArrayList<ChoicesModel> choicesList) {
        this.question = question;
        this.isMultiSelection = isMultiSelection;
        this.choicesList = choicesList;
    }

    public String getQuestion() {
        return question;
    }

    /**
     * Boolean.TRUE.equals reads a null field as false instead of unboxing it, which would throw.
     */
    public boolean isMultiSelection() {
        return Boolean.TRUE.equals(isMultiSelection);
    }

    public ArrayList<ChoicesModel> getChoicesList() {
        return choicesList;
    }
}

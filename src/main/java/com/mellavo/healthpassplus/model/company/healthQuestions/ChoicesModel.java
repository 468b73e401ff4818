package com.mellavo.healthpassplus.model.company.healthQuestions;

/**
 * Holds one answer choice; HealthQuestionsRepository maps each answerChoices child to it by key
 * name.
 */
public class ChoicesModel {

    public boolean isMultiSelection;
    public String answer;
    public String displayAnswer;
    public long place;
    public long score;

    ChoicesModel() { }

    /**
     * Takes isMultiSelection last, unlike the field order above.
     */
    public ChoicesModel(String answer, String displayAnswer, long place, long score, boolean isMultiSelection) {
        this.answer = answer;
        this.displayAnswer = displayAnswer;
        this.place = place;
        this.score = score;
        this.isMultiSelection = isMultiSelection;
    }

}

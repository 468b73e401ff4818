/*
 * Holds a score total and a list of answer values for a questionnaire.
 */
package com.mellavo.healthpassplus.model.company.healthQuestions;

import java.util.ArrayList;

public class AnswersModel {

    public ArrayList<Long> answersList;
    public int sum;

    /**
     * Only sum is set here; answersList stays null until setAnswersList is called.
     */
    public AnswersModel(int sum) {
        this.sum = sum;
    }

    public ArrayList<Long> getAnswersList() {
        return answersList;
    }

    public void setAnswersList(ArrayList<Long> answersList) {
        this.answersList = answersList;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }
}

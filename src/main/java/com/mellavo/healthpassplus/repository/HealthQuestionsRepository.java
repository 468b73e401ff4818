/*
 * Loads the questionnaire as a list of questions, each with its own choices, and keeps it live. A
 * call first resets the signed-in attendee's healthCheckData status to -1. It then attaches a
 * listener on questionnaire/questionAndAnswers that refills the shared hqmList on every change and
 * sets it on the LiveData.
 */
package com.mellavo.healthpassplus.repository;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mellavo.healthpassplus.model.company.healthQuestions.ChoicesModel;
import com.mellavo.healthpassplus.model.company.healthQuestions.HealthQuestionModel;

import java.util.ArrayList;

public class HealthQuestionsRepository {

    private static HealthQuestionsRepository instance;
    private DatabaseReference mDatabase;

    /**
     * Shared across calls because the repository is a single instance; every LiveData it returns
     * holds this same list object, which each refill clears and rebuilds.
     */
    private ArrayList<HealthQuestionModel> hqmList = new ArrayList<>();
    private ArrayList<ChoicesModel> choicesList = new ArrayList<>();

    private FirebaseUser mUser;

    public static HealthQuestionsRepository getInstance() {
        if (instance == null) {
            instance = new HealthQuestionsRepository();
        }
        return instance;
    }

    public MutableLiveData<ArrayList<HealthQuestionModel>> getHealthQuestionsModel() {

        mUser = FirebaseAuth.getInstance().getCurrentUser();
        mDatabase = FirebaseDatabase.getInstance().getReference("attendee/" + mUser.getUid() + "/healthCheckData/");
        // Written before the questions are read. A signed-in user is required, since
        // getCurrentUser returns null otherwise and getUid then throws.
        mDatabase.child("status").setValue(-1);

        mDatabase = FirebaseDatabase.getInstance().getReference().child("questionnaire/questionAndAnswers");

        final MutableLiveData<ArrayList<HealthQuestionModel>> hqmMutableData =
                new MutableLiveData<>();

        // A persistent listener, not a one-shot read: it stays attached, and each call adds
        // another one.
        mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                hqmList.clear();
                choicesList.clear();

                for (DataSnapshot dsp : dataSnapshot.getChildren()) {

                    // Each question gets its own list of choices
                    choicesList = new ArrayList<>();

                    for (DataSnapshot dsp1 : dsp.child("answerChoices").getChildren()) {

                        choicesList.add(dsp1.getValue(ChoicesModel.class));
                    }

                    // Each child is expected to hold question, isMultiSelection and answerChoices
                    // keys; a missing key reads as null.
                    hqmList.add(new HealthQuestionModel(dsp.child("question").getValue(String.class),
                            dsp.child("isMultiSelection").getValue(Boolean.class),
                            choicesList));
                }
                hqmMutableData.setValue(hqmList);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d("FIREBASE DB ERROR", databaseError.getMessage());
            }
        });

        // Set with the hqmList object itself now, and again by the listener after each refill.
        hqmMutableData.setValue(hqmList);

        return hqmMutableData;
    }

}

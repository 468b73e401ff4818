/*
 * Shows a six-question health questionnaire for the user's company and passes the chosen answers
 * on to TemperatureActivity. onCreate reads the stored company code, colors the action bar and
 * Next button with the Remote Config color, sets the user's healthCheckData status to -1 and
 * listens to the company's questionAndAnswers node. Each snapshot is parsed into hqmList, and
 * updateUI binds questions 1 to 6 to their TextViews and AnswerAdapters. It hands each adapter an
 * editor for the SharedPreferences file Q1 to Q6, and the Next button reads score and answerList
 * back from those files and forwards them as extras.
 */
package com.mellavo.healthpassplus.ui.healthquestions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mellavo.healthpassplus.R;
import com.mellavo.healthpassplus.model.company.healthQuestions.ChoicesModel;
import com.mellavo.healthpassplus.model.company.healthQuestions.HealthQuestionModel;
import com.mellavo.healthpassplus.ui.healthquestions.adapters.AnswerAdapter;
import com.mellavo.healthpassplus.utils.Utils;
import com.mellavo.healthpassplus.viewmodel.HealthQuestionsViewModel;

import java.util.ArrayList;

public class HealthQuestionsActivity2 extends AppCompatActivity {

    private DatabaseReference mDatabase;
    /**
     * The numbered fields go together: answerAdapterN, rvAnswersN and tvQuestionN all belong to
     * question N and to the preference file QN.
     */
    private AnswerAdapter answerAdapter1, answerAdapter2, answerAdapter3, answerAdapter4, answerAdapter5, answerAdapter6;
    private ArrayList<HealthQuestionModel> hqmList = new ArrayList<>();
    private RecyclerView rvAnswers1, rvAnswers2, rvAnswers3, rvAnswers4, rvAnswers5, rvAnswers6;
    private TextView tvActionBarTitle, tvQuestion1, tvQuestion2, tvQuestion3, tvQuestion4, tvQuestion5, tvQuestion6;
    private FirebaseUser mUser;
    private Button btnNext;
    private String companyCode;
    private SharedPreferences companyCodePrefs;
    private HealthQuestionsViewModel healthQuestionsViewModel;
    private ValueEventListener questionsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_questions2);
        companyCodePrefs = getSharedPreferences("companyCode", Context.MODE_PRIVATE);
        // An empty string is used when no code was stored, and the value goes straight into the
        // database path below.
        companyCode = companyCodePrefs.getString("code", "");
        // A signed-in user is required, since getCurrentUser returns null otherwise and getUid
        // below would then throw.
        mUser = FirebaseAuth.getInstance().getCurrentUser();

        btnNext = findViewById(R.id.btn_nextz);
        tvQuestion1 = findViewById(R.id.tv_question1);
        tvQuestion2 = findViewById(R.id.tv_question2);
        tvQuestion3 = findViewById(R.id.tv_question3);
        tvQuestion4 = findViewById(R.id.tv_question4);
        tvQuestion5 = findViewById(R.id.tv_question5);
        tvQuestion6 = findViewById(R.id.tv_question6);
        rvAnswers1 = findViewById(R.id.rv_answers1);
        rvAnswers2 = findViewById(R.id.rv_answers2);
        rvAnswers3 = findViewById(R.id.rv_answers3);
        rvAnswers4 = findViewById(R.id.rv_answers4);
        rvAnswers5 = findViewById(R.id.rv_answers5);
        rvAnswers6 = findViewById(R.id.rv_answers6);

        ActionBar actionBar = getSupportActionBar();
        // Color.parseColor throws IllegalArgumentException unless the string from
        // Utils.fetchRemoteConfig is a color it understands, such as #RRGGBB.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(Utils.fetchRemoteConfig(HealthQuestionsActivity2.this))));
        // With only DISPLAY_SHOW_CUSTOM set, the default title is hidden and the inflated
        // action_bar layout supplies the title text instead.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar);
        tvActionBarTitle = actionBar.getCustomView().findViewById(R.id.tv_actionbartitle);
        tvActionBarTitle.setText("Health Questionnaire");

        btnNext.setBackgroundColor(Color.parseColor(Utils.fetchRemoteConfig(HealthQuestionsActivity2.this)));

        mDatabase = FirebaseDatabase.getInstance().getReference("attendee/"+mUser.getUid()+"/healthCheckData/");
        // Each time this screen is created, status -1 is written under
        // attendee/<uid>/healthCheckData, before any answer is given.
        mDatabase.child("status").setValue(-1);

        //QUESTIONS DATA

        mDatabase = FirebaseDatabase.getInstance().getReference().child("companyCodes/" + companyCode + "/questionnaire/questionAndAnswers");

        // Runs once with the current data and again on each change until the screen is destroyed.
        // hqmList is refilled each run, and updateUI only reads indices 0 to 5.
        questionsListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                hqmList.clear();
                // Children are read in the order the snapshot yields them, and that order decides
                // which question becomes number 1 to 6.
                for (DataSnapshot snap : snapshot.getChildren()) {
                    ArrayList<ChoicesModel> chmList = new ArrayList<>();
                    for (DataSnapshot chSnap : snap.child("answerChoices").getChildren()) {
                        chmList.add(chSnap.getValue(ChoicesModel.class));
                    }

                    hqmList.add(new HealthQuestionModel(snap.child("question").getValue(String.class),
                            snap.child("isMultiSelection").getValue(Boolean.class), chmList));
                }
                // Here the UI is rebuilt once per snapshot, after the list is complete.
                updateUI(hqmList);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.d("FIREBASE DB ERROR", error.getMessage());
            }
        });

        // Scores and answer lists come from the files whose editors updateUI gave to the adapters;
        // a question with nothing stored counts as 0 with an empty answer list.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences q1Prefs = getSharedPreferences("Q1", Context.MODE_PRIVATE);
                int q1Score = q1Prefs.getInt("score", 0);
                SharedPreferences q2Prefs = getSharedPreferences("Q2", Context.MODE_PRIVATE);
                int q2Score = q2Prefs.getInt("score", 0);
                SharedPreferences q3Prefs = getSharedPreferences("Q3", Context.MODE_PRIVATE);
                int q3Score = q3Prefs.getInt("score", 0);
                SharedPreferences q4Prefs = getSharedPreferences("Q4", Context.MODE_PRIVATE);
                int q4Score = q4Prefs.getInt("score", 0);
                SharedPreferences q5Prefs = getSharedPreferences("Q5", Context.MODE_PRIVATE);
                int q5Score = q5Prefs.getInt("score", 0);
                SharedPreferences q6Prefs = getSharedPreferences("Q6", Context.MODE_PRIVATE);
                int q6Score = q6Prefs.getInt("score", 0);

                // For example, stored scores of 1, 0, 2, 0, 0 and 1 give a questionnaireSum of 4.
                int finalScore = (q1Score + q2Score + q3Score + q4Score + q5Score + q6Score);

                Intent tempIntent = new Intent(HealthQuestionsActivity2.this, TemperatureActivity.class);

                tempIntent.putExtra("questionnaireSum", finalScore);


                // The same Q1 to Q6 files are opened again to read answerList, and each is
                // forwarded as a string extra named q1Answers to q6Answers.
                SharedPreferences q1Answers = getSharedPreferences("Q1", Context.MODE_PRIVATE);
                String q1AnswerList = q1Answers.getString("answerList", "");
                tempIntent.putExtra("q1Answers", q1AnswerList);

                SharedPreferences q2Answers = getSharedPreferences("Q2", Context.MODE_PRIVATE);
                String q2AnswerList = q2Answers.getString("answerList", "");
                tempIntent.putExtra("q2Answers", q2AnswerList);

                SharedPreferences q3Answers = getSharedPreferences("Q3", Context.MODE_PRIVATE);
                String q3AnswerList = q3Answers.getString("answerList", "");
                tempIntent.putExtra("q3Answers", q3AnswerList);

                SharedPreferences q4Answers = getSharedPreferences("Q4", Context.MODE_PRIVATE);
                String q4AnswerList = q4Answers.getString("answerList", "");
                tempIntent.putExtra("q4Answers", q4AnswerList);

                SharedPreferences q5Answers = getSharedPreferences("Q5", Context.MODE_PRIVATE);
                String q5AnswerList = q5Answers.getString("answerList", "");
                tempIntent.putExtra("q5Answers", q5AnswerList);

                SharedPreferences q6Answers = getSharedPreferences("Q6", Context.MODE_PRIVATE);
                String q6AnswerList = q6Answers.getString("answerList", "");
                tempIntent.putExtra("q6Answers", q6AnswerList);

                // This activity is not finished, so pressing Back in TemperatureActivity returns
                // to the filled-in questionnaire.
                startActivity(tempIntent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // By now mDatabase points at the questionnaire node, so this removes the listener from the
        // reference it was added to, not from the healthCheckData reference.
        mDatabase.removeEventListener(questionsListener);
    }

    /**
     * At least six entries are required: get(0) through get(5) throw IndexOutOfBoundsException if
     * the snapshot had fewer children, and entries past the sixth are not shown.
     */
    private void updateUI(ArrayList<HealthQuestionModel> hqmList) {

        // There is one editor per question file; no apply or commit is called on them here,
        // because each is handed to the matching AnswerAdapter.
        SharedPreferences.Editor answerPrefs1 = getSharedPreferences("Q1", Context.MODE_PRIVATE).edit();
        SharedPreferences.Editor answerPrefs2 = getSharedPreferences("Q2", Context.MODE_PRIVATE).edit();
        SharedPreferences.Editor answerPrefs3 = getSharedPreferences("Q3", Context.MODE_PRIVATE).edit();
        SharedPreferences.Editor answerPrefs4 = getSharedPreferences("Q4", Context.MODE_PRIVATE).edit();
        SharedPreferences.Editor answerPrefs5 = getSharedPreferences("Q5", Context.MODE_PRIVATE).edit();
        SharedPreferences.Editor answerPrefs6 = getSharedPreferences("Q6", Context.MODE_PRIVATE).edit();


        // Questions are numbered by list position, so the first child read is shown as "1. "
        // followed by its question text.
        tvQuestion1.setText("1. " + hqmList.get(0).getQuestion());
        tvQuestion2.setText("2. " + hqmList.get(1).getQuestion());
        tvQuestion3.setText("3. " + hqmList.get(2).getQuestion());
        tvQuestion4.setText("4. " + hqmList.get(3).getQuestion());
        tvQuestion5.setText("5. " + hqmList.get(4).getQuestion());
        tvQuestion6.setText("6. " + hqmList.get(5).getQuestion());

        // Each adapter gets its question's choices, its multi-selection flag, the activity as
        // context, its own editor and the color string; because updateUI runs on every snapshot,
        // adapters and layout managers are replaced whenever the data changes.
        answerAdapter1 = new AnswerAdapter(hqmList.get(0).getChoicesList(), hqmList.get(0).isMultiSelection(), HealthQuestionsActivity2.this, answerPrefs1, Utils.fetchRemoteConfig(HealthQuestionsActivity2.this));
        rvAnswers1.setLayoutManager(new LinearLayoutManager(HealthQuestionsActivity2.this));
        rvAnswers1.setAdapter(answerAdapter1);

        answerAdapter2 = new AnswerAdapter(hqmList.get(1).getChoicesList(), hqmList.get(1).isMultiSelection(), HealthQuestionsActivity2.this, answerPrefs2, Utils.fetchRemoteConfig(HealthQuestionsActivity2.this));
        rvAnswers2.setLayoutManager(new LinearLayoutManager(HealthQuestionsActivity2.this));
        rvAnswers2.setAdapter(answerAdapter2);

        answerAdapter3 = new AnswerAdapter(hqmList.get(2).getChoicesList(), hqmList.get(2).isMultiSelection(), HealthQuestionsActivity2.this, answerPrefs3, Utils.fetchRemoteConfig(HealthQuestionsActivity2.this));
        rvAnswers3.setLayoutManager(new LinearLayoutManager(HealthQuestionsActivity2.this));
        rvAnswers3.setAdapter(answerAdapter3);

        answerAdapter4 = new AnswerAdapter(hqmList.get(3).getChoicesList(), hqmList.get(3).isMultiSelection(), HealthQuestionsActivity2.this, answerPrefs4, Utils.fetchRemoteConfig(HealthQuestionsActivity2.this));
        rvAnswers4.setLayoutManager(new LinearLayoutManager(HealthQuestionsActivity2.this));
        rvAnswers4.setAdapter(answerAdapter4);

        answerAdapter5 = new AnswerAdapter(hqmList.get(4).getChoicesList(), hqmList.get(4).isMultiSelection(), HealthQuestionsActivity2.this, answerPrefs5, Utils.fetchRemoteConfig(HealthQuestionsActivity2.this));
        rvAnswers5.setLayoutManager(new LinearLayoutManager(HealthQuestionsActivity2.this));
        rvAnswers5.setAdapter(answerAdapter5);

        answerAdapter6 = new AnswerAdapter(hqmList.get(5).getChoicesList(), hqmList.get(5).isMultiSelection(), HealthQuestionsActivity2.this, answerPrefs6, Utils.fetchRemoteConfig(HealthQuestionsActivity2.this));
        rvAnswers6.setLayoutManager(new LinearLayoutManager(HealthQuestionsActivity2.this));
        rvAnswers6.setAdapter(answerAdapter6);
    }
}

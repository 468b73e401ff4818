/*
 * Loads health questions from the Realtime Database node questionnaire/questionAndAnswers and
 * lists them in a RecyclerView tinted with the main_color value from Remote Config. onCreate
 * configures Remote Config, starts a fetch and attaches a value listener. The listener parses each
 * snapshot into the shared hqmList, and compose builds a fresh QuestionsAdapter over that list.
 * onStart fetches Remote Config again, and onDestroy detaches the listener that onCreate stored.
 */
package com.mellavo.healthpassplus.ui.healthquestions;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.mellavo.healthpassplus.R;
import com.mellavo.healthpassplus.model.company.healthQuestions.ChoicesModel;
import com.mellavo.healthpassplus.model.company.healthQuestions.HealthQuestionModel;
import com.mellavo.healthpassplus.ui.healthquestions.adapters.QuestionsAdapter;

import java.util.ArrayList;

public class HealthQuestionsActivity extends AppCompatActivity {

    private DatabaseReference mDatabase;
    /**
     * The listener clears and refills this list on every snapshot, and this same list object is
     * what each new adapter receives.
     */
    private ArrayList<HealthQuestionModel> hqmList = new ArrayList<>();
    private RecyclerView rvHealthQuestions;
    private FirebaseRemoteConfig mRemoteConfig;
    private ValueEventListener questionsListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_questions);
        mRemoteConfig = FirebaseRemoteConfig.getInstance();

        // A zero minimum fetch interval lets every fetchAndActivate call, here and in onStart,
        // reach the server instead of being served from cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();

        mRemoteConfig.setConfigSettingsAsync(configSettings);

        // XML defaults answer any key that no fetch has activated yet; these calls are not awaited
        // before fetchRemoteConfig runs.
        mRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        fetchRemoteConfig();

        //QUESTIONS DATA

        mDatabase = FirebaseDatabase.getInstance().getReference().child("questionnaire/questionAndAnswers");

        // Fires once with the current data and again on every later change until the screen is
        // destroyed, so compose can run many times and builds a new adapter each time.
        questionsListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                hqmList.clear();
                // Each child is one question, built from its question text, its isMultiSelection
                // flag and its answerChoices children, each read as a ChoicesModel.
                for(DataSnapshot snap: snapshot.getChildren()){
                    ArrayList<ChoicesModel> chmList = new ArrayList<>();
                    for(DataSnapshot chSnap: snap.child("answerChoices").getChildren()){
                        chmList.add(chSnap.getValue(ChoicesModel.class));
                    }
                    hqmList.add(new HealthQuestionModel(snap.child("question").getValue(String.class),
                            snap.child("isMultiSelection").getValue(Boolean.class), chmList));
                    // This runs inside the loop, so three children give three compose runs over
                    // lists of one, two and three questions; only the last adapter holds the full
                    // set.
                    compose(hqmList);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.d("FIREBASE DB ERROR", error.getMessage());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        fetchRemoteConfig();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDatabase.removeEventListener(questionsListener);
    }

    private void compose(ArrayList<HealthQuestionModel> hqmList) {

        rvHealthQuestions = findViewById(R.id.rv_healthQuestions);
        rvHealthQuestions.setLayoutManager(new LinearLayoutManager(HealthQuestionsActivity.this));
        // The color is read when compose runs, so it may still be the default value if the fetch
        // has not finished by then.
        QuestionsAdapter questionsAdapter = new QuestionsAdapter(hqmList, mRemoteConfig.getString("main_color"));
        rvHealthQuestions.setAdapter(questionsAdapter);

    }


    private void fetchRemoteConfig() {
        mRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(HealthQuestionsActivity.this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            Log.d("FIREBASE REMOTE CONFIG ", "update successful" + task.getResult());
                        }
                    }
                });
    }

}

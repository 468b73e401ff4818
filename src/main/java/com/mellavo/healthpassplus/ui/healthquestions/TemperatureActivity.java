/*
 * Collects a body temperature after the questionnaire and passes it to HealthDataViewModel,
 * together with the score and answer strings carried in the launching intent. The submit handler
 * checks for input and calls saveToDB. It then shows a confirmation dialog whose OK button
 * restarts the app at MainActivity.
 */
package com.mellavo.healthpassplus.ui.healthquestions;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.mellavo.healthpassplus.R;
import com.mellavo.healthpassplus.ui.MainActivity;
import com.mellavo.healthpassplus.utils.Utils;
import com.mellavo.healthpassplus.viewmodel.HealthDataViewModel;

import java.io.UnsupportedEncodingException;

public class TemperatureActivity extends AppCompatActivity {

    private EditText etTemp;
    private Button btnSubmit;
    private FirebaseUser mUser;
    private LinearLayout llPage;
    private HealthDataViewModel healthDataViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature);

        llPage = findViewById(R.id.ll_page);
        etTemp = findViewById(R.id.et_temp);
        btnSubmit = findViewById(R.id.btn_submit);
        mUser = FirebaseAuth.getInstance().getCurrentUser();

        llPage.setBackgroundColor(Color.parseColor(Utils.fetchRemoteConfig(TemperatureActivity.this)));
        // The page and the button share the Remote Config color; the filter tints the button's
        // existing background instead of replacing it.
        btnSubmit.getBackground().setColorFilter(Color.parseColor(Utils.fetchRemoteConfig(TemperatureActivity.this)), PorterDuff.Mode.SRC_ATOP);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only emptiness is checked here. saveToDB parses the text with
                // Double.parseDouble, which throws NumberFormatException for text it cannot read
                // as a number; nothing is saved then.
                if(TextUtils.isEmpty(etTemp.getText())){
                    etTemp.setError("Temperature required");
                }else{
                    try {
                        saveToDB();
                    } catch (UnsupportedEncodingException e) {
                        // An encoding failure is only printed, and the confirmation dialog still
                        // appears.
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        etTemp.setError("Invalid temperature");
                        // Returning here skips the dialog, so the user stays on this screen to
                        // correct the value.
                        return;
                    }

                    AlertDialog alertDialog = new AlertDialog.Builder(TemperatureActivity.this)
                            .setMessage("Health status updated.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(TemperatureActivity.this, MainActivity.class);
                                    // CLEAR_TASK together with NEW_TASK empties the current task
                                    // before MainActivity starts, so Back cannot return to the
                                    // questionnaire or to this screen.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);

                                }
                            })
                            .setIcon(R.drawable.ic_done)
                            .show();
                            // getButton returns a button only after show() has created the
                            // dialog's views, so the tint has to come after show().
                            Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            positiveButton.setTextColor(Color.parseColor(Utils.fetchRemoteConfig(TemperatureActivity.this)));
                }
            }

        });
    }

    private void saveToDB() throws UnsupportedEncodingException {


        // ViewModelProvider returns the same instance for this activity on every click, and init()
        // runs again each time, even when the temperature later fails to parse.
        healthDataViewModel = new ViewModelProvider(this).get(HealthDataViewModel.class);
        healthDataViewModel.init();
        // Arguments are evaluated before the call, so a bad temperature throws inside parseDouble
        // and healthDataViewModel.saveToDB is never reached. A comma is first turned into a point,
        // so "37,5" parses as 37.5. The sum falls back to 5 only when the intent lacks
        // questionnaireSum, and a missing answer extra arrives as null.
        healthDataViewModel.saveToDB(getIntent().getIntExtra("questionnaireSum", 5),
                                    Double.parseDouble(etTemp.getText().toString().replace(',', '.')),
                                    getIntent().getStringExtra("q1Answers"),
                                    getIntent().getStringExtra("q2Answers"),
                                    getIntent().getStringExtra("q3Answers"),
                                    getIntent().getStringExtra("q4Answers"),
                                    getIntent().getStringExtra("q5Answers"),
                                    getIntent().getStringExtra("q6Answers"));
    }
}

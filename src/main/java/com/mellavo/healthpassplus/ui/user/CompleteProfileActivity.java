/*
 * Collects the contact number for the signed-in user's attendee record. The Save click trims and
 * checks the field, writes only attendee/<uid>/contactNumber, and opens MainActivity in a fresh
 * task right away.
 */
package com.mellavo.healthpassplus.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.mellavo.healthpassplus.R;
import com.mellavo.healthpassplus.ui.MainActivity;
import com.mellavo.healthpassplus.utils.Utils;

/**
 * Opened by SplashActivity while attendee/<uid>/contactNumber is empty. Saves the contact number,
 * then opens MainActivity.
 */
public class CompleteProfileActivity extends AppCompatActivity {

    private EditText etContactNumber;
    private Button btnSave;
    private TextView tvActionBarTitle;
    private FirebaseUser mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_profile);
        // The current user is read once here; the Save handler needs a signed-in user because it
        // builds the database path from mUser.getUid().
        mUser = FirebaseAuth.getInstance().getCurrentUser();

        etContactNumber = findViewById(R.id.et_contact_number);
        btnSave = findViewById(R.id.btn_save);

        // Set Action Bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(Utils.fetchRemoteConfig(this))));
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar);
        tvActionBarTitle = actionBar.getCustomView().findViewById(R.id.tv_actionbartitle);
        tvActionBarTitle.setText("Complete Profile");

        //Change button color to remote config value
        btnSave.getBackground().setColorFilter(Color.parseColor(Utils.fetchRemoteConfig(this)), PorterDuff.Mode.SRC_ATOP);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = etContactNumber.getText().toString().trim();
                // A blank or spaces-only entry stops here with an error, so an empty number is
                // never written.
                if (TextUtils.isEmpty(number)) {
                    etContactNumber.setError("Contact number required");
                    return;
                }

                // Writing the single child leaves the rest of the record, such as name and vaccine
                // status, untouched; the write is not awaited before navigating.
                FirebaseDatabase.getInstance().getReference("attendee/" + mUser.getUid())
                        .child("contactNumber").setValue(number);

                Intent intent = new Intent(CompleteProfileActivity.this, MainActivity.class);
                // Clearing the task keeps Back from returning to this screen or to SplashActivity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}

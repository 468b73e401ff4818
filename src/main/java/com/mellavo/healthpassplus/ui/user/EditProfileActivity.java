/*
 * Loads the signed-in user's attendee record once through UserViewModel, fills the number field
 * and checks the radio button for the stored status. Save validates the number, writes it and the
 * chosen status as children of attendee/<uid>, and closes the screen.
 */
package com.mellavo.healthpassplus.ui.user;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.mellavo.healthpassplus.R;
import com.mellavo.healthpassplus.model.UserModel;
import com.mellavo.healthpassplus.utils.Utils;
import com.mellavo.healthpassplus.viewmodel.UserViewModel;

/**
 * Edits the contact number and vaccination status (0 Unvaxxed, 1 1st Jab, 2 Vaxxed, as in
 * ResultDialog) of attendee/<uid>. vaccineUpdateTimestamp is only set when the status changes.
 */
public class EditProfileActivity extends AppCompatActivity {

    private EditText etContactNumber;
    private RadioGroup rgVaccineStatus;
    private Button btnSave;
    private TextView tvActionBarTitle;
    private FirebaseUser mUser;
    private UserViewModel userViewModel;
    private DatabaseReference mDatabase;

    // Status as loaded, to tell whether the user changed it.
    private Long loadedVaccineStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        mUser = FirebaseAuth.getInstance().getCurrentUser();

        etContactNumber = findViewById(R.id.et_contact_number);
        rgVaccineStatus = findViewById(R.id.rg_vaccine_status);
        btnSave = findViewById(R.id.btn_save);

        // Set Action Bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(Utils.fetchRemoteConfig(this))));
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar);
        tvActionBarTitle = actionBar.getCustomView().findViewById(R.id.tv_actionbartitle);
        tvActionBarTitle.setText("Edit Profile");

        //Change button color to remote config value
        btnSave.getBackground().setColorFilter(Color.parseColor(Utils.fetchRemoteConfig(this)), PorterDuff.Mode.SRC_ATOP);

        // The fetch starts here, but its value arrives later through the observer, so a Save
        // pressed before then runs while loadedVaccineStatus is still null.
        fetchUserData();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
    }

    private void fetchUserData() {
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
        userViewModel.init(mUser.getUid());
        // Fill the fields once, so later changes to the record do not overwrite the user's edits.
        userViewModel.getUserModel().observe(this, new Observer<UserModel>() {
            @Override
            public void onChanged(UserModel userModel) {
                userViewModel.getUserModel().removeObserver(this);
                etContactNumber.setText(userModel.getContactNumber());
                // The Long is kept boxed for the comparison in saveProfile; its intValue picks the
                // child index, so status 1 checks the second radio button.
                loadedVaccineStatus = userModel.getVaccineStatus();
                // The radio buttons stand in status order: 0, 1, 2.
                ((RadioButton) rgVaccineStatus.getChildAt(loadedVaccineStatus.intValue())).setChecked(true);
            }
        });
    }

    private void saveProfile() {
        String number = etContactNumber.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            etContactNumber.setError("Contact number required");
            return;
        }

        // The reference is rebuilt on each Save, and every write below targets a child of this
        // node, leaving the other fields alone.
        mDatabase = FirebaseDatabase.getInstance().getReference("attendee/" + mUser.getUid());
        mDatabase.child("contactNumber").setValue(number);

        // The status is the checked button's position in the group, the inverse of the index used
        // when loading, so the third button gives 2.
        Long status = (long) rgVaccineStatus.indexOfChild(findViewById(rgVaccineStatus.getCheckedRadioButtonId()));
        mDatabase.child("vaccineStatus").setValue(status);
        // Worked case: loaded 1 and saved 2 writes a new timestamp, while loaded 1 and saved 1
        // does not. Long.equals compares values, and it never matches null, so an unloaded status
        // counts as changed.
        if (!status.equals(loadedVaccineStatus))
            mDatabase.child("vaccineUpdateTimestamp").setValue(System.currentTimeMillis());

        // finish returns to the screen that opened this one; the writes above are not awaited.
        finish();
    }
}

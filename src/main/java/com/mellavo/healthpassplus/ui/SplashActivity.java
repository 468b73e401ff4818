/*
 * Launch router. It requests camera access if not yet granted, then sends a signed-out user to
 * CompanyCodeActivity, a user without a contact number to CompleteProfileActivity, and anyone else
 * to MainActivity. Each route uses the new-task and clear-task flags, so the splash screen is
 * removed from the back stack.
 */
package com.mellavo.healthpassplus.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.mellavo.healthpassplus.model.UserModel;
import com.mellavo.healthpassplus.ui.user.CompleteProfileActivity;
import com.mellavo.healthpassplus.viewmodel.UserViewModel;

public class SplashActivity extends AppCompatActivity {

    private DatabaseReference mDatabase;
    private FirebaseUser mUser = FirebaseAuth.getInstance().getCurrentUser();
    private UserViewModel userViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUser = FirebaseAuth.getInstance().getCurrentUser();

        // Request permissions
        if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, 200);
        }

        if(mUser != null)
            checkProfile(mUser.getUid());
        else {
            Intent intent = new Intent(this, CompanyCodeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * Routing waits for the profile to load from the view model; an empty contact number counts as
     * an incomplete profile and leads to the completion screen.
     */
    private void checkProfile(String uid) {
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
        userViewModel.init(uid);
        userViewModel.getUserModel().observe(this, new Observer<UserModel>() {
            @Override
            public void onChanged(UserModel userModel) {
                Intent i;
                if(userModel.getContactNumber().isEmpty())
                    i = new Intent(SplashActivity.this, CompleteProfileActivity.class);
                else
                    i = new Intent(SplashActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
    }

}

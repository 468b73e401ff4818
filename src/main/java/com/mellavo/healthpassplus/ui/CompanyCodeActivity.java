/*
 * Checks a company code, signs the user in with Google and then Firebase Auth, and hands over to
 * SplashActivity. Each step starts only from the callback of the one before: the first
 * CompanyViewModel value, then the account picker's result in onActivityResult, then the Firebase
 * credential, then the first UserViewModel value for the uid. At that last step a missing attendee
 * record is written first, and then SplashActivity opens.
 */
package com.mellavo.healthpassplus.ui;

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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.FirebaseDatabase;
import com.mellavo.healthpassplus.R;
import com.mellavo.healthpassplus.model.HealthCheckModel;
import com.mellavo.healthpassplus.model.UserModel;
import com.mellavo.healthpassplus.model.company.CompanyModel;
import com.mellavo.healthpassplus.utils.Utils;
import com.mellavo.healthpassplus.viewmodel.CompanyViewModel;
import com.mellavo.healthpassplus.viewmodel.UserViewModel;

import java.util.HashMap;

/**
 * Entry screen without a signed-in user. A known company code is kept in the "companyCode"
 * preferences, then the user signs in with Google and Firebase Auth. A first sign-in creates
 * attendee/<uid>; afterwards SplashActivity routes as on launch.
 */
public class CompanyCodeActivity extends AppCompatActivity {

    /**
     * Request code that ties the launch in signInWithGoogle to its result in onActivityResult; any
     * value works as long as both use this constant.
     */
    private static final int RC_SIGN_IN = 9001;

    private EditText etCompanyCode;
    private Button btnProceed;
    private TextView tvActionBarTitle;
    private CompanyViewModel companyViewModel;
    private UserViewModel userViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_code);

        etCompanyCode = findViewById(R.id.et_company_code);
        btnProceed = findViewById(R.id.btn_proceed);

        // Set Action Bar
        ActionBar actionBar = getSupportActionBar();
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // Utils.fetchRemoteConfig must return a colour such as a #RRGGBB string; the button tint
        // below uses the same value.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(Utils.fetchRemoteConfig(this))));
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar);
        tvActionBarTitle = actionBar.getCustomView().findViewById(R.id.tv_actionbartitle);
        tvActionBarTitle.setText("Company Code");

        //Change button color to remote config value
        btnProceed.getBackground().setColorFilter(Color.parseColor(Utils.fetchRemoteConfig(this)), PorterDuff.Mode.SRC_ATOP);

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etCompanyCode.getText().toString().trim();
                if (TextUtils.isEmpty(code))
                    etCompanyCode.setError("Company code required");
                else
                    checkCompanyCode(code);
            }
        });
    }

    private void checkCompanyCode(final String code) {
        // ViewModelProvider hands back the same CompanyViewModel for this activity on every click,
        // so a retry calls init again on that one instance.
        companyViewModel = new ViewModelProvider(this).get(CompanyViewModel.class);
        companyViewModel.init(code);
        // Only the first value counts.
        companyViewModel.getCompanyModel().observe(this, new Observer<CompanyModel>() {
            @Override
            public void onChanged(CompanyModel companyModel) {
                // Removing the observer inside onChanged stops listening after the first delivery,
                // so later changes to the company node cannot start a second sign-in.
                companyViewModel.getCompanyModel().removeObserver(this);
                // A null model means no company matched; nothing is saved and the user can edit
                // the code and press the button again.
                if (companyModel == null) {
                    etCompanyCode.setError("Unknown company code");
                    return;
                }
                // The code is stored before sign-in starts, so it stays saved even if the Google
                // or Firebase step fails later; apply writes asynchronously.
                getSharedPreferences("companyCode", MODE_PRIVATE).edit().putString("code", code).apply();
                signInWithGoogle();
            }
        });
    }

    private void signInWithGoogle() {
        // requestIdToken makes the returned account carry the ID token that firebaseAuthWithGoogle
        // turns into a credential; without it getIdToken returns null.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, gso);
        Intent intent = googleSignInClient.getSignInIntent();
        startActivityForResult(intent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_SIGN_IN)
            return;

        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        GoogleSignInAccount account;
        try {
            account = task.getResult(ApiException.class);
        } catch (ApiException e) {
            // Cancelled or failed: stay on this screen.
            Toast.makeText(this, "Google sign-in failed", Toast.LENGTH_SHORT).show();
            return;
        }
        firebaseAuthWithGoogle(account);
    }

    private void firebaseAuthWithGoogle(final GoogleSignInAccount account) {
        FirebaseAuth.getInstance()
                .signInWithCredential(GoogleAuthProvider.getCredential(account.getIdToken(), null))
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (!task.isSuccessful()) {
                            Toast.makeText(CompanyCodeActivity.this, "Authentication failed", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        checkAttendee(task.getResult().getUser().getUid(), account);
                    }
                });
    }

    /**
     * Creates attendee/<uid> on the first sign-in; a returning user's record stays as it is.
     */
    private void checkAttendee(final String uid, final GoogleSignInAccount account) {
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
        userViewModel.init(uid);
        userViewModel.getUserModel().observe(this, new Observer<UserModel>() {
            @Override
            public void onChanged(UserModel userModel) {
                userViewModel.getUserModel().removeObserver(this);
                if (userModel == null) {
                    // Every UserModel property gets a value here, so the new record reads back
                    // with no missing children unless the account itself lacks a name or email.
                    HashMap<String, Object> attendee = new HashMap<>();
                    attendee.put("name", account.getDisplayName());
                    attendee.put("email", account.getEmail());
                    // A missing photo URL is stored as an empty string instead of being left out.
                    attendee.put("imageId", account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "");
                    // An empty contact number is the case CompleteProfileActivity's comment names
                    // as the reason SplashActivity opens it, so a new user is asked for a number
                    // next.
                    attendee.put("contactNumber", "");
                    attendee.put("vaccineStatus", 0L);
                    attendee.put("vaccineUpdateTimestamp", 0L);
                    attendee.put("healthCheckData", new HealthCheckModel(-1, 0));
                    // setValue replaces the whole node, but it only runs when userModel is null,
                    // so an existing attendee's data is not overwritten here.
                    FirebaseDatabase.getInstance().getReference("attendee").child(uid).setValue(attendee);
                }

                // SplashActivity routes to CompleteProfileActivity or MainActivity.
                Intent intent = new Intent(CompanyCodeActivity.this, SplashActivity.class);
                // NEW_TASK with CLEAR_TASK drops this screen and everything under it, so Back from
                // the next screen leaves the app. Navigation happens for new and returning users
                // alike.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}

/*
 * Home screen for a signed-in user: shows their own QR code, their profile summary and a four-row
 * colour legend, and lets them scan another user's QR code to see that user's status in a
 * ResultDialog. On creation it reads the stored company code and starts LiveData observers for the
 * user's profile and the company legend. It then binds the views and themes them with the
 * remote-config colour. The profile observer also enforces a daily check: if the last health check
 * is not from today, control moves to HealthQuestionsActivity2 and this activity finishes. Scan
 * results come back through onActivityResult, which loads the legend and the scanned user once
 * each and then opens the dialog.
 */
package com.mellavo.healthpassplus.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.mellavo.healthpassplus.R;
import com.mellavo.healthpassplus.model.UserModel;
import com.mellavo.healthpassplus.model.company.projectSettings.LegendModel;
import com.mellavo.healthpassplus.ui.healthquestions.HealthQuestionsActivity2;
import com.mellavo.healthpassplus.ui.notification.NotificationsActivity;
import com.mellavo.healthpassplus.ui.user.EditProfileActivity;
import com.mellavo.healthpassplus.utils.Utils;
import com.mellavo.healthpassplus.viewmodel.LegendViewModel;
import com.mellavo.healthpassplus.viewmodel.UserViewModel;
import com.squareup.picasso.Picasso;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends AppCompatActivity {

    /**
     * Read once when the activity instance is constructed; onCreate and fetchUserData dereference
     * it directly, so this screen expects a signed-in user.
     */
    private FirebaseUser mUser = FirebaseAuth.getInstance().getCurrentUser();
    private UserViewModel userViewModel;
    private LegendViewModel legendViewModel;
    /**
     * Company code stored under key "code" in the "companyCode" preferences; it is an empty string
     * when none has been saved, and is passed as-is to the legend view model.
     */
    private String companyCode;
    private SharedPreferences companyCodePrefs;

    // Header
    private TextView tvActionBarTitle;

    // Menu
    private DrawerLayout dlMenu;
    private NavigationView nvMenu;
    private LinearLayout llMenuHeader;
    private ActionBarDrawerToggle actionBarDrawerToggle;

    // Menu Header
    private ImageView menuPic;

    // QR
    private ImageView qrImage;
    /**
     * Built once in onCreate and reconfigured on every scan click; the scan's result arrives in
     * onActivityResult.
     */
    private IntentIntegrator qrScan;

    // Body
    private TextView tvUserEmail, tvUserPhone, tvUserTimeStamp, tvGreen, tvYellow, tvRed, tvGrey;
    private Button btnScan;
    private LinearLayout llGreen, llYellow, llRed, llGrey, llMain;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        companyCodePrefs = getSharedPreferences("companyCode", Context.MODE_PRIVATE);
        companyCode = companyCodePrefs.getString("code", "");

        // Observers are registered before the views below are looked up. LiveData only delivers to
        // a lifecycle owner that is at least started, so these callbacks cannot run until onCreate
        // has assigned every view field they touch.
        fetchUserData();
        fetchLegend();

        // Set Action Bar
        ActionBar actionBar = getSupportActionBar();
        // Utils.fetchRemoteConfig must return a string that Color.parseColor accepts, such as
        // "#RRGGBB", or parseColor throws and creation fails. The same value also themes the menu
        // header, the main layout and the scan button below.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(Utils.fetchRemoteConfig(this))));
        // Only the custom view is shown, so the visible title is tv_actionbartitle, which the
        // profile observer fills, not the activity label; setDisplayHomeAsUpEnabled then adds the
        // home icon that the drawer toggle drives.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Action Bar Layout instances
        tvActionBarTitle = actionBar.getCustomView().findViewById(R.id.tv_actionbartitle);

        llMain = findViewById(R.id.ll_main);
        dlMenu = findViewById(R.id.dl_menu);
        nvMenu = findViewById(R.id.nv_menu);
        qrImage = findViewById(R.id.iv_qr);
        tvUserEmail = findViewById(R.id.tv_user_email);
        tvUserPhone = findViewById(R.id.tv_user_phone);
        tvUserTimeStamp = findViewById(R.id.tv_user_timestamp);
        tvGreen = findViewById(R.id.tv_green);
        tvYellow = findViewById(R.id.tv_yellow);
        tvRed = findViewById(R.id.tv_red);
        tvGrey = findViewById(R.id.tv_grey);
        btnScan = findViewById(R.id.btn_scan);
        llGreen = findViewById(R.id.ll_green);
        llYellow = findViewById(R.id.ll_yellow);
        llRed = findViewById(R.id.ll_red);
        llGrey = findViewById(R.id.ll_grey);

        // Navigation Menu Header Layout instances
        View menuHeader = nvMenu.inflateHeaderView(R.layout.navigation_header);
        llMenuHeader = menuHeader.findViewById(R.id.ll_menu_header);
        menuPic = menuHeader.findViewById(R.id.iv_menu_profilepic);


        //Change background color to remote config value
        llMenuHeader.setBackgroundColor(Color.parseColor(Utils.fetchRemoteConfig(this)));
        llMain.setBackgroundColor(Color.parseColor(Utils.fetchRemoteConfig(this)));

        //Change button color to remote config value
        btnScan.getBackground().setColorFilter(Color.parseColor(Utils.fetchRemoteConfig(this)), PorterDuff.Mode.SRC_ATOP);

        // Drawer toggle
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, dlMenu, R.string.menu_open, R.string.menu_close);
        dlMenu.addDrawerListener(actionBarDrawerToggle);
        // syncState makes the home icon match the drawer's current open or closed state;
        // onOptionsItemSelected forwards presses on that icon to this toggle.
        actionBarDrawerToggle.syncState();

        // QR Generator
        Bitmap qr = null;
        try {
            // The QR encodes only the current user's uid, which is the same string another
            // device's scan reads back as qrUserID. If encoding fails the bitmap stays null and
            // the ImageView shows nothing.
            qr = generateQR(mUser.getUid());
        } catch (WriterException e) {
            e.printStackTrace();
        }
        qrImage.setImageBitmap(qr);

        qrScan = new IntentIntegrator(this);

        // Buttons
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These settings are reapplied on every click before initiateScan, which launches
                // ScanActivity as the capture screen; setBarcodeImageEnabled(false) means only the
                // decoded text comes back, with no image of the code.
                qrScan.setPrompt("");
                qrScan.setCameraId(0);
                qrScan.setBeepEnabled(true);
                qrScan.setBarcodeImageEnabled(false);
                qrScan.setOrientationLocked(false);
                qrScan.setCaptureActivity(ScanActivity.class);
                qrScan.initiateScan();
            }
        });

        // Navigation Menu Listener
        nvMenu.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                Intent intent;
                switch(menuItem.getItemId()) {
                    case R.id.menu_profile:
                        intent = new Intent(MainActivity.this, EditProfileActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.menu_notifs:
                        intent = new Intent(MainActivity.this, NotificationsActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.menu_logout:
                        // Firebase and the Google sign-in client are both signed out, then the
                        // new-task and clear-task flags empty the back stack so Back cannot return
                        // to this screen.
                        FirebaseAuth.getInstance().signOut();
                        // Google sign out
                        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                                GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .build();
                        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(MainActivity.this, gso);
                        mGoogleSignInClient.signOut();
                        intent = new Intent(MainActivity.this, CompanyCodeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        break;
                }
                // Returning true for every item, including ids not matched above, marks the item
                // as handled.
                return true;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toggle consumes the home-icon press to open or close the drawer; every other item
        // falls through to the default handling.
        if (actionBarDrawerToggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the scan returns text, that text is taken as another user's uid. A cancelled scan
        // leaves getContents() null, which leads to the toast branch.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // Filled by the legend observer below and passed by reference to ResultDialog, which reads
        // entries 0 to 3 from it when the dialog is shown.
        ArrayList<LegendModel> legendModelArrayList = new ArrayList<>();
        if(result.getContents() != null) {
            String qrUserID = result.getContents();

            //fetch company legend
            legendViewModel = new ViewModelProvider(this).get(LegendViewModel.class);
            legendViewModel.init(companyCode);
            legendViewModel.getLegendModel().observe(this, new Observer<ArrayList<LegendModel>>() {
                @Override
                public void onChanged(ArrayList<LegendModel> legendModels) {
                    for(LegendModel legendModel : legendModels)
                        legendModelArrayList.add(legendModel);
                    // Removing itself after the first delivery makes this a one-shot read, so
                    // later legend updates do not keep appending duplicate entries to the list.
                    legendViewModel.getLegendModel().removeObserver(this);
                }
            });

            // Display data with pop up
            userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
            userViewModel.init(qrUserID);
            userViewModel.getUserModel().observe(this, new Observer<UserModel>() {
                @Override
                public void onChanged(UserModel userModel) {
                    ResultDialog resultDialog = new ResultDialog(MainActivity.this, userModel, legendModelArrayList);
                    // A transparent window background lets the layout's own stroked background
                    // show in place of the default dialog window background.
                    resultDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    resultDialog.show();
                    // One-shot, like the legend observer: this registration opens at most one
                    // dialog per scan.
                    userViewModel.getUserModel().removeObserver(this);
                }
            });
        }
        else {
            Toast.makeText(this, "Data unavailable", Toast.LENGTH_SHORT).show();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Loads the signed-in user's profile into the action-bar title, the contact rows and the menu
     * picture, and runs the daily health-check test on every delivery.
     */
    private void fetchUserData() {
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
        userViewModel.init(mUser.getUid());
        userViewModel.getUserModel().observe(this, new Observer<UserModel>() {
            @Override
            public void onChanged(UserModel userModel) {
                // Runs first on each update; if the last check is not from today, this opens the
                // questionnaire and finishes the activity, although the fields below are still
                // set.
                checkTime(userModel.getHealthCheckData().timestamp);

                tvActionBarTitle.setText(userModel.getName());
                tvUserPhone.setText(userModel.getContactNumber());
                tvUserEmail.setText(userModel.getEmail());
                // An empty image id falls back to the bundled person icon and keeps its tint. A
                // remote image clears the tint first so the photo is not coloured over, and
                // Picasso scales it to fit within 400x400 pixels.
                if(userModel.getImageId().isEmpty())
                    menuPic.setImageResource(R.drawable.icon_person);
                else {
                    ImageViewCompat.setImageTintList(menuPic, null);
                    Picasso.get()
                            .load(userModel.getImageId())
                            .centerInside()
                            .resize(400, 400)
                            .into(menuPic);
                }

                // A timestamp of 0 means no recorded check, so the label is cleared instead of
                // showing the epoch date.
                if(userModel.getHealthCheckData().timestamp != 0) {
                    tvUserTimeStamp.setText(Utils.unixToReadableDate(userModel.getHealthCheckData().timestamp));
                }

                else {
                    tvUserTimeStamp.setText("");
                }
            }
        });
    }

    /**
     * Reads the legend by position: index 0 fills the green row, 1 the yellow, 2 the red and 3 the
     * grey. The list therefore needs at least four entries whose hex colours parseColor accepts.
     * The row ids are only layout slots, because the text and colour come from the data.
     */
    private void fetchLegend() {
        legendViewModel = new ViewModelProvider(this).get(LegendViewModel.class);
        legendViewModel.init(companyCode);
        legendViewModel.getLegendModel().observe(this, new Observer<ArrayList<LegendModel>>() {
            @Override
            public void onChanged(ArrayList<LegendModel> legendModels) {
                llGreen.setBackgroundColor(Color.parseColor(legendModels.get(0).getColorHex()));
                tvGreen.setText(legendModels.get(0).getName());
                llYellow.setBackgroundColor(Color.parseColor(legendModels.get(1).getColorHex()));
                tvYellow.setText(legendModels.get(1).getName());
                llRed.setBackgroundColor(Color.parseColor(legendModels.get(2).getColorHex()));
                tvRed.setText(legendModels.get(2).getName());
                llGrey.setBackgroundColor(Color.parseColor(legendModels.get(3).getColorHex()));
                tvGrey.setText(legendModels.get(3).getName());
            }
        });
    }

    /**
     * Compares calendar days, not elapsed time. The check time and the current time are both
     * formatted as "MMMM dd, yyyy" in the default locale and time zone, then compared as strings.
     * For example, a check at 23:50 yesterday and a current time of 00:10 format to different days
     * and trigger the questionnaire, even though only 20 minutes have passed.
     */
    private void checkTime(Long timestamp) {
        long latestCheck = timestamp;
        SimpleDateFormat readableDateFormatter = new SimpleDateFormat("MMMM dd, yyyy");
        // Date takes milliseconds since the epoch, so the stored timestamp is read as a
        // millisecond value.
        Date date = new Date(latestCheck);
        String formattedDate = readableDateFormatter.format(date);
        String todaysDate = readableDateFormatter.format(new Timestamp(System.currentTimeMillis()));

        // A zero timestamp also redirects; the clear-task flags and finish() drop this screen from
        // the back stack, so the user cannot return to it without answering.
        if(!(formattedDate.equalsIgnoreCase(todaysDate)) || timestamp == 0) {
            Intent i = new Intent(this, HealthQuestionsActivity2.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        }

    }

    /**
     * Encodes uid into a 300x300 QR matrix and copies it into a bitmap row by row. Pixel (x, y)
     * lands at index y * width + x, so with width 300 the point (5, 2) is index 605. Set modules
     * become the black resource colour and unset ones white. The width and height are read from
     * the matrix rather than assumed. An IllegalArgumentException from the writer yields null
     * instead of propagating.
     */
    private Bitmap generateQR(String uid) throws WriterException {
        try {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            BitMatrix bitMatrix = multiFormatWriter.encode(uid, BarcodeFormat.QR_CODE, 300, 300, null);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            int[] pixels = new int[width * height];
            for(int y = 0; y < height; y++) {
                int offset = y * width;
                for(int x = 0; x < width; x++) {
                    pixels[offset + x] = bitMatrix.get(x, y) ? ContextCompat.getColor(this, R.color.black) : ContextCompat.getColor(this, R.color.white);
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}

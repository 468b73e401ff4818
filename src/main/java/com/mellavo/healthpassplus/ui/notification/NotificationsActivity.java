/*
 * Shows the notifications stored for the company code saved in the "companyCode" preferences, read
 * live from Firebase Realtime Database under companyCodes/<code>/notifications. onCreate tints the
 * action bar with the colour from Utils.fetchRemoteConfig, puts a custom title view in it, then
 * attaches a value listener that onDestroy detaches using the stored reference. Each snapshot
 * empties notifsList and re-adds every child, and each add hands the RecyclerView a new adapter
 * over that same list.
 */
package com.mellavo.healthpassplus.ui.notification;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mellavo.healthpassplus.R;
import com.mellavo.healthpassplus.model.company.NotificationsModel;
import com.mellavo.healthpassplus.utils.Utils;
import com.mellavo.healthpassplus.viewmodel.NotificationViewModel;

import java.util.ArrayList;

public class NotificationsActivity extends AppCompatActivity {

    private DatabaseReference mDatabase;
    /**
     * Shared by the listener and every adapter built in saveToArrayList, so all of them see the
     * same items.
     */
    private ArrayList<NotificationsModel> notifsList = new ArrayList<>();
    private RecyclerView rvNotif;
    private NotificationViewModel notificationViewModel;
    private NotificationsAdapter notificationsAdapter;
    private SharedPreferences companyCodePrefs;
    private String companyCode;
    private TextView tvActionBarTitle;
    private ValueEventListener notifsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        //load companyCode from shared prefs
        companyCodePrefs = getSharedPreferences("companyCode", MODE_PRIVATE);
        companyCode = companyCodePrefs.getString("code", "");
        rvNotif = findViewById(R.id.rv_notifs);

        //SET COMPANY COLOR AS ACTIONBAR
        ActionBar actionBar = getSupportActionBar();

        //Customize Action bar
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(Utils.fetchRemoteConfig(this))));

        //Display custom header in action bar
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar);
        tvActionBarTitle = actionBar.getCustomView().findViewById(R.id.tv_actionbartitle);
        tvActionBarTitle.setText("Notifications");

        mDatabase = FirebaseDatabase.getInstance().getReference()
                .child("companyCodes/" + companyCode + "/notifications");

        // The listener fires once with the current data and again on every change below this path
        // until the screen is destroyed, each time with the full snapshot.
        notifsListener = mDatabase.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // Clearing first makes a repeat snapshot replace the list instead of appending
                // duplicates.
                notifsList.clear();
                for(DataSnapshot data : snapshot.getChildren()){
                    NotificationsModel notif = data.getValue(NotificationsModel.class);
                    saveToArrayList(notif);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Cancellation is only logged; the screen keeps whatever was last shown.
                Log.d("FIREBASE DB ERROR", databaseError.getMessage());
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops database callbacks from touching this screen's views after
        // it is destroyed.
        mDatabase.removeEventListener(notifsListener);
    }

    /**
     * Called once per child, so a snapshot of 3 notifications builds 3 adapters and 3 layout
     * managers, and the last adapter shows all 3.
     */
    private void saveToArrayList(NotificationsModel notif) {
        notifsList.add(notif);

        rvNotif = findViewById(R.id.rv_notifs);
        rvNotif.setLayoutManager(new LinearLayoutManager(this));
        // This local shadows the notificationsAdapter field, which is left unchanged here.
        NotificationsAdapter notificationsAdapter = new NotificationsAdapter(notifsList);
        rvNotif.setAdapter(notificationsAdapter);
    }


    private void fetchNotifications() {
        //setup viewmodel
        notificationViewModel = new ViewModelProvider(this).get(NotificationViewModel.class);

        // init runs before getNotificationModel is observed.
        notificationViewModel.init();

        notificationViewModel.getNotificationModel().observe(this, new Observer<ArrayList<NotificationsModel>>() {
            @Override
            public void onChanged(ArrayList<NotificationsModel> arrayList) {
                //pass on data to adapter
                notificationsAdapter = new NotificationsAdapter(arrayList);
                rvNotif.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                rvNotif.setAdapter(notificationsAdapter);
                notificationsAdapter.notifyDataSetChanged();
            }
        });
    }


}

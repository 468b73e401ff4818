/*
 * Loads every notification under the notifications node and keeps the list live. Each call
 * attaches a listener that clears the one static list, refills it with one NotificationsModel per
 * child and sets it on a new LiveData.
 */
package com.mellavo.healthpassplus.repository;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mellavo.healthpassplus.model.company.NotificationsModel;

import java.util.ArrayList;

public class NotificationsRepository {

    private static NotificationsRepository instance;
    private DatabaseReference mDatabase;

    /**
     * Static and shared: every LiveData returned by any call holds this same object, so a refill
     * changes what all observers hold.
     */
    private static ArrayList<NotificationsModel> notificationsModelArrayList = new ArrayList<>();

    public static NotificationsRepository getInstance() {
        if (instance == null) {
            instance = new NotificationsRepository();
        }

        return instance;
    }

    public MutableLiveData<ArrayList<NotificationsModel>> getNotificationsModel() {

        mDatabase = FirebaseDatabase.getInstance().getReference().child("notifications");

        final MutableLiveData<ArrayList<NotificationsModel>> notificationsMutableData =
                new MutableLiveData<>();

        mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                notificationsModelArrayList.clear();

                // Children come in the snapshot's order, which by default is their key order; a
                // child that cannot be mapped makes getValue throw.
                for (DataSnapshot dsp : dataSnapshot.getChildren()) {
                    NotificationsModel nm = dsp.getValue(NotificationsModel.class);
                    notificationsModelArrayList.add(nm);
                }
                notificationsMutableData.setValue(notificationsModelArrayList);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a cancelled read only a log line is written, and the list keeps its earlier
                // contents.
                Log.d("FIREBASE DB ERROR", databaseError.getMessage());
            }
        });

        // Set with the shared list object now, and again by the listener after each refill.
        notificationsMutableData.setValue(notificationsModelArrayList);

        return notificationsMutableData;
    }
}

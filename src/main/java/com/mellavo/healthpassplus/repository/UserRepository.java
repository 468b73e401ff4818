/*
 * Streams one attendee record from attendee/<userId> as a UserModel. Each call makes a new
 * LiveData and a listener that stays attached, so every later change to the record sets a newly
 * mapped object; a missing node sets null.
 */
package com.mellavo.healthpassplus.repository;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mellavo.healthpassplus.model.UserModel;

public class UserRepository {

    private static UserRepository instance;
    private DatabaseReference mDatabase;

    public static UserRepository getInstance() {
        if (instance == null) {
            instance = new UserRepository();
        }
        return instance;
    }

    public MutableLiveData<UserModel> getUserModel( String userId) {

        final MutableLiveData<UserModel> userMutableData = new MutableLiveData<>();

        // The field is replaced on each call, and listeners added earlier stay active on their own
        // paths.
        mDatabase = FirebaseDatabase.getInstance().getReference("attendee/" + userId);

        mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                UserModel um = dataSnapshot.getValue(UserModel.class);

                userMutableData.setValue(um);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Errors are only logged, and the LiveData keeps whatever value it last had.
                Log.d("FIREBASE DB ERROR", databaseError.getMessage());

            }
        });

        return userMutableData;
    }


}

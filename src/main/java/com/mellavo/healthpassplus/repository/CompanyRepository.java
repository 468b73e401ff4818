/*
 * Looks up one company record by code and hands it out as LiveData. One shared instance is made on
 * first use. Each getCompany call points mDatabase at a new path, attaches a one-shot listener and
 * returns a fresh MutableLiveData at once, which stays empty until the read arrives.
 */
package com.mellavo.healthpassplus.repository;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mellavo.healthpassplus.model.company.CompanyModel;

public class CompanyRepository {

    private static CompanyRepository instance;

    public static CompanyRepository getInstance() {
        if (instance == null) {
            instance = new CompanyRepository();
        }

        return instance;
    }

    private DatabaseReference mDatabase;

    /**
     * Each call reads companyCodes/<code> once. The LiveData is set with it, or with null when that
     * node does not exist.
     */
    public MutableLiveData<CompanyModel> getCompany(String companyCode) {

        final MutableLiveData<CompanyModel> mutableCompany =
                new MutableLiveData<>();

        mDatabase = FirebaseDatabase.getInstance().getReference("companyCodes/" + companyCode);

        mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                CompanyModel company = dataSnapshot.getValue(CompanyModel.class);

                mutableCompany.setValue(company);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a cancelled or denied read only a log line is written, so the returned
                // LiveData is never set and observers see no value.
                Log.d("FIREBASE DB ERROR", databaseError.getMessage());
            }
        });

        return mutableCompany;
    }



}

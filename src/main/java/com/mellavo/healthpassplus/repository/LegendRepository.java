/*
 * Fetches a company's colour legend and keeps it live. Each call attaches a listener on the
 * company's projectSettings/colorLegend node. On every change the listener rebuilds one static
 * list from the entries keyed 0 to 3 and sets it on the returned LiveData, which stays empty until
 * the first snapshot arrives.
 */
package com.mellavo.healthpassplus.repository;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mellavo.healthpassplus.model.company.projectSettings.LegendModel;

import java.util.ArrayList;

public class LegendRepository {

    private static LegendRepository instance;

    private DatabaseReference mDatabase;

    /**
     * Static, so all calls and all their LiveData objects share one list; a refill for one company
     * code replaces what the observers of another call see.
     */
    private static final ArrayList<LegendModel> legendModelArrayList = new ArrayList<>();

    public static LegendRepository getInstance() {
        if (instance == null) {
            instance = new LegendRepository();
        }
        return instance;
    }

    public MutableLiveData<ArrayList<LegendModel>> getLegendModel (String companyCode) {

        final MutableLiveData<ArrayList<LegendModel>> legendMutableData =
                new MutableLiveData<>();

        mDatabase = FirebaseDatabase.getInstance().getReference("/companyCodes/" + companyCode + "/projectSettings/colorLegend/");

        mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                legendModelArrayList.clear();

                // Always exactly four entries: a missing key adds null, and any entry past 3 is
                // ignored.
                legendModelArrayList.add(snapshot.child("0").getValue(LegendModel.class));
                legendModelArrayList.add(snapshot.child("1").getValue(LegendModel.class));
                legendModelArrayList.add(snapshot.child("2").getValue(LegendModel.class));
                legendModelArrayList.add(snapshot.child("3").getValue(LegendModel.class));

                legendMutableData.setValue(legendModelArrayList);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.d("FIREBASE DB ERROR", error.getMessage());
            }
        });

        return legendMutableData;
    }

}

/*
 * Holds one user's record, keyed by UID, as LiveData from the UserRepository singleton. Every init
 * call fetches again and replaces the LiveData, and the getter returns null before init.
 */
package com.mellavo.healthpassplus.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mellavo.healthpassplus.model.UserModel;
import com.mellavo.healthpassplus.repository.UserRepository;

public class UserViewModel extends ViewModel {

    private MutableLiveData<UserModel> mutableUser;
    private UserRepository userRepo;

    public void init(String userUID) {
        userRepo = UserRepository.getInstance();
        mutableUser = userRepo.getUserModel(userUID);
    }

    public LiveData<UserModel> getUserModel() {
        return mutableUser;
    }
}

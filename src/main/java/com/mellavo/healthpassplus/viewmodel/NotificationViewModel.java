/*
 * Loads the notification list once from the NotificationsRepository singleton; later init calls
 * return early and reuse the same LiveData, which the getter hands out in mutable form, or null
 * before init.
 */
package com.mellavo.healthpassplus.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mellavo.healthpassplus.model.company.NotificationsModel;
import com.mellavo.healthpassplus.repository.NotificationsRepository;

import java.util.ArrayList;

public class NotificationViewModel extends ViewModel {

    private MutableLiveData<ArrayList<NotificationsModel>> mutableNotifs;
    private NotificationsRepository notificationsRepository;

    public void init() {
        if (mutableNotifs != null) {
            return;
        }
        notificationsRepository = NotificationsRepository.getInstance();
        mutableNotifs = notificationsRepository.getNotificationsModel();
    }

    public MutableLiveData<ArrayList<NotificationsModel>> getNotificationModel() {
        return mutableNotifs;
    }
}

/*
 * Holds one notification: a title, a message and its timestamp. NotificationsRepository builds one
 * from each child of the notifications node, filling the public fields by key name.
 */
package com.mellavo.healthpassplus.model.company;

public class NotificationsModel {

    public String notifMessage;
    public long notifTimestamp;
    public String notifTitle;

    NotificationsModel() { }

    public NotificationsModel(String notifMessage, long notifTimestamp, String notifTitle) {
        this.notifMessage = notifMessage;
        this.notifTimestamp = notifTimestamp;
        this.notifTitle = notifTitle;
    }
}

/*
 * Static helpers shared across the app: one builds the value half of a form-encoded field, one
 * formats a millisecond timestamp for display, and one starts a Remote Config fetch and reads the
 * main colour key. They keep no state of their own; the Remote Config helper works through the
 * FirebaseRemoteConfig singleton.
 */
package com.mellavo.healthpassplus.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.mellavo.healthpassplus.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    public static String appendUrlValue(String value, boolean last) throws UnsupportedEncodingException {
        // Null or empty becomes the literal "none"; a value of only spaces passes this check and
        // then trims to an empty field.
        if (TextUtils.isEmpty(value)) value = "none";
        String urlValueSet;

        // Example: value " a b" with last false gives "=a+b&", ready to follow a field name.
        urlValueSet = URLEncoder.encode(value.trim(), "UTF-8");
        urlValueSet = "=" + urlValueSet;
        if (!last) {
            urlValueSet += "&";
        }
        return urlValueSet;
    }

    public static String unixToReadableDate(Long valueTime) {
        // The value is taken as milliseconds since the epoch; zero means no time was recorded.
        if (valueTime != 0L) {
            Date date = new Date(valueTime);
            // Uses the device's default locale and time zone: full month name, two-digit day,
            // year, then 12-hour time with AM or PM.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy - h:mm a");
            return dateFormat.format(date);
        } else
            return "Unavailable";
    }

    public static String fetchRemoteConfig(Activity activity) {

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();

        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                            @Override
                            public void onComplete(Task<Boolean> task) {
                                if (task.isSuccessful()) {
                                    Log.d("FIREBASE REMOTE CONFIG ", "update successful" + task.getResult());
                                }
                            }
                        }
                );

        // Read right away, before the fetch above completes, so this returns the currently active
        // value or the XML default; a newly fetched value is seen only by later calls.
        return remoteConfig.getString("main_color");
    }
}

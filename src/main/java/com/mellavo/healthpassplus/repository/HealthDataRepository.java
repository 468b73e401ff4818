/*
 * Records a finished health check in two places. saveHealthDataToDB stamps the current time and
 * the status into the signed-in attendee's healthCheckData node, raising the status for a high
 * temperature first. It then passes the same values to saveHealthDataToSheets, which turns the six
 * answer strings, the temperature and the status into a form body and posts it through CommonTask.
 */
package com.mellavo.healthpassplus.repository;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.mellavo.healthpassplus.utils.CommonTask;
import com.mellavo.healthpassplus.utils.Utils;

import java.io.UnsupportedEncodingException;

public class HealthDataRepository {

    private DatabaseReference mDatabase;
    private static HealthDataRepository instance;

    /**
     * The signed-in user, read again on each save so that a later sign-in writes its own record.
     */
    private FirebaseUser mUser;

    public static HealthDataRepository getInstance() {
        if (instance == null) {
            instance = new HealthDataRepository();
        }

        return instance;
    }

    public void saveHealthDataToDB(double status, double temperature, String answers1,
                                   String answers2, String answers3, String answers4,
                                   String answers5, String answers6)
            throws UnsupportedEncodingException {

        long currentTimestamp = System.currentTimeMillis();
        // getCurrentUser returns null when no one is signed in, and getUid below then throws, so a
        // signed-in user is a precondition.
        mUser = FirebaseAuth.getInstance().getCurrentUser();

        mDatabase = FirebaseDatabase.getInstance().getReference("attendee/" + mUser.getUid() + "/healthCheckData");

        mDatabase.child("timestamp").setValue(currentTimestamp);

        // A temperature above 38 raises the status by two levels
        if (temperature > 38) {
            // Example: status 1.0 with temperature 38.5 becomes 3.0; a temperature of exactly 38
            // leaves the status as it is.
            status = status + 2;
        }

        // The status is written after the check, so the database and the form both get the raised
        // value; it is stored as a double.
        mDatabase.child("status").setValue(status);

        saveHealthDataToSheets(mUser.getDisplayName(), temperature, status, answers1, answers2, answers3, answers4, answers5, answers6);
    }

    public void saveHealthDataToSheets(String name, double temperature, double status,
                                       String answers1, String answers2, String answers3,
                                       String answers4, String answers5, String answers6)
            throws UnsupportedEncodingException {

        // Each answer string is split into pieces so that one question can contribute several
        // entries; a null string throws here.
        String[] feverArr = splitAnswers(answers1);
        String[] symptomsArr = splitAnswers(answers2);
        String[] travelArr = splitAnswers(answers3);
        String[] exposureArr = splitAnswers(answers4);
        String[] testedArr = splitAnswers(answers5);
        String[] closeArr = splitAnswers(answers6);

        // Built as pairs: a field name followed by Utils.appendUrlValue of its value. Only the
        // last value, the status, passes true.
        StringBuilder formBody = new StringBuilder();

        String formName = "entry.43761323";
        formBody.append(formName);
        formBody.append(Utils.appendUrlValue(name, false));

        for (String it : feverArr) {
            String answers1Tag = "entry.1430919952";
            formBody.append(answers1Tag);
            // Fever and symptom pieces get a trailing newline and the other four answers do not.
            // For example, answers2 of Cough@Fever adds the symptoms field twice, with Cough and
            // Fever each ending in a newline.
            formBody.append(Utils.appendUrlValue(it + "\n", false));
        }

        for (String it : symptomsArr) {
            String answers2Tag = "entry.1818050694";
            formBody.append(answers2Tag);
            formBody.append(Utils.appendUrlValue(it + "\n", false));
        }

        for (String it : travelArr) {
            String answers3Tag = "entry.397576167";
            formBody.append(answers3Tag);
            formBody.append(Utils.appendUrlValue(it, false));
        }

        for (String it : exposureArr) {
            String answers4Tag = "entry.2129199653";
            formBody.append(answers4Tag);
            formBody.append(Utils.appendUrlValue(it, false));
        }

        for (String it : testedArr) {
            String answers5Tag = "entry.621878100";
            formBody.append(answers5Tag);
            formBody.append(Utils.appendUrlValue(it, false));
        }

        for (String it : closeArr) {
            String answers6Tag = "entry.1003851480";
            formBody.append(answers6Tag);
            formBody.append(Utils.appendUrlValue(it, false));
        }

        String temperatureTag = "entry.1362136868";
        formBody.append(temperatureTag);
        formBody.append(Utils.appendUrlValue(String.valueOf(temperature), false));

        String statusTag = "entry.1494580152";
        formBody.append(statusTag);
        formBody.append(Utils.appendUrlValue(String.valueOf(status), true));

        // The callback ignores the result, so the outcome of the post is not reported back to the
        // caller.
        CommonTask.CommonTaskCallback mCommonTaskCallback = new CommonTask.CommonTaskCallback() {
            @Override
            public void onTaskCompleted(String result) {
            }
        };

        // The system property healthpass.formUrl points the form at another server.
        String BASE_FORM_URL = System.getProperty("healthpass.formUrl", "https://docs.google.com/forms/d/e/FORM_ID_PLACEHOLDER/formResponse");

        new CommonTask(mCommonTaskCallback).execute(BASE_FORM_URL, formBody.toString(), "POST");
    }

    // Multiple answers arrive joined with '@'
    private String[] splitAnswers(String answers) {

        // split takes a regular expression, where '@' is a literal. Trailing empty pieces are
        // dropped, so a@ gives one element, while an empty string still gives one empty element.
        return answers.split("@");
    }
}

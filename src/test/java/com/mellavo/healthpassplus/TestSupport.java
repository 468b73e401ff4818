/*
 * Test helpers that reset Firebase state, drain the main looper, write nodes from nested maps,
 * build Google sign-in tokens and results, and seed one company and its attendee records. Tests
 * call reset first, then seed, sign in and idle so that listeners fire.
 */
package com.mellavo.healthpassplus;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Data and hosts the job tests share: the stand-in database, sign-in and the main looper. */
public final class TestSupport {

    public static final String COMPANY = "ACME";
    /**
     * The two arrays pair by index: putCompany writes entry i as legend key i, and the tests
     * expect health status i to show colour i.
     */
    public static final String[] LEGEND_HEX = {"#2E7D32", "#F9A825", "#C62828", "#616161"};
    public static final String[] LEGEND_NAMES = {"Cleared", "Monitor", "Not cleared", "No data"};

    private TestSupport() { }

    /** No user, an empty database without listeners left by earlier tests. */
    public static void reset() throws Exception {
        FirebaseAuth.getInstance().signOut();
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        // Reflection sets the private root field to null and clears registrations, which empties
        // the data and drops listeners on the FirebaseDatabase instance. getDeclaredField throws
        // NoSuchFieldException if either name is absent.
        Field root = FirebaseDatabase.class.getDeclaredField("root");
        root.setAccessible(true);
        root.set(db, null);
        Field registrations = FirebaseDatabase.class.getDeclaredField("registrations");
        registrations.setAccessible(true);
        ((List<?>) registrations.get(db)).clear();
    }

    public static void idle() {
        // idleFor moves the main looper's clock 100 ms ahead and runs everything due by then,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    /**
     * Arguments alternate key and value, so map("a", 1, "b", 2) gives {a=1, b=2} in that order. An
     * odd count throws ArrayIndexOutOfBoundsException, and a non-String key throws
     * ClassCastException.
     */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** An unsigned Google ID token whose claims name the user. */
    public static String idToken(String uid, String name, String email) throws Exception {
        // URL-safe, unwrapped, unpadded Base64 as in a JWT segment; the token is the header, the
        // claims and an empty signature, joined by dots.
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        String claims = new JSONObject().put("sub", uid).put("name", name).put("email", email).toString();
        return Base64.encodeToString("{\"alg\":\"none\"}".getBytes("UTF-8"), flags) + "."
                + Base64.encodeToString(claims.getBytes("UTF-8"), flags) + ".";
    }

    /** What the Google account chooser hands back: the account with its ID token. */
    public static Intent googleSignInResult(String uid, String name, String email) throws Exception {
        GoogleSignInAccount account = GoogleSignInAccount.zab(new JSONObject().put("id", uid)
                .put("tokenId", idToken(uid, name, email)).put("email", email).put("displayName", name)
                .put("expirationTime", "4102444800").put("grantedScopes", new JSONArray())
                .put("obfuscatedIdentifier", uid).toString());
        return new Intent().putExtra("googleSignInAccount", account);
    }

    public static void signIn(String uid, String name, String email) throws Exception {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken(uid, name, email), null));
    }

    /** attendee/<uid> as the sign-in path writes it, then filled in. */
    public static void putUser(String uid, String name, String phone, long vaccineStatus, int status, long checkTime) {
        put("attendee/" + uid, map("name", name, "email", uid + "@acme.test", "imageId", "",
                "contactNumber", phone, "vaccineStatus", vaccineStatus, "vaccineUpdateTimestamp", 0L,
                "healthCheckData", map("status", status, "timestamp", checkTime)));
    }

    /** Six questions, the second multi choice; choice j of each scores j. */
    public static Map<String, Object> questionnaire() {
        Map<String, Object> questions = new LinkedHashMap<>();
        for (int i = 0; i < 6; i++) {
            // Only i == 1 gets isMultiSelection true. Every question has choices 0, 1 and 2
            // scoring 0, 1 and 2, with answers such as yes3 for choice 1 of the fourth question.
            questions.put(String.valueOf(i), map("question", "Question " + (i + 1), "isMultiSelection", i == 1,
                    "answerChoices", map("0", map("answer", "no" + i, "displayAnswer", "No", "place", 0, "score", 0),
                            "1", map("answer", "yes" + i, "displayAnswer", "Yes", "place", 1, "score", 1),
                            "2", map("answer", "often" + i, "displayAnswer", "Often", "place", 2, "score", 2))));
        }
        return map("questionAndAnswers", questions);
    }

    public static Map<String, Object> notifications(String title) {
        // One entry under a push-style key, with a fixed timestamp that the tests format back
        // through Utils.unixToReadableDate.
        return map("-Nb1", map("notifTitle", title, "notifMessage", title + " message", "notifTimestamp", 1700000000000L));
    }

    /** The company with its legend, questionnaire and notifications, also as the shared top-level nodes. */
    public static void putCompany() {
        Map<String, Object> legend = new LinkedHashMap<>();
        for (int i = 0; i < 4; i++) legend.put(String.valueOf(i), map("colorHex", LEGEND_HEX[i], "name", LEGEND_NAMES[i]));
        put("companyCodes/" + COMPANY, map("companyCode", COMPANY, "projectSettings", map("colorLegend", legend),
                "questionnaire", questionnaire(), "notifications", notifications("Company notice")));
        // The top-level copies share the questionnaire but carry a different notification title,
        // so a test can tell which source a screen read: Company notice or General notice.
        put("questionnaire", questionnaire());
        put("notifications", notifications("General notice"));
    }
}

/*
 * Drives sign-in journeys through real activities under Robolectric: splash routing, company-code
 * entry, the Google sign-in result, profile completion, drawer log-out and profile editing. Each
 * test chains screens by passing the intent one activity started, found with next(), to open() for
 * the following screen, so a wrong route fails at the assertion inside next(). Stored state is
 * checked through the "companyCode" shared preferences and UserRepository's LiveData, both read
 * after idle().
 */
package com.mellavo.healthpassplus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.mellavo.healthpassplus.R;
import com.mellavo.healthpassplus.model.UserModel;
import com.mellavo.healthpassplus.repository.UserRepository;
import com.mellavo.healthpassplus.ui.user.CompleteProfileActivity;
import com.mellavo.healthpassplus.ui.user.EditProfileActivity;
import com.mellavo.healthpassplus.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.mellavo.healthpassplus.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest {

    @Before
    public void setUp() throws Exception {
        reset();
        putCompany();
    }

    /**
     * Runs the activity through setup(), which is Robolectric's create, start, post-create, resume
     * and visible steps, then calls idle() before any view is read.
     */
    private static <T extends Activity> T open(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    /**
     * Pops started intents off the activity's queue until one names a component, skipping implicit
     * ones, and asserts that it targets c. Each call consumes entries, so two calls read two
     * successive starts. If nothing with a component was started, i is null, the assertion
     * compares c's name with null, and it fails.
     */
    private static Intent next(Activity a, Class<?> c) {
        Intent i;
        do i = shadowOf(a).getNextStartedActivity(); while (i != null && i.getComponent() == null);
        assertEquals(c.getName(), i == null ? null : i.getComponent().getClassName());
        return i;
    }

    /**
     * Reads the LiveData value directly, with no observer, after idle(); getValue() is null if
     * nothing has been set by then.
     */
    private static UserModel user(String uid) {
        LiveData<UserModel> d = UserRepository.getInstance().getUserModel(uid);
        idle();
        return d.getValue();
    }

    /**
     * Returns null when no "code" entry exists; the first test relies on that after each rejected
     * code.
     */
    private static String prefCode() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("companyCode", Context.MODE_PRIVATE).getString("code", null);
    }

    /**
     * Returns the field so callers can assert on getError() after the click.
     */
    private static EditText typeAndClick(Activity a, int field, String text, int button) {
        EditText f = a.findViewById(field);
        f.setText(text);
        a.findViewById(button).performClick();
        idle();
        return f;
    }

    /**
     * peekNextStartedActivityForResult() does not consume the entry, so if the click starts
     * nothing, the same entry (or null) comes back and the reference comparison yields null. For
     * example, an empty code only sets an error, so proceed(cc, "") is null. Otherwise the newly
     * started for-result intent is returned, ready for receiveResult.
     */
    private static Intent proceed(CompanyCodeActivity cc, String code) {
        Object before = shadowOf(cc).peekNextStartedActivityForResult();
        typeAndClick(cc, R.id.et_company_code, code, R.id.btn_proceed);
        ShadowActivity.IntentForResult r = shadowOf(cc).peekNextStartedActivityForResult();
        return r == before ? null : r.intent;
    }

    /**
     * Builds the state a returning user has when reaching MainActivity directly: the company code
     * stored in preferences, a user record with a contact number and vaccine status, and a
     * signed-in account.
     */
    private static void signedInOnMain(String uid, String phone, long vaccine) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("companyCode", Context.MODE_PRIVATE).edit().putString("code", COMPANY).commit();
        putUser(uid, "Cy Doe", phone, vaccine, 0, System.currentTimeMillis());
        signIn(uid, "Cy Doe", uid + "@acme.test");
    }

    // J1, J2, J3: launch without user, company code, Google sign-in (cancelled, then OK), complete profile.
    @Test
    public void newUserSignsUpAndCompletesProfile() throws Exception {
        // With nobody signed in, the splash screen must start CompanyCodeActivity.
        Activity splash = open(SplashActivity.class, null);
        CompanyCodeActivity cc = open(CompanyCodeActivity.class, next(splash, CompanyCodeActivity.class));
        assertNull(proceed(cc, ""));
        assertNotNull(((EditText) cc.findViewById(R.id.et_company_code)).getError());
        // An unknown code is rejected with this message and, as the next assertions show, is not
        // stored.
        assertNull(proceed(cc, "NOPE"));
        assertEquals("Unknown company code", ((EditText) cc.findViewById(R.id.et_company_code)).getError().toString());
        assertNull(prefCode());
        // Only an accepted code is stored, before the Google sign-in screen is started for a
        // result; that screen's class is matched by suffix.
        Intent google = proceed(cc, "ACME");
        assertEquals("ACME", prefCode());
        assertTrue(google.getComponent().getClassName().endsWith("signin.internal.SignInHubActivity"));

        // A cancelled result leaves nobody signed in and keeps the screen open so the user can try
        // again.
        shadowOf(cc).receiveResult(google, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("Google sign-in failed", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(cc.isFinishing());

        // The same request intent is answered again, now successfully. The new record gets the
        // Google name and email, an empty contact number, vaccine status 0 and health status -1.
        shadowOf(cc).receiveResult(google, Activity.RESULT_OK, googleSignInResult("u1", "Ann Lee", "ann@acme.test"));
        idle();
        assertEquals("u1", FirebaseAuth.getInstance().getCurrentUser().getUid());
        UserModel u = user("u1");
        assertEquals("Ann Lee", u.getName());
        assertEquals("ann@acme.test", u.getEmail());
        assertEquals("", u.getContactNumber());
        assertEquals(0L, (long) u.getVaccineStatus());
        assertEquals(-1, u.getHealthCheckData().status);

        // Because the contact number is empty, the splash screen sends the new user to
        // CompleteProfileActivity.
        Activity splash2 = open(SplashActivity.class, next(cc, SplashActivity.class));
        Activity cp = open(CompleteProfileActivity.class, next(splash2, CompleteProfileActivity.class));
        // An empty number is refused with an error, and nothing is written.
        assertNotNull(typeAndClick(cp, R.id.et_contact_number, "", R.id.btn_save).getError());
        assertEquals("", user("u1").getContactNumber());
        typeAndClick(cp, R.id.et_contact_number, "555-0100", R.id.btn_save);
        assertEquals("555-0100", user("u1").getContactNumber());
        next(cp, MainActivity.class);
    }

    // J1, J2: a returning user's sign-in keeps the record; Splash goes straight to MainActivity.
    @Test
    public void returningUserKeepsRecordAndReachesMain() throws Exception {
        // The record exists before sign-in, so the assertions below show that sign-in keeps its
        // contact number and vaccine status instead of overwriting them.
        putUser("u2", "Bo Ray", "555-0199", 1, 0, System.currentTimeMillis());
        CompanyCodeActivity cc = open(CompanyCodeActivity.class, null);
        shadowOf(cc).receiveResult(proceed(cc, "ACME"), Activity.RESULT_OK, googleSignInResult("u2", "Bo Ray", "bo@acme.test"));
        idle();
        UserModel u = user("u2");
        assertEquals("555-0199", u.getContactNumber());
        assertEquals(1L, (long) u.getVaccineStatus());
        // A complete profile takes the splash screen straight to MainActivity.
        Activity splash = open(SplashActivity.class, next(cc, SplashActivity.class));
        next(splash, MainActivity.class);
    }

    // J10: drawer log-out signs out and opens CompanyCodeActivity on a cleared task.
    @Test
    public void logOutClearsTaskToCompanyCode() throws Exception {
        signedInOnMain("u3", "555-0103", 0);
        MainActivity main = open(MainActivity.class, null);
        ((NavigationView) main.findViewById(R.id.nv_menu)).getMenu().performIdentifierAction(R.id.menu_logout, 0);
        // Sign-out is checked right after the menu action, with no idle() in between.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        Intent i = next(main, CompanyCodeActivity.class);
        // assertEquals compares the whole flag set, so any extra flag on the intent fails the
        // test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, i.getFlags());
        assertTrue(main.isFinishing());
    }

    // J4: edit profile from the drawer; the scan dialog then shows the new status and date.
    @Test
    public void editProfileSavesNumberAndStatus() throws Exception {
        // Vaccine status 1 shows as the first-jab option being checked.
        signedInOnMain("u4", "555-0101", 1);
        MainActivity main = open(MainActivity.class, null);
        ((NavigationView) main.findViewById(R.id.nv_menu)).getMenu().performIdentifierAction(R.id.menu_profile, 0);
        EditProfileActivity ep = open(EditProfileActivity.class, next(main, EditProfileActivity.class));
        assertEquals("555-0101", ((EditText) ep.findViewById(R.id.et_contact_number)).getText().toString());
        assertTrue(((RadioButton) ep.findViewById(R.id.rb_first_jab)).isChecked());

        // The option is changed before an invalid save, so the assertions show that a refused save
        // writes neither field and keeps the screen open.
        ep.findViewById(R.id.rb_vaxxed).performClick();
        assertNotNull(typeAndClick(ep, R.id.et_contact_number, "", R.id.btn_save).getError());
        UserModel u = user("u4");
        assertEquals("555-0101", u.getContactNumber());
        assertEquals(1L, (long) u.getVaccineStatus());
        assertFalse(ep.isFinishing());

        // Taken before saving so that the stored update timestamp can be checked to lie within one
        // minute of it.
        long now = System.currentTimeMillis();
        typeAndClick(ep, R.id.et_contact_number, "555-0202", R.id.btn_save);
        u = user("u4");
        assertEquals("555-0202", u.getContactNumber());
        // Saving with the vaxxed option selected stores status 2 and closes the screen.
        assertEquals(2L, (long) u.getVaccineStatus());
        assertTrue(Math.abs(u.getVaccineUpdateTimestamp() - now) < 60000);
        assertTrue(ep.isFinishing());

        // The scan button starts an activity for a result. The test answers it with extras naming
        // uid u4 as a QR code, so the dialog shows this user's own record.
        main.findViewById(R.id.btn_scan).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "u4").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        idle();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Vaxxed", ((TextView) d.findViewById(R.id.tv_vac_status)).getText().toString());
        // The dialog's date is the stored update timestamp formatted by Utils.unixToReadableDate.
        assertEquals(Utils.unixToReadableDate(u.getVaccineUpdateTimestamp()),
                ((TextView) d.findViewById(R.id.tv_vac_date)).getText().toString());
    }
}

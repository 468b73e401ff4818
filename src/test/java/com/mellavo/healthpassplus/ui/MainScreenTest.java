/*
 * Drives MainActivity against seeded data, with u1 signed in and the company code stored in
 * preferences. It checks the pass screen, the redirect after an old health check, and the scan
 * flow that opens ResultDialog. Each test writes attendee/u1 through main before the activity is
 * built.
 */
package com.mellavo.healthpassplus.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mellavo.healthpassplus.R;
import com.mellavo.healthpassplus.ui.healthquestions.HealthQuestionsActivity2;
import com.mellavo.healthpassplus.utils.Utils;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.mellavo.healthpassplus.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Taken once per test instance, so the check time written and the date expected are the same
     * value.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        reset();
        putCompany();
        signIn("u1", "Ann", "u1@acme.test");
        // commit writes synchronously, so the code is in place before MainActivity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("companyCode", Context.MODE_PRIVATE)
                .edit().putString("code", COMPANY).commit();
        // Sets up Picasso's initialising content provider, so the profile picture load in
        // showsOwnPass has a Picasso instance.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.mellavo.healthpassplus.com.squareup.picasso");
    }

    private MainActivity main(long checkTime) {
        // Vaccine status 2 and health status 0 with the given check time; imageId then points at a
        // bundled drawable so the picture loads without the network.
        putUser("u1", "Ann", "555-0101", 2, 0, checkTime);
        put("attendee/u1/imageId", "android.resource://com.mellavo.healthpassplus/drawable/icon_person");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Assumes a plain ColorDrawable background; any other drawable fails the cast.
     */
    private static int colour(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test // J5: own pass with name, contacts, check time, picture, QR, legend and remote colour
    public void showsOwnPass() throws Exception {
        MainActivity main = main(now);
        assertEquals("Ann", text(main.getSupportActionBar().getCustomView(), R.id.tv_actionbartitle));
        View root = main.getWindow().getDecorView();
        assertEquals("555-0101", text(root, R.id.tv_user_phone));
        assertEquals("u1@acme.test", text(root, R.id.tv_user_email));
        assertEquals(Utils.unixToReadableDate(now), text(root, R.id.tv_user_timestamp));
        Bitmap qr = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] px = new int[w * h];
        qr.getPixels(px, 0, w, 0, 0, w, h);
        // The QR bitmap is decoded with ZXing and must read back the uid, u1.
        assertEquals("u1", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText());
        int[] rows = {R.id.ll_green, R.id.ll_yellow, R.id.ll_red, R.id.ll_grey};
        int[] names = {R.id.tv_green, R.id.tv_yellow, R.id.tv_red, R.id.tv_grey};
        for (int i = 0; i < 4; i++) {
            assertEquals(Color.parseColor(LEGEND_HEX[i]), colour(main.findViewById(rows[i])));
            assertEquals(LEGEND_NAMES[i], text(root, names[i]));
        }
        // Expected colour of the main layout, which the app takes from Utils.fetchRemoteConfig.
        assertEquals(Color.parseColor("#1E88E5"), colour(main.findViewById(R.id.ll_main)));
        ImageView pic = main.<com.google.android.material.navigation.NavigationView>findViewById(R.id.nv_menu)
                .getHeaderView(0).findViewById(R.id.iv_menu_profilepic);
        // Picasso loads off the main thread, so this polls up to 250 times at 20 ms each, about
        // five seconds, idling between tries.
        for (int i = 0; i < 250 && pic.getDrawable() == null; i++) { Thread.sleep(20); idle(); }
        assertNotNull(pic.getDrawable());
    }

    @Test // J5: a check from yesterday sends the user to the questionnaire
    public void staleCheckOpensQuestionnaire() {
        // 86,400,000 ms is 24 hours, so the check time falls one day before now.
        MainActivity main = main(now - 86_400_000L);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HealthQuestionsActivity2.class.getName(), next.getComponent().getClassName());
    }

    @Test // J8: scan through ScanActivity; the result dialog shows the person in the legend colour of each status
    public void scanShowsPassInLegendColour() {
        MainActivity main = main(now);
        main.findViewById(R.id.btn_scan).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        String[] words = {"Unvaxxed", "1st Jab", "Vaxxed", "Unvaxxed"};
        for (int s = 0; s < 4; s++) {
            // Users u2 to u5 get vaccine status s % 3, which gives 0, 1, 2, 0 and matches words,
            // and health status s, which picks legend colour s.
            putUser("u" + (s + 2), "Bob" + s, "555-0202", s % 3, s, now);
            // receiveResult delivers what ScanActivity would return, with the scanned uid in
            // SCAN_RESULT.
            shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent()
                    .putExtra("SCAN_RESULT", "u" + (s + 2)).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
            idle();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d instanceof ResultDialog);
            View root = d.getWindow().getDecorView();
            assertEquals("Bob" + s, text(root, R.id.tv_sname));
            assertEquals(Utils.unixToReadableDate(now), text(root, R.id.tv_stimestamp));
            assertEquals(words[s], text(root, R.id.tv_vac_status));
            int c = Color.parseColor(LEGEND_HEX[s]);
            assertEquals(c, colour(root.findViewById(R.id.rl_header)));
            GradientDrawable border = (GradientDrawable) root.findViewById(R.id.ll_result).getBackground();
            // The result layout's border stroke must carry the same legend colour as the header.
            assertEquals(c, shadowOf(border).getStrokeColor());
            d.dismiss();
        }
        // Rewriting u2 after the count is taken must not add a dialog, so each scan reads the pass
        // once rather than keeping a listener.
        int shown = ShadowDialog.getShownDialogs().size(); // a later change to a scanned pass opens no dialog
        putUser("u2", "Bob0", "555-0303", 0, 0, now);
        idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test // J8: a cancelled scan
    public void cancelledScanToasts() {
        MainActivity main = main(now);
        main.findViewById(R.id.btn_scan).performClick();
        // A RESULT_CANCELED with no data intent must end in the Data unavailable toast.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("Data unavailable", ShadowToast.getTextOfLatestToast());
    }
}

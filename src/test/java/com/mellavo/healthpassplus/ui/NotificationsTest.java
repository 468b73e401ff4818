/*
 * Checks three paths. NotificationsActivity lists the company's notifications and updates only
 * while alive. NotificationViewModel reads the top-level node. FirebaseMessagingService is
 * registered and logs a message's sender. setUp wipes state and seeds the company, whose
 * notification title differs from the top-level one.
 */
package com.mellavo.healthpassplus.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.mellavo.healthpassplus.R;
import com.mellavo.healthpassplus.model.company.NotificationsModel;
import com.mellavo.healthpassplus.ui.notification.NotificationsActivity;
import com.mellavo.healthpassplus.utils.FirebaseMessagingService;
import com.mellavo.healthpassplus.utils.Utils;
import com.mellavo.healthpassplus.viewmodel.NotificationViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static com.mellavo.healthpassplus.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void setUp() throws Exception {
        reset();
        putCompany();
    }

    @Test // J9: the company's notifications as cards
    public void listsCompanyNotifications() {
        // The activity finds the company through this preference, so it is written before setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("companyCode", Context.MODE_PRIVATE)
                .edit().putString("code", COMPANY).commit();
        ActivityController<NotificationsActivity> c = Robolectric.buildActivity(NotificationsActivity.class).setup();
        idle();
        RecyclerView rv = c.get().findViewById(R.id.rv_notifs);
        // RecyclerView creates and binds item views only during layout, so an exact 1080 by 4000
        // pass is forced to get the card as child 0.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        assertEquals(1, rv.getChildCount());
        View card = rv.getChildAt(0);
        assertEquals("Company notice", ((TextView) card.findViewById(R.id.tv_notif_title)).getText().toString());
        assertEquals(Utils.unixToReadableDate(1700000000000L), ((TextView) card.findViewById(R.id.tv_notif_timestamp)).getText().toString());
        assertEquals("Company notice message", ((TextView) card.findViewById(R.id.tv_notif_body)).getText().toString());
        // A child added after loading must reach the adapter, which shows the list is fed by a
        // live listener rather than a single read.
        put("companyCodes/" + COMPANY + "/notifications/-Nb2", map("notifTitle", "Second"));
        idle();
        assertEquals(2, rv.getAdapter().getItemCount());
        c.destroy(); // a closed screen no longer listens
        put("companyCodes/" + COMPANY + "/notifications/-Nb3", map("notifTitle", "Third"));
        idle();
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test // J13: the view model's list holds the top-level notifications
    public void viewModelLoadsNotifications() {
        // Built directly, outside any activity, so it is observed forever since there is no
        // lifecycle owner.
        NotificationViewModel vm = new NotificationViewModel();
        vm.init();
        List<Integer> sizes = new ArrayList<>();
        // Each delivery records the list size, and only the last is checked, because earlier
        // deliveries may come before the added entry.
        vm.getNotificationModel().observeForever(list -> sizes.add(list.size()));
        put("notifications/-Nb2", map("notifTitle", "Second"));
        idle();
        assertEquals(2, (int) sizes.get(sizes.size() - 1));
        // The first title is General notice, so the view model reads the top-level notifications
        // node and not the company's copy.
        assertEquals("General notice", vm.getNotificationModel().getValue().get(0).notifTitle);
    }

    @Test // J11: the service is registered for push messages and logs the sender
    public void pushMessageIsLogged() {
        Context app = RuntimeEnvironment.getApplication();
        // Resolving the MESSAGING_EVENT action within this package checks the manifest entry FCM
        // uses to reach the service.
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        assertEquals(FirebaseMessagingService.class.getName(), found.get(0).serviceInfo.name);
        Bundle b = new Bundle();
        b.putString("from", "sender-42");
        // These gcm keys give the message a notification part with a title and body.
        b.putString("gcm.n.e", "1");
        b.putString("gcm.notification.title", "Hi");
        b.putString("gcm.notification.body", "Body");
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(new RemoteMessage(b));
        boolean logged = false;
        // Any log under tag FCM From whose text is the sender counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FCM From")) logged |= "sender-42".equals(item.msg);
        assertTrue(logged);
        // The data-only message has no assertion; the test only requires that handling it does not
        // throw.
        Bundle data = new Bundle(); // a data-only message
        data.putString("from", "sender-42");
        data.putString("k", "v");
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }
}

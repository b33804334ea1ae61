/*
 * Opens every activity declared in the app's manifest once under Robolectric and fails with the
 * list of those that threw, so a screen that crashes on creation is caught. The signed-in account
 * and the order fields set first give screens that read them something to show.
 */
package com.ixrilor.smsapp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.ixrilor.xy.StartParam;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScreensTest extends ServerTestBase {
    @Test
    public void everyRegisteredScreenOpens() throws Exception {
        signIn("13800001001", "secret1");
        // what the payment screen hands the order screens
        app.expireDate = new Date(System.currentTimeMillis() + 60000);
        app.payAccount = "order";
        app.payAmountText = "1.00";
        // GET_ACTIVITIES makes the package info list the manifest's activities.
        ActivityInfo[] activities = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            // Aliases have a targetActivity and name no class of their own, so they are skipped;
            // their target is opened on its own entry.
            if (info.targetActivity != null) continue;
            // Throwable is caught, so even an Error from one screen is recorded and the loop goes
            // on to the rest.
            try {
                Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
                // Every screen gets the same startParam extra, a StartParam with value L1.
                Intent intent = new Intent(app, cls).putExtra("startParam", new StartParam().setValue("L1"));
                Robolectric.buildActivity(cls, intent).setup();
            } catch (Throwable t) {
                failed.add(info.name + ": " + t);
                t.printStackTrace();
            }
        }
        // The failure list is the assert message, so every broken screen shows at once.
        assertTrue(failed.toString(), failed.isEmpty());
    }
}

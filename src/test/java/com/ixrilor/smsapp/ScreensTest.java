package com.ixrilor.smsapp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.ixrilor.xy.StartParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void everyRegisteredScreenOpens() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            if (info.targetActivity != null) continue;
            try {
                Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
                Intent intent = new Intent(app, cls).putExtra("startParam", new StartParam().setValue("L1"));
                Robolectric.buildActivity(cls, intent).setup();
            } catch (Throwable t) {
                failed.add(info.name + ": " + t);
                t.printStackTrace();
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
    }
}

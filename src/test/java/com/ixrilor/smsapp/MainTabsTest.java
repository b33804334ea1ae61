/*
 * Tests MainActivity's tabs, the notices it shows on start and resume, and the notification list
 * it fills from the storage address. Tests run in name order, so mainScreenTabsAndNotices and
 * notificationTabShowsAndOpens see the initial three notices before
 * notificationsCachedOfflineBadInfoAndNewUpdate publishes new ones. The tall screen qualifier lets
 * all rows lay out, so getChildCount counts them all. Helpers read view text and build row titles;
 * tap sends raw touch events through the list.
 */
package com.ixrilor.smsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.youth.banner.Banner;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The main screen's tabs and notices, and the notifications tab (the last test publishes). */
@Config(qualifiers = "w360dp-h1000dp")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainTabsTest extends ServerTestBase {

    @Test
    public void mainScreenTabsAndNotices() throws Exception {
        String phone = "13800008001";
        signIn(phone, "secret1");
        // a cancelled transfer paid all the same is refunded; a batch quota bought, a project linked
        call("payAcctInfo", "1000,0,p,bank");
        http("test/pay", "order=" + call("notBankPayed", ""), null);
        call("payAcctInfo", "500,100,b,bank");
        http("test/pay", "phone=" + phone, null);
        call("verifyProj", "A1001");
        requery();

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // On setup the refund notice is the latest dialog.
        AlertDialog refund = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message(refund).contains("已取消或超时"));
        refund.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ViewPager pager = main.findViewById(R.id.mainViewPager);
        TextView label1 = main.findViewById(R.id.menuTextView1), label2 = main.findViewById(R.id.menuTextView2);
        // Three clicks on the second tab select pager page 1 (zero-based), turn its label green
        // and bold, leave the others grey, and count the clicks into the tabCL2ClickTimes
        // preference as "3".
        for (int i = 0; i < 3; i++) main.findViewById(R.id.tabCL2).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.parseColor("#59a900"), label2.getCurrentTextColor());
        assertEquals(Typeface.BOLD, label2.getTypeface().getStyle());
        assertEquals(Color.parseColor("#AAAAAA"), label1.getCurrentTextColor());
        assertEquals("3", app.getPreference("tabCL2ClickTimes"));
        // The fourth tab maps to page 3, and its own click counter starts at "1".
        main.findViewById(R.id.tabCL4).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals("1", app.getPreference("tabCL4ClickTimes"));

        // a linked platform uses a batch SMS: the notice shows once when the screen comes back
        http("test/use", "phone=" + phone + "&proj=A1001&no=13912345678&code=1234", null);
        requery();
        // Pausing and resuming makes the screen check again and show the usage notice.
        controller.pause().resume();
        AlertDialog usage = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message(usage).contains("批量短信使用情况有新的变动"));
        usage.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the notice has been acknowledged, another resume shows no new dialog, so the latest
        // dialog is still the same object.
        controller.pause().resume();
        assertSame(usage, ShadowDialog.getLatestDialog());
    }

    @Test
    public void notificationTabShowsAndOpens() throws Exception {
        signIn("13800008002", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.notifications_items_recycler_view);
        // Three notices load, newest first; the update time goes to notiUpdateTime and each notice
        // is stored as title and time lines under notification0 onward.
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals("邀请奖励活动|批量业务价格调整|平台服务升级通知|", titles(list));
        assertEquals("2024-05-20 12:00", app.getPreference("notiUpdateTime"));
        assertTrue(app.getPreference("notification0").startsWith("title:平台服务升级通知\ntime:"));

        Banner banner = main.findViewById(R.id.myBanner);
        // Child 6 of the banner is the dot indicator; advancing six seconds moves the filled dot
        // one step.
        TextView dots = (TextView) banner.getChildAt(6);
        assertEquals("●○○○○○", dots.getText().toString());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals("○●○○○○", dots.getText().toString());

        // The tap goes through the list's dispatchTouchEvent, the path a finger takes, so
        // listeners watching touches on the list see it.
        tap(list, list.getChildAt(1));
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        NotificationActivity page = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        assertEquals("批量业务价格调整", text(page.findViewById(R.id.titleTextView)));
        assertEquals("2024-04-15 09:30", text(page.findViewById(R.id.timeTextView)));
        assertTrue(text(page.findViewById(R.id.contentTextView)).startsWith("自4月15日起，批量短信前1000条"));
        page.findViewById(R.id.backCL).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void notificationsCachedOfflineBadInfoAndNewUpdate() throws Exception {
        signIn("13800008003", "secret1");
        RecyclerView first = notifications();
        waitUntil(() -> first.getChildCount() == 3);

        // no network, then a bad info file: the cached ones still show
        app.storageAddress = "http://127.0.0.1:1/";
        assertEquals(3, notifications().getAdapter().getItemCount());
        waitUntil(() -> "网络请求错误".equals(ShadowToast.getTextOfLatestToast()));
        app.storageAddress = address;
        ShadowToast.reset();
        // An info file whose count is not a number also ends in the error toast, and the cache is
        // kept.
        http("test/notify", "info=" + enc("count:three\n2024-06-01 08:00"), null);
        assertEquals(3, notifications().getAdapter().getItemCount());
        waitUntil(() -> "网络请求错误".equals(ShadowToast.getTextOfLatestToast()));

        // a correction at a time already shown and a new one: the new update time refetches,
        // one per time, newest first
        http("test/notify", "title=" + enc("价格调整更正") + "&time=" + enc("2024-04-15 09:30") + "&content=x", null);
        http("test/notify", "title=" + enc("端午活动") + "&time=" + enc("2024-06-01 08:00") + "&content=y", null);
        RecyclerView list = notifications();
        // Five notices are stored in all (three plus two), but the correction has the time of one
        // already shown and replaces it, so the list shows four rows.
        waitUntil(() -> app.getPreference("notification3") != null && app.getPreference("notification4") != null
                && list.getChildCount() == 4);
        assertEquals("端午活动|邀请奖励活动|价格调整更正|平台服务升级通知|", titles(list));
        assertEquals("5", app.getPreference("notificationsNum"));
    }

    /**
     * Each call builds a fresh MainActivity, so the list loads again under the current settings.
     */
    private RecyclerView notifications() {
        return Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.notifications_items_recycler_view);
    }

    private static String message(AlertDialog dialog) {
        return text(dialog.findViewById(android.R.id.message));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Titles are joined with a trailing '|' after each, so the expected strings end in '|'.
     */
    private static String titles(RecyclerView list) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.append(text(list.getChildAt(i).findViewById(R.id.titleTextView))).append('|');
        }
        return titles.toString();
    }

    private static void tap(RecyclerView list, View row) {
        // Touching 10 px inside the row's corner keeps the point on it; lifting 50 ms later, well
        // under the long-press timeout, makes a tap.
        float x = row.getX() + 10, y = row.getY() + 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}

/*
 * Notification list page with an auto-playing image banner on top. Notifications are cached in
 * preferences: the stored count (notificationsNum) and the per-item text (notification0,
 * notification1, …) are shown first. An info request then returns the current count and update
 * time, and when the time differs from the stored notiUpdateTime the list is cleared and rebuilt,
 * fetching any item not yet cached. Every add re-sorts the list newest first by time string, and a
 * tapped item reaches NotificationActivity through fields on the app object.
 */
package com.ixrilor.smsapp;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.ixrilor.xy.ListViewItemVo;
import com.ixrilor.xy.StringUtil;
import com.ixrilor.zc.list.NotificationsItemVo;
import com.ixrilor.zctrs.GetStringParam;
import com.ixrilor.zctrs.StringFetcher;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NotificationListFragment extends NotificationsListBase {
    List<Integer> bannerImageIds = new ArrayList<>();
    Banner banner;
    int notificationCount = 0;

    @Override
    public void initComponents() {
        banner = (Banner) findViewById(R.id.myBanner);
        setViewHeight(R.id.statusBar, getStatusBarHeight());
        // The banner area is half the screen width tall, e.g. a 1080 px wide screen gives 540 px.
        setViewHeight(R.id.bannerCL, getScreenWidth() / 2);
    }

    @Override
    public void initData() {
        bannerImageIds.add(R.drawable.b1);
        bannerImageIds.add(R.drawable.b2);
        bannerImageIds.add(R.drawable.b3);
        bannerImageIds.add(R.drawable.b4);
        bannerImageIds.add(R.drawable.b5);
        bannerImageIds.add(R.drawable.b6);
        // The images are drawable resource ids, so the loader casts each path back to int;
        // playback is automatic with 6000 ms between images.
        banner.setImageLoader(new ImageLoader() {
                 @Override
                 public void displayImage(Context context, Object path, ImageView imageView) {
                     Picasso.with(context).load((int) path).into(imageView);
                 }
             })
                .setBannerAnimation(Transformer.Default)
                .isAutoPlay(true)
                .setDelayTime(6000)
                .setImages(bannerImageIds)
                .setBannerStyle(1)
                .setIndicatorGravity(6)
                .start();

        // The cached count lets stored notifications appear before the network answers; with no
        // stored count nothing shows until the info request succeeds.
        if (StringUtil.isNotEmpty(app.getPreference("notificationsNum"))) {
            notificationCount = Integer.parseInt(app.getPreference("notificationsNum"));
            loadNotifications();
        }
        new StringFetcher().fetch(new GetStringParam().setUrl(app.storageAddress + "zc/notifications/info"), result -> runOnUiThread(() -> {
            if (result == null || result.getData() == null)
                showTips("网络请求错误");
            else {
                // 第一行为通知数量，第二行为更新时间
                String[] params = result.getData().trim().replaceAll("\r", "").split("\n");
                // -1 means the reply was malformed; a non-negative count also guarantees at least
                // two lines, so params[1] below exists.
                int count = parseNotificationCount(params);
                if (count < 0) {
                    showTips("网络请求错误");
                } else {
                    notificationCount = count;
                    // The list reloads only when no update time is stored or the reply's second
                    // line differs from it, and the count is saved together with the time. With an
                    // unchanged time, notificationCount is still updated but the list stays as it
                    // is.
                    if (!StringUtil.isNotEmpty(app.getPreference("notiUpdateTime")) || !app.getPreference("notiUpdateTime").equals(params[1].trim())) {
                        app.savePreference("notificationsNum", ""  + notificationCount);
                        app.savePreference("notiUpdateTime", params[1].trim());
                        clearItems();
                        loadNotifications();
                    }
                }
            }
        }));
    }

    /**
     * Reads the count from the first line, after its first colon: e.g. "num:5" gives 5. Fewer than
     * two lines, no colon, or a value that is not a plain integer each give -1.
     */
    private static int parseNotificationCount(String[] params) {
        if (params.length < 2) {
            return -1;
        }
        String[] field = params[0].split(":");
        if (field.length < 2) {
            return -1;
        }
        try {
            return Integer.parseInt(field[1]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Items are stored under 0-based keys but fetched from 1-based paths, e.g. i = 0 maps to
     * zc/notifications/1. Cached text is parsed at once, while missing items are fetched
     * asynchronously, so the list fills in as replies arrive, in any order.
     */
    void loadNotifications() {
        for (int i = 0; i<notificationCount; i++) {
            String notification = app.getPreference("notification" + i);
            if (StringUtil.isEmpty(notification)) {
                // A final copy of i for the lambda, which runs after the loop has moved on.
                final int faked = i;
                new StringFetcher().fetch(new GetStringParam().setUrl(app.storageAddress + "zc/notifications/" + (i + 1)), result -> runOnUiThread(() -> {
                    if (result != null && result.getData() != null) {
                        // A reply holding an XML declaration is neither cached nor shown, so that
                        // item is requested again on the next load.
                        if (result.getData().contains("<?xml version")) {
                            return;
                        }
                        String[] params = result.getData().replaceAll("\r", "").split("\n");
                        if (params.length < 3) {
                            return;
                        }
                        // The text is cached only after the three-line check passes, with carriage
                        // returns removed.
                        app.savePreference("notification" + faked, result.getData().replaceAll("\r", ""));
                        NotificationsItemVo vo = new NotificationsItemVo();
                        // replace strips each label prefix wherever it appears in the line, not
                        // only at its start.
                        vo.setTitle(params[0].replace("title:", ""));
                        vo.setTime(params[1].replace("time:", ""));
                        vo.setContent(params[2].replace("content:", ""));
                        addItem(vo);
                        deduplicateNotifications();
                        reverseNotifications();
                        notifyDataChanged();
                    }
                }));
            } else {
                if (notification.contains("<?xml version")) {
                    return;
                }
                // The first three lines are title, time and content; a stored entry with fewer
                // lines is skipped.
                String[] params = notification.replaceAll("\r", "").split("\n");
                if (params.length < 3) {
                    continue;
                }
                NotificationsItemVo vo = new NotificationsItemVo();
                vo.setTitle(params[0].replace("title:", ""));
                vo.setTime(params[1].replace("time:", ""));
                vo.setContent(params[2].replace("content:", ""));
                addItem(vo);
                deduplicateNotifications();
                reverseNotifications();
                notifyDataChanged();
            }
        }
    }

    public void refresh() {}

    void reverseNotifications() {
        // Called right after deduplicateNotifications, so it turns the ascending time order into
        // newest first.
        Collections.reverse(getItems());
    }

    // 按时间排序，同一时间只保留一条
    void deduplicateNotifications() {
        // TreeMap compares times as plain strings, so they must sort correctly as text; for equal
        // times the item later in the list replaces the earlier one.
        Map<String, NotificationsItemVo> set = new TreeMap<>();
        for (NotificationsItemVo vo : getItems()) {
            set.put(vo.getTime(), vo);
        }
        getItems().clear();
        for (String time : set.keySet()) {
            addItem(set.get(time));
        }
    }
    @Override
    public void setListener() {

    }

    @Override
    public void onItemClick(View view, int position) {
        // The selected item travels through fields on the shared app object rather than through
        // the intent.
        app.notificationTitle = getItem(position).getTitle();
        app.notificationTime = getItem(position).getTime();
        app.notificationContent = getItem(position).getContent();
        start(NotificationActivity.class);
    }
}

/*
 * Holds process-wide state for every screen. It keeps the account figures parsed from the server's
 * sign-in reply, values screens pass to each other through public fields, and references to open
 * pages that refreshActivities updates. Sign-in runs queryBaseInfo, then the "signIn8" request,
 * then applyServerInfo, then refreshActivities. signIn wraps that chain as a retry for calls that
 * lost their session. The preference methods need PreferenceHelper, which onCreate builds.
 */
package com.ixrilor.xy;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.ixrilor.smsapp.BatchPurchaseFragment;
import com.ixrilor.smsapp.CoverFourPage;
import com.ixrilor.smsapp.MainActivity;
import com.ixrilor.smsapp.MyFragment;
import com.ixrilor.smsapp.PersonalFragment;
import com.ixrilor.smsapp.UseQueryActivity;
import com.ixrilor.xy.web.RequestStateListener;
import com.ixrilor.xy.web.UrlHelper;
import com.ixrilor.zctrs.ApiService;
import com.ixrilor.zctrs.CommonParam;
import com.ixrilor.zctrs.CommonResult;
import com.ixrilor.zctrs.ResultListener;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

/**
 * The application: the signed-in user's state that the screens read (filled from the server's
 * sign-in answer), the preferences, the open pages it refreshes and the messages screens show.
 * The server address and the storage address are the settings "zc.server" and "zc.storage".
 */
public class CommonApplication extends Application {
    public final ApiService apiService = new ApiService();
    public String storageAddress;

    public final String timeoutMessage = "网络连接超时，请稍后再试";
    public final String networkErrorMsg = "网络连接错误，请检查网络后重试";
    public final String errorMessage = "登录已失效，请重新登录";

    // The account and the server info (applyServerInfo)
    public String phoneNo;
    /**
     * Raw text of the last successful sign-in reply, kept so reapplyPending can parse it again.
     */
    public String pendingInfo;
    public String balance = "0.00";
    public String receivedCount;
    public String reward = "0";
    public String adBalance = "0";
    public String[] rechargePrices = {"0", "0", "0", "0", "0"};
    public float minRecharge;
    public float projectPrice;
    public int batchUsed;
    public int batchLeft;
    public int batchBought;
    public int tierCount;
    public int tierPriceLow;
    public int tierPriceHigh;
    public int batchMin;
    public String inviteUrl;
    public String inviteCode;
    public String incomeToolUrl;
    public String operatingCompany;
    public String serviceContact;
    public String developerName;
    public String refundNotice;
    public String adRecords = "";
    public int adCount = 1;
    public boolean isAdmin;
    public boolean soundEnabled;
    public boolean cardApplyPending;
    public boolean devApplyPending;
    public boolean alipayBound;
    public boolean wxBound;
    public boolean keyPairSet;
    public boolean keyFromThirdParty;
    public boolean isVerified;
    public boolean isAuthorized;
    public String[] alipayQrCodes = {"", ""};
    public String ethSysAddr;
    public double ethPrice;
    public long keyTime;
    public String wxAppId = "wx0000000000000000";

    // What the screens hand each other
    public int orderAmountFen;
    public int orderNum;
    public String orderType;
    public String payChannel;
    public String payAmountText;
    public String payAccount;
    public String payBankName;
    public String payeeName;
    public long orderSecondsLeft;
    public Date expireDate = new Date(0); // no order yet: already expired
    public String payType;
    public int payAmount;
    public boolean paySucceeded;
    public boolean batchPaid;
    public boolean isScanning;
    public int usedRecordType;
    public int requestCode = 1;
    public String projectLabel;
    public String regionLevel1;
    public String regionLevel2;
    public String notificationTitle;
    public String notificationTime;
    public String notificationContent;

    // The open pages
    public MainActivity mainActivity;
    public PersonalFragment personalFragment;
    public BatchPurchaseFragment batchPurchaseFragment;
    public MyFragment myFragment;
    public UseQueryActivity queryActivity;
    public CoverFourPage coverFourPage;

    private PreferenceHelper preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = new PreferenceHelper(this);
        // Both addresses come from JVM system properties, each with a built-in default when the
        // property is unset.
        UrlHelper.setBaseUrl(System.getProperty("zc.server", "http://127.0.0.1:8080/"));
        storageAddress = System.getProperty("zc.storage", "http://storage.vendor.example/");
    }

    public String getPreference(String name) {
        // null is passed as the default for a missing name. The stored value is cast to String.
        return (String) preferences.get(name, null);
    }

    public void savePreference(String name, String value) {
        preferences.put(name, value);
    }

    public void removePreference(String name) {
        preferences.remove(name);
    }

    public String getPhoneNo() {
        return getPreference("phoneNo");
    }

    public void setPhoneNo(String phoneNo) {
        savePreference("phoneNo", phoneNo);
    }

    public String getPassword() {
        return getPreference("password");
    }

    public void setPassword(String password) {
        savePreference("password", password);
    }

    /**
     * The amount to pay, in yuan with two decimals.
     */
    public String getOrderAmountText() {
        // 1234 fen gives "12.34" and 5 gives "0.05". A whole number of fen divided by 100 is
        // always exact to two places, so ROUND_UP never changes the value.
        return new BigDecimal(orderAmountFen).divide(new BigDecimal(100), 2, BigDecimal.ROUND_UP).toPlainString();
    }

    /**
     * True when the call failed for want of a session or of the network: sign in again.
     */
    public boolean isNetworkError(CommonResult result) {
        // Either an I/O failure or a server exception named SessionExpired counts.
        return result.getException() instanceof IOException || "SessionExpired".equals(result.getExceptionName());
    }

    /**
     * Signs in again with the saved phone number and password; onStart retries the caller's
     * call, onFinish reports the failure.
     */
    public void signIn(RequestStateListener listener) {
        queryBaseInfo(result -> {
            // A null result is treated as a failure, the same as an error.
            if (result != null && !result.errorOccurred()) {
                listener.onStart();
            } else {
                listener.onFinish();
            }
        });
    }

    /**
     * Refreshes the user's state by signing in again, then the open pages; answers "OK" when it
     * worked, else the failed result.
     */
    public void queryBaseInfo(ResultListener listener) {
        // Tab-separated fields: phone, password, device brand, ANDROID_ID and version code. A
        // missing preference is concatenated as the text "null".
        String p = getPhoneNo() + "\t" + getPassword() + "\t" + Build.BRAND
                + "\t" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)
                + "\t" + getVersionCode();
        apiService.sendRequest(new CommonParam().setTrsCode("signIn8").setP(p), result -> {
            // Failures, including a null result, go to the listener unchanged, and the state keeps
            // its earlier values.
            if (result == null || result.errorOccurred()) {
                listener.onResult(result);
                return;
            }
            pendingInfo = (String) result.getR();
            applyServerInfo(pendingInfo);
            refreshActivities();
            // Success is reported as a new result whose R is "OK", not as the server's reply.
            listener.onResult(new CommonResult().setR("OK"));
        });
    }

    private int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the package lookup fails. It is still sent as the last field.
            return 0;
        }
    }

    public void reapplyPending() {
        // Without a stored reply, only the pages are refreshed, showing whatever the fields hold
        // now.
        if (pendingInfo != null) {
            applyServerInfo(pendingInfo);
        }
        refreshActivities();
    }

    /**
     * Forgets the signed-in user: the pages then show the signed-out state.
     */
    public void resetSession() {
        // Only these two fields are cleared. Balances and flags keep their values until the next
        // applyServerInfo.
        phoneNo = null;
        pendingInfo = null;
    }

    public void refreshActivities() {
        // A fragment is refreshed only while its view exists. queryActivity is refreshed whenever
        // it is set.
        if (personalFragment != null && personalFragment.getView() != null) personalFragment.refreshView();
        if (batchPurchaseFragment != null && batchPurchaseFragment.getView() != null) batchPurchaseFragment.refreshInput();
        if (myFragment != null && myFragment.getView() != null) myFragment.refreshCardSupplierStatus();
        if (coverFourPage != null && coverFourPage.getView() != null) coverFourPage.refreshAccountInfo();
        if (queryActivity != null) queryActivity.refreshUseInfo();
    }

    public void applyServerInfo(String info) {
        // filled from the server's sign-in answer (stubs/server/README.md)
        java.util.Map<String, String> v = new java.util.HashMap<>();
        StringBuilder ads = new StringBuilder();
        int count = 0;
        // A null info parses as empty, so every field gets its default. The reply holds one
        // key=value pair per line.
        for (String line : (info == null ? "" : info).split("\n")) {
            int i = line.indexOf('=');
            // Checked before the generic split, so repeated ad= lines append rather than
            // overwrite. "ad=A\nad=B" gives adRecords "A\nB" and count 2.
            if (line.startsWith("ad=")) {
                ads.append(count++ > 0 ? "\n" : "").append(line.substring(3));
            } else if (i > 0) {
                v.put(line.substring(0, i), line.substring(i + 1));
            }
        }
        // A missing key gives null for plain strings, the stated default where getOrDefault is
        // used, and 0 for numbers.
        phoneNo = v.get("phone");
        balance = v.getOrDefault("balance", "0.00");
        receivedCount = v.getOrDefault("received", "0");
        reward = v.getOrDefault("reward", "0.00");
        adBalance = v.getOrDefault("adBalance", "0.00");
        batchBought = toInt(v.get("batchBought"));
        batchUsed = toInt(v.get("batchUsed"));
        batchLeft = toInt(v.get("batchLeft"));
        tierCount = toInt(v.get("tierCount"));
        tierPriceLow = toInt(v.get("tierPriceLow"));
        tierPriceHigh = toInt(v.get("tierPriceHigh"));
        batchMin = toInt(v.get("batchMin"));
        // split drops trailing empty entries, so "5,10,," gives two prices. The array length
        // follows the reply.
        rechargePrices = v.getOrDefault("rechargePrices", "0,0,0,0,0").split(",");
        minRecharge = (float) toDouble(v.get("minRecharge"));
        inviteCode = v.get("inviteCode");
        inviteUrl = v.get("inviteUrl");
        serviceContact = v.get("contact");
        operatingCompany = v.get("company");
        developerName = v.get("developer");
        incomeToolUrl = v.get("incomeToolUrl");
        refundNotice = v.get("refundNotice");
        // A flag is true only for the exact value Y. Anything else, including a missing key, gives
        // false.
        keyPairSet = "Y".equals(v.get("keySet"));
        keyTime = (long) toDouble(v.get("keyTime"));
        keyFromThirdParty = "Y".equals(v.get("keyThirdParty"));
        wxBound = "Y".equals(v.get("wxBound"));
        isAdmin = "Y".equals(v.get("admin"));
        cardApplyPending = "Y".equals(v.get("cardApplied"));
        devApplyPending = "Y".equals(v.get("devApplied"));
        alipayBound = "Y".equals(v.get("alipayBound"));
        // The -1 limit keeps empty fields, so the default "," gives two empty strings and "a,"
        // gives ["a", ""].
        alipayQrCodes = v.getOrDefault("alipayQr", ",").split(",", -1);
        ethSysAddr = v.get("ethAddr");
        ethPrice = toDouble(v.get("ethPrice"));
        payType = v.get("pendingType");
        payAmount = toInt(v.get("pendingAmount"));
        adRecords = ads.toString();
        // At least 1, even when the reply has no ad lines.
        adCount = Math.max(1, count);
    }

    /**
     * A pay answer: paid (Y/N), order type, amount in fen, then the balance, batch bought, batch
     * left and ad balance after it (stubs/server/README.md, ckEthPay).
     */
    public void handlePayResult(String result) {
        String[] f = (result == null ? "" : result).split("\t");
        // f[0] always exists because split returns at least one element. The length check guards
        // f[3] to f[6]. "Y\tb\t500\t10.00\t3\t7\t0.00" sets balance 10.00, batchBought 3,
        // batchLeft 7, adBalance 0.00 and batchPaid true. On failure only paySucceeded changes.
        paySucceeded = "Y".equals(f[0]) && f.length >= 7;
        if (paySucceeded) {
            balance = f[3];
            batchBought = toInt(f[4]);
            batchLeft = toInt(f[5]);
            adBalance = f[6];
            batchPaid = "b".equals(f[1]);
            // Clears the pending payment read from the sign-in reply.
            payType = null;
            payAmount = 0;
        }
    }

    private static int toInt(String s) {
        // Truncates toward zero: "12.9" gives 12 and "-3.7" gives -3. Out-of-range values clamp to
        // the int limits.
        return (int) toDouble(s);
    }

    private static double toDouble(String s) {
        try {
            // null, blank or non-numeric text throws, from trim or from parseDouble, and yields 0.
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}

// Stub server: the small working replacement of the app's backend, for tests and local runs; not
// the real service. This class holds the whole state in memory (accounts, sessions, rented numbers,
// orders, ads, notifications) and answers every server call of the app from it. Formats: README.md.
package stubserver;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Backend {

    /** An error answer: its message is shown to the user; sessionExpired asks for a new sign-in. */
    static final class Fail extends RuntimeException {
        final boolean sessionExpired;

        Fail(String message) {
            this(message, false);
        }

        Fail(String message, boolean sessionExpired) {
            super(message, null, false, false);
            this.sessionExpired = sessionExpired;
        }
    }

    /** One call: the session id the request carried, a new one to set, the server's own URL. */
    static final class Ctx {
        String sid, newSid, base;
        Session s;
    }

    static final class Session {
        Account acct;
        String captcha, alipayTarget;
    }

    static final class Account {
        String phone, password, inviteCode, alipayId, wxId, pub, priv, refundNotice = "";
        Account inviter;
        long balance, reward, withdrawn, adBalance, keyTime; // money in fen
        int bought, used, received, reports;
        boolean thirdPartyKey, admin;
        String[] devApply, cardApply;
        Rental rental;
        final List<String[]> platforms = new ArrayList<>(); // code, name, time
        final List<String> history = new ArrayList<>(); // "number,project,time", newest first
        final List<String[]> batchUse = new ArrayList<>(); // number, project, count, last code
        final Set<Integer> liked = new HashSet<>();
    }

    static final class Rental {
        Account acct;
        String no, project;
        final List<String> sent = new ArrayList<>(); // "target\ntext"
        final List<String> sms = new ArrayList<>();
    }

    static final class Order {
        long id, amount, expires;
        int num;
        Account acct;
        String type, channel, time, state = "pending", ethAddr = "";
    }

    static final class Ad {
        int no, likes, clicks;
        Account owner;
        String link, content, code;
    }

    // The service's settings (prices in fen unless said otherwise).
    static final int SMS_PRICE = 80, AD_CLICK_PRICE = 10, AD_MIN_BALANCE = 500, TIER_COUNT = 1000,
            TIER_LOW = 5, TIER_HIGH = 4, BATCH_MIN = 100, BATCH_MAX = 100000, MIN_RECHARGE_YUAN = 10,
            ORDER_SECONDS = 900, PAGE = 20, INVITE_PERCENT = 30;
    static final String[] RECHARGE_YUAN = {"10", "30", "50", "100", "200"};
    static final String SITE = "http://sms-service.example/", CONTACT = "kefu@sms-service.example",
            COMPANY = "星河网络科技有限公司", DEVELOPER = "星河网络开发组", ETH_ADDR = "0x3f5ce5fbfe3e9af3971dd833d26ba9b5c936f0be",
            ETH_PRICE_YUAN = "15000", BANK_ACCT = "6222 0210 0112 3456 789", BANK_NAME = "中国工商银行 北京海淀支行",
            WX_APP_ID = "wx0000000000000000", WX_MCH_ID = "1601234567", ALIPAY_APP_ID = "2021000118600000";
    static final String[] CHANNELS = {"alipay", "wechat", "scanAli", "scanWx", "bank", "eth", "unionpay"};
    static final Map<String, String> PROJECTS = new LinkedHashMap<>();

    static {
        PROJECTS.put("A1001", "淘淘商城");
        PROJECTS.put("A1002", "快聊");
        PROJECTS.put("A1003", "易行出行");
        PROJECTS.put("B2001", "乐读小说");
    }

    final Map<String, Account> accounts = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Rental> rentals = new HashMap<>();
    final Map<Long, Order> orders = new LinkedHashMap<>();
    final Map<Integer, Ad> ads = new LinkedHashMap<>();
    final Map<String, String[]> smsCodes = new HashMap<>(); // phone -> code, purpose, expiry millis
    final Map<String, String> lastSms = new HashMap<>();
    final Map<String, Boolean> channelOpen = new HashMap<>();
    final List<String[]> notifications = new ArrayList<>(); // title, time, content
    String infoFile; // the info file as an operator wrote it (/test/notify); null: made from the list
    final List<String> reports = new ArrayList<>();
    final SecureRandom rnd = new SecureRandom();
    final KeyPair serverKey = rsa();
    String lastCaptcha;
    long nextOrder = 1001;
    int nextAd = 1;

    Backend() {
        for (String c : CHANNELS) {
            channelOpen.put(c, true);
        }
        notifications.add(new String[]{"平台服务升级通知", "2024-03-01 10:00",
                "平台将于3月2日凌晨2:00至4:00进行系统升级，期间收发短信可能短暂中断，请提前安排。"});
        notifications.add(new String[]{"批量业务价格调整", "2024-04-15 09:30",
                "自4月15日起，批量短信前" + TIER_COUNT + "条单价" + yuan(TIER_LOW) + "元，超出部分单价" + yuan(TIER_HIGH) + "元。"});
        notifications.add(new String[]{"邀请奖励活动", "2024-05-20 12:00",
                "邀请好友注册并充值，您可获得好友充值金额" + INVITE_PERCENT + "%的奖励金，奖励金可随时提现至微信。"});
        publish(null, SITE + "register.html", "新用户注册即送体验金");
        publish(null, SITE + "batch.html", "批量短信 低至" + yuan(TIER_HIGH) + "元/条");
    }

    // ---- the server calls ----

    synchronized String call(Ctx c, String trs, String p) {
        c.s = c.sid == null ? null : sessions.get(c.sid);
        p = p == null ? "" : p;
        switch (trs == null ? "" : trs) {
            case "captcha": return captcha(c);
            case "signUp": return signUp(c, split(p, "\t", 5));
            case "signIn8": return signIn(c, split(p, "\t", 2));
            case "resetPassword": return resetPassword(split(p, "\t", 3));
            case "sendSm": return sendSm(c, split(p, ",", 2));
            default: break;
        }
        Account a = need(c);
        String[] f;
        switch (trs) {
            case "signOut":
                sessions.remove(c.sid);
                return "OK";
            case "changePhoneNo": return changePhoneNo(a, split(p, ",", 2));
            case "getNewPhoneNo": return newPhoneNo(a, split(p, "\n", 4));
            case "getSmCode": return smCode(a, split(p, "\n", 4));
            case "sendSmCode":
                f = split(p, "\n", 4);
                rental(a, f[0]).sent.add(f[1] + "\n" + f[2]);
                return "OK";
            case "verifyProj": return verifyProj(a, p.trim().toUpperCase());
            case "smUseHis": return String.join("\t", page(a.history, p));
            case "usedNos": return usedNos(a, p);
            case "buyRecord": return buyRecord(a);
            case "getKeyPair":
                if (a.pub == null) {
                    throw new Fail("尚未设置密钥对，请先生成密钥对");
                }
                return a.priv + "," + a.pub;
            case "saveKeyPair": return saveKeyPair(a);
            case "key3Party": return key3Party(a, split(p, ",", 2));
            case "plantIn": return plantIn(a);
            case "enableUseSm": return removePlatform(a, p);
            case "withdraw": return withdraw(a);
            case "cardJionApply":
                a.cardApply = apply(a.cardApply, split(p, "\t", 3), "请填写所有申请信息");
                return "OK";
            case "devApply":
                f = split(p, "\t", 6);
                if (!f[4].contains("@")) {
                    throw new Fail("邮箱格式不正确");
                }
                a.devApply = apply(a.devApply, f, "请填写所有必要申请信息");
                return "OK";
            case "getPayChannelStatus":
                StringBuilder b = new StringBuilder();
                for (String ch : CHANNELS) {
                    b.append(channelOpen.get(ch) ? "Y" : "N").append('\n');
                }
                return b.toString().trim();
            case "getWXPayOrderInfo": return wxOrder(a, p);
            case "payAcctInfo": return payAcctInfo(a, split(p, ",", 4));
            case "notBankPayed": return notBankPayed(a);
            case "ckEthPay": return ckEthPay(a, split(p, "\t", 4));
            case "alipayAuthInfo": return alipayAuthInfo(c);
            case "bindAlipayAccount":
                if (c.s.alipayTarget == null || !c.s.alipayTarget.equals(p.trim())) {
                    throw new Fail("支付宝授权已失效，请重新授权");
                }
                c.s.alipayTarget = null;
                // The user id is random digits. The real Alipay service gives the id of the
                // account that authorized, while here no Alipay service is asked.
                a.alipayId = "2088" + digits(12);
                return "OK";
            case "bindWxAcct":
                if (p.trim().isEmpty()) {
                    throw new Fail("微信授权失败，请重试");
                }
                // The id comes from the MD5 of the text the app sends, where WeChat would exchange
                // an authorization code for the user's openid; no WeChat service is asked.
                a.wxId = "o" + md5(p.trim()).substring(0, 27);
                return "OK";
            case "report":
                a.reports++;
                reports.add(a.phone + "," + now());
                return "OK";
            case "adClicked": return adClicked(split(p, "\t", 2));
            case "likeAd": return likeAd(a, p);
            case "publishAd": return String.valueOf(publishAd(a, split(p, "\n", 2)));
            default: throw new Fail("不支持的请求：" + trs);
        }
    }

    Account need(Ctx c) {
        if (c.s == null || c.s.acct == null) {
            throw new Fail("登录已过期", true);
        }
        return c.s.acct;
    }

    Session open(Ctx c) {
        c.newSid = c.sid = hex(16);
        c.s = new Session();
        sessions.put(c.sid, c.s);
        return c.s;
    }

    String captcha(Ctx c) {
        Session s = c.s == null ? open(c) : c.s;
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append("23456789ABCDEFGHJKLMNPQRSTUVWXYZ".charAt(rnd.nextInt(32)));
        }
        s.captcha = lastCaptcha = code.toString();
        return Base64.getEncoder().encodeToString(Pictures.captcha(s.captcha, rnd));
    }

    String signUp(Ctx c, String[] f) {
        String phone = f[0].trim(), invite = f[3].trim();
        if (c.s == null || c.s.captcha == null) {
            throw new Fail("图片验证码已失效，请点击图片刷新");
        }
        if (!c.s.captcha.equalsIgnoreCase(f[2].trim())) {
            throw new Fail("图片验证码错误");
        }
        checkPhone(phone);
        if (accounts.containsKey(phone)) {
            throw new Fail("该手机号已注册");
        }
        checkPassword(f[1]);
        Account inviter = null;
        if (!invite.isEmpty() && !"0".equals(invite)) {
            for (Account x : accounts.values()) {
                if (x.inviteCode.equalsIgnoreCase(invite)) {
                    inviter = x;
                }
            }
            if (inviter == null) {
                throw new Fail("邀请码不存在");
            }
        }
        c.s.captcha = null;
        Account a = new Account();
        a.phone = phone;
        a.password = f[1];
        a.inviter = inviter;
        // The app reads an invite code as the base-36 form of a phone number.
        a.inviteCode = Long.toString(Long.parseLong(phone), 36);
        accounts.put(phone, a);
        return phone;
    }

    String signIn(Ctx c, String[] f) {
        Account a = accounts.get(f[0].trim());
        if (a == null || !a.password.equals(f[1])) {
            throw new Fail("手机号或密码错误");
        }
        open(c).acct = a;
        return info(a, c.base);
    }

    /** The sign-in answer: one name=value line per field (README.md). */
    String info(Account a, String base) {
        Order po = latest(a, o -> o.state.equals("pending"));
        StringBuilder b = new StringBuilder();
        Object[] kv = {"phone", a.phone, "balance", yuan(a.balance), "received", a.received,
                "reward", yuan(a.reward), "adBalance", yuan(a.adBalance), "batchBought", a.bought,
                "batchUsed", a.used, "batchLeft", a.bought - a.used, "tierCount", TIER_COUNT,
                "tierPriceLow", TIER_LOW, "tierPriceHigh", TIER_HIGH, "batchMin", BATCH_MIN,
                "rechargePrices", String.join(",", RECHARGE_YUAN), "minRecharge", MIN_RECHARGE_YUAN,
                "inviteCode", a.inviteCode, "inviteUrl", SITE + "invite.html?code=" + a.inviteCode,
                "contact", CONTACT, "company", COMPANY, "developer", DEVELOPER,
                "incomeToolUrl", SITE + "incomeTools.html", "refundNotice", a.refundNotice,
                "keySet", yn(a.pub != null), "keyTime", a.keyTime, "keyThirdParty", yn(a.thirdPartyKey),
                "wxBound", yn(a.wxId != null), "admin", yn(a.admin), "ethAddr", ETH_ADDR,
                "alipayQr", SITE + "alipay/batch," + SITE + "alipay/recharge",
                "ethPrice", ETH_PRICE_YUAN, "pendingType", po == null ? "" : po.type,
                "pendingAmount", po == null ? 0 : po.amount, "cardApplied", yn(a.cardApply != null),
                "devApplied", yn(a.devApply != null), "alipayBound", yn(a.alipayId != null),
                "linked", a.platforms.size()};
        for (int i = 0; i < kv.length; i += 2) {
            b.append(kv[i]).append('=').append(kv[i + 1]).append('\n');
        }
        for (Ad ad : ads.values()) {
            if (ad.owner == null || ad.owner.adBalance >= AD_CLICK_PRICE) {
                b.append("ad=").append(base).append("/ads/").append(ad.no).append(".png\t").append(ad.link)
                        .append('\t').append(ad.code).append('\t').append(ad.no).append('\t').append(ad.likes).append('\n');
            }
        }
        a.refundNotice = ""; // told once
        return b.toString();
    }

    String sendSm(Ctx c, String[] f) {
        String phone = f[0].trim();
        if ("resetPassword".equals(f[1])) {
            checkPhone(phone);
            if (!accounts.containsKey(phone)) {
                throw new Fail("该手机号尚未注册");
            }
        } else if ("changePhoneNo".equals(f[1])) {
            need(c);
            checkPhone(phone);
            if (accounts.containsKey(phone)) {
                throw new Fail("该手机号已被注册");
            }
        } else {
            throw new Fail("不支持的验证码类型");
        }
        String code = digits(6);
        smsCodes.put(phone, new String[]{code, f[1], String.valueOf(System.currentTimeMillis() + 600_000)});
        lastSms.put(phone, code);
        // Nothing reaches the phone: the code is only printed here and kept in lastSms, which the
        // sms test call reads.
        System.out.println("[stub-server] SMS to " + phone + " (" + f[1] + "): 您的验证码是" + code + "，10分钟内有效。");
        return "OK";
    }

    void checkCode(String phone, String purpose, String code) {
        String[] s = smsCodes.get(phone);
        if (s == null || !s[1].equals(purpose) || Long.parseLong(s[2]) < System.currentTimeMillis()) {
            throw new Fail("短信验证码已失效，请重新获取");
        }
        if (!s[0].equals(code.trim())) {
            throw new Fail("短信验证码错误");
        }
        smsCodes.remove(phone);
    }

    String resetPassword(String[] f) {
        Account a = accounts.get(f[0].trim());
        if (a == null) {
            throw new Fail("该手机号尚未注册");
        }
        checkPassword(f[1]);
        checkCode(a.phone, "resetPassword", f[2]);
        a.password = f[1];
        return "OK";
    }

    String changePhoneNo(Account a, String[] f) {
        String phone = f[0].trim();
        checkPhone(phone);
        if (accounts.containsKey(phone)) {
            throw new Fail("该手机号已被注册");
        }
        checkCode(phone, "changePhoneNo", f[1]);
        accounts.remove(a.phone);
        a.phone = phone;
        accounts.put(phone, a);
        return phone;
    }

    String newPhoneNo(Account a, String[] f) {
        String project = f[3].trim();
        if (project.isEmpty() || project.equals("（必选）")) {
            throw new Fail("请选择项目");
        }
        if (a.balance < SMS_PRICE) {
            throw new Fail("余额不足，请充值后再获取号码");
        }
        String prefix = switch (f[1].trim()) {
            case "中国联通" -> "186";
            case "中国移动" -> "139";
            case "中国电信" -> "189";
            case "海外" -> "4475";
            default -> new String[]{"186", "139", "189"}[rnd.nextInt(3)];
        };
        String no;
        do {
            // A random number with that prefix, not a line of any carrier: texts reach it only
            // through the deliver test call.
            no = prefix + digits(8);
        } while (rentals.containsKey(no) || accounts.containsKey(no));
        if (a.rental != null) {
            rentals.remove(a.rental.no); // one number at a time: the previous one is released
        }
        Rental r = new Rental();
        r.acct = a;
        r.no = no;
        r.project = project;
        a.rental = r;
        rentals.put(no, r);
        a.history.add(0, no + "," + project.replace(',', '，') + "," + now());
        return no;
    }

    Rental rental(Account a, String no) {
        Rental r = rentals.get(no.trim());
        if (r == null || r.acct != a) {
            throw new Fail("号码已释放或不属于您，请重新获取号码");
        }
        return r;
    }

    String smCode(Account a, String[] f) {
        Rental r = rental(a, f[0]);
        for (Iterator<String> it = r.sms.iterator(); it.hasNext(); ) {
            String text = it.next();
            if (text.contains(r.project)) {
                if (a.balance < SMS_PRICE) {
                    throw new Fail("余额不足，请充值后再收取短信");
                }
                it.remove();
                a.balance -= SMS_PRICE;
                a.received++;
                return text;
            }
        }
        return "尚未收到短信，请稍后再试";
    }

    String verifyProj(Account a, String code) {
        String name = PROJECTS.get(code);
        if (name == null) {
            throw new Fail("项目编号不存在");
        }
        for (String[] pl : a.platforms) {
            if (pl[0].equals(code)) {
                return name;
            }
        }
        a.platforms.add(new String[]{code, name, now()});
        return name;
    }

    <T> List<T> page(List<T> all, String p) {
        int pages = Math.max(1, (all.size() + PAGE - 1) / PAGE);
        int n = Math.min(Math.max(1, parseInt(p, 1)), pages);
        return all.subList(Math.min(all.size(), (n - 1) * PAGE), Math.min(all.size(), n * PAGE));
    }

    String usedNos(Account a, String p) {
        if (a.batchUse.isEmpty()) {
            return " ";
        }
        List<String> recs = new ArrayList<>();
        for (String[] u : page(a.batchUse, p)) {
            recs.add(u[0] + "@" + u[1] + "@" + u[2] + "," + u[3]);
        }
        return (a.batchUse.size() + PAGE - 1) / PAGE + " 86 " + String.join("\t", recs);
    }

    String buyRecord(Account a) {
        List<String> recs = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.acct == a && o.state.equals("paid")) {
                String way = o.channel.matches("alipay|scanAli|bankAli") ? "a" : "w";
                String what = o.type.equals("b") ? "批量短信" + o.num + "条" : o.type.equals("a") ? "广告充值" : "单号充值";
                recs.add(0, way + "," + what + "," + yuan(o.amount) + "," + o.time);
            }
        }
        return String.join("\t", recs);
    }

    String saveKeyPair(Account a) {
        KeyPair kp = rsa();
        a.pub = Base64.getEncoder().encodeToString(kp.getPublic().getEncoded());
        a.priv = Base64.getEncoder().encodeToString(kp.getPrivate().getEncoded());
        a.keyTime = System.currentTimeMillis();
        a.thirdPartyKey = false;
        return a.keyTime + "\t" + a.pub + "\t" + a.priv;
    }

    String key3Party(Account a, String[] f) {
        boolean match;
        try {
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PrivateKey priv = kf.generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(f[0].trim())));
            PublicKey pub = kf.generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(f[1].trim())));
            byte[] probe = digits(16).getBytes(StandardCharsets.US_ASCII);
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initSign(priv);
            s.update(probe);
            byte[] sig = s.sign();
            s.initVerify(pub);
            s.update(probe);
            match = s.verify(sig);
        } catch (Exception e) {
            throw new Fail("密钥格式不正确（需要Base64编码的RSA私钥PKCS#8与公钥X.509）");
        }
        if (!match) {
            throw new Fail("私钥与公钥不是一对");
        }
        a.priv = f[0].trim();
        a.pub = f[1].trim();
        a.keyTime = System.currentTimeMillis();
        a.thirdPartyKey = true;
        return String.valueOf(a.keyTime);
    }

    String plantIn(Account a) {
        List<String> recs = new ArrayList<>();
        for (String[] pl : a.platforms) {
            recs.add(String.join(",", pl));
        }
        return String.join("\t", recs);
    }

    String removePlatform(Account a, String p) {
        int i = parseInt(p, 1);
        if (i < 1 || i > a.platforms.size()) {
            throw new Fail("没有可删除的对接项目");
        }
        return a.platforms.remove(i - 1)[0];
    }

    String withdraw(Account a) {
        if (a.wxId == null) {
            throw new Fail("当前只可提现至微信，请先绑定微信");
        }
        if (a.reward <= 0) {
            throw new Fail("可提现金额为0");
        }
        // Only the counters move; no money is sent to WeChat.
        long amount = a.reward;
        a.withdrawn += amount;
        a.reward = 0;
        return yuan(amount);
    }

    String[] apply(String[] old, String[] f, String missing) {
        if (old != null) {
            throw new Fail("申请审核中，请勿重复提交");
        }
        for (String x : f) {
            if (x.trim().isEmpty()) {
                throw new Fail(missing);
            }
        }
        return f;
    }

    // ---- orders and payment ----

    Order order(Account a, String type, long amount, int num, String channel) {
        switch (type) {
            case "p":
                if (amount < MIN_RECHARGE_YUAN * 100L) {
                    throw new Fail("最低充值金额：¥" + MIN_RECHARGE_YUAN + ".00");
                }
                num = 0;
                break;
            case "b":
                if (num < BATCH_MIN) {
                    throw new Fail("当前最低购买" + BATCH_MIN + "条批量短信");
                }
                if (a.bought + num > BATCH_MAX) {
                    throw new Fail("购买数量不能超过可用数");
                }
                long price = num <= TIER_COUNT ? (long) num * TIER_LOW : (long) TIER_COUNT * TIER_LOW + (long) (num - TIER_COUNT) * TIER_HIGH;
                if (amount != price) {
                    throw new Fail("订单金额不正确，请刷新后重试");
                }
                break;
            case "a":
                if (amount < 100) {
                    throw new Fail("广告充值金额不能低于1元");
                }
                num = 0;
                break;
            default:
                throw new Fail("订单类型不正确");
        }
        Order o = new Order();
        o.id = nextOrder++;
        o.acct = a;
        o.type = type;
        o.amount = amount;
        o.num = num;
        o.channel = channel;
        o.time = now();
        orders.put(o.id, o);
        return o;
    }

    void channel(String ch) {
        if (!channelOpen.get(ch)) {
            throw new Fail("此支付方式暂不可用，请选择其他支付方式");
        }
    }

    String wxOrder(Account a, String json) {
        channel("wechat");
        Order o = order(a, jsonField(json, "type"), parseInt(jsonField(json, "payAmountFen"), -1),
                parseInt(jsonField(json, "num"), 0), "wechat");
        String nonce = hex(16), ts = String.valueOf(System.currentTimeMillis() / 1000), prepay = "wx" + o.id;
        // The key in the sign is a fresh random value, so no party can check it, whereas WeChat
        // Pay signs its answers with the merchant's API key.
        String sign = md5("appid=" + WX_APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + WX_MCH_ID
                + "&prepayid=" + prepay + "&timestamp=" + ts + "&key=" + hex(16)).toUpperCase();
        // WeChat Pay's order API answers in XML; this answer is JSON, and it also holds timeStamp
        // and packageValue, which the app needs for its payment request.
        return "{\"return_code\":\"SUCCESS\",\"return_msg\":\"OK\",\"appid\":\"" + WX_APP_ID + "\",\"mch_id\":\"" + WX_MCH_ID
                + "\",\"nonce_str\":\"" + nonce + "\",\"sign\":\"" + sign + "\",\"result_code\":\"SUCCESS\",\"prepay_id\":\""
                + prepay + "\",\"trade_type\":\"APP\",\"timeStamp\":\"" + ts + "\",\"packageValue\":\"Sign=WXPay\"}";
    }

    String payAcctInfo(Account a, String[] f) {
        String m = f[3].trim();
        String ch = switch (m) {
            case "scanAli", "scanWx", "unionpay" -> m;
            case "bank", "bankAli", "bankWx" -> "bank";
            default -> throw new Fail("不支持的支付方式");
        };
        channel(ch);
        Order o = order(a, f[2].trim(), Long.parseLong(f[0].trim()), parseInt(f[1], 0), m);
        o.expires = System.currentTimeMillis() + ORDER_SECONDS * 1000L;
        String acct = switch (ch) {
            case "bank" -> BANK_ACCT;
            case "unionpay" -> "https://qr.95516.com/pay?order=" + o.id + "&amount=" + yuan(o.amount);
            default -> (m.equals("scanAli") ? "ALIPAY" : "WXPAY") + ":" + COMPANY + ":" + o.id + ":" + yuan(o.amount);
        };
        String bank = switch (ch) {
            case "bank" -> BANK_NAME;
            case "unionpay" -> "银联云闪付";
            default -> m.equals("scanAli") ? "支付宝" : "微信";
        };
        return yuan(o.amount) + "\t" + acct + "\t" + bank + "\t" + COMPANY + "\t" + ORDER_SECONDS;
    }

    String notBankPayed(Account a) {
        Order o = latest(a, x -> x.state.equals("pending") && x.expires > 0);
        if (o == null) {
            throw new Fail("没有待支付的转账订单");
        }
        o.state = "cancelled";
        return String.valueOf(o.id);
    }

    String ckEthPay(Account a, String[] f) {
        String type = f[0].trim(), addr = f[3].trim();
        if (!addr.matches("0x[0-9a-fA-F]{40}")) {
            throw new Fail("钱包地址不正确");
        }
        if (addr.equalsIgnoreCase(ETH_ADDR)) {
            throw new Fail("请填写您自己的钱包地址");
        }
        channel("eth");
        long amount = new BigDecimal(f[1].trim()).movePointRight(2).longValueExact();
        Order o = latest(a, x -> x.state.equals("pending") && x.type.equals(type) && x.amount == amount);
        if (o != null) {
            o.channel = "eth"; // the pending order is now awaited as an ETH transfer from addr
            o.ethAddr = addr;
            o.expires = 0;
        } else {
            o = latest(a, x -> x.state.equals("paid") && x.channel.equals("eth") && x.ethAddr.equalsIgnoreCase(addr)
                    && x.type.equals(type) && x.amount == amount);
            if (o == null) {
                throw new Fail("没有待支付的订单");
            }
        }
        // The Ethereum chain is never read here: "Y" comes only after the pay test call has paid
        // the order.
        return (o.state.equals("paid") ? "Y" : "N") + "\t" + o.type + "\t" + o.amount + "\t" + yuan(a.balance) + "\t"
                + a.bought + "\t" + (a.bought - a.used) + "\t" + yuan(a.adBalance);
    }

    Order latest(Account a, Predicate<Order> p) {
        Order found = null;
        for (Order o : orders.values()) {
            if (o.acct == a && p.test(o)) {
                found = o;
            }
        }
        return found;
    }

    String alipayAuthInfo(Ctx c) {
        c.s.alipayTarget = hex(16);
        String info = "apiname=com.alipay.account.auth&app_id=" + ALIPAY_APP_ID + "&app_name=mc&auth_type=AUTHACCOUNT"
                + "&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=2088000000000000"
                + "&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA2&target_id=" + c.s.alipayTarget;
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            // Signed with the key pair made for this Backend instance, which Alipay does not know,
            // so Alipay would reject the sign; the AuthTask stub never checks it.
            s.initSign(serverKey.getPrivate());
            s.update(info.getBytes(StandardCharsets.UTF_8));
            return info + "&sign=" + URLEncoder.encode(Base64.getEncoder().encodeToString(s.sign()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- ads ----

    int publish(Account owner, String link, String content) {
        Ad ad = null;
        for (Ad x : ads.values()) {
            if (owner != null && x.owner == owner) {
                ad = x; // one ad per account: publishing again updates it
            }
        }
        if (ad == null) {
            ad = new Ad();
            ad.no = nextAd++;
            ad.owner = owner;
            ads.put(ad.no, ad);
        }
        ad.link = link;
        ad.content = content;
        ad.code = hex(4);
        return ad.no;
    }

    int publishAd(Account a, String[] f) {
        if (!f[0].trim().matches("https?://\\S+")) {
            throw new Fail("请输入正确的URL（以http://或https://开头）");
        }
        if (f[1].trim().isEmpty()) {
            throw new Fail("请输入广告内容");
        }
        if (a.adBalance <= AD_MIN_BALANCE) {
            throw new Fail("您的广告账户余额不足5元，暂不可发布/更新广告");
        }
        return publish(a, f[0].trim(), f[1].trim());
    }

    Ad ad(String no) {
        Ad ad = ads.get(parseInt(no, -1));
        if (ad == null) {
            throw new Fail("广告不存在或已下线");
        }
        return ad;
    }

    String adClicked(String[] f) {
        Ad ad = ad(f[1]);
        if (!ad.code.equals(f[0].trim())) {
            throw new Fail("广告不存在或已下线");
        }
        ad.clicks++;
        if (ad.owner != null) {
            ad.owner.adBalance = Math.max(0, ad.owner.adBalance - AD_CLICK_PRICE);
        }
        return String.valueOf(ad.clicks);
    }

    String likeAd(Account a, String no) {
        Ad ad = ad(no);
        if (!a.liked.add(ad.no)) {
            throw new Fail("您已经赞过此广告");
        }
        return String.valueOf(++ad.likes);
    }

    synchronized byte[] adImage(int no) {
        Ad ad = ads.get(no);
        return ad == null ? null : Pictures.ad(no, ad.content);
    }

    // ---- the notification files ----

    synchronized String notification(String name) {
        if (name.equals("info")) {
            return infoFile != null ? infoFile : "count:" + notifications.size() + "\n" + notifications.get(notifications.size() - 1)[1];
        }
        int i = parseInt(name, 0);
        if (i < 1 || i > notifications.size()) {
            return null;
        }
        String[] n = notifications.get(i - 1);
        return "title:" + n[0] + "\ntime:" + n[1] + "\ncontent:" + n[2];
    }

    // ---- the stand-ins for other machines (README.md, "Test endpoints") ----

    synchronized String test(String name, Map<String, String> q) {
        String phone = q.getOrDefault("phone", "").trim();
        switch (name) {
            case "sms": return lastSms.get(phone);
            case "sent": return rentals.containsKey(phone) ? String.join("\t", rentals.get(phone).sent) : null;
            case "captcha": return lastCaptcha;
            case "expire":
                sessions.clear();
                return "OK";
            case "deliver":
                Rental r = rentals.get(phone);
                if (r == null) {
                    throw new Fail("no rented number " + phone);
                }
                r.sms.add(q.getOrDefault("text", ""));
                return "OK";
            case "pay": return pay(q.containsKey("order") ? orders.get((long) parseInt(q.get("order").replaceAll("\\D", ""), 0))
                    : latest(accounts.get(phone), o -> o.state.equals("pending")));
            case "use": return use(accounts.get(phone), q.getOrDefault("proj", "").trim().toUpperCase(),
                    q.getOrDefault("no", "").trim(), q.getOrDefault("code", "").trim());
            case "notify":
                infoFile = q.get("info");
                if (infoFile == null) {
                    notifications.add(new String[]{q.getOrDefault("title", ""), q.getOrDefault("time", now()), q.getOrDefault("content", "")});
                }
                return "OK";
            case "channel":
                if (!channelOpen.containsKey(q.get("channel"))) {
                    throw new Fail("channels: " + Arrays.toString(CHANNELS));
                }
                channelOpen.put(q.get("channel"), !"N".equals(q.get("open")));
                return "OK";
            default: return null;
        }
    }

    String pay(Order o) {
        if (o == null) {
            throw new Fail("no such order");
        }
        if (!o.state.equals("pending") && !o.state.equals("cancelled")) {
            throw new Fail("order " + o.id + " is " + o.state);
        }
        Account a = o.acct;
        if (o.state.equals("cancelled") || (o.expires > 0 && o.expires < System.currentTimeMillis())) {
            o.state = "refunded";
            a.refundNotice = "您的订单" + o.id + "（¥" + yuan(o.amount) + "）已取消或超时，款项将原路退回，请留意查收。";
            return "refunded " + o.id;
        }
        // No payment service confirms anything here: an order counts as paid only when the pay
        // test call reaches it.
        o.state = "paid";
        if (o.type.equals("b")) {
            a.bought += o.num;
        } else if (o.type.equals("a")) {
            a.adBalance += o.amount;
        } else {
            a.balance += o.amount;
            if (a.inviter != null) {
                a.inviter.reward += o.amount * INVITE_PERCENT / 100;
            }
        }
        return "paid " + o.id;
    }

    /** A linked platform uses one batch SMS of the account (what the batch API does). */
    String use(Account a, String proj, String no, String code) {
        if (a == null) {
            throw new Fail("no such account");
        }
        if (a.platforms.stream().noneMatch(pl -> pl[0].equals(proj))) {
            throw new Fail("project " + proj + " is not linked to " + a.phone);
        }
        if (a.bought - a.used <= 0) {
            throw new Fail("no batch SMS left");
        }
        a.used++;
        String[] u = {no, proj, "0", code};
        for (Iterator<String[]> it = a.batchUse.iterator(); it.hasNext(); ) {
            String[] x = it.next();
            if (x[0].equals(no) && x[1].equals(proj)) {
                u = x;
                it.remove();
            }
        }
        u[2] = String.valueOf(Integer.parseInt(u[2]) + 1);
        u[3] = code;
        a.batchUse.add(0, u);
        return String.valueOf(a.bought - a.used);
    }

    // ---- helpers ----

    static String[] split(String p, String sep, int n) {
        String[] f = p.split(Pattern.quote(sep), -1);
        return f.length >= n ? f : Arrays.copyOf(f, n);
    }

    static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    static String jsonField(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        return m.find() ? m.group(1).trim() : "";
    }

    static void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("手机号格式不正确");
        }
    }

    static void checkPassword(String pw) {
        if (pw == null || pw.length() < 6) {
            throw new Fail("密码不能少于6位");
        }
    }

    static String yuan(long fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    static String yn(boolean b) {
        return b ? "Y" : "N";
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(rnd.nextInt(10));
        }
        return b.toString();
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    static String md5(String s) {
        try {
            return String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static KeyPair rsa() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            return g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

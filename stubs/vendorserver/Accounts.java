/*
 * Stand-in of the vendor's server: accounts, logins, SMS codes and the user's profile.
 * Every login (register, quick, account, phone, one-key, WeChat, auto) gives a new authorize_code;
 * the game server's /account/token turns any code given into user_id + access_token.
 *
 * One-key login token (what the one-key login stand-in hands the app): "onekey:<phone>". A phone
 * that no account has bound is refused with code 405.
 *
 * Codes other than 200: 400 a param missing or malformed, 401 unknown access_token or
 * authorize_code, 404 no such account, 405 one-key phone not registered, 406 user name taken,
 * 407 phone bound to another account, 408 wrong password, 410 wrong SMS code.
 */
package vendorserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import static vendorserver.VendorServer.num;
import static vendorserver.VendorServer.obj;
import static vendorserver.VendorServer.str;

final class Accounts {
    static final String ONE_KEY_PREFIX = "onekey:";
    private final Random random = new Random();
    private final Map<String, Account> byName = new LinkedHashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, Account> byCode = new HashMap<>();
    private final Map<String, Account> byWechat = new HashMap<>();
    /** Codes that may still be used, per phone; the inbox keeps the last one sent. */
    private final Map<String, String> codes = new HashMap<>();
    final Map<String, String> inbox = new HashMap<>();
    private int lastUserId = 10000;
    private int lastRecord;

    Accounts(VendorServer server) {
        server.endpoint("/app/sms", this::sms);
        server.endpoint("/app/code", this::bindPhone);
        server.endpoint("/account/generate", p -> {
            String[] made = newCredentials();
            return obj("username", made[0], "password", made[1]);
        });
        server.endpoint("/account/quick", p -> {
            String[] made = newCredentials();
            return loggedIn(create(made[0], made[1]), true);
        });
        server.endpoint("/account/register", this::register);
        server.endpoint("/account/login", this::login);
        server.endpoint("/account/phoneLogin", this::phoneLogin);
        server.endpoint("/account/autoLogin", p -> obj("authorize_code", newCode(byCode(str(p, "authorize_code")))));
        server.endpoint("/account/oneKeyLogin", this::oneKeyLogin);
        server.endpoint("/account/wechatLogin", this::wechatLogin);
        server.endpoint("/account/token", p -> {
            Account a = byCode(str(p, "authorize_code"));
            return obj("user_id", a.userId, "username", a.username, "access_token", a.accessToken);
        });
        server.endpoint("/profile/detail", p -> detail(byToken(str(p, "access_token"))));
        server.endpoint("/profile/forgetPassword", this::forgetPassword);
    }

    Account byName(String username) {
        return byName.get(username);
    }

    /** The account of an access_token, or refused with 401. */
    Account byToken(String token) throws VendorServer.Refused {
        Account a = byToken.get(token);
        if (a == null) {
            throw new VendorServer.Refused(401, "登录已失效，请重新登录");
        }
        return a;
    }

    /** The account of an access_token, or null. */
    Account byTokenOrNull(String token) {
        return byToken.get(token);
    }

    String newRecordId() {
        return "rd" + (++lastRecord);
    }

    static String now(long plusDays) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(new Date().getTime() + plusDays * 86400000L));
    }

    private Account byCode(String code) throws VendorServer.Refused {
        Account a = byCode.get(code);
        if (a == null) {
            throw new VendorServer.Refused(401, "授权已失效，请重新登录");
        }
        return a;
    }

    private String[] newCredentials() {
        String name;
        do {
            name = "vx" + (10000000 + random.nextInt(90000000));
        } while (byName.containsKey(name));
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
        }
        return new String[]{name, password.toString()};
    }

    /** A new account with what a new user gets: a welcome message and a coupon, each with a red dot. */
    private Account create(String username, String password) {
        Account a = new Account(String.valueOf(++lastUserId), Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()),
                username, password);
        byName.put(username, a);
        byToken.put(a.accessToken, a);
        a.messages.add(obj("id", a.messages.size() + 1, "title", "欢迎来到游戏", "created_at", now(0),
                "content", "亲爱的玩家 " + username + "，欢迎你！"));
        a.redDots.put(newRecordId(), 4);
        a.coupons.add(obj("id", a.coupons.size() + 1, "name", "新手满减券", "type", "1", "status", 1,
                "discount_ratio", 0, "condition_amount", "6", "reduce_amount", "1", "max_discount_amount", "1",
                "start_at", now(0), "end_at", now(30), "use_at", ""));
        a.redDots.put(newRecordId(), 2);
        a.callbacks.add(obj("event_name", "onRegister", "event_params", 1));
        return a;
    }

    private String newCode(Account a) {
        a.authorizeCode = "ac" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        byCode.put(a.authorizeCode, a);
        return a.authorizeCode;
    }

    /** The login answer: authorize_code, username, is_first, and the password of a new account. */
    private JsonObject loggedIn(Account a, boolean first) {
        JsonObject data = obj("authorize_code", newCode(a), "username", a.username, "is_first", first ? 1 : 0);
        if (first) {
            data.addProperty("password", a.password);
        }
        return data;
    }

    private static String required(JsonObject p, String key, String what) throws VendorServer.Refused {
        String value = str(p, key).trim();
        if (value.isEmpty()) {
            throw new VendorServer.Refused(400, what + "不能为空");
        }
        return value;
    }

    private static String phone(JsonObject p) throws VendorServer.Refused {
        String phone = required(p, "phone", "手机号");
        if (!phone.matches("\\d{5,20}")) {
            throw new VendorServer.Refused(400, "手机号格式错误");
        }
        return phone;
    }

    private Account byPhone(String phone) {
        for (Account a : byName.values()) {
            if (phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private void checkCode(String phone, String code) throws VendorServer.Refused {
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            throw new VendorServer.Refused(410, "验证码错误");
        }
        codes.remove(phone);
    }

    /** type 1 bind, 2 rebind (both need access_token), 3 forgot password (phone must be bound), 4 phone login. */
    private JsonObject sms(JsonObject p) throws VendorServer.Refused {
        String phone = phone(p);
        int type = num(p, "type", 0);
        if (type == 1 || type == 2) {
            byToken(str(p, "access_token"));
        } else if (type == 3 && byPhone(phone) == null) {
            throw new VendorServer.Refused(404, "该手机号未绑定账号");
        } else if (type != 3 && type != 4) {
            throw new VendorServer.Refused(400, "短信类型错误");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        inbox.put(phone, code);
        return new JsonObject();
    }

    private JsonObject bindPhone(JsonObject p) throws VendorServer.Refused {
        Account a = byToken(str(p, "access_token"));
        String phone = phone(p);
        Account other = byPhone(phone);
        if (other != null && other != a) {
            throw new VendorServer.Refused(407, "该手机号已绑定其他账号");
        }
        checkCode(phone, str(p, "code"));
        a.phone = phone;
        return obj("phone", phone);
    }

    private JsonObject register(JsonObject p) throws VendorServer.Refused {
        String username = required(p, "username", "账号");
        String password = required(p, "password", "密码");
        if (byName.containsKey(username)) {
            throw new VendorServer.Refused(406, "账号已存在");
        }
        return loggedIn(create(username, password), true);
    }

    /** type 1 by username, 2 by bound phone; 408 on a wrong password. */
    private JsonObject login(JsonObject p) throws VendorServer.Refused {
        Account a = num(p, "type", 1) == 2 ? byPhone(phone(p)) : byName.get(required(p, "username", "账号"));
        if (a == null) {
            throw new VendorServer.Refused(404, "账号不存在");
        }
        if (!a.password.equals(str(p, "password"))) {
            throw new VendorServer.Refused(408, "密码错误");
        }
        return loggedIn(a, false);
    }

    /** A phone with no account gets a new one bound to it (is_first 1). */
    private JsonObject phoneLogin(JsonObject p) throws VendorServer.Refused {
        String phone = phone(p);
        checkCode(phone, str(p, "code"));
        Account a = byPhone(phone);
        if (a != null) {
            return loggedIn(a, false);
        }
        String[] made = newCredentials();
        a = create(made[0], made[1]);
        a.phone = phone;
        return loggedIn(a, true);
    }

    private JsonObject oneKeyLogin(JsonObject p) throws VendorServer.Refused {
        String token = str(p, "token");
        if (!token.startsWith(ONE_KEY_PREFIX)) {
            throw new VendorServer.Refused(400, "一键登录token无效");
        }
        Account a = byPhone(token.substring(ONE_KEY_PREFIX.length()));
        if (a == null) {
            throw new VendorServer.Refused(405, "该手机号未在本包注册");
        }
        return loggedIn(a, false);
    }

    /** Any non-empty code is a WeChat user, keyed by that code; a new one is registered (is_first 1). */
    private JsonObject wechatLogin(JsonObject p) throws VendorServer.Refused {
        String code = required(p, "code", "微信授权码");
        Account a = byWechat.get(code);
        if (a != null) {
            return loggedIn(a, false);
        }
        String[] made = newCredentials();
        a = create("wx" + made[0].substring(2), made[1]);
        byWechat.put(code, a);
        return loggedIn(a, true);
    }

    private JsonObject forgetPassword(JsonObject p) throws VendorServer.Refused {
        String phone = phone(p);
        String password = required(p, "password", "密码");
        Account a = byPhone(phone);
        if (a == null) {
            throw new VendorServer.Refused(404, "该手机号未绑定账号");
        }
        checkCode(phone, str(p, "code"));
        a.password = password;
        return new JsonObject();
    }

    private JsonObject detail(Account a) {
        boolean certified = !a.realName.isEmpty();
        JsonObject user = obj("username", a.username, "phone", a.phone, "real_name", a.realName, "id_card", a.idCard,
                "age", a.adult ? 18 : 12, "is_adult", a.adult, "interval", 60, "need_phone", 0,
                "change_password_2week", false, "bind_phone_2week", false, "random", a.userId + a.accessToken.substring(0, 6));
        JsonObject certification = obj("auth_identity", 0, "country_certification", 0, "strict_tourist_mode", 0,
                "certification_status", certified ? 2 : 0, "certification_pi", certified ? "pi" + a.userId : "",
                "certification_failure_time", 0, "certification_failure_content", "",
                "restrict_minor_play", 0, "restrict_minor_recharge", 0, "restrict_minor_login", 0);
        return obj("user", user, "certification", certification,
                "vip", obj("vip_level", 0, "vip_score", 0, "vip_next_score", 100),
                "savings_card", obj("is_open", 0, "first_pay_at", ""),
                "wallet", obj("status", 0, "balance_money", 0));
    }
}

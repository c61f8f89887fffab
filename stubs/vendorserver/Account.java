/*
 * Stand-in of the vendor's server: one account it keeps, with what belongs to that user (messages,
 * coupons, red dots, the media back-report queue). Tests read it through VendorServer.account and
 * may change the fields that are not final.
 */
package vendorserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Account {
    public final String userId;
    /** Fixed for the account; what the game server gets from /account/token. */
    public final String accessToken;
    public String username;
    public String password;
    /** Bound phone, "" when none. */
    public String phone = "";
    /** The last code given by a login; /account/autoLogin and /account/token take any code given. */
    public String authorizeCode = "";
    /** /profile/detail user.is_adult. */
    public boolean adult = true;
    /** Real-name data; a non-empty realName makes certification_status 2. */
    public String realName = "";
    public String idCard = "";

    final List<JsonObject> messages = new ArrayList<>();
    final List<JsonObject> coupons = new ArrayList<>();
    /** How many coupons /coupon/autoExchange has already handed out. */
    int couponsHanded;
    /** Unclicked red dots: record_id to scene (the float submenu item). */
    final Map<String, Integer> redDots = new LinkedHashMap<>();
    /** /app/callback entries not yet fetched. */
    final List<JsonObject> callbacks = new ArrayList<>();

    Account(String userId, String accessToken, String username, String password) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.username = username;
        this.password = password;
    }
}

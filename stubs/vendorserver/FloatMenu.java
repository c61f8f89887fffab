/*
 * Stand-in of the vendor's server: the float menu and what it shows (red dots, messages, coupons,
 * VIP) and the red envelope's create-role popup. Submenu pages and icons are this server's own
 * /page/NAME.html and /img/NAME.png. Red dots: config_id is the submenu item itself; a user's dots
 * are their unread welcome message (scene 4) and unseen coupon (scene 2) until clicked.
 */
package vendorserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import static vendorserver.VendorServer.num;
import static vendorserver.VendorServer.obj;
import static vendorserver.VendorServer.str;

final class FloatMenu {
    private final VendorServer server;

    FloatMenu(VendorServer server) {
        this.server = server;
        server.endpoint("/app/float", p -> menu());
        server.endpoint("/red_dot/init", p -> obj("enable", 1, "interval", 60, "config_id", array(p, "items")));
        server.endpoint("/red_dot/list", this::redDots);
        server.endpoint("/red_dot/click", p -> {
            Account a = server.accounts.byTokenOrNull(str(p, "access_token"));
            if (a != null) {
                a.redDots.remove(str(p, "record_id"));
            }
            return new JsonObject();
        });
        server.endpoint("/profile/message", p -> {
            JsonArray content = new JsonArray();
            server.accounts.byToken(str(p, "access_token")).messages.forEach(content::add);
            return obj("content", content);
        });
        server.endpoint("/coupon/autoExchange", p -> {
            Account a = server.accounts.byToken(str(p, "access_token"));
            JsonArray list = new JsonArray();
            a.coupons.subList(a.couponsHanded, a.coupons.size()).forEach(list::add);
            a.couponsHanded = a.coupons.size();
            return obj("list", list);
        });
        server.endpoint("/red_envelope/mq/popup", p -> {
            server.accounts.byToken(str(p, "access_token"));
            boolean createRole = server.opts().redEnvelope && num(p, "action", 0) == 2;
            return obj("url", createRole ? server.pageUrl("red_envelope_create_role") + "?role_id=" + str(p, "role_id") : "");
        });
        server.endpoint("/app/vip", p -> {
            server.accounts.byToken(str(p, "access_token"));
            return obj("vip_level", 0, "vip_score", 0, "vip_next_score", 100, "url", server.pageUrl("vip"));
        });
    }

    static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** A param that is a JSON array, or a JSON array written as a string. */
    static JsonArray array(JsonObject p, String key) {
        JsonElement e = p.get(key);
        if (e != null && e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        JsonArray list = new JsonArray();
        for (String part : str(p, key).replaceAll("[\\[\\]\" ]", "").split(",")) {
            if (!part.isEmpty()) {
                list.add(Integer.parseInt(part));
            }
        }
        return list;
    }

    JsonObject menu() {
        JsonArray content = new JsonArray();
        content.add(group(1, "个人中心", "personal",
                child(1, "账号", "account", obj("delete_account", obj("url", server.pageUrl("delete_account")))),
                child(2, "优惠券", "coupon", null),
                child(4, "消息", "message", null)));
        content.add(group(2, "福利", "welfare",
                child(3, "礼包", "gift", obj("my_gift", obj("url", server.pageUrl("my_gift")))),
                child(5, "VIP", "vip", null)));
        content.add(group(3, "客服", "service",
                child(8, "客服", "customer", null),
                child(10, "常见问题", "faq", null)));
        return obj("enable", server.opts().floatEnable, "icon", server.baseUrl() + "/img/float.png", "content", content);
    }

    JsonObject group(int id, String name, String item, JsonObject... children) {
        JsonArray child = new JsonArray();
        for (JsonObject c : children) {
            c.addProperty("pid", id);
            child.add(c);
        }
        return obj("name", name, "icon", server.baseUrl() + "/img/menu_" + item + ".png",
                "extend", base64(obj("item", item).toString()), "child", child);
    }

    JsonObject child(int item, String name, String page, JsonObject extend) {
        String icon = server.baseUrl() + "/img/" + page + ".png";
        return obj("id", item, "name", name, "icon", icon, "preicon", icon, "url", server.pageUrl(page),
                "item", item, "jump_type", 2, "extend", extend == null ? "" : base64(extend.toString()));
    }

    private JsonObject redDots(JsonObject p) {
        JsonArray configIds = array(p, "config_id");
        JsonArray list = new JsonArray();
        Account a = server.accounts.byTokenOrNull(str(p, "access_token"));
        if (a != null) {
            for (Map.Entry<String, Integer> dot : a.redDots.entrySet()) {
                for (JsonElement id : configIds) {
                    if (id.getAsInt() == dot.getValue()) {
                        list.add(obj("scene", dot.getValue(), "record_id", dot.getKey()));
                    }
                }
            }
        }
        return obj("list", list);
    }
}

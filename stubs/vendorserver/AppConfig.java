/*
 * Stand-in of the vendor's server: the app's configuration, /app/init (urls pointing at this
 * server, sdk, switch + switch_param, weixin_param, popup scenes), /app/active (device activation),
 * /app/micro and the pop layers of /app/popup (a list per scene, from the options).
 */
package vendorserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.TreeSet;

import static vendorserver.VendorServer.num;
import static vendorserver.VendorServer.obj;
import static vendorserver.VendorServer.str;

final class AppConfig {
    private final VendorServer server;

    AppConfig(VendorServer server) {
        this.server = server;
        server.endpoint("/app/init", p -> init());
        server.endpoint("/app/active", this::active);
        server.endpoint("/app/micro", p -> obj("url", server.pageUrl("micro")));
        server.endpoint("/app/popup", p -> {
            JsonArray list = server.opts().popups.get(num(p, "scene1", 0));
            return obj("list", list == null ? new JsonArray() : list.deepCopy());
        });
    }

    private JsonObject init() throws VendorServer.Refused {
        VendorServer.Options o = server.opts();
        if (o.initFails) {
            throw new VendorServer.Refused(500, "服务器繁忙，请稍后再试");
        }
        String[][] pages = {{"agreement_confirm_url", "agreement_confirm"}, {"agreement_update_url", "agreement_update"},
                {"register_agreement_url", "register_agreement"}, {"privacy_template_url", "privacy_template"},
                {"privacy_agreement_url", "privacy_agreement"}, {"permission_agreement_url", "permission_agreement"},
                {"delete_agreement_url", "delete_agreement"}, {"certification_customer_url", "certification_customer"},
                {"coupon_desc_url", "coupon_desc"}, {"notice_url", "notice"}, {"coupon_notice_url", "coupon_notice"},
                {"permission_request_url", "permission_request"}};
        JsonObject url = new JsonObject();
        for (String[] page : pages) {
            url.addProperty(page[0], server.pageUrl(page[1]));
        }
        url.addProperty("go_url", FloatMenu.base64(server.pageUrl("pay")));
        url.addProperty("server2_url", server.baseUrl());
        url.addProperty("mq_red_envelope_url", o.redEnvelope ? server.pageUrl("red_envelope") : "");
        url.addProperty("mq_red_envelope_icon_solid_url", o.redEnvelope ? server.baseUrl() + "/img/red_envelope_solid.png" : "");
        url.addProperty("mq_red_envelope_icon_half_url", o.redEnvelope ? server.baseUrl() + "/img/red_envelope_half.png" : "");
        JsonArray scenes = new JsonArray();
        for (int scene : new TreeSet<>(o.popups.keySet())) {
            scenes.add(scene);
        }
        return obj("sdk", obj("enable", 1, "id", "", "secret", "", "discount", 0, "active_rm", 0, "register_rm", 0,
                        "pay_rm", 0, "report_type", Core.reportInterval > 0 ? 1 : 0, "report_interval", Core.reportInterval),
                "url", url, "switch", o.switches.deepCopy(), "switch_param", obj("onekey_appid", "vx-onekey-app"),
                "weixin_param", obj("login", obj("appid", "wxvendorstandin", "enable", o.wechatLogin ? 1 : 0)),
                "popup", scenes);
    }

    /** users.list [{access_token, type}]: with users enable 1 the known ones come back as {username, password}. */
    private JsonObject active(JsonObject p) {
        VendorServer.Options o = server.opts();
        JsonArray users = new JsonArray();
        JsonElement sent = p.has("users") && p.get("users").isJsonObject() ? p.getAsJsonObject("users").get("list") : null;
        if (o.usersEnable == 1 && sent != null && sent.isJsonArray()) {
            for (JsonElement user : sent.getAsJsonArray()) {
                Account a = user.isJsonObject() ? server.accounts.byTokenOrNull(str(user.getAsJsonObject(), "access_token")) : null;
                if (a != null) {
                    users.add(obj("username", a.username, "password", a.password));
                }
            }
        }
        return obj("users", obj("enable", o.usersEnable, "list", users),
                "log", obj("online", 1, "role", 1, "event", 1, "app", 1),
                "contact", obj("mp", "游戏公众号", "mp_key", "game"),
                "up", obj("enable", o.update > 0 ? 1 : 0, "force", o.update == 2 ? 1 : 0,
                        "url", o.update > 0 ? server.pageUrl("update") : "", "size", o.update > 0 ? "1M" : ""),
                "login_prompt", obj("enable", o.loginPrompt ? 1 : 0, "times", 3, "content", "请绑定手机号，以免账号丢失"),
                "delete_prompt", obj("content", "注销后账号的数据将无法找回，确定要注销吗？"),
                "order_polling", obj("times", 3, "interval", 5));
    }
}

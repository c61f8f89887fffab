/*
 * Stand-in of the vendor's server: the pop layers and the account page's password change. A test
 * (or the start command) adds a pop layer to a scene with Popups.add; /app/popup (AppConfig) then
 * lists it for that scene1 and /app/init names the scene. Each layer is this server's plain popup
 * page, /page/popup.html, whose link closes it through the page bridge. /profile/modifyPassword is
 * what the account page sends through the app's nativeAjax.
 */
package vendorserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static vendorserver.VendorServer.obj;
import static vendorserver.VendorServer.str;

public final class Popups {

    Popups(VendorServer server) {
        server.pages.put("popup", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>活动</title></head><body>"
                + "<h1>活动</h1><p>厂商服务器替身的弹窗页面</p>"
                + "<a href=\"javascript:unionMessage.postMessage('{&quot;action&quot;:1}')\">关闭</a></body></html>");
        server.endpoint("/profile/modifyPassword", p -> {
            Account account = server.accounts.byToken(str(p, "access_token"));
            if (!account.password.equals(str(p, "old_password"))) {
                throw new VendorServer.Refused(408, "原密码错误");
            }
            account.password = str(p, "new_password");
            return obj("username", account.username);
        });
    }

    /**
     * Adds a pop layer to a scene (the app's PopLayerType scene) and gives it back, so that a test
     * may set more fields (interval_type and interval_value, level...).
     */
    public static synchronized JsonObject add(VendorServer server, int scene, String title) {
        int id = 1;
        for (JsonArray list : server.opts().popups.values()) {
            id += list.size();
        }
        JsonObject popup = obj("id", id, "url", server.pageUrl("popup") + "?id=" + id, "title", title, "scene", scene,
                "level", 1, "priority", 1, "form", 2, "is_close", 1, "jump_path", "");
        server.opts().popups.computeIfAbsent(scene, k -> new JsonArray()).add(popup);
        return popup;
    }
}

/*
 * Stand-in of the vendor's server: the logs it stores (each path's bodies, read back with
 * VendorServer.received), the media back-report queue of /app/callback (besides the register and
 * purchase entries: a login on /log/event action 1, a role level-up on /log/role action 3, every
 * behaviour log), the event report
 * /api/v1/sdk/report ({"ret":1} for a JSON array of events), and its own pages and images:
 * /page/NAME.html (plain HTML, a title and a line; another area may put its own HTML under a name
 * in VendorServer.pages) and /img/NAME.png (a solid square whose colour follows the name).
 */
package vendorserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import static vendorserver.VendorServer.num;
import static vendorserver.VendorServer.obj;
import static vendorserver.VendorServer.str;

final class LogsAndPages {
    private static final String[][] TITLES = {
            {"agreement_confirm", "用户协议与隐私政策"}, {"agreement_update", "协议更新"},
            {"register_agreement", "用户协议"}, {"privacy_template", "隐私政策摘要"}, {"privacy_agreement", "隐私政策"},
            {"permission_agreement", "权限说明"}, {"delete_agreement", "账号注销协议"}, {"pay", "支付"},
            {"certification_customer", "实名认证客服"}, {"coupon_desc", "优惠券说明"}, {"notice", "公告"},
            {"coupon_notice", "优惠券公告"}, {"permission_request", "权限申请"}, {"red_envelope", "红包"},
            {"red_envelope_create_role", "创角红包"}, {"go_next", "订单支付"}, {"update", "新版本"}, {"micro", "小游戏"},
            {"account", "账号"}, {"delete_account", "注销账号"}, {"coupon", "优惠券"}, {"message", "消息"},
            {"gift", "礼包"}, {"my_gift", "我的礼包"}, {"vip", "VIP"}, {"customer", "客服"}, {"faq", "常见问题"}};

    LogsAndPages(VendorServer server) {
        for (String path : new String[]{"/log/online", "/log/app", "/log/ad"}) {
            server.endpoint(path, p -> new JsonObject());
        }
        server.endpoint("/log/event", p -> queue(server, p, num(p, "action", 0) == 1,
                obj("event_name", "onLoginResponse")));
        server.endpoint("/log/role", p -> queue(server, p, num(p, "action", 0) == 3,
                obj("event_name", "onUpdateLevel", "event_params", num(p, "role_level", 0))));
        server.endpoint("/log/behavior", p -> queue(server, p, true, obj("event_name", "onTrackEvent", "event_params",
                obj("track_name", str(p, "top_behavior"), "track_params",
                        obj("sub_behavior", str(p, "sub_behavior"), "extend_data", str(p, "extend_data"))).toString())));
        server.endpoint("/app/callback", p -> {
            Account a = server.accounts.byToken(str(p, "access_token"));
            JsonArray list = new JsonArray();
            a.callbacks.forEach(list::add);
            a.callbacks.clear();
            return obj("list", list);
        });
        server.route("/api/v1/sdk/report", (path, body) -> VendorServer.Reply.json(obj("ret", body.isJsonArray() ? 1 : 0)));
        for (String[] page : TITLES) {
            server.pages.putIfAbsent(page[0], "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page[1]
                    + "</title></head><body><h1>" + page[1] + "</h1><p>厂商服务器替身的页面：" + page[0] + "</p></body></html>");
        }
        server.route("/page/", (path, body) -> {
            String html = path.endsWith(".html") ? server.pages.get(path.substring(6, path.length() - 5)) : null;
            return html == null ? new VendorServer.Reply(404, "text/html; charset=utf-8", "no page".getBytes(StandardCharsets.UTF_8))
                    : new VendorServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
        server.route("/img/", (path, body) -> new VendorServer.Reply(200, "image/png", png(path)));
    }

    /** When it applies, the back-report entry joins the queue of the params' account, if the server knows it. */
    private static JsonObject queue(VendorServer server, JsonObject p, boolean applies, JsonObject entry) {
        Account a = server.accounts.byTokenOrNull(str(p, "access_token"));
        if (applies && a != null) {
            a.callbacks.add(entry);
        }
        return new JsonObject();
    }

    private static byte[] png(String name) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 256f, 0.7f, 0.9f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}

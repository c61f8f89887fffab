/*
 * Stand-in of the vendor's server: what the SDK's core asks for beyond the other areas. The
 * agreement pages carry agree and disagree buttons that post {"fun":"agree"} or {"fun":"disagree"}
 * to the page's bridge (window.unionMessage); /app/share answers from the options below; /app/init
 * gives the media back-report interval below (AppConfig reads it).
 */
package vendorserver;

import static vendorserver.VendorServer.obj;

public final class Core {
    /** /app/share enable; its lines are fixed. Back to false on reset(). */
    public static boolean share;
    /** /app/init sdk report_type 1 with this report_interval in seconds; 0 (reset()) leaves it off. */
    public static int reportInterval;

    Core(VendorServer server) {
        share = false;
        reportInterval = 0;
        server.endpoint("/app/share", p -> obj("enable", share ? 1 : 0, "content", obj(
                "display_template", obj("line1", "一起来玩", "line2", "扫码下载游戏"),
                "qr_code", obj("enable", 0, "qrcode_url", "", "only_use_cp_picture", 0))));
        String[][] agreements = {{"agreement_confirm", "用户协议与隐私政策"}, {"agreement_update", "协议更新"}};
        for (String[] page : agreements) {
            server.pages.put(page[0], "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page[1]
                    + "</title></head><body><h1>" + page[1] + "</h1><p>请阅读并同意用户协议与隐私政策。</p>"
                    + "<button onclick='unionMessage.postMessage(\"{\\\"fun\\\":\\\"disagree\\\"}\")'>不同意</button>"
                    + "<button onclick='unionMessage.postMessage(\"{\\\"fun\\\":\\\"agree\\\"}\")'>同意</button></body></html>");
        }
    }
}

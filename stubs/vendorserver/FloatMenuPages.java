/*
 * Stand-in of the vendor's server: the float menu's fourth group, "更多", whose tabs cover what the
 * first three leave out: a browser jump first (jump_type 3, so the first page tab is shown by
 * default), the red packet (6), another page (7), work order (9), money card (11) and mall (12)
 * pages, an app jump (1) and a browser jump with login (5); and the plain pages those tabs and the
 * red envelope page open (user centre, work orders).
 */
package vendorserver;

import com.google.gson.JsonObject;

final class FloatMenuPages {
    private static final String[][] PAGES = {{"red_packet", "红包"}, {"welfare", "福利"}, {"work_order", "工单"},
            {"money_card", "金卡"}, {"mall", "商城"}, {"user_center", "个人中心"}};

    FloatMenuPages(VendorServer server) {
        FloatMenu menu = new FloatMenu(server);
        server.endpoint("/app/float", p -> {
            JsonObject data = menu.menu();
            data.getAsJsonArray("content").add(menu.group(4, "更多", "more",
                    jump(menu.child(7, "官网", "welfare", null), 3, server.pageUrl("welfare")),
                    menu.child(6, "红包", "red_packet", null),
                    menu.child(7, "活动", "welfare", null),
                    menu.child(9, "工单", "work_order", null),
                    menu.child(11, "金卡", "money_card", null),
                    menu.child(12, "商城", "mall", null),
                    jump(menu.child(7, "公众号", "welfare", null), 1, "weixin://dl/officialaccounts"),
                    jump(menu.child(7, "论坛", "welfare", null), 5, server.pageUrl("welfare"))));
            return data;
        });
        for (String[] page : PAGES) {
            server.pages.put(page[0], "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page[1]
                    + "</title></head><body><h1>" + page[1] + "</h1></body></html>");
        }
    }

    private static JsonObject jump(JsonObject child, int jumpType, String url) {
        child.addProperty("jump_type", jumpType);
        child.addProperty("url", url);
        return child;
    }
}

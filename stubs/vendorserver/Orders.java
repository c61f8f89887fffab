/*
 * Stand-in of the vendor's server: orders and the pay places. A billing stand-in: every order
 * stays unpaid (status 0) until a test's own call, VendorServer.markOrderPaid, sets it paid
 * (status 1); nothing that the app or a page sends can pay it. The "next" of a pay place is this
 * server's page /page/go_next.html?number=...&type=..., but /go/place's is the pay app's link
 * (PayPage), which pays nothing either.
 */
package vendorserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import static vendorserver.VendorServer.num;
import static vendorserver.VendorServer.obj;
import static vendorserver.VendorServer.str;

final class Orders {
    private final VendorServer server;
    /** By number: number, out_number, total (cents), product_id, product_name, status, type, and the owner. */
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, Account> owners = new LinkedHashMap<>();

    Orders(VendorServer server) {
        this.server = server;
        server.endpoint("/go/init", this::init);
        server.endpoint("/go/place", p -> {
            JsonObject order = orders.get(str(p, "number"));
            if (order == null || owners.get(str(p, "number")) != server.accounts.byToken(str(p, "access_token"))) {
                throw new VendorServer.Refused(404, "订单不存在");
            }
            return PayPage.forPayApp(place(p));
        });
        server.endpoint("/go/status", this::status);
        server.endpoint("/savings_card/go/place", this::place);
        server.endpoint("/red_envelope/mq/anchor/place", this::place);
        server.endpoint("/shop/orderPlace", this::place);
    }

    void markPaid(String number) {
        JsonObject order = orders.get(number);
        if (order == null) {
            throw new IllegalArgumentException("vendorserver: no order " + number);
        }
        if (order.get("status").getAsInt() == 0) {
            order.addProperty("status", 1);
            owners.get(number).callbacks.add(obj("event_name", "onEventPurchase", "event_params",
                    obj("money", order.get("total"), "product_id", order.get("product_id"),
                            "product_name", order.get("product_name"), "product_des", order.get("product_name"),
                            "product_count", 1).toString()));
        }
    }

    private JsonObject init(JsonObject p) throws VendorServer.Refused {
        Account owner = server.accounts.byToken(str(p, "access_token"));
        int total = num(p, "total", 0);
        if (total <= 0) {
            throw new VendorServer.Refused(400, "订单金额错误");
        }
        String number = "GO" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (1000 + orders.size());
        JsonObject order = obj("number", number, "out_number", str(p, "out_number"), "total", total,
                "product_id", str(p, "product_id"), "product_name", str(p, "product_name"), "status", 0, "type", 0);
        orders.put(number, order);
        owners.put(number, owner);
        return obj("go", order.deepCopy());
    }

    /** numbers: a JSON array, or one number; the owner's known orders come back in "go". */
    private JsonObject status(JsonObject p) throws VendorServer.Refused {
        Account owner = server.accounts.byToken(str(p, "access_token"));
        JsonElement numbers = p.get("numbers");
        if (numbers != null && numbers.isJsonPrimitive() && str(p, "numbers").startsWith("[")) {
            numbers = JsonParser.parseString(str(p, "numbers"));
        }
        JsonArray list = new JsonArray();
        if (numbers != null && numbers.isJsonPrimitive()) {
            list.add(numbers);
        } else if (numbers != null && numbers.isJsonArray()) {
            list = numbers.getAsJsonArray();
        }
        JsonArray go = new JsonArray();
        for (JsonElement n : list) {
            String number = n.getAsString();
            if (orders.containsKey(number) && owners.get(number) == owner) {
                go.add(orders.get(number).deepCopy());
            }
        }
        return obj("go", go);
    }

    private JsonObject place(JsonObject p) throws VendorServer.Refused {
        server.accounts.byToken(str(p, "access_token"));
        String number = str(p, "number");
        if (number.isEmpty()) {
            throw new VendorServer.Refused(400, "订单号不能为空");
        }
        int type = num(p, "type", 0);
        if (orders.containsKey(number)) {
            orders.get(number).addProperty("type", type);
        }
        return obj("number", number, "type", type, "next", server.pageUrl("go_next") + "?number="
                + URLEncoder.encode(number, StandardCharsets.UTF_8) + "&type=" + type);
    }
}

/*
 * Stand-in of the vendor's server: the pay page at go_url (/page/pay.html) and the pay app's URL
 * that /go/place hands back. The page is plain: it reads the order through the app's bridge
 * (unionMessage.getOrderInfo), and its buttons post {"fun":"pay","data":{"type":1|2}} and
 * {"fun":"showTitle"} / {"fun":"hideTitle"} (PayJsImpl). /go/place's "next" is WeChat's
 * (weixin://) or Alipay's (alipays://) link for the order; opening it pays nothing: the order stays
 * unpaid until a test's own call, VendorServer.markOrderPaid.
 */
package vendorserver;

import com.google.gson.JsonObject;

final class PayPage {
    private static final String HTML = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>支付</title></head><body>"
            + "<h1>支付</h1><p id=\"order\"></p><p id=\"wallet\"></p>"
            + "<div id=\"types\"><button onclick=\"call('pay', {type: 1})\">微信支付</button> "
            + "<button onclick=\"call('pay', {type: 2})\">支付宝支付</button> "
            + "<button onclick=\"help(true)\">支付帮助</button></div>"
            + "<div id=\"help\" hidden><p>选择支付方式后将打开对应的支付应用完成支付。</p>"
            + "<button onclick=\"help(false)\">返回</button></div>"
            + "<script>"
            + "function call(fun, data) { unionMessage.postMessage(JSON.stringify({fun: fun, data: data || {}})); }"
            + "function help(show) { document.getElementById('help').hidden = !show;"
            + " document.getElementById('types').hidden = show; call(show ? 'showTitle' : 'hideTitle'); }"
            + "var info = JSON.parse(unionMessage.getOrderInfo());"
            + "document.getElementById('order').textContent = info.product_name + '  ¥' + (info.money / 100).toFixed(2);"
            + "document.getElementById('wallet').textContent = '钱包余额 ¥' + info.wallet_balance_money;"
            + "</script></body></html>";

    PayPage(VendorServer server) {
        server.pages.put("pay", HTML);
    }

    /** A place of /go/place: "next" becomes the pay app's link for type 1 (WeChat) or 2 (Alipay). */
    static JsonObject forPayApp(JsonObject placed) {
        String number = placed.get("number").getAsString();
        int type = placed.get("type").getAsInt();
        if (type == 1) {
            placed.addProperty("next", "weixin://wap/pay?prepayid=" + number);
        } else if (type == 2) {
            placed.addProperty("next", "alipays://platformapi/startapp?appId=20000125&orderNumber=" + number);
        }
        return placed;
    }
}

package com.velvonex.base.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.velvonex.base.bean.Role;

public class UrlUtil {

    private UrlUtil() {
    }

    /**
     * @return the url ready for one more parameter: with "?" if it has no query yet, else "&"
     */
    public static String stitchingUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "?";
        }
        if (!url.contains("?")) {
            return url + "?";
        }
        // A url that already ends in "?" or "&" is returned as is, so no empty parameter is added.
        // For example, "a?x=1" becomes "a?x=1&".
        return url.endsWith("?") || url.endsWith("&") ? url : url + "&";
    }

    /**
     * Adds the player's token and role to a page url, so the page shows what belongs to them.
     */
    public static String splitInfo(String url) {
        String result = stitchingUrl(url) + "token=" + Uri.encode(UserInfoManager.getInstance().getAccessToken());
        Role role = RoleManager.getInstance().getRole();
        // Without a role, only the token is added.
        if (role != null) {
            result += "&server_id=" + Uri.encode(role.getServerId()) + "&role_id=" + Uri.encode(role.getRoleId());
        }
        return result;
    }
}

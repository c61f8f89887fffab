/*
 * Fetches the floating-menu data for the latest logged-in user and reports exactly one
 * ResponseResult to the caller. The status is 0 with a message when there is no user, the request
 * fails or parsing throws, and 1 otherwise. Successful JSON is parsed with Gson, scanned by
 * analysisData for a red-envelope submenu, then passed through FloatRedDotManager, whose callback
 * supplies the data that is delivered. hasRedPacket is shared state that each successful parse
 * rewrites.
 */
package com.velvonex.plugin.floatmenu;

import android.content.Context;

import com.google.gson.Gson;
import com.velvonex.base.bean.FloatData;
import com.velvonex.base.bean.FloatMenuData;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.FloatRedDotManager;
import com.velvonex.plugin.floatmenu.submenu.SubmenuConfig;

import java.util.List;

import org.json.JSONObject;

/**
 * 悬浮窗请求接口类
 */
public class FloatViewModel {
    private static volatile FloatViewModel mFloatViewModel = null;
    /**
     * It keeps its last value when a request fails, because only analysisData changes it.
     */
    private boolean hasRedPacket; //当前数据是否含有红包的子菜单 默认没有

    private FloatViewModel() {

    }

    public static FloatViewModel getInstance() {
        if (mFloatViewModel == null) {
            synchronized (FloatViewModel.class) {
                if (mFloatViewModel == null) {
                    mFloatViewModel = new FloatViewModel();
                }
            }
        }

        return mFloatViewModel;
    }

    public void getData(final Context context, final HttpCallBack<FloatData> httpCallBack) {
        //请求悬浮窗数据
        final User currentUser = UserDao.getInstance().getLatestLoginUser(0);
        // One result object serves every path; each path calls the caller back once.
        final ResponseResult<FloatData> floatDataResponseResult = new ResponseResult<>();
        if (currentUser == null) {
            floatDataResponseResult.setMessage("current user is null");
            floatDataResponseResult.setStatusCode(0);
            httpCallBack.onFinished(floatDataResponseResult);
        } else {
            HttpHelperUtils.getFloatMenuItem(currentUser.getAccessToken(), new HttpCallBack<JSONObject>() {
                @Override
                public void onFinished(ResponseResult<JSONObject> result) {
                    // Only status 0 counts as failure here; any other status goes on to parsing.
                    if (result.getStatusCode() == 0) {
                        floatDataResponseResult.setMessage("request fail");
                        floatDataResponseResult.setStatusCode(0);
                        httpCallBack.onFinished(floatDataResponseResult);
                    } else {
                        try {
                            FloatData floatData = new Gson().fromJson(result.getData().toString(), FloatData.class);
                            analysisData(floatData);
                            // The caller receives whatever data the red-dot manager's response
                            // carries, not floatData itself, and the status is set to 1 whatever
                            // that response's status was.
                            FloatRedDotManager.getInstance().initFloatRedDot(context, floatData, new HttpCallBack<FloatData>() {
                                @Override
                                public void onFinished(ResponseResult<FloatData> response) {
                                    floatDataResponseResult.setData(response.getData());
                                    floatDataResponseResult.setStatusCode(1);
                                    httpCallBack.onFinished(floatDataResponseResult);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception from toString, Gson or analysisData ends up here as a
                            // status-0 result.
                            floatDataResponseResult.setMessage("data  is null");
                            floatDataResponseResult.setStatusCode(0);
                            httpCallBack.onFinished(floatDataResponseResult);
                        }
                    }
                }
            });
        }
    }
    /**
     * 解析出数据里面是否包含红包的子菜单
     */
    private void analysisData(FloatData floatData) {
        // It is reset before the scan so that a true from earlier data does not persist. The loops
        // do not stop at the first match, so every menu and child is visited.
        hasRedPacket = false;
        if (floatData.getContent() != null) {
            List<FloatMenuData> menuDataList = floatData.getContent();
            for(int i = 0; i < menuDataList.size(); i++){
                FloatMenuData menuData = menuDataList.get(i);
                if(menuData.getChild() != null){
                    for (int j = 0; j < menuData.getChild().size(); j++) {
                        if(SubmenuConfig.PAGE_RED_ENVELOPE == (menuData.getChild().get(j).getItem())){
                            hasRedPacket = true;
                        }
                    }
                }
            }
        }
    }
    public boolean isHasRedPacket() {
        return hasRedPacket;
    }
}

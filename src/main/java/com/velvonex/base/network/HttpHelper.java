/*
 * Sends POST requests and file downloads through the shared HttpManager and reports each outcome
 * to a caller-supplied callback. postRequest turns a JSON reply into a ResponseResult, marking
 * success with status code 1 and failure with 0. On its first failure it switches the static
 * Url.useSpareUrl flag on and sends the same request again, so the retry goes to the spare host.
 * postOtherRequest passes back the raw body without that fallback. download makes sure the target
 * directory exists, then enqueues a resumable download and returns its dispatcher.
 */
package com.velvonex.base.network;

import android.os.Build;
import android.text.TextUtils;

import com.velvonex.base.network.base.DownloadListener;
import com.velvonex.base.network.base.HttpCallback;
import com.velvonex.base.network.base.HttpDownloadCallback;
import com.velvonex.base.network.base.HttpManager;
import com.velvonex.base.network.base.HttpRequest;
import com.velvonex.base.network.base.RequestContent;
import com.velvonex.base.network.base.RequestDispatcher;
import com.velvonex.base.url.RequestUrl;
import com.velvonex.base.utils.Log;
import com.velvonex.okhttp3.Call;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {
    /**
     * Same as the full overload but with isFastRequest false, so the default client from
     * HttpManager.post is used.
     */
    public static void postRequest(final String url, final Object treeMap, final String
            responseCode, final String validation, final HttpCallBack<JSONObject> httpCallBack) {
        postRequest(url, treeMap, responseCode, validation, false, httpCallBack);
    }

    public static void postRequest(final String url, final Object treeMap, final String
            responseCode, final String validation, final boolean isFastRequest, final HttpCallBack<JSONObject> httpCallBack){
        String newUrl;

        // When the flag is on, getDomainUrl() returns SPARE_URL, so a BASE_URL prefix is swapped
        // for the spare host; for example BASE_URL + "/app/init" becomes SPARE_URL + "/app/init".
        // A url without BASE_URL in it is sent unchanged.
        if (Url.useSpareUrl) {
            // 如果使用源地址登录失败了，那么就使用备用地址去试一下
            newUrl = url.replace(RequestUrl.BASE_URL, Url.getDomainUrl());
        } else {
            // 第一次请求会走返回主地址，否则会直接走备用地址
            newUrl = url;
        }

        // Final copy of the address actually requested, which the anonymous callback needs for
        // logging and for the retry.
        final String requestUrl = newUrl;
        // One result object per call, filled in by whichever callback branch runs.
        final ResponseResult<JSONObject> responseResult = new ResponseResult<>();
        RequestContent mRequestContent = new HttpRequest.HttpRequestBuilder()
                .addUrl(newUrl).addParams(treeMap).addCodeHeader(responseCode)
                .addValidationHeader(validation).build();
        Call call;
        // A fast request goes through the client from getPopOkHttp(), with null as the third
        // argument; any other request uses the single-argument post.
        if (isFastRequest) {
            call = HttpManager.getInstance().post(mRequestContent, HttpManager.getInstance().getHttpClient().getPopOkHttp(), null);
        } else {
            call = HttpManager.getInstance().post(mRequestContent);
        }
        // Only a non-null Call is enqueued.
        if (call != null) {
            call.enqueue(new HttpCallback() {
                @Override
                public void onFail(int code, Exception e) {
                    // Only the first failure while the flag is off causes a retry. Setting the
                    // flag before the recursive call makes that call rewrite the url to the spare
                    // host, and a second failure falls through to the failure report below.
                    // Nothing in this document resets the flag, so later postRequest calls keep
                    // using the spare host.
                    if (!Url.useSpareUrl) {
                        Url.useSpareUrl = true;
                        Log.e("It seems the main domain was broken, try to use the spare url to try again, the original url is " + requestUrl);
                        // 异常后，使用备用地址去尝试一下，备用地址失败还是会走到异常失败处理中来
                        HttpHelper.postRequest(requestUrl, treeMap, responseCode, validation, isFastRequest, httpCallBack);
                        return;
                    }

                    // Status 0 marks failure, and responseCode records the transport code passed
                    // to onFail.
                    responseResult.setStatusCode(0);
                    responseResult.setMessage(e.getMessage());
                    responseResult.setResponseCode(code);
                    httpCallBack.onFinished(responseResult);
                }

                @Override
                public void onSuccess(int responseCode, String data) {
                    // An empty or null body is reported as a failure without being parsed.
                    if (TextUtils.isEmpty(data)) {
                        responseResult.setStatusCode(0);
                        responseResult.setMessage("http result data is null");
                        httpCallBack.onFinished(responseResult);
                        return;
                    }
                    JSONObject result = null;
                    try {
                        result = new JSONObject(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // result stays null only when JSON parsing threw, and that case is reported
                    // the same way as an empty body.
                    if (result == null) {
                        responseResult.setStatusCode(0);
                        responseResult.setMessage("http result data is null");
                        httpCallBack.onFinished(responseResult);
                        return;
                    }
                    // A non-empty "popup" array sets hasUrl and is copied into the result. A
                    // missing or empty array leaves hasUrl false.
                    JSONArray popLayerUrlArray = result.optJSONArray("popup");
                    boolean hasPopupUrl = hasBoxUrl(popLayerUrlArray);
                    responseResult.setHasUrl(hasPopupUrl);
                    if (hasPopupUrl) {
                        Log.s("popLayerUrlArray is " + popLayerUrlArray + ", return by " + requestUrl);
                        responseResult.setPopLayerUrlArray(popLayerUrlArray);
                    }
                    // optInt gives 0 when "code" is missing, so such a reply ends in the failure
                    // branch.
                    int code = result.optInt("code");
                    JSONObject dataJson = result.optJSONObject("data");
                    responseResult.setResponseCode(code);
                    if (code == 201 || code == 202) {
                        if (hasPopupUrl) {
                            // The cache entry keeps the url as the caller passed it, before any
                            // spare rewrite, together with the params, the callback and the code
                            // as text.
                            HttpCacheManager.HttpCacheData httpCacheData = new HttpCacheManager.HttpCacheData(responseResult, httpCallBack, url, treeMap, String.valueOf(result.optInt("code")));
                            HttpCacheManager.getInstance().addCache(httpCacheData);
                        }
                        // Codes 201 and 202 count as success only when there are both popup URLs
                        // and a "data" object. For example, 202 with a popup but no data reports
                        // failure with the server message.
                        if (hasPopupUrl && dataJson != null) {
                            responseResult.setStatusCode(1);
                            responseResult.setData(dataJson);
                            httpCallBack.onFinished(responseResult);
                        } else {
                            responseResult.setStatusCode(0);
                            responseResult.setMessage(result.optString("message"));
                            httpCallBack.onFinished(responseResult);
                        }
                    } else if (code == 200 && dataJson != null) {
                        responseResult.setStatusCode(1);
                        responseResult.setData(dataJson);
                        httpCallBack.onFinished(responseResult);
                    } else {
                        responseResult.setStatusCode(0);
                        responseResult.setMessage(result.optString("message"));
                        httpCallBack.onFinished(responseResult);
                    }
                }
            });
        }
    }

    /**
     * Unlike postRequest, this never switches to the spare host and adds each header only when its
     * value is non-null.
     */
    public static void postOtherRequest(final String url, final Object treeMap,
            final String responseCode, final String validation, final HttpCallBack<String> httpCallBack) {
        final ResponseResult<String> responseResult = new ResponseResult<>();
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        builder.addUrl(url).addParams(treeMap);
        if (responseCode != null) {
            builder.addCodeHeader(responseCode);
        }
        if (validation != null) {
            builder.addValidationHeader(validation);
        }
        RequestContent mRequestContent = builder.build();
        Call call = HttpManager.getInstance().post(mRequestContent);
        if (call != null) {
            call.enqueue(new HttpCallback() {
                @Override
                public void onFail(int responseCode, Exception e) {
                    // Only the exception message is recorded here, not the transport code.
                    responseResult.setStatusCode(0);
                    responseResult.setMessage(e.getMessage());
                    httpCallBack.onFinished(responseResult);
                }

                @Override
                public void onSuccess(int code, String data) {
                    if (TextUtils.isEmpty(data)) {
                        responseResult.setStatusCode(0);
                        responseResult.setMessage("http result data is null");
                        httpCallBack.onFinished(responseResult);
                        return;
                    }
                    // Any non-empty body counts as success and is passed on as a string, without
                    // JSON parsing.
                    responseResult.setStatusCode(1);
                    responseResult.setData(data);
                    httpCallBack.onFinished(responseResult);
                }
            });
        }
    }

    /**
     * 文件下载请求
     * @param url 下载文件路径
     * @param filePath 下载文件存储路径
     * @param startPoint 下载文件路径断点位置
     * @param downloadListener 下载监听事件
     * @return 文件下载调度器
     */
    public static RequestDispatcher download(final String url,
                                             final String filePath,
                                             final String fileName,
                                             final long startPoint,
                                             final DownloadListener downloadListener) {
        // Delegates with needDownLoadPart false.
        return download(url, filePath, fileName, startPoint, false, downloadListener);
    }

    public static RequestDispatcher download(final String url,
                                             final String filePath,
                                             final String fileName,
                                             final long startPoint,
                                             final boolean needDownLoadPart,
                                             final DownloadListener downloadListener) {
        File file = new File(filePath);
        // The directory is created only on API 26 and above, where java.nio.file.Files exists.
        // createDirectory makes just the last path element, and a failure is printed and ignored.
        if (!file.exists() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Files.createDirectory(file.toPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // HttpManager builds the call from the start offset and the part-download flag.
        Call call = HttpManager.getInstance().download(url, startPoint,
                needDownLoadPart, downloadListener);
        // The dispatcher wraps the call even when it is null, and it is returned either way.
        RequestDispatcher requestDispatcher = new RequestDispatcher(call);
        if (call != null) {
            // The callback receives the directory, file name and start offset, so it can write the
            // body from where an earlier download stopped.
            call.enqueue(new HttpDownloadCallback(filePath, fileName, startPoint, downloadListener));
        }
        return requestDispatcher;
    }

    /**
     * True only for a non-null array that has at least one element.
     */
    private static boolean hasBoxUrl(JSONArray urlArray) {
        return urlArray != null && urlArray.length() > 0;
    }
}

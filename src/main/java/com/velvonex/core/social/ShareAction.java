package com.velvonex.core.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.velvonex.base.bean.ShareSwitch;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;

/**
 * Sharing: the server's share switch and lines (/app/share), fetched when a role enters the game;
 * a share hands the lines, and the game's picture if it gives one, to the system's share sheet.
 */
public class ShareAction {

    private static final ShareAction INSTANCE = new ShareAction();
    private ShareSwitch mShareSwitch;

    private ShareAction() {
    }

    public static ShareAction getInstance() {
        return INSTANCE;
    }

    public void getShareConfigInfo(final ShareSwitchListener listener) {
        HttpHelperUtils.getShareConfigInfo(new HttpCallBack<ShareSwitch>() {
            @Override
            public void onFinished(ResponseResult<ShareSwitch> result) {
                if (result.getStatusCode() == 1) {
                    mShareSwitch = result.getData();
                }
                if (listener != null) {
                    listener.onResult(result.getStatusCode() == 1 && result.getData().isOpen());
                }
            }
        });
    }

    public void init(Context context) {
        getShareConfigInfo(null);
    }

    public void share(Activity activity, int shareChannel, byte[] cpShareBitmapByte, ShareListener shareListener) {
        Log.d("share, channel is " + shareChannel);
        if (mShareSwitch == null || !mShareSwitch.isOpen()) {
            shareListener.onShareFail("分享未开启");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, mShareSwitch.getLine1() + "\n" + mShareSwitch.getLine2());
        if (cpShareBitmapByte != null && cpShareBitmapByte.length > 0) {
            try {
                String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                        BitmapFactory.decodeByteArray(cpShareBitmapByte, 0, cpShareBitmapByte.length), "share", null);
                if (uri != null) {
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, android.net.Uri.parse(uri));
                }
            } catch (Exception e) {
                Log.e("share picture: " + e);
            }
        }
        activity.startActivity(Intent.createChooser(intent, null));
        shareListener.onShareSuccess();
    }

    /**
     * The share sheet reports nothing back: the lifecycle calls have nothing to do.
     */
    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}

package com.velvonex.core.agreement;

import android.content.Context;
import android.content.res.Configuration;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;

/**
 * The user agreement and privacy policy. At startup the agreement dialog shows when the server's
 * agreement_confirm switch asks and the player has not agreed yet, or, with
 * privacy_agreement_remand, the updated agreement to one who has; otherwise the listener hears
 * agree() at once. The game may show the dialog at any time (force); refusing then only closes it.
 */
public class AgreementAction {

    static final String IS_PRIVACY_AGREED = "IS_PRIVACY_AGREED";
    /** Where the dialog was asked for: at startup refusing ends the app; from the game it closes. */
    static final int SCENE_INIT = 0;
    static final int SCENE_GAME = 1;

    private static final AgreementAction INSTANCE = new AgreementAction();
    /**
     * Held so agree() and configuration changes reach the dialog on screen.
     */
    private AgreementDialog mAgreementDialog;
    private AgreementListener mAgreementListener;

    private AgreementAction() {
    }

    public static AgreementAction getInstance() {
        return INSTANCE;
    }

    public void dealAgreement(Context context, AgreementListener listener, boolean force) {
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class);
        boolean agreed = SharedPreferencesHelper.getBoolean(IS_PRIVACY_AGREED);
        // update only for one who has agreed; a new player sees the ordinary dialog.
        boolean update = agreed && switchInfo.isReShowPrivacy();
        // Example: not forced and already agreed without re-show, or not agreed with the confirm
        // switch off, both answer agree() at once, and the latter stores no agreement.
        if (!force && !update && (agreed || !switchInfo.isShowAgreementConfirm())) {
            listener.agree();
            return;
        }
        Log.d("dealAgreement show dialog, force is " + force + ", update is " + update);
        mAgreementListener = listener;
        // The second argument is true only for the updated agreement shown at startup.
        mAgreementDialog = new AgreementDialog(context, update && !force);
        mAgreementDialog.setCallScene(force ? SCENE_GAME : SCENE_INIT);
        // Not cancelable, so the back key cannot close it without an answer.
        mAgreementDialog.setCancelable(false);
        mAgreementDialog.show();
    }

    /**
     * The player agreed on the page: kept, then told to the listener.
     */
    void agree() {
        // Stored first, so a later dealAgreement skips the dialog unless forced or updated.
        SharedPreferencesHelper.save(IS_PRIVACY_AGREED, true);
        mAgreementDialog = null;
        // Cleared before the call, so the listener is told once even if it calls dealAgreement
        // again.
        AgreementListener listener = mAgreementListener;
        mAgreementListener = null;
        if (listener != null) {
            listener.agree();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mAgreementDialog != null && mAgreementDialog.isShowing()) {
            mAgreementDialog.onConfigurationChanged(newConfig);
        }
    }
}

package com.velvonex.core.agreement;

import android.content.Context;

import com.velvonex.base.utils.Log;
import com.velvonex.base.webview.BaseJsImpl;

import org.json.JSONObject;

/**
 * The agreement page's bridge: {"fun":"agree"} closes the dialog and goes on; {"fun":"disagree"}
 * ends the app at startup, or only closes the dialog when the game showed it.
 */
public class AgreementJsImpl extends BaseJsImpl {

    private final int mCallScene;

    public AgreementJsImpl(Context context, int callScene) {
        super(context);
        mCallScene = callScene;
    }

    @Override
    protected void performFunction(String funName, JSONObject data) {
        // The base functions run first, for every name.
        super.performFunction(funName, data);
        switch (funName) {
            case "agree":
                Log.d("AgreementJsImpl agree");
                // The view closes before agree(), so the listener goes on with the dialog gone.
                closeCurrentView();
                AgreementAction.getInstance().agree();
                break;
            case "disagree":
                Log.d("AgreementJsImpl disagree, scene " + mCallScene);
                // Only SCENE_INIT ends the app; any other scene only closes the view.
                if (mCallScene == AgreementAction.SCENE_INIT) {
                    exitGame();
                } else {
                    closeCurrentView();
                }
                break;
            default:
                break;
        }
    }
}

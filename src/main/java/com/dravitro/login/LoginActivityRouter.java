/*
 * Builds explicit Intents for the login module's screens and starts them from the caller's
 * Context. Each method stands alone, and only the typed login overload adds an extra to its
 * Intent.
 */
package com.dravitro.login;

import android.content.Context;
import android.content.Intent;

import com.dravitro.arouter.ILoginActivityRouter;
import com.dravitro.constant.IntentParams;
import com.dravitro.login.activity.LoginActivity;
import com.dravitro.login.activity.LoginFindPasswordActivity;
import com.dravitro.login.activity.LoginRegisterActivity;

public class LoginActivityRouter implements ILoginActivityRouter {

    @Override
    public void startLogin(Context context, int type) {
        Intent intent = new Intent(context, LoginActivity.class);
        // LoginActivity must read this value under IntentParams.KEY_TYPE; the no-argument
        // startLogin overload leaves the key absent, so any reader falls back to its own default.
        intent.putExtra(IntentParams.KEY_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public void startLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void register(Context context) {
        Intent intent = new Intent(context, LoginRegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void updatePwd(Context context) {
        Intent intent = new Intent(context, LoginFindPasswordActivity.class);
        context.startActivity(intent);
    }
}

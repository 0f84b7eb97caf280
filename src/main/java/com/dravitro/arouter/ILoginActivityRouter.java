/*
 * Login navigation calls; being an interface lets ARouter.create proxy it.
 */
package com.dravitro.arouter;

import android.content.Context;

public interface ILoginActivityRouter {

    void startLogin(Context context);
    void startLogin(Context context, int requestCode);
    void register(Context context);
    void updatePwd(Context context);

}

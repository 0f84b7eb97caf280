/*
 * Tests both registration screens. By name, the graphic code image loads from the server, and
 * tapping it fetches a new image and code. A missing code is stopped by a popup, a wrong one is
 * refused by the server, and the right one in lower case is accepted. By phone, an SMS code and a
 * password lead to a registered login. The name-check API must then refuse the phone, and no SMS
 * code may be on record for it.
 */
package com.dravitro.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dravitro.SportUserInfo;
import com.dravitro.base.ApiResponse;
import com.dravitro.login.activity.LoginRegisterActivity;
import com.dravitro.login.fragment.BaseLoginRegisterFragment;
import com.dravitro.login.fragment.LoginRegisterNameFragment;
import com.dravitro.login.fragment.LoginRegisterPhoneFragment;
import com.dravitro.viewmodel.LoginRegisterApiViewModel;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterTest extends LoginScreens {

    /**
     * Gives null until the view holds a bitmap, so the waits can poll on it.
     */
    private static Bitmap image(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void registerByNameWithGraphicCode() {
        LoginRegisterActivity activity = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        LoginRegisterNameFragment page = page(activity, LoginRegisterNameFragment.class);
        ImageView codeImage = page.requireView().findViewById(R.id.iv_code);
        idleUntil("graphic code", () -> image(codeImage) != null);
        Bitmap first = image(codeImage);
        String firstCode = server.graphicCode();

        codeImage.performClick();
        // Compares references, so any newly set bitmap counts as a new image.
        idleUntil("new graphic code", () -> image(codeImage) != first);
        assertNotEquals(firstCode, server.graphicCode());

        String name = unique("reg");
        type(page, R.id.loginEditLayout_phone, name);
        type(page, R.id.loginEditLayout_pwd, "secret88");
        tap(page, R.id.tv_register);
        assertEquals("请输入验证码", shownError());
        type(page, R.id.loginEditLayout_code, firstCode.equals("ZZZZ") ? "YYYY" : "ZZZZ");
        tap(page, R.id.tv_register);
        idleUntil("server refusal", () -> "图形验证码错误[1004]".equals(toast()));

        // Lower case must be accepted, so the graphic code check is expected to ignore case.
        type(page, R.id.loginEditLayout_code, server.graphicCode().toLowerCase());
        tap(page, R.id.tv_register);
        idleUntil("screen closed", activity::isFinishing);
        SportUserInfo user = SportUserInfo.getInstance(context);
        // Registering must also log the user in and mark that login as coming from registration.
        assertTrue(user.login && user.loginFromRegister);
        assertEquals(name, user.userName);
    }

    @Test
    public void registerByPhoneWithSmsCode() {
        LoginRegisterActivity activity = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        // Tab 1 is the phone registration page.
        tab(activity, 1);
        LoginRegisterPhoneFragment page = page(activity, LoginRegisterPhoneFragment.class);

        String phone = unique("138");
        type(page, R.id.loginEditLayout_phone, phone);
        field(page, R.id.loginEditLayout_code).tv_code.performClick();
        idleUntil("code sent", () -> server.lastSmsCode(phone) != null);
        type(page, R.id.loginEditLayout_code, server.lastSmsCode(phone));
        tap(page, R.id.tv_register);
        assertEquals("请输入密码", shownError());
        type(page, R.id.loginEditLayout_pwd, "secret77");
        tap(page, R.id.tv_register);
        idleUntil("screen closed", activity::isFinishing);
        SportUserInfo user = SportUserInfo.getInstance(context);
        assertTrue(user.login && user.loginFromRegister);
        assertEquals(phone, user.userName);

        LoginRegisterApiViewModel vm = new LoginRegisterApiViewModel((Application) context);
        vm.callCheckUserNameApi(phone, BaseLoginRegisterFragment.QUICK_REGISTER, BaseLoginRegisterFragment.TYPE_TEXT);
        idleUntil("name check refused", () -> vm.getCheckUserNameLiveData().getValue() instanceof ApiResponse.Failure);
        // Gives any code request time to happen before checking that the server holds none for
        // this phone.
        idle(500);
        assertNull(server.lastSmsCode(phone));
    }
}

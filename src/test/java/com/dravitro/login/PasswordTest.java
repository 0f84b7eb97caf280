/*
 * Runs the forgot-password flow. A phone user is registered and logged out, and the login router's
 * updatePwd opens the find-password screen. That screen's SMS step must start the new-password
 * screen with the user's id, and the new-password screen refuses mismatched entries before
 * resetting. Afterwards the old password is refused and the new one logs in as the same user id.
 */
package com.dravitro.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dravitro.SportFactory;
import com.dravitro.SportUserInfo;
import com.dravitro.arouter.ILoginActivityRouter;
import com.dravitro.constant.IntentParams;
import com.dravitro.login.activity.LoginActivity;
import com.dravitro.login.activity.LoginFindPasswordActivity;
import com.dravitro.login.activity.LoginNewPasswordActivity;
import com.dravitro.login.fragment.FindPasswordFragment;
import com.dravitro.login.fragment.LoginNameFragment;
import com.dravitro.login.fragment.NewPasswordFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PasswordTest extends LoginScreens {

    @Test
    public void findAndResetPassword() {
        String phone = unique("137");
        registerByPhone(phone, "oldpass1");
        // Read before logout, since that id is what the new-password screen and the final login
        // are compared against.
        String userId = SportUserInfo.getInstance(context).userId;
        SportUserInfo.getInstance(context).loginOut(context);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SportFactory.getBusinessARouter(ILoginActivityRouter.class).updatePwd(login);
        assertEquals(LoginFindPasswordActivity.class.getName(), started(login));

        // Robolectric only records started intents, so the next screen is built by hand.
        LoginFindPasswordActivity find = Robolectric.buildActivity(LoginFindPasswordActivity.class).setup().get();
        FindPasswordFragment findPage = page(find, FindPasswordFragment.class);
        type(findPage, R.id.loginEditLayout_phone, phone);
        field(findPage, R.id.loginEditLayout_code).tv_code.performClick();
        idleUntil("code sent", () -> server.lastSmsCode(phone) != null);
        type(findPage, R.id.loginEditLayout_code, server.lastSmsCode(phone));
        tap(findPage, R.id.tv_next);
        // peek leaves the intent queued for the read that follows.
        idleUntil("next screen", () -> shadowOf(find).peekNextStartedActivity() != null);
        Intent intent = shadowOf(find).getNextStartedActivity();
        assertEquals(LoginNewPasswordActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(userId, intent.getStringExtra(IntentParams.KEY_ID));
        // Detaching and re-attaching rebuilds the fragment's view, and that must not start the
        // new-password screen a second time.
        find.getSupportFragmentManager().beginTransaction().detach(findPage).commitNow();
        find.getSupportFragmentManager().beginTransaction().attach(findPage).commitNow();
        assertNull(shadowOf(find).getNextStartedActivity());

        LoginNewPasswordActivity reset = Robolectric.buildActivity(LoginNewPasswordActivity.class, intent).setup().get();
        NewPasswordFragment resetPage = page(reset, NewPasswordFragment.class);
        type(resetPage, R.id.loginEditLayout_pwd, "newpass2");
        type(resetPage, R.id.loginEditLayout_rePwd, "newpass3");
        tap(resetPage, R.id.tv_summit);
        // The mismatch is caught within the tap's short idle, with no wait for the server.
        assertEquals("两次输入的密码不一致", toast());
        type(resetPage, R.id.loginEditLayout_rePwd, "newpass2");
        tap(resetPage, R.id.tv_summit);
        idleUntil("reset", reset::isFinishing);
        assertEquals("密码重置成功，请重新登录", toast());
        // A successful reset also closes the earlier find-password screen and starts the login
        // screen.
        assertTrue(find.isFinishing());
        assertEquals(LoginActivity.class.getName(), started(reset));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginNameFragment page = page(again, LoginNameFragment.class);
        // The phone number is typed as the name, since the account was registered by phone.
        type(page, R.id.loginEditLayout_name, phone);
        type(page, R.id.loginEditLayout_pwd, "oldpass1");
        tap(page, R.id.tv_login);
        idleUntil("old password refused", () -> "用户名或密码错误[1002]".equals(toast()));
        type(page, R.id.loginEditLayout_pwd, "newpass2");
        tap(page, R.id.tv_login);
        idleUntil("logged in", again::isFinishing);
        assertEquals(userId, SportUserInfo.getInstance(context).userId);
    }
}

/*
 * Exercises login against the test server. A user registered through the view model logs in by
 * name, passing first through field checks that must show popup errors, then a wrong password the
 * server refuses, then the right one with the remember switch on. A fresh login screen must then
 * come prefilled, and logging in with the switch off must clear the stored password. The phone
 * test covers the SMS button's countdown, choosing a country code on a wheel dialog, code login
 * and the register link. onLogin collects LoginUserInfoToH5Event posts only while this object is
 * registered on EventBus.
 */
package com.dravitro.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProviders;

import com.dravitro.SportUserInfo;
import com.dravitro.evenbus.LoginUserInfoToH5Event;
import com.dravitro.login.activity.LoginActivity;
import com.dravitro.login.activity.LoginRegisterActivity;
import com.dravitro.login.fragment.LoginNameFragment;
import com.dravitro.login.fragment.LoginPhoneFragment;
import com.dravitro.login.widget.view.LoginEditLayout;
import com.dravitro.utils.CacheManager;
import com.dravitro.utils.HttpUtils;
import com.dravitro.utils.StringUtils;
import com.dravitro.viewmodel.LoginRegisterApiViewModel;
import com.weigan.loopview.LoopView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends LoginScreens {
    /**
     * Filled only between register and unregister around the successful tap, so the wrong-password
     * attempt cannot add to the count of one.
     */
    private final List<LoginUserInfoToH5Event> events = new ArrayList<>();

    @Subscribe
    public void onLogin(LoginUserInfoToH5Event event) {
        events.add(event);
    }

    @Test
    public void loginByNameChecksFieldsAndRemembersPassword() {
        String name = unique("name"), password = "abc123";
        registerByName(name, password);
        LoginApi api = HttpUtils.getInstance().create(LoginApi.class);
        // Calls the API directly with the MD5 of the password to prove the account works before
        // the UI is involved; an errCode of 0 is what this test treats as success.
        assertEquals(0, api.loginName(name, StringUtils.md5(password)).blockingGet().getStatus().getErrCode());
        // Logs out so the login screens start with no session.
        SportUserInfo.getInstance(context).loginOut(context);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginNameFragment page = page(activity, LoginNameFragment.class);
        LoginRegisterApiViewModel vm = ViewModelProviders.of(page).get(LoginRegisterApiViewModel.class);
        LoginEditLayout pwd = field(page, R.id.loginEditLayout_pwd);
        // The field starts as a hidden password: text class plus the password variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.editText.getInputType());
        // Each tap on the right icon toggles the variation, first to visible and then back to
        // hidden.
        for (int variation : new int[]{InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, InputType.TYPE_TEXT_VARIATION_PASSWORD}) {
            pwd.findViewById(R.id.iv_right).performClick();
            assertEquals(InputType.TYPE_CLASS_TEXT | variation, pwd.editText.getInputType());
        }
        LoginEditLayout made = new LoginEditLayout(activity);
        made.setText(name);
        assertEquals(name, made.getInputText());
        // Each row holds a name, a password and the popup text expected. The cases are an empty
        // name, a three-character name, an empty password and a two-character password.
        String[][] refused = {{"", password, "账号不能为空"}, {"ab1", password, "用户名须为6-14位字母或数字"},
                {name, "", "请输入密码"}, {name, "12", "密码须为6-16位字母或数字"}};
        for (String[] c : refused) {
            type(page, R.id.loginEditLayout_name, c[0]);
            type(page, R.id.loginEditLayout_pwd, c[1]);
            tap(page, R.id.tv_login);
            assertEquals(c[2], shownError());
        }
        // None of the refused attempts reached the view model's login call, so its result is still
        // unset.
        assertNull(vm.getLoginNameLiveData().getValue());
        type(page, R.id.loginEditLayout_pwd, "wrong99");
        // Editing a field must hide the popup left by the last refusal.
        assertNull(shownError());
        tap(page, R.id.tv_login);
        // The server's refusal arrives as a toast, and the screen must stay open.
        idleUntil("server error", () -> "用户名或密码错误[1002]".equals(toast()));
        assertFalse(activity.isFinishing());

        ((SwitchCompat) page.requireView().findViewById(R.id.switchCompat)).setChecked(true);
        type(page, R.id.loginEditLayout_pwd, password);
        // The unregister sits in finally, so a failed wait cannot leave this test object
        // subscribed for later tests.
        EventBus.getDefault().register(this);
        try {
            tap(page, R.id.tv_login);
            idleUntil("screen closed", activity::isFinishing);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, events.size());
        SportUserInfo user = SportUserInfo.getInstance(context);
        assertTrue(user.login);
        assertEquals(name, user.userName);

        // A new screen must read back the name and password remembered by the switch.
        LoginNameFragment next = page(Robolectric.buildActivity(LoginActivity.class).setup().get(), LoginNameFragment.class);
        assertEquals(name, field(next, R.id.loginEditLayout_name).getInputText());
        assertEquals(password, field(next, R.id.loginEditLayout_pwd).getInputText());
        ((SwitchCompat) next.requireView().findViewById(R.id.switchCompat)).setChecked(false);
        // With the switch off, a successful login must clear the stored password. The earlier
        // SportUserInfo reference is read, so the change must show on that same object.
        tap(next, R.id.tv_login);
        idleUntil("logged in again", next.requireActivity()::isFinishing);
        assertEquals("", user.password);
    }

    @Test
    public void loginByPhoneWithCountdownAndCountryCode() {
        // unique adds eight digits (10000000 to 99999998) to the prefix, giving an eleven-digit
        // number such as 13912345678.
        String phone = unique("139");
        registerByPhone(phone, "pass123");
        SportUserInfo.getInstance(context).loginOut(context);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tab(activity, 1);
        LoginPhoneFragment page = page(activity, LoginPhoneFragment.class);

        tap(page, R.id.tv_login);
        assertEquals("请输入手机号码", shownError());
        type(page, R.id.loginEditLayout_phone, phone);
        LoginEditLayout code = field(page, R.id.loginEditLayout_code);
        code.tv_code.performClick();
        // Waits for both the server's record of a code and the toast, since the request completes
        // asynchronously.
        idleUntil("code sent", () -> server.lastSmsCode(phone) != null && "验证码已发送".equals(toast()));
        String shown = code.tv_code.getText().toString();
        assertTrue(shown, shown.matches("\\d+s后重新获取"));
        // After 2.1 seconds the countdown label must have ticked to another value.
        idle(2100);
        assertNotEquals(shown, code.tv_code.getText().toString());

        LoginEditLayout phoneField = field(page, R.id.loginEditLayout_phone);
        phoneField.tv_countryCode.performClick();
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        LoopView wheel = dialog.findViewById(R.id.loopView);
        // Aims 40 dp below the wheel's middle. For a 400 px wheel at density 2 that is 200 + 80 =
        // 280 px, so the tap is expected to pick the row after the centred one, which is why index
        // 1 is asserted.
        float row = wheel.getHeight() / 2f + wheel.getResources().getDisplayMetrics().density * 40;
        // A down and an up at the same point make a tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, row, 0));
        }
        dialog.findViewById(R.id.tv_2).performClick();
        assertFalse(dialog.isShowing());
        // The label shows "+" followed by the code of the second list entry.
        assertEquals("+" + CacheManager.INSTANCE.getCountryCodeList().get(1).getCode(), phoneField.tv_countryCode.getText().toString());

        type(page, R.id.loginEditLayout_code, server.lastSmsCode(phone));
        tap(page, R.id.tv_login);
        idleUntil("screen closed", activity::isFinishing);
        assertTrue(SportUserInfo.getInstance(context).login);

        LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(page(other, LoginPhoneFragment.class), R.id.tv_register);
        assertEquals(LoginRegisterActivity.class.getName(), started(other));
        // The register link starts LoginRegisterActivity and nothing else.
        assertNull(shadowOf(other).getNextStartedActivity());
    }
}

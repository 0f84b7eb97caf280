package com.dravitro.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.viewpager.widget.ViewPager;

import com.dravitro.AppTestBase;
import com.dravitro.base.ApiResponse;
import com.dravitro.login.fragment.BaseLoginRegisterFragment;
import com.dravitro.login.widget.view.LoginEditLayout;
import com.dravitro.viewmodel.LoginRegisterApiViewModel;
import com.dravitro.widget.indicator.FixedIndicatorView;

import org.robolectric.shadows.ShadowToast;


/** Finds the login module's pages and fields, and sets up users through its view model. */
abstract class LoginScreens extends AppTestBase {
    /** A name or phone number no other test uses: the prefix and eight random digits. */
    static String unique(String prefix) {
        return prefix + (10000000 + (int) (Math.random() * 89999999));
    }

    static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        idle(100);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static LoginEditLayout field(Fragment page, int id) {
        return page.requireView().findViewById(id);
    }

    static void type(Fragment page, int id, String text) {
        field(page, id).setText(text);
    }

    static void tap(Fragment page, int id) {
        page.requireView().findViewById(id).performClick();
        idle(100);
    }

    /** The error popup shown under a field, or null when none is showing. */
    String shownError() {
        PopupWindow popup = shadowOf((Application) context).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null
                : ((TextView) popup.getContentView().findViewById(R.id.tv_1)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void await(LiveData<? extends ApiResponse<?>> data) {
        idleUntil("answer", () -> data.getValue() != null && !(data.getValue() instanceof ApiResponse.Loading));
        assertTrue(String.valueOf(data.getValue()), data.getValue() instanceof ApiResponse.Success);
    }

    /** Taps the indicator's tab and checks that the pager follows. */
    static void tab(Activity activity, int index) {
        ((FixedIndicatorView) activity.findViewById(R.id.indicatorView)).getChildAt(index).performClick();
        idle(500);
        assertEquals(index, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
    }

    /** The class name of the next activity the given one started. */
    static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** A user registered by name through the view model (graphic code read from the server). */
    void registerByName(String name, String password) {
        LoginRegisterApiViewModel vm = new LoginRegisterApiViewModel((Application) context);
        vm.callGraphicCodeApi(false);
        await(vm.getGraphicCodeLiveData());
        vm.callRegisterApi(name, password, server.graphicCode(), "");
        await(vm.getRegisterNameLiveData());
    }

    /** A user registered by phone through the view model (SMS code read from the server). */
    void registerByPhone(String phone, String password) {
        LoginRegisterApiViewModel vm = new LoginRegisterApiViewModel((Application) context);
        vm.callPhoneVerifyCode(phone, BaseLoginRegisterFragment.QUICK_REGISTER, BaseLoginRegisterFragment.TYPE_TEXT);
        await(vm.getVerifyCodeLiveData());
        vm.callQuickRegisterApi(phone, password, server.lastSmsCode(phone), "");
        await(vm.getRegisterPhoneLiveData());
    }
}

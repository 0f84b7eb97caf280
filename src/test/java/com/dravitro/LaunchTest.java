/*
 * Tests of the splash screen and of router registration. launchFromHome sets the splash's static
 * flag again through reflection and builds LaunchActivity from the package's launcher intent.
 * nextStarted reads which activity was started next. The splash tests check the 3-to-0 countdown,
 * the skip tap, and that a second start in the same process skips the splash. The router test
 * checks that SportFactory hands out implementations for the login and web-view interfaces.
 */
package com.dravitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravitro.activity.LaunchActivity;
import com.dravitro.activity.SportMainActivity;
import com.dravitro.arouter.ILoginActivityRouter;
import com.dravitro.arouter.IWebViewActivityRouter;
import com.dravitro.login.activity.LoginActivity;
import com.dravitro.webview.activity.WebViewActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Start and splash. */
public class LaunchTest extends AppTestBase {

    /** A launch from the home screen is a new process: the splash's once-per-process flag is set again. */
    static Activity launchFromHome(android.content.Context context) throws Exception {
        // The field is private and static, hence setAccessible and setBoolean with a null target.
        // Left false from an earlier launch, it would make the splash skip itself.
        Field first = LaunchActivity.class.getDeclaredField("isFirstApplication");
        first.setAccessible(true);
        first.setBoolean(null, true);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Confirms that the manifest's launcher entry is LaunchActivity, so the test starts what
        // the home screen would start.
        assertEquals(LaunchActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call sees only
     * starts not yet read, and it gives null once none remain.
     */
    static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void splashCountsDownToMainScreen() throws Exception {
        Activity splash = launchFromHome(context);
        // After 200 ms the label reads 3s. After 3200 ms more it reads 0s and the main screen has
        // been started, so the label counts down one step per second.
        idle(200);
        TextView time = splash.findViewById(R.id.tv_time);
        assertEquals("3s", time.getText().toString());
        ImageView img = splash.findViewById(R.id.img);
        assertEquals(R.drawable.launcher_bg, shadowOf(img.getDrawable()).getCreatedFromResId());
        assertNull(nextStarted(splash));

        idle(3200);
        assertEquals("0s", time.getText().toString());
        assertEquals(SportMainActivity.class.getName(), nextStarted(splash));
    }

    @Test
    public void skipGoesOnAtOnceAndLaterLaunchesSkipTheSplash() throws Exception {
        Activity splash = launchFromHome(context);
        // time_layout is the skip target: one tap starts the main screen at once and finishes the
        // splash.
        splash.findViewById(R.id.time_layout).performClick();
        assertEquals(SportMainActivity.class.getName(), nextStarted(splash));
        assertTrue("back on the main screen must not return to the splash", splash.isFinishing());
        idle(3500);
        // 3.5 s covers the full countdown, so a start seen here would mean the countdown was not
        // stopped by the skip.
        assertNull("the countdown must not open the main screen a second time", nextStarted(splash));

        // same process: the splash is not shown again
        Activity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertNull(again.findViewById(R.id.tv_time));
        assertEquals(SportMainActivity.class.getName(), nextStarted(again));
    }

    @Test
    public void applicationRegistersTheRouters() {
        // A plain Activity is enough as the caller, because only the intents it starts are
        // checked.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SportFactory.getBusinessARouter(ILoginActivityRouter.class).startLogin(activity);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // The server's base URL and the title 客服 are passed to the web-view router.
        SportFactory.getBusinessARouter(IWebViewActivityRouter.class).startWebView(activity, server.baseUrl(), "客服");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());

        // an interface without a registered implementation fails at once
        assertThrows(IllegalStateException.class, () -> SportFactory.getBusinessARouter(Runnable.class).run());
    }
}

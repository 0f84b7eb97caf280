/*
 * Stand-in for an Android device: starts the platform server replacement, points the app's host
 * settings at it, and launches the app from its manifest's launcher intent under Robolectric.
 * It launches twice (the second time as a new process, so its splash shows the ad cached by the
 * first). Each screen reached is saved as a PNG under target/screens, with what the app kept from
 * the server printed. Run by the README's start command.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dravitro.activity.LaunchActivity;
import com.dravitro.constant.Constants;
import com.dravitro.k8.webview.util.SharedPreferencesUtils;
import com.dravitro.utils.CacheManager;
import com.dravitro.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        PlatformServer server = PlatformServer.start(Integer.getInteger("port", 0));
        System.out.println("Platform server: " + server.baseUrl());
        Context context = ApplicationProvider.getApplicationContext();
        pointAt(context, server.baseUrl());
        try {
            for (int launch = 1; launch <= 2; launch++) {
                newProcess();
                Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                Activity splash = launch(launcher);
                ImageView img = splash.findViewById(com.dravitro.R.id.img);
                System.out.println("Splash image: " + (isLauncherBg(img) ? "launcher_bg"
                        : "cached ad " + SharedPreferencesUtils.getAdsImg(context)));
                save(splash, "launch" + launch + "-splash");
                idle(Duration.ofSeconds(4));
                Intent next = shadowOf(splash).getNextStartedActivity();
                Activity main = launch(next);
                idle(Duration.ofSeconds(2));
                WebView webView = main.findViewById(com.dravitro.R.id.webView);
                System.out.println("Main screen page: " + shadowOf(webView).getLastLoadedUrl());
                save(main, "launch" + launch + "-main");
                Dialog release = ShadowDialog.getLatestDialog();
                if (release != null && release.isShowing() && release.findViewById(com.dravitro.R.id.btnUpdate) != null) {
                    TextView title = release.findViewById(com.dravitro.R.id.tv_releaseTitle);
                    System.out.println("Web-app update offered: " + title.getText() + "; confirming it");
                    release.findViewById(com.dravitro.R.id.btnUpdate).performClick();
                    idle(Duration.ofSeconds(3));
                    System.out.println("Main screen page after the update: " + shadowOf(webView).getLastLoadedUrl() + "\n  "
                            + new String(Files.readAllBytes(FileUtils.getIndexFile(main).toPath()), "UTF-8").trim());
                    save(main, "launch" + launch + "-main-updated");
                }
                printSettings(context);
            }
        } finally {
            server.stop();
        }
    }

    /** A launch from the home screen starts a new process: the splash's once-per-process flag is set again. */
    static void newProcess() throws Exception {
        Field first = LaunchActivity.class.getDeclaredField("isFirstApplication");
        first.setAccessible(true);
        first.setBoolean(null, true);
    }

    /** Whether the splash's image view shows the launcher_bg placeholder rather than a loaded ad. */
    static boolean isLauncherBg(ImageView img) {
        Drawable shown = img.getDrawable();
        return !(shown instanceof BitmapDrawable)
                || shadowOf(shown).getCreatedFromResId() == com.dravitro.R.drawable.launcher_bg;
    }

    /** What the app keeps from the server: its settings (without the raw version JSON) and the country codes. */
    static void printSettings(Context context) {
        Map<String, Object> settings = new TreeMap<>(context.getSharedPreferences(Constants.FILE_NAME, Context.MODE_PRIVATE).getAll());
        settings.remove("version_data");
        System.out.println("Settings: " + settings);
        System.out.println("Country codes: " + CacheManager.INSTANCE.getCountryCodeList().size());
    }

    static void pointAt(Context context, String baseUrl) {
        context.getSharedPreferences(Constants.FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString("current_host", baseUrl).putString("user_base_url", baseUrl)
                .putString("bet_base_url", baseUrl).commit();
    }

    static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idle(Duration.ofMillis(500));
        System.out.println("Screen: " + type.getSimpleName());
        return controller.get();
    }

    /** Lets the main looper run while the app's network answers arrive on other threads. */
    static void idle(Duration time) throws InterruptedException {
        for (long left = time.toMillis(); left > 0; left -= 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        if (view.getWidth() == 0) {
            return;
        }
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            System.out.println("No PNG: Robolectric's native graphics runtime is not there for this machine");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}

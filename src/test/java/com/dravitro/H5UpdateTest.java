/*
 * Tests of the web app's hot update from the main screen. The test server publishes a web-app
 * version above FLOOR, and the screen offers it in a release-note dialog; tapping update downloads
 * it, unpacks it under the app's files and reloads the page. After each test, FLOOR is published
 * again, so the next launch finds the server at the app's own version. The shown() helper finds a
 * dialog by a view id in its layout.
 */
package com.dravitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravitro.activity.SportMainActivity;
import com.dravitro.k8.webview.util.SharedPreferencesUtils;
import com.dravitro.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Web-app hot update from the main screen. */
public class H5UpdateTest extends AppTestBase {
    /**
     * Versions are compared as longs: FLOOR + 1 is offered, and FLOOR itself is not.
     */
    private static final long FLOOR = 30000000000002L; // SportMainActivity.initParams

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void republishFloor() throws Exception {
        // newFolder gives an empty folder, so the republished floor version carries no files.
        server.publishWebApp(FLOOR, tmp.newFolder());
    }

    /**
     * Gives the first dialog that is still showing and whose layout holds viewId, or null.
     * getShownDialogs also lists dialogs that have since been dismissed, hence the isShowing
     * check.
     */
    private static Dialog shown(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) return d;
        }
        return null;
    }

    @Test
    public void newerVersionIsDownloadedUnpackedAndShownEqualVersionShowsNothing() throws Exception {
        File dir = tmp.newFolder();
        Files.writeString(new File(dir, "index.html").toPath(), "<html><body>v3</body></html>");
        Files.writeString(new File(dir, "marker.txt").toPath(), "v3");
        // The server serves this folder's two files as version FLOOR + 1 together with its
        // archive.
        server.publishWebApp(FLOOR + 1, dir);
        SportMainActivity activity = launchMain().get();

        idleUntil("release note", () -> shown(R.id.btnUpdate) != null);
        Dialog note = shown(R.id.btnUpdate);
        assertEquals("发现新版本", ((TextView) note.findViewById(R.id.tv_releaseTitle)).getText().toString());
        WebView noteView = note.findViewById(R.id.release_webview);
        assertTrue(shadowOf(noteView).getLastLoadDataWithBaseURL().data.contains("页面已更新"));

        note.findViewById(R.id.btnUpdate).performClick();
        // The progress dialog is up at once after the tap, before the looper runs the download.
        assertNotNull("progress dialog", shown(R.id.download_progress));
        File marker = new File(FileUtils.getFileDir(activity), "theoneplus_webapp/marker.txt");
        // The new version number is stored only after the download has succeeded.
        idleUntil("new version saved", () -> SharedPreferencesUtils.getH5Version(activity) == FLOOR + 1);
        // RecordingWebView.loaded collects loaded URLs; the reload must point at the unpacked
        // index file.
        idleUntil("page reloaded", () -> RecordingWebView.loaded.contains("file://" + FileUtils.getIndexFile(activity).getPath()));
        assertEquals("v3", Files.readString(marker.toPath()));
        assertEquals("<html><body>v3</body></html>", Files.readString(FileUtils.getIndexFile(activity).toPath()));
        assertTrue(new File(activity.getFilesDir(), "theoneplus_webapp").isDirectory());
        assertEquals(null, shown(R.id.download_progress));

        // The next launch has the server's version already: nothing is offered.
        ShadowDialog.reset();
        launchMain();
        // One second gives the version check time to answer before the test checks that no note
        // was shown.
        idle(1000);
        assertEquals(null, shown(R.id.btnUpdate));
    }

    @Test
    public void failedDownloadWithForceUpdateFinishesTheScreen() {
        // With force_update on, a failed download finishes the screen instead of leaving the old
        // page in use.
        SharedPreferencesUtils.saveForce_update(context, true);
        // The version is published with no archive, so the download that follows fails.
        server.publishWebAppWithoutZip(FLOOR + 2);
        SportMainActivity activity = launchMain().get();
        idleUntil("release note", () -> shown(R.id.btnUpdate) != null);
        shown(R.id.btnUpdate).findViewById(R.id.btnUpdate).performClick();
        idleUntil("screen finished", activity::isFinishing);
        assertEquals(activity.getString(R.string.zip_update_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(FLOOR, SharedPreferencesUtils.getH5Version(activity));
        // The stored version stays FLOOR and nothing is unpacked.
        assertFalse(new File(FileUtils.getFileDir(activity), "theoneplus_webapp/marker.txt").exists());
    }
}

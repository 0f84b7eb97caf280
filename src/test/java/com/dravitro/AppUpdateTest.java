/*
 * Checks the update prompt on the main screen. The stub server is told which version to offer, the
 * repository fetches and stores it, and the main activity is launched so the latest AlertDialog
 * can be inspected.
 */
package com.dravitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.dravitro.k8.webview.util.SharedPreferencesUtils;
import com.dravitro.repository.AppRepository;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** A newer app version from the server's version data is offered on the main screen. */
public class AppUpdateTest extends AppTestBase {

    /**
     * Resets the server's version offer after each test, because server is static and shared with
     * later tests.
     */
    @After
    public void plainVersionAnswer() {
        server.offerAppVersion(null, false);
    }

    /** The server answers the version, AppRepository saves it, the main screen launches. */
    private AlertDialog launchWithServerVersion(String version, boolean force) {
        server.offerAppVersion(version, force);
        AppRepository.getVersion(context);
        // Waits until the stored version data holds the quoted version string, so the launch below
        // reads the new data instead of racing the fetch.
        idleUntil("version saved", () -> SharedPreferencesUtils.getVersionData(context).contains("\"" + version + "\""));
        // Clears earlier dialogs so getLatestAlertDialog returns only one made by this launch, or
        // null.
        ShadowAlertDialog.reset();
        launchMain();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void forcedNewerVersionCannotBeDismissed() {
        AlertDialog dialog = launchWithServerVersion("1.11", true);
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        assertTrue("forced dialog stays", dialog.isShowing());
    }

    @Test
    public void optionalVersionCanBeDismissedSameVersionOffersNothing() {
        AlertDialog dialog = launchWithServerVersion("1.11", false);
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(50);
        assertFalse(dialog.isShowing());

        // A forced offer of 1.10 leaves no dialog at all, so getLatestAlertDialog returns null
        // after the reset.
        assertNull(launchWithServerVersion("1.10", true));
    }
}

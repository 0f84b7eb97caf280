/*
 * Robolectric tests of the main screen's left drawer menu and of the hidden info dialog on the
 * version label, built on AppTestBase's launch, idle and page-bridge helpers. The first test lets
 * the main screen load both menus from the test server, then drives the drawer through the page's
 * openNativePage calls and through taps. It checks which openH5Page payloads go back to the page,
 * in tap order. The row and text helpers read RecyclerView rows that must already be laid out, so
 * callers idle before using them.
 */
package com.dravitro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dravitro.activity.SportMainActivity;
import com.dravitro.init.DataTools;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The left drawer menu of the main screen. */
public class DrawerMenuTest extends AppTestBase {

    /**
     * findViewHolderForAdapterPosition gives null for a position that has not been laid out, so
     * asking for such a row throws here rather than returning a view.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The id must name a TextView inside that row's layout, or the cast or the call on null fails.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Lets the drawer's slide run out: Robolectric draws no frames, so one is asked for by hand. */
    private static void settle(DrawerLayout drawer) {
        idle(400);
        // After the 400 ms have run, computeScroll moves the drawer by its drag helper. The short
        // idle after it runs whatever that step posts before the caller checks isDrawerOpen.
        drawer.computeScroll();
        idle(50);
    }

    @Test
    public void menuFromServerAndTaps() throws Exception {
        // Both menu lists start empty, so the counts checked below come only from what this launch
        // loads. idleUntil waits for isLoadingMenu to turn false.
        DataTools.getInstance().setmMenuListRolling(new ArrayList<>());
        DataTools.getInstance().setmMenuListSports(new ArrayList<>());
        SportMainActivity activity = launchMain().get();
        idleUntil("both menus", () -> !DataTools.getInstance().isLoadingMenu());
        // Gives the adapters a moment to bind rows after the data has arrived.
        idle(100);
        RecyclerView higher = activity.findViewById(R.id.rvMenuHigher);
        RecyclerView midden = activity.findViewById(R.id.rvMenuMidden);
        // entries: 首页, 滚球 (type 2: 5 + 3), 体育 (type 1: 36 + 18 + 7 + 3), 优惠, 赛果
        assertEquals("8", text(higher, 1, R.id.tvNumber));
        assertEquals("64", text(higher, 2, R.id.tvNumber));
        assertEquals(2, midden.getAdapter().getItemCount());
        assertEquals("篮球", text(midden, 1, R.id.tvName));

        WebView web = activity.findViewById(R.id.webView);
        // The shadow WebView never finishes a load by itself, so the client's onPageFinished is
        // called by hand before the page bridge is used.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/index.html");
        DrawerLayout drawer = activity.findViewById(R.id.dlLeft);
        View menu = activity.findViewById(R.id.mml);
        // subType 1 opens the drawer; further down, subType 2 closes it again.
        pageCalls(web, "openNativePage", "{\"type\":\"drawer\",\"subType\":1}");
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(menu));

        row(higher, 2).performClick();
        idle(100);
        assertEquals(4, midden.getAdapter().getItemCount());
        // Tapping a sport row closes the drawer and sends {"id":4,"type":"sport"}. The 优惠 row and
        // the customer row then send the page ids 2 and 4.
        row(midden, 3).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(menu));
        row(higher, 3).performClick();
        activity.findViewById(R.id.rlCustomer).performClick();
        idle(100);
        assertEquals(List.of("{\"id\":4,\"type\":\"sport\"}", "{\"id\":2,\"type\":\"page\"}", "{\"id\":4,\"type\":\"page\"}"),
                sentToPage("openH5Page"));

        pageCalls(web, "openNativePage", "{\"type\":\"drawer\",\"subType\":1}");
        settle(drawer);
        pageCalls(web, "openNativePage", "{\"type\":\"drawer\",\"subType\":2}");
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(menu));
    }

    @Test
    public void fiveQuickTapsShowInfo() {
        SportMainActivity activity = launchMain().get();
        SharedPreferences setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Waits until a ping has been measured and saved, so the dialog has a value above zero to
        // show.
        idleUntil("ping saved", () -> setting.getFloat("ping", 0) > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TextView version = activity.findViewById(R.id.tv_version);
        for (int i = 0; i < 4; i++) {
            version.performClick();
        }
        // Four taps with no looper time between them open nothing; the fifth one opens the dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        version.performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The saved float is written with Float.toString, so a ping of 12.5 must show as ": 12.5
        // ms/s".
        assertTrue(message, message.contains(": " + setting.getFloat("ping", 0) + " ms/s"));
    }
}

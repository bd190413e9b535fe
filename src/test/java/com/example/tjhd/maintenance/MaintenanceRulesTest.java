/*
 * Pins the rules behind maintenance hints and flow actions. These are parsing server countdowns
 * and turning them into text, which 退回 flow nodes open a history, and the location checks behind
 * 上门. The countdown checks call static methods directly. The other tests open a detail screen with
 * openDetail and feed positions in through locateAt, which stores a GPS fix as the last known
 * location. Permission handling is tested by answering the screen's own request as denied, then
 * granting the permissions and tapping again.
 */
package com.example.tjhd.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.example.tjhd.R;
import com.example.tjhd.fragment.mainFragmentMaintenanceList;
import com.example.tjhd.maintenance.adapter.MaintenanceItemListAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MaintenanceRulesTest extends MaintenanceTestBase {

    @Test
    public void countdownsFromTheServerBecomeTheHints() {
        // The parser trims spaces, keeps the sign and drops any fraction, so "12.7" becomes 12.
        // Empty text and "null" both give 0.
        assertEquals(125, mainFragmentMaintenanceList.parseAcceptCountdownTime("125"));
        assertEquals(-30, mainFragmentMaintenanceList.parseAcceptCountdownTime(" -30 "));
        assertEquals(12, mainFragmentMaintenanceList.parseAcceptCountdownTime("12.7"));
        assertEquals(0, mainFragmentMaintenanceList.parseAcceptCountdownTime(""));
        assertEquals(0, mainFragmentMaintenanceList.parseAcceptCountdownTime("null"));
        // 125 seconds shows as 2 minutes, so whole minutes are rounded down; a countdown of 0
        // yields empty text.
        assertEquals("还有 2 min", MaintenanceItemListAdapter.getCountdownText(mainFragmentMaintenanceList.parseAcceptCountdownTime("125")));
        assertEquals("", MaintenanceItemListAdapter.getCountdownText(mainFragmentMaintenanceList.parseAcceptCountdownTime("null")));
        // A negative visit countdown reads as overdue, so -125 seconds gives 2 min late. 5400
        // seconds splits into 1 h and 30 min.
        assertEquals("已超时 2 min", MaintenanceItemListAdapter.getVisitCountdownTime(-125));
        assertEquals("还剩 1h30min", MaintenanceItemListAdapter.getVisitCountdownTime(5400));
    }

    /** A 退回 node of the full flow finds its section like a 关闭 node; an older return has none and opens its history. */
    @Test
    public void returnNodesOfTheFullFlow() throws Exception {
        login();
        maintenanceMattersDetailActivity act = openDetail("WX202612040004");
        View flow = act.findViewById(R.id.fragment_page1_recycler_navigation);
        waitForText(act.getWindow().getDecorView(), "退回信息");
        // Unfolding the flow makes both return nodes visible, which matters because findAll skips
        // any view that is not VISIBLE.
        click(act.findViewById(R.id.fragment_page1_fold_linear));
        settle();
        List<TextView> returns = findAll(flow, "退回");
        assertEquals(2, returns.size());
        // The second 退回 node starts no activity. The first starts the history screen with
        // operation id WX202612040004-3.
        click(clickableParent(returns.get(1)));
        assertNull(shadowOf(act).getNextStartedActivity());
        click(clickableParent(returns.get(0)));
        Intent history = shadowOf(act).getNextStartedActivity();
        assertEquals(detailHistoryProcessActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("WX202612040004-3", history.getStringExtra("operation_id"));
    }

    /**
     * Enables the GPS provider and stores a fix stamped with the current time as its last known
     * location.
     */
    private void locateAt(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** 上门 opens only within 500 m of the project's site (stored in BD-09; the device reads WGS-84). */
    @Test
    public void visitOnlyAtTheSite() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        login();
        maintenanceMattersDetailActivity act = openDetail("WX202612050005");
        View buttons = act.findViewById(R.id.fragment_page1_button);
        // This first fix is refused with a range toast and nothing is started. The second fix is
        // 0.012 degrees of latitude (about 1.3 km) further south and is accepted.
        locateAt(23.1450, 113.3270);
        click(waitForText(buttons, "上门"));
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("不在项目打卡范围内"));
        assertNull(shadowOf(act).getNextStartedActivity());

        locateAt(23.1330, 113.3270);
        // This is a second tap on the same button within a second, so it needs the pause to
        // register.
        pauseBetweenTaps();
        click(findText(buttons, "上门"));
        doorToDoorActivity visit = next(act, doorToDoorActivity.class);
        assertEquals("上门", visit.getIntent().getStringExtra("title"));
        assertEquals("WX202612050005", visit.getIntent().getStringExtra("code"));
    }

    /** 上门 leaves no loading dialog behind when the location permission is refused or no location is found. */
    @Test
    public void aRefusedPermissionOrNoLocationFreesTheVisitButton() throws Exception {
        login();
        maintenanceMattersDetailActivity act = openDetail("WX202612050005");
        click(waitForText(act.findViewById(R.id.fragment_page1_button), "上门"));
        settle();
        // The tap made the screen request location permissions. Answering with two denials drives
        // its refused branch.
        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        act.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        settle();
        assertEquals("权限被拒绝，无法继续", ShadowToast.getTextOfLatestToast());
        // The assertion passes both when no dialog was ever shown and when the loading dialog has
        // been dismissed.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // Once permission is granted, no location has been set in this test, so the tap finds none
        // and must still close its loading dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        pauseBetweenTaps();
        click(findText(act.findViewById(R.id.fragment_page1_button), "上门"));
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

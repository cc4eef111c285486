/*
 * Robolectric tests of the Bluetooth side: the device panel's scan, list, connect and reconnect
 * buttons, the permission, adapter and VIP gates in front of scanning, and PickPack's rules for
 * ordering devices and mapping status codes to listener calls. PickPack keeps its receiver and
 * scan flags across tests, so reset clears them before and after each one. Tests either drive the
 * activity through clicks and broadcasts, or install a recording listener with init and call
 * PickPack directly.
 */
package com.lorratia.fakegps;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorratia.cjson.BuildConfig;
import com.lorratia.cjson.PickPack;
import com.lorratia.cjson.StatusRunnable;
import com.pgflyer.locationgps.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 10: the Bluetooth device; PickPack's device rules. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * Order matters: the refused-permissions test checks the activity requests exactly these, in
     * this order, and reads the refusal at index 1.
     */
    private static final String[] PERMISSIONS = {ACCESS_FINE_LOCATION, BLUETOOTH_SCAN, BLUETOOTH_CONNECT};
    private final Application app = RuntimeEnvironment.getApplication();
    private final PickPack pack = PickPack.getInstance();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** PickPack outlives each test's Application. */
    @Before
    @After
    public void reset() throws Exception {
        // JUnit builds a fresh instance per test, so the controller is null in the before run and
        // the destroy happens only in the after run.
        if (controller != null) {
            controller.destroy();
        }
        // Both flags are private, so reflection sets them false; a scan flag left true blocks the
        // next startScan, as scanAndConnectChecksInOrder shows.
        for (String flag : new String[]{"isReceiverRegistered", "isScanning"}) {
            Field field = PickPack.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.setBoolean(pack, false);
        }
        pack.mVip = 0;
    }

    private void start(boolean granted) {
        // Permissions must be granted before setup; otherwise the activity requests them on
        // creation, which the refused-permissions test relies on.
        if (granted) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void vipProfile() {
        // Runs the login status 10010 straight on the test thread with vip 1, the value that lets
        // scanning and connecting through.
        new StatusRunnable(pack, 10010, "{\"discord_id\":1,\"vip\":1}", "").run();
    }

    private BluetoothDevice device(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void clickRow(int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerDevices);
        // Forces a measure and layout pass so view holders exist; without it
        // findViewHolderForAdapterPosition finds none. position indexes the list in its current
        // sorted order.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnDeviceConnect).performClick();
    }

    @Test
    public void scanListConnectDisconnect() {
        shadowOf(adapter).setEnabled(true);
        start(true);
        vipProfile();
        click(R.id.btnDevices);
        assertTrue(activity.findViewById(R.id.devicePanel).isShown());
        click(R.id.btnScan);
        // The adapter reports discovery at once, but the status text only changes on the STARTED
        // broadcast sent next.
        assertTrue(adapter.isDiscovering());
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        idleMainLooper();
        assertEquals("Scanning\u2026", text(R.id.tvScanStatus));
        BluetoothDevice beta = device("00:00:00:00:00:01", "Beta");
        BluetoothDevice alpha = device("00:00:00:00:00:02", "Alpha");
        // Beta is found twice; the list keeps one entry per device and sorts by name, so it reads
        // alpha then beta.
        for (BluetoothDevice found : new BluetoothDevice[]{beta, alpha, beta}) {
            activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        }
        idleMainLooper();
        assertEquals(Arrays.asList(alpha, beta), activity.deviceAdapter.devices);
        click(R.id.btnStopScan);
        assertFalse(adapter.isDiscovering());
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        idleMainLooper();
        assertEquals("Scan finished: 2 device(s)", text(R.id.tvScanStatus));
        // Row 1 is beta at 00:00:00:00:00:01; a dialog shows while connecting, then once the
        // posted result runs the connected device moves to the top and the dialog closes.
        clickRow(1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Device: connecting 00:00:00:00:00:01\u2026", text(R.id.tvDeviceStatus));
        idleMainLooper();
        assertEquals(Arrays.asList(beta, alpha), activity.deviceAdapter.devices);
        assertEquals("Device: connected 00:00:00:00:00:01", text(R.id.tvDeviceStatus));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        clickRow(0);
        idleMainLooper();
        assertEquals(Arrays.asList(alpha, beta), activity.deviceAdapter.devices);
        assertEquals("Device: not connected", text(R.id.tvDeviceStatus));
        click(R.id.btnReconnect);
        assertEquals("Device: connected 00:00:00:00:00:01", text(R.id.tvDeviceStatus));
        click(R.id.btnReconnect); // while connected
        // Row 0 is beta, still connected after the second reconnect, so this click disconnects it.
        clickRow(0);
        idleMainLooper();
        assertEquals("Device: not connected", text(R.id.tvDeviceStatus));
    }

    @Test
    public void refusedPermissionsBluetoothOffNoVip() {
        shadowOf(adapter).setEnabled(false);
        start(false);
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(asked.requestedPermissions));
        // Index 1, BLUETOOTH_SCAN, is -1 (denied), so the toast names that permission.
        activity.onRequestPermissionsResult(asked.requestCode, PERMISSIONS, new int[]{0, -1, 0});
        idleMainLooper();
        assertEquals("Permission refused: BLUETOOTH_SCAN", ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(PERMISSIONS);
        click(R.id.btnScan);
        assertEquals("Bluetooth is off or not available", text(R.id.tvScanStatus));
        shadowOf(adapter).setEnabled(true);
        click(R.id.btnScan);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Scanning and connecting need a VIP account. Log in to check it.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button leads to login; the started intent is a chooser whose inner intent
        // carries the login URL.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        Intent login = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(BuildConfig.DISCORD_LOGIN_URL, login.getDataString());
    }

    @Test
    public void orderAuthorisedNameAddress() {
        start(true);
        // Status 6 authorises the given address; it is the code that reaches onAuthSuccess in the
        // status-code test.
        PickPack.runStatusUpdateEx(pack, 6, "", "00:00:00:00:00:09");
        BluetoothDevice authed = device("00:00:00:00:00:09", "Zed");
        BluetoothDevice second = device("00:00:00:00:00:02", "Alpha");
        BluetoothDevice first = device("00:00:00:00:00:01", "Alpha");
        for (BluetoothDevice found : new BluetoothDevice[]{second, first, authed}) {
            activity.onDeviceFound(found);
        }
        // The authorised device leads although Zed sorts last by name, and the two named Alpha are
        // ordered by address, 01 before 02.
        assertEquals(Arrays.asList(authed, first, second), activity.deviceAdapter.devices);
    }

    private void record(List<String> calls) {
        // The proxy records each listener call as its method name plus argument list, or the bare
        // name when a method takes no arguments.
        pack.init(app, (PickPack.BluetoothListener) Proxy.newProxyInstance(DeviceTest.class.getClassLoader(),
                new Class[]{PickPack.BluetoothListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.asList(args)));
                    return null;
                }));
    }

    @Test
    public void statusCodesReachTheListener() {
        List<String> calls = new ArrayList<>();
        record(calls);
        // Codes 1 to 3 give connecting, connected and disconnected, 4 and 5 location true and
        // false, 6 auth success; 0 and 7 reach onError with the code and the first string; 10010
        // and 10011 are login and logout, with no arguments.
        for (int code : new int[]{1, 2, 3, 4, 5, 6, 0, 7, 10010, 10011}) {
            PickPack.runStatusUpdateEx(pack, code, "{}", "A");
        }
        assertEquals(Arrays.asList("onConnecting[A]", "onConnected[A]", "onDisconnected[A]", "onLocationStatus[A, true]", "onLocationStatus[A, false]",
                "onAuthSuccess[A]", "onError[A, 0, {}]", "onError[A, 7, {}]", "onLoginSuccess", "onLogout"), calls);
    }

    @Test
    public void scanAndConnectChecksInOrder() {
        List<String> calls = new ArrayList<>();
        record(calls);
        shadowOf(app).grantPermissions(PERMISSIONS);
        BluetoothDevice device = device("00:00:00:00:00:03", "Gamma");
        shadowOf(adapter).setEnabled(false);
        // Checks run in a fixed order: disabled Bluetooth fails with -1 before the VIP check, and
        // only with it on does the missing VIP give 10001.
        pack.startScan();
        shadowOf(adapter).setEnabled(true);
        pack.startScan();
        // A null device records nothing, so it is turned away before the VIP check that gives
        // 10002 for a real device.
        pack.connect(null);
        pack.connect(device);
        idleMainLooper();
        assertEquals(Arrays.asList("onError[, -1, Bluetooth not available or disabled]", "onError[, 10001, vip_required_scan]",
                "onError[, 10002, vip_required_connect]"), calls);
        assertFalse(adapter.isDiscovering());
        vipProfile();
        pack.startScan();
        assertTrue(adapter.isDiscovering());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        idleMainLooper();
        adapter.cancelDiscovery();
        // Discovery was cancelled directly, with STARTED the last broadcast seen, so PickPack
        // still counts a scan running and this call starts nothing.
        pack.startScan();
        assertFalse(adapter.isDiscovering());
        // Discovery is restarted by hand so the next assertion shows that connect cancels it.
        adapter.startDiscovery();
        calls.clear();
        pack.connect(device);
        assertFalse(adapter.isDiscovering());
        pack.disconnect(device.getAddress());
        idleMainLooper();
        assertEquals(Arrays.asList("onConnecting[00:00:00:00:00:03]", "onConnected[00:00:00:00:00:03]", "onDisconnected[00:00:00:00:00:03]"), calls);
        // The scan was never reported finished; once the receiver is gone that no longer blocks one.
        pack.unregisterReceiver();
        pack.startScan();
        assertTrue(adapter.isDiscovering());
    }
}

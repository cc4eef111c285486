/*
 * Builds MainActivity once and checks the first screen. The map page must be loaded from the
 * assets with the "Android" interface attached, and the position text must match
 * formatCurrentPosition. The mode and account buttons must be shown, the device status must read
 * not connected, and the sdk must be created.
 */
package com.lorratia.fakegps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.pgflyer.locationgps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsMapPositionControlsAccountAndDeviceStatus() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("file:///android_asset/map.html", shadowOf(activity.webView).getLastLoadedUrl());
        // Other tests drive map taps through this interface, so its type is checked here.
        assertTrue(shadowOf(activity.webView).getJavascriptInterface("Android") instanceof MainActivity.WebAppInterface);
        assertEquals(activity.formatCurrentPosition(), activity.tvPosition.getText().toString());
        assertTrue(activity.findViewById(R.id.btnModeTeleport).isShown());
        assertTrue(activity.findViewById(R.id.btnModeJoystick).isShown());
        assertTrue(activity.findViewById(R.id.btnAccount).isShown());
        assertEquals("Device: not connected", ((TextView) activity.findViewById(R.id.tvDeviceStatus)).getText().toString());
        assertTrue(activity.sdk != null);
    }
}

/*
 * Checks the map-tap sheet, typed coordinates, where a new position is sent, the joystick walk,
 * rotation, the control card's panels, the sphere destination math and the slider mappings. Map
 * taps go straight into the JavaScript interface registered as "Android", bypassing the page
 * itself. Timed behaviour is driven by moving the main looper's clock forward. The expected slider
 * numbers fit speed = (progress + 5) / 10; for example, 328 gives 33.3 m/s.
 */
package com.lorratia.fakegps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.lorratia.cjson.PickPack;
import com.pgflyer.locationgps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import util.GeoMath;

/** Jobs 2 to 5: map tap, typed coordinates, position, joystick; and the control card. */
@RunWith(RobolectricTestRunner.class)
public class MapTeleportJoystickTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts from a fresh activity
     * at 40.712800, -74.006000.
     */
    private final MainActivity activity = start();

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Calls onMapClick as the page would, idles so the sheet shows, and returns that sheet.
     */
    private Dialog tapMap(double lat, double lng) {
        ((MainActivity.WebAppInterface) shadowOf(activity.webView).getJavascriptInterface("Android")).onMapClick(lat, lng);
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((MaterialButton) activity.findViewById(id)).isChecked();
    }

    /**
     * Moves the main looper's clock forward by ms, running each task that falls due, which drives
     * the posted timers.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void mapTapSheetTeleportsHereOrAddsPoint() {
        Dialog sheet = tapMap(10.5, 20.25);
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        assertEquals("10.500000, 20.250000", ((TextView) sheet.findViewById(R.id.tvSheetCoords)).getText().toString());
        sheet.findViewById(R.id.btnSheetTeleport).performClick();
        assertFalse(sheet.isShowing());
        assertEquals("10.500000, 20.250000", text(R.id.tvPosition));

        // Add Point closes the sheet and only appends the spot to multiTeleportPoints; btnTeleport
        // later jumps to that last tapped spot.
        sheet = tapMap(1.0, 2.0);
        sheet.findViewById(R.id.btnSheetAddPoint).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(1, activity.multiTeleportPoints.size());
        activity.findViewById(R.id.btnTeleport).performClick(); // to the last tapped spot
        assertEquals("1.000000, 2.000000", text(R.id.tvPosition));
    }

    @Test
    public void typedCoordinatesTeleportAndBadOnesAreRefused() {
        activity.findViewById(R.id.btnCoordinates).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView input = sheet.findViewById(R.id.etCoordinates);
        // Covers empty text, non-numbers, latitude 91 (beyond ±90) and longitude -180.5 (beyond
        // ±180). Each must toast, keep the sheet open and leave the position unchanged.
        for (String bad : new String[]{"", "abc", "91, 0", "0, -180.5"}) {
            input.setText(bad);
            sheet.findViewById(R.id.btnGo).performClick();
            assertEquals("Invalid coordinates", ShadowToast.getTextOfLatestToast());
            assertTrue(bad, sheet.isShowing());
            assertEquals("40.712800, -74.006000", activity.formatCurrentPosition());
        }
        // Coordinates separated by a space are accepted as well as comma-separated ones.
        input.setText("-33.8688 151.2093");
        sheet.findViewById(R.id.btnGo).performClick();
        assertFalse(sheet.isShowing());
        assertEquals("-33.868800, 151.209300", text(R.id.tvPosition));

        // Back to the real location: the last known one.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location real = new Location(LocationManager.GPS_PROVIDER);
        real.setLatitude(51.5);
        real.setLongitude(-0.125);
        shadowOf(activity.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, real);
        activity.findViewById(R.id.btnRealLocation).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("51.500000, -0.125000", text(R.id.tvPosition));
    }

    @Test
    public void positionReachesMarkerCameraDeviceAndClipboard() throws Exception {
        tapMap(12.5, -8.25).findViewById(R.id.btnSheetTeleport).performClick();
        // A teleport must make the page move its camera to the new spot; the false argument is
        // checked as given.
        assertEquals("moveCamera(12.500000,-8.250000,false)", shadowOf(activity.webView).getLastEvaluatedJavascript());
        // A (re)loaded page gets the marker and is centred on it.
        List<String> js = new ArrayList<>();
        WebView loaded = activity.webView;
        // Puts a recording WebView in the field, then fires the old view's page-finished callback.
        // The scripts must reach the recorder, so that handler writes through activity.webView,
        // marker first and then camera.
        activity.webView = new WebView(activity) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback) {
                js.add(script);
            }
        };
        shadowOf(loaded).getWebViewClient().onPageFinished(loaded, "file:///android_asset/map.html");
        assertEquals(List.of("updateMarker(12.500000,-8.250000)", "moveCamera(12.500000,-8.250000,false)"), js);
        // getRawLocation is private, so it is reached by reflection to confirm the sdk holds the
        // teleported position.
        Method raw = PickPack.class.getDeclaredMethod("getRawLocation");
        raw.setAccessible(true);
        assertArrayEquals(new double[]{12.5, -8.25}, (double[]) raw.invoke(activity.sdk), 0);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // Tapping the position text and the copy button must each copy the same text; the clip is
        // cleared first so a stale one cannot pass.
        for (int id : new int[]{R.id.tvPosition, R.id.btnCopyPosition}) {
            clipboard.setText("");
            activity.findViewById(id).performClick();
            assertEquals("12.500000, -8.250000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
    }

    @Test
    public void joystickWalksAlongTheDialAtTheChipSpeed() {
        activity.findViewById(R.id.btnModeJoystick).performClick();
        activity.findViewById(R.id.chipCar).performClick();
        assertEquals(33.3, activity.movementSpeed, 1e-9);
        assertEquals(328, ((SeekBar) activity.findViewById(R.id.seekSpeed)).getProgress());
        assertEquals("Speed: 33.3 m/s", text(R.id.tvSpeed));
        assertTrue(checked(R.id.chipCar) && !checked(R.id.chipWalk));

        View dial = activity.findViewById(R.id.joystickView);
        // Touching 50 px right of the dial's centre points due east, so the bearing is expected to
        // be 90 after release.
        float x = dial.getWidth() / 2f + 50, y = dial.getHeight() / 2f;
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(90.0, activity.currentBearing, 1e-6);
        idle(500); // the dial's ripple
        View startStop = activity.findViewById(R.id.btnJoystickStart);
        // Stops after 250 ms. The further 500 ms checks that no tick runs after the stop, so the
        // walked distance stays 3 × 3.33 m = 9.99 m (33.3 m/s × 0.1 s per tick).
        startStop.performClick();
        idle(250);
        startStop.performClick();
        idle(500);
        // Three ticks (0, 100, 200 ms) of 3.33 m east; WGS84 gives a little more than the sphere.
        float[] result = new float[2];
        // result[0] is the distance in metres and result[1] the initial bearing in degrees.
        Location.distanceBetween(40.7128, -74.006, activity.currentLat, activity.currentLng, result);
        assertEquals(9.99, result[0], 0.05);
        assertEquals(90.0, result[1], 0.1);
    }

    @Test
    public void rotationKeepsThePosition() {
        // The configuration change recreates the activity, so controller.get() then returns the
        // new one, which must show the same position.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().teleportTo(5, 6);
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        landscape.screenWidthDp = 891;
        landscape.screenHeightDp = 411;
        controller.configurationChange(landscape);
        ShadowLooper.idleMainLooper();
        assertEquals("5.000000, 6.000000", controller.get().tvPosition.getText().toString());
    }

    @Test
    public void controlCardSwitchesAndFoldsPanels() {
        // The rows run in order and each depends on the state left by the rows before it. Each
        // lists the button clicked, the panel that must show, and the panel that must be gone.
        int[][] clickShowHide = {{R.id.btnModeJoystick, R.id.panelJoystick, R.id.panelTeleport},
                {R.id.btnJoystickMulti, R.id.panelJoystickMulti, R.id.panelJoystickSingle},
                {R.id.btnJoystickSingle, R.id.panelJoystickSingle, R.id.panelJoystickMulti},
                {R.id.btnTeleportMulti, R.id.panelTeleportMulti, R.id.panelTeleportSingle},
                {R.id.btnModeTeleport, R.id.panelTeleportSingle, R.id.panelJoystick}, // back at Single
                {R.id.btnTeleportSingle, R.id.panelTeleportSingle, R.id.panelTeleportMulti}};
        for (int[] step : clickShowHide) {
            activity.findViewById(step[0]).performClick();
            assertTrue(checked(step[0]));
            assertEquals(View.VISIBLE, activity.findViewById(step[1]).getVisibility());
            assertEquals(View.GONE, activity.findViewById(step[2]).getVisibility());
        }
        // The fab folds the card's content away, and tapping the header opens it again.
        activity.findViewById(R.id.fab).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.cardContent).getVisibility());
        activity.findViewById(R.id.cardHeader).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardContent).getVisibility());
    }

    @Test
    public void destinationPointOnTheSphere() {
        // One degree of arc on a 6371000 m sphere is π × 6371000 / 180 ≈ 111195 m.
        double degree = Math.PI * 6371000.0 / 180;
        assertEquals(1.0, GeoMath.destinationPoint(0, 0, 0, degree).latitude, 1e-9);
        // Going east one degree from 179.5 crosses the antimeridian, so the longitude must wrap to
        // -179.5 rather than reach 180.5.
        Coordinate east = GeoMath.destinationPoint(0, 179.5, 90, degree);
        assertEquals(0.0, east.latitude, 1e-9);
        assertEquals(-179.5, east.longitude, 1e-9);
    }

    @Test
    public void slidersMapProgressToSpeedIntervalAndChip() {
        ((SeekBar) activity.findViewById(R.id.seekWalkSpeed)).setProgress(95);
        assertEquals(10.0, activity.multiJoystickSpeed, 1e-9);
        assertEquals("Speed: 10.0 m/s", text(R.id.tvWalkSpeed));
        ((SeekBar) activity.findViewById(R.id.seekInterval)).setProgress(0);
        assertEquals(0.5, activity.teleportInterval, 1e-9);
        assertEquals("Interval: 0.5s", text(R.id.tvIntervalLabel));
        // A drag onto a preset checks its chip, off the presets none.
        SeekBar speed = activity.findViewById(R.id.seekSpeed);
        // Calls the listener directly as a user drag. Progress 50 is the jog preset and checks its
        // chip, while 51 matches no preset and clears the chips.
        shadowOf(speed).getOnSeekBarChangeListener().onProgressChanged(speed, 50, true);
        assertTrue(checked(R.id.chipJog));
        shadowOf(speed).getOnSeekBarChangeListener().onProgressChanged(speed, 51, true);
        assertFalse(checked(R.id.chipJog));
    }
}

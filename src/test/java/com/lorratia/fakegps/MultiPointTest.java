/*
 * Tests multi-point teleport and multi-point walk, including loop counts, by clicking views and
 * moving the main looper's clock forward. The field a is set at the start of each test, and every
 * helper reads it, so none may run before that. Points are added by a static map tap,
 * handleMapClick, followed by an add button that is expected to append the last tapped spot.
 */
package com.lorratia.fakegps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pgflyer.locationgps.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 and 7: multi-point teleport and multi-point walk. */
@RunWith(RobolectricTestRunner.class)
public class MultiPointTest {
    private MainActivity a;

    /**
     * Idles after the click so dialogs, list rebuilds and other posted work finish before the next
     * lookup.
     */
    private void click(int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private void addPoint(int addId, double lat, double lng) {
        MainActivity.WebAppInterface.handleMapClick(a, lat, lng);
        click(addId);
    }

    /**
     * The loop-count label opens an AlertDialog whose custom view holds the count field as its
     * first child. Nothing is checked here, so it also serves for counts that must be refused.
     */
    private void enterLoops(int countId, String count) {
        click(countId);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(count);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void setLoops(int countId, String count) {
        enterLoops(countId, count);
        assertEquals("Loops: " + count, ((TextView) a.findViewById(countId)).getText().toString());
    }

    private void assertAt(double lat, double lng) {
        assertEquals(lat, a.currentLat, 1e-9);
        assertEquals(lng, a.currentLng, 1e-9);
    }

    /**
     * A run that ends must re-enable Start, disable Stop and leave the given toast last.
     */
    private void assertStopped(int startId, int stopId, String toast) {
        assertTrue(a.findViewById(startId).isEnabled());
        assertFalse(a.findViewById(stopId).isEnabled());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void multiTeleportJumpsToEachPointInTurnThenStops() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(R.id.btnTeleportMulti);
        // Starting with no points is refused and sets no run state.
        click(R.id.btnStartMultiTeleport);
        assertEquals("Add at least one point first", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isMultiTeleporting);
        MainActivity.WebAppInterface.handleMapClick(a, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSheetAddPoint).performClick();
        addPoint(R.id.btnAddTeleportPoint, 2, 2);
        addPoint(R.id.btnAddTeleportPoint, 3, 3);
        ViewGroup rows = a.findViewById(R.id.listTeleportPoints);
        assertEquals(3, rows.getChildCount());
        ((SeekBar) a.findViewById(R.id.seekInterval)).setProgress(5);
        assertEquals("Interval: 1.0s", ((TextView) a.findViewById(R.id.tvIntervalLabel)).getText().toString());

        // Start jumps to the first point at once, with no wait.
        click(R.id.btnStartMultiTeleport);
        assertAt(1, 1);
        assertFalse(a.findViewById(R.id.btnStartMultiTeleport).isEnabled());
        assertTrue(a.findViewById(R.id.btnStopMultiTeleport).isEnabled());
        // Removing the point already visited keeps the next one next.
        rows.getChildAt(0).findViewById(R.id.btnRemovePoint).performClick();
        assertEquals(2, rows.getChildCount());
        idle(1000);
        assertAt(2, 2);
        idle(1000);
        assertAt(3, 3);
        assertTrue(a.isMultiTeleporting);
        // One interval after the last point the run ends by itself.
        idle(1000);
        assertFalse(a.isMultiTeleporting);
        assertStopped(R.id.btnStartMultiTeleport, R.id.btnStopMultiTeleport, "Completed all points done!");
    }

    @Test
    public void multiWalkWalksToEachWaypointInTurnThenStops() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(R.id.btnModeJoystick);
        click(R.id.btnJoystickMulti);
        click(R.id.btnStartWalk);
        assertEquals("Add at least one waypoint first", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isMultiMoving);
        // From 10, 10 the first waypoint is 0.0001° north (about 11.1 m) and the second 0.0001°
        // east of it; at 10 m/s each leg takes roughly a second.
        a.teleportTo(10, 10);
        double[][] waypoints = {{10.0001, 10}, {10.0001, 10.0001}};
        for (double[] p : waypoints) {
            addPoint(R.id.btnAddWaypoint, p[0], p[1]);
        }
        ((SeekBar) a.findViewById(R.id.seekWalkSpeed)).setProgress(95);
        assertEquals(10.0, a.multiJoystickSpeed, 1e-9);

        // The single joystick is started first so the check can show that starting the walk stops
        // it and resets its label to "Start".
        click(R.id.btnJoystickSingle);
        click(R.id.btnJoystickStart);
        click(R.id.btnStartWalk); // stops the joystick
        assertFalse(a.isMoving);
        assertEquals("Start", ((TextView) a.findViewById(R.id.btnJoystickStart)).getText().toString());
        ViewGroup rows = a.findViewById(R.id.listWaypoints);
        // The activated row marks the waypoint being walked to.
        assertTrue(rows.getChildAt(0).isActivated());
        assertTrue(a.findViewById(R.id.btnStopWalk).isEnabled());
        List<Integer> reached = new ArrayList<>();
        // Polls every 100 ms for at most 10 s until the walk ends. A waypoint counts only when the
        // position equals it exactly, so arrival must land on the waypoint rather than near it.
        for (int tick = 0; tick < 100 && a.isMultiMoving; tick++) {
            idle(100);
            for (int i = 0; i < waypoints.length; i++) {
                if (a.currentLat == waypoints[i][0] && a.currentLng == waypoints[i][1] && !reached.contains(i)) {
                    reached.add(i);
                }
            }
        }
        assertEquals(Arrays.asList(0, 1), reached);
        assertFalse(a.isMultiMoving);
        assertAt(10.0001, 10.0001);
        // After the walk ends, the last row must no longer be marked.
        assertFalse(rows.getChildAt(1).isActivated());
        assertStopped(R.id.btnStartWalk, R.id.btnStopWalk, "Completed all points done!");
    }

    @Test
    public void teleportLoopCountsDownStopsAtOneAndStopsWhenOff() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        addPoint(R.id.btnAddTeleportPoint, 1, 1);
        click(R.id.switchLoopTeleport);
        assertTrue(a.isLoopEnabledTeleport);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvLoopCountTeleport).getVisibility());
        setLoops(R.id.tvLoopCountTeleport, "2");
        // 99999999999 is larger than an int can hold and must be refused with a toast, leaving the
        // count at 2.
        enterLoops(R.id.tvLoopCountTeleport, "99999999999");
        assertEquals("Too many loops", ShadowToast.getTextOfLatestToast());
        assertEquals(2, a.teleportLoopCount);
        // Runs twice to show a finished run starts again from the full count. Right after start,
        // one loop remains, and at 4 s the run has stopped with none.
        for (int run = 0; run < 2; run++) {
            click(R.id.btnStartMultiTeleport);
            idle(2000);
            assertEquals(1, a.remainingTeleportLoops);
            assertTrue(a.isMultiTeleporting);
            idle(2000);
            assertFalse(a.isMultiTeleporting);
            assertEquals(0, a.remainingTeleportLoops);
            assertStopped(R.id.btnStartMultiTeleport, R.id.btnStopMultiTeleport, "Completed all loops!");
        }
        // With looping off, one pass ends with the plain completion toast.
        click(R.id.switchLoopTeleport);
        click(R.id.btnStartMultiTeleport);
        idle(2000);
        assertFalse(a.isMultiTeleporting);
        assertStopped(R.id.btnStartMultiTeleport, R.id.btnStopMultiTeleport, "Completed all points done!");
    }

    @Test
    public void walkLoopCountsDownStopsAtOneAndStopsWhenOff() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The waypoint is the current position, so each pass arrives at once. Start already leaves
        // one loop remaining, and a single 100 ms idle ends the run.
        addPoint(R.id.btnAddWaypoint, a.currentLat, a.currentLng);
        click(R.id.switchLoopJoystick);
        assertTrue(a.isLoopEnabledJoystick);
        setLoops(R.id.tvLoopCountJoystick, "2");
        for (int run = 0; run < 2; run++) {
            click(R.id.btnStartWalk);
            assertEquals(1, a.remainingJoystickLoops);
            assertTrue(a.isMultiMoving);
            idle(100);
            assertFalse(a.isMultiMoving);
            assertEquals(0, a.remainingJoystickLoops);
            assertStopped(R.id.btnStartWalk, R.id.btnStopWalk, "Completed all loops!");
        }
        click(R.id.switchLoopJoystick);
        // With looping off, a walk to the current spot must finish within the click itself.
        click(R.id.btnStartWalk);
        assertFalse(a.isMultiMoving);
        assertStopped(R.id.btnStartWalk, R.id.btnStopWalk, "Completed all points done!");
    }
}

/*
 * Drives the favourites and GPX-route dialogs of MainActivity under Robolectric with real clicks,
 * then checks the rows, the position and the stored data. Dialog views are reached through
 * ShadowDialog.getLatestDialog, so any click that opens a dialog must be followed by idling the
 * main looper before the lookup. Favourites are read back through a second activity that shares
 * the same preferences. One test writes the "lorratia_favorites" preferences directly to check
 * ordering and bad JSON, and the last test checks the masked copy of GpxRoute.
 */
package com.lorratia.fakegps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pgflyer.locationgps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs 8 (favourites) and 9 (GPX routes). */
@RunWith(RobolectricTestRunner.class)
public class FavoritesRoutesTest {
    /**
     * Clicks the button that opens a list dialog and idles the main looper so the dialog shows. It
     * then returns that dialog's list container, so it relies on that dialog being the latest one
     * shown.
     */
    private static LinearLayout openList(MainActivity activity, int button, int list) {
        activity.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog().findViewById(list);
    }

    /**
     * Reads the name text of the row at the given index; the row must hold a tvFavName view, so
     * this fits favourite rows only.
     */
    private static String name(LinearLayout list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvFavName)).getText().toString();
    }

    @Test
    public void favouritesAddListTeleportEditAndKeep() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btnAddFavorite).performClick();
        // Lets one second of queued main-thread work run after the start position, 40.712800,
        // -74.006000, is added as the first favourite.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((MainActivity.WebAppInterface) shadowOf(activity.webView).getJavascriptInterface("Android")).onMapClick(10, 20);
        ShadowLooper.idleMainLooper();
        // The map-tap sheet adds 10, 20 as a favourite without moving, so the next add click
        // offers the unchanged start position again and must not make a third row.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSheetFavorite).performClick();
        activity.findViewById(R.id.btnAddFavorite).performClick();
        LinearLayout list = openList(activity, R.id.btnFavorites, R.id.favoritesList);
        assertEquals(2, list.getChildCount());
        // The later favourite, 10, 20, is listed first while neither row is pinned.
        assertEquals("Spot 10.000000, 20.000000", name(list, 0));
        // Pinning the start position's row rebuilds the same list view in place: that row moves to
        // the top and its name gains a star prefix.
        list.getChildAt(1).findViewById(R.id.btnFavPin).performClick();
        assertEquals("\u2605 Spot 40.712800, -74.006000", name(list, 0));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The 10, 20 row is now at index 1; clicking its body teleports there and closes the list
        // sheet.
        list.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(10, activity.currentLat, 0);
        assertFalse(sheet.isShowing());

        // Opens the editor on the pinned row. A blank name, here a single space, must be refused
        // with an error on the field while the edit dialog stays open.
        openList(activity, R.id.btnFavorites, R.id.favoritesList).getChildAt(0).findViewById(R.id.btnFavEdit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etFavName)).setText(" ");
        edit.findViewById(R.id.btnFavSave).performClick();
        assertNotNull(((EditText) edit.findViewById(R.id.etFavName)).getError());
        assertTrue(edit.isShowing());

        // A new activity sees the stored favourites. Adding its start position matches the pinned
        // entry, so only the toast appears, and the list still shows the pinned row first.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.findViewById(R.id.btnAddFavorite).performClick(); // the pinned spot once more
        assertEquals("Already in favourites", ShadowToast.getTextOfLatestToast());
        list = openList(again, R.id.btnFavorites, R.id.favoritesList);
        assertEquals(2, list.getChildCount());
        assertEquals("\u2605 Spot 40.712800, -74.006000", name(list, 0));
    }

    @Test
    public void routesImportListSearchAndUse() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout list = openList(activity, R.id.btnRoutes, R.id.routesList);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnImportGpx).performClick();
        // The import button starts an activity for a result; the test takes that Intent and
        // answers it with a file Uri to park.gpx from the test resources.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri uri = Uri.fromFile(new File(getClass().getResource("/park.gpx").toURI()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getChildCount());
        assertEquals("Park loop", ((TextView) list.getChildAt(0).findViewById(R.id.tvRouteName)).getText().toString());
        EditText search = ShadowDialog.getLatestDialog().findViewById(R.id.etRouteSearch);
        // The list is filtered as the search text changes. "zzz" leaves no rows, and "PARK" still
        // finds "Park loop", so matching ignores case.
        search.setText("zzz");
        assertEquals(0, list.getChildCount());
        search.setText("PARK");
        // Using the route loads its two points into multiTeleportPoints and moves the position to
        // 1.5, 2.5.
        list.getChildAt(0).findViewById(R.id.btnRouteUse).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, activity.multiTeleportPoints.size());
        assertEquals(1.5, activity.currentLat, 0);
        assertEquals(2.5, activity.currentLng, 0);
    }

    @Test
    public void loadFavoritesPutsPinnedFirstThenNewestAndReadsBadJsonAsEmpty() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getSharedPreferences("lorratia_favorites", 0).edit().putString("favorites_json",
                "[{name:a,timestamp:1,isPinned:true},{name:b,timestamp:3},{name:c,timestamp:2,isPinned:true}]").commit();
        List<String> names = new ArrayList<>();
        for (Object favorite : activity.favoritesStore.loadFavorites()) {
            names.add(((FavoriteLocation) favorite).getName());
        }
        assertEquals(List.of("c", "a", "b"), names);
        // Unparseable JSON such as "{" must give an empty list rather than an exception.
        activity.getSharedPreferences("lorratia_favorites", 0).edit().putString("favorites_json", "{").commit();
        assertTrue(activity.favoritesStore.loadFavorites().isEmpty());
    }

    @Test
    public void routeCopyKeepsTheMaskedFields() {
        List points = new ArrayList();
        GpxRoute route = new GpxRoute("id", "old", 5, true, points);
        // Set bits of the mask keep a field from route, clear bits take the argument. Mask 8 keeps
        // the fourth field, the pinned flag true, and takes the name "new"; mask 2 keeps the name
        // "old" and takes pinned false.
        assertEquals(new GpxRoute("id", "new", 5, true, points), GpxRoute.copy$default(route, "new", false, 8));
        assertEquals(new GpxRoute("id", "old", 5, false, points), GpxRoute.copy$default(route, "new", false, 2));
    }
}

/*
 * Runs the map screen for a simulated position, which a Bluetooth device reads through
 * getLocation. The position lives in currentLat and currentLng and changes by teleport or by
 * joystick steps, and the WebView map page is driven by evaluateJavascript calls.
 * MultiTeleportRunnable and MultiJoystickRunnable are posted on the same handler while a run over
 * the teleport points or the waypoints is on. Favourites go through FavoritesStore, and routes are
 * kept as Gson JSON in shared preferences. PickPack reports scanning, connection, errors and login
 * through the listener methods, and most of these hand their view work to the main thread with
 * runOnUiThread and the package's runnable classes.
 */
package com.lorratia.fakegps;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lorratia.cjson.BuildConfig;
import com.lorratia.cjson.ErrorRunnable;
import com.lorratia.cjson.PickPack;
import com.lorratia.cjson.StatusRunnable;
import com.pgflyer.locationgps.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import util.GeoMath;

/**
 * The map screen. The listener and runnable classes of this package route every click and
 * callback to the static members below, by kind.
 */
public final class MainActivity extends AppCompatActivity implements PickPack.BluetoothListener, PickPack.LocationProvider {
    /** The views that NavClickListener serves, at the index of their kind. */
    private static final int[] NAV_IDS = {R.id.btnAccount, R.id.btnRetryLogin, R.id.btnDevices, R.id.btnCloseDevicePanel,
            R.id.btnScan, R.id.btnReconnect, R.id.btnTeleport, R.id.btnRealLocation, R.id.btnAddFavorite, R.id.btnFavorites,
            R.id.btnAddTeleportPoint, R.id.btnStartMultiTeleport, R.id.btnStopMultiTeleport, R.id.btnClearTeleportPoints,
            R.id.btnSaveRoute, R.id.btnCoordinates, R.id.btnCopyPosition, R.id.btnJoystickStart, R.id.btnAddWaypoint,
            R.id.btnStartWalk, R.id.btnStopWalk, R.id.btnClearWaypoints, R.id.btnStopScan, R.id.btnLogin, R.id.userScrim,
            R.id.btnLogout, R.id.btnRefresh, R.id.btnRoutes};

    /**
     * The shared PickPack instance. init gets this activity as context, Bluetooth listener and
     * location provider, and onDestroy unregisters its receiver.
     */
    public PickPack sdk;
    /**
     * Bound to the main looper in onCreate. The repeating runnables are posted here, and onDestroy
     * clears every pending one.
     */
    public Handler handler;
    public TextView tvPosition;
    public TextView tvSpeed;
    public WebView webView;
    // Read by the cjson thread that feeds the device.
    public volatile double currentLat = 40.7128;
    /**
     * Every write in this class goes through setCurrentLocation, which sets both coordinates under
     * one lock. volatile makes plain reads such as formatCurrentPosition see the latest values.
     */
    public volatile double currentLng = -74.006;
    /**
     * The joystick's bearing, passed to GeoMath.destinationPoint on each updatePosition step.
     */
    public double currentBearing = 0.0;
    /**
     * Speed per second of joystick movement: updatePosition moves movementSpeed * 0.1 per 100 ms
     * step, so the default 1.4 gives 0.14 per step.
     */
    public double movementSpeed = 1.4;
    public double teleportInterval = 2.0;
    public double multiJoystickSpeed = 1.4;
    /**
     * True while the single joystick runs. Only onJoystickStartStopClick flips it, and that method
     * also posts or removes positionUpdateRunnable.
     */
    public boolean isMoving;
    /**
     * The start handlers set these to true after stopMovers; stopMultiJoystick and
     * stopMultiTeleport set them back to false.
     */
    public boolean isMultiMoving;
    public boolean isMultiTeleporting;
    public boolean isLoopEnabledJoystick;
    public boolean isLoopEnabledTeleport;
    /**
     * Loop counts from the dialog; 0 means loop until stopped, as showLoopCount says. The
     * remaining counters are reset from these at each start and whenever a new count is entered.
     */
    public int joystickLoopCount;
    public int teleportLoopCount;
    public int remainingJoystickLoops;
    public int remainingTeleportLoops;
    /**
     * Both lists hold kotlin Pairs of latitude and longitude as boxed numbers, so readers cast
     * through Number. A row's remove button holds its index, so the rows are rebuilt after every
     * change.
     */
    public final List multiJoystickWaypoints = new ArrayList();
    public final List multiTeleportPoints = new ArrayList();
    /**
     * Index of a run's current point. It is set to 0 at start and moved down by one when an
     * earlier point is removed, so the run stays on the same point.
     */
    public int multiMovementIndex;
    public int multiTeleportIndex;
    /**
     * handleLoginIntent resets this to 0 before posting loginSyncRunnable.
     */
    public int loginSyncAttempts;
    /**
     * Set by the first map tap and never cleared; until then pickedSpot falls back to the current
     * position.
     */
    public boolean hasPickedSpot;
    public double pickedLat;
    public double pickedLng;
    public FavoritesStore favoritesStore;
    // Routes keep their points' fields under the keys "a" and "b".
    public final Gson gson = new GsonBuilder().setFieldNamingStrategy(field -> field.getDeclaringClass() != Pair.class ? field.getName() : field.getName().equals("first") ? "a" : "b").create();
    public DeviceListAdapter deviceAdapter;
    /**
     * Neither list holds duplicates: onBluetoothConnected and onAuthSucceeded add an address only
     * when it is absent, and onDeviceDisconnected removes it from both.
     */
    public final List connectedAddresses = new ArrayList();
    public final List authedAddresses = new ArrayList();
    /**
     * Non-null while a connection is pending. connectBleDevice sets it; it is cleared on
     * connection, on a disconnect of the same address and by any error.
     */
    public String connectingAddress;
    /**
     * The last connected address. It is kept after a disconnect, so the reconnect button can
     * connect to it again.
     */
    public String lastDeviceAddress;
    /**
     * A suffix such as ", location on" appended to the status line. onLocationStatus writes it
     * before posting the refresh.
     */
    public String locationStatus = "";
    /**
     * The dialog shown while connecting, or null when there is none; hideConnectingDialogNow
     * dismisses and clears it.
     */
    public Dialog connectingDialog;
    public Bitmap avatarBitmap;
    /**
     * Number of the latest avatar fetch. fetchAvatar increments it, and onAvatarBitmapLoaded drops
     * any bitmap from an older number.
     */
    public int avatarRequest;
    /**
     * Kept so that later handlers can dismiss or refill an open sheet. A field stays set after its
     * sheet is dismissed.
     */
    public BottomSheetDialog mapSheet;
    public BottomSheetDialog coordinateSheet;
    public BottomSheetDialog favoritesSheet;
    public BottomSheetDialog routesSheet;
    public ActivityResultLauncher permissionLauncher;
    public ActivityResultLauncher importGpxLauncher;
    /**
     * Single instances, so handler.removeCallbacks cancels exactly what was posted and a second
     * start does not queue a second loop.
     */
    public final PositionUpdateRunnable positionUpdateRunnable = new PositionUpdateRunnable(this);
    public final MultiTeleportRunnable multiTeleportRunnable = new MultiTeleportRunnable(this);
    public final MultiJoystickRunnable multiJoystickRunnable = new MultiJoystickRunnable(this);
    public final DeferredActionRunnable loginSyncRunnable = new DeferredActionRunnable(0, this);

    /**
     * Order matters here. The handler and store exist before any handler can use them. Both
     * launchers are registered before the activity starts, as the Activity Result API requires.
     * The views are set up before PickPack.init, because the listener methods write to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        handler = new Handler(Looper.getMainLooper());
        favoritesStore = new FavoritesStore(this);
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ResultConsumer(this, 0));
        importGpxLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new ResultConsumer(this, 1));
        setupViews();
        sdk = PickPack.getInstance();
        sdk.init(this, this, this);
        // Asks only for permissions not yet granted; the answer comes back through ResultConsumer
        // kind 0.
        String[] missing = missingPermissions();
        if (missing.length > 0) {
            permissionLauncher.launch(missing);
        }
        // Posts the same task that the real-location button runs, so it runs after onCreate
        // returns.
        handler.post(new UiTaskRunnable(this, 6));
        // The activity may have been opened by a login return link, which handleLoginIntent
        // checks.
        handleLoginIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleLoginIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Drops every pending runnable, including the repeating position and multi-point loops,
        // before PickPack lets go of its receiver.
        handler.removeCallbacksAndMessages(null);
        sdk.unregisterReceiver();
        super.onDestroy();
    }

    private void setupViews() {
        tvPosition = findViewById(R.id.tvPosition);
        tvSpeed = findViewById(R.id.tvSpeed);
        webView = findViewById(R.id.webView);
        // JavaScript must be on both for the page and for the "Android" bridge, through which the
        // page can call WebAppInterface.onMapClick.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.setWebViewClient(new MarkerWebViewClient(this));
        webView.loadUrl("file:///android_asset/map.html");
        tvPosition.setText(formatCurrentPosition());
        tvPosition.setOnClickListener(new TextClickListener(this, tvPosition, 0));
        TextView deviceStatus = findViewById(R.id.tvDeviceStatus);
        deviceStatus.setOnClickListener(new TextClickListener(this, deviceStatus, 1));
        // Each NavClickListener's kind is its view's index in NAV_IDS, so reordering the array
        // changes what each button does. The map sheet's favourite button reuses kind 8, which is
        // btnAddFavorite's index.
        for (int kind = 0; kind < NAV_IDS.length; kind++) {
            findViewById(NAV_IDS[kind]).setOnClickListener(new NavClickListener(this, kind));
        }

        MaterialButton modeTeleport = findViewById(R.id.btnModeTeleport);
        MaterialButton modeJoystick = findViewById(R.id.btnModeJoystick);
        MaterialButton teleportSingle = findViewById(R.id.btnTeleportSingle);
        MaterialButton teleportMulti = findViewById(R.id.btnTeleportMulti);
        MaterialButton joystickSingle = findViewById(R.id.btnJoystickSingle);
        MaterialButton joystickMulti = findViewById(R.id.btnJoystickMulti);
        View panelTeleport = findViewById(R.id.panelTeleport);
        View panelJoystick = findViewById(R.id.panelJoystick);
        View panelTeleportSingle = findViewById(R.id.panelTeleportSingle);
        View panelTeleportMulti = findViewById(R.id.panelTeleportMulti);
        View panelJoystickSingle = findViewById(R.id.panelJoystickSingle);
        View panelJoystickMulti = findViewById(R.id.panelJoystickMulti);
        // Kind 0 is the Teleport button and kind 1 the Joystick button. Both listeners get every
        // view because a mode switch also resets both Single/Multi pairs.
        modeTeleport.setOnClickListener(new MainButtonClickListener(this, modeTeleport, modeJoystick, panelTeleport, panelJoystick, teleportSingle, teleportMulti, panelTeleportSingle, panelTeleportMulti, joystickSingle, joystickMulti, panelJoystickSingle, panelJoystickMulti, 0));
        modeJoystick.setOnClickListener(new MainButtonClickListener(this, modeTeleport, modeJoystick, panelTeleport, panelJoystick, teleportSingle, teleportMulti, panelTeleportSingle, panelTeleportMulti, joystickSingle, joystickMulti, panelJoystickSingle, panelJoystickMulti, 1));
        MaterialButton[] subModes = {teleportSingle, teleportMulti, joystickSingle, joystickMulti};
        for (int kind = 0; kind < subModes.length; kind++) {
            // Kinds 0 to 3 follow subModes: teleport Single, teleport Multi, joystick Single,
            // joystick Multi.
            subModes[kind].setOnClickListener(new ButtonGroupClickListener(this, teleportSingle, teleportMulti, panelTeleportSingle, panelTeleportMulti, joystickSingle, joystickMulti, panelJoystickSingle, panelJoystickMulti, kind));
        }
        // Starts in Teleport mode with both Single panels shown, as if Teleport had been tapped.
        onTeleportModeClick(this, modeTeleport, modeJoystick, panelTeleport, panelJoystick, teleportSingle, teleportMulti, panelTeleportSingle, panelTeleportMulti, joystickSingle, joystickMulti, panelJoystickSingle, panelJoystickMulti, modeTeleport);
        MaterialCardView card = findViewById(R.id.controlCard);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new CardFabClickListener(card, fab, 0));
        findViewById(R.id.cardHeader).setOnClickListener(new CardFabClickListener(card, fab, 1));

        Button walk = findViewById(R.id.chipWalk);
        Button jog = findViewById(R.id.chipJog);
        Button bike = findViewById(R.id.chipBike);
        Button car = findViewById(R.id.chipCar);
        Button[] chips = {walk, jog, bike, car};
        // Each chip's mode is its index: 0 walk, 1 jog, 2 bike, 3 car.
        for (int mode = 0; mode < chips.length; mode++) {
            chips[mode].setOnClickListener(new ButtonClickListener(this, walk, jog, bike, car, mode));
        }
        SeekBar seekSpeed = findViewById(R.id.seekSpeed);
        seekSpeed.setOnSeekBarChangeListener(new MovementSpeedSeekListener(this, walk, jog, bike, car));
        // Progress 9 is the walk preset, since applySpeedPreset maps 1.4 to round(14) - 5 = 9. The
        // Walk chip is checked by hand because no chip click runs here.
        seekSpeed.setProgress(9);
        updateSpeedChips(walk, jog, bike, car, walk);
        ((JoystickView) findViewById(R.id.joystickView)).setOnAngleChangeListener(new BluetoothAndDoubleMapper(this, 1));
        SeekBar seekInterval = findViewById(R.id.seekInterval);
        seekInterval.setOnSeekBarChangeListener(new IntervalSeekListener(this));
        // The listener is attached before setProgress, so a change of value goes through
        // IntervalSeekListener.
        seekInterval.setProgress(15);
        SeekBar seekWalkSpeed = findViewById(R.id.seekWalkSpeed);
        seekWalkSpeed.setOnSeekBarChangeListener(new SpeedSeekListener(this, findViewById(R.id.tvWalkSpeed)));
        seekWalkSpeed.setProgress(9);
        TextView teleportLoops = findViewById(R.id.tvLoopCountTeleport);
        ((SwitchMaterial) findViewById(R.id.switchLoopTeleport)).setOnCheckedChangeListener(new ToggleCheckListener(this, 1, teleportLoops));
        teleportLoops.setOnClickListener(new TextClickListener(this, teleportLoops, 3));
        TextView joystickLoops = findViewById(R.id.tvLoopCountJoystick);
        ((SwitchMaterial) findViewById(R.id.switchLoopJoystick)).setOnCheckedChangeListener(new ToggleCheckListener(this, 0, joystickLoops));
        joystickLoops.setOnClickListener(new TextClickListener(this, joystickLoops, 2));

        findViewById(R.id.deviceScrim).setOnTouchListener(new ViewTouchListener());
        RecyclerView devices = findViewById(R.id.recyclerDevices);
        devices.setLayoutManager(new LinearLayoutManager(this));
        deviceAdapter = new DeviceListAdapter(this);
        devices.setAdapter(deviceAdapter);
        findViewById(R.id.tvUserLink).setOnClickListener(new ClickDispatcher(this, BuildConfig.API_USER_URL, 1));
        // Fills the account and device views from the stored profile and the current device state
        // before PickPack reports anything.
        refreshLoginUiFromLocalState();
        refreshDeviceStatus();
    }

    /**
     * Fine location is always asked for. The Bluetooth scan and connect permissions are runtime
     * permissions only from API 31, so they are added only there. An empty array means everything
     * is granted.
     */
    private String[] missingPermissions() {
        List<String> wanted = new ArrayList<>();
        wanted.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (Build.VERSION.SDK_INT >= 31) {
            wanted.add(Manifest.permission.BLUETOOTH_SCAN);
            wanted.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        List<String> missing = new ArrayList<>();
        for (String permission : wanted) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    /**
     * Any entry that is not exactly Boolean.TRUE counts as refused, and its prefix is dropped, so
     * a denied android.permission.BLUETOOTH_SCAN is listed as BLUETOOTH_SCAN. Nothing is asked
     * again here; a scan asks again on its next tap.
     */
    public static void onPermissionsResult(MainActivity activity, Map result) {
        List<String> refused = new ArrayList<>();
        for (Object entry : result.entrySet()) {
            if (!Boolean.TRUE.equals(((Map.Entry) entry).getValue())) {
                refused.add(((String) ((Map.Entry) entry).getKey()).replace("android.permission.", ""));
            }
        }
        if (!refused.isEmpty()) {
            activity.toast("Permission refused: " + String.join(", ", refused));
        }
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Locale.US keeps a dot as the decimal sign, so the text parses back through parseLatLng. It
     * uses six places: 40.7128 and -74.006 give "40.712800, -74.006000".
     */
    private static String formatLatLng(double lat, double lng) {
        return String.format(Locale.US, "%.6f, %.6f", lat, lng);
    }

    /** "lat, lng" (or space separated) inside -90..90 and -180..180, else null. */
    private static double[] parseLatLng(String text) {
        // Splits on any run of commas and white space, so "40.7, -74.0" and "40.7 -74.0" both give
        // two parts. trim keeps a leading space from making an empty first part.
        String[] parts = text.trim().split("[,\\s]+");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(parts[0]);
            double lng = Double.parseDouble(parts[1]);
            // The range test is negated as a whole, so NaN, which fails every comparison, is
            // refused along with out-of-range values and infinities.
            if (!(lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180)) {
                return null;
            }
            return new double[]{lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- position and map ----

    public String formatCurrentPosition() {
        return formatLatLng(currentLat, currentLng);
    }

    // Synchronized with getLocation, so the device never gets one position's latitude with
    // another's longitude.
    public synchronized void setCurrentLocation(double lat, double lng) {
        currentLat = lat;
        currentLng = lng;
    }

    @Override
    public synchronized double[] getLocation() {
        return new double[]{currentLat, currentLng};
    }

    /**
     * Sets the position first, then queues the UI refresh. runOnUiThread runs the task at once
     * when already on the main thread, so callers on either thread can use this.
     */
    public void teleportTo(double lat, double lng) {
        setCurrentLocation(lat, lng);
        runOnUiThread(new UiTaskRunnable(this, 3));
    }

    public void updateMarkerInJS() {
        // Locale.US keeps dots in the numbers; with a decimal comma the JavaScript call would get
        // four arguments.
        webView.evaluateJavascript(String.format(Locale.US, "updateMarker(%f,%f)", currentLat, currentLng), null);
    }

    public void moveCameraInJS(double lat, double lng, boolean animate) {
        // %b writes true or false, which the page reads as a JavaScript boolean.
        webView.evaluateJavascript(String.format(Locale.US, "moveCamera(%f,%f,%b)", lat, lng, animate), null);
    }

    /**
     * Refreshes the text, the marker and the camera together; the camera moves without animation.
     */
    public static void forwardPositionUpdate(MainActivity activity) {
        activity.tvPosition.setText(activity.formatCurrentPosition());
        activity.updateMarkerInJS();
        activity.moveCameraInJS(activity.currentLat, activity.currentLng, false);
    }

    /**
     * Picks the newest last known fix, by fix time, across all enabled providers. Without location
     * permission getLastKnownLocation throws SecurityException, which ends the search with
     * whatever was found. When nothing was found the user is told and the position stays as it is;
     * otherwise the fix goes on through a MapRunnable of kind 0.
     */
    public static void onFetchInitialLocation(MainActivity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException ignored) {
        }
        if (best == null) {
            activity.toast("Real location not available");
            return;
        }
        activity.handler.post(new MapRunnable(activity, best.getLatitude(), best.getLongitude(), 0));
    }

    public static void onInitialLocation(MainActivity activity, double lat, double lng) {
        activity.teleportTo(lat, lng);
    }

    /**
     * Does nothing on an empty list; otherwise the position jumps to the first teleport point.
     */
    public static void onTeleportFirstPoint(MainActivity activity) {
        if (!activity.multiTeleportPoints.isEmpty()) {
            Pair first = (Pair) activity.multiTeleportPoints.get(0);
            activity.teleportTo(((Number) first.getFirst()).doubleValue(), ((Number) first.getSecond()).doubleValue());
        }
    }

    /** The spot last tapped on the map, or the current position before any tap. */
    private double[] pickedSpot() {
        return hasPickedSpot ? new double[]{pickedLat, pickedLng} : new double[]{currentLat, currentLng};
    }

    public static final class WebAppInterface {
        public final MainActivity activity;

        public WebAppInterface(MainActivity activity) {
            this.activity = activity;
        }

        // The page calls this on its own thread; the sheet opens on the main thread.
        @JavascriptInterface
        public void onMapClick(double lat, double lng) {
            activity.handler.post(new MapRunnable(activity, lat, lng, 1));
        }

        /**
         * Records the tapped spot before showing the sheet, so the Teleport, Add point and
         * Favourite buttons on the card also use it after the sheet closes. The sheet is kept in
         * mapSheet so onAddFavoriteClick can dismiss it.
         */
        public static void handleMapClick(MainActivity activity, double lat, double lng) {
            activity.hasPickedSpot = true;
            activity.pickedLat = lat;
            activity.pickedLng = lng;
            BottomSheetDialog sheet = new BottomSheetDialog(activity);
            sheet.setContentView(R.layout.sheet_map_tap);
            ((TextView) sheet.findViewById(R.id.tvSheetCoords)).setText(formatLatLng(lat, lng));
            sheet.findViewById(R.id.btnSheetTeleport).setOnClickListener(new CoordinateClickListener(activity, lat, lng, sheet, 0));
            sheet.findViewById(R.id.btnSheetAddPoint).setOnClickListener(new CoordinateClickListener(activity, lat, lng, sheet, 1));
            // Kind 8 is btnAddFavorite's kind, which saves the picked spot set just above.
            sheet.findViewById(R.id.btnSheetFavorite).setOnClickListener(new NavClickListener(activity, 8));
            activity.mapSheet = sheet;
            sheet.show();
        }
    }

    public static void onSheetTeleportClick(MainActivity activity, double lat, double lng, BottomSheetDialog sheet, View view) {
        activity.teleportTo(lat, lng);
        sheet.dismiss();
    }

    /**
     * Points added from the sheet always go to the teleport list, never the waypoint list.
     */
    public static void onSheetAddPointClick(MainActivity activity, double lat, double lng, BottomSheetDialog sheet, View view) {
        activity.addPoint(false, lat, lng);
        sheet.dismiss();
    }

    /**
     * On bad text the field shows an error and the sheet stays open. Valid text teleports and
     * closes the sheet held in coordinateSheet.
     */
    public static void onCoordinatesGoClick(View input, double lat, double lng, MainActivity activity, View view) {
        TextView field = (TextView) input;
        double[] spot = parseLatLng(field.getText().toString());
        if (spot == null) {
            field.setError("Enter latitude, longitude");
            activity.toast("Invalid coordinates");
            return;
        }
        activity.teleportTo(spot[0], spot[1]);
        activity.coordinateSheet.dismiss();
    }

    /**
     * Teleport needs a map tap first; unlike pickedSpot, it does not fall back to the current
     * position.
     */
    public static void onTeleportClick(MainActivity activity, View view) {
        if (!activity.hasPickedSpot) {
            activity.toast("Tap the map to pick a spot");
            return;
        }
        activity.teleportTo(activity.pickedLat, activity.pickedLng);
    }

    public static void onRealLocationClick(MainActivity activity, View view) {
        activity.runOnUiThread(new UiTaskRunnable(activity, 6));
    }

    /**
     * The sheet is stored in coordinateSheet because the Go handler closes it through that field.
     */
    public static void onCoordinatesClick(MainActivity activity, View view) {
        BottomSheetDialog sheet = new BottomSheetDialog(activity);
        sheet.setContentView(R.layout.sheet_coordinates);
        EditText input = sheet.findViewById(R.id.etCoordinates);
        sheet.findViewById(R.id.btnGo).setOnClickListener(new CoordinateClickListener(input, activity.currentLat, activity.currentLng, activity));
        activity.coordinateSheet = sheet;
        sheet.show();
        input.requestFocus();
        // A task on the input field runs 200 ms after the sheet is shown.
        activity.handler.postDelayed(new DeferredActionRunnable(1, input), 200L);
    }

    public static void onPositionTextClick(MainActivity activity, TextView textView, View view) {
        activity.copyPosition();
    }

    public static void onCopyPositionClick(MainActivity activity, View view) {
        activity.copyPosition();
    }

    /**
     * Copies the same "lat, lng" text that tvPosition shows, which parseLatLng accepts again.
     */
    private void copyPosition() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("position", formatCurrentPosition()));
        toast("Copied " + formatCurrentPosition());
    }

    // ---- control card ----

    private static void selectPair(MaterialButton on, MaterialButton off, View show, View hide) {
        on.setChecked(true);
        off.setChecked(false);
        show.setVisibility(View.VISIBLE);
        hide.setVisibility(View.GONE);
    }

    /** Mode Teleport; both modes start again at Single. */
    public static void onTeleportModeClick(MainActivity activity, MaterialButton teleport, MaterialButton joystick, View teleportPanel, View joystickPanel, MaterialButton teleportSingle, MaterialButton teleportMulti, View teleportSinglePanel, View teleportMultiPanel, MaterialButton joystickSingle, MaterialButton joystickMulti, View joystickSinglePanel, View joystickMultiPanel, View view) {
        selectPair(teleport, joystick, teleportPanel, joystickPanel);
        selectPair(teleportSingle, teleportMulti, teleportSinglePanel, teleportMultiPanel);
        selectPair(joystickSingle, joystickMulti, joystickSinglePanel, joystickMultiPanel);
    }

    /** Mode Joystick; both modes start again at Single. */
    public static void onJoystickModeClick(MainActivity activity, MaterialButton teleport, MaterialButton joystick, View teleportPanel, View joystickPanel, MaterialButton teleportSingle, MaterialButton teleportMulti, View teleportSinglePanel, View teleportMultiPanel, MaterialButton joystickSingle, MaterialButton joystickMulti, View joystickSinglePanel, View joystickMultiPanel, View view) {
        selectPair(joystick, teleport, joystickPanel, teleportPanel);
        selectPair(teleportSingle, teleportMulti, teleportSinglePanel, teleportMultiPanel);
        selectPair(joystickSingle, joystickMulti, joystickSinglePanel, joystickMultiPanel);
    }

    /**
     * Each sub-mode handler changes only its own pair; the other pair's views are passed in but
     * left untouched.
     */
    public static void onTeleportSingleClick(MainActivity activity, MaterialButton teleportSingle, MaterialButton teleportMulti, View teleportSinglePanel, View teleportMultiPanel, MaterialButton joystickSingle, MaterialButton joystickMulti, View joystickSinglePanel, View joystickMultiPanel, View view) {
        selectPair(teleportSingle, teleportMulti, teleportSinglePanel, teleportMultiPanel);
    }

    public static void onTeleportMultiClick(MainActivity activity, MaterialButton teleportSingle, MaterialButton teleportMulti, View teleportSinglePanel, View teleportMultiPanel, MaterialButton joystickSingle, MaterialButton joystickMulti, View joystickSinglePanel, View joystickMultiPanel, View view) {
        selectPair(teleportMulti, teleportSingle, teleportMultiPanel, teleportSinglePanel);
    }

    public static void onJoystickSingleClick(MainActivity activity, MaterialButton teleportSingle, MaterialButton teleportMulti, View teleportSinglePanel, View teleportMultiPanel, MaterialButton joystickSingle, MaterialButton joystickMulti, View joystickSinglePanel, View joystickMultiPanel, View view) {
        selectPair(joystickSingle, joystickMulti, joystickSinglePanel, joystickMultiPanel);
    }

    public static void onJoystickMultiClick(MainActivity activity, MaterialButton teleportSingle, MaterialButton teleportMulti, View teleportSinglePanel, View teleportMultiPanel, MaterialButton joystickSingle, MaterialButton joystickMulti, View joystickSinglePanel, View joystickMultiPanel, View view) {
        selectPair(joystickMulti, joystickSingle, joystickMultiPanel, joystickSinglePanel);
    }

    /** Folds or unfolds the card's content. */
    public static void onControlPanelToggleClick(MaterialCardView card, FloatingActionButton fab, View view) {
        View content = card.findViewById(R.id.cardContent);
        // Visibility decides the direction, so an INVISIBLE content counts as folded and gets
        // unfolded.
        boolean unfold = content.getVisibility() != View.VISIBLE;
        content.setVisibility(unfold ? View.VISIBLE : View.GONE);
        // The button turns 90 degrees while folded and back to 0 when unfolded.
        fab.setRotation(unfold ? 0f : 90f);
    }

    public static void forwardControlPanelToggleClick(MaterialCardView card, FloatingActionButton fab, View view) {
        onControlPanelToggleClick(card, fab, view);
    }

    // ---- joystick ----

    public static Object onJoystickAngleChanged(MainActivity activity, double angle) {
        activity.currentBearing = angle;
        return null;
    }

    /**
     * Starting first stops every other mover. stopMovers calls back in here only when isMoving is
     * true, and here it is false, so there is no loop; stopping just flips the flag. For example,
     * Start during a teleport run stops that run, sets isMoving, shows "Stop" and posts
     * positionUpdateRunnable.
     */
    public static void onJoystickStartStopClick(MainActivity activity, View view) {
        if (!activity.isMoving) {
            activity.stopMovers();
        }
        activity.isMoving = !activity.isMoving;
        ((Button) view).setText(activity.isMoving ? "Stop" : "Start");
        // Removing before posting keeps only one pending copy, and on stop this removal alone ends
        // the loop.
        activity.handler.removeCallbacks(activity.positionUpdateRunnable);
        if (activity.isMoving) {
            activity.handler.post(activity.positionUpdateRunnable);
        }
    }

    /** One 100 ms step of movementSpeed along currentBearing. */
    public void updatePosition() {
        Coordinate next = GeoMath.destinationPoint(currentLat, currentLng, currentBearing, movementSpeed * 0.1);
        setCurrentLocation(next.latitude, next.longitude);
        runOnUiThread(new UiTaskRunnable(this, 3));
    }

    /**
     * The speed itself is not set here; only the seek bar moves, and its listener sees the change.
     * The progress is round(speed * 10) - 5, so 1.4 gives 9, 5.5 gives 50, 12.0 gives 115 and 33.3
     * gives 328. SeekBar clamps any value above its max.
     */
    private static void applySpeedPreset(MainActivity activity, double speed, Button walk, Button jog, Button bike, Button car, Button selected) {
        ((SeekBar) activity.findViewById(R.id.seekSpeed)).setProgress((int) Math.round(speed * 10) - 5);
        updateSpeedChips(walk, jog, bike, car, selected);
    }

    public static void onWalkChipClick(MainActivity activity, Button walk, Button jog, Button bike, Button car, View view) {
        applySpeedPreset(activity, 1.4, walk, jog, bike, car, walk);
    }

    public static void onJogChipClick(MainActivity activity, Button walk, Button jog, Button bike, Button car, View view) {
        applySpeedPreset(activity, 5.5, walk, jog, bike, car, jog);
    }

    public static void onBikeChipClick(MainActivity activity, Button walk, Button jog, Button bike, Button car, View view) {
        applySpeedPreset(activity, 12.0, walk, jog, bike, car, bike);
    }

    public static void onCarChipClick(MainActivity activity, Button walk, Button jog, Button bike, Button car, View view) {
        applySpeedPreset(activity, 33.3, walk, jog, bike, car, car);
    }

    /** Checks the chip of the current speed, none when selected is null. */
    public static void updateSpeedChips(Button walk, Button jog, Button bike, Button car, Button selected) {
        // The chips must be MaterialButtons in the layout for the cast below.
        for (Button chip : new Button[]{walk, jog, bike, car}) {
            ((MaterialButton) chip).setChecked(chip == selected);
        }
    }

    // ---- multi-point teleport and walk ----

    private LinearLayout pointList(boolean joystick) {
        return findViewById(joystick ? R.id.listWaypoints : R.id.listTeleportPoints);
    }

    /**
     * Appends a boxed latitude-longitude Pair, rebuilds the rows and reports the new 1-based
     * count, e.g. "Point 3 added" for the third point.
     */
    private void addPoint(boolean joystick, double lat, double lng) {
        List points = joystick ? multiJoystickWaypoints : multiTeleportPoints;
        points.add(new Pair(lat, lng));
        refreshPointList(joystick);
        toast("Point " + points.size() + " added");
    }

    /**
     * Rebuilds every row from the list. Labels are 1-based, like "2. 40.712800, -74.006000", and
     * each remove button keeps the index it was built with: kind 0 for waypoints, 1 for teleport
     * points. While that list's run is on, the current row is marked again, since rebuilt rows
     * start unmarked.
     */
    public void refreshPointList(boolean joystick) {
        List points = joystick ? multiJoystickWaypoints : multiTeleportPoints;
        LinearLayout list = pointList(joystick);
        list.removeAllViews();
        for (int i = 0; i < points.size(); i++) {
            Pair point = (Pair) points.get(i);
            View row = getLayoutInflater().inflate(R.layout.item_point, list, false);
            ((TextView) row.findViewById(R.id.tvPointLabel)).setText((i + 1) + ". " + formatLatLng(((Number) point.getFirst()).doubleValue(), ((Number) point.getSecond()).doubleValue()));
            row.findViewById(R.id.btnRemovePoint).setOnClickListener(new ActionClickListener(new RemovePointAction(this, i, joystick ? 0 : 1), 0));
            list.addView(row);
        }
        if (joystick ? isMultiMoving : isMultiTeleporting) {
            updateActiveMultiPointRows(joystick, joystick ? multiMovementIndex : multiTeleportIndex);
        }
    }

    /** Marks the row at index active (none when out of range) and has it shown. */
    public void updateActiveMultiPointRows(boolean joystick, int index) {
        LinearLayout list = pointList(joystick);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // At most one row is marked; the index -1 from the stop methods clears them all.
            row.setActivated(i == index);
            if (i == index) {
                handler.post(new ErrorRunnable(this, index, row, 1));
            }
        }
    }

    /**
     * Asks the scrolling parents to bring the whole row into view.
     */
    public static void onMultiPointRowClick(MainActivity activity, int index, View row) {
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()));
    }

    /**
     * Start is enabled only while stopped, and Stop only while running.
     */
    private void setRunButtons(boolean joystick, boolean running) {
        findViewById(joystick ? R.id.btnStartWalk : R.id.btnStartMultiTeleport).setEnabled(!running);
        findViewById(joystick ? R.id.btnStopWalk : R.id.btnStopMultiTeleport).setEnabled(running);
    }

    /**
     * Example: during a run at index 3, removing index 1 moves the index to 2, so the same point
     * stays current. Removing the current index leaves the index as it is, on whichever point slid
     * into that place. Removing the last point stops the run. Returns null as the action's result.
     */
    public static Object removeWaypoint(MainActivity activity, int index) {
        activity.multiJoystickWaypoints.remove(index);
        if (index < activity.multiMovementIndex) {
            activity.multiMovementIndex--;
        }
        if (activity.multiJoystickWaypoints.isEmpty()) {
            activity.stopMultiJoystick();
        }
        activity.refreshPointList(true);
        return null;
    }

    /**
     * Follows the same rules as removeWaypoint, for the teleport list and its index.
     */
    public static Object removeTeleportPoint(MainActivity activity, int index) {
        activity.multiTeleportPoints.remove(index);
        if (index < activity.multiTeleportIndex) {
            activity.multiTeleportIndex--;
        }
        if (activity.multiTeleportPoints.isEmpty()) {
            activity.stopMultiTeleport();
        }
        activity.refreshPointList(false);
        return null;
    }

    public static void onAddTeleportPointClick(MainActivity activity, View view) {
        double[] spot = activity.pickedSpot();
        activity.addPoint(false, spot[0], spot[1]);
    }

    /**
     * stopMovers runs before the flag and buttons are set, because the stopMultiTeleport call
     * inside it clears isMultiTeleporting and resets the buttons. The run starts at point 0 with
     * the full loop count, and the runnable is removed before posting so only one copy is queued.
     */
    public static void onStartMultiTeleportClick(MainActivity activity, View view) {
        if (activity.multiTeleportPoints.isEmpty()) {
            activity.toast("Add at least one point first");
            return;
        }
        activity.stopMovers();
        activity.isMultiTeleporting = true;
        activity.multiTeleportIndex = 0;
        activity.remainingTeleportLoops = activity.teleportLoopCount;
        activity.handler.removeCallbacks(activity.multiTeleportRunnable);
        activity.handler.post(activity.multiTeleportRunnable);
        activity.setRunButtons(false, true);
    }

    /** Only one mover runs at a time: a start first stops the joystick and both point lists. */
    private void stopMovers() {
        if (isMoving) {
            // Passes the real start button, so its text flips back to Start.
            onJoystickStartStopClick(this, findViewById(R.id.btnJoystickStart));
        }
        stopMultiTeleport();
        stopMultiJoystick();
    }

    /**
     * Can be called when no run is on; it still resets the buttons and clears the row marks.
     */
    public void stopMultiTeleport() {
        isMultiTeleporting = false;
        handler.removeCallbacks(multiTeleportRunnable);
        setRunButtons(false, false);
        updateActiveMultiPointRows(false, -1);
    }

    public static void onStopMultiTeleportClick(MainActivity activity, View view) {
        activity.stopMultiTeleport();
    }

    /**
     * Stops the run before emptying the list and its rows.
     */
    public static void onClearTeleportPointsClick(MainActivity activity, View view) {
        activity.stopMultiTeleport();
        activity.multiTeleportPoints.clear();
        activity.refreshPointList(false);
    }

    public static void onAddWaypointClick(MainActivity activity, View view) {
        double[] spot = activity.pickedSpot();
        activity.addPoint(true, spot[0], spot[1]);
    }

    /**
     * Uses the same order as the teleport start: stop everything, then set the flag, index 0 and
     * the remaining loops, then post one copy.
     */
    public static void onStartWalkClick(MainActivity activity, View view) {
        if (activity.multiJoystickWaypoints.isEmpty()) {
            activity.toast("Add at least one waypoint first");
            return;
        }
        activity.stopMovers();
        activity.isMultiMoving = true;
        activity.multiMovementIndex = 0;
        activity.remainingJoystickLoops = activity.joystickLoopCount;
        activity.handler.removeCallbacks(activity.multiJoystickRunnable);
        activity.handler.post(activity.multiJoystickRunnable);
        activity.setRunButtons(true, true);
    }

    public void stopMultiJoystick() {
        isMultiMoving = false;
        handler.removeCallbacks(multiJoystickRunnable);
        setRunButtons(true, false);
        updateActiveMultiPointRows(true, -1);
    }

    public static void onStopWalkClick(MainActivity activity, View view) {
        activity.stopMultiJoystick();
    }

    public static void onClearWaypointsClick(MainActivity activity, View view) {
        activity.stopMultiJoystick();
        activity.multiJoystickWaypoints.clear();
        activity.refreshPointList(true);
    }

    /**
     * Only the flag and the count text change here.
     */
    public static void onJoystickLoopToggled(MainActivity activity, View countView, CompoundButton button, boolean checked) {
        activity.isLoopEnabledJoystick = checked;
        showLoopCount((TextView) countView, checked, activity.joystickLoopCount);
    }

    public static void onTeleportLoopToggled(MainActivity activity, View countView, CompoundButton button, boolean checked) {
        activity.isLoopEnabledTeleport = checked;
        showLoopCount((TextView) countView, checked, activity.teleportLoopCount);
    }

    /**
     * A count above 0 reads "Loops: 3"; a count of 0 reads as endless.
     */
    private static void showLoopCount(TextView countView, boolean visible, int count) {
        countView.setVisibility(visible ? View.VISIBLE : View.GONE);
        countView.setText(count > 0 ? "Loops: " + count : "Loops: endless (tap to set)");
    }

    public static void onWalkLoopCountClick(MainActivity activity, TextView textView, View view) {
        activity.askLoopCount(true, textView);
    }

    public static void onTeleportLoopCountClick(MainActivity activity, TextView textView, View view) {
        activity.askLoopCount(false, textView);
    }

    /** Asks for a loop count; 0 or empty loops until stopped. */
    private void askLoopCount(boolean joystick, TextView countView) {
        EditText input = new EditText(this);
        // Input is digits only, so a parse failure can only mean a number too large for an int,
        // such as 3000000000.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(String.valueOf(joystick ? joystickLoopCount : teleportLoopCount));
        new AlertDialog.Builder(this).setTitle("Loop count").setView(input)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString().trim();
                        int count;
                        try {
                            count = text.isEmpty() ? 0 : Integer.parseInt(text);
                        } catch (NumberFormatException e) {
                            toast("Too many loops");
                            return;
                        }
                        if (joystick) {
                            joystickLoopCount = count;
                            // The remaining counter is reset as well, so it matches the new count
                            // at once.
                            remainingJoystickLoops = count;
                        } else {
                            teleportLoopCount = count;
                            remainingTeleportLoops = count;
                        }
                        showLoopCount(countView, true, count);
                    }
                })
                .setNegativeButton("Cancel", null).show();
    }

    // ---- favourites ----

    /** Replaces the favourite at old's spot with updated, or adds updated when there is none. */
    private void replaceFavorite(FavoriteLocation old, FavoriteLocation updated) {
        // Works on a copy of the loaded list and saves it whole; only the first match is replaced.
        List favorites = new ArrayList(favoritesStore.loadFavorites());
        FavoriteMatcher sameSpot = new FavoriteMatcher(0, old);
        int index = -1;
        for (int i = 0; i < favorites.size() && index < 0; i++) {
            if ((Boolean) sameSpot.invoke(favorites.get(i))) {
                index = i;
            }
        }
        if (index < 0) {
            favorites.add(updated);
        } else {
            favorites.set(index, updated);
        }
        favoritesStore.saveFavorites(favorites);
        // An open favourites sheet is refilled, so a pin or edit shows at once.
        if (favoritesSheet != null && favoritesSheet.isShowing()) {
            fillFavorites();
        }
    }

    /**
     * A new favourite is named after its coordinates, e.g. "Spot 40.712800, -74.006000", unpinned
     * and stamped with the current time. Every stored favourite is tested against it with
     * FavoriteMatcher kind 0; when none matches, replaceFavorite finds nothing and appends it. The
     * map sheet is dismissed either way, which does nothing when it is already closed.
     */
    public static void onAddFavoriteClick(MainActivity activity, View view) {
        double[] spot = activity.pickedSpot();
        FavoriteLocation favorite = new FavoriteLocation("Spot " + formatLatLng(spot[0], spot[1]), spot[0], spot[1], System.currentTimeMillis(), false);
        // A favourite already at this spot keeps its name and pin.
        boolean known = false;
        for (Object item : activity.favoritesStore.loadFavorites()) {
            known |= (Boolean) new FavoriteMatcher(0, favorite).invoke(item);
        }
        if (!known) {
            activity.replaceFavorite(favorite, favorite);
        }
        if (activity.mapSheet != null) {
            activity.mapSheet.dismiss();
        }
        activity.toast(known ? "Already in favourites" : "Saved to favourites");
    }

    /**
     * The sheet is stored before filling, because fillFavorites reaches its views through
     * favoritesSheet.
     */
    public static void onFavoritesClick(MainActivity activity, View view) {
        BottomSheetDialog sheet = new BottomSheetDialog(activity);
        sheet.setContentView(R.layout.sheet_favorites);
        activity.favoritesSheet = sheet;
        activity.fillFavorites();
        sheet.show();
    }

    /**
     * Rows follow the stored order, and pinned names get a star. Each row's listeners hold the
     * FavoriteLocation as loaded now, and replaceFavorite later finds it again with
     * FavoriteMatcher.
     */
    private void fillFavorites() {
        LinearLayout list = favoritesSheet.findViewById(R.id.favoritesList);
        list.removeAllViews();
        List favorites = favoritesStore.loadFavorites();
        favoritesSheet.findViewById(R.id.tvFavoritesEmpty).setVisibility(favorites.isEmpty() ? View.VISIBLE : View.GONE);
        for (Object item : favorites) {
            FavoriteLocation favorite = (FavoriteLocation) item;
            View row = getLayoutInflater().inflate(R.layout.item_favorite, list, false);
            ((TextView) row.findViewById(R.id.tvFavName)).setText((favorite.isPinned() ? "\u2605 " : "") + favorite.getName());
            ((TextView) row.findViewById(R.id.tvFavCoords)).setText(formatLatLng(favorite.getLat(), favorite.getLng()));
            Button pin = row.findViewById(R.id.btnFavPin);
            pin.setText(favorite.isPinned() ? "Unpin" : "Pin");
            pin.setOnClickListener(new ClickDispatcher(this, favorite, 0));
            row.setOnClickListener(new FavoriteClickListener(this, favorite, favoritesSheet, 0));
            row.findViewById(R.id.btnFavEdit).setOnClickListener(new FavoriteClickListener(this, favorite, favoritesSheet, 1));
            list.addView(row);
        }
    }

    /**
     * The dialog here is the favourites sheet, closed after the jump.
     */
    public static void onFavoriteTeleportClick(MainActivity activity, FavoriteLocation favorite, Dialog dialog, View view) {
        activity.teleportTo(favorite.getLat(), favorite.getLng());
        dialog.dismiss();
    }

    /**
     * The favourites sheet closes first; the edit sheet then opens with the name and the formatted
     * coordinates filled in.
     */
    public static void onFavoriteEditClick(MainActivity activity, FavoriteLocation favorite, Dialog dialog, View view) {
        dialog.dismiss();
        BottomSheetDialog sheet = new BottomSheetDialog(activity);
        sheet.setContentView(R.layout.sheet_edit_favorite);
        TextInputEditText name = sheet.findViewById(R.id.etFavName);
        TextInputEditText coordinates = sheet.findViewById(R.id.etFavCoords);
        name.setText(favorite.getName());
        coordinates.setText(formatLatLng(favorite.getLat(), favorite.getLng()));
        sheet.findViewById(R.id.btnFavSave).setOnClickListener(new ButtonClickListener(name, activity, coordinates, favorite, sheet));
        sheet.findViewById(R.id.btnFavCancel).setOnClickListener(new ItemClickListener(sheet, 1));
        sheet.show();
    }

    /**
     * A blank name or unparsable coordinates mark the field and keep the sheet open. On success
     * the favourite is replaced with the new name and spot, keeping its timestamp and pin.
     */
    public static void onFavoriteEditSaveClick(TextInputEditText nameInput, MainActivity activity, TextInputEditText coordinatesInput, FavoriteLocation favorite, BottomSheetDialog sheet, View view) {
        String name = nameInput.getText().toString().trim();
        if (name.isEmpty()) {
            nameInput.setError("Name required");
            return;
        }
        double[] spot = parseLatLng(coordinatesInput.getText().toString());
        if (spot == null) {
            coordinatesInput.setError("Enter latitude, longitude");
            return;
        }
        activity.replaceFavorite(favorite, new FavoriteLocation(name, spot[0], spot[1], favorite.getTimestamp(), favorite.isPinned()));
        sheet.dismiss();
    }

    public static void onEditFavoriteCancelClick(BottomSheetDialog sheet, View view) {
        sheet.dismiss();
    }

    /**
     * Flips only the pin; name, spot and timestamp stay as they were.
     */
    public static void onFavoritePinClick(MainActivity activity, FavoriteLocation favorite, View view) {
        activity.replaceFavorite(favorite, new FavoriteLocation(favorite.getName(), favorite.getLat(), favorite.getLng(), favorite.getTimestamp(), !favorite.isPinned()));
    }

    // ---- GPX routes (kept as Gson JSON in the "lorratia_routes" preferences) ----

    public List loadRoutes() {
        List routes = new ArrayList();
        String json = getSharedPreferences("lorratia_routes", MODE_PRIVATE).getString("routes_json", null);
        if (json == null) {
            return routes;
        }
        try {
            List stored = (List) gson.fromJson(json, TypeToken.getParameterized(List.class, GpxRoute.class).getType());
            for (Object item : stored) {
                GpxRoute route = (GpxRoute) item;
                // The raw point list comes back as maps of the pairs' fields.
                List points = new ArrayList();
                for (Object point : route.points) {
                    points.add(new Pair(((Map) point).get("a"), ((Map) point).get("b")));
                }
                routes.add(new GpxRoute(route.routeId, route.name, route.importedAtMillis, route.isPinned, points));
            }
        } catch (RuntimeException e) {
            Log.w("GpxRoute", "stored routes unreadable", e);
        }
        return routes;
    }

    /**
     * SharedPreferences.apply writes to disk later but updates the in-memory values at once, so a
     * loadRoutes right afterwards sees the change.
     */
    private void saveRoutes(List routes) {
        getSharedPreferences("lorratia_routes", MODE_PRIVATE).edit().putString("routes_json", gson.toJson(routes)).apply();
        if (routesSheet != null && routesSheet.isShowing()) {
            fillRoutes();
        }
    }

    /**
     * Each route gets a random UUID as its id, which rename matches on, and starts unpinned.
     */
    private void addRoute(String name, List points) {
        List routes = loadRoutes();
        routes.add(new GpxRoute(UUID.randomUUID().toString(), name, System.currentTimeMillis(), false, points));
        saveRoutes(routes);
    }

    /**
     * The search field refills the list after every edit. The sheet is stored first because
     * fillRoutes reads it from routesSheet.
     */
    public static void onRoutesClick(MainActivity activity, View view) {
        BottomSheetDialog sheet = new BottomSheetDialog(activity);
        sheet.setContentView(R.layout.sheet_routes);
        activity.routesSheet = sheet;
        sheet.findViewById(R.id.btnImportGpx).setOnClickListener(new ClickDispatcher(activity, sheet, 2));
        sheet.findViewById(R.id.btnCloseRoutes).setOnClickListener(new ItemClickListener(sheet, 0));
        ((EditText) sheet.findViewById(R.id.etRouteSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                activity.fillRoutes();
            }
        });
        activity.fillRoutes();
        sheet.show();
    }

    /**
     * The search text is read from the sheet on every fill and given to FavoriteMatcher kind 1;
     * rows whose route it refuses are skipped.
     */
    private void fillRoutes() {
        LinearLayout list = routesSheet.findViewById(R.id.routesList);
        list.removeAllViews();
        FavoriteMatcher matcher = new FavoriteMatcher(1, ((EditText) routesSheet.findViewById(R.id.etRouteSearch)).getText().toString());
        // pinned routes first, then newest first
        for (Object item : CollectionsKt.sortedWith(loadRoutes(), new ChainedComparator(1, new SortComparator(1)))) {
            GpxRoute route = (GpxRoute) item;
            if (!(Boolean) matcher.invoke(route)) {
                continue;
            }
            View row = getLayoutInflater().inflate(R.layout.item_route, list, false);
            ((TextView) row.findViewById(R.id.tvRouteName)).setText((route.isPinned ? "\u2605 " : "") + route.name);
            ((TextView) row.findViewById(R.id.tvRouteInfo)).setText(route.points.size() + " points");
            row.findViewById(R.id.btnRouteUse).setOnClickListener(new ActionClickListener(new RouteAction(this, route, 0), 0));
            row.findViewById(R.id.btnRouteLoad).setOnClickListener(new ActionClickListener(new RouteAction(this, route, 1), 0));
            row.findViewById(R.id.btnRouteShow).setOnClickListener(new ActionClickListener(new RouteAction(this, route, 2), 0));
            // Only Play uses ActionClickListener mode 1, which asks "Start now?" before running;
            // Use, Load and Show run at once.
            row.findViewById(R.id.btnRoutePlay).setOnClickListener(new ActionClickListener(new RouteAction(this, route, 3), 1));
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    EditText input = new EditText(MainActivity.this);
                    input.setText(route.name);
                    new AlertDialog.Builder(MainActivity.this).setTitle("Rename route").setView(input)
                            .setPositiveButton("OK", new DialogClickListener(MainActivity.this, route, input))
                            .setNegativeButton("Cancel", null).show();
                    // Returning true consumes the long press.
                    return true;
                }
            });
            list.addView(row);
        }
    }

    /**
     * A case-insensitive substring test on the trimmed query; Locale.ROOT avoids language-specific
     * case rules. An empty or blank query, such as "" or "  ", matches every route.
     */
    public static Object matchesRoute(String query, GpxRoute route) {
        return route.name.toLowerCase(Locale.ROOT).contains(query.trim().toLowerCase(Locale.ROOT));
    }

    /**
     * A blank name only shows a toast. Otherwise the route is found by routeId and replaced with a
     * copy of the route object the row was built from, then everything is saved and an open sheet
     * refilled.
     */
    public static void onRouteNameConfirmed(MainActivity activity, GpxRoute route, EditText input, DialogInterface dialog, int which) {
        String name = input.getText().toString().trim();
        if (name.isEmpty()) {
            activity.toast("Name required");
            return;
        }
        List routes = activity.loadRoutes();
        for (int i = 0; i < routes.size(); i++) {
            if (Intrinsics.areEqual(((GpxRoute) routes.get(i)).routeId, route.routeId)) {
                // Mask 8 keeps the pinned state; the new name is taken.
                routes.set(i, GpxRoute.copy$default(route, name, false, 8));
            }
        }
        activity.saveRoutes(routes);
    }

    /**
     * Only the teleport list can be saved as a route, and an empty list is refused before the
     * dialog opens.
     */
    public static void onSaveRouteClick(MainActivity activity, View view) {
        if (activity.multiTeleportPoints.isEmpty()) {
            activity.toast("No points to save");
            return;
        }
        EditText input = new EditText(activity);
        input.setHint("Route name");
        new AlertDialog.Builder(activity).setTitle("Save points as route").setView(input)
                .setPositiveButton("Save", new DialogClickListener(input, activity, activity.multiTeleportPoints))
                .setNegativeButton("Cancel", null).show();
    }

    /**
     * The points are copied, so later edits of the teleport list leave the route alone. A blank
     * name becomes "Route N", with N one past the stored count, e.g. "Route 3" when two routes
     * exist.
     */
    public static void onSaveRouteConfirmed(EditText input, MainActivity activity, List points, DialogInterface dialog, int which) {
        String name = input.getText().toString().trim();
        activity.addRoute(name.isEmpty() ? "Route " + (activity.loadRoutes().size() + 1) : name, new ArrayList(points));
        activity.toast("Route saved");
    }

    public static void onImportGpxClick(MainActivity activity, BottomSheetDialog sheet, View view) {
        activity.importGpxLauncher.launch("*/*");
    }

    public static void onCloseRoutesClick(BottomSheetDialog sheet, View view) {
        sheet.dismiss();
    }

    /** Reads trkpt, rtept and wpt points; the name is the file's first name element, else its file name. */
    public static void onGpxFileChosen(MainActivity activity, Uri uri) {
        // GetContent returns null when the picker is cancelled.
        if (uri == null) {
            return;
        }
        List points = new ArrayList();
        String name = null;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if (tag.equals("trkpt") || tag.equals("rtept") || tag.equals("wpt")) {
                    // A point without a lat or lon attribute, or with text that is not a number,
                    // throws and fails the whole import with the read-error toast.
                    points.add(new Pair(Double.parseDouble(parser.getAttributeValue(null, "lat")), Double.parseDouble(parser.getAttributeValue(null, "lon"))));
                } else if (tag.equals("name") && name == null) {
                    // nextText moves the parser to the name's end tag. Only the first name element
                    // counts, even when it is blank, and in that case the file name is used.
                    name = parser.nextText().trim();
                }
            }
        } catch (Exception e) {
            activity.toast("Could not read the GPX file");
            return;
        }
        // Nothing is stored for a file without points, so every imported route has a first point.
        if (points.isEmpty()) {
            activity.toast("No points in the GPX file");
            return;
        }
        if (name == null || name.isEmpty()) {
            // Example: a last segment "primary:Download/walk.GPX" is cut after its last '/' or ':'
            // to "walk.GPX", and the case-insensitive pattern drops the extension, giving "walk".
            String segment = String.valueOf(uri.getLastPathSegment());
            name = segment.substring(Math.max(segment.lastIndexOf('/'), segment.lastIndexOf(':')) + 1).replaceAll("(?i)\\.gpx$", "");
        }
        activity.addRoute(name, points);
        activity.toast("Imported " + name + " (" + points.size() + " points)");
    }

    /**
     * Formats a point as JSON array text with dots from Locale.US, e.g. "[40.712800,-74.006000]".
     */
    public static Object convertPointPair(Pair point) {
        return String.format(Locale.US, "[%.6f,%.6f]", ((Number) point.getFirst()).doubleValue(), ((Number) point.getSecond()).doubleValue());
    }

    public static void onActionClick(Function0 action, View view) {
        action.invoke();
    }

    /**
     * The action runs only on OK; Cancel just closes the dialog.
     */
    public static void onConfirmedActionClick(Function0 action, View view) {
        new AlertDialog.Builder(view.getContext()).setMessage("Start now?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action.invoke();
                    }
                })
                .setNegativeButton("Cancel", null).show();
    }

    /**
     * Null until the routes sheet is first opened.
     */
    private void closeRoutesSheet() {
        if (routesSheet != null) {
            routesSheet.dismiss();
        }
    }

    /**
     * Stops any teleport run before replacing the list, then rebuilds the rows, queues UI task 2,
     * closes the routes sheet and reports the count. The route's point objects go into the list as
     * they are.
     */
    public static Object useGpxRoute(MainActivity activity, GpxRoute route) {
        activity.stopMultiTeleport();
        activity.multiTeleportPoints.clear();
        activity.multiTeleportPoints.addAll(route.points);
        activity.refreshPointList(false);
        activity.runOnUiThread(new UiTaskRunnable(activity, 2));
        activity.closeRoutesSheet();
        activity.toast(route.name + ": " + route.points.size() + " teleport points");
        return null;
    }

    public static Object loadGpxRoute(MainActivity activity, GpxRoute route) {
        activity.stopMultiJoystick();
        activity.multiJoystickWaypoints.clear();
        activity.multiJoystickWaypoints.addAll(route.points);
        activity.refreshPointList(true);
        activity.closeRoutesSheet();
        activity.toast(route.name + ": " + route.points.size() + " waypoints");
        return null;
    }

    /**
     * Sends every point in one drawRoute call, then animates the camera to the first point. Routes
     * made here always hold at least one point, since imports and saves refuse empty lists.
     */
    public static Object showGpxRoute(MainActivity activity, GpxRoute route) {
        List<String> points = new ArrayList<>();
        PointJsonMapper mapper = new PointJsonMapper();
        for (Object point : route.points) {
            points.add((String) mapper.invoke(point));
        }
        activity.webView.evaluateJavascript("drawRoute([" + String.join(",", points) + "])", null);
        Pair first = (Pair) route.points.get(0);
        activity.moveCameraInJS(((Number) first.getFirst()).doubleValue(), ((Number) first.getSecond()).doubleValue(), true);
        activity.closeRoutesSheet();
        return null;
    }

    /**
     * Loads the route as waypoints and starts the walk; onStartWalkClick does not use its view, so
     * null is passed.
     */
    public static Object playGpxRoute(MainActivity activity, GpxRoute route) {
        loadGpxRoute(activity, route);
        onStartWalkClick(activity, null);
        return null;
    }

    // ---- Bluetooth device ----

    private void showDevicePanel(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        findViewById(R.id.deviceScrim).setVisibility(visibility);
        findViewById(R.id.devicePanel).setVisibility(visibility);
    }

    public static void onOpenDevicePanelClick(MainActivity activity, View view) {
        activity.showDevicePanel(true);
    }

    public static void onDeviceStatusClick(MainActivity activity, TextView textView, View view) {
        activity.showDevicePanel(true);
    }

    public static void onCloseDevicePanelClick(MainActivity activity, View view) {
        activity.showDevicePanel(false);
    }

    /**
     * Returning true consumes every touch, so nothing below the scrim reacts. The panel closes
     * when the finger lifts, not when it goes down.
     */
    public static boolean onBleDialogTouch(View scrim, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            scrim.setVisibility(View.GONE);
            scrim.getRootView().findViewById(R.id.devicePanel).setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * With any permission missing, this only asks for it; the user taps Scan again after granting.
     */
    public static void onStartScanClick(MainActivity activity, View view) {
        String[] missing = activity.missingPermissions();
        if (missing.length > 0) {
            activity.permissionLauncher.launch(missing);
            return;
        }
        activity.sdk.startScan();
    }

    public static void onStopScanClick(MainActivity activity, View view) {
        activity.sdk.stopScan();
    }

    /**
     * getDefaultAdapter returns null on a device without Bluetooth; getRemoteDevice builds the
     * device object from the stored address.
     */
    public static void onReconnectClick(MainActivity activity, View view) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (activity.lastDeviceAddress == null || adapter == null) {
            activity.toast("No device to reconnect");
            return;
        }
        activity.connectBleDevice(adapter.getRemoteDevice(activity.lastDeviceAddress), activity.deviceAdapter);
    }

    /**
     * connectingAddress is set before notifyDataSetChanged, so the row shows "Connecting…"
     * straight away.
     */
    public void connectBleDevice(BluetoothDevice device, DeviceListAdapter adapter) {
        connectingAddress = device.getAddress();
        runOnUiThread(new StringTaskRunnable(this, 4, device.getAddress()));
        sdk.connect(device);
        adapter.notifyDataSetChanged();
    }

    public boolean isDeviceConnected(String address) {
        return connectedAddresses.contains(address);
    }

    public boolean isDeviceAuthed(String address) {
        return authedAddresses.contains(address);
    }

    /** The device list order: connected, then authorised, then name, then address. */
    private void sortDevices() {
        Collections.sort(deviceAdapter.devices, new ChainedComparator(4, new ChainedComparator(3, new AuthAwareDeviceComparator(new ChainedComparator(2, this), this))));
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * A pending connection wins over everything. Otherwise the last device is shown only while it
     * is still connected, with "authorised" once it has passed auth, plus the location suffix,
     * e.g. "Device: authorised <address>, location on". The list is notified too, since its row
     * states come from the same fields.
     */
    public void refreshDeviceStatus() {
        String text;
        if (connectingAddress != null) {
            text = "Device: connecting " + connectingAddress + "\u2026";
        } else if (lastDeviceAddress != null && isDeviceConnected(lastDeviceAddress)) {
            text = "Device: " + (isDeviceAuthed(lastDeviceAddress) ? "authorised " : "connected ") + lastDeviceAddress + locationStatus;
        } else {
            text = "Device: not connected";
        }
        ((TextView) findViewById(R.id.tvDeviceStatus)).setText(text);
        deviceAdapter.notifyDataSetChanged();
    }

    private void setScanStatus(String text) {
        ((TextView) findViewById(R.id.tvScanStatus)).setText(text);
    }

    /**
     * Returns false, boxed as an Object, when a device with the same address is already listed.
     */
    public static Object filterBleDevice(MainActivity activity, BluetoothDevice device) {
        for (BluetoothDevice listed : activity.deviceAdapter.devices) {
            if (listed.getAddress().equals(device.getAddress())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        if ((Boolean) new BluetoothAndDoubleMapper(this, 0).invoke(device)) {
            deviceAdapter.devices.add(device);
            sortDevices();
        }
    }

    @Override
    public void onDiscoveryStarted() {
        runOnUiThread(new UiTaskRunnable(this, 11));
    }

    public static void showScanStarted(MainActivity activity) {
        activity.setScanStatus("Scanning\u2026");
    }

    @Override
    public void onDiscoveryFinished() {
        runOnUiThread(new UiTaskRunnable(this, 9));
    }

    public static void showScanFinished(MainActivity activity) {
        // The count covers the whole list, which keeps devices from earlier scans.
        activity.setScanStatus("Scan finished: " + activity.deviceAdapter.devices.size() + " device(s)");
    }

    @Override
    public void onConnecting(String address) {
        runOnUiThread(new StringTaskRunnable(this, 3, address));
    }

    /**
     * connectingAddress and the status line change together.
     */
    public static void onConnectingStatusChanged(MainActivity activity, String address) {
        activity.connectingAddress = address;
        activity.refreshDeviceStatus();
    }

    /**
     * Any earlier connecting dialog is hidden before a new one is stored in connectingDialog.
     */
    public static void onConnectingStarted(MainActivity activity, String address) {
        runHideConnectingDialog(activity);
        activity.connectingDialog = new AlertDialog.Builder(activity).setMessage("Connecting " + address + "\u2026").show();
        activity.refreshDeviceStatus();
    }

    private static void runHideConnectingDialog(MainActivity activity) {
        activity.runOnUiThread(new UiTaskRunnable(activity, 10));
    }

    public static void hideConnectingDialogNow(MainActivity activity) {
        if (activity.connectingDialog != null) {
            activity.connectingDialog.dismiss();
            activity.connectingDialog = null;
        }
    }

    @Override
    public void onConnected(String address) {
        runOnUiThread(new StringTaskRunnable(this, 1, address));
    }

    /**
     * Adds the address once, clears the pending connection and its dialog, records the address as
     * the last device, then re-sorts and refreshes.
     */
    public static void onBluetoothConnected(MainActivity activity, String address) {
        if (!activity.connectedAddresses.contains(address)) {
            activity.connectedAddresses.add(address);
        }
        activity.lastDeviceAddress = address;
        activity.connectingAddress = null;
        runHideConnectingDialog(activity);
        activity.sortDevices();
        activity.refreshDeviceStatus();
    }

    @Override
    public void onDisconnected(String address) {
        runOnUiThread(new StringTaskRunnable(this, 2, address));
    }

    /**
     * A disconnect also drops the authorisation. The pending connection is cleared only when it
     * was for this address, so one device leaving does not cancel another device's connect.
     */
    public static void onDeviceDisconnected(MainActivity activity, String address) {
        activity.connectedAddresses.remove(address);
        activity.authedAddresses.remove(address);
        if (address.equals(activity.connectingAddress)) {
            activity.connectingAddress = null;
            runHideConnectingDialog(activity);
        }
        activity.sortDevices();
        activity.refreshDeviceStatus();
    }

    @Override
    public void onAuthSuccess(String address) {
        runOnUiThread(new StringTaskRunnable(this, 0, address));
    }

    /**
     * Adds the address once, then re-sorts and refreshes the status.
     */
    public static void onAuthSucceeded(MainActivity activity, String address) {
        if (!activity.authedAddresses.contains(address)) {
            activity.authedAddresses.add(address);
        }
        activity.sortDevices();
        activity.refreshDeviceStatus();
    }

    @Override
    public void onLocationStatus(String address, boolean ok) {
        // The suffix is written here and read on the main thread by the posted refresh.
        locationStatus = ok ? ", location on" : ", location off";
        runOnUiThread(new UiTaskRunnable(this, 7));
    }

    public static void showLocationStatus(MainActivity activity) {
        activity.refreshDeviceStatus();
    }

    @Override
    public void onRawDataReceived(byte[] data) {
        // Only the size of the data is logged.
        Log.d("PickPack", "raw data: " + data.length + " bytes");
    }

    @Override
    public void onError(String label, int code, String message) {
        // CodeTextRunnable's (activity, code, text) constructor selects mode 0, which runs
        // forwardError on the main thread.
        runOnUiThread(new CodeTextRunnable(this, code, message));
    }

    /** 10001 and 10002 ask for VIP; -1 is Bluetooth off or missing. */
    public static void forwardError(MainActivity activity, int code, String message) {
        // Any error ends the pending connection and hides its dialog first.
        activity.connectingAddress = null;
        hideConnectingDialogNow(activity);
        activity.refreshDeviceStatus();
        // The VIP codes open a dialog and skip the status text and the toast.
        if (code == 10001 || code == 10002) {
            new AlertDialog.Builder(activity).setTitle("VIP required")
                    .setMessage("Scanning and connecting need a VIP account. Log in to check it.")
                    .setPositiveButton("Log in", new LoginDialogClickListener(activity, 0))
                    .setNegativeButton("Cancel", null).show();
            return;
        }
        // Code -1 has its own text; any other code reads like "Error 5: " followed by the message.
        String text = code == -1 ? "Bluetooth is off or not available" : "Error " + code + ": " + message;
        activity.setScanStatus(text);
        activity.toast(text);
    }

    public static void onVipDialogLogInClick(MainActivity activity, DialogInterface dialog, int which) {
        activity.sdk.openLogin();
    }

    // ---- account ----

    private void handleLoginIntent(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || !data.toString().startsWith(BuildConfig.API_VIP_URL)) {
            return;
        }
        sdk.gQSAS();
        loginSyncAttempts = 0;
        handler.removeCallbacks(loginSyncRunnable);
        handler.post(loginSyncRunnable);
    }

    /** The profile PickPack keeps in the "sp" preferences, null when signed out. */
    public LocalProfile readLocalProfile() {
        SharedPreferences preferences = getSharedPreferences("sp", 0);
        long discordId = preferences.getLong("did", 0L);
        // A stored id of 0, which is also the default when the key is absent, means signed out.
        // The VIP flag is true only for a stored 1.
        if (discordId == 0L) {
            return null;
        }
        return new LocalProfile(preferences.getString("iid", ""), discordId, preferences.getString("un", ""), preferences.getString("au", ""), preferences.getLong("v", 0L) == 1L);
    }

    public void logVipState(String tag) {
        Log.i("VIP", tag + ": " + readLocalProfile());
    }

    /**
     * When signed in, shows the user name, the VIP state and the logout and refresh buttons. When
     * signed out, shows only Log in and replaces the cached avatar with the placeholder.
     */
    public void refreshLoginUiFromLocalState() {
        LocalProfile profile = readLocalProfile();
        boolean signedIn = profile != null;
        ((TextView) findViewById(R.id.tvUserName)).setText(signedIn ? profile.userName : "Not signed in");
        ((TextView) findViewById(R.id.tvVip)).setText(signedIn ? "VIP: " + (profile.isVip ? "yes" : "no") : "");
        findViewById(R.id.btnLogin).setVisibility(signedIn ? View.GONE : View.VISIBLE);
        findViewById(R.id.btnLogout).setVisibility(signedIn ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnRefresh).setVisibility(signedIn ? View.VISIBLE : View.GONE);
        if (!signedIn) {
            avatarBitmap = null;
            ((ImageView) findViewById(R.id.ivAvatar)).setImageResource(R.drawable.avatar_placeholder);
        }
    }

    @Override
    public void onLoginSuccess() {
        runOnUiThread(new UiTaskRunnable(this, 13));
    }

    /**
     * Clears the failure text and hides Retry, then queues UI tasks 0 and 1.
     */
    public static void onLoginSucceeded(MainActivity activity) {
        ((TextView) activity.findViewById(R.id.tvLoginStatus)).setText("");
        activity.findViewById(R.id.btnRetryLogin).setVisibility(View.GONE);
        activity.runOnUiThread(new UiTaskRunnable(activity, 0));
        activity.runOnUiThread(new UiTaskRunnable(activity, 1));
    }

    public static void onLoginUiRefresh(MainActivity activity) {
        activity.refreshLoginUiFromLocalState();
    }

    /** Fetches the avatar of the stored profile, if it has one. */
    public static void fetchAvatar(MainActivity activity) {
        LocalProfile profile = activity.readLocalProfile();
        if (profile != null && !profile.avatarUrl.isEmpty()) {
            // Incrementing avatarRequest first makes any download still running for an older
            // request be ignored; if fetches 1 and 2 overlap, only 2's bitmap is shown. The (url,
            // activity, number) constructor selects CodeTextRunnable mode 1, which calls
            // onAvatarUrlReady.
            activity.handler.post(new CodeTextRunnable(profile.avatarUrl, activity, ++activity.avatarRequest));
        }
    }

    /**
     * The download runs on its own thread because Android does not allow network access on the
     * main thread. A failed download or undecodable data leaves the bitmap null, and the result is
     * posted back either way.
     */
    public static void onAvatarUrlReady(MainActivity activity, int request, String url) {
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.w("Avatar", "download failed: " + url, e);
            }
            activity.runOnUiThread(new BitmapRunnable(request, activity, bitmap, 0));
        }).start();
    }

    /** Only the latest request's bitmap is shown. */
    public static void onAvatarBitmapLoaded(int request, MainActivity activity, Bitmap bitmap) {
        // A null bitmap keeps whatever picture is already shown.
        if (request != activity.avatarRequest || bitmap == null) {
            return;
        }
        activity.avatarBitmap = bitmap;
        onBitmapReady(request, activity, bitmap);
    }

    public static void onBitmapReady(int request, MainActivity activity, Bitmap bitmap) {
        ((ImageView) activity.findViewById(R.id.ivAvatar)).setImageBitmap(bitmap);
    }

    /**
     * Also writes the position text under the picture.
     */
    public static void onBitmapReady(int request, MainActivity activity, Bitmap bitmap, String position) {
        onBitmapReady(request, activity, bitmap);
        ((TextView) activity.findViewById(R.id.tvUserPosition)).setText(position);
    }

    /** A quarter-size picture of the map, shown in the user panel when there is no avatar. */
    private Bitmap snapshotMap() {
        // Math.max keeps each side at least 1 pixel, since createBitmap refuses a size of 0, as
        // before layout. Example: a 1080 by 1920 map gives a 270 by 480 bitmap, and the 0.25 scale
        // fits the full drawing into it.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, webView.getWidth() / 4), Math.max(1, webView.getHeight() / 4), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(0.25f, 0.25f);
        webView.draw(canvas);
        return bitmap;
    }

    /**
     * The scrim appears at once, while the panel fades in from alpha 0 over 200 ms. A
     * StatusRunnable of kind 0 is then posted with the avatar, or a map snapshot when there is
     * none, and the position text.
     */
    public static void onAccountClick(MainActivity activity, View view) {
        View panel = activity.findViewById(R.id.userPanel);
        View scrim = activity.findViewById(R.id.userScrim);
        scrim.setVisibility(View.VISIBLE);
        panel.setVisibility(View.VISIBLE);
        panel.setAlpha(0f);
        panel.animate().alpha(1f).setDuration(200L);
        activity.refreshLoginUiFromLocalState();
        activity.handler.post(new StatusRunnable(0, activity, activity.avatarBitmap != null ? activity.avatarBitmap : activity.snapshotMap(), activity.formatCurrentPosition()));
    }

    /**
     * Both views fade out over 200 ms, and the end tasks hide them.
     */
    public static void onUserScrimClick(MainActivity activity, View view) {
        activity.findViewById(R.id.userPanel).animate().alpha(0f).setDuration(200L).withEndAction(new UiTaskRunnable(activity, 4));
        activity.findViewById(R.id.userScrim).animate().alpha(0f).setDuration(200L).withEndAction(new UiTaskRunnable(activity, 5));
    }

    /**
     * Resets alpha to 1 after hiding, so the panel is fully opaque the next time it is shown.
     */
    public static void hideUserCenterPanel(MainActivity activity) {
        View panel = activity.findViewById(R.id.userPanel);
        panel.setVisibility(View.GONE);
        panel.setAlpha(1f);
    }

    /**
     * onAccountClick shows the scrim without setting its alpha, so without this reset the scrim
     * would stay invisible after the first close.
     */
    public static void hideUserCenterScrim(MainActivity activity) {
        View scrim = activity.findViewById(R.id.userScrim);
        scrim.setVisibility(View.GONE);
        scrim.setAlpha(1f);
    }

    public static void onLoginButtonClick(MainActivity activity, View view) {
        activity.sdk.openLogin();
    }

    /**
     * Retry hides itself before opening the login again.
     */
    public static void onLoginRetryClick(MainActivity activity, View view) {
        activity.findViewById(R.id.btnRetryLogin).setVisibility(View.GONE);
        activity.sdk.openLogin();
    }

    public static void onLogoutButtonClick(MainActivity activity, View view) {
        activity.sdk.logout();
    }

    public static void onRefreshSignInClick(MainActivity activity, View view) {
        activity.sdk.gQSAS();
    }

    /**
     * ActivityNotFoundException means no app can view the link; the user gets a toast instead.
     */
    public static void onUserCenterLinkClick(MainActivity activity, String url, View view) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            activity.toast("No browser to open " + url);
        }
    }

    @Override
    public void onLoginFailed(int code, String message) {
        // The message is handed to the main thread for display.
        runOnUiThread(new StringTaskRunnable(this, 5, message));
    }

    /**
     * Shows the failure and the Retry button, which onLoginSucceeded hides again.
     */
    public static void forwardLoginFailed(MainActivity activity, String message) {
        ((TextView) activity.findViewById(R.id.tvLoginStatus)).setText("Login failed: " + message);
        activity.findViewById(R.id.btnRetryLogin).setVisibility(View.VISIBLE);
    }

    @Override
    public void onLogout() {
        runOnUiThread(new UiTaskRunnable(this, 12));
    }

    public static void showLoggedOut(MainActivity activity) {
        activity.refreshLoginUiFromLocalState();
        activity.toast("Logged out");
    }

    @Override
    public void onAuthRequired(String url) {
        runOnUiThread(new UiTaskRunnable(this, 8));
    }

    /**
     * Its Log in button uses LoginDialogClickListener kind 1, which calls
     * onLoginRequiredDialogLogInClick.
     */
    public static void showLoginRequiredDialog(MainActivity activity) {
        new AlertDialog.Builder(activity).setTitle("Login required").setMessage("Log in to go on.")
                .setPositiveButton("Log in", new LoginDialogClickListener(activity, 1))
                .setNegativeButton("Cancel", null).show();
    }

    public static void onLoginRequiredDialogLogInClick(MainActivity activity, DialogInterface dialog, int which) {
        activity.sdk.openLogin();
    }
}

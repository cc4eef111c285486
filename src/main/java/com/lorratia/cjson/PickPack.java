/*
 * Singleton bridge between Android Bluetooth, a native library loaded as "cjson", and one
 * BluetoothListener. Public calls such as startScan, connect and disconnect check local state and
 * VIP status, then call native methods. Discovery broadcasts and the onNative* methods wrap each
 * event in a Runnable posted to the main looper, so listener callbacks run on the main thread.
 * init must run first, because it sets the context, listener and adapter and registers the
 * receiver. Profile data (id, name, avatar, VIP flag) is kept both in fields and in the "sp"
 * SharedPreferences file.
 */
package com.lorratia.cjson;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import dispatch.DeviceFoundRunnable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class PickPack {
    private static PickPack instance;

    private static final String DISCORD_LOGIN_URL = BuildConfig.DISCORD_LOGIN_URL;
    private static final int AUTH_POLL_DELAY_MS = 1300;
    private static final int MAX_AUTH_RETRY = 5;

    private Context mContext;
    private LocationProvider mLocationProvider;
    private BluetoothListener mListener;
    private BluetoothAdapter mAdapter;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private boolean isReceiverRegistered = false;
    private boolean isScanning = false;
    private boolean isConnecting = false;
    private boolean isConnected = false;
    public long mDiscordId = 0L;
    public String mUserName = "";
    public String mAvatarUrl = "";
    public String mAvatar_path = "";
    public int mVip = 0;
    private boolean isAuthChallengeProcessing = false;
    private final ExecutorService networkExecutor = Executors.newFixedThreadPool(2);

    /**
     * Registered without a Handler, so onReceive runs on the main thread; it updates isScanning
     * there before the listener is told.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    onNativeDeviceFound(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                onNativeDiscoveryStarted();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                onNativeDiscoveryFinished();
            }
        }
    };
    private double mLastLat = 0.0;
    private double mLastLng = 0.0;

    private PickPack() {
    }

    /**
     * Lazily creates the single instance under the class lock; because the constructor is private,
     * this is the only way to obtain one.
     */
    public static synchronized PickPack getInstance() {
        if (instance == null) {
            instance = new PickPack();
        }
        return instance;
    }

    // Falls back to a fixed coordinate when no provider or no usable location is available.
    private double[] getRawLocation() {
        if (mLocationProvider != null) {
            try {
                double[] coordinates = mLocationProvider.getLocation();
                // A null result, an array with fewer than two values, or an exception all lead to
                // the fallback; an array with more than two values is returned whole.
                if (coordinates != null && coordinates.length >= 2) {
                    return coordinates;
                }
            } catch (Exception ignored) {
            }
        }
        return new double[]{40.7128, -74.006};
    }

    public void init(Context context, BluetoothListener listener) {
        // Delegates with a null LocationProvider, so getRawLocation always uses its fallback
        // coordinate.
        init(context, listener, null);
    }

    public void init(Context context, BluetoothListener listener, LocationProvider locationProvider) {
        // Keeps the application context rather than the caller's, so the long-lived singleton
        // holds no Activity.
        mContext = context.getApplicationContext();
        mListener = listener;
        mLocationProvider = locationProvider;
        // getDefaultAdapter returns null on hardware without Bluetooth; startScan then reports
        // error -1.
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        // The native side receives the context and adapter here, before any scan or connect call
        // reaches it.
        NII(mContext, mAdapter);
        // Guarded by isReceiverRegistered, so calling init again replaces the listener and
        // provider but does not register the receiver a second time.
        registerReceiver();
    }

    public void startScan() {
        // Checks run in order: adapter, then VIP, then already scanning. With a disabled adapter
        // even a VIP user gets -1, and a non-VIP user with Bluetooth on gets 10001.
        if (mAdapter == null || !mAdapter.isEnabled()) {
            dispatchError(-1, "Bluetooth not available or disabled");
            return;
        }
        if (!isVipAllowed()) {
            dispatchError(10001, "vip_required_scan");
            return;
        }
        // isScanning only turns true when the DISCOVERY_STARTED broadcast arrives, so two calls
        // made before that broadcast both reach NSAS.
        if (isScanning) {
            return;
        }
        NSAS();
    }

    public void stopScan() {
        NSOS();
    }

    public void connect(BluetoothDevice device) {
        // A null device is ignored silently, with no error dispatched.
        if (device == null) {
            return;
        }
        if (!isVipAllowed()) {
            dispatchError(10002, "vip_required_connect");
            return;
        }
        if (isScanning) {
            stopScan();
        }
        // Set before the native call; it is cleared later by status 2, status 3 or any unlisted
        // status in handleStatusUpdate, or by disconnect.
        isConnecting = true;
        NC(device);
    }

    public void jNSD(byte[] data) {
        NSD(data);
    }

    public void disconnect() {
        // The flags are cleared right after the native call, without waiting for a status-3
        // update.
        NDC();
        isConnecting = false;
        isConnected = false;
    }

    public void gQSAS() {
        NGQSAS();
    }

    public void unregisterReceiver() {
        if (isReceiverRegistered && mContext != null) {
            mContext.unregisterReceiver(mReceiver);
            // Only runs when the receiver is registered and a context exists, so a second call
            // does nothing instead of throwing.
            isReceiverRegistered = false;
            // No DISCOVERY_FINISHED can arrive any more to clear the flag.
            isScanning = false;
        }
    }

    public void logout() {
        // Local fields and prefs are cleared before the native logout is requested.
        clearLocalProfileState();
        NLO();
    }

    public void openLogin() {
        openLogin(true);
    }

    public void openLogin(boolean showChooser) {
        // Without init there is no context to start an activity from, so the error is reported and
        // nothing opens.
        if (mContext == null) {
            dispatchError(-2, "login_context_not_ready");
            return;
        }
        try {
            PackageManager packageManager = mContext.getPackageManager();
            Uri webUri = Uri.parse(DISCORD_LOGIN_URL);

            Intent webTarget = new Intent(Intent.ACTION_VIEW, webUri);
            webTarget.addCategory(Intent.CATEGORY_BROWSABLE);
            webTarget.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // First looks for apps declaring the browser category; if there are none, it falls
            // back to any activity that can view the login URL.
            Intent browserQuery = Intent.makeMainSelectorActivity(
                    Intent.ACTION_MAIN,
                    Intent.CATEGORY_APP_BROWSER);
            List<android.content.pm.ResolveInfo> browserCandidates = packageManager.queryIntentActivities(browserQuery, 0);
            if (browserCandidates == null || browserCandidates.isEmpty()) {
                browserCandidates = packageManager.queryIntentActivities(webTarget, 0);
            }

            // Keyed by package, so duplicate resolve entries for the same browser collapse to one
            // while the first-seen order is kept.
            LinkedHashMap<String, Intent> browserIntents = new LinkedHashMap<>();
            for (android.content.pm.ResolveInfo info : browserCandidates) {
                if (info == null || info.activityInfo == null || info.activityInfo.packageName == null) {
                    continue;
                }
                String pkg = info.activityInfo.packageName;
                Intent specificIntent = new Intent(Intent.ACTION_VIEW, webUri);
                specificIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                specificIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                specificIntent.setPackage(pkg);
                browserIntents.put(pkg, specificIntent);
            }

            if (browserIntents.isEmpty()) {
                // With no usable package, the generic VIEW intent is started and the system
                // resolves the handler.
                mContext.startActivity(webTarget);
                return;
            }

            if (!showChooser) {
                // Opens the first collected browser directly, skipping the chooser.
                mContext.startActivity(browserIntents.values().iterator().next());
                return;
            }

            ArrayList<Intent> initialIntents = new ArrayList<>(browserIntents.values());
            // The first browser becomes the chooser's target and the rest go in as initial
            // intents. For example, with browsers A, B and C, A is the target and B and C are
            // extras.
            Intent first = initialIntents.remove(0);
            Intent chooser = Intent.createChooser(first, "Choose a browser");
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents.toArray(new Intent[0]));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(chooser);
        } catch (Exception e) {
            // Any failure, including no activity able to handle the intent, is reported as -2 on
            // the main thread.
            dispatchError(-2, "open_login_failed");
        }
    }

    public void disconnect(String mac) {
        // A null or empty address is ignored. Unlike disconnect(), this leaves isConnecting and
        // isConnected unchanged.
        if (mac != null && !mac.isEmpty()) {
            NDC1(mac);
        }
    }

    private void dispatchError(int code, String message) {
        // Posting rather than calling directly keeps notifyError on the main thread whatever
        // thread dispatchError is called from.
        mMainHandler.post(new ErrorRunnable(this, code, message, 0));
    }

    private void onNativeDiscoveryStarted() {
        isScanning = true;
        mMainHandler.post(new DiscoveryRunnable(this, 0));
    }

    private void onNativeDeviceFound(BluetoothDevice device) {
        mMainHandler.post(new DeviceFoundRunnable(this, 1, device));
    }

    private void onNativeDiscoveryFinished() {
        isScanning = false;
        mMainHandler.post(new DiscoveryRunnable(this, 1));
    }

    private void onNativeStatusUpdate(int status, String msg) {
        // Status updates without a label go through the labelled path with an empty label.
        onNativeStatusUpdateEx("", status, msg);
    }

    private void onNativeStatusUpdateEx(String label, int status, String msg) {
        // A null label becomes "", so listener callbacks never receive a null label from here.
        String normalizedLabel = label == null ? "" : label;
        mMainHandler.post(new StatusRunnable(this, status, msg, normalizedLabel));
    }

    private void onNativeAuthRequired(String authUrl) {
        // With a listener set, two AuthRunnables are queued in order, kind 0 and then kind 1. Both
        // end at onAuthRequired with the same URL. Without a listener, only kind 1 is queued, and
        // its null check drops it.
        handleAuthChallenge(authUrl);
        mMainHandler.post(new AuthRunnable(1, this, authUrl));
    }

    /**
     * The static run* methods are the entry points the Runnable classes use to reach this
     * instance's private notify and handle methods.
     */
    public static void runDiscoveryStarted(PickPack pack) {
        pack.notifyDiscoveryStarted();
    }

    public static void runDiscoveryFinished(PickPack pack) {
        pack.notifyDiscoveryFinished();
    }

    public static void runAuthRequired(PickPack pack, String authUrl) {
        pack.notifyAuthRequired(authUrl);
    }

    public static void runDispatchError(int status, PickPack pack, String msg) {
        pack.notifyError(status, msg);
    }

    public static void runStatusUpdateEx(PickPack pack, int status, String msg, String label) {
        pack.handleStatusUpdate(status, msg, label);
    }

    public static void runDeviceFound(PickPack pack, BluetoothDevice device) {
        pack.notifyDeviceFound(device);
    }

    public static void runHandleAuthChallenge(PickPack pack, String authUrl) {
        pack.notifyAuthChallenge(authUrl);
    }

    // 10010 carries the profile JSON, 10011 signals a logout; other codes are connection states.
    private void handleStatusUpdate(int status, String msg, String label) {
        // Profile and logout codes are handled before the listener check, so fields and prefs
        // change even with no listener.
        if (status == 10010) {
            handleProfile(msg);
            return;
        }
        if (status == 10011) {
            clearLocalProfileState();
            if (mListener != null) {
                mListener.onLogout();
            }
            return;
        }
        // Connection codes need a listener; with none, isConnecting, isConnected and
        // isAuthChallengeProcessing stay unchanged.
        if (mListener == null) {
            return;
        }
        switch (status) {
            case 1:
                isConnecting = true;
                mListener.onConnecting(label);
                break;
            case 2:
                isConnecting = false;
                isConnected = true;
                mListener.onConnected(label);
                break;
            case 3:
                isConnecting = false;
                isConnected = false;
                mListener.onDisconnected(label);
                break;
            case 4:
                mListener.onLocationStatus(label, true);
                break;
            case 5:
                mListener.onLocationStatus(label, false);
                break;
            case 6:
                // Statuses 6 and 0 both end auth processing. Status 6 reports success; status 0
                // goes to onError without touching isConnecting.
                isAuthChallengeProcessing = false;
                mListener.onAuthSuccess(label);
                break;
            case 0:
                isAuthChallengeProcessing = false;
                mListener.onError(label, status, msg);
                break;
            default:
                // Any other code, for example 7 or -1, cancels a pending connect and is reported
                // as an error with the status and message.
                isConnecting = false;
                mListener.onError(label, status, msg);
                break;
        }
    }

    private void notifyDiscoveryStarted() {
        if (mListener != null) {
            mListener.onDiscoveryStarted();
        }
    }

    private void notifyDiscoveryFinished() {
        if (mListener != null) {
            mListener.onDiscoveryFinished();
        }
    }

    private void notifyDeviceFound(BluetoothDevice device) {
        if (mListener != null) {
            mListener.onDeviceFound(device);
        }
    }

    private void notifyAuthRequired(String authUrl) {
        if (mListener != null) {
            mListener.onAuthRequired(authUrl);
        }
    }

    private void notifyAuthChallenge(String authUrl) {
        // Has no null check of its own; the kind-0 runnable that leads here is only posted while
        // mListener is non-null.
        mListener.onAuthRequired(authUrl);
    }

    private void notifyError(int status, String msg) {
        if (mListener != null) {
            mListener.onError("", status, msg);
        }
    }

    private void handleAuthChallenge(String authUrl) {
        if (mListener != null) {
            mMainHandler.post(new AuthRunnable(0, this, authUrl));
        }
    }

    private void registerReceiver() {
        // Returns early without a context, so calling this before init registers nothing.
        if (isReceiverRegistered || mContext == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mContext.registerReceiver(mReceiver, filter);
        isReceiverRegistered = true;
    }

    private void handleProfile(String jsonStr) {
        try {
            // A null string parses as an empty object, so every field resets to its default and
            // onLoginSuccess still fires. Malformed JSON throws and ends in onLoginFailed(-1,
            // message).
            JSONObject jsonObj = new JSONObject(jsonStr != null ? jsonStr : "{}");
            String innerId = jsonObj.optString("inner_id", "");
            long did = 0L;
            String discordIdStr = jsonObj.optString("discord_id_str", "");
            if (discordIdStr != null && !discordIdStr.isEmpty()) {
                try {
                    did = Long.parseLong(discordIdStr);
                } catch (Exception ignored) {
                    did = 0L;
                }
            }
            // The id is tried three ways: parse discord_id_str, then parse discord_id read as a
            // string, then optLong on discord_id. For example,
            // {"discord_id_str":"x","discord_id":123} fails the first parse and yields 123 from
            // the second.
            if (did == 0L) {
                String numericStr = jsonObj.optString("discord_id", "");
                if (numericStr != null && !numericStr.isEmpty()) {
                    try {
                        did = Long.parseLong(numericStr);
                    } catch (Exception ignored) {
                        did = 0L;
                    }
                }
            }
            if (did == 0L) {
                // optLong can coerce numeric text that parseLong rejects, such as "12.0", which
                // gives 12.
                did = jsonObj.optLong("discord_id", 0L);
            }
            mDiscordId = did;
            mUserName = jsonObj.optString("user_name", "");
            mAvatarUrl = jsonObj.optString("avatar_url", "");
            mAvatar_path = jsonObj.optString("avatar_path", "");
            // Any integer is kept in memory, but the stored "v" is 1 only when the value is
            // exactly 1; 2 is stored as 0.
            mVip = jsonObj.optInt("vip", 0);
            if (mContext != null) {
                android.content.SharedPreferences.Editor editor = mContext.getSharedPreferences("sp", 0).edit();
                // The inner id is only written when present, so a profile without one keeps any
                // earlier "iid".
                if (!innerId.isEmpty()) {
                    editor.putString("iid", innerId);
                }
                editor.putLong("did", mDiscordId);
                editor.putString("un", mUserName);
                editor.putString("au", mAvatarUrl);
                editor.putString("ap", mAvatar_path);
                editor.putLong("v", mVip == 1 ? 1L : 0L);
                editor.apply();
            }
            if (mListener != null) {
                mListener.onLoginSuccess();
            }
        } catch (Exception e) {
            if (mListener != null) {
                mListener.onLoginFailed(-1, e.getMessage());
            }
        }
    }

    private boolean isVipAllowed() {
        // Either source being 1 is enough. For example, mVip is 0 but stored "v" is 1 gives true.
        // A prefs error falls back to the in-memory flag.
        if (mContext == null) {
            return mVip == 1;
        }
        try {
            android.content.SharedPreferences prefs = mContext.getSharedPreferences("sp", 0);
            if (prefs.getLong("v", 0L) == 1L) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return mVip == 1;
    }

    private void clearLocalProfileState() {
        mDiscordId = 0L;
        mUserName = "";
        mAvatarUrl = "";
        mAvatar_path = "";
        mVip = 0;
        if (mContext == null) {
            return;
        }
        try {
            android.content.SharedPreferences.Editor editor = mContext.getSharedPreferences("sp", 0).edit();
            editor.remove("iid");
            editor.remove("did");
            editor.remove("un");
            editor.remove("au");
            editor.remove("ap");
            // "v" is written as 0 rather than removed, so isVipAllowed reads an explicit non-VIP
            // value. Any prefs failure is swallowed after the fields have already been reset.
            editor.putLong("v", 0L);
            editor.apply();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Implemented in the loaded native library; the Java side only declares their signatures.
     */
    private native void NFAR(String str);

    private native void NSAS();

    private native void NSOS();

    private native void NC(BluetoothDevice bluetoothDevice);

    private native void NSD(byte[] bArr);

    private native void NDC();

    private native void NII(Context context, BluetoothAdapter bluetoothAdapter);

    private native void NGQSAS();

    private native void NDC1(String str);

    private native void NLO();

    static {
        // Runs once when the class is initialized; if the library is missing, an
        // UnsatisfiedLinkError is thrown on first use of PickPack.
        System.loadLibrary("cjson");
    }

    /**
     * Its callbacks are invoked from the posted Runnables on the main thread, so implementations
     * may touch the UI directly.
     */
    public interface BluetoothListener {
        void onRawDataReceived(byte[] data);
        void onDiscoveryStarted();
        void onDeviceFound(BluetoothDevice bluetoothDevice);
        void onDiscoveryFinished();
        void onError(String label, int code, String message);
        void onLoginSuccess();
        void onLoginFailed(int code, String message);
        void onLogout();
        void onAuthRequired(String url);
        void onAuthSuccess(String address);
        void onConnecting(String address);
        void onConnected(String address);
        void onDisconnected(String address);
        void onLocationStatus(String address, boolean ok);
    }

    public interface LocationProvider {
        /**
         * Expected to return at least latitude then longitude; getRawLocation uses the array only
         * when it has two or more entries.
         */
        double[] getLocation();
    }
}

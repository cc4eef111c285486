/*
 * Robolectric tests of the account flow: opening the user panel, sending login to a browser,
 * taking the redirect back into MainActivity, logging out, and how PickPack turns profile JSON
 * into stored preferences. PickPack is one shared instance, so each test starts from cleared
 * preferences and ends with a logout status. Profile updates are fed straight to
 * runStatusUpdateEx, and reflection reaches the private VIP check.
 */
package com.lorratia.fakegps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.lorratia.cjson.BuildConfig;
import com.lorratia.cjson.PickPack;
import com.pgflyer.locationgps.R;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Job 11: the account (login, profile, VIP, logout) and PickPack's profile rules. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * getInstance gives the same object to every test, so any profile it holds carries over unless
     * the hooks below reset it.
     */
    private final PickPack pack = PickPack.getInstance();

    @Before
    public void signedOutWithNoBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, unlike apply, so the activity built next cannot read an
        // earlier test's did, iid or v.
        app.getSharedPreferences("sp", 0).edit().clear().commit();
        // Robolectric matches the browser query's outer MAIN/LAUNCHER intent, not its selector as a
        // device does, so the app's own launcher filter would count as a browser.
        shadowOf(app.getPackageManager()).clearIntentFilterForActivity(new ComponentName(app, MainActivity.class));
    }

    @After
    public void logOut() {
        // Status 10011 is the code DeviceTest sees reach onLogout; sending it here keeps this
        // test's profile out of the next one.
        PickPack.runStatusUpdateEx(pack, 10011, "logout", "");
    }

    private static String text(MainActivity activity, int id) {
        // A missing id fails with NullPointerException and a non-text view with
        // ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loginBringsStandInProfileIntoPanelAndLogoutClearsIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Application app = activity.getApplication();
        activity.findViewById(R.id.btnAccount).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.userPanel).getVisibility());
        assertEquals("Not signed in", text(activity, R.id.tvUserName));

        activity.findViewById(R.id.btnLogin).performClick();
        // With no browser resolvable, the click starts the bare VIEW intent rather than a chooser,
        // so its action and data can be read directly.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(BuildConfig.DISCORD_LOGIN_URL, browser.getDataString());

        // Delivers the redirect as a new intent to the running activity; the profile only shows
        // once the posted work on the main looper has run.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(BuildConfig.API_VIP_URL + "?code=x")));
        ShadowLooper.idleMainLooper();
        assertEquals("Stand-in User", text(activity, R.id.tvUserName));
        assertEquals("VIP: no", text(activity, R.id.tvVip));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLogout).getVisibility());

        activity.findViewById(R.id.btnLogout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Not signed in", text(activity, R.id.tvUserName));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLogin).getVisibility());
        assertNull(activity.readLocalProfile());

        activity.findViewById(R.id.userScrim).performClick();
        // Advances the main looper clock by 300 ms so work posted with a delay up to that runs
        // before visibility is checked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.userPanel).getVisibility());
    }

    @Test
    public void profileIdFallsBackFromTextToNumberAndEmptyInnerIdKeepsIid() {
        SharedPreferences sp = Robolectric.buildActivity(MainActivity.class).setup().get().getSharedPreferences("sp", 0);
        // discord_id_str x is not a number, so the id falls back to discord_id, given here as the
        // string 7, and did becomes 7.
        PickPack.runStatusUpdateEx(pack, 10010, "{\"inner_id\":\"a\",\"discord_id_str\":\"x\",\"discord_id\":\"7\"}", "");
        assertEquals(7L, sp.getLong("did", 0L));
        // An empty inner_id leaves iid at a, and a discord_id_str of 0 counts as no id, so the
        // numeric 12.0 is truncated to did 12.
        PickPack.runStatusUpdateEx(pack, 10010, "{\"inner_id\":\"\",\"discord_id_str\":\"0\",\"discord_id\":12.0}", "");
        assertEquals(12L, sp.getLong("did", 0L));
        assertEquals("a", sp.getString("iid", ""));
    }

    @Test
    public void vipIsAllowedByStoredV() throws Exception {
        SharedPreferences sp = Robolectric.buildActivity(MainActivity.class).setup().get().getSharedPreferences("sp", 0);
        Method vipAllowed = PickPack.class.getDeclaredMethod("isVipAllowed");
        vipAllowed.setAccessible(true);
        // A profile with vip 2 stores v as 0, which the check refuses; writing v 1 straight into
        // preferences then allows it, so the answer follows the stored v.
        PickPack.runStatusUpdateEx(pack, 10010, "{\"discord_id\":5,\"vip\":2}", "");
        assertEquals(0L, sp.getLong("v", -1L));
        assertFalse((Boolean) vipAllowed.invoke(pack));
        sp.edit().putLong("v", 1L).commit();
        assertTrue((Boolean) vipAllowed.invoke(pack));
    }

    @Test
    public void openLoginOffersEveryBrowserInAChooser() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent browsers = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
        for (String pkg : new String[] {"a.browser", "b.browser"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(browsers, info);
        }
        pack.openLogin();
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        // With two browsers openLogin builds a chooser: the first resolved package becomes
        // EXTRA_INTENT, carrying the login URL, and each remaining one an entry in
        // EXTRA_INITIAL_INTENTS.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("a.browser", first.getPackage());
        assertEquals(BuildConfig.DISCORD_LOGIN_URL, first.getDataString());
        Parcelable[] rest = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, rest.length);
        assertEquals("b.browser", ((Intent) rest[0]).getPackage());
    }
}

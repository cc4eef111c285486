/*
 * Holds one deferred UI action run as a Runnable: kind 0 polls the activity until a login profile
 * appears in local storage, and kind 1 asks for the soft keyboard on a view. The payload's type
 * must match the kind.
 */
package com.lorratia.fakegps;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public final class DeferredActionRunnable implements Runnable {
    public final int kind;
    public final Object payload;

    public DeferredActionRunnable(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Any kind other than 0 or 1 does nothing.
        switch (this.kind) {
            case 0:
                // Retries once a second, up to 30 times, until the login result is stored locally.
                MainActivity activity = (MainActivity) this.payload;
                activity.refreshLoginUiFromLocalState();
                // Each attempt is logged with the current counter as a suffix, for example
                // vip_sync_0 on the first run.
                activity.logVipState("vip_sync_" + activity.loginSyncAttempts);
                boolean synced = activity.readLocalProfile() != null;
                // This same instance is re-posted and the counter lives on the activity. From 0,
                // the action therefore runs at most 31 times: attempts 0 to 29 re-post, and
                // attempt 30 gives up.
                if (!synced && activity.loginSyncAttempts < 30) {
                    activity.loginSyncAttempts++;
                    activity.handler.postDelayed(this, 1000L);
                    return;
                } else if (!synced) {
                    // The toast appears only after the retries are spent with no profile; a
                    // successful sync ends silently.
                    Toast.makeText(activity, "\u767b\u5f55\u56de\u8c03\u6210\u529f\uff0c\u4f46\u672c\u5730\u72b6\u6001\u672a\u540c\u6b65\uff0c\u8bf7\u91cd\u8bd5\u767b\u5f55", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    return;
                }
            case 1:
                // SHOW_IMPLICIT requests the keyboard without forcing it.
                View input = (View) this.payload;
                ((InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                return;
        }
    }
}

package com.lorratia.fakegps;

import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import f1.a1_2;
import f1.i0_2;

import java.util.ArrayList;
import java.util.WeakHashMap;

import k.w1_2;

import r0.g;

/**
 * One Runnable class for several deferred actions. kind chooses the branch, and payload must be
 * the type that branch casts to.
 */
public final class DeferredActionRunnable implements Runnable {
    public final int kind;
    public final Object payload;

    public DeferredActionRunnable(int i, Object obj) {
        this.kind = i;
        this.payload = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Object obj = this.payload;
        switch (i) {
            case 0:
                // Retries once a second, up to 30 times, until the login result is stored locally.
                MainActivity activity = (MainActivity) obj;
                activity.refreshLoginUiFromLocalState();
                // Each pass is logged with the current attempt count.
                activity.logVipState("vip_sync_" + activity.loginSyncAttempts);
                boolean synced = activity.readLocalProfile() != null;
                // Only this branch increments loginSyncAttempts, so a run that starts at 30 gives
                // up at once. Reposting this same instance keeps the counter shared.
                if (!synced && activity.loginSyncAttempts < 30) {
                    activity.loginSyncAttempts++;
                    activity.handler.postDelayed(this, 1000L);
                    return;
                } else if (!synced) {
                    // Shows a short toast once the retries run out with no local profile.
                    Toast.makeText(activity, "\u767b\u5f55\u56de\u8c03\u6210\u529f\uff0c\u4f46\u672c\u5730\u72b6\u6001\u672a\u540c\u6b65\uff0c\u8bf7\u91cd\u8bd5\u767b\u5f55", 0).show();
                    return;
                } else {
                    return;
                }
            case 1:
                Object systemService = ((View) obj).getContext().getSystemService("input_method");
                ((InputMethodManager) systemService).showSoftInput((View) obj, 1);
                return;
            case 2:
                f.l0_2 menuHost = (f.l0_2) obj;
                Window.Callback windowCallback = menuHost.b;
                // w() runs before the rebuild, and the finally block always pairs it with v(),
                // even if a callback throws.
                Menu menu = menuHost.p();
                j.n_2 menuDelegate = menu instanceof j.n_2 ? (j.n_2) menu : null;
                if (menuDelegate != null) {
                    menuDelegate.w();
                }
                try {
                    menu.clear();
                    // Panel 0 is the options panel. If either callback declines, the menu is
                    // cleared again so no partial menu stays.
                    if (!windowCallback.onCreatePanelMenu(0, menu) || !windowCallback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                        return;
                    }
                    return;
                } finally {
                    if (menuDelegate != null) {
                        menuDelegate.v();
                    }
                }
            case 3:
                f1.m_2 fadeAnimState = (f1.m_2) obj;
                ValueAnimator valueAnimator = fadeAnimState.z;
                int i2 = fadeAnimState.A;
                // A of 1 cancels the running animator first. A of 2 fades from where it is. Any
                // other value does nothing.
                if (i2 != 1) {
                    if (i2 != 2) {
                        return;
                    }
                } else {
                    valueAnimator.cancel();
                }
                // A is set to 3 before start. The fade runs from the current animated value to 0
                // over 500 ms.
                fadeAnimState.A = 3;
                float[] fArr = new float[2];
                Object animatedValue = valueAnimator.getAnimatedValue();
                fArr[0] = (Float) animatedValue;
                fArr[1] = 0.0f;
                valueAnimator.setFloatValues(fArr);
                valueAnimator.setDuration(500);
                valueAnimator.start();
                return;
            case 4:
                RecyclerView recyclerView = (RecyclerView) obj;
                i0_2 itemAnimator = recyclerView.H;
                if (itemAnimator != null) {
                    f1.j_2 defaultItemAnimator = (f1.j_2) itemAnimator;
                    long j = defaultItemAnimator.d;
                    ArrayList arrayList = defaultItemAnimator.h;
                    boolean isEmpty = arrayList.isEmpty();
                    ArrayList arrayList2 = defaultItemAnimator.j;
                    boolean isEmpty2 = arrayList2.isEmpty();
                    ArrayList arrayList3 = defaultItemAnimator.k;
                    boolean isEmpty3 = arrayList3.isEmpty();
                    ArrayList arrayList4 = defaultItemAnimator.i;
                    boolean isEmpty4 = arrayList4.isEmpty();
                    // Nothing is scheduled when all four pending lists are empty. i0 is still
                    // reset below.
                    if (!isEmpty || !isEmpty2 || !isEmpty4 || !isEmpty3) {
                        for (Object obj2 : arrayList) {
                            a1_2 itemViewHolder = (a1_2) obj2;
                            View view = itemViewHolder.a;
                            ViewPropertyAnimator animate = view.animate();
                            defaultItemAnimator.q.add(itemViewHolder);
                            // Each view in the first list fades to alpha 0 over d ms and is
                            // tracked in q until its listener runs.
                            animate.setDuration(j).alpha(0.0f).setListener(new f1.e_2(defaultItemAnimator, itemViewHolder, animate, view)).start();
                        }
                        arrayList.clear();
                        if (!isEmpty2) {
                            // Each batch is copied before the source list is cleared, so the
                            // dispatch runnable keeps its own list while new entries arrive.
                            ArrayList arrayList5 = new ArrayList();
                            arrayList5.addAll(arrayList2);
                            defaultItemAnimator.m.add(arrayList5);
                            arrayList2.clear();
                            f1.d_2 dispatchRunnable = new f1.d_2(defaultItemAnimator, arrayList5, 0);
                            // This batch waits d ms when first-list items were fading, otherwise
                            // it runs at once.
                            if (!isEmpty) {
                                View view2 = ((f1.i_2) arrayList5.get(0)).a.a;
                                WeakHashMap weakHashMap = l0.r0_2.a;
                                view2.postOnAnimationDelayed(dispatchRunnable, j);
                            } else {
                                dispatchRunnable.run();
                            }
                        }
                        if (!isEmpty3) {
                            ArrayList arrayList6 = new ArrayList();
                            arrayList6.addAll(arrayList3);
                            defaultItemAnimator.n.add(arrayList6);
                            arrayList3.clear();
                            f1.d_2 dispatchRunnable2 = new f1.d_2(defaultItemAnimator, arrayList6, 1);
                            if (!isEmpty) {
                                View view3 = ((f1.h_2) arrayList6.get(0)).a.a;
                                WeakHashMap weakHashMap2 = l0.r0_2.a;
                                view3.postOnAnimationDelayed(dispatchRunnable2, j);
                            } else {
                                dispatchRunnable2.run();
                            }
                        }
                        if (!isEmpty4) {
                            ArrayList arrayList7 = new ArrayList();
                            arrayList7.addAll(arrayList4);
                            defaultItemAnimator.l.add(arrayList7);
                            arrayList4.clear();
                            f1.d_2 dispatchRunnable3 = new f1.d_2(defaultItemAnimator, arrayList7, 2);
                            if (!isEmpty || !isEmpty2 || !isEmpty3) {
                                long j2 = isEmpty ? 0L : j;
                                // Example: with first-list items, d = 120, e = 250 and f = 0, the
                                // last batch starts after 370 ms. Without them, only the larger of
                                // e and f applies.
                                long max = Math.max(!isEmpty2 ? defaultItemAnimator.e : 0L, !isEmpty3 ? defaultItemAnimator.f : 0L) + j2;
                                View view4 = ((a1_2) arrayList7.get(0)).a;
                                WeakHashMap weakHashMap3 = l0.r0_2.a;
                                view4.postOnAnimationDelayed(dispatchRunnable3, max);
                            } else {
                                dispatchRunnable3.run();
                            }
                        }
                    }
                }
                // Always cleared, even when the item animator is null.
                recyclerView.i0 = false;
                return;
            case 5:
                ((StaggeredGridLayoutManager) obj).w0();
                return;
            case 6:
                w1_2 styledView = (w1_2) obj;
                styledView.l = null;
                // l is cleared before drawableStateChanged so the refresh sees it empty.
                styledView.drawableStateChanged();
                return;
            case 7:
                ((Toolbar) obj).v();
                return;
            case 8:
                g autoScrollRunner = (g) obj;
                w1_2 styledView2 = autoScrollRunner.c;
                r0.a_2 scrollerState = autoScrollRunner.a;
                if (autoScrollRunner.o) {
                    // On the first pass, start and last-frame times are set to now, g_2 to -1 and
                    // h to 0.5.
                    if (autoScrollRunner.m) {
                        autoScrollRunner.m = false;
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        scrollerState.e = currentAnimationTimeMillis;
                        scrollerState.g_2 = -1L;
                        scrollerState.f = currentAnimationTimeMillis;
                        scrollerState.h = 0.5f;
                    }
                    // Keeps scrolling while g_2 is unset or now is within i ms after g_2.
                    // Otherwise o is cleared and no frame is reposted.
                    if (scrollerState.g_2 <= 0 || AnimationUtils.currentAnimationTimeMillis() <= scrollerState.g_2 + scrollerState.i) {
                        if (autoScrollRunner.e()) {
                            // n makes the cancel event go out only once per scroll.
                            if (autoScrollRunner.n) {
                                autoScrollRunner.n = false;
                                long uptimeMillis = SystemClock.uptimeMillis();
                                // Cancel any touch in progress before scrolling.
                                MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                                styledView2.onTouchEvent(obtain);
                                obtain.recycle();
                            }
                            // f must hold a start time before any delta is computed.
                            if (scrollerState.f == 0) {
                                throw new RuntimeException("Cannot compute scroll delta before calling start()");
                            }
                            long currentAnimationTimeMillis2 = AnimationUtils.currentAnimationTimeMillis();
                            float value = scrollerState.a(currentAnimationTimeMillis2);
                            long j3 = currentAnimationTimeMillis2 - scrollerState.f;
                            scrollerState.f = currentAnimationTimeMillis2;
                            // The factor 4v − 4v² is 0 at v = 0 and v = 1 and peaks at 1 when v =
                            // 0.5. Example: 16 ms elapsed, v = 0.5 and d = 2 gives 32 px. The cast
                            // truncates toward zero.
                            int i3 = (int) (j3 * (value * 4.0f + -4.0f * value * value) * scrollerState.d);
                            autoScrollRunner.q.scrollListBy(i3);
                            WeakHashMap weakHashMap4 = l0.r0_2.a;
                            // Reposts itself each animation frame until o is cleared.
                            styledView2.postOnAnimation(this);
                            return;
                        }
                        autoScrollRunner.o = false;
                        return;
                    }
                    autoScrollRunner.o = false;
                    return;
                }
                return;
            case 9:
                l2.d_2 sheetHideTask = (l2.d_2) obj;
                // c is cleared first so a later pass can be scheduled again.
                sheetHideTask.c = false;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) sheetHideTask.e;
                u0.d_2 dragHelper = bottomSheetBehavior.M;
                // While f() reports true, a(b) runs again with the same target.
                if (dragHelper != null && dragHelper.f()) {
                    sheetHideTask.a(sheetHideTask.b);
                    return;
                } else if (bottomSheetBehavior.L == 2) {
                    bottomSheetBehavior.C(sheetHideTask.b);
                    return;
                } else {
                    return;
                }
            default:
                ((u0.d_2) obj).m(0);
                return;
        }
    }
}

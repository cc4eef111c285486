package com.lorratia.fakegps;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Runs updateMarkerInJS and centres the camera on the position after every finished page load,
 * reloads included.
 */
public final class MarkerWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public MarkerWebViewClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // The superclass call comes first, then the activity updates.
        super.onPageFinished(view, url);
        this.activity.updateMarkerInJS();
        this.activity.moveCameraInJS(this.activity.currentLat, this.activity.currentLng, false);
    }
}

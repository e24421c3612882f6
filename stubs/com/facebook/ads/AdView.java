package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Facebook audience network's AdView, an ad service that no reachable registry
 * serves: a view that loads and shows nothing and takes no room.
 */
public class AdView extends View {

    public AdView(Context context, String idUbicacion, AdSize tamano) {
        super(context);
        setVisibility(GONE);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}

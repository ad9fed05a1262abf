// Stand-in for the Google Cast framework (play-services-cast-framework, not served here), a
// device link not rebuilt: no Cast device is ever found here, so the cast button stays hidden.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        item.setVisible(false);
        return item;
    }
}

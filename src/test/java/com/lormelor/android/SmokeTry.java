package com.lormelor.android;

import android.app.Activity;
import android.content.Intent;

import com.lormelor.android.models.*;
import com.lormelor.android.ui.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class SmokeTry extends AppTestCase {
    void tryOpen(String name, Class<? extends Activity> c, Intent i) {
        try {
            Activity a = Robolectric.buildActivity(c, i).setup().get();
            for (int k = 0; k < 150; k++) { ShadowLooper.idleMainLooper(); Thread.sleep(10); }
            System.out.println("SMOKE OK " + name);
        } catch (Throwable t) {
            System.out.println("SMOKE FAIL " + name + " " + t);
            t.printStackTrace(System.out);
        }
    }
    @Test
    public void activities() throws Exception {
        startServer();
        logIn();
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        tryOpen("detail", BroadcastDetailActivity.class, BroadcastDetailActivity.createIntent(ctx, 1033));
        tryOpen("comments", CommentsActivity.class, CommentsActivity.createIntent(ctx, 1033));
        tryOpen("gallery", BroadcastGalleryActivity.class, BroadcastGalleryActivity.createIntent(ctx, 1033, "x"));
        tryOpen("search", SearchActivity.class, SearchActivity.createIntent(ctx));
        tryOpen("running", RunningRecordingsActivity.class, RunningRecordingsActivity.createIntent(ctx));
        tryOpen("simple", BroadcastsListSimpleActivity.class, new Intent(ctx, BroadcastsListSimpleActivity.class));
        tryOpen("web", WebViewActivity.class, new Intent(ctx, WebViewActivity.class).putExtra("TITLE", "t").putExtra("URL", "http://127.0.0.1:1/"));
        tryOpen("widgetconf", WidgetConfigurationActivity.class, new Intent(ctx, WidgetConfigurationActivity.class).putExtra("appWidgetId", 7));
        tryOpen("conversion", ProductsConversionActivity.class, ProductsConversionActivity.newIntent(ctx));
        tryOpen("assistsettings", AssistantSettingsActivity.class, AssistantSettingsActivity.createIntent(ctx, 1));
        tryOpen("expanded", ExpandedControlsActivity.class, new Intent(ctx, ExpandedControlsActivity.class));
        tryOpen("player", PlayerActivity.class, new Intent(ctx, PlayerActivity.class).putExtra("VideoUrl", "http://127.0.0.1:1/x.mp4").putExtra("BroadcastFile", new java.util.ArrayList<BroadcastFile>()));
    }
}

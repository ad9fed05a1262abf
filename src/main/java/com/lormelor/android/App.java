/*
 * At application start, sets up the shared Picasso image loader and starts one Flutter engine on
 * the default Dart entrypoint, caching it under "engine-01" in FlutterEngineCache.
 */
package com.lormelor.android;

import android.app.Application;

import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;

import io.flutter.embedding.engine.dart.DartExecutor;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        Picasso.Builder builder = new Picasso.Builder(this);
        // RGB_565 stores two bytes per pixel and no alpha, so decoded bitmaps take half the memory
        // of ARGB_8888 and lose transparency.
        builder.defaultBitmapConfig(Bitmap.Config.RGB_565);
        // This must run before anything else obtains the default Picasso instance, because Picasso
        // refuses to replace a singleton that already exists.
        Picasso.setSingletonInstance(builder.build());

        // One Flutter engine runs the default Dart entrypoint and is cached for reuse.
        FlutterEngine flutterEngine = new FlutterEngine(this);
        flutterEngine.getDartExecutor().executeDartEntrypoint(
                DartExecutor.DartEntrypoint.createDefault()
        );
        FlutterEngineCache
                .getInstance()
                .put("engine-01", flutterEngine);
    }
}

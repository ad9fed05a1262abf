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
        // RGB_565 uses two bytes per pixel instead of four. This halves decoded bitmap memory but
        // drops alpha.
        builder.defaultBitmapConfig(Bitmap.Config.RGB_565);
        // setSingletonInstance throws if a singleton already exists, so this must run before any
        // other Picasso use.
        Picasso.setSingletonInstance(builder.build());

// Step 1 – Create a FlutterEngine
        FlutterEngine flutterEngine = new FlutterEngine(this);
// Step 2 – Configure the FlutterEngine
        flutterEngine.getDartExecutor().executeDartEntrypoint(
                DartExecutor.DartEntrypoint.createDefault()
        );
// Step 3 – cache the FlutterEngine
        FlutterEngineCache
                .getInstance()
                .put("engine-01",flutterEngine);
    }
}

package com.lormelor.android;

import app.api.ApiClient;
import app.cache.PurchaseCache;
import app.cache.RecordingAssistantCache;
import app.cache.RecordingCache;
import app.cache.RecordingCompilationCache;
import app.cache.SubscriptionCache;
import app.core.RecordingProgressApi;

import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;

import server.StubServer;

/**
 * Robolectric creates App anew for every test but keeps static state, so the singletons that hold
 * the first test's App, and Picasso's, which App sets once, are taken back after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    private StubServer server;

    /** Starts a fresh stub server for this test and points the app at it. */
    protected StubServer startServer() throws IOException {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        return server;
    }

    @After
    public void forgetSingletons() throws Exception {
        if (server != null) server.stop();
        forget(Picasso.class, "singleton");
        for (Class<?> type : new Class<?>[] {ApiClient.class, RecordingProgressApi.class, PurchaseCache.class,
                RecordingAssistantCache.class, RecordingCache.class, RecordingCompilationCache.class,
                SubscriptionCache.class}) {
            forget(type, "instance");
        }
    }

    private static void forget(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}

package com.lormelor.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.api.AuthApi;
import app.api.ChannelApi;
import app.cache.PurchaseCache;
import app.cache.RecordingAssistantCache;
import app.cache.RecordingCache;
import app.cache.RecordingCompilationCache;
import app.cache.SubscriptionCache;
import app.core.BusProvider;
import app.core.Prefs;
import app.core.RecordingProgressApi;

import server.StubServer;

import util.DateFormatter;

import com.facebook.internal.FacebookInitProvider;
import com.lormelor.android.models.AuthToken;
import com.lormelor.android.models.Broadcast;
import com.lormelor.android.models.Token;
import com.lormelor.android.ui.IntroActivity;
import com.lormelor.android.ui.MainActivity;
import com.squareup.picasso.Picasso;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * Robolectric creates App anew for every test but keeps static state, so the singletons that hold
 * the first test's App, and Picasso's, which App sets once, are taken back after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    static {
        // Android's runtime name: Retrofit then hands replies to the main looper, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private StubServer server;

    /** Android starts the app's content providers with the process; Robolectric leaves that to the test. */
    @Before
    public void startProviders() {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.lormelor.android.FacebookInitProvider");
    }

    /** Starts a fresh stub server for this test and points the app at it. */
    protected StubServer startServer() throws IOException {
        return startServer(0);
    }

    /** Starts a fresh stub server on the port of the one stopped before, where the app still points. */
    protected StubServer restartServer() throws IOException {
        return startServer(Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/", "$1")));
    }

    private StubServer startServer(int port) throws IOException {
        server = StubServer.start(port);
        System.setProperty("api.base.url", server.baseUrl());
        return server;
    }

    protected void stopServer() {
        server.stop();
    }

    private MockWebServer answering;

    /** Points the app at a server that gives these replies in turn, the last one to every later call. */
    protected void answering(MockResponse... replies) throws IOException {
        answering = new MockWebServer();
        answering.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            private int next;

            @Override
            public synchronized MockResponse dispatch(RecordedRequest request) {
                return replies[Math.min(next++, replies.length - 1)];
            }
        });
        answering.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("api.base.url", answering.url("/").toString());
    }

    /** A server's refusal with its error message. */
    protected static MockResponse refusal(int status) {
        return new MockResponse().setResponseCode(status).setBody("{\"errors\":[\"Fehler\"]}");
    }

    /**
     * Lets the main looper run until the app's server calls have ended and their replies are in,
     * and the condition holds then, so that no earlier reply can still undo it.
     */
    protected static void waitUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            boolean quiet = callsUnderWay() == 0;
            shadowOf(Looper.getMainLooper()).idle();
            if (quiet && callsUnderWay() == 0 && condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(5);
        }
    }

    private static int callsUnderWay() throws Exception {
        ApiClient api = (ApiClient) staticField(ApiClient.class, "instance").get(null);
        if (api == null) return 0;
        Dispatcher calls = ((OkHttpClient) api.getRetrofit().callFactory()).dispatcher();
        return calls.runningCallsCount() + calls.queuedCallsCount();
    }

    /** Lays a list out and taps its row at the position. */
    protected static View clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        row.performClick();
        return row;
    }

    /** Opens a section of MainActivity after the intro has been seen. */
    protected static MainActivity openSection(MainActivity.Section section) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(IntroActivity.completedOnboardingKey, true).commit();
        return Robolectric.buildActivity(MainActivity.class, MainActivity.newIntent(RuntimeEnvironment.getApplication(), section))
                .setup().get();
    }

    /** Logs in as the seeded user through the server, as LoginActivity does. */
    protected static void logIn() throws IOException {
        AuthToken auth = new AuthToken("erika@example.org", "geheim123");
        Token token = ApiClient.getInstance(RuntimeEnvironment.getApplication()).getRetrofit().create(AuthApi.class)
                .createAuthToken(new AuthToken.Root(auth)).execute().body();
        Prefs.saveToken(RuntimeEnvironment.getApplication(), token);
    }

    /** The broadcast on channel 1 that airs now, found in the server's guide of yesterday and today. */
    protected static int runningBroadcast() throws IOException {
        ApiClient api = ApiClient.getInstance(RuntimeEnvironment.getApplication());
        Date now = new Date();
        int running = -1;
        for (Date day : new Date[] {new Date(now.getTime() - 86_400_000L), now}) {
            for (Broadcast b : api.getRetrofit().create(ChannelApi.class).getChannelBroadcasts(1, DateFormatter.toApiDate(day))
                    .execute().body().getBroadcasts()) {
                if (b.getStartsAt().before(now) && b.getEndsAt().after(now)) running = b.getId();
            }
        }
        return running;
    }

    @After
    public void forgetSingletons() throws Exception {
        // The calls still under way end within this test, so that no reply of it lands in the next.
        waitUntil(() -> true);
        if (server != null) server.stop();
        if (answering != null) answering.shutdown();
        // A new event bus, so that this test's screens hear no events of the next one.
        forget(BusProvider.class, "bus");
        forget(Picasso.class, "singleton");
        for (Class<?> type : new Class<?>[] {ApiClient.class, RecordingProgressApi.class, PurchaseCache.class,
                RecordingAssistantCache.class, RecordingCache.class, RecordingCompilationCache.class,
                SubscriptionCache.class}) {
            forget(type, "instance");
        }
    }

    private static void forget(Class<?> type, String name) throws Exception {
        staticField(type, name).set(null, null);
    }

    private static Field staticField(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}

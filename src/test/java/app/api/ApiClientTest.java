/*
 * Tests the app's shared Retrofit client against a MockWebServer on loopback. setUp derives a copy
 * of that client whose base URL points at the mock server, so each test's calls pass through the
 * client's own request handling and JSON reading. The tests cover the query parameters and token
 * header added to every call, logging out on a 401 reply, reading subscription end dates in two
 * formats, and a parse error for an unreadable date. Replies are queued before each call and taken
 * back in arrival order to inspect the requests.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.core.Prefs;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lormelor.android.AppTestCase;
import com.lormelor.android.models.Subscription;
import com.lormelor.android.models.Token;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Response;

public class ApiClientTest extends AppTestCase {
    private final MockWebServer server = new MockWebServer();
    private Context context;
    private SubscriptionApi api;

    @Before
    public void setUp() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        context = RuntimeEnvironment.getApplication();
        // Retrofit's newBuilder keeps the shared client's call factory and converters and changes
        // only the base URL, so these tests see the same interceptors and date handling as the
        // app.
        api = ApiClient.getInstance(context).getRetrofit().newBuilder().baseUrl(server.url("/")).build()
                .create(SubscriptionApi.class);
    }

    @After
    public void tearDown() throws IOException {
        // Shut down after each test so the next one starts with an empty queue on a new port.
        server.shutdown();
    }

    private void logInWithToken() {
        // Stores a token read from JSON, so the value "abc" is what the Authorization header is
        // expected to carry.
        Prefs.saveToken(context, new Gson().fromJson("{\"token\":\"abc\"}", Token.class));
    }

    @Test
    public void addsClientParametersAndTokenWhenLoggedIn() throws Exception {
        // One queued reply per call, handed out in order: the first answers the anonymous call and
        // the second the call made after logging in.
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));

        api.getSubscription().execute();
        RecordedRequest anonymous = server.takeRequest();
        assertEquals("android", anonymous.getRequestUrl().queryParameter("platform"));
        assertEquals("88", anonymous.getRequestUrl().queryParameter("version_code"));
        assertEquals(Locale.getDefault().getLanguage(), anonymous.getRequestUrl().queryParameter("locale"));
        // Before any token is saved the request goes out without an Authorization header.
        assertNull(anonymous.getHeader("Authorization"));

        logInWithToken();
        api.getSubscription().execute();
        // With the saved token "abc" the header reads "Token token=abc".
        assertEquals("Token token=abc", server.takeRequest().getHeader("Authorization"));
    }

    @Test
    public void unauthorizedReplyLogsOut() throws Exception {
        logInWithToken();
        // The 401 is returned as a response and not thrown, so the test can check both the code
        // and the cleared login.
        server.enqueue(new MockResponse().setResponseCode(401));

        Response<Subscription.Root> response = api.getSubscription().execute();

        assertEquals(401, response.code());
        // The 401 reply alone has to end the login that logInWithToken set up.
        assertFalse(Prefs.isLoggedIn(context));
    }

    @Test
    public void readsDatesInBothFormats() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"subscription\":{\"valid_to\":\"2026-12-16T20:15:00.000+0100\"}}"));
        server.enqueue(new MockResponse().setBody("{\"subscription\":{\"valid_to\":\"2026-12-24\"}}"));

        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Worked example: 20:15 at offset +0100 is 19:15 in UTC; formatting in UTC keeps the check
        // independent of the machine's time zone.
        assertEquals("2026-12-16 19:15", utc.format(api.getSubscription().execute().body().getSubscription().getValidTo()));
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The date-only form is formatted back in the default time zone, so the same day has to
        // come out wherever the test runs.
        assertEquals("2026-12-24", local.format(api.getSubscription().execute().body().getSubscription().getValidTo()));
    }

    @Test
    public void unparseableDateIsAnError() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"subscription\":{\"valid_to\":\"tomorrow\"}}"));
        try {
            api.getSubscription().execute();
            // Reached only when no exception was thrown, and then it fails the test.
            assertTrue("no error", false);
        } catch (JsonParseException e) {
            // The parse error surfaces from execute as a JsonParseException whose message quotes
            // the rejected text.
            assertTrue(e.getMessage().contains("Unparseable date: \"tomorrow\""));
        }
    }
}

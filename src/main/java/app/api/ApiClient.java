/*
 * Builds one shared Retrofit instance on an OkHttp client with a 20 MiB disk cache, 20-second
 * timeouts and Gson conversion, and creates implementations of the endpoint interfaces from it.
 * getInstance must run before createService, because createService reads the static instance
 * directly. Each request made through the client passes through intercept, which appends locale,
 * platform and version query parameters, attaches the stored token when Prefs reports a login, and
 * clears stored user data on a 401 reply. Gson maps camelCase fields to snake_case keys and parses
 * Date fields through DateDeserializer.
 */
package app.api;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.core.Prefs;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient implements Interceptor {

    /**
     * Disk cache limit in bytes: 20 × 1024 × 1024 = 20,971,520.
     */
    private static long cacheSize = 20 * 1024 * 1024;
    /**
     * Set by the first getInstance call and reused after that.
     */
    private static ApiClient instance;

    /**
     * DateDeserializer tries these in order, and the first pattern that parses wins.
     */
    private static final String[] dateFormats = new String[] {
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd"
    };

    private Context context;
    private Retrofit retrofit;

    static String[] getDateFormats() {
        return dateFormats;
    }

    /**
     * Lazily builds the singleton; the context from the first call is kept, and contexts passed on
     * later calls are ignored.
     */
    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /**
     * Precondition: getInstance has already run, otherwise instance is null and this throws
     * NullPointerException.
     */
    public static <T> T createService(Class<T> service) {
        return instance.getRetrofit().create(service);
    }

    private ApiClient(Context context) {
        this.context = context;

        // Responses are cached in an http folder inside the app's cache directory.
        Cache cache = new Cache(new File(context.getCacheDir(), "http"), cacheSize);

        // This is registered as an application interceptor, so intercept runs before the cache and
        // the query parameters it adds become part of each cache key.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(this)
                .hostnameVerifier(ApiClient::verifyHostname);

        builder.cache(cache);
        OkHttpClient client = builder.build();

        // The naming policy turns a Java field such as broadcastId into the JSON key broadcast_id,
        // both when reading and when writing.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .create();

        // The api.base.url system property overrides the default base URL; interface paths with a
        // leading slash resolve from the host root, the others relative to this URL's path.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", "https://www.recorder.example/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    // Adds client info query parameters and the auth header; a 401 reply clears the stored login.
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // The parameters are appended to any query the request already has; version_code is a
        // fixed number and platform_version is the device API level.
        HttpUrl url = chain.request().url().newBuilder()
                .addQueryParameter("locale", Locale.getDefault().getLanguage())
                .addQueryParameter("platform", "android")
                .addQueryParameter("version_code", String.valueOf(88))
                .addQueryParameter("platform_version", String.valueOf(Build.VERSION.SDK_INT))
                .build();

        // Built from the original request so its method, headers and body carry over with the new
        // URL.
        Request.Builder newRequest = chain.request().newBuilder().url(url);

        // Requests made without a login go out with no Authorization header.
        if (Prefs.isLoggedIn(context)) {
            newRequest.addHeader("Authorization", "Token token=" + Prefs.getToken(context));
        }

        Response response = chain.proceed(newRequest.build());

        // The response is returned unchanged after clearing, so the caller still receives and
        // handles the 401.
        if (response.code() == 401) {
            Prefs.clearUserData(context);
        }

        return response;
    }

    /**
     * Hands each HTTPS hostname check to the platform's default HostnameVerifier.
     */
    private static boolean verifyHostname(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Inner class so it can read the outer getDateFormats; Locale.US keeps parsing independent of
     * the device locale, and a new SimpleDateFormat is built per attempt because that class holds
     * mutable parse state.
     */
    private class DateDeserializer implements JsonDeserializer {

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            for (String format : getDateFormats()) {
                try {
                    // parse reads from the start of the text and need not consume all of it, so
                    // text that fails the first pattern but begins with a year-month-day part is
                    // accepted by the second, keeping only the day.
                    return new SimpleDateFormat(format, Locale.US).parse(json.getAsString());
                }
                catch (ParseException ignored) {
                }
            }
            // Reached once every pattern has failed; the message lists all the patterns that were
            // tried.
            throw new JsonParseException(
                    "Unparseable date: \"" + json.getAsString() + "\". Supported formats: " + Arrays.toString(getDateFormats()));
        }
    }
}

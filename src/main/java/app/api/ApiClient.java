package app.api;

import android.content.Context;
import android.os.Build;

import java.io.File;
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

import r9.A_2;
import r9.C_2;
import r9.E_2;
import r9.c_2;
import r9.w_2;
import r9.x_2;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.m_2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient implements x_2 {

    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes, kept in an "http" folder under the app cache directory.
     */
    private static long cacheSize = 20 * 1024 * 1024;
    private static ApiClient instance;

    /**
     * Tried in this order when parsing dates. The first format that parses wins.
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
     * Keeps the context from the first call. Later calls return the same instance and ignore their
     * argument.
     */
    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /**
     * getInstance must have run first, because instance stays null until then.
     */
    public static Object createService(Class service) {
        return instance.getRetrofit().create(service);
    }

    private ApiClient(Context context) {
        this.context = context;

        c_2 cache = new c_2(new File(context.getCacheDir(), "http"), cacheSize);

        A_2.a_2 builder = new A_2.a_2()
                .d(20, TimeUnit.SECONDS)
                .M(20, TimeUnit.SECONDS)
                .O(20, TimeUnit.SECONDS)
                .a(this)
                .L(ApiClient::verifyHostname);

        builder.c(cache);
        A_2 client = builder.b();

        Gson gson = new GsonBuilder()
                .d(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .c(Date.class, new DateDeserializer())
                .create();

        retrofit = new Retrofit.Builder()
                .baseUrl("https://www.recorder.example/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    // Adds client info query parameters and the auth header; a 401 reply clears the stored login.
    @Override
    public E_2 a(x_2.a_2 chain) {
        w_2 url = chain.request().m().j()
                .b("locale", Locale.getDefault().getLanguage())
                .b("platform", "android")
                .b("version_code", String.valueOf(88))
                .b("platform_version", String.valueOf(Build.VERSION.SDK_INT))
                .c();

        C_2.a_2 newRequest = chain.request().j().v(url);

        // The header is added only while logged in, so requests made before login go out without
        // it.
        if (Prefs.isLoggedIn(context)) {
            newRequest.a("Authorization", "Token token=" + Prefs.getToken(context));
        }

        E_2 response = chain.a(newRequest.b());

        // The stored user data is cleared, but the 401 reply is still returned to the caller.
        if (response.m() == 401) {
            Prefs.clearUserData(context);
        }

        return response;
    }

    /**
     * Delegates to the platform's default hostname check.
     */
    private static boolean verifyHostname(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    private class DateDeserializer implements JsonDeserializer {

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            for (String format : getDateFormats()) {
                try {
                    // Locale.US keeps parsing independent of the device locale. A new formatter
                    // per attempt avoids shared mutable state.
                    return new SimpleDateFormat(format, Locale.US).parse(json.getAsString());
                }
                catch (ParseException ignored) {
                }
            }
            // Reached only when no format matches. The message lists the input and every supported
            // format.
            throw new m_2(
                    "Unparseable date: \"" + json.getAsString() + "\". Supported formats: " + Arrays.toString(getDateFormats()));
        }
    }
}

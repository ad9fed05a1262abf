/*
 * Drives AccountActivity under Robolectric. Each test builds the screen, polls with waitUntil
 * until the asynchronous work has settled, and then checks views or reads state back through Prefs
 * and ApiClient. One test edits the first name and leaves with back, then finds the new name both
 * in the "PrefsUser" preferences and in the user the API returns. Another lets the first load
 * fail, then expects back to leave the server's name unchanged. The last stores a token directly
 * and waits to be logged out.
 */
package com.lormelor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.api.ApiClient;
import app.api.UserApi;
import app.core.Prefs;

import com.google.gson.Gson;
import com.lormelor.android.AppTestCase;
import com.lormelor.android.R;
import com.lormelor.android.models.Token;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AccountActivityTest extends AppTestCase {

    @Before
    public void server() throws Exception {
        startServer();
    }

    @Test
    public void showsAccountAndSavesChangesOnBack() throws Exception {
        logIn();
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        EditText firstName = activity.findViewById(R.id.first_name);
        // The test waits for both the filled name field and the visible products button, so the
        // assertions and the click below never run against a half-loaded screen.
        waitUntil(() -> firstName.length() > 0 && activity.findViewById(R.id.button_products).getVisibility() == View.VISIBLE);
        assertEquals("Erika", firstName.getText().toString());
        assertEquals("Paket: Basic", ((TextView) activity.findViewById(R.id.subscription_name)).getText().toString());

        activity.findViewById(R.id.button_products).performClick();
        Intent products = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.Section.PRODUCTS, products.getSerializableExtra("Section"));

        firstName.setText("Erika Maria");
        activity.onBackPressed();
        // Back is what triggers the save. The test waits until the stored first name changes while
        // the session is still logged in, then asks the API separately, so both the local copy and
        // the server copy are checked.
        waitUntil(() -> Prefs.isLoggedIn(activity) && "Erika Maria".equals(
                activity.getSharedPreferences("PrefsUser", 0).getString("FirstName", null)));
        assertEquals("Erika Maria", ApiClient.getInstance(activity).getRetrofit().create(UserApi.class)
                .getUser().execute().body().getUser().getFirstName());
    }

    @Test
    public void backAfterAFailedLoadSendsNothing() throws Exception {
        logIn();
        stopServer();
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The screen loads with the server stopped, so its flipper ends on child 2. The server is
        // restarted and the user logged in again before back, so a send would now succeed; the
        // name still reading "Erika" therefore shows that none was made.
        waitUntil(() -> ((ViewFlipper) activity.findViewById(R.id.flipper)).getDisplayedChild() == 2);
        restartServer();
        logIn();
        activity.onBackPressed();
        waitUntil(activity::isFinishing);
        assertEquals("Erika", ApiClient.getInstance(activity).getRetrofit().create(UserApi.class)
                .getUser().execute().body().getUser().getFirstName());
    }

    @Test
    public void unknownTokenLogsOut() throws Exception {
        // The token is saved straight into Prefs with the value "alt" rather than through logIn.
        // The test then only waits for isLoggedIn to turn false once the screen has been set up.
        Prefs.saveToken(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"token\":\"alt\"}", Token.class));
        Robolectric.buildActivity(AccountActivity.class).setup();
        waitUntil(() -> !Prefs.isLoggedIn(RuntimeEnvironment.getApplication()));
        assertFalse(Prefs.isLoggedIn(RuntimeEnvironment.getApplication()));
    }
}

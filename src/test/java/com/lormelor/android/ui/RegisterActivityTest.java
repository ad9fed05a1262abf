/*
 * Tests the registration form against the test server. Before each test the screen is opened and
 * the country field is waited for. fill then enters a fixed name and password and the given
 * address, accepts the terms and submits. page reports which flipper page is showing, to tell the
 * form apart from the result page.
 */
package com.lormelor.android.ui;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SwitchCompat;

import com.lormelor.android.AppTestCase;
import com.lormelor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTestCase {
    private RegisterActivity activity;

    @Before
    public void open() throws Exception {
        startServer();
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        waitUntil(() -> ((TextView) activity.findViewById(R.id.idCountrySelection)).length() > 0);
    }

    private void fill(String email) {
        ((EditText) activity.findViewById(R.id.idFirstName)).setText("Max");
        ((EditText) activity.findViewById(R.id.idLastName)).setText("Neu");
        ((EditText) activity.findViewById(R.id.idEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.idPassword)).setText("sicheres-passwort");
        ((SwitchCompat) activity.findViewById(R.id.idTerms)).setChecked(true);
        // Submits the form; every field apart from the e-mail address is the same in each test.
        activity.findViewById(R.id.idRegister).performClick();
    }

    private int page() {
        return ((ViewFlipper) activity.findViewById(R.id.idViewFlipper)).getDisplayedChild();
    }

    @Test
    public void registersWithPreselectedCountryAndShowsServerMessage() throws Exception {
        assertEquals("Deutschland", ((TextView) activity.findViewById(R.id.idCountrySelection)).getText().toString());
        fill("max@example.org");
        // Page 2 is the page that shows the server's welcome message after a successful
        // registration.
        waitUntil(() -> page() == 2);
        assertEquals("Willkommen! Bitte bestätige deine E-Mail-Adresse, dann kannst du dich anmelden.",
                ((TextView) activity.findViewById(R.id.idMessageText)).getText().toString());
    }

    @Test
    public void rejectedRegistrationShowsServerErrorOnTheForm() throws Exception {
        // The test server rejects this address as already registered.
        fill("erika@example.org");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Diese E-Mail-Adresse ist schon registriert.", ShadowToast.getTextOfLatestToast());
        // A rejected registration keeps the form on page 0, with the error shown as a toast.
        assertEquals(0, page());
    }
}

/*
 * Collects sign-up details, sends them to the user endpoint and flips between the form, a waiting
 * view and a result view. On creation it requests the country list through the nested callback.
 * That callback stores the list, preselects the entry with code "DE" and reveals the country row;
 * the picker dialog then reads the same list and selectedCountry. Submitting, from the button or
 * the Go action on the password field, builds a User, shows flipper child 1 and enqueues a call
 * whose answer reaches this activity's onResponse or onFailure. Both pending calls are cancelled
 * in onDestroy.
 */
package com.lormelor.android.ui;

import com.facebook.appevents.AppEventsLogger;

import app.api.ApiClient;
import app.api.CountryApi;
import app.api.UserApi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lormelor.android.App;
import com.lormelor.android.R;
import com.lormelor.android.models.Country;
import com.lormelor.android.models.Message;
import com.lormelor.android.models.User;

import util.ApiErrorHandler;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, Callback<Message>, TextView.OnEditorActionListener {
	private EditText emailField;
	private EditText firstNameField;
	private EditText lastNameField;
	private EditText passwordField;
	private App app;
	private View closeButton;
	private View registerButton;
	private ViewFlipper viewFlipper;
	/**
	 * Holds the latest registration call and is replaced on each submit, so only the newest one is
	 * cancelled in onDestroy or checked in onFailure.
	 */
	private Call registerCall;
	private SwitchCompat termsSwitch;
	private EditText countryField;
	private TextView messageText;
	/**
	 * Stays null until the country request succeeds; afterwards it holds Country objects, cast
	 * back element by element when read.
	 */
	private ArrayList countries;
	/**
	 * Compared by reference in showCountryPicker, so it must be one of the objects in countries
	 * for the dialog to pre-check it.
	 */
	private Country selectedCountry;
	private Call countriesCall;

	public static Intent createIntent(Context context) {
		return new Intent(context, RegisterActivity.class);
	}

	@Override
	public void onClick(View v) {
		// Routes clicks from the four views this activity registers itself on; any other id falls
		// through with no effect.
		switch (v.getId()) {
			case R.id.idClose: {
				finish();
				break;
			}
			case R.id.idRegister: {
				submitRegistration();
				break;
			}
			case R.id.idCountrySelection: {
				showCountryPicker();
				break;
			}
			case R.id.idTermsOfUse: {
				openWebsite();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register);

		app = (App) getApplication();

		//Log screen view
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Registrierung");
		bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "RegisterActivity");
		FirebaseAnalytics.getInstance(this).logEvent("screen_view", bundle);

		Toolbar toolbar = findViewById(R.id.idToolbar);
		setSupportActionBar(toolbar);
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

		viewFlipper = findViewById(R.id.idViewFlipper);
		firstNameField = findViewById(R.id.idFirstName);
		lastNameField = findViewById(R.id.idLastName);
		emailField = findViewById(R.id.idEmail);
		passwordField = findViewById(R.id.idPassword);
		passwordField.setOnEditorActionListener(this);

		registerButton = findViewById(R.id.idRegister);
		registerButton.setOnClickListener(this);

		closeButton = findViewById(R.id.idClose);
		closeButton.setOnClickListener(this);

		messageText = findViewById(R.id.idMessageText);

		termsSwitch = findViewById(R.id.idTerms);
		countryField = findViewById(R.id.idCountrySelection);
		countryField.setOnClickListener(this);

		findViewById(R.id.idTermsOfUse).setOnClickListener(this);

		// Started right away so the list can be ready before the picker opens; the answer goes to
		// CountriesCallback, not to this activity's own Callback methods.
		countriesCall = ApiClient.getInstance(app).getRetrofit().create(CountryApi.class).getCountries();
		countriesCall.enqueue(new CountriesCallback());
	}

	@Override
	protected void onDestroy() {
		// Cancelling keeps late answers from touching a destroyed activity; registerCall is null
		// until the first submit, hence the check.
		if (registerCall != null) {
			registerCall.cancel();
		}

		if (countriesCall != null) {
			countriesCall.cancel();
		}

		super.onDestroy();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the Go action submits; returning false for other actions leaves them to the default
		// editor handling.
		if (actionId == EditorInfo.IME_ACTION_GO) {
			submitRegistration();
			return true;
		}

		return false;
	}

	@Override
	public void onFailure(Call<Message> call, Throwable t) {
		// Cancelled calls, such as those cancelled in onDestroy, end here with no view change and
		// no error shown.
		if (registerCall.isCanceled()) {
			return;
		}
		// Returns to the form (child 0) so the user can correct input and retry.
		viewFlipper.setDisplayedChild(0);
		ApiErrorHandler.handleFailure(app);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResponse(Call<Message> call, Response<Message> response) {
		// Only successful answers log the sign-up to both analytics services, show the server's
		// message and flip to child 2.
		if (response.isSuccessful()) {
			AppEventsLogger.newLogger(this)
					.logEvent("fb_mobile_complete_registration");

			//Log registration event to firebase
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Registrierung");
			FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);

			messageText.setText(response.body().getMessage());
			viewFlipper.setDisplayedChild(2);
		}
		else {
			// Error answers go back to the form and leave the reporting to ApiErrorHandler.
			viewFlipper.setDisplayedChild(0);
			ApiErrorHandler.handleErrorResponse(app, response);
		}
	}

	/**
	 * which is a position in the options built by showCountryPicker in the same order as
	 * countries, so the same index picks the matching object.
	 */
	private void onCountrySelected(DialogInterface dialog, int which) {
		selectedCountry = (Country) countries.get(which);
		countryField.setText(selectedCountry.getName());

		dialog.dismiss();
	}

	private void openWebsite() {
		final String url = getString(R.string.nutzungsbedingungen_url);
		final Uri page = Uri.parse(url);
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(page);
		startActivity(intent);
	}

	private void showCountryPicker() {
		String[] options = new String[countries.size()];
		// Stays -1, leaving no item pre-checked, when selectedCountry is null or not in the list;
		// with the selected country at position 3 it becomes 3.
		int selected = -1;

		for (int i = 0; i < countries.size(); i++) {
			final Country country = (Country) countries.get(i);
			options[i] = country.getName();

			if (country == selectedCountry) {
				selected = i;
			}
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.registration_select_country_title).setSingleChoiceItems(options, selected, (dialog, which) -> onCountrySelected(dialog, which));
		builder.create().show();
	}

	private void submitRegistration() {
		final User user = new User();
		user.setFirstName(firstNameField.getText().toString());
		user.setLastName(lastNameField.getText().toString());
		user.setEmail(emailField.getText().toString());
		user.setPassword(passwordField.getText().toString());
		user.setTermsOfUse(termsSwitch.isChecked());

		// Without a selection the country code is left unset on the user.
		if (selectedCountry != null) {
			user.setCountryCode(selectedCountry.getCode());
		}

		// Child 1 is shown before enqueueing, so the form is hidden while the request runs.
		viewFlipper.setDisplayedChild(1);
		registerCall = ApiClient.getInstance(app).getRetrofit().create(UserApi.class).createUser(new User.Root(user));
		registerCall.enqueue(this);
	}

	private class CountriesCallback implements Callback<Country.Collection> {

		@Override
		public void onFailure(Call<Country.Collection> call, Throwable t) {
			if (call.isCanceled()) {
				return;
			}
			t.printStackTrace();
		}

		@Override
		public void onResponse(Call<Country.Collection> call, Response<Country.Collection> response) {
			// On an error answer countries stays null and this code does not reveal the country
			// row.
			if (!response.isSuccessful()) {
				return;
			}

			countries = response.body().getCountries();

			// Preselects the first entry with code "DE" and stops; if none matches,
			// selectedCountry stays as it was.
			for (Country country : (ArrayList<Country>) countries) {
				if (country.getCode().equals("DE")) {
					selectedCountry = country;
					countryField.setText(country.getName());
					break;
				}
			}

			findViewById(R.id.idCountrySelectionContainer).setVisibility(View.VISIBLE);
		}
	}
}

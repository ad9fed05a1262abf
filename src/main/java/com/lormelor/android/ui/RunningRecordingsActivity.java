/*
 * Hosts a recording list fragment and supplies it with paged requests for running recordings. A
 * new list fragment is placed into idContent on each creation, and createPageCall fulfils the
 * PageCallProvider contract. It ignores the filter argument and builds a fresh API proxy for every
 * page.
 */
package com.lormelor.android.ui;

import app.api.ApiClient;
import app.api.RecordingApi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.ui.CastAwareActivity;

import com.lormelor.android.R;

import java.util.Objects;

import retrofit2.Call;

public class RunningRecordingsActivity extends CastAwareActivity implements BaseBroadcastListFragment.PageCallProvider {

	public static Intent createIntent(Context context) {
		return new Intent(context, RunningRecordingsActivity.class);
	}

	@Override
	public Call createPageCall(int page, int perPage, String[] filter) {
		RecordingApi api = ApiClient.getInstance(this).getRetrofit().create(RecordingApi.class);
		// The API takes perPage before page, the reverse of this method's parameter order.
		return api.getRunningRecordings(perPage, page);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recordings);

		//Init toolbar
		Toolbar toolbar = findViewById(R.id.idToolbar);
		setSupportActionBar(toolbar);
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

		setTitle(R.string.recordings_title);

		Fragment f = RecordingListFragment.newInstance();
		// Not retained across configuration changes, so a new fragment and a fresh first page
		// follow each recreation.
		f.setRetainInstance(false);
		getSupportFragmentManager().beginTransaction().replace(R.id.idContent, f).commit();
	}
}

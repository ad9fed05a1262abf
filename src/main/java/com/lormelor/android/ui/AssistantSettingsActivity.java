/*
 * Hosts the settings screen of one recording assistant, whose id arrives as the
 * "RecordingAssistantId" int extra set by createIntent. onCreate sets up a toolbar with a close
 * icon and a fixed title, then places a RecordingAssistantFragment for that id into the container.
 * If the extra is missing, the fragment receives -1.
 */
package com.lormelor.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.ui.RecordingAssistantFragment;

import com.lormelor.android.R;

import java.util.Objects;

public class AssistantSettingsActivity extends AppCompatActivity {
    public static Intent createIntent(final Context context, final int assistantId) {
        final Intent intent = new Intent(context, AssistantSettingsActivity.class);
        intent.putExtra("RecordingAssistantId", assistantId);

        return intent;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_assistant_settings);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        Objects.requireNonNull(this.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
        this.getSupportActionBar().setDisplayShowTitleEnabled(true);
        this.getSupportActionBar().setTitle(R.string.assistant_settings);

        final Fragment fragment = RecordingAssistantFragment.newInstance(this.getIntent().getIntExtra("RecordingAssistantId", -1));

        // Because replace is used, a recreated activity swaps out the restored fragment instead of
        // stacking a second one.
        this.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Shows the long text, background text and cast roles of the broadcast passed as the serialized
 * "Broadcast" extra. Each section is made visible only when the broadcast has content for it, and
 * roles are rendered as HTML lines with the role name in bold. The up arrow goes back.
 */
package com.lormelor.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lormelor.android.R;
import com.lormelor.android.models.Broadcast;
import com.lormelor.android.models.Role;

import java.util.ArrayList;
import java.util.Objects;

public class BroadcastDetailDescriptionActivity extends AppCompatActivity {

    public static Intent createIntent(final Context context, final Broadcast broadcast) {
        final Intent intent = new Intent(context, BroadcastDetailDescriptionActivity.class);
        intent.putExtra("Broadcast", broadcast);

        return intent;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_broadcast_detail_description);

        final Broadcast broadcast = (Broadcast) this.getIntent().getSerializableExtra("Broadcast");
        final TextView longTextView = findViewById(R.id.long_text);
        final TextView backgroundTextView = findViewById(R.id.background_text);
        final TextView rolesView = findViewById(R.id.roles);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        // The broadcast extra is required; its title is read here without a null check.
        setTitle(broadcast.getTitle());

        // initialize the long text and background text views
        if (broadcast.getLongText() != null) {
            longTextView.setText(broadcast.getLongText());
            longTextView.setVisibility(View.VISIBLE);
        }
        if (broadcast.getBackgroundText() != null) {
            backgroundTextView.setText(broadcast.getBackgroundText());
            backgroundTextView.setVisibility(View.VISIBLE);
        }
        // The role list is expected to be non-null; an empty list keeps the roles view hidden.
        if (!broadcast.getRoles().isEmpty()) {
            final ArrayList<String> rolesJoin = new ArrayList<>();
            for (final Role role : broadcast.getRoles()) {
                // For example, role "Camera" with people "X" becomes "<strong>Camera:</strong> X".
                rolesJoin.add("<strong>" + role.getRole() + ":</strong> " + role.getPeople());
            }
            // Joining with <br> puts each role on its own line, because the joined string is
            // parsed as HTML.
            rolesView.setText(Html.fromHtml(TextUtils.join("<br>", rolesJoin)));
            rolesView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

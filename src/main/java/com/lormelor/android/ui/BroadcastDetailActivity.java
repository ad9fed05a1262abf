package com.lormelor.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.CastAwareActivity;

import com.lormelor.android.R;
import com.lormelor.android.models.Broadcast;
import com.lormelor.android.models.Image;

import java.util.ArrayList;

/**
 * Shows one broadcast in BroadcastDetailFragment, with the related broadcasts below it.
 */
public class BroadcastDetailActivity extends CastAwareActivity {
    private static final String EXTRA_BROADCAST_ID = "BroadcastId";
    private static final String EXTRA_IMAGES = "Images";

    /**
     * The list's images are shown while the broadcast loads.
     */
    public static Intent createIntent(Context context, Broadcast broadcast) {
        return createIntent(context, broadcast.getId()).putExtra(EXTRA_IMAGES, broadcast.getImage());
    }

    public static Intent createIntent(Context context, int broadcastId) {
        return new Intent(context, BroadcastDetailActivity.class).putExtra(EXTRA_BROADCAST_ID, broadcastId);
    }

    public static Intent newIntent(Context context, int broadcastId) {
        return createIntent(context, broadcastId);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            int broadcastId = getIntent().getIntExtra(EXTRA_BROADCAST_ID, -1);
            ArrayList<Image> images = (ArrayList<Image>) getIntent().getSerializableExtra(EXTRA_IMAGES);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.detail_content, images != null
                            ? BroadcastDetailFragment.newInstanceWithImages(broadcastId, images)
                            : BroadcastDetailFragment.newInstance(broadcastId))
                    .commit();
        }
    }
}

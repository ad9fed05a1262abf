/*
 * Shows the images of one broadcast as a swipeable full-screen pager. onCreate reads the
 * "BROADCAST_ID" and "BROADCAST_TITLE" extras, measures the screen width and calls loadImages,
 * which shows the loading child and enqueues the image request with this activity as its callback.
 * A successful response builds an ImagePagerAdapter from the image list and flips to the pager.
 * Each page is an ImageViewerFragment holding the image version that ImageUtils picks for the
 * screen width, plus the image's description. A network failure or a missing image list closes the
 * activity, while an error response shows a message and keeps the loading view.
 */
package com.lormelor.android.ui;

import app.api.BroadcastDetailApi;
import app.api.ApiClient;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.MenuItem;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.ImageViewerFragment;
import util.ApiErrorHandler;
import util.ImageUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lormelor.android.App;
import com.lormelor.android.R;
import com.lormelor.android.models.BroadcastImage;
import com.lormelor.android.widget.ZoomableViewPager;

import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BroadcastGalleryActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, Callback<BroadcastImage.Collection> {

    private App app;

    /**
     * Measured once in onCreate; a value of 0 makes getItem fall back to 640.
     */
    private int screenWidth;

    private ZoomableViewPager viewPager;

    private ViewFlipper flipper;

    /**
     * Set only after a successful response.
     */
    private BroadcastGalleryActivity.ImagePagerAdapter adapter;

    /**
     * Cancelled in onDestroy; onFailure reads its cancel state to tell a cancellation from a real
     * failure.
     */
    private Call call;

    public static Intent createIntent(final Context context, final Integer broadcastId, final String broadcastTitle) {
        final Intent intent = new Intent(context, BroadcastGalleryActivity.class);
        intent.putExtra("BROADCAST_ID", broadcastId);
        intent.putExtra("BROADCAST_TITLE", broadcastTitle);

        return intent;
    }

    /**
     * Return current screens width.
     *
     * @return int screenWidth
     */
    private int getDisplayWidth() {
        // Returns the width in pixels of the display this window is on.
        final Display display = this.getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Load images from API.
     */
    private void loadImages(final int broadcastId) {
        this.flipper.setDisplayedChild(0);

        // 0 is also the default that onCreate passes when the intent has no "BROADCAST_ID" extra.
        if (broadcastId == 0) {
            this.finish();
        }

        this.call = ApiClient.getInstance(this.app).getRetrofit().create(BroadcastDetailApi.class).getImages(broadcastId);
        this.call.enqueue(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_broadcast_gallery);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
        // requireNonNull throws if the intent carries no extras at all; a missing title alone
        // gives an empty title.
        setTitle(Objects.requireNonNull(getIntent().getExtras()).getString("BROADCAST_TITLE", ""));

        this.app = (App) this.getApplication();
        screenWidth = this.getDisplayWidth();

        final Bundle firebaseParams = new Bundle();
        firebaseParams.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Galerie");
        firebaseParams.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "BroadcastGalleryActivity");
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, firebaseParams);

        this.viewPager = findViewById(R.id.gallery_pager);
        this.flipper = findViewById(R.id.gallery_flipper);

        this.loadImages(this.getIntent().getIntExtra("BROADCAST_ID", 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (this.call != null) {
            this.call.cancel();
        }
    }

    @Override
    public void onFailure(final Call<BroadcastImage.Collection> call, final Throwable t) {
        // A cancellation from onDestroy is ignored; any other failure shows the generic error and
        // closes the gallery.
        if (this.call.isCanceled()) {
            return;
        }

        ApiErrorHandler.handleFailure(this.app.getApplicationContext());
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResponse(final Call<BroadcastImage.Collection> call, final Response<BroadcastImage.Collection> response) {
        if (response.isSuccessful()) {
            final BroadcastImage.Collection collection = response.body();

            // A null body or a null image list closes the gallery without showing a message.
            if (collection == null || collection.getBroadcastImages() == null) {
                this.finish();
                return;
            }

            this.adapter = new BroadcastGalleryActivity.ImagePagerAdapter(this.getSupportFragmentManager(), collection.getBroadcastImages());
            this.viewPager.setAdapter(this.adapter);
            // Keeps one page on each side of the current page alive.
            this.viewPager.setOffscreenPageLimit(1);
            this.viewPager.addOnPageChangeListener(this);
            // The pager, child 1, is shown only on this path.
            this.flipper.setDisplayedChild(1);
        } else {
            // After an error response the flipper stays on the loading child 0.
            ApiErrorHandler.handleErrorResponse(this.app.getApplicationContext(), response);
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int i) {
    }

    @Override
    public void onPageScrollStateChanged(final int i) {
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The list is raw; getItem casts each of its elements to BroadcastImage.
         */
        public ImagePagerAdapter(final FragmentManager fragmentManager, final List images) {
            super(fragmentManager);
            this.images = images;
        }

        @Override
        public int getCount() {
            return this.images.size();
        }

        @Override
        public Fragment getItem(final int i) {
            // For example, a screen width of 1080 asks for the version suited to 1080 pixels,
            // while a width of 0 asks for 640.
            return ImageViewerFragment.newInstance(ImageUtils.getImageForWidth(((BroadcastImage) this.images.get(i)).getVersions(), BroadcastGalleryActivity.this.screenWidth != 0
            ? BroadcastGalleryActivity.this.screenWidth : 640), ((BroadcastImage) this.images.get(i)).getDescription());
        }

        public List images;
    }
}

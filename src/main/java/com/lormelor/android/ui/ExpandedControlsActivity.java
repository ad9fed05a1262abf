/*
 * Cast expanded controller screen that overlays a dialog with four seek buttons and playback
 * position and length. onCreate builds seek actions on the shared CastRemotePlayer and pairs each
 * index with an icon and a button view. It records each button and its action in a map that
 * onClick consults. The dialog lets outside touches through, so they reach the activity, whose
 * onTouchEvent forwards them to CastPlaybackControl. Cancelling the dialog finishes the activity,
 * and onDestroy dismisses it.
 */
package com.lormelor.android.ui;

import app.ui.CastPlaybackControl;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

import com.lormelor.android.R;
import com.lormelor.android.cast.CastRemotePlayer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Expanded cast controls with seek buttons. Interfaces with the {@link CastRemotePlayer} to control the state
 * of cast devices.
 */
public class ExpandedControlsActivity extends ExpandedControllerActivity
        implements View.OnClickListener {

    private Dialog dialog;
    /**
     * Icons in the same order as seekActions in onCreate. Index i selects both the icon and the
     * action, so the two lists must keep the same order and length.
     */
    private final List iconResIds = Arrays.asList(
            R.drawable.ic_fast_rewind_white_48dp,
            R.drawable.ic_replay_30_white_48dp,
            R.drawable.ic_forward_30_white_48dp,
            R.drawable.ic_fast_forward_white_48dp
    );
    /**
     * Button view to seek action, filled in onCreate and read in onClick.
     */
    private Map buttonActions = new HashMap<ImageView, CastRemotePlayer.SeekAction>();

    private CastPlaybackControl controller;

    private Dialog createDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_cast_control);
        dialog.setCanceledOnTouchOutside(false);
        // Touches outside cannot cancel the dialog. A cancel, such as from back, finishes the
        // whole activity.
        dialog.setOnCancelListener(this::finishOnCancel);

        Window window = dialog.getWindow();
        // FLAG_NOT_TOUCH_MODAL passes touches outside the dialog to the window behind it. Clearing
        // the dim keeps the controller screen fully visible.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.show();

        return dialog;
    }

    private void finishOnCancel(DialogInterface i) {
        this.finish();
    }

    private void tintDrawable(Drawable drawable, int colorId) {
        // mutate keeps the tint from changing other drawables that share this resource's state.
        // SRC_IN keeps the icon's shape and replaces its color.
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, getResources().getColor(colorId));
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        // Views not in the map yield null, so clicks on them do nothing.
        CastRemotePlayer.SeekAction action = (CastRemotePlayer.SeekAction) buttonActions.get(v);
        if (action != null) {
            action.perform();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CastRemotePlayer player = CastRemotePlayer.getInstance(this);

        // Seek actions bound to the shared player with amounts 60, 30, 30 and 300 in the player's
        // own unit. Their order matches iconResIds.
        CastRemotePlayer.RewindSeek rewind60 = player.new RewindSeek(60);
        CastRemotePlayer.RewindSeek rewind30 = player.new RewindSeek(30);
        CastRemotePlayer.ForwardSeek forward30 = player.new ForwardSeek(30);
        CastRemotePlayer.ForwardSeek forward300 = player.new ForwardSeek(300);

        List seekActions = Arrays.asList(
                rewind60,
                rewind30,
                forward30,
                forward300
        );

        // The dialog must exist before the lookups below, since these views belong to its layout.
        dialog = createDialog();

        LinearLayout buttonContainer = dialog.findViewById(R.id.exp_controlButtonContainer);
        TextView position = dialog.findViewById(R.id.exp_controlPosition);
        TextView length = dialog.findViewById(R.id.exp_controlLength);

        for (int i=0; i < seekActions.size(); i++) {
            ImageView actionButton = getButtonImageView(i);
            Drawable drawable = ContextCompat.getDrawable(this, (int) iconResIds.get(i));

            tintDrawable(drawable, R.color.broadcast_header_text_color_selected);
            actionButton.setImageDrawable(drawable);
            actionButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), 2131099711));
            // Each button is registered under its own view, so onClick can find the action from
            // the clicked view.
            buttonActions.put(actionButton, (CastRemotePlayer.SeekAction) seekActions.get(i));
            actionButton.setOnClickListener(this);
        }

        // Built last, once the dialog views exist. onTouchEvent relies on this field being set.
        this.controller = new CastPlaybackControl(
                (AudioManager) getSystemService(Context.AUDIO_SERVICE),
                CastRemotePlayer.getInstance(getApplicationContext()),
                buttonContainer, position, length
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.yoo_expanded_controller, menu);
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);
        return true;
    }

    @Override
    protected void onDestroy() {
        dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Whether the event counts as consumed is left entirely to the playback control.
        return controller.handleTouch(event);
    }

}

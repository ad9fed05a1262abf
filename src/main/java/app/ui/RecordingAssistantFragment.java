/*
 * Edits one recording assistant, loaded by the id in the fragment arguments, and saves it back.
 * loadAssistant fills the hour spinners and requests the assistant and the channel list side by
 * side. The channel picker is built only after both replies have arrived, in either order. Switch
 * and spinner listeners write each change straight into the loaded recordingAssistant, and the
 * save button sends that whole object. The ViewFlipper shows child 0 for the form, 1 for a load
 * error with retry, and 2 while loading or saving.
 */
package app.ui;

import app.api.ApiClient;
import app.api.ChannelApi;
import app.api.RecordingAssistantApi;

import util.ApiErrorHandler;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.lormelor.android.R;
import com.lormelor.android.models.Channel;
import com.lormelor.android.models.RecordingAssistant;
import com.lormelor.android.widget.MultipleItemSpinner;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecordingAssistantFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    private SwitchCompat notificationsSwitch, archiveSwitch, enabledSwitch, rerunsSwitch;
    private Spinner toHourSpinner, fromHourSpinner;
    private MultipleItemSpinner channelSpinner;
    private RecordingAssistantApi api;
    private Button saveButton, retryButton;
    private Call loadCall, saveCall, channelsCall;
    private Context context;
    private RecordingAssistant recordingAssistant;
    private ViewFlipper flipper;
    /**
     * Lets the save callback, inside which this means the callback, remove the fragment.
     */
    private Fragment hostFragment;

    /**
     * Success closes the activity. An error status reloads from the server, which drops local
     * edits, and reports the error. A failure that is not a cancel removes this fragment from its
     * activity.
     */
    private void onSaveClicked(View v) {
        flipper.setDisplayedChild(2);
        RecordingAssistantApi api = ApiClient.getInstance(context).getRetrofit().create(RecordingAssistantApi.class);
        RecordingAssistant.Root root = new RecordingAssistant.Root(recordingAssistant);
        saveCall = api.updateAssistant(recordingAssistant.getId(), root);
        saveCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                if (call.isCanceled()) return;
                t.printStackTrace();
                requireActivity().getSupportFragmentManager().beginTransaction().remove(hostFragment).commit();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    requireActivity().finish();
                } else {
                    loadAssistant();
                    flipper.setDisplayedChild(0);
                    ApiErrorHandler.handleErrorResponse(getContext(), response);
                }
            }
        });
    }

    private void onRetryClicked(View v) {
        loadAssistant();
    }

    /**
     * Flags line up by index with channels; with channel ids 5, 8, 9 and flags false, true, true
     * the result is [8, 9], which replaces the assistant's whole id list.
     */
    private void onChannelsSelected(boolean[] selected) {
        ArrayList<Integer> channelIds = new ArrayList<>();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) channelIds.add(channels.get(i).getId());
        }
        recordingAssistant.setChannelIds(channelIds);
    }

    /**
     * Only a non-empty list is stored, so an empty one leaves channels null and no picker is
     * built.
     */
    private void loadChannels() {
        ChannelApi channelApi = ApiClient.getInstance(context).getRetrofit().create(ChannelApi.class);
        channelsCall = channelApi.getChannels();
        channelsCall.enqueue(new Callback<Channel.Collection>() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    Channel.Collection channelCollection = (Channel.Collection) response.body();
                    if (!channelCollection.getChannels().isEmpty()) {
                        channels = channelCollection.getChannels();
                        showChannelPicker();
                    }
                } else ApiErrorHandler.handleErrorResponse(context.getApplicationContext(), response);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (call.isCanceled()) return;
                t.printStackTrace();
            }
        });
    }

    /**
     * Retry calls this again, which resets the spinner adapters and listeners.
     */
    private void loadAssistant() {
        // Start positions equal hours 0 to 23, while end positions run one below hours 1 to 24.
        ArrayAdapter<String> startAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, hours.subList(0, 24));
        startAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fromHourSpinner.setAdapter(startAdapter);
        ArrayAdapter<String> endAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, hours.subList(1, 25));
        endAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        toHourSpinner.setAdapter(endAdapter);
        int assistantId = getArguments().getInt("RecordingAssistantId");
        api = ApiClient.getInstance(context).getRetrofit().create(RecordingAssistantApi.class);
        loadCall = api.getAssistant(assistantId);
        loadCall.enqueue(new Callback<RecordingAssistant.Root>() {

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    // Listeners are already attached, so each setChecked that changes state also
                    // writes the same value back through onCheckedChanged.
                    recordingAssistant = ((RecordingAssistant.Root) response.body()).getRecordingAssistant();
                    showChannelPicker();
                    notificationsSwitch.setChecked(recordingAssistant.isNotificationsEnabled());
                    archiveSwitch.setChecked(recordingAssistant.isArchive());
                    enabledSwitch.setChecked(recordingAssistant.isEnabled());
                    // setChecked notifies only on a state change, so the enable rule is applied
                    // directly to set the other controls from the loaded value.
                    onCheckedChanged(enabledSwitch, recordingAssistant.isEnabled());
                    rerunsSwitch.setChecked(recordingAssistant.isReruns());
                    fromHourSpinner.setSelection(recordingAssistant.getFromHour());
                    // A stored end hour of 24 selects position 23, "24:00".
                    toHourSpinner.setSelection(recordingAssistant.getToHour() - 1);
                    flipper.setDisplayedChild(0);
                } else {
                    ApiErrorHandler.handleErrorResponse(getContext(), response);
                    // An error status closes the whole screen instead of offering retry.
                    requireActivity().finish();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (loadCall.isCanceled()) return;
                // Transport failures show the retry pane; a cancel from onDestroy is ignored.
                flipper.setDisplayedChild(1);
                t.printStackTrace();
            }
        });
        // Runs alongside the assistant request, so either reply can come first.
        loadChannels();
        notificationsSwitch.setOnCheckedChangeListener(this);
        archiveSwitch.setOnCheckedChangeListener(this);
        enabledSwitch.setOnCheckedChangeListener(this);
        rerunsSwitch.setOnCheckedChangeListener(this);
    }

    public static RecordingAssistantFragment newInstance(int recordingAssistantId) {
        RecordingAssistantFragment fragment = new RecordingAssistantFragment();
        Bundle args = new Bundle();
        args.putInt("RecordingAssistantId", recordingAssistantId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both replies call this, and it returns until both are present, so the second reply builds
     * the picker. Channels already in the assistant's id list start out selected.
     */
    private void showChannelPicker() {
        if (recordingAssistant == null || channels == null) return;
        ArrayList items = new ArrayList<>();
        boolean[] selected = new boolean[channels.size()];
        for (int i = 0; i < channels.size(); i++) {
            items.add(channels.get(i).getName());
            selected[i] = recordingAssistant.getChannelIds().contains(channels.get(i).getId());
        }
        channelSpinner.setItems(items, selected, getString(R.string.channels), this::onChannelsSelected);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The enabled switch also turns every other control on or off to match it.
        switch (buttonView.getId()) {
            case R.id.notifications:
                recordingAssistant.setNotificationsEnabled(isChecked);
                break;
            case R.id.group:
                recordingAssistant.setArchive(isChecked);
                break;
            case R.id.enabled:
                recordingAssistant.setEnabled(isChecked);
                if (isChecked) {
                    archiveSwitch.setEnabled(true);
                    notificationsSwitch.setEnabled(true);
                    rerunsSwitch.setEnabled(true);
                    channelSpinner.setEnabled(true);
                    fromHourSpinner.setEnabled(true);
                    toHourSpinner.setEnabled(true);
                } else {
                    archiveSwitch.setEnabled(false);
                    notificationsSwitch.setEnabled(false);
                    rerunsSwitch.setEnabled(false);
                    channelSpinner.setEnabled(false);
                    fromHourSpinner.setEnabled(false);
                    toHourSpinner.setEnabled(false);
                }
                break;
            case R.id.reruns:
                recordingAssistant.setReruns(isChecked);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Also fires for setSelection in loadAssistant; a from position of 7 stores hour 7.
        switch (parent.getId()) {
            case R.id.from_time:
                recordingAssistant.setFromHour(fromHourSpinner.getSelectedItemPosition());
                break;
            case R.id.to_time:
                // the end spinner starts at "01:00", so its position is one hour behind
                recordingAssistant.setToHour(toHourSpinner.getSelectedItemPosition() + 1);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recording_assistant, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Kept for the API clients that callbacks create later.
        context = getContext();
        hostFragment = this;
        flipper = view.findViewById(R.id.flipper);
        // The loading pane stays until the assistant reply arrives.
        flipper.setDisplayedChild(2);
        notificationsSwitch = view.findViewById(R.id.notifications);
        archiveSwitch = view.findViewById(R.id.group);
        enabledSwitch = view.findViewById(R.id.enabled);
        rerunsSwitch = view.findViewById(R.id.reruns);
        fromHourSpinner = view.findViewById(R.id.from_time);
        toHourSpinner = view.findViewById(R.id.to_time);
        channelSpinner = view.findViewById(R.id.channels);
        saveButton = view.findViewById(R.id.save);
        saveButton.setOnClickListener(this::onSaveClicked);
        retryButton = view.findViewById(R.id.retry);
        retryButton.setOnClickListener(this::onRetryClicked);
        fromHourSpinner.setOnItemSelectedListener(this);
        toHourSpinner.setOnItemSelectedListener(this);
        // Must follow the view lookups, since it sets adapters and listeners on those views.
        loadAssistant();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each failure callback checks for a cancel and returns, so closing the screen stays
        // silent.
        if (saveCall != null) saveCall.cancel();
        if (loadCall != null) loadCall.cancel();
        if (channelsCall != null) channelsCall.cancel();
    }

    /**
     * 25 labels; the start spinner uses the first 24 and the end spinner the last 24.
     */
    private ArrayList hours = new ArrayList<>(Arrays.asList("00:00", "01:00", "02:00", "03:00",
            "04:00", "05:00", "06:00", "07:00", "08:00", "09:00", "10:00", "11:00", "12:00",
            "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00",
            "22:00", "23:00", "24:00"));
    /**
     * Set only by a successful, non-empty channel reply; null until then.
     */
    private ArrayList<Channel> channels;
}

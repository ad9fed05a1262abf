/*
 * Loads the genre list and shows it as expandable groups: each top-level genre becomes a group
 * that holds the genre itself followed by its subgenres, with an icon picked by genre id. The
 * fragment is its own request callback, reload-click listener and item-click listener, so
 * loadGenres, onResponse, onFailure and onItemClick all act on this one instance. The flipper
 * shows child 0 while loading, child 1 after any response and child 2 after a failure that was not
 * a cancellation. Tapping any genre or subgenre opens the genre broadcast list.
 */
package com.lormelor.android.ui;

import adapters.GenreAdapter;
import adapters.ItemClickListener;

import app.api.ApiClient;
import app.api.GenreApi;
import util.ApiErrorHandler;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormelor.android.R;
import com.lormelor.android.models.CompactAssistant;
import com.lormelor.android.models.ExpandableGenre;
import com.lormelor.android.models.Genre;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GenreFragment extends Fragment implements View.OnClickListener, Callback<Genre.Collection>, ItemClickListener {
    private View reloadButton;
    private ViewFlipper stateFlipper;
    private RecyclerView genresRecycler;
    private Call genresCall;

    private void loadGenres() {
        // Cancels a request that is still running, so repeated reload taps leave only the newest
        // one in flight. The cancelled one returns early in onFailure.
        if(null != genresCall) genresCall.cancel();
        stateFlipper.setDisplayedChild(0);
        GenreApi genreApi = ApiClient.getInstance(getContext()).getRetrofit().create(GenreApi.class);
        genresCall = genreApi.getGenres();
        genresCall.enqueue(this);
    }

    public static GenreFragment newInstance() {
        return new GenreFragment();
    }

    public GenreFragment() {}

    @Override
    public void onItemClick(View view, Object item) {
        if (item instanceof Genre){
            Genre genre = (Genre)item;
            Intent
                    intent = BroadcastsListHeaderActivity.createIntent(requireActivity(),
                    genre.getName(),
                    BroadcastsListHeaderActivity.HeaderListType.GENRE,
                    new CompactAssistant(-1,
                            String.valueOf(genre.getId()),
                            CompactAssistant.Type.GENRE)
            );
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the reload button is registered with this listener, but the id check keeps other
        // views from starting a load.
        if(v.getId() == R.id.button_reload) loadGenres();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_genre, container,false);
    }

    @Override
    public void onDestroy() {
        if(null != genresCall) genresCall.cancel();
        super.onDestroy();
    }

    @Override
    public void onResponse(Call<Genre.Collection> call, Response<Genre.Collection> response) {
        // Switches to child 1 even for an HTTP error, which is then reported by ApiErrorHandler
        // instead of showing the failure state.
        stateFlipper.setDisplayedChild(1);
        if(response.isSuccessful()) {
            List<ExpandableGenre> expandableGenres = new ArrayList<>();
            // A genre G with subgenres S1 and S2 becomes the group [G, S1, S2], so the parent
            // genre can be tapped as well.
            for(Genre genre : response.body().getGenres()) {
               List<Genre> genres = new ArrayList<>();
               genres.add(genre);
               genres.addAll(genre.getSubgenres());
               expandableGenres.add(new ExpandableGenre(genre.getName(), iconForGenre(genre.getId()), genres));
            }
            // A new adapter is built on each successful response and replaces the previous one.
            GenreAdapter adapter = new GenreAdapter(expandableGenres);
            adapter.setListener(this);
            genresRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            genresRecycler.setAdapter(adapter);
        } else {
            ApiErrorHandler.handleErrorResponse(requireActivity().getApplicationContext(), response);
        }
    }

    @Override
    public void onFailure(Call<Genre.Collection> call, Throwable t) {
        // A cancel from a reload or from onDestroy also ends here. Returning keeps the loading
        // state from being replaced by the failure state.
        if(call.isCanceled()) return;
        stateFlipper.setDisplayedChild(2);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        stateFlipper = view.findViewById(R.id.layout_state);

        reloadButton = view.findViewById(R.id.button_reload);
        reloadButton.setOnClickListener(GenreFragment.this);
        genresRecycler = view.findViewById(R.id.list_genre_collection);
        loadGenres();
    }

    /**
     * Maps ids 1 to 11 to specific icons. Any other id, for example 0 or 12, gets
     * ic_genre_default.
     */
    private int iconForGenre(int genre) {
        switch (genre) {
            case 1:
                return R.drawable.ic_genre_comedy;
            case 2:
                return R.drawable.ic_genre_series;
            case 3:
                return R.drawable.ic_genre_detective;
            case 4:
                return R.drawable.ic_genre_action;
            case 5:
                return R.drawable.ic_genre_family;
            case 6:
                return R.drawable.ic_genre_fantasie;
            case 7:
                return R.drawable.ic_genre_sport;
            case  8:
                return R.drawable.ic_genre_doku;
            case 9:
                return R.drawable.ic_genre_other;
            case 10:
                return R.drawable.ic_genre_news;
            case 11:
                return R.drawable.ic_genre_drama;

        }
        return R.drawable.ic_genre_default;
    }
}

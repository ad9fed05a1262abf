package com.lormelor.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.ui.AssistantsFragment;
import app.ui.ProductsFragment;
import app.ui.TvGuideFragment;

import com.lormelor.android.R;

/**
 * The app's home: shows one section at a time in its container; its menu leads to the other
 * sections and screens. A first start opens the intro.
 */
public class MainActivity extends AppCompatActivity {
    private static final String EXTRA_SECTION = "Section";

    public enum Section {
        TV_GUIDE(R.string.section_tv_guide),
        ASSISTANTS(R.string.section_assistants),
        PRODUCTS(R.string.section_products),
        EXPLORE(R.string.section_explore),
        GENRES(R.string.section_genres),
        SEARCH_TEXTS(R.string.section_search_texts),
        SETTINGS(R.string.section_settings);

        private final int title;

        Section(int title) {
            this.title = title;
        }
    }

    /**
     * Opens the first section.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    public static Intent newIntent(Context context, Section section) {
        return createIntent(context).putExtra(EXTRA_SECTION, section);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            showSection(getIntent());
            if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(IntroActivity.completedOnboardingKey, false)) {
                startActivity(new Intent(this, IntroActivity.class));
            }
        }
    }

    /**
     * The menu lists the sections, then search and the account.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (Section section : Section.values()) {
            menu.add(Menu.NONE, section.ordinal(), Menu.NONE, section.title);
        }
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            startActivity(SearchActivity.createIntent(this));
        } else if (item.getItemId() == R.id.action_account) {
            startActivity(AccountActivity.createIntent(this));
        } else if (item.getItemId() < Section.values().length) {
            show(Section.values()[item.getItemId()]);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showSection(intent);
    }

    private void showSection(Intent intent) {
        Section section = (Section) intent.getSerializableExtra(EXTRA_SECTION);
        show(section == null ? Section.TV_GUIDE : section);
    }

    private void show(Section section) {
        setTitle(section.title);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, newFragment(section)).commit();
    }

    private static Fragment newFragment(Section section) {
        switch (section) {
            case ASSISTANTS:
                return AssistantsFragment.newInstance();
            case PRODUCTS:
                return ProductsFragment.newInstance();
            case EXPLORE:
                return ExploreFragment.newInstance();
            case GENRES:
                return GenreFragment.newInstance();
            case SEARCH_TEXTS:
                return SearchTextsFragment.newInstance();
            case SETTINGS:
                return SettingsFragment.newInstance();
            default:
                return TvGuideFragment.newInstance();
        }
    }
}

package com.lormelor.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lormelor.android.R;

import app.ui.ProductsFragment;

public class ProductsConversionActivity extends AppCompatActivity implements View.OnClickListener {
    public static Intent newIntent(final Context context) {
        return new Intent(context, ProductsConversionActivity.class);
    }

    @Override
    public void onClick(View view) {
        // Only this button returns RESULT_OK; leaving by back keeps the default RESULT_CANCELED.
        if (view.getId() == R.id.action_close) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_products_conversion);

        final Button action = findViewById(R.id.action_close);
        action.setOnClickListener(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // replace rather than add, so recreating the activity swaps in a new list instead of
        // stacking a second one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.products_list_container, ProductsFragment.newInstance(2))
                .commit();
    }
}

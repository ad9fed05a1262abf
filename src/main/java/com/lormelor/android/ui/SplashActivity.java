/*
 * Starts the main screen at once and finishes, so this activity does not stay in the back stack.
 */
package com.lormelor.android.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = MainActivity.createIntent(this);
    startActivity(intent);

    finish();
  }
}

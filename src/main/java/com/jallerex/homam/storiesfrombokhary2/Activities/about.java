/*
 * Fills the version line of the about screen from the build configuration.
 */
package com.jallerex.homam.storiesfrombokhary2.Activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jallerex.homam.storiesfrombokhary2.BuildConfig;
import com.jallerex.homam.storiesfrombokhary2.R;

/**
 * Shows the app's name (from the layout) and its version.
 */
public class about extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView version = findViewById(R.id.about_version);
        // Puts a fixed Arabic label before the build's VERSION_NAME, so the text follows each
        // build without editing resources.
        version.setText("الإصدار " + BuildConfig.VERSION_NAME);
    }
}

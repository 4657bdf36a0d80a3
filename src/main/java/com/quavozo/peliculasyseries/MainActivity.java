/*
 * Sets the screen title from the "frag" extra that BeforeMainActivity sends, turning each known
 * category name into its string resource.
 */
package com.quavozo.peliculasyseries;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the category that BeforeMainActivity names in the "frag" extra.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // String.valueOf turns a missing extra into "null", so the switch never gets null, which
        // would throw. Any unknown name, "All" included, takes default and shows R.string.all.
        switch (String.valueOf(getIntent().getStringExtra("frag"))) {
            case "Movies":
                setTitle(R.string.movies);
                break;
            case "Series":
                setTitle(R.string.series);
                break;
            case "Animes":
                setTitle(R.string.animes);
                break;
            case "TV":
                setTitle(R.string.tv);
                break;
            case "Novelas":
                setTitle(R.string.novelas);
                break;
            default:
                setTitle(R.string.all);
                break;
        }
    }
}

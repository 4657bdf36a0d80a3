package com.quavozo.peliculasyseries;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the item named by the "Id" extra. Each kind of item has its own subclass, whose label in
 * the manifest is its title.
 */
public abstract class DetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView txt_id = new TextView(this);
        txt_id.setText(getIntent().getStringExtra("Id"));
        setContentView(txt_id);
    }
}

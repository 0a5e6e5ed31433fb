/*
 * Displays the name and link strings passed as extras in the launching intent, each in its own
 * text view, and finishes the activity when the close view is tapped.
 */
package com.telvevel.logocore.views;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.telvevel.movietriviahd.R;

/**
 * Shows a logo's name and its wiki link (the "name" and "link" extras); tapping the link opens it
 * in the browser.
 */
public class WikiActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise find
        // no views.
        setContentView(R.layout.screen_wiki);
        ((TextView) findViewById(R.id.screen_wiki_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.screen_wiki_link)).setText(getIntent().getStringExtra("link"));
        findViewById(R.id.screen_wiki_close).setOnClickListener(v -> finish());
    }
}

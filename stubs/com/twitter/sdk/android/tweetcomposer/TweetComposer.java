// Stand-in for the Twitter Kit tweet composer: builds the tweet as a plain ACTION_SEND share intent and starts it.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import java.net.URL;

public class TweetComposer {

    public static class Builder {
        private final FragmentActivity activity;
        private String text;
        private URL url;
        private Uri image;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Intent build() {
            StringBuilder body = new StringBuilder();
            if (text != null) {
                body.append(text);
            }
            if (url != null) {
                body.append(body.length() > 0 ? " " : "").append(url);
            }
            // Unlike Twitter Kit, which targets the Twitter app and falls back to a web tweet
            // intent, this stub sends an untargeted ACTION_SEND that any sharing app may take.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, body.toString());
            if (image != null) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, image);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setType("text/plain");
            }
            return intent;
        }

        /**
         * Starts the share; throws ActivityNotFoundException when no app takes it.
         */
        public void show() {
            activity.startActivity(build());
        }
    }
}

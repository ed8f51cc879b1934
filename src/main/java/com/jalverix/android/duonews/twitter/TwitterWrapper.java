/*
 * Binds one Tweet to a list row's views, looking each view up in the row only on first use and
 * caching it for later calls.
 */
package com.jalverix.android.duonews.twitter;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalverix.android.slovar.R;

public class TwitterWrapper {
  private TextView tweetTitle = null;
  private TextView tweetDate = null;
  private ImageView tweetButton = null;
  private View row = null;

  TwitterWrapper(View row) {
    this.row = row;
  }

  void populateFrom(Tweet t) {
    // Setting LinkMovementMethod makes links produced by Html.fromHtml clickable in the title.
    getTweetTitle().setMovementMethod(LinkMovementMethod.getInstance());
    getTweetTitle().setText(Html.fromHtml(t.getText()));
    getTweetDate().setText(t.getDate());
    // The Tweet is kept as the button's tag so code holding only the button view can get the tweet
    // back with getTag.
    getTweetButton().setTag(t);
  }

  TextView getTweetTitle() {
    if (tweetTitle == null) {
      tweetTitle = (TextView) row.findViewById(R.id.tweet_title);
    }
    return tweetTitle;
  }

  TextView getTweetDate() {
    if (tweetDate == null) {
      tweetDate = (TextView) row.findViewById(R.id.tweet_date);
    }
    return tweetDate;
  }

  ImageView getTweetButton() {
    if (tweetButton == null) {
      tweetButton = (ImageView) row.findViewById(R.id.tweet);
    }
    return tweetButton;
  }
}

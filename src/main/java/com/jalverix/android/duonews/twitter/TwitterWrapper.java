package com.jalverix.android.duonews.twitter;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalverix.android.slovar.R;

/**
 * Holds the views of one tweet row. Each child view is looked up on first use and then cached.
 */
public class TwitterWrapper {
  private TextView videoTitle = null;
  private TextView videoDate = null;
  private ImageView tweetButton = null;
  private View row = null;

  TwitterWrapper(View row) {
    this.row = row;
  }

  void populateFrom(Tweet t) {
    // LinkMovementMethod makes the links in the HTML tweet text clickable.
    getVideoTitle().setMovementMethod(LinkMovementMethod.getInstance());
    getVideoTitle().setText(Html.fromHtml(t.getText()));
    getVideoDate().setText(t.getDate());
    // The Tweet is stored on the button so a click listener can get it back from the view.
    getTweetButton().setTag(t);
  }

  TextView getVideoTitle() {
    if (videoTitle == null) {
      videoTitle = (TextView) row.findViewById(R.id.tweet_title);
    }
    return videoTitle;
  }

  TextView getVideoDate() {
    if (videoDate == null) {
      videoDate = (TextView) row.findViewById(R.id.tweet_date);
    }
    return videoDate;
  }

  ImageView getTweetButton() {
    if (tweetButton == null) {
      tweetButton = (ImageView) row.findViewById(R.id.tweet);
    }
    return tweetButton;
  }
}

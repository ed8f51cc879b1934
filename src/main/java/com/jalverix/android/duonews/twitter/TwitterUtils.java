package com.jalverix.android.duonews.twitter;

import android.content.SharedPreferences;
import android.text.TextUtils;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Static helpers that build a Twitter client from the OAuth token and secret saved in
 * SharedPreferences.
 */
public class TwitterUtils {
	
	/**
	 * Check if the user is authenticated or not
	 * @return true if authenticated, false otherwise
	 */
	public static boolean isAuthenticated(SharedPreferences prefs) {

		boolean authenticated = false;

		String token = prefs.getString("oauth_token", "");
		String secret = prefs.getString("oauth_token_secret", "");

		// An empty token returns false without any network call. Otherwise a getAccountSettings
		// request checks the stored credentials and blocks the calling thread.
		if (!TextUtils.isEmpty(token)) {
			AccessToken accessToken = new AccessToken(token, secret);
			Twitter twitter = new TwitterFactory().getInstance();
			twitter.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
			twitter.setOAuthAccessToken(accessToken);
			try {
				// Any TwitterException, including a network failure, leaves the result false.
				twitter.getAccountSettings();
				authenticated = true;
			} catch (TwitterException e) {
				e.printStackTrace();
			}
		}
		return authenticated;
	}
	
	/**
	 * Send a new tweet in reply to a status
	 * @param msg
	 *			The message to tweet
	 * @param id
	 *			The id of the status replied to
	 * @throws Exception
	 */
	public static void sendTweet(SharedPreferences prefs,String msg,long id) throws Exception {
		// Unlike isAuthenticated, this makes no empty-token check.
		String token = prefs.getString("oauth_token", "");
		String secret = prefs.getString("oauth_token_secret", "");

		// Create an AccessToken with token and secret
		AccessToken accessToken = new AccessToken(token, secret);
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
		twitter.setOAuthAccessToken(accessToken);

		// Errors from updateStatus propagate to the caller.
		twitter.updateStatus(new StatusUpdate(msg).inReplyToStatusId(id));
	}
	
	/**
	 * Retweet a status
	 * @param id
	 *			The id of the status to retweet
	 * @throws Exception
	 */
	public static void reTweet(SharedPreferences prefs,long id) throws Exception {
		String token = prefs.getString("oauth_token", "");
		String secret = prefs.getString("oauth_token_secret", "");

		// Create an AccessToken with token and secret
		AccessToken accessToken = new AccessToken(token, secret);
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
		twitter.setOAuthAccessToken(accessToken);
		
		// Errors from retweetStatus propagate to the caller.
		twitter.retweetStatus(id);
	}
}

/*
 * Starts the stub server and the app under Robolectric, prints the tab titles and the banner
 * address, then builds the current tab's activity from the intent MainActivity gave it. It waits
 * for that activity's list to fill and prints each row's texts.
 */
package com.jalverix.android.duonews;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): the stub server, then MainActivity under Robolectric; opens the
 * current tab's activity from its intent and prints what the screen shows. Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		MainActivity main = TestSupport.startApp();
		// Tags run "tab0", "tab1" and so on; the loop stops at the first index with no spec, where
		// tabTitle gives null.
		for (int i = 0; TestSupport.tabTitle(main, i) != null; i++) {
			System.out.println("onglet " + i + " : " + TestSupport.tabTitle(main, i));
		}
		System.out.println("bannière : " + MainActivity.urlBandeauListe);
		int current = main.getTabHost().getCurrentTab();
		Intent intent = TestSupport.tabIntent(main, current);
		@SuppressWarnings("unchecked")
		Activity tab = TestSupport.openTab(main, current, (Class<Activity>) Class.forName(intent.getComponent().getClassName()));
		final ListView list = (ListView) tab.findViewById(android.R.id.list);
		// The adapter fills asynchronously, so this runs the main looper until at least one row
		// exists, failing after 10 s.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		System.out.println(((TextView) tab.findViewById(com.jalverix.android.slovar.R.id.mas)).getText());
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			print(TestSupport.row(list, p), "  ");
			System.out.println();
		}
	}

	private static void print(View v, String indent) {
		// Empty text views are skipped, and children are printed in child order at the same
		// indent, so nesting adds no indentation.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}
}

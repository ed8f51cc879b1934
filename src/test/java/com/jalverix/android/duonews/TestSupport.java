package com.jalverix.android.duonews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TabHost;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;

import stubserver.StubServer;

/** Helpers of the tests and the start command: the stub server, the tabs, waiting for tasks. */
public class TestSupport {

	static MainActivity startApp() throws Exception {
		StubServer.start();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The content intent of tab i, as MainActivity built it. */
	static Intent tabIntent(MainActivity main, int i) {
		return shadowOf(shadowOf(main.getTabHost()).getSpecByTag("tab" + i)).getContentAsIntent();
	}

	static String tabTitle(MainActivity main, int i) {
		TabHost.TabSpec spec = shadowOf(main.getTabHost()).getSpecByTag("tab" + i);
		return spec == null ? null : shadowOf(spec).getIndicatorLabel();
	}

	/** Opens tab i's activity from its intent (ShadowTabHost starts none). */
	static <T extends Activity> T openTab(MainActivity main, int i, Class<T> cls) {
		return Robolectric.buildActivity(cls, tabIntent(main, i)).setup().get();
	}

	/** The activity's options menu, created and prepared as the activity does it. */
	static Menu menu(Activity a) {
		Menu menu = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
		a.onCreateOptionsMenu(menu);
		a.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** Selects the options menu item of that order (the activities tell items apart by order). */
	static void select(Activity a, int order) {
		Menu menu = menu(a);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getOrder() == order) {
				a.onOptionsItemSelected(menu.getItem(i));
				return;
			}
		}
		throw new AssertionError("no menu item of order " + order);
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Waits until the AsyncTasks started so far are done (execute runs them one after another), so
	 * that no thumbnail is still being written when the test reads the store.
	 */
	static void waitForTasks() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(10, TimeUnit.SECONDS);
	}

	/** Waits until the list shows n rows, and lays them out. */
	static ListView waitForRows(final Activity a, final int n) throws Exception {
		final ListView list = (ListView) a.findViewById(android.R.id.list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		});
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list;
	}

	/** The row at position, as the list shows it. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, (ViewGroup) list);
	}
}

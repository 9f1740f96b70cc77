package prosper.cornerstone.fairtech;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.WebView;

import cmsstub.CmsServer;

import java.io.File;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

/** Plays the phone's part in the tests: lets time pass until an activity asks for another. */
final class Pages {
	static final File SAMPLE_DATA = new File("stubs/cms/data");

	private Pages() {
	}

	/** Fills table article from the stand-in's sample data, as the sync does. */
	static void syncArticles() throws Exception {
		syncArticles(SAMPLE_DATA);
	}

	/** Fills table article from the stand-in serving the data folder, as the sync does. */
	static void syncArticles(File data) throws Exception {
		CmsServer.serve(data);
		SQLiteDatabase db = new DbLoader(RuntimeEnvironment.getApplication()).getWritableDatabase();
		new DataManager(db, RuntimeEnvironment.getApplication()).downloadArticle("All");
		db.close();
	}

	/** The next activity that the activity starts, waiting up to ten seconds of real time. */
	static Intent awaitStarted(Activity activity) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** Lets the main looper run past every animation. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	/** What the activity's WebView was given to show. */
	static String loaded(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
	}

	/** The object that the page's links call as android. */
	static Object bridge(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("android");
	}
}

package prosper.cornerstone.fairtech;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

/** Plays the phone's part in the tests: lets time pass until an activity asks for another. */
final class Pages {
	private Pages() {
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
}

package prosper.cornerstone.fairtech;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import cmsstub.CmsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start: runs the app in Robolectric from its launcher activity, with the CMS stand-in serving
 * its sample data. It plays the phone's part: it starts each activity that the app asks for, and
 * for each screen prints what it shows and writes a screenshot to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		CmsServer.serve(Pages.SAMPLE_DATA);
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		for (int screen = 1; intent != null; screen++) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(page, intent).setup().get();
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
			System.out.println("=== Screen " + screen + ": " + page.getSimpleName() + " " + intent.getExtras());
			View webView = activity.findViewById(R.id.webView);
			if (webView instanceof WebView) {
				ShadowWebView shadow = shadowOf((WebView) webView);
				System.out.println(shadow.getLastLoadDataWithBaseURL() != null
						? shadow.getLastLoadDataWithBaseURL().data : shadow.getLastLoadedUrl());
			}
			View window = activity.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(shot));
			File file = new File("target/screen-" + screen + "-" + page.getSimpleName() + ".png");
			try (OutputStream out = new FileOutputStream(file)) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + file);
			intent = Pages.awaitStarted(activity);
		}
		System.out.println("=== The app asks for no other screen.");
	}
}

package prosper.cornerstone.fairtech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageMapTest {

	@Test
	public void menuPageLoadsTheImageMapWithItsBridge() throws Exception {
		ImageMapView menu = Robolectric.buildActivity(ImageMapView.class).setup().get();
		WebView webView = menu.findViewById(R.id.webView);
		assertEquals("file:///android_asset/imagemap.html", shadowOf(webView).getLastLoadedUrl());
		assertTrue(Pages.bridge(menu) instanceof WebActivity.WebViewBridge);
		try (InputStream page = menu.getAssets().open("imagemap.html")) {
			String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html.contains("android.openMapView('amne')"));
			assertTrue(html.contains("android.finish()"));
		}
	}

	@Test
	public void aboutButtonOpensTheInfoIndex() throws Exception {
		ImageMapView menu = Robolectric.buildActivity(ImageMapView.class).setup().get();
		menu.findViewById(R.id.about).performClick();
		Intent next = Pages.awaitStarted(menu);
		assertEquals(ArticleIndex.class.getName(), next.getComponent().getClassName());
		assertEquals("info", next.getStringExtra("category"));
	}
}

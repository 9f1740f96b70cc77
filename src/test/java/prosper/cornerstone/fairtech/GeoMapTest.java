package prosper.cornerstone.fairtech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeoMapTest {
	@Rule
	public TemporaryFolder oneTopic = new TemporaryFolder();

	private GeoMapActivity map;

	@Before
	public void openTheMapOfTopics() throws Exception {
		Pages.syncArticles();
		map = open("amne");
	}

	private static GeoMapActivity open(String category) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeoMapActivity.class).putExtra("category", category);
		GeoMapActivity map = Robolectric.buildActivity(GeoMapActivity.class, intent).setup().get();
		Pages.idle();
		return map;
	}

	private static WebView popupPage() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView().findViewById(R.id.webView);
	}

	private static String popup() {
		return shadowOf(popupPage()).getLastLoadDataWithBaseURL().data;
	}

	/** Calls the popup's bridge as its page's link would. */
	private static void link(String name) throws Exception {
		link(shadowOf(popupPage()).getJavascriptInterface("android"), name);
	}

	private static void link(Object bridge, String name) throws Exception {
		Method method = bridge.getClass().getMethod(name);
		method.setAccessible(true);
		method.invoke(bridge);
		Pages.idle();
	}

	@Test
	public void popupPagesThroughTheMarkers() throws Exception {
		String first = popup();
		assertTrue(first.contains("<h3>Harbour</h3>"));
		assertTrue(first.contains("android.moveToNext()"));
		assertFalse(first.contains("android.moveToPrevious()"));

		link("moveToNext");
		assertTrue(popup().contains("<h3>Castle</h3>"));
		assertTrue(popup().contains("android.moveToPrevious()"));
		link("moveToNext");
		String last = popup();
		assertTrue(last.contains("<h3>Market</h3>"));
		assertFalse(last.contains("android.moveToNext()"));
		link("moveToPrevious");
		assertTrue(popup().contains("<h3>Castle</h3>"));
		link("close");
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void tapOnAMarkerOpensItsPopupInPlaceOfTheOpenOne() throws Exception {
		link("moveToNext");
		PopupWindow castle = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		MapView mapView = map.findViewById(R.id.map);
		Point pin = mapView.getProjection().toPixels(new GeoPoint(59324000, 18071000), null);
		long now = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pin.x, pin.y - 4, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, pin.x, pin.y - 4, 0));
		Pages.idle();
		assertTrue(popup().contains("<h3>Harbour</h3>"));
		assertFalse(castle.isShowing());
	}

	@Test
	public void aSingleMarkerOpensItsPopup() throws Exception {
		List<String> sample = Files.readAllLines(new File(Pages.SAMPLE_DATA, "articles.tsv").toPath());
		Files.write(new File(oneTopic.getRoot(), "articles.tsv").toPath(), Arrays.asList(sample.get(0), sample.get(4)));
		Pages.syncArticles(oneTopic.getRoot());
		open("amne");
		assertTrue(popup().contains("<h3>Harbour</h3>"));
	}

	@Test
	public void aCategoryWithoutPlacesOpensAndBackLeavesIt() {
		GeoMapActivity info = open("info");
		info.onBackPressed();
		Pages.idle();
		assertTrue(info.isFinishing());
	}

	@Test
	public void finishClosesTheMapAndMainMenuOpensTheMenuPage() throws Exception {
		Object bridge = shadowOf(popupPage()).getJavascriptInterface("android");
		link(bridge, "mainMenu");
		assertEquals(ImageMapView.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		assertFalse(map.isFinishing());
		link(bridge, "finish");
		assertTrue(map.isFinishing());
	}
}

package prosper.cornerstone.fairtech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private static Intent press(int button) {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		Pages.idle();
		menu.findViewById(menu.getResources().getIdentifier("button" + button, "id", menu.getPackageName())).performClick();
		Pages.idle();
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void eachButtonOpensItsScreenAfterItsAnimation() {
		assertEquals(UIarticleSync.class.getName(), press(1).getComponent().getClassName());
		assertEquals(ImageMapView.class.getName(), press(2).getComponent().getClassName());
		Intent info = press(3);
		assertEquals(ArticleIndex.class.getName(), info.getComponent().getClassName());
		assertEquals("info", info.getStringExtra("category"));
		Intent topics = press(4);
		assertEquals(ArticleIndex.class.getName(), topics.getComponent().getClassName());
		assertEquals("amne", topics.getStringExtra("category"));
		assertEquals("article_index_item_geo", topics.getStringExtra("articleIndexItemTemplate"));
		assertEquals(UserSettings.class.getName(), press(5).getComponent().getClassName());

		assertEquals(null, press(6));
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertEquals("Cornerdroid Framework", shadowOf(about).getTitle().toString());
	}
}

package prosper.cornerstone.fairtech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void firstRunOpensTheSyncWithTheSpinnerRunning() throws Exception {
		CornerstoneMainActivity logo = Robolectric.buildActivity(CornerstoneMainActivity.class).setup().get();
		AnimationDrawable spinner = (AnimationDrawable) ((ImageView) logo.findViewById(R.id.imageView1)).getBackground();
		assertTrue(spinner.isRunning());
		assertEquals(72, spinner.getNumberOfFrames());

		Intent next = Pages.awaitStarted(logo);
		assertEquals(UIarticleSync.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void laterRunsOpenTheIntroArticle() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("first_run", false).commit();
		CornerstoneMainActivity logo = Robolectric.buildActivity(CornerstoneMainActivity.class).setup().get();

		Intent next = Pages.awaitStarted(logo);
		assertEquals(ArticleView.class.getName(), next.getComponent().getClassName());
		assertEquals("category='intro'", next.getStringExtra("articleWhere"));
		assertEquals("article_intro", next.getStringExtra("articleTemplate"));
	}

	@Test
	public void menuKeyOpensTheMainMenu() {
		CornerstoneMainActivity logo = Robolectric.buildActivity(CornerstoneMainActivity.class).setup().get();
		logo.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(MainMenu.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
	}
}

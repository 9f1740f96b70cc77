package prosper.cornerstone.fairtech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import cmsstub.CmsServer;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleSyncTest {
	@Rule
	public TemporaryFolder emptyData = new TemporaryFolder();

	/** Syncs, opens the intro and tells whether the next start is still a first run. */
	private boolean sync() throws Exception {
		UIarticleSync sync = Robolectric.buildActivity(UIarticleSync.class).setup().get();
		Intent next = Pages.awaitStarted(sync);
		assertEquals(ArticleView.class.getName(), next.getComponent().getClassName());
		assertEquals("category='intro'", next.getStringExtra("articleWhere"));
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getBoolean("first_run", true);
	}

	@Test
	public void syncStoresArticlesAndPicturesThenOpensTheIntro() throws Exception {
		CmsServer.serve(Pages.SAMPLE_DATA);
		assertFalse(sync());

		SQLiteDatabase db = new DbLoader(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT _id, title FROM article WHERE image='castle'", null);
		assertTrue(c.moveToFirst());
		assertEquals("Castle", c.getString(1));
		File picture = new File(Config.DATAPATH + "gallery/img" + c.getInt(0) + ".jpg");
		c.close();
		assertTrue(picture.length() > 0);
		int market = new DataManager(db, RuntimeEnvironment.getApplication()).articleGetIdWhere("title='Market'");
		assertFalse(new File(Config.DATAPATH + "gallery/img" + market + ".jpg").exists());
		assertEquals(6L, DatabaseUtils.queryNumEntries(db, "article"));
		db.close();
	}

	@Test
	public void errorReplyKeepsTheArticlesAndIsShown() throws Exception {
		CmsServer.serve(Pages.SAMPLE_DATA);
		Pages.syncArticles();
		CmsServer.serve(emptyData.getRoot());
		assertTrue(sync());
		assertEquals("No articles", ShadowToast.getTextOfLatestToast());

		SQLiteDatabase db = new DbLoader(RuntimeEnvironment.getApplication()).getReadableDatabase();
		assertEquals(6L, DatabaseUtils.queryNumEntries(db, "article"));
		db.close();
	}
}

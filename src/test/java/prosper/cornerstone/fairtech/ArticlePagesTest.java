package prosper.cornerstone.fairtech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArticlePagesTest {
	private int harbourId;

	@Before
	public void syncArticles() throws Exception {
		Pages.syncArticles();
		SQLiteDatabase db = new DbLoader(RuntimeEnvironment.getApplication()).getReadableDatabase();
		harbourId = new DataManager(db, RuntimeEnvironment.getApplication()).articleGetIdWhere("title='Harbour'");
		db.close();
	}

	private static Intent intent(Class<? extends Activity> page, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	@Test
	public void articleByIdFallsBackToTheDefaultTemplate() {
		Intent intent = intent(ArticleView.class).putExtra("articleId", harbourId);
		String page = Pages.loaded(Robolectric.buildActivity(ArticleView.class, intent).setup().get());
		assertTrue(page.contains("<h2>Harbour</h2>\n<h4>Start here</h4>"));
		assertTrue(page.contains("gallery/img" + harbourId + ".jpg"));
		assertTrue(page.contains("<p>Boats leave from the harbour every hour.</p>"));
		assertTrue(page.contains("android.openMainMenu()"));
	}

	@Test
	public void articleByWhereUsesTheTemplateOfItsCategory() {
		Intent intent = intent(ArticleView.class, "articleWhere", "category='intro'");
		String page = Pages.loaded(Robolectric.buildActivity(ArticleView.class, intent).setup().get());
		assertTrue(page.contains("<h1>Welcome</h1>"));
		assertFalse(page.contains("<$"));
	}

	@Test
	public void indexOfOneCategoryAndOfAll() {
		String info = Pages.loaded(Robolectric.buildActivity(ArticleIndex.class, intent(ArticleIndex.class, "category", "info")).setup().get());
		assertTrue(info.contains(">About the app</a>"));
		assertTrue(info.contains(">Opening hours</a>"));
		assertFalse(info.contains("Harbour"));

		String all = Pages.loaded(Robolectric.buildActivity(ArticleIndex.class, intent(ArticleIndex.class, "category", "All")).setup().get());
		for (String title : new String[] {"Welcome", "About the app", "Opening hours", "Harbour", "Castle", "Market"}) {
			assertTrue(title, all.contains(">" + title + "</a>"));
		}
		assertTrue(all.contains("android.openArticle(" + harbourId + ")"));
	}

	@Test
	public void aWebAreaShowsTheIndexOfItsActivitysCategory() {
		Activity host = Robolectric.buildActivity(ArticleIndex.class,
				intent(ArticleIndex.class, "category", "info", "template", "article_index_item_default")).setup().get();
		WebArea area = new WebArea(host, null);
		area.onFinishInflate();
		String index = shadowOf((WebView) area.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		assertTrue(index.contains(">Opening hours</a>"));
	}

	private Activity page() {
		return Robolectric.buildActivity(ArticleView.class, intent(ArticleView.class).putExtra("articleId", harbourId)).setup().get();
	}

	@Test
	public void pageLinksRunTheirActionsAfterTheCloseAnimation() throws Exception {
		Activity page = page();
		((WebActivity.WebViewBridge) Pages.bridge(page)).openMapView("amne");
		Intent next = Pages.awaitStarted(page);
		assertEquals(GeoMapActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("amne", next.getStringExtra("category"));

		page = page();
		((WebActivity.WebViewBridge) Pages.bridge(page)).openArticle(harbourId);
		next = Pages.awaitStarted(page);
		assertEquals(ArticleView.class.getName(), next.getComponent().getClassName());
		assertEquals(harbourId, next.getIntExtra("articleId", 0));

		page = page();
		((WebActivity.WebViewBridge) Pages.bridge(page)).openArticleCustom("category='info'");
		next = Pages.awaitStarted(page);
		assertEquals("category='info'", next.getStringExtra("articleWhere"));

		page = page();
		((WebActivity.WebViewBridge) Pages.bridge(page)).openArticleByTitle("Harbour's pier");
		next = Pages.awaitStarted(page);
		assertEquals(ArticleView.class.getName(), next.getComponent().getClassName());
		assertEquals("title='Harbour''s pier'", next.getStringExtra("articleWhere"));

		page = page();
		((WebActivity.WebViewBridge) Pages.bridge(page)).openMainMenu();
		next = Pages.awaitStarted(page);
		assertEquals(ImageMapView.class.getName(), next.getComponent().getClassName());
		assertTrue(page.isFinishing());

		page = page();
		((WebActivity.WebViewBridge) Pages.bridge(page)).finish();
		assertFalse(page.isFinishing());
		Pages.idle();
		assertTrue(page.isFinishing());
	}

	@Test
	public void actionsForAnIndexAndForAnArticleByWhere() {
		Activity page = page();
		new ActionController(page).doAction(Constants.ACTION_ARTICLE_INDEX, "info");
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(ArticleIndex.class.getName(), next.getComponent().getClassName());
		assertEquals("info", next.getStringExtra("category"));

		new ActionController(page).doAction(Constants.ACTION_ARTICLE, "title='Castle'");
		next = shadowOf(page).getNextStartedActivity();
		assertEquals("title='Castle'", next.getStringExtra("articleWhere"));
		String castle = Pages.loaded(Robolectric.buildActivity(ArticleView.class, next).setup().get());
		assertTrue(castle.contains("<h2>Castle</h2>"));
	}
}

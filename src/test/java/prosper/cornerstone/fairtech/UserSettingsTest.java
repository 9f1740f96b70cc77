package prosper.cornerstone.fairtech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import cmsstub.CmsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {

	@After
	public void serveAgain() throws Exception {
		CmsServer.serve(Pages.SAMPLE_DATA);
	}

	private static String[] savedLogin() {
		SQLiteDatabase db = new DbLoader(RuntimeEnvironment.getApplication()).getReadableDatabase();
		String[] login = new DataManager(db, RuntimeEnvironment.getApplication()).loadUser();
		db.close();
		return login;
	}

	private static UserSettings save(String name, String pwd) {
		UserSettings settings = Robolectric.buildActivity(UserSettings.class).setup().get();
		((EditText) settings.findViewById(R.id.editUserName)).setText(name);
		((EditText) settings.findViewById(R.id.editPwd)).setText(pwd);
		settings.findViewById(R.id.buttonSave).performClick();
		return settings;
	}

	private static String shown(UserSettings settings, int field) {
		return ((EditText) settings.findViewById(field)).getText().toString();
	}

	@Test
	public void loginThatTheServerKnowsIsSavedAndShownAgain() throws Exception {
		CmsServer.serve(Pages.SAMPLE_DATA);
		save("demo", "secret");
		assertEquals("Användaren har sparats.", ShadowToast.getTextOfLatestToast());

		UserSettings again = Robolectric.buildActivity(UserSettings.class).setup().get();
		assertEquals("demo", shown(again, R.id.editUserName));
		assertEquals("secret", shown(again, R.id.editPwd));
	}

	@Test
	public void aSecondSavedLoginReplacesTheFirst() {
		SQLiteDatabase db = new DbLoader(RuntimeEnvironment.getApplication()).getWritableDatabase();
		DataManager data = new DataManager(db, RuntimeEnvironment.getApplication());
		data.saveUser("demo", "secret");
		data.saveUser("other", "pass");
		assertArrayEquals(new String[] {"other", "pass"}, data.loadUser());
		db.close();
	}

	@Test
	public void refusedLoginsShowTheServersMessageAndSaveNothing() throws Exception {
		CmsServer.serve(Pages.SAMPLE_DATA);
		save("demo", "wrong");
		assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
		save("", "secret");
		assertEquals("User name missing", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new String[] {"", ""}, savedLogin());
	}

	@Test
	public void noServerAnsweringSaysSo() {
		CmsServer.stop();
		save("demo", "secret");
		assertEquals("Kunde inte ansluta till servern.", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new String[] {"", ""}, savedLogin());
	}
}

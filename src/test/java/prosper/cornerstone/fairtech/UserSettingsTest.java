package prosper.cornerstone.fairtech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;

import cmsstub.CmsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(HttpClientRunner.class)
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

	/** The toast that the login thread has the screen show, waiting up to ten seconds. */
	private static String answer() throws InterruptedException {
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		String text = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return text;
	}

	private static String shown(UserSettings settings, int field) {
		return ((EditText) settings.findViewById(field)).getText().toString();
	}

	@Test
	public void loginThatTheServerKnowsIsSavedAndShownAgain() throws Exception {
		CmsServer.serve(Pages.SAMPLE_DATA);
		save("demo", "secret");
		assertEquals("Användaren har sparats.", answer());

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
		assertEquals("Wrong user name or password", answer());
		save("", "secret");
		assertEquals("User name missing", answer());
		assertArrayEquals(new String[] {"", ""}, savedLogin());
	}

	@Test
	public void theLoginGoesOverHttpsAndTheScreenStaysFreeWhileNoServerAnswers() throws Exception {
		CmsServer.stop();
		// takes the connection and never answers; the timer closes it should the click block
		ServerSocket silent = new ServerSocket(443, 1, InetAddress.getByName("127.0.0.1"));
		UserSettings settings = Robolectric.buildActivity(UserSettings.class).setup().get();
		new Timer(true).schedule(new TimerTask() {
			public void run() {
				try {
					silent.close();
				} catch (IOException e) {
				}
			}
		}, 2000);
		long start = System.currentTimeMillis();
		settings.findViewById(R.id.buttonSave).performClick();
		assertTrue(System.currentTimeMillis() - start < 1000);
		silent.accept().close();
		silent.close();
		assertEquals("Kunde inte ansluta till servern.", answer());
		assertArrayEquals(new String[] {"", ""}, savedLogin());
	}
}

/*
 * Drives the login and register screens through their widgets against the test PhotoServer. It
 * checks each validation toast, then that a successful answer sets ApplicationContext.userID and
 * stores the user locally. For login it also checks that the user's articles are copied. submit
 * fills up to three fields and waits for a toast or for the screen to finish.
 */
package com.android.sky.IDougou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.android.sky.IDougou.Sqlite.MyArticle;
import com.android.sky.IDougou.Sqlite.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppCase {
	/** Fills the fields in order and taps the button, as a user does. */
	static String submit(android.app.Activity screen, int button, String... fields) {
		// The ids follow the order of the fields argument: name, password, mail; login passes only
		// the first two.
		int[] ids = { R.id.username, R.id.userpass, R.id.usermail };
		for (int i = 0; i < fields.length; i++) {
			EditText field = screen.findViewById(ids[i]);
			// Each field gets focus before its text is set, as it would during typing.
			shadowOf(screen).setCurrentFocus(field);
			field.setText(fields[i]);
		}
		// Reset so that the wait below sees only a toast caused by this click.
		ShadowToast.reset();
		screen.findViewById(button).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > 0 || screen.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}

	static LoginActivity loginScreen() {
		// Index 3 is the fourth tab, whose userlay row opens the login screen.
		MoreActivity more = tab(launch(), 3);
		more.findViewById(R.id.userlay).performClick();
		return next(more, LoginActivity.class);
	}

	@Test
	public void loginChecksFieldsAndServerAnswersThenStoresUser() throws Exception {
		server.users.add(new String[] { "tom", "pw", "tom@a.com" });
		// An article for user 1 that reuses article 2's image bytes.
		server.addArticle(1, "我的", "mine", server.article(2).data);
		LoginActivity login = loginScreen();
		assertEquals(app().getString(R.string.namenull), submit(login, R.id.loginbt, "", "pw"));
		assertEquals(app().getString(R.string.passnull), submit(login, R.id.loginbt, "tom", ""));
		// An unknown name and a wrong password give different messages.
		assertEquals(app().getString(R.string.nameerror), submit(login, R.id.loginbt, "ann", "pw"));
		assertEquals(app().getString(R.string.passerror), submit(login, R.id.loginbt, "tom", "bad"));
		submit(login, R.id.loginbt, "tom", "pw");
		assertTrue(login.isFinishing());
		// tom is the only server user, so his id is 1.
		assertEquals(1, ApplicationContext.userID);
		assertEquals("tom", new UserInfo(app()).getUserInfo().get(0)[1]);
		assertEquals("我的", new MyArticle(app()).getList(1).get(0).Description);
		// Clearing the id and launching again shows that the stored user is restored at start-up.
		ApplicationContext.userID = 0;
		launch();
		assertEquals(1, ApplicationContext.userID);
	}

	@Test
	public void registerChecksFieldsAndNameThenLogsIn() {
		server.users.add(new String[] { "tom", "pw", "tom@a.com" });
		LoginActivity login = loginScreen();
		login.findViewById(R.id.doregiste).performClick();
		RegistActivity regist = next(login, RegistActivity.class);
		assertEquals(app().getString(R.string.namenull), submit(regist, R.id.registebt, "", "pw", "a@b.com"));
		assertEquals(app().getString(R.string.passnull), submit(regist, R.id.registebt, "ann", "", "a@b.com"));
		assertEquals(app().getString(R.string.mailnull), submit(regist, R.id.registebt, "ann", "pw", ""));
		// Both a mail with no dot after @ and one with no @ are rejected.
		assertEquals(app().getString(R.string.mailerror), submit(regist, R.id.registebt, "ann", "pw", "a@b"));
		assertEquals(app().getString(R.string.mailerror), submit(regist, R.id.registebt, "ann", "pw", "ab.com"));
		assertEquals(app().getString(R.string.namerepeat), submit(regist, R.id.registebt, "tom", "pw", "a@b.com"));
		// The Chinese name must arrive unchanged on the server, which the assertions below check.
		assertEquals("注册成功", submit(regist, R.id.registebt, "小安", "pw", "an@b.cn"));
		assertTrue(regist.isFinishing());
		assertEquals("小安", server.users.get(1)[0]);
		assertEquals("an@b.cn", server.users.get(1)[2]);
		// Registration logs the new user in with id 2, the second user on the server.
		assertEquals(2, ApplicationContext.userID);
		assertEquals("小安", new UserInfo(app()).getUserInfo().get(0)[1]);
	}
}

package com.example.ftp_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends TestSupport
{
	/**
	 * Each row of the account list is a plain string, so rows() gives the usernames, or the single
	 * "no record" row when the table is empty.
	 */
	private static List<String> accounts(login activity)
	{
		return rows((ListView) activity.findViewById(R.id.months_list));
	}

	/**
	 * Writes through a new SqlHelper, bypassing the UI. The column and table names come from
	 * SqlHelper's own fields, so the rows match what the app reads. Only activities built
	 * afterwards see the row.
	 */
	private static void save(String host, String user, String password)
	{
		ContentValues values = new ContentValues();
		values.put(SqlHelper.host, host);
		values.put(SqlHelper.username, user);
		values.put(SqlHelper.pwd, password);
		new SqlHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert(SqlHelper.table, null, values);
	}

	private static String text(MainActivity activity, int id)
	{
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Polls for up to 20 seconds for the failure toast, then checks that no activity, such as
	 * welcome, was started.
	 */
	private static void assertConnectionFailed(MainActivity activity) throws Exception
	{
		// Without this reset, the second failed attempt in a test could pass on the toast left by
		// the first.
		ShadowToast.reset();
		waitUntil(() -> "Connection Failed".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void listsSavedUsernamesOrNoRecord()
	{
		// Before any save, the list falls back to the "no record" row.
		assertEquals(Arrays.asList("no record"), accounts(openLogin()));
		save("127.0.0.1", "alice", "pw");
		save("127.0.0.1", "bob", "pw");
		assertEquals(Arrays.asList("alice", "bob"), accounts(openLogin()));
	}

	@Test
	public void newOpensAnEmptyConnectScreen()
	{
		MainActivity activity = openFrom(openLogin(), R.id.new_menu);
		// The default is true, so the assertion fails unless the extra is present and false.
		assertFalse(activity.getIntent().getBooleanExtra("flag", true));
		assertEquals("", text(activity, R.id.server) + text(activity, R.id.username) + text(activity, R.id.password));
	}

	@Test
	public void loginFillsTheConnectScreenWithTheSelectedAccount()
	{
		// With nothing selected, login only toasts and starts nothing, so clickMenu is used here
		// rather than openFrom.
		clickMenu(openLogin(), R.id.login_menu);
		assertEquals("Please Select Account", ShadowToast.getTextOfLatestToast());

		save("ftp.example", "alice", "pw");
		login activity = openLogin();
		// Tapping the row selects the account that login_menu then passes on.
		tap((ListView) activity.findViewById(R.id.months_list), "alice");
		MainActivity connect = openFrom(activity, R.id.login_menu);
		// The default is false here, so only an explicit true passes.
		assertTrue(connect.getIntent().getBooleanExtra("flag", false));
		assertEquals("ftp.example", text(connect, R.id.server));
		assertEquals("alice", text(connect, R.id.username));
		assertEquals("pw", text(connect, R.id.password));
	}

	@Test
	public void deleteRemovesTheSelectedAccount()
	{
		// Delete with no selection must toast and must not report a deletion.
		clickMenu(openLogin(), R.id.clear);
		assertTrue(ShadowToast.showedToast("Select username"));
		assertFalse(ShadowToast.showedToast("Record Delete Successfully"));

		save("127.0.0.1", "alice", "pw");
		login activity = openLogin();
		tap((ListView) activity.findViewById(R.id.months_list), "alice");
		clickMenu(activity, R.id.clear);
		assertEquals("Record Delete Successfully", ShadowToast.getTextOfLatestToast());
		// The same activity refreshes its list after the delete and falls back to "no record".
		assertEquals(Arrays.asList("no record"), accounts(activity));
	}

	@Test
	public void backRestartsLoadingWhichCloses()
	{
		login activity = openLogin();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The flags must equal CLEAR_TOP exactly, not merely include it.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
		// Loading built from that intent is already finishing right after setup.
		assertTrue(Robolectric.buildActivity(loading.class, intent).setup().get().isFinishing());
	}

	@Test
	public void connectOpensWelcomeAndRemembersTheNewAccount() throws Exception
	{
		MainActivity activity = openFrom(openLogin(), R.id.new_menu);
		((CheckBox) activity.findViewById(R.id.remember)).setChecked(true);
		submit(activity, "127.0.0.1", USER, PASSWORD);
		Intent welcome = waitForStarted(activity);
		assertEquals(welcome.class.getName(), welcome.getComponent().getClassName());
		assertEquals("127.0.0.1", welcome.getStringExtra("server"));
		assertEquals(USER, welcome.getStringExtra("username"));
		assertEquals(PASSWORD, welcome.getStringExtra("password"));
		assertEquals(Arrays.asList(USER), accounts(openLogin()));
	}

	@Test
	public void emptyFieldsGetErrorsAndNothingConnects()
	{
		MainActivity activity = openFrom(openLogin(), R.id.new_menu);
		submit(activity, "", "", "");
		assertEquals("Please Enter Server Name", ((EditText) activity.findViewById(R.id.server)).getError());
		assertEquals("Please Enter Username", ((EditText) activity.findViewById(R.id.username)).getError());
		assertEquals("Please Enter Password", ((EditText) activity.findViewById(R.id.password)).getError());
		// mFTPClient is static, so this checks that the shared client was never connected by the
		// empty submit.
		assertFalse(MainActivity.mFTPClient.isConnected());
	}

	@Test
	public void everyFailedAttemptShowsConnectionFailed() throws Exception
	{
		// One successful connect comes first, so the failures below follow a session that the
		// shared client has already opened.
		connect();
		// nothing listens on this loopback address, so the connection is refused
		MainActivity activity = openFrom(openLogin(), R.id.new_menu);
		submit(activity, "127.0.0.2", USER, PASSWORD);
		assertConnectionFailed(activity);

		// The same screen with a wrong password must toast again, so each attempt reports its own
		// failure.
		submit(activity, "127.0.0.1", USER, "wrong");
		assertConnectionFailed(activity);
	}
}

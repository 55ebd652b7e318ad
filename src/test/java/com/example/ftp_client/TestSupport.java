package com.example.ftp_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A real FTP server on 127.0.0.1 port 21 for the tests that extend this, and ways to drive the app
 * as a user does: wait for its background threads, tap list rows, menu and action items.
 */
@Config(shadows = { TabShadows.Host.class, TabShadows.Spec.class, TabShadows.Group.class,
		TabShadows.Tabs.class, TabShadows.Sandbox.class })
public class TestSupport
{
	static final String USER = "tester";
	static final String PASSWORD = "secret";
	static File home;
	private static FtpServer server;
	private static UserManager users;

	@BeforeClass
	public static void startServer() throws Exception
	{
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		ConnectionConfigFactory connections = new ConnectionConfigFactory();
		connections.setMaxLogins(100);
		factory.setConnectionConfig(connections.createConnectionConfig());
		users = factory.getUserManager();
		server = factory.createServer();
		server.start();
	}

	/** Each test logs in to an empty home of its own. */
	@Before
	public void newHome() throws Exception
	{
		home = Files.createTempDirectory("ftphome").toFile();
		BaseUser user = new BaseUser();
		user.setName(USER);
		user.setPassword(PASSWORD);
		user.setHomeDirectory(home.getPath());
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		users.save(user);
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop();
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitUntil(BooleanSupplier done) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 20000;
		while (true)
		{
			idle();
			if (done.getAsBoolean())
			{
				return;
			}
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	static Intent waitForStarted(Activity activity) throws InterruptedException
	{
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	static login openLogin()
	{
		return Robolectric.buildActivity(login.class).setup().get();
	}

	/** Clicks an item of the activity's options menu as the action bar does. */
	static void clickMenu(Activity activity, int id)
	{
		assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0));
		idle();
	}

	static MainActivity openFrom(login activity, int menuItem)
	{
		clickMenu(activity, menuItem);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Types the three fields and taps Connect. */
	static void submit(MainActivity activity, String server, String user, String password)
	{
		((EditText) activity.findViewById(R.id.server)).setText(server);
		((EditText) activity.findViewById(R.id.username)).setText(user);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.submit).performClick();
	}

	/** Connects as a new account to the test server and gives the intent that opens welcome. */
	static Intent connect() throws Exception
	{
		MainActivity activity = openFrom(openLogin(), R.id.new_menu);
		submit(activity, "127.0.0.1", USER, PASSWORD);
		return waitForStarted(activity);
	}

	static welcome openWelcome() throws Exception
	{
		return Robolectric.buildActivity(welcome.class, connect()).setup().get();
	}

	/** Each row of a list as its name and size, or as the plain string it shows. */
	static List<String> rows(ListView list)
	{
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			Object item = list.getAdapter().getItem(i);
			rows.add(item instanceof Map ? ((Map<?, ?>) item).get("name") + " " + ((Map<?, ?>) item).get("size") : (String) item);
		}
		return rows;
	}

	/** Taps the row showing name, a plain string or a map's "name". */
	static void tap(ListView list, String name)
	{
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			Object item = adapter.getItem(i);
			if (name.equals(item instanceof Map ? ((Map<?, ?>) item).get("name") : item))
			{
				list.performItemClick(adapter.getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** Clicks an item of the contextual action bar, which runs on the platform's own action mode. */
	static void action(com.actionbarsherlock.view.ActionMode mode, int id) throws Exception
	{
		Field nativeMode = mode.getClass().getDeclaredField("mActionMode");
		nativeMode.setAccessible(true);
		assertTrue(((android.view.ActionMode) nativeMode.get(mode)).getMenu().performIdentifierAction(id, 0));
		idle();
	}

	static AlertDialog dialog()
	{
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void press(int button)
	{
		dialog().getButton(button).performClick();
		idle();
	}

	/** Types a name into the open "Add new Directory" dialog and presses OK. */
	static void name(String folder)
	{
		((EditText) dialog().findViewById(R.id.title)).setText(folder);
		press(AlertDialog.BUTTON_POSITIVE);
	}

	/** Back on a file manager asks to log out; Yes restarts loading with EXIT. */
	static void assertBackLogsOut(Activity manager)
	{
		manager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Logout From Ftp Server", shadowOf(dialog()).getTitle());
		press(AlertDialog.BUTTON_POSITIVE);
		Intent intent = shadowOf(manager).getNextStartedActivity();
		assertEquals(loading.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("EXIT", false));
	}
}

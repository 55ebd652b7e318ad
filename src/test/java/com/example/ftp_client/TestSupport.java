package com.example.ftp_client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Window;
import android.widget.Adapter;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * A real FTP server on 127.0.0.1 port 21, and ways to drive the app as a user does: wait for its
 * background threads, tap list rows and menu items.
 */
class TestSupport
{
	static final String USER = "tester";
	static final String PASSWORD = "secret";
	static File home;
	private static FtpServer server;

	static void startServer() throws Exception
	{
		home = Files.createTempDirectory("ftphome").toFile();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName(USER);
		user.setPassword(PASSWORD);
		user.setHomeDirectory(home.getPath());
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();
	}

	static void stopServer()
	{
		server.stop();
	}

	static void waitUntil(BooleanSupplier done) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 20000;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idle();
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

	/** Clicks an item of the activity's options menu as the action bar does. */
	static void clickMenu(Activity activity, int id)
	{
		assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0));
		shadowOf(Looper.getMainLooper()).idle();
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
}

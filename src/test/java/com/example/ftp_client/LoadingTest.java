/*
 * Starts the app from its launcher intent and follows loading's two paths. With a network, the
 * progress bar reaches 100 and login starts. With no active network, an "Internet Status" dialog
 * appears, and its negative button finishes loading. The class does not extend TestSupport, so no
 * FTP server runs, and only its static wait helpers are used.
 */
package com.example.ftp_client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest
{
	private Activity launch()
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The package's launch intent must point at loading.
		assertEquals(loading.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(loading.class, launcher).setup().get();
	}

	@Test
	public void barFillsThenLoginOpens() throws Exception
	{
		Activity activity = launch();
		Intent next = TestSupport.waitForStarted(activity);
		// By the time login is started, the bar must show 100.
		assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressbar_load)).getProgress());
		assertEquals(login.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void withoutNetworkAsksForWifi() throws Exception
	{
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the connectivity check report no connection.
		shadowOf(manager).setActiveNetworkInfo(null);
		Activity activity = launch();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Internet Status", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Finishing may come later than the click, so it is polled.
		TestSupport.waitUntil(activity::isFinishing);
	}
}

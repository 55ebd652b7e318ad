/*
 * Exercises the local file manager, the first tab of welcome, over Robolectric's external storage
 * directory. @Before builds a fixed tree, then connects to the test FTP server and opens welcome.
 * Rows read as "name size". A file shows its byte count, and a folder shows its folder and file
 * counts, e.g. docs holds inner and a.txt, so it shows "Folders: 1     Files: 1". Actions go
 * through files.mode, the contextual action mode that tapping a row opens.
 */
package com.example.ftp_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.ads.AdView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileMangerTest extends TestSupport
{
	File root;
	welcome tabs;
	FileManger files;
	ListView list;

	@Before
	public void openFileManager() throws Exception
	{
		root = Environment.getExternalStorageDirectory();
		// mkdirs also creates docs, so the write to docs/a.txt below finds its parent.
		new File(root, "docs/inner").mkdirs();
		Files.write(new File(root, "docs/a.txt").toPath(), "hello".getBytes());
		Files.write(new File(root, "top.txt").toPath(), "abc".getBytes());
		new File(root, "empty").mkdirs();
		// openWelcome connects first, so the FTP tab also has a live session when the tests switch
		// to it.
		tabs = openWelcome();
		files = (FileManger) tabs.getCurrentActivity();
		list = (ListView) files.findViewById(R.id.listView1);
	}

	/**
	 * The current tab must have a teal background and a white title, and every other tab a white
	 * background and a black title. A background that is not a ColorDrawable fails the cast.
	 */
	private void assertHighlighted(int current)
	{
		TabWidget widget = tabs.getTabWidget();
		for (int i = 0; i < widget.getChildCount(); i++)
		{
			View tab = widget.getChildTabViewAt(i);
			assertEquals(i == current ? Color.parseColor("#00CED1") : Color.WHITE, ((ColorDrawable) tab.getBackground()).getColor());
			assertEquals(i == current ? Color.WHITE : Color.BLACK, ((TextView) tab.findViewById(android.R.id.title)).getCurrentTextColor());
		}
	}

	private String title(int tab)
	{
		return ((TextView) tabs.getTabWidget().getChildTabViewAt(tab).findViewById(android.R.id.title)).getText().toString();
	}

	@Test
	public void tabsHighlightTheCurrentOneAndKeepTheirActivities() throws Exception
	{
		assertEquals("File Manager", title(0));
		assertEquals("Ftp Manager", title(1));
		assertTrue(tabs.findViewById(R.id.ad) instanceof AdView);
		assertHighlighted(0);
		// Opening docs before switching tabs lets the last check prove that the folder survived
		// the switch.
		tap(list, "docs");
		action(files.mode, R.id.open);

		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		assertHighlighted(1);
		ftpmanager ftp = (ftpmanager) tabs.getCurrentActivity();
		// This waits for the FTP tab to load its listing before switching back.
		waitUntil(() -> ftp.la != null);
		tabs.getTabWidget().getChildTabViewAt(0).performClick();
		assertHighlighted(0);
		assertSame(files, tabs.getCurrentActivity());
		assertEquals(Arrays.asList("a.txt 5", "inner Folders: 0     Files: 0"), rows(list));
	}

	@Test
	public void browsesFoldersAndGoesBack() throws Exception
	{
		// The expected order is as asserted here: top.txt, then empty, then docs.
		assertEquals(Arrays.asList("top.txt 3", "empty Folders: 0     Files: 0", "docs Folders: 1     Files: 1"), rows(list));
		tap(list, "docs");
		action(files.mode, R.id.open);
		assertEquals(Arrays.asList("a.txt 5", "inner Folders: 0     Files: 0"), rows(list));
		// the folder opened is no selection in its own listing
		action(files.mode, R.id.menu_delete);
		assertEquals("No File Selected", ShadowToast.getTextOfLatestToast());
		files.btnBack.performClick();
		// Back from docs returns to the root's three rows and hides the back button at the root.
		assertEquals(3, rows(list).size());
		assertEquals(View.INVISIBLE, files.btnBack.getVisibility());

		tap(list, "empty");
		action(files.mode, R.id.open);
		assertEquals(View.VISIBLE, files.empFol.getVisibility());
		// Open with nothing selected toasts "no File Selected" in lower case, while delete toasts
		// "No File Selected".
		action(files.mode, R.id.open);
		assertEquals("no File Selected", ShadowToast.getTextOfLatestToast());
		action(files.mode, R.id.menu_delete);
		assertEquals("No File Selected", ShadowToast.getTextOfLatestToast());

		// storage gone: an empty list
		root.renameTo(new File(root.getPath() + ".gone"));
		// With the storage directory renamed away, listing the root yields no rows at all.
		files.btnBack.performClick();
		assertEquals(0, rows(list).size());
	}

	@Test
	public void newMakesAFolderInTheCurrentFolder() throws Exception
	{
		tap(list, "docs");
		action(files.mode, R.id.open);
		tap(list, "inner");
		action(files.mode, R.id.open);
		// Back from inner leaves docs as the current folder. Tapping a.txt only opens the action
		// mode, and the new folder is made in docs.
		files.btnBack.performClick();
		tap(list, "a.txt");
		action(files.mode, R.id.neww);
		name("made");
		assertTrue(new File(root, "docs/made").isDirectory());
		assertTrue(rows(list).contains("made Folders: 0     Files: 0"));
	}

	@Test
	public void openViewsAFileWithItsType() throws Exception
	{
		tap(list, "top.txt");
		action(files.mode, R.id.open);
		Intent view = shadowOf(files).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(root, "top.txt")), view.getData());
		// The MIME type follows the .txt extension.
		assertEquals("text/plain", view.getType());
	}

	@Test
	public void deleteRemovesAFolderWithItsContents() throws Exception
	{
		tap(list, "docs");
		action(files.mode, R.id.menu_delete);
		press(AlertDialog.BUTTON_POSITIVE);
		// docs held a.txt and inner, so the delete removes a folder that still has contents.
		assertFalse(new File(root, "docs").exists());
		assertEquals(Arrays.asList("top.txt 3", "empty Folders: 0     Files: 0"), rows(list));
	}

	@Test
	public void backKeyLogsOut()
	{
		assertBackLogsOut(files);
	}
}

/*
 * Exercises the FTP tab, and the transfers between the two tabs, against TestSupport's server.
 * Each test's home gets pub/in.txt, an empty gone folder and f.txt, and local storage gets an
 * empty Download folder and up.txt. Server listings fill in after the action that asks for them,
 * so checks poll through expect and expectDestinations instead of reading once. Upload and
 * download share a "Select Destination" dialog. Its rows are "x Folders", entering a folder shows
 * "Back " above that folder's subfolders, and Select starts a ProgressDialog.
 */
package com.example.ftp_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FtpManagerTest extends TestSupport
{
	File local;
	welcome tabs;
	ftpmanager ftp;
	ListView list;

	@Before
	public void openWelcomeOnAServerHome() throws Exception
	{
		new File(home, "pub").mkdirs();
		new File(home, "gone").mkdirs();
		Files.write(new File(home, "pub/in.txt").toPath(), "inside".getBytes());
		Files.write(new File(home, "f.txt").toPath(), "hello".getBytes());
		local = Environment.getExternalStorageDirectory();
		new File(local, "Download").mkdirs();
		Files.write(new File(local, "up.txt").toPath(), "upload me".getBytes());
		tabs = openWelcome();
	}

	private void openFtpTab() throws Exception
	{
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		ftp = (ftpmanager) tabs.getCurrentActivity();
		list = (ListView) ftp.findViewById(R.id.listView1);
		// Server rows read "size :n" for a file and "File Folder" for a folder.
		expect(list, "f.txt size :5", "gone File Folder", "pub File Folder");
	}

	private static void expect(ListView list, String... rows) throws Exception
	{
		List<String> wanted = Arrays.asList(rows);
		// Until the first listing arrives, the list has no adapter, and rows() would throw on it.
		waitUntil(() -> list.getAdapter() != null && wanted.equals(rows(list)));
	}

	/** Waits for the "Select Destination" dialog to list these folders. */
	private static void expectDestinations(String... rows) throws Exception
	{
		List<String> wanted = Arrays.asList(rows);
		// The latest dialog may still be another one, or one without a list, while the
		// destinations load.
		waitUntil(() -> dialog() != null && dialog().getListView() != null && wanted.equals(rows(dialog().getListView())));
	}

	/** Taps a row of the destination dialog and waits for it to list these folders. */
	private static void pick(String row, String... rows) throws Exception
	{
		// The dialog re-lists after a tap, so the tap is followed by a wait rather than an
		// immediate check.
		tap(dialog().getListView(), row);
		expectDestinations(rows);
	}

	/** Enters a folder of the destination dialog, Selects it and waits for the transfer's progress. */
	private static void select(String folder) throws Exception
	{
		// Entering a folder with no subfolders must show only "Back ", so select fits only such a
		// folder.
		pick(folder, "Back ");
		press(AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> dialog() instanceof ProgressDialog);
	}

	private static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void uploadStoresTheFileInTheChosenServerFolder() throws Exception
	{
		FileManger files = (FileManger) tabs.getCurrentActivity();
		ListView localList = (ListView) files.findViewById(R.id.listView1);
		// The empty Download folder is opened, and the opened folder is not a selection, so upload
		// only toasts.
		tap(localList, "Download");
		action(files.mode, R.id.open);
		action(files.mode, R.id.upload);
		assertEquals("Select File to Upload", ShadowToast.getTextOfLatestToast());

		files.btnBack.performClick();
		tap(localList, "up.txt");
		action(files.mode, R.id.upload);
		expectDestinations("gone Folders", "pub Folders");
		assertEquals("Select Destination", shadowOf(dialog()).getTitle());
		// deep is made after the first listing. Entering pub still shows it, so each step lists
		// the server again.
		new File(home, "pub/deep").mkdirs();
		pick("pub", "Back ", "deep Folders");
		press(AlertDialog.BUTTON_NEGATIVE);
		// After Cancel, a new upload starts again from the home's folders.
		action(files.mode, R.id.upload);
		expectDestinations("gone Folders", "pub Folders");
		pick("pub", "Back ", "deep Folders");
		pick("deep", "Back ");
		// Back from deep returns to pub's listing.
		pick("Back", "Back ", "deep Folders");
		select("deep");
		// The file lands in the chosen folder under its local name.
		assertEquals("upload me", read(new File(home, "pub/deep/up.txt")));

		// the file is gone by the time Select is pressed
		action(files.mode, R.id.upload);
		expectDestinations("gone Folders", "pub Folders");
		// The local file is removed while the dialog is open. The failure toast reads "Downloading
		// Failed" even for this upload.
		new File(local, "up.txt").delete();
		press(AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> "Downloading Failed".equals(ShadowToast.getTextOfLatestToast()));

		// the connection drops: no destinations
		MainActivity.mFTPClient.disconnect();
		// With the shared client disconnected, the destination dialog lists no folders.
		action(files.mode, R.id.upload);
		expectDestinations();
	}

	@Test
	public void browseOpensFoldersAndGoesBack() throws Exception
	{
		openFtpTab();
		tap(list, "pub");
		action(ftp.mode, R.id.open);
		expect(list, "in.txt size :6");
		// Inside pub nothing is selected, so delete toasts "no File Selected" in lower case.
		action(ftp.mode, R.id.menu_delete);
		assertEquals("no File Selected", ShadowToast.getTextOfLatestToast());
		ftp.btnBack.performClick();
		expect(list, "f.txt size :5", "gone File Folder", "pub File Folder");

		// the connection drops: the folder opened lists nothing
		MainActivity.mFTPClient.disconnect();
		tap(list, "pub");
		action(ftp.mode, R.id.open);
		// After the disconnect, opening pub yields an empty listing rather than an error dialog.
		expect(list);
	}

	@Test
	public void newMakesAServerFolderOrToastsItsFailure() throws Exception
	{
		openFtpTab();
		tap(list, "f.txt");
		action(ftp.mode, R.id.neww);
		name("made");
		expect(list, "f.txt size :5", "gone File Folder", "made File Folder", "pub File Folder");
		assertTrue(new File(home, "made").isDirectory());

		action(ftp.mode, R.id.neww);
		// "no" does not exist on the server, so this nested name fails.
		name("no/such");
		waitUntil(() -> "Directory Creation Failed".equals(ShadowToast.getTextOfLatestToast()));

		// Without this reset, the wait below would pass on the previous failure's toast.
		ShadowToast.reset();
		action(ftp.mode, R.id.neww);
		name("pub");
		waitUntil(() -> "Directory Creation Failed".equals(ShadowToast.getTextOfLatestToast()));
		// Asking for an existing name fails and does not create a folder inside it.
		assertFalse(new File(home, "pub/pub").exists());
	}

	@Test
	public void deleteRemovesAFileAndAnEmptyFolder() throws Exception
	{
		openFtpTab();
		tap(list, "f.txt");
		action(ftp.mode, R.id.menu_delete);
		press(AlertDialog.BUTTON_POSITIVE);
		expect(list, "gone File Folder", "pub File Folder");
		assertEquals("deleted successfully", ShadowToast.getTextOfLatestToast());

		// gone is empty, so this covers removing an empty server folder only.
		tap(list, "gone");
		action(ftp.mode, R.id.menu_delete);
		press(AlertDialog.BUTTON_POSITIVE);
		expect(list, "pub File Folder");
		assertFalse(new File(home, "f.txt").exists() || new File(home, "gone").exists());
	}

	@Test
	public void downloadWritesIntoTheChosenLocalFolder() throws Exception
	{
		openFtpTab();
		tap(list, "f.txt");
		action(ftp.mode, R.id.download);
		// The local root holds Download and up.txt, and only the folder is offered as a
		// destination.
		expectDestinations("Download Folders");
		pick("Download", "Back ");
		press(AlertDialog.BUTTON_NEGATIVE);
		action(ftp.mode, R.id.download);
		expectDestinations("Download Folders");
		select("Download");
		assertEquals("hello", read(new File(local, "Download/f.txt")));
	}

	@Test
	public void openViewsAServerFile() throws Exception
	{
		openFtpTab();
		tap(list, "f.txt");
		action(ftp.mode, R.id.open);
		Intent view = shadowOf(ftp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The view intent carries the file's server path, relative to the home root, as a file
		// URI.
		assertEquals(Uri.fromFile(new File("/f.txt")), view.getData());
		assertEquals("text/plain", view.getType());
	}

	@Test
	public void backKeyLogsOut() throws Exception
	{
		openFtpTab();
		assertBackLogsOut(ftp);
	}
}

package com.example.ftp_client;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.apache.commons.net.ftp.FTPFile;

public class FileManger extends SherlockActivity {

	SimpleAdapter la = null; // adapter for the local file list
	File fList[] = null;
	EditText edittext = null;
	TextView empFol; // shown when the folder is empty
	String filepath = null;
	static String s; // name of the selected local file

	int totalFiles;
	int totalFol;
	static int count = 0;
	ListView lw; 
	ListView lws; // ftp server

	ImageButton btnBack; // Back button
	Stack<String> bTrack; // for Back tracking
	Stack<String> ftp_stck = null;
	Boolean sameDir = false; // Used for Back tracking
	// Progress Bar
	private int progressBarStatus = 0;
	ProgressDialog progressBar;
	// set when a folder of the FTP destination list was picked
	boolean flag = false;
	private Handler progressBarHandler = new Handler();
	// context menu
	ActionMode mode;
	PopupWindow pwindo;
	// progress counter for the upload bar
	private long fileSize = 0;
	long size;
	RelativeLayout layout;
	Dialog d;
	String password,username,server,roots;
	FTPFile[] ftpFile;
	String str1, st,value;
	boolean upload;
	// here List holding data in form of Hash Map
	List<HashMap<String, String>> list = null;
	List<HashMap<String, String>> list1 = null;
	// popup layout of the FTP destination list, and the last clicked item
	View addView,vs;
	boolean connect = false;
	String mysdcard;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_view);
		empFol = (TextView) findViewById(R.id.txtEmpFol);
		empFol.setTextColor(Color.RED);
		bTrack = new Stack<String>();
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		mysdcard = Environment.getExternalStorageDirectory().toString();
		bTrack.push(mysdcard);
		showFiles(mysdcard);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hides the empty-folder label, since the folder being returned to may have
				// entries.
				empFol.setVisibility(View.INVISIBLE);
				// open() pushes the folder it enters, so the top of bTrack is the folder now on
				// screen. That entry is dropped, and the parent below it is shown and stays on top.
				bTrack.pop();
				String prev = bTrack.peek();
				showFiles(prev);
				// The root is never popped, so later peek() calls always find a folder. The back
				// button is hidden at the root.
				if (bTrack.size() == 1) {
					btnBack.setVisibility(View.INVISIBLE);
				}
			}// onClick
		});// setOnClickListener
	}// OnCreate

	/*
	 * This function will create dialog box when user select any file for
	 * deletion
	 */
	private AlertDialog createDialogBox() {
		return new AlertDialog.Builder(this)
				.setTitle("Delete")
				.setMessage("Are you sure that you want to delete " + s + " ?")
				.setNegativeButton("NO", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

					}
				})
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The path is looked up by name in the current listing. Hidden entries are
						// never matched.
						for (int i = 0; i < fList.length; i++) {
							if (fList[i].getName().equals(s)
									&& fList[i].isDirectory()
									&& !fList[i].isHidden()) {
								filepath = fList[i].getPath();
							}
							if (fList[i].getName().equals(s)
									&& fList[i].isFile()
									&& !fList[i].isHidden()) {
								filepath = fList[i].getPath();
							}

						}

						File f = new File(filepath);
						// The list is refreshed only when the top-level delete reports success.
						boolean bs = deleteDirectory(f);
						if (bs) {
							Toast.makeText(FileManger.this, "Deletion Successfull",
									Toast.LENGTH_SHORT).show();
							showFiles(bTrack.peek());
						}
					}// onClick
				}).create();
	}

	// Back key asks whether to log out from the FTP server
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		String dialog_message = "Are You Want to Logout from Ftp Server?";

		// Back is consumed here by returning true, so this activity is not finished directly.
		// "Yes" returns to loading with CLEAR_TOP and the EXIT extra.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			new AlertDialog.Builder(this)
					.setTitle("Logout From Ftp Server")
					.setMessage(dialog_message)
					.setCancelable(true)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											getApplicationContext(),
											loading.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("EXIT", true);
									startActivity(intent);
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();

		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@SuppressLint("NewApi")
	void showFiles(String name) {
		list = new ArrayList<HashMap<String, String>>();
		File SdFiles = new File(name, "");
		fList = SdFiles.listFiles();
		// an unreadable folder or unavailable storage has no listing, and is shown as empty
		if (fList == null) {
			fList = new File[0];
		}
		for (int i = 0; i < fList.length; ++i) {
			if (fList[i].isDirectory() && !fList[i].isHidden()) {
				HashMap<String, String> hasmp = new HashMap<String, String>();
				// calFiles overwrites totalFol and totalFiles, so they must be read right after
				// this call, before the next folder is counted.
				calFiles(fList[i].getPath());
				hasmp.put("name", fList[i].getName());
				hasmp.put("size", ("Folders: " + totalFol + "     Files: " + totalFiles));
				hasmp.put("pic", Integer.toString(R.drawable.android_folder));
				list.add(hasmp);
			} else if (fList[i].isFile() && !fList[i].isHidden()) {
				HashMap<String, String> hasmp = new HashMap<String, String>();
				hasmp.put("name", fList[i].getName());
				hasmp.put("size", String.valueOf(fList[i].length()));
				hasmp.put("pic", Integer.toString(R.drawable.file_icon));
				list.add(hasmp);
			}
		}
		// Sizes are compared as text. Plain digit sizes sort before "Folders: ...", so files come
		// first. Among files, "100" sorts before "9".
		Collections.sort(list, new Comparator<HashMap<String, String>>() {

			@Override
			public int compare(HashMap<String, String> lhs,
					HashMap<String, String> rhs) {
				return lhs.get("size").compareTo(rhs.get("size"));
			}

		});

		// Only a folder with no entries at all counts as empty. A folder holding only hidden
		// entries shows an empty list without the label.
		if (fList.length == 0) {
			mode = startActionMode(mActionModeCallback);
			empFol.setVisibility(View.VISIBLE);
		}
		// The selection belongs to the listing it was tapped in, so it is cleared with each new
		// listing: open, upload and delete refuse to act until a row of this one is tapped.
		s = null;
		String[] from = { "pic", "name", "size" };
		la = new SimpleAdapter(this, list, R.layout.main, from, new int[] { R.id.ImageItem,
						R.id.list_text, R.id.txtSubitem1 });
		lw = (ListView) findViewById(R.id.listView1);
		lw.setAdapter(la);
		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				vs = arg1;
				arg1.setSelected(true);
				mode = startActionMode(mActionModeCallback);
				// This relies on the row layout of R.layout.main: the second child holds the name
				// TextView as its first child. Changing that layout breaks these casts.
				LinearLayout linearLayoutParent = (LinearLayout) arg1;
				LinearLayout linearLayoutChild = (LinearLayout) linearLayoutParent
						.getChildAt(1);
				TextView tview = (TextView) linearLayoutChild.getChildAt(0);
				s = (String) tview.getText();
			}// onItemClick
		};

		lw.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Counts only direct children, hidden ones included. Both counters are reset first because
	 * they are shared fields.
	 */
	void calFiles(String name) {
		totalFol = 0;
		totalFiles = 0;
		File SdFiles = new File(name, "");
		File fList[] = SdFiles.listFiles();
		// unreadable folders have no listing
		if (fList == null) {
			return;
		}
		for (int i = 0; i < fList.length; ++i) {
			if (fList[i].isDirectory()) {
				totalFol++;

			} else {
				totalFiles++;
			}
		}
	}

	/**
	 * Children are deleted before the folder because File.delete() fails on a non-empty directory.
	 * The result reflects only the deletion of path itself.
	 */
	public boolean deleteDirectory(File path) {
		if (path.isDirectory()) {
			File[] files = path.listFiles();
			// An unreadable directory has no listing: only its own deletion is tried.
			if (files == null) {
				return path.delete();
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return (path.delete());
	}

	public void open() {
		if (s != null) {
			for (int i = 0; i < fList.length; ++i) {
				if (fList[i].getName().equals(s)
						&& fList[i].isDirectory() && !fList[i].isHidden()) {
					sameDir = true;
					filepath = fList[i].getPath();
					bTrack.push(filepath);
					showFiles(filepath);
					btnBack.setVisibility(View.VISIBLE);
					return;
				}
				if (fList[i].getName().equals(s)
						&& fList[i].isFile() && !fList[i].isHidden()) {
					try {
						filepath = fList[i].getPath();
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						File file = new File(filepath);
						MimeTypeMap mime = MimeTypeMap.getSingleton();
						// With no dot in the name, lastIndexOf gives -1 and the whole name is used
						// as the extension.
						String ext = file.getName().substring(
								file.getName().lastIndexOf(".") + 1);
						String type = mime.getMimeTypeFromExtension(ext);
						intent.setDataAndType(Uri.fromFile(file), type);
						// A missing handler app throws ActivityNotFoundException, which the catch
						// below turns into a toast.
						startActivityForResult(intent, 0);
					} catch (Exception e) {
						Toast.makeText(getBaseContext(),
								"No App found to run this file",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}

	}

	/**
	 * The name is resolved against the folder on top of bTrack. An existing folder counts as
	 * success. mkdirs also creates any missing parents.
	 */
	public boolean createDirIfNotExists(String path) {
		
		boolean ret = true;
		String dir = bTrack.peek();
		File file = new File(dir, path);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				ret = false;
			}
		}
		return ret;
     }
	
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

		
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// Inflate a menu resource providing context menu items
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.main, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Return false if nothing is done
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			int id = item.getItemId();
			if (id == R.id.neww) {
				add();
			} else if (id == R.id.open) {
				// A toast alone ends the action mode, so it is started again to keep the menu
				// available.
				if (s!=null)
				{
				open();
				}
				else
				{
					Toast.makeText(getBaseContext(), "no File Selected", Toast.LENGTH_LONG).show();
					mode=startActionMode(mActionModeCallback);
				}
				
			} else if (id == R.id.upload) {
				if (s == null) {
					Toast.makeText(FileManger.this,
							"Select File to Upload", Toast.LENGTH_SHORT).show();
				} else {
					popup_manager();
				}

			} else if (id == R.id.menu_delete) {
				if (s != null) {
					Toast.makeText(getBaseContext(), s, Toast.LENGTH_LONG)
							.show();
					AlertDialog dialBox = createDialogBox();
					dialBox.show();
				}

				else {
					Toast.makeText(getBaseContext(), "No File Selected", Toast.LENGTH_LONG).show();
					mode=startActionMode(mActionModeCallback);
				}
			}
			return true;
		}
			
		@Override
		public void onDestroyActionMode(ActionMode arg0) {

		}

		
	};

	private void add() {
		View addView = getLayoutInflater().inflate(R.layout.add, null);
		new AlertDialog.Builder(this)
				.setTitle("Add new Directory")
				.setView(addView)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								EditText ts = (EditText) addView
										.findViewById(R.id.title);
								String st = ts.getText().toString();
								createDir(st);
							}
						})
				.setNegativeButton("Cancel",null).show();
	}

	public void createDir(String st) {
		boolean b = createDirIfNotExists(st);
		if(b)
		{
			showFiles(bTrack.peek());
		}
	}

	public void load() {
		// FTP calls run off the main thread, which Android forbids for network access. If listing
		// fails, show() runs with an empty listing.
		MainActivity.ftpQueue.execute(new Thread() {

			@Override
			public void run() {
				try {

					st = MainActivity.mFTPClient.printWorkingDirectory();
					ftpFile = MainActivity.mFTPClient.listFiles();

				} catch (Exception e) {
					ftpFile = new FTPFile[0];
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						show();
						showDialog(1000);
					}

				});
			}
		});

	}

	public void show() {
		list1 = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < ftpFile.length; ++i) {
			// Only folders are offered, because the popup picks an upload destination. The "." and
			// ".." entries are skipped.
			if (ftpFile[i].isDirectory() && !ftpFile[i].getName().equalsIgnoreCase(".") && !ftpFile[i].getName().equalsIgnoreCase("..")) {
				HashMap<String, String> hasmp = new HashMap<String, String>();
				hasmp.put("name", ftpFile[i].getName());
				hasmp.put("size", "Folders");
				hasmp.put("pic", Integer.toString(R.drawable.android_folder));
				list1.add(hasmp);

			}
		}
		// The "Back" row is added once after a folder was picked, and never at the server root.
		if (flag == true && !ftp_stck.peek().equals("/")) {
			flag = false;
			HashMap<String, String> pa = new HashMap<String, String>();
			pa.put("name", "Back");
			pa.put("size", "");
			pa.put("pic", Integer.toString(R.drawable.back));
			list1.add(pa);
		}
		Collections.sort(list1, new Comparator<HashMap<String, String>>() {

			@Override
			public int compare(HashMap<String, String> lhs,
					HashMap<String, String> rhs) {
				return lhs.get("name").compareTo(rhs.get("name"));
			}

		});
		String[] from = { "pic", "name", "size" };

		// onCreateDialog(1000) reads this adapter, so it must be set before showDialog(1000) is
		// called.
		selectedAdapters = new SimpleAdapter(this, list1, R.layout.main, from, new int[] {
						R.id.ImageItem, R.id.list_text, R.id.txtSubitem1 });

		lws = (ListView) addView.findViewById(R.id.listView2);
		lws.setAdapter(selectedAdapters);
		selectedAdapters.notifyDataSetChanged();
	}

	private SimpleAdapter selectedAdapters;

	public void popup_manager() {

		// Each upload starts a new destination stack rooted at "/", with the server back at "/"
		// so that the first listing matches it, and a new popup view.
		ftp_stck = new Stack<String>();
		addView = getLayoutInflater().inflate(R.layout.popup, null);
		addView.setBackgroundColor(Color.BLACK);
		ftp_stck.push("/");
		SetDirectory("/");
		load();

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (fList == null) {

			d = builder.create();
		}

		switch (id) {

		case 1000:

			builder.setTitle("Select Destination").setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							removeDialog(1000);
						}
					});
			builder.setPositiveButton("Select",
					new DialogInterface.OnClickListener() {
						@SuppressLint("NewApi")
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							String pname, pathname;
							// Builds the remote file path. At the root this gives "/" + "a.txt" =
							// "/a.txt". Inside "/docs" it gives "/docs" + "/" + "a.txt" =
							// "/docs/a.txt".
							if (ftp_stck.peek().equals("/")) {
								pname = ftp_stck.peek() + s;
							} else {
								pname = ftp_stck.peek() + "/" + s;
							}
							pathname = bTrack.peek() + "/" + s;
							File files = new File(pathname);
							size = files.length();
							upload(pathname, pname);
							// The cached dialog is removed so the next showDialog(1000) rebuilds
							// it with a fresh adapter.
							removeDialog(1000);
							SetDirectory("/");
							selectedAdapters = null;
						}
					});

			builder.setAdapter(selectedAdapters,

			new android.content.DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					// Tells show() to add a "Back" row to the next listing.
					flag = true;
					String s1 = list1.get(which).get("name");
					if (!s1.equals("Back")) {
						for (int i = 0; i < ftpFile.length; ++i) {
							if (ftpFile[i].getName().equals(s1) && ftpFile[i].isDirectory()
									&& !ftpFile[i].isUnknown()) {
								str1 = ftpFile[i].getName();

							}
						}
						
						// Removed before reloading so that load() shows a dialog built from the
						// new listing.
						removeDialog(1000);
						if (ftp_stck.peek().equals("/")) {
							// Joined the same way as the upload path: "/" + "pub" gives "/pub",
							// and "/pub" + "/" + "x" gives "/pub/x".
							ftp_stck.push(ftp_stck.peek() + str1);
						} else {
							ftp_stck.push(ftp_stck.peek() + "/" + str1);
						}

						SetDirectory(ftp_stck.peek());
						load();

					} else {
						removeDialog(1000);

						ftp_stck.pop();
						SetDirectory(ftp_stck.peek());
						load();
					}

				}
			});

			break;

		}
		d = builder.show();
		return d;
	}

	public void upload(String localFilePath, final String remoteFilePath) {
		final File localFile = new File(localFilePath);

		// storeFile blocks until the transfer ends, so it runs on the FTP queue. The result is
		// handed to the main thread through runOnUiThread.
		Thread t1 = new Thread() {
			public void run() {
				upload = false;
				try {
					InputStream inputStream = new FileInputStream(localFile);
					upload = MainActivity.mFTPClient.storeFile(remoteFilePath,
							inputStream);
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (upload == true) {

							// The progress bar is started only after storeFile has returned.
							startProgress();
						} else {
							Toast.makeText(getBaseContext(),
									"Downloading Failed", Toast.LENGTH_LONG)
									.show();
						}
					}
				});
			}
		};
		MainActivity.ftpQueue.execute(t1);
	}

	public void startProgress() {

		progressBar = new ProgressDialog(vs.getContext());
		progressBar.setCancelable(true);
		progressBar.setMessage(s + " is uploading ...");
		progressBar.setTitle("Uploading");
		progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		progressBar.show();

		progressBarStatus = 0;
		fileSize = 0;

		new Thread(new Runnable() {
			public void run() {
				// Each tick raises the counter by one, every 100 ms. With size 3, nextProgress()
				// returns 1, 2, 3, 4 and then 100. With a large size the loop stops when the
				// counter reaches 100, after about 10 s.
				while (progressBarStatus < 100) {
					progressBarStatus = nextProgress();
					try {

						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Updating the progress bar
					progressBarHandler.post(new Runnable() {
						public void run() {
							progressBar.setProgress(progressBarStatus);
						}
					});
				}

				if (progressBarStatus >= 100) {

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					progressBar.dismiss();
				}
			}
		}).start();

	}

	public int nextProgress() {
		int i = 0;
		// Returns the counter while it is at most size, and 100 after that, which ends the loop
		// above.
		if (fileSize <= size) {
			fileSize++;
			i = (int) fileSize;
		} else {

			i = 100;
		}
		return i;
	}

	/**
	 * Runs on the FTP queue and is not awaited; a load() started right after runs once it is done.
	 */
	public void SetDirectory(final String st) {

		MainActivity.ftpQueue.execute(new Thread() {

			@Override
			public void run() {
				try {
					MainActivity.mFTPClient.changeWorkingDirectory(st);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}

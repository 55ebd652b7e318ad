/*
 * Lets the user pick a saved FTP account and act on it. initlist reads the android_ftp table into
 * a ListView and records the tapped entry in data. The menu then does one of three things: it
 * opens MainActivity empty with flag false; it looks up that entry's host and password and passes
 * them to MainActivity with flag true; or it deletes the entry's rows and rebuilds the list. The
 * back key sends EXIT to the loading activity.
 */
package com.example.ftp_client;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class login extends SherlockActivity
{
	String host, password, username;
	ListView lw;
	ActionBar action;

	private List<String> item = null;

	/**
	 * Username chosen in the list. It is null until a tap and may hold the "no record"
	 * placeholder.
	 */
	public String data = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		action = getSupportActionBar();
		initlist();

	}

	/**
	 * Starts loading with EXIT so that activity finishes, then still returns the default key
	 * handling's result.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent(getApplicationContext(), loading.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("EXIT", true);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	public void logins()
	{

		if (data != null && !data.equals("no record"))
		{

			SqlHelper hlp = new SqlHelper(this);
			SQLiteDatabase dbase = hlp.getWritableDatabase();
			// If several rows share the username, the last row's host and password win. If none
			// match, host and password keep their earlier values.
			Cursor cs = dbase.rawQuery("SELECT * FROM android_ftp where username = ?", new String[] { data });
			while (cs.moveToNext())
			{
				host = cs.getString(0);
				password = cs.getString(2);

			}
			cs.close();
			hlp.close();
			Intent i = new Intent(this, MainActivity.class);
			i.putExtra("flag", true);
			i.putExtra("host", host);
			i.putExtra("user", data);
			i.putExtra("pwd", password);

			startActivity(i);
		}
		else
		{

			Toast.makeText(this, "Please Select Account", Toast.LENGTH_LONG).show();

		}
	}

	public void new_button()
	{

		Intent i = new Intent(this, MainActivity.class);
		i.putExtra("flag", false);
		startActivity(i);
	}

	private void initlist()
	{
		item = new ArrayList<String>();
		SqlHelper hlp = new SqlHelper(this);
		SQLiteDatabase dbase = hlp.getWritableDatabase();
		// An empty column array selects every column, so index 1 here is the value that logins and
		// delete later match against username.
		Cursor cs = dbase.query("android_ftp", new String[] {}, null, null, null, null, null);
		while (cs.moveToNext())
		{
			item.add(cs.getString(1));

		}
		cs.close();
		hlp.close();
		// The placeholder keeps the list non-empty. Tapping it sets data to "no record", which
		// logins refuses.
		if (item.size() == 0)
		{
			item.add("no record");
		}

		lw = (ListView) findViewById(R.id.months_list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, item);
		lw.setAdapter(adapter);

		// add a listener
		lw.setOnItemClickListener(new OnItemClickListener()
		{
			// arg2 is the tapped position in item. File.getName keeps only the text after the last
			// '/', so a name without one is stored unchanged.
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				// get file path from listview
				File file = new File(item.get(arg2));

				// remember the clicked username
				data = file.getName();

			}
		});
	}

	/**
	 * Returns the number of rows removed, or 0 with a prompt when no entry was tapped.
	 */
	public long delete()
	{
		long rows = 0;

		if (data != null)
		{
			SqlHelper helper = new SqlHelper(this);
			SQLiteDatabase dbase = helper.getWritableDatabase();

			rows = dbase.delete("android_ftp", "username = ?", new String[] { data });
			helper.close();

		}
		else
		{

			Toast.makeText(getBaseContext(), "Select username", Toast.LENGTH_LONG).show();

		}
		return rows;

	}

	public void delete_login()
	{
		// Success is told only when a row was removed.
		if (delete() > 0)
		{
			Toast.makeText(getBaseContext(), "Record Delete Successfully", Toast.LENGTH_LONG).show();
			// Rebuilds the list and a new adapter from the table so the deleted name disappears;
			// data still holds that name.
			initlist();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.login_menu, menu);

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean returnValue = true;

		switch (item.getItemId())
		{
			case R.id.new_menu:
				new_button();
				break;
			case R.id.login_menu:
				logins();
				break;
			case R.id.clear:
				delete_login();
				break;
			default:
				returnValue = super.onOptionsItemSelected(item);
				break;
		}

		return returnValue;
	}
}

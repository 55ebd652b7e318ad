/*
 * Serves as the splash screen. When asked to exit it finishes at once; otherwise it checks
 * connectivity through DetectConnection. When online it runs a simulated load on a background
 * thread that repeatedly calls doSomeTasks, posts each returned percentage to the progress bar
 * through a Handler on the main thread, and opens the login activity at 100. When offline it shows
 * a dialog offering wireless settings or closing. progressBarStatus and fileSize are shared
 * between the worker thread and doSomeTasks, and both are reset before each run.
 */
package com.example.ftp_client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ProgressBar;

public class loading extends Activity
{
	ProgressBar progressBar;
	Button btnStartProgress;

	private int progressBarStatus = 0;

	private Handler progressBarHandler = new Handler();

	private long fileSize = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// The login activity sends EXIT with FLAG_ACTIVITY_CLEAR_TOP on the back key, so this
		// branch finishes the splash instead of loading again.
		if (getIntent().getBooleanExtra("EXIT", false))
		{
			finish();
		}
		else if (DetectConnection.checkInternetConnection(this))
		{
			startProgress();
		}
		else
		{
			AlertDialog dialBox = createDialogBox();
			dialBox.show();
		}
	}

	public void startProgress()
	{
		progressBar = (ProgressBar) findViewById(R.id.progressbar_load);

		// Start long running operation in a background thread
		progressBar.setProgress(0);
		progressBar.setMax(100);
		progressBarStatus = 0;
		// fileSize keeps its count between doSomeTasks calls, so it must start at zero or the
		// early progress steps would be skipped.
		fileSize = 0;

		new Thread(new Runnable()
		{
			public void run()
			{
				while (progressBarStatus < 100)
				{
					progressBarStatus = doSomeTasks();
					progressBarHandler.post(new Runnable()
					{
						public void run()
						{
							progressBar.setProgress(progressBarStatus);

						}
					});
				}

				// loading finished, continue to the login screen
				if (progressBarStatus == 100)
				{
					startActivity(new Intent(loading.this, login.class));
				}

			}
		}).start();
	}

	// Simulated work: counts up and returns the next progress step every 100000 iterations
	public int doSomeTasks()
	{
		// Each call resumes counting from the stored fileSize. The first call stops at 100000 and
		// returns 10, and the ninth stops at 900000 and returns 90. The tenth counts past 1000000,
		// leaves the loop and returns 100, which ends the worker loop.
		while (fileSize <= 1000000)
		{
			fileSize++;
			if (fileSize == 100000)
			{
				return 10;
			}
			else if (fileSize == 200000)
			{
				return 20;
			}
			else if (fileSize == 300000)
			{
				return 30;
			}
			else if (fileSize == 400000)
			{
				return 40;
			}
			else if (fileSize == 500000)
			{
				return 50;
			}
			else if (fileSize == 600000)
			{
				return 60;
			}
			else if (fileSize == 700000)
			{
				return 70;
			}
			else if (fileSize == 800000)
			{
				return 80;
			}
			else if (fileSize == 900000)
			{
				return 90;
			}
		}
		return 100;
	}

	private AlertDialog createDialogBox()
	{

		return new AlertDialog.Builder(this)
				// set title and message
				.setTitle("Internet Status").setMessage("No Internet connected!")

				// setting neutral button
				.setNeutralButton("WIFI Setting", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{

						startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
						finish();
					}
				})
				.setNegativeButton("Close", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						finish();
					}
				}).create();
	}

}

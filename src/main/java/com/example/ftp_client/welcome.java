/*
 * Hosts the two main tabs after login: a file manager activity and an FTP manager activity, each
 * started by Intent inside a TabHost. onCreate reads the server, username and password extras and
 * loads a banner ad whose listener toasts the ad or the error code. It then builds and styles the
 * tabs and marks tab 0 as selected. onTabChanged restyles every tab on each switch, so the
 * selected one is cyan with white text and the rest are white with black. The ad view is stopped
 * on save, reloaded on restore and destroyed with the activity.
 */
package com.example.ftp_client;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class welcome extends TabActivity implements TabHost.OnTabChangeListener {

	TabHost tabHost;
	String host, password, username;
	AdView av = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_screen);

		Intent in = getIntent();
		host = in.getStringExtra("server");
		username = in.getStringExtra("username");
		password = in.getStringExtra("password");
		av = (AdView) findViewById(R.id.ad);

		// ar is a static field initialised when the class loads, so it already exists here even
		// though it is declared lower down. Every instance shares it.
		av.loadAd(ar);

		av.setAdListener(new AdListener() {
			@Override
			public void onReceiveAd(final Ad arg0) {
				Toast.makeText(getBaseContext(), arg0.toString(), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onPresentScreen(Ad arg0) {
			}

			@Override
			public void onLeaveApplication(Ad arg0) {
			}

			@Override
			public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {

				Toast.makeText(getBaseContext(), arg1.toString(), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onDismissScreen(Ad arg0) {
			}
		});
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setOnTabChangedListener(this);
		TabHost.TabSpec firstTabSpec = tabHost.newTabSpec("tid1");
		TabHost.TabSpec secondTabSpec = tabHost.newTabSpec("tid2");

		TabWidget tw = (TabWidget) tabHost.findViewById(android.R.id.tabs);

		firstTabSpec.setIndicator("File Manager");
		secondTabSpec.setIndicator("Ftp Manager");

		firstTabSpec.setContent(new Intent(this, FileManger.class));
		secondTabSpec.setContent(new Intent(this, ftpmanager.class));

		tabHost.addTab(firstTabSpec);
		tabHost.addTab(secondTabSpec);

		tabHost.setCurrentTab(0);

		// Gives every tab the unselected look first; the lines after this loop then mark tab 0 as
		// selected.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {

			View tabView = tw.getChildTabViewAt(i);
			TextView tv = (TextView) tabView.findViewById(android.R.id.title);
			tv.setTextColor(Color.BLACK);

			tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

			tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.WHITE);
		}

		tabHost.getTabWidget().setCurrentTab(0);
		View tabView = tw.getChildTabViewAt(tabHost.getCurrentTab());
		TextView tv = (TextView) tabView.findViewById(android.R.id.title);
		tv.setTextColor(Color.WHITE);

		// Tab 0's title becomes bold italic here. onTabChanged only changes colours, so that style
		// stays on tab 0 after switching away and no other tab gets it.
		tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);

		tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#00CED1"));

	}

	static AdRequest ar = new AdRequest();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		av.destroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Uses a fresh AdRequest rather than the shared static one.
		av.loadAd(new AdRequest());

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The ad view stops loading when state is saved, and is released only in onDestroy, since
		// the activity may come back without being recreated. onRestoreInstanceState issues a new
		// request to the same view.
		av.stopLoading();
	}

	@Override
	public void onTabChanged(String arg0) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.WHITE); // unselected

			View tabView = tabHost.getTabWidget().getChildTabViewAt(i);
			TextView tv = (TextView) tabView.findViewById(android.R.id.title);
			tv.setTextColor(Color.BLACK);
		}

		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(Color.parseColor("#00CED1")); // selected

		View tabView = tabHost.getTabWidget().getChildTabViewAt(tabHost.getCurrentTab());
		TextView tv = (TextView) tabView.findViewById(android.R.id.title);
		tv.setTextColor(Color.WHITE);

	}

	/**
	 * These ActionBar.Tab callbacks have empty bodies; tab switches are handled by onTabChanged.
	 */
	public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {

	}

	public void onTabSelected(ActionBar.Tab arg0, FragmentTransaction arg1) {

	}

	public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {

	}

}

/*
 * Login screen for an FTP server, with fields for server, username and password. While the user
 * types in a field, a spinner shows beside it; when the field loses focus with text in it, a check
 * image replaces the spinner. Submit checks that all three fields are non-empty, then connect()
 * logs in on a worker thread and stores the outcome in status. It then posts to the UI thread,
 * which on success may save the credentials through insert() and always starts welcome with them.
 * The shared static mFTPClient is the client left connected for other screens.
 */
package com.example.ftp_client;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class MainActivity extends SherlockActivity {
	
	/**
	 * Replaced by a fresh instance on every connect() call, so any holder of an older reference
	 * keeps a separate client.
	 */
	public static FTPClient mFTPClient = null;
	// mFTPClient takes one command at a time: its work runs here, in the order it was started.
	public static ExecutorService ftpQueue = Executors.newSingleThreadExecutor();
    EditText pwd,username,server;
    String user,host,password;
    /**
     * The worker thread writes this before posting the UI Runnable that reads it.
     */
    static boolean status;
    /**
     * True when the fields came prefilled from the launching Intent; connect() then never offers
     * to save the credentials.
     */
    boolean flag=false;
    String workingDir,st;
    boolean isconnect;
    ProgressBar prg;
   
	List<String> ar=new ArrayList<String>();
	List<String> files=new ArrayList<String>();
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mFTPClient=new FTPClient();
   
        prg=(ProgressBar)findViewById(R.id.progressBar);
        prg.setVisibility(View.INVISIBLE);
        Button b=(Button)findViewById(R.id.submit);
       
        server=(EditText) findViewById(R.id.server);
        username=(EditText)findViewById(R.id.username);
        pwd=(EditText)findViewById(R.id.password);
        final ProgressBar userz=(ProgressBar)findViewById(R.id.progressBar_username);
        final ProgressBar serv=(ProgressBar)findViewById(R.id.progressBar_server);
        final ProgressBar pass=(ProgressBar)findViewById(R.id.progressBar_password);
        final ImageView ser=(ImageView)findViewById(R.id.image_server);
        final ImageView usr=(ImageView)findViewById(R.id.image_username);
        final ImageView pwde=(ImageView)findViewById(R.id.image_password);
        Intent ts=getIntent();
       
        // A missing extra defaults to true, so a plain launch counts as prefilled: the fields are
        // filled from the host, user and pwd extras, and the remember box is ignored.
        flag= ts.getBooleanExtra("flag", true);
        if(flag)
        {
        	host=ts.getStringExtra("host");
        	user=ts.getStringExtra("user");
        	password=ts.getStringExtra("pwd");
        	server.setText(host);
        	username.setText(user);
        	pwd.setText(password);
        }
        
        server.addTextChangedListener(new TextWatcher()
        {
			public void afterTextChanged(Editable arg0) {
				
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				serv.setVisibility(View.VISIBLE);
				ser.setVisibility(View.INVISIBLE);

			}
			});
        server.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
			public void onFocusChange(View view, boolean hasFocus) {
				// Only a blur with text swaps the spinner for the check; an empty field keeps its
				// spinner.
				if(hasFocus==false)
				{
					if(!server.getText().toString().equals(""))
				{
					serv.setVisibility(View.INVISIBLE);
					ser.setVisibility(View.VISIBLE);
				}
				}
			}
		 });
        username.addTextChangedListener(new TextWatcher()
        {
			public void afterTextChanged(Editable s) {
				
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Typing a username also hides the server spinner, so at most one field spinner is
				// left showing here.
				usr.setVisibility(View.INVISIBLE);
				serv.setVisibility(View.INVISIBLE);
				userz.setVisibility(View.VISIBLE);
				
				
			}
			});
        username.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus==false)
				{
					if(!username.getText().toString().equals(""))
				{
					userz.setVisibility(View.INVISIBLE);
					usr.setVisibility(View.VISIBLE);
				}
				}
			}
		 });
        pwd.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus==false)
				{
				
					// Unlike the other fields, the password spinner hides on every blur; the check
					// shows only when the field is non-empty.
					pass.setVisibility(View.INVISIBLE);
					if(!pwd.getText().toString().equals(""))
				{
					
					pwde.setVisibility(View.VISIBLE);
				}
				}
			}
		 });
      pwd.addTextChangedListener(new TextWatcher()
      {
			public void afterTextChanged(Editable s) {
				
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				pass.setVisibility(View.VISIBLE);
				userz.setVisibility(View.INVISIBLE);
				pwde.setVisibility(View.INVISIBLE);
				
			}
			});
        b.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View arg0) {
				  serv.setVisibility(View.INVISIBLE);
				  pass.setVisibility(View.INVISIBLE);
				  userz.setVisibility(View.INVISIBLE);
				  Editable s=server.getText();
				  Editable user=username.getText();
				  // This local Editable shadows the outer ProgressBar pass, so from here on pass
				  // means the password text, not the spinner.
				  Editable pass=pwd.getText(); 
				  if(!s.toString().equals("") && !user.toString().equals("") && !pass.toString().equals(""))
				   {
					server.setError(null);
					username.setError(null);
					pwd.setError(null);
					serv.setVisibility(View.INVISIBLE);
					pwde.setVisibility(View.INVISIBLE);
					userz.setVisibility(View.INVISIBLE);
					// prg is fetched again so the UI callback in connect() can hide it whatever
					// the result.
					prg = (ProgressBar) findViewById(R.id.progressBar);
				    prg.setVisibility(View.VISIBLE);
				    connect();
				   
				   }
				else
				{
					// Each field is checked on its own. For example, an empty server and password
					// with a username filled in flags two errors and clears the username's.
					if(s.toString().equals(""))
					{
						server.setError("Please Enter Server Name");
					}
					else
					{
						server.setError(null);
					}
					if(user.toString().equals(""))
					{
						username.setError("Please Enter Username");
					}
					else
					{
						username.setError(null);
					}
					if(pass.toString().equals(""))
					{
						pwd.setError("Please Enter Password");
					}
					else
					{
						pwd.setError(null);
					}
				}
				
			}

			
        });
    }
   public void connect()
   {
		// A worker thread is used because Android throws NetworkOnMainThreadException for socket
		// I/O on the main thread.
		new Thread(){
			
			public void run()
			{
				mFTPClient = new FTPClient();
				// Reset first, so a connect that throws leaves status false and the UI reports
				// failure.
				status=false;
				
				try
			    {
				   mFTPClient.connect(server.getText().toString(),FTP.DEFAULT_PORT);
					
				   // login returns false when the server rejects the credentials; only then, or on
				   // an exception, is status false.
				   status=mFTPClient.login(username.getText().toString(), pwd.getText().toString());
				  
				   Log.d("status",Boolean.toString(status));
				   // Binary type and passive mode are set on the shared client so that later
				   // transfers use them.
				   mFTPClient.setFileType(FTP.BINARY_FILE_TYPE);
				   mFTPClient.enterLocalPassiveMode();
			}
			catch(Exception e)
			{
			 	// String.valueOf turns a null exception message into text before logging.
			 	Log.d("ftp", String.valueOf(e.getMessage()));
				
			}
				// Views may only be touched on the UI thread, so the outcome is handled there.
				runOnUiThread(new Runnable(){
			
				public void run()
				{
		           if(status)
		           {
		        	   CheckBox ck=(CheckBox) findViewById(R.id.remember);		        	   
		        	  	   
				   // A save is attempted only when the fields were typed in (flag false) and
				   // remember is checked; every success branch still opens welcome with the
				   // current field values.
				   if(!flag)
		        	   {
				   if(ck.isChecked())
		        	   {
		        		   host=server.getText().toString();
		        		   user=username.getText().toString();
		        		   password=pwd.getText().toString();
		        		   long a=insert(host,user,password);
		        		   // A return of -1 means the row was not stored, for example a second
		        		   // save with the same username against the table's unique constraint.
		        		   // The user is told, but navigation still goes ahead.
		        		   if(a!=-1)
		        		         {
				  	          prg.setVisibility(View.INVISIBLE);
				              Intent i=new Intent(MainActivity.this,welcome.class);
				              i.putExtra("server",server.getText().toString());
				              i.putExtra("username", username.getText().toString());
				              i.putExtra("password", pwd.getText().toString());
				              startActivity(i);
				              }
		        		   else
		        		   {
		        			   Toast.makeText(MainActivity.this,"Database Is Down",Toast.LENGTH_LONG).show();
		        			   prg.setVisibility(View.INVISIBLE);
					           Intent i=new Intent(MainActivity.this,welcome.class);
					           i.putExtra("server",server.getText().toString());
					           i.putExtra("username", username.getText().toString());
					           i.putExtra("password", pwd.getText().toString());
					           startActivity(i);
		        		   }
		           }
		        	   else
		        	   {
		        		   prg.setVisibility(View.INVISIBLE);
			              Intent i=new Intent(MainActivity.this,welcome.class);
			              i.putExtra("server",server.getText().toString());
			              i.putExtra("username", username.getText().toString());
			              i.putExtra("password", pwd.getText().toString());
			              startActivity(i);
		        	   }
				}
				   else
				   {
					   prg.setVisibility(View.INVISIBLE);
		        	   Intent i=new Intent(MainActivity.this,welcome.class);
		        	   i.putExtra("server",server.getText().toString());
		        	   i.putExtra("username", username.getText().toString());
		        	   i.putExtra("password", pwd.getText().toString());
		        	   startActivity(i);
		         }
		           }
		           else
		           {
		        	   // On failure the screen stays open with its fields kept, so the user can
		        	   // fix them and press submit again.
		        	   Toast.makeText(MainActivity.this,"Connection Failed",Toast.LENGTH_LONG).show();
		               prg.setVisibility(View.INVISIBLE);
		          }
				}
			
			});
	}
		
		}.start();

   }
	
	 /**
	  * Opens the helper, writes one row of host, user and password, and closes it. Returns the new
	  * row id, or -1 if the insert failed.
	  */
	 public long insert(String host,String user,String pwd)
	 {
		SqlHelper help=new SqlHelper(MainActivity.this);
		SQLiteDatabase db=help.getWritableDatabase();
		ContentValues value=new ContentValues();
		value.put(SqlHelper.host, host);
		value.put(SqlHelper.username,user);
		value.put(SqlHelper.pwd, pwd);
			
		long sql=db.insert(SqlHelper.table, null, value);		
		help.close();
		return sql;		
	}	
}

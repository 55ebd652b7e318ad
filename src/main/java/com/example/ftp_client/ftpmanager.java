/*
 * Browses a remote FTP server through the client shared in MainActivity.mFTPClient, and lets the
 * user enter folders, create folders, delete entries and download files to local storage. Server
 * work is wrapped in Thread objects that are handed to MainActivity.ftpQueue rather than started
 * here. Most of these tasks write their result to a field such as ftpFiles, status, deleted or
 * download, then post a Runnable to the UI thread that reads it. A tap on a row stores the name in
 * s, and onclick turns that into the absolute remote path filepath and the folder flag type, which
 * the action-mode menu then acts on. The remote folder on screen is the top of bTrack, while the
 * separate stack stck tracks the local folder chosen in the download picker, a dialog rebuilt at
 * each step.
 */
package com.example.ftp_client;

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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class ftpmanager extends SherlockActivity
{
	int c;
	FTPClient client ;
	ImageButton btnBack;
	/**
	 * Absolute remote paths from "/" down to the folder on screen. open pushes onto it and the
	 * back button pops it, while onclick and createDir read its top to build full paths.
	 */
	Stack<String> bTrack;
	TextView empFol;
	String username,server,password;
	boolean status1;
	String path;
	String filepath;
	String delpath;
	String name;
	TextView empty;
	int totalFiles,totalFol;
	Stack<String> delet;
	View v;
	String value;
	View vs;
	Boolean d_delete=false;
	Boolean f_delete;
	static int count =0;
	/**
	 * Result of the last retrieveFile call, written on the queue thread and read in the Runnable
	 * posted afterwards.
	 */
	boolean download=false;
	boolean deleted=false;
    boolean removed=false;
    Boolean sameDir=false;
    /**
     * The action mode started by a row tap or by an empty listing; onDestroyActionMode clears it.
     */
    ActionMode mode;
    boolean connect=false;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_view);
		bTrack=new Stack<String>();
		// client holds the same FTPClient reference as MainActivity.mFTPClient, and the code below
		// uses both names for it.
		client =MainActivity.mFTPClient;
		empFol=(TextView)findViewById(R.id.txtEmpFol);
		empFol.setTextColor(Color.RED);
		btnBack=(ImageButton)findViewById(R.id.btnBack);
		ftpFiles =null;
		// The change to "/" is queued before load, so if the queue runs tasks in the order given,
		// the first listing is of the root.
		SetDirectory("/");
		
		// The root is the bottom entry of bTrack, matching the working directory requested above.
		bTrack.push("/");
		load();
		btnBack.setOnClickListener(new View.OnClickListener()
		{
				@Override
				public void onClick(View v)
				{
		        	empFol.setVisibility(TextView.INVISIBLE);
		        	// Pops the current folder and changes back to the absolute path now on top; the
		        	// selection made in the folder left is dropped. The button is hidden once the
		        	// top is "/", so the root entry is never popped here.
		        	bTrack.pop();
		        	s=null;
		        	String prev=bTrack.peek();
		        	SetDirectory(prev);
		        	load();
		            if(bTrack.peek().equals("/"))
		            {
		            	btnBack.setVisibility(View.INVISIBLE);
		            }
				}	
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	  String dialog_message="Are You Want to Logout from Ftp Server?";
	  if(keyCode==KeyEvent.KEYCODE_BACK)
	  {
	   // Back doesn't leave at once but asks first. Yes starts the loading activity with CLEAR_TOP
	   // and the EXIT extra set.
	   new AlertDialog.Builder(this)
	   .setTitle("Logout From Ftp Server").setMessage(dialog_message)
	   .setCancelable(true)
	   .setPositiveButton("Yes", new DialogInterface.OnClickListener()
	   {
	    public void onClick(DialogInterface dialog, int id)
	    {
	      Intent intent = new Intent(getApplicationContext(), loading.class);
	      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	      intent.putExtra("EXIT",true);
	      startActivity(intent);
	    }
	   })
	   .setNegativeButton("No", new DialogInterface.OnClickListener()
	   {public void onClick(DialogInterface arg0, int arg1){}}).show();
	  }
	  else
	  {
	   return super.onKeyDown(keyCode, event);
	  }
	  // Returning true consumes the back key, so the activity stays open while the dialog is up
	  // and after No.
	  return true;
	 }
	/**
	 * ftpFiles holds the listing of the folder on screen; onclick, open and removeDirectory search
	 * it by name.
	 */
	FTPFile[] ftpFiles,flist,ftpf;
	/**
	 * The listing is fetched off the UI thread and then drawn on it. If the listing throws, print()
	 * draws an empty one.
	 */
	public void load()
	{
   	 	Thread t=new Thread()
  	    {
  	    	public void run()
  	    	{
  	    		try
  	            {
  	    			// st records the server's working directory alongside the listing.
  	    			st =MainActivity.mFTPClient.printWorkingDirectory();
  	    			ftpFiles=client.listFiles();
  	            }
  	            catch(Exception e)
  	            {
  	                ftpFiles=new FTPFile[0];
  	                e.printStackTrace();
  	            }
  	    		// print builds views, so it is posted to the UI thread instead of being called on
  	    		// the queue thread.
  	    		runOnUiThread(new Runnable()
  	    		{
  	    			public void run() 
  	    			{
  	    				print();
  	    			}
  	    		});
  	    	}
  	    };
  	    MainActivity.ftpQueue.execute(t); 
	}
	SimpleAdapter la = null;
	ListView lw;
	/**
	 * Name of the selected remote entry as shown in its row, or null when nothing is selected.
	 */
	String s;
	ListView lws;
	/**
	 * Contents of the local folder shown in the destination picker; onCreateDialog matches taps
	 * against it by name.
	 */
	File[] fList =null;
	View addView;
	AlertDialog d;
	EditText edittext=null;
	private SimpleAdapter selectedAdapter;
	String WorkingDir=null;
	String st =null;
	ListAdapter adapter;
	String root;
	boolean type;
	List<HashMap<String, String>> list1=null;
	Button b=null;
	/**
	 * Local folders from the external storage root down to the one shown in the picker; its top is
	 * the download destination.
	 */
	Stack<String> stck;
	boolean flag1 =false;
	String st1 =null;
	/**
	 * Size of the file last selected through onclick; nextProgress counts up to it.
	 */
	Long size=null;
	ArrayList<String> str= new ArrayList<String>();  
	/**
	 * Result of the last makeDirectory call; ftpDownload and ftpopen also return this field.
	 */
	boolean status=false;
	/**
	 * Set by a tap in the picker so the next show adds a Back row; createDir also writes it with
	 * the result of changeWorkingDirectory.
	 */
	boolean flag=false;
	List<HashMap<String, String>> list=null;
	/**
	 * Fills the destination picker with the visible subfolders of local folder st. Files are left
	 * out, since only a folder can be chosen as the target.
	 */
	public void show(String st)
	{
			list1 = new ArrayList<HashMap<String, String>>();
	 		File SdFiles = new File(st,"");
	 		fList = SdFiles.listFiles();
			for (int t=0;t<fList.length;t++)
			{
			if(fList[t].isDirectory() && fList[t].isHidden()==false)
			{
				HashMap<String, String> hasmp = new HashMap<String, String>(); 
				hasmp.put("name",fList[t].getName());  
				hasmp.put("size","Folders");
				hasmp.put("pic",Integer.toString( R.drawable.android_folder));
				list1.add(hasmp);
			}	 
			}
			// A Back row is added only after a tap in the picker and only below the root. flag is
			// reset here, so a later call adds it again only after another tap.
			if(flag==true && !stck.peek().equals(root))
			{
				flag=false;
				HashMap<String, String> pa = new HashMap<String, String>(); 
			    pa.put("name","Back");
			    pa.put("size","");
			    pa.put("pic",Integer.toString(R.drawable.back));
				list1.add(pa);
			}
			// Back is sorted in with the folder names by plain String order, so it lands after
			// Alarms and before Download.
			Collections.sort(list1,new Comparator<HashMap<String,String>>(){
 	    		public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs)
 	    		{
 	    			return lhs.get("name").compareTo(rhs.get("name"));
 	    		}});
			String[] from = {"pic","name","size"};  
			 
			 selectedAdapter = new SimpleAdapter(this,list1 ,R.layout.main,from,
                  new int[] {R.id.ImageItem,R.id.list_text,R.id.txtSubitem1});
			 // The adapter goes on the list inside addView, inflated by popup_manager, and
			 // onCreateDialog reuses selectedAdapter for the dialog itself.
			 lws =(ListView)addView.findViewById(R.id.listView2);
			 lws.setAdapter(selectedAdapter);	
	}
	public void print()
	{
		// Rows are rebuilt from ftpFiles on each call, so this has to run after the listing field
		// is written.
		list = new ArrayList<HashMap<String, String>>();
		for(int i=0;i<ftpFiles.length;i++)
		{
			if(ftpFiles[i].isDirectory() && !ftpFiles[i].getName().equalsIgnoreCase(".") && !ftpFiles[i].getName().equalsIgnoreCase(".."))
			{
				HashMap<String, String> hasmp = new HashMap<String, String>(); 
				hasmp.put("name",ftpFiles[i].getName());  
				hasmp.put("size","File Folder"); 
				hasmp.put("pic",Integer.toString( R.drawable.android_folder));
				list.add(hasmp);
			}	 
	    	else
	    	{
	    		// Entries that are neither folders nor plain files, such as symbolic links, or
	    		// whose type the parser couldn't tell, get no row.
	    		if(ftpFiles[i].isFile() && !ftpFiles[i].isUnknown() )
	 			{
	    			HashMap<String, String> hasmp = new HashMap<String, String>(); 
	 				hasmp.put("name",ftpFiles[i].getName());  
					hasmp.put("size","size :"+ftpFiles[i].getSize()); 
	 				hasmp.put("pic",Integer.toString(R.drawable.file_icon));
	 				list.add(hasmp);
	 			}
	    	}
		}
		 // A folder with nothing to list, or only "." and "..", is shown as empty.
		 if(list.isEmpty())
		 {
			// With no rows there is nothing to tap, so action mode is started here to still offer
			// the menu, for example to make a folder.
			mode = startActionMode(mActionModeCallback);
			empFol.setVisibility(TextView.VISIBLE);
			
		 }
		// String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
		Collections.sort(list,new Comparator<HashMap<String,String>>()
		{
 	    		public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs)
 	    		{
 	    			return lhs.get("name").compareTo(rhs.get("name"));
 	    		}
		});
		 String[] from = {"pic","name","size"};  
		 la = new SimpleAdapter(this,list ,R.layout.main,from,
         new int[] {R.id.ImageItem,R.id.list_text,R.id.txtSubitem1});
		 lw = (ListView)findViewById(R.id.listView1);
		 lw.setAdapter(la);
		
		 AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		 public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		 {
			    // The row view is kept so that startProgress can take a Context from it.
			    vs=view;
			    mode = startActionMode(mActionModeCallback);
			    LinearLayout linearLayoutParent = (LinearLayout) view;
			    // The name is read back from the row layout: the second child layout, then its
			    // first TextView. This depends on the structure of R.layout.main.
			    LinearLayout linearLayoutChild = (LinearLayout) linearLayoutParent.getChildAt(1);
				TextView tview = (TextView) linearLayoutChild.getChildAt(0);
				s=(String) tview.getText();
				view.setSelected(true);
				// onclick resolves the name against ftpFiles and fills filepath and type before
				// any menu action uses them.
				onclick();
		  }};
		  lw.setOnItemClickListener(itemClickListener);
	}
	/**
	 * Looks up s in ftpFiles and records whether it is a folder, its full remote path and, for a
	 * file, its size. If no entry matches, type, filepath, path and size keep the values from the
	 * previous selection.
	 */
	public void onclick()
	{
		for(int i=0;i<ftpFiles.length;i++)
		{
		if(ftpFiles[i].getName().equals(s) && ftpFiles[i].isDirectory())
		{
			 File fs=new File(s);
			 path = fs.getPath();
			// Joining at the root avoids a double slash: with top "/" and s "docs" the path is
			// "/docs", and with top "/pub" it is "/pub/docs".
			if(bTrack.peek().equals("/"))
			{
				filepath=bTrack.peek()+s; 
			}	
	       else
			{
				filepath=bTrack.peek()+"/"+s;
			}
			type=true;
		}
		else
		{
			if(ftpFiles[i].getName().equals(s) && ftpFiles[i].isFile())
			{
			type=false;
		    File fs=new File(s);
		    size=ftpFiles[i].getSize();
			path = fs.getPath();
			if(bTrack.peek().equals("/"))
			{
				filepath=bTrack.peek()+s; 
			}	
	       else
			{
				filepath=bTrack.peek()+"/"+s;
			}
			}
		}
		}
	}
	/**
	 * The lookup runs on the FTP queue, so the value returned is the one stored by an earlier
	 * call.
	 */
	public String CurrentDirectory(final FTPClient d)
	  {
		  Thread t =new Thread(){
   	    public void run(){
			    try {
			    	WorkingDir = d.printWorkingDirectory();
			    	
			    } catch (Exception e) {
			      Log.d("TAG", "Error: could not get current working directory.");
			    }
	  		runOnUiThread(new Runnable()
			{
				public void run() {
				}
			});
   	    }
   	};
   	  MainActivity.ftpQueue.execute(t);
   	// On the first call WorkingDir is still null.
   	return WorkingDir;
	  }	
	public void SetDirectory(final String st)
	  {
		  Thread t =new Thread(){
   	    	public void run(){
			    try {
			    	// The boolean result of the change isn't read; only exceptions are logged.
			    	MainActivity.mFTPClient.changeWorkingDirectory(st);
			    	
			    } catch (Exception e) {
			      e.printStackTrace();
			    }
   	    	}
   	  };
   	  MainActivity.ftpQueue.execute(t);
	  }
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() 
	{
		@Override
	    public boolean onCreateActionMode(ActionMode mode, Menu menu) 
		{
			MenuInflater inflater = mode.getMenuInflater();
	        inflater.inflate(R.menu.ftp_menu, menu);
	        return true;
	    }
		@Override
	   	public boolean onPrepareActionMode(ActionMode mode, Menu menu) 
		{  
	   		return true;
	    }
		@Override
	    public boolean onActionItemClicked(ActionMode mode, MenuItem item) 
		{
			// Respond to clicks on the actions in the CAB
	            switch (item.getItemId()) 
	        	{
	            case R.id.neww:
	                add();
	                return true;
	            case R.id.open:
	            	// Open needs a selection. With none, a toast is shown and action mode is
	            	// started again.
	            	if(s!=null)
	                open();
	            	else
	            	{
	            	  Toast.makeText(getBaseContext(), "no File Selected", Toast.LENGTH_LONG).show();
	            	  startActionMode(mActionModeCallback);	
	            	}
	            	return true;
	            // Download opens the local destination picker without checking s; localTarget
	            // later turns away a null selection.
	            case R.id.download:
	            		popup_manager();
	                return true;
	            case R.id.menu_delete:
	            	 if(s!=null)
	            		 {
	          			AlertDialog dialBox=createDialogBox();
	        			dialBox.show();
	            		 }
	            		else
	            		{
	            			Toast.makeText(getBaseContext(), "no File Selected", Toast.LENGTH_LONG).show();
			            	startActionMode(mActionModeCallback);	
					    }
	                return true;
	            default:
	                return true;
	        }
	    }
	    // Called when the user exits the action mode
	    @Override
	    public void onDestroyActionMode(ActionMode mode) 
	    {	
	        ftpmanager.this.mode = null;
	    }
	};
	 /**
	  * Builds the delete confirmation. Only Yes reaches delete, while Cancel and NO just dismiss
	  * it.
	  */
	 private AlertDialog createDialogBox() {
			return new AlertDialog.Builder(this)
	        .setTitle("Delete")
	        .setMessage("Are you sure that you want to delete?")
			.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton)
		{
		}
		})        
		.setNegativeButton("NO", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {      
		}
		})
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {      
			  delete();
		}
		})
		.create();
	}
	/**
	 * Acts on the entry named s: a folder is entered, and a file is handed to another app to view.
	 */
	public void open()
	{
		for(int i=0;i<ftpFiles.length;i++)
		{
		if(ftpFiles[i].getName().equals(s) && ftpFiles[i].isDirectory())
		{
			sameDir=true;
    		File f=new File(s);
    		btnBack.setVisibility(View.VISIBLE);
    		String st=f.getPath();
    		path=st;
    	    // The change is relative to the server's current folder, while bTrack stores the
    	    // absolute path built from its top, so "/pub" plus "docs" gives "/pub/docs".
    	    SetDirectory(st);
    	    if(bTrack.peek().equals("/"))
    		{
    			bTrack.push(bTrack.peek()+st);
    		}	
    		else
    		{
    			bTrack.push(bTrack.peek()+"/"+st);
    		}
    		load();
    		// the selection stays with the folder left
    		s=null;
    	}
		else
		if(ftpFiles[i].getName().equals(s) && ftpFiles[i].isFile())
		{
    		try
    		{
			File fs=new File(s);
			String pat = fs.getPath();
			path=pat;
			pat="/"+s;
    		Intent intent = new Intent();
    		intent.setAction(android.content.Intent.ACTION_VIEW);
    		File file = new File(pat);
    		MimeTypeMap mime = MimeTypeMap.getSingleton();
    		// The extension is taken from the last dot, so "archive.tar.gz" yields "gz", and a name
    		// with no dot yields the whole name.
    		String ext=file.getName().substring(file.getName().lastIndexOf(".")+1);
    		// getMimeTypeFromExtension returns null for an unknown extension, and the intent is
    		// then sent with no type.
    		String type = mime.getMimeTypeFromExtension(ext);
    		intent.setDataAndType(Uri.fromFile(file),type);
    		// If no activity handles the intent, startActivityForResult throws
    		// ActivityNotFoundException, which the catch below reports.
    		startActivityForResult(intent, 0);
    		}
    		catch(Exception e)
    		{
    			Toast toast = Toast.makeText(getBaseContext(),"No App found to run this file", Toast.LENGTH_LONG);
    			toast.show();
    		}
		 }
	}
	}
	public void openfile()
	{
	}
	/**
	 * Lists the given remote path rather than the working directory, then redraws. Unlike load, a
	 * failed listing leaves ftpFiles with its previous contents.
	 */
	public void listdown(final String str)
	  {
		try
		{
	  	    Thread t=new Thread()
	  	    {
	  	    	public void run()
	  	    	{
	  	    		try
	  	            {
	  	  	          ftpFiles=MainActivity.mFTPClient.listFiles(str);
	  	            }
	  	            catch(Exception e)
	  	            {
	  	                e.printStackTrace();
	  	            }
	  	    		runOnUiThread(new Runnable()
	  	    		{
	  	    			public void run() 
	  	    			{
	  	    	       	 	print();
	  	    			}
	  	    		});
	  	    	}
	  	    };
	  	    MainActivity.ftpQueue.execute(t); 
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	  }
	public void popup()
	{
		
	}
	private void add() 
	  {
		  // This local addView is separate from the field that the download picker uses.
		  final View addView=getLayoutInflater().inflate(R.layout.add, null);
			
			new AlertDialog.Builder(this)
			.setTitle("Add new Directory")
			.setView(addView)
			.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					EditText ts=(EditText)addView.findViewById(R.id.title);
			        String st=ts.getText().toString();
			        // The text is passed as entered, so it names a folder relative to the server's
			        // working directory.
			        createDir(st);
				}
			})
			.setNegativeButton("Cancel", null)
			.show();
	  }
	public void createDir(final String st)
	{
		Thread t=new Thread()
  	    {
  	    	public void run()
  	    	{
  	    		try
  	    		{
  	    			status=false;
  	    			flag=MainActivity.mFTPClient.changeWorkingDirectory(st);
  	    			if(flag)
  	    			{
  	    				// A folder of that name exists and is now the working directory: go back to
  	    				// the folder on screen, where making it again fails.
  	    				MainActivity.mFTPClient.changeWorkingDirectory(bTrack.peek());
  	    			}
  	    			// status decides whether the list reloads or a failure toast is shown. If an
  	    			// exception is thrown, status stays false.
  	    			status=client.makeDirectory(st);
  	    		}
	            catch(Exception e)
	            {
	                e.printStackTrace();
	            }
  	    		runOnUiThread(new Runnable()
  	    		{
  	    			public void run()
  	    			{
  	    				if(status)
  	    				{
  	    					load();
  	    				}
  	    				else
  	    				{
  	    					Toast.makeText(getBaseContext(),"Directory Creation Failed",Toast.LENGTH_LONG).show();
  	    				}
  	    			}
  	    		});
  	    	}
  	    };
  	    MainActivity.ftpQueue.execute(t); 
	  }
	public void delete()
	{
		Thread t=new Thread()
  	    {
  	    	public void run()
  	    	{
  	    		try
  	    		{
  	    			// Uses type and filepath from the last onclick. If the call throws, deleted
  	    			// stays false, and only success is reported.
  	    			deleted=false;
  	    			if(type==true)
                    {
                        deleted =MainActivity.mFTPClient.removeDirectory(filepath);
          						
                    }
                    else
                    {
                    	deleted =MainActivity.mFTPClient.deleteFile(filepath);
          				
                    }  		
  	    		}
  	    		catch(Exception e)
  	    		{
  	    		   
  	    		}
  	    		runOnUiThread(new Runnable()
  	    		{
  	    			public void run()
  	    			{
  	    			   if(deleted)
  	    			   {
  	    			     Toast.makeText(getBaseContext(),"deleted successfully",Toast.LENGTH_LONG).show();		   
  	    			     // Reloading refreshes ftpFiles so the removed entry drops out of the
  	    			     // list.
  	    			     load();
  	    			   }
  	    			}
  	    		});
  	    	}
	   	 };
	   		  MainActivity.ftpQueue.execute(t); 
		
	}
	public void popup_manager()
	 { 
		    // Each download starts the picker afresh at the external storage root, on a new stack.
		    stck =new  Stack<String>();
		    // show fills the list inside this view, so it has to be inflated before show runs.
		    addView=getLayoutInflater().inflate(R.layout.popup, null);
	    	root =Environment.getExternalStorageDirectory().toString();
	    	st1=root;
			stck.push(root);
	    	show(root);
	    	// showDialog builds dialog 1000 through onCreateDialog, which wires the picker list
	    	// and the Select button.
	    	showDialog(1000);
	 }
	public void removeDirectory(final String parentDir) 
	  {
		Thread t=new Thread()
  	    {
  	    	public void run()
  	    	{
  	    		try 
  	    		{
  	    			// For each listed entry, parentDir is removed as a folder when that entry is
  	    			// the folder of that name, and otherwise deleted as a file. deleted therefore
  	    			// holds the result for the last entry, and keeps its old value when the
  	    			// listing is empty.
  	    			for(int i=0;i<ftpFiles.length;i++)
  	    			{
  	                    if (ftpFiles[i].getName().equals(parentDir) &&  ftpFiles[i].isDirectory()&&!ftpFiles[i].getName().equalsIgnoreCase(".") && !ftpFiles[i].getName().equalsIgnoreCase(".."))
  	                    {
  	                        deleted =MainActivity.mFTPClient.removeDirectory(parentDir);
  	          						
  	                    }
  	                    else
  	                    {
  	                    	deleted =MainActivity.mFTPClient.deleteFile(parentDir);
  	          				
  	                    }
  	      			}
  	            } 
  	    		catch (Exception e) 
  	    		{
  	              }    	
  	    		runOnUiThread(new Runnable()
  	    		{
  	    			public void run() 
  	    			{
  	    				if(deleted)
  	    				{
  	    			    	Toast.makeText(getBaseContext(),"deleted Succesfully",Toast.LENGTH_LONG).show();
  	    			    }
  	    				else
  	    				{
  	    					Toast.makeText(getBaseContext()," deletion Failed ",Toast.LENGTH_LONG).show();
  	    				}
  	    			}	
  	    	   });
  	    	}
  	    };
  	    MainActivity.ftpQueue.execute(t); 
	}
	public boolean deleteDirectory(String path) {
		     Thread t=new Thread()
	  	     {
	  	    	public void run()
	  	    	{
	  	    	}
	  	    };
	  	    t.start();
	        return false;
	   }
	protected Dialog onCreateDialog(int id)
	 {
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		  
		  if(fList == null) {
		    d = builder.create();
		  }
		  // Dialog 1000 is the destination picker. Calling removeDialog before each showDialog
		  // drops the cached dialog, so the next call builds it again with the new adapter.
		  switch(id) {
		    case 1000:
		      builder.setTitle("Select Destination")
		      
		             .setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
		               public void onClick(DialogInterface dialog, int which){removeDialog(1000);}})
		            
		             .setPositiveButton("Select", new DialogInterface.OnClickListener()
		                        {
		                            public void onClick(DialogInterface dialog,
		                                    int whichButton)
		                            {
		                            		// Refreshes the remote listing before the transfer is
		                            		// queued.
		                            		load();
		                            		// The file keeps its remote name and lands in the
		                            		// folder on top of stck. localTarget returns null when
		                            		// there is no selection or when the name would resolve
		                            		// elsewhere.
		                            		File target = localTarget(stck.peek(), s);
		                            		if (target != null)
		                            		{
		                            			ftpDownload(target.getPath(),filepath);
		                            		}
		                            		else
		                            		{
		                            			Toast.makeText(getBaseContext(),"not true",Toast.LENGTH_LONG).show();
		                            		}
		                            		removeDialog(1000); 
		                            }
		                        });

		      builder.setAdapter(selectedAdapter, new DialogInterface.OnClickListener() 
		      {
		        public void onClick(DialogInterface dialog, int which) 
		        {
		        	// Any tap sets flag so that show adds a Back row when the new folder is below
		        	// the root.
		        	flag=true;
   	    	        String s1=list1.get(which).get("name");
   	    	        if(!s1.equals("Back"))
   	    	        {
	   	    			   // Finds the tapped folder in fList. If no visible folder matches, st1
	   	    			   // keeps the previous folder, and that folder is pushed again.
	   	    			   for(int t=0;t<fList.length;t++)
	   		        	   {
	   		        	    	if(fList[t].getName().equals(s1))
	   		        		     {
	     		        		    	if(fList[t].isDirectory()&&fList[t].isHidden()==false)
	     		        		    	{
	     		        		    		st1=fList[t].getPath();
	     		        		    
	     		        		    	}
	   		        	       }
	   		        	    }
	   	    	    removeDialog(1000); 
	   	    	    // Entering a folder pushes it: with root /r, a tap on Music pushes /r/Music.
	   	    	    stck.push(st1);
		        	show(st1);
		        	showDialog(1000);
   	    	}
	   	    else
	   	    {
   	    		  removeDialog(1000); 
   	    		  // Back pops one level and shows the folder now on top.
   	    		  stck.pop();
                  show(stck.peek());
                  showDialog(1000);
            }
		   }
		   });   	
		    break;
		  }
		  d = builder.show();
		  return d;
	 }
	/**
	 * Returns dir/name only when the canonical file's parent is exactly the canonical dir, so the
	 * name can't climb out of the chosen folder or reach below it. With dir /r/Download, a.txt
	 * gives /r/Download/a.txt, while ../x resolves to /r/x and sub/a.txt has parent
	 * /r/Download/sub. Both of those yield null, as does an IOException.
	 */
	private File localTarget(String dir, String name)
	{
		if (name == null)
		{
			return null;
		}
		try
		{
			File base = new File(dir).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			if (base.equals(target.getParentFile()))
			{
				return target;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * The transfer runs on the FTP queue, so the returned status is whatever that field held when
	 * it was queued. The outcome is reported only through download.
	 */
	public boolean ftpDownload(final String localFilePath, final String remoteFilePath) 
	{
	    Thread t=new Thread()
  	    {
  	    	public void run()
  	    	{
			download=false;
			try {
			    // FileOutputStream creates or truncates the local file before the transfer begins.
			    FileOutputStream desFileStream =new FileOutputStream(localFilePath);
			    OutputStream outputStream = new BufferedOutputStream(desFileStream);
			    // retrieveFile copies the remote file into the stream and returns whether the
			    // server reported success; the buffer is flushed when the stream is closed.
			    download =MainActivity.mFTPClient.retrieveFile(remoteFilePath, outputStream);
			    outputStream.close();
			} 
			catch (Exception e) 
			{
			    
			}
			runOnUiThread(new Runnable()
 	    	{
 	    		public void run()
 	    		{
 	    			if(download)
 	    			{
 	    				startProgress();
 	    	  	    }
 	    			else
 	    			{
 	    				Toast.makeText(getBaseContext(),"not true",Toast.LENGTH_LONG).show();
 	    			}
 	    		
 	    		}
 	    	});
  	      }
  	 };
     MainActivity.ftpQueue.execute(t);
     return status;
	}
	/**
	 * Runs the same transfer as ftpDownload, but doesn't reset download first, and on success
	 * calls openfile instead of showing progress.
	 */
	public boolean ftpopen(final String localFilePath, final String remoteFilePath) 
	{
	    Thread t=new Thread()
  	    {
  	    	public void run()
  	    	{
			try {
				
			    FileOutputStream desFileStream =new FileOutputStream(localFilePath);
			    OutputStream outputStream = new BufferedOutputStream(desFileStream);
			    download =MainActivity.mFTPClient.retrieveFile(remoteFilePath, outputStream);
			    outputStream.close();
			} 
			catch (Exception e) 
			{
			    
			}
			runOnUiThread(new Runnable()
 	    	{
 	    		public void run()
 	    		{
 	    			if(download)
 	    			{
 	    				openfile();
 	    	  	    }
 	    		}
 	    	});
  	      }
  	 };
     MainActivity.ftpQueue.execute(t);
     return status;
	}
	 ProgressDialog progressBar;
	 private int progressBarStatus = 0;
	 private Handler progressBarHandler = new Handler();
	 /**
	  * Counts nextProgress ticks rather than bytes; each startProgress resets it.
	  */
	 private long fileSize = 0;
	 /**
	  * Shows a bar after the transfer has already finished. The bar counts up through nextProgress
	  * from the selected file's size, not from bytes received.
	  */
	 public void startProgress() 
	 {
		 // The Context comes from the row view last tapped, so a row must have been clicked before
		 // this runs.
		 progressBar = new ProgressDialog(vs.getContext());
		 progressBar.setCancelable(true);
		 progressBar.setMessage((s)+" is  downloading ...");
		 progressBar.setTitle("File Downloading");
		 progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		 progressBar.setProgress(0);
		 progressBar.setMax(100);
		 progressBar.show();
		 progressBarStatus = 0;
		 fileSize = 0;
		 new Thread(new Runnable() 
		 {
			  public void run() 
			  {
			   // The bar advances one tick every 100 ms. For size 3, the values 1, 2, 3, 4 and 100
			   // take about half a second, then the bar stays full for two seconds before it
			   // closes.
			   while (progressBarStatus < 100) 
			   {
				progressBarStatus =nextProgress();
			    try {
			     Thread.sleep(100);
			    } catch (InterruptedException e)
			    {
			     e.printStackTrace();
			    }
			    // progressBarHandler was created with the activity on the UI thread, so
			    // setProgress runs there.
			    progressBarHandler.post(new Runnable() {
			     public void run() 
			     {
			      progressBar.setProgress(progressBarStatus);
			     }
			    });
			   }
			   if (progressBarStatus >= 100)
			   {
			    try {
			     Thread.sleep(2000);
			    } catch (InterruptedException e)
			    {
			     e.printStackTrace();
			    }
			    progressBar.dismiss();
			   }
			  }
		 }).start();
	} 
		 /**
		  * Each call advances fileSize by one and returns it, until fileSize passes size; after
		  * that it returns 100. With size 3, successive calls return 1, 2, 3, 4 and then 100. With
		  * size 100 or more, the loop in startProgress stops once the count itself reaches
		  * 100.
		  */
		 public int nextProgress() 
		 {
		 int counter = 0;
		 if (fileSize <= size)
		  {
		   fileSize++;
		   counter = (int) fileSize;
		  } 
		 else
		 {
		  counter = 100;
		 }
		 return counter;
		 }
}

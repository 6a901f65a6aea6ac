/*
 * Checks a version list on the server and, when its first entry has a higher number than
 * MApplication.currentVesionNumber, offers to download and install a new APK. Both CheckVesion
 * overloads fetch and parse on a new thread, store the result in the newCurrentVesion fields, then
 * hand off to the UI thread: the first through UpdateNewVesion or NoVersionShow, the second by
 * swapping two TextViews. The update dialog's OK button leads to downLoadApk, which downloads on
 * another thread and installs only a file whose package name and signatures match the running app.
 * The Handler fields bind to the looper of the constructing thread, so the manager must be created
 * on a looper thread such as the UI thread.
 */
package com.dalnerel;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnerel.comp.DownLoadHelper;
import com.dalnerel.comp.FilesHelper;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateManager {
	private Context mContext;
	private String newCurrentVesion;
	private int newCurrentVesionNumber=1;
	/**
	 * 1 marks a forced update; any other value lets the user cancel.
	 */
	private int newMustUpdate=0;
	private String newCurrentVesionNote;
    
    public UpdateManager(Context context){
    	this.mContext=context;
    }

    /**
     * needShow adds an up-to-date toast when nothing newer exists; without it an up-to-date check
     * stays silent.
     */
    public void CheckVesion(final boolean needShow){
    	  new Thread() {
    		@Override
    		public void run() {
    			try {  
    				DownLoadHelper downloadHelper=new DownLoadHelper();
    				String versionJson= downloadHelper.DownLoad(MApplication.WebUrl + "apptools/androidv.aspx");
    				
    				JSONArray jsonArray= new JSONArray(versionJson);  
    				if(jsonArray.length()>0){ 
    					JSONObject jsonObj = jsonArray.getJSONObject(0);  
    					// The number arrives as a string; a non-numeric value throws and the catch
    					// drops the whole check, so nothing is shown.
    					newCurrentVesionNumber=Integer.parseInt(jsonObj.getString("currentVesionNumber"));
    					newCurrentVesion=jsonObj.getString("currentVesion");
    					// A missing mustUpdate field counts as 0, an optional update.
    					newMustUpdate=jsonObj.optInt("mustUpdate",0);
    					newCurrentVesionNote=jsonObj.getString("currentVesionNote");
    					// The fields are set before the message is sent, and the handler reads
    					// them afterwards. An equal number is treated as current, not as an
    					// update.
    					if(newCurrentVesionNumber>MApplication.currentVesionNumber)
    						UpdateNewVesion.sendEmptyMessage(0);
    					else if(needShow)
    					    NoVersionShow.sendEmptyMessage(0);			
                    }
                    
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}

    	 }.start();
    }
    
    /**
     * Gives no dialog or toast: when a newer number exists it hides currentVersionText and shows
     * newVersionNotice. It does not read mustUpdate.
     */
    public void CheckVesion(final TextView newVersionNotice,final TextView currentVersionText){
      	  new Thread() {
      		@Override
      		public void run() {
      			try {  
      				DownLoadHelper downloadHelper=new DownLoadHelper();
      				String versionJson= downloadHelper.DownLoad(MApplication.WebUrl + "apptools/androidv.aspx");
      				JSONArray jsonArray= new JSONArray(versionJson);  
      				if(jsonArray.length()>0){ 
      					JSONObject jsonObj = jsonArray.getJSONObject(0);  
      					newCurrentVesionNumber=Integer.parseInt(jsonObj.getString("currentVesionNumber"));
      					newCurrentVesion=jsonObj.getString("currentVesion");
      					newCurrentVesionNote=jsonObj.getString("currentVesionNote");
      					if(newCurrentVesionNumber>MApplication.currentVesionNumber){
      						// Views may only be touched on the UI thread; View.post from this thread can
      						// be lost while the screen is still being attached, the main looper can't.
      						new Handler(Looper.getMainLooper()).post(new Runnable() {
      							@Override
      							public void run() {
      								currentVersionText.setVisibility(View.GONE);
      								newVersionNotice.setVisibility(View.VISIBLE);
      							}
      						});
      					}				
                     }
                    
      			} catch (Exception e) {
      				e.printStackTrace();
      			}
      		}

      	 }.start();
       }
    
	private Handler UpdateNewVesion=new Handler(){
		public void handleMessage(Message msg){
			// Reads the fields the check thread stored before sending this message.
			Dialog dialog=CreateDialog(mContext,newCurrentVesion,newCurrentVesionNote,newMustUpdate==1);
        	dialog.show();
		}
	};

		
	private Handler NoVersionShow=new Handler(){
		public void handleMessage(Message msg){
		    // The toast says the app is already the latest version.
		    Toast toast = Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT);
            toast.show();
		} 
	};
	
	private void downLoadApk() {
		final ProgressDialog pd = new ProgressDialog(mContext);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Not cancelable, so the progress stays on screen until the download thread dismisses it.
		pd.setCancelable(false);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = DownLoadHelper
							.getFileFromServer(
									"http://downloads.example/android/7/app.apk",
									pd);
					// A file that fails the signature check is deleted and never installed; the
					// dialog is dismissed on every path, including exceptions.
					if (hasSameSignature(file)) {
						installApk(file);
					} else {
						file.delete();
					}
					pd.dismiss();
				} catch (Exception e) {
					pd.dismiss();
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * False when the archive can't be parsed, carries no signatures, or names another package;
	 * otherwise Arrays.equals compares both signature arrays element by element, in order.
	 * NameNotFoundException reaches downLoadApk's catch.
	 */
	private boolean hasSameSignature(File file) throws PackageManager.NameNotFoundException {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		PackageInfo own = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
		return Arrays.equals(archive.signatures, own.signatures);
	}
	
	/**
	 * ACTION_VIEW with the APK MIME type hands the downloaded file to the system package
	 * installer.
	 */
	private void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	/**
	 * Builds the dialog without showing it. The dialog ignores back and outside taps, and a forced
	 * update also hides Cancel, leaving OK as the only way out.
	 */
	public Dialog CreateDialog(Context context ,String version,String msg,boolean mustUpdate)
	{	
			View v = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
			RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);
			TextView tipTitle= (TextView) v.findViewById(R.id.tvTitle);
			TextView tipTextView=(TextView) v.findViewById(R.id.tvMessage);
			tipTitle.setText("有新版本"+version);
			tipTextView.setText(msg);
			Button btnOk=(Button)v.findViewById(R.id.btn_ok);
			Button btnCancel=(Button)v.findViewById(R.id.btn_cancel);
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Without external storage the download is refused with a toast and the dialog
					// stays open.
					if(!FilesHelper.existSDcard()){
						Toast.makeText(mContext, "在此手机上没有发现存储卡，不能完成下载", Toast.LENGTH_SHORT).show();
					}else{
					   downLoadApk();
					}
					
				}
			});


			 final Dialog updateDialog = new Dialog(context, R.style.share_dialog);
			updateDialog.setCancelable(false);
			updateDialog.setCanceledOnTouchOutside(false);
			// Only the dialog_view layout from the inflated tree becomes the content; the buttons
			// found above live inside it.
			updateDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

			updateDialog.getWindow().setWindowAnimations(R.style.window_dialog_dismiss);

			btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				updateDialog.dismiss();
			}
			});
            
			if(mustUpdate)
			  btnCancel.setVisibility(View.GONE);
			
			return updateDialog;
	}

	
}

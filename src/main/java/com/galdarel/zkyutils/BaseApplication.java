package com.galdarel.zkyutils;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.galdarel.zkyutils.widget.CustomAlertDialog;

/**
 * Subclasses must implement the three init hooks and setNetworkMode.
 */
public abstract class BaseApplication extends Application {
	public static String serverUrl;
	public static BaseApplication instance=null;
	
	@Override
	public void onCreate() {
		 super.onCreate();
		 // Set before the init hooks run, so the hooks can already read instance.
		 instance=this;
		 initSettings();
		 initComponents();
		 // Runs before initServices, so services may rely on Fresco being initialized.
		 initImageLoader();
		 initServices();
	}
	
	protected abstract void initComponents();
	protected abstract void initServices();
	protected abstract void initSettings();
	protected void initImageLoader(){
		 Fresco.initialize(this);
	}
	public void setDebugMode(boolean debug){
		
	}
	
	abstract public void setNetworkMode(boolean isWap);
	/**
	 * Subclasses may override; false by default.
	 */
	public boolean isAutoUpdate(){
		return false;
	}
	/**
	 * Subclasses may override; false by default.
	 */
	public boolean isUpdateRequired(){
		return false;
	}
	/**
	 * Hook for subclasses to customize the dialog; no-op by default.
	 */
	public void onAlertDialogShow(CustomAlertDialog dialog){
		
	}
	
	public void onAlertDialogDismiss(CustomAlertDialog dialog){
		
	}
	
}

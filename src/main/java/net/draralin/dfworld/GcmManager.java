/*
 * Handles GCM push registration. getRegisterGcmID checks the device and manifest, then returns the
 * stored registration id. It returns an empty string when no id exists or when any check throws.
 * requestRegisterGcmID starts a new registration, and UpdateServerGcmID saves a known id to shared
 * preferences.
 */
package net.draralin.dfworld;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import net.draralin.dfworld.manager.SharedPrefManager;

public class GcmManager {
	private Context context;
	public GcmManager(Context context) {
		this.context = context;
	}

	public void requestRegisterGcmID(){
		GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
		Log.d("GCM", "GCM 등록 요청");
	}
	public String getRegisterGcmID(){
		String reg_id = "";
		try{
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
			reg_id = GCMRegistrar.getRegistrationId(context);
		}catch(Exception e){
		}catch(Throwable e){}
		return reg_id;
	}
	public void UpdateServerGcmID(String gcm_id){
		SharedPrefManager spm = new SharedPrefManager(context);
		spm.setGcmRegisterId(gcm_id);
	}
}

/*
 * Reads and writes three values in the private "user_info" preferences file: a registration id
 * string and two first-showing flags. Each call opens the file by name from the stored Context, so
 * instances hold no cached values. Getters return "" or false when a value was never written.
 * Setters commit synchronously, so a read right after a write sees the new value.
 */
package net.draralin.dfworld.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {
	private String USER_INFO= "user_info";

	private String FIRST_SHOWING_ADV = "first_showing_adv";
	private String FIRST_SHOWING_MARKER = "first_showing_marker";

	/**
	 * The key is stored exactly as written, leading quote included, so any reader must use this
	 * same string.
	 */
	private String REGISTER_GCM_ID= "'register_id_gcm";


	private Context context;

	public SharedPrefManager(Context context) {
		this.context = context;
	}

	public String getGcmRegisterId() {
		SharedPreferences pref = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		String gcm_id = pref.getString(REGISTER_GCM_ID, "");
		return gcm_id;
	}

	public void setGcmRegisterId(String gcm_id) {
		SharedPreferences pref = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(REGISTER_GCM_ID, gcm_id);
		// commit writes before returning, unlike apply.
		editor.commit();
	}

	public boolean getFirstShowingMarker() {
		SharedPreferences pref = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		// false on a fresh install, until setFirstShowingMarker stores true.
		boolean is_show_marker = pref.getBoolean(FIRST_SHOWING_MARKER, false);
		return is_show_marker;
	}
	public void setFirstShowingMarker(boolean is_show_marker) {
		SharedPreferences pref = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(FIRST_SHOWING_MARKER, is_show_marker);
		editor.commit();
	}
	public boolean getFirstShowingAdv() {
		SharedPreferences pref = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		// false until setFirstShowingAdv stores a value.
		boolean is_adv_show = pref.getBoolean(FIRST_SHOWING_ADV, false);
		return is_adv_show;
	}
	public void setFirstShowingAdv(boolean is_adv_show) {
		SharedPreferences pref = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(FIRST_SHOWING_ADV, is_adv_show);
		editor.commit();
	}
}

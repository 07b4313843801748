/*
 * Reads and writes single typed values in named private SharedPreferences files, with each call
 * naming both the file and the key. Every setter opens the file, edits one key and calls commit,
 * which writes synchronously before returning. Every getter opens the file again and falls back to
 * a default for that type when the key is absent.
 */
package me.renvimex.maskidentify.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class SharedPreferencesUtils {

	@RootContext
	Context mContext;

	/**
	 * Writing a key that already holds a value of another type replaces that value, and reading
	 * the key back with a getter of the wrong type throws ClassCastException.
	 */
	public void setInt(String file, String Name, int Value) {
		SharedPreferences sharedPref = mContext.getSharedPreferences(file,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt(Name, Value);
		editor.commit();
	}

	public void setFloat(String file, String Name, float Value) {
		SharedPreferences sharedPref = mContext.getSharedPreferences(file,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putFloat(Name, Value);
		editor.commit();
	}

	public void setLong(String file, String Name, long Value) {
		SharedPreferences sharedPref = mContext.getSharedPreferences(file,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putLong(Name, Value);
		editor.commit();
	}

	public void setString(String file, String Name, String Value) {
		SharedPreferences sharedPref = mContext.getSharedPreferences(file,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(Name, Value);
		editor.commit();
	}

	public void setBoolean(String file, String Name, boolean Value) {
		SharedPreferences sharedPref = mContext.getSharedPreferences(file,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(Name, Value);
		editor.commit();
	}

	public int getInt(String file, String Name) {
		SharedPreferences sharedPref = mContext.getSharedPreferences(file,
				Context.MODE_PRIVATE);
		// A missing int reads as -1, unlike the 0 default used by getLong and getFloat. A stored
		// -1 cannot be told apart from a missing key.
		return sharedPref.getInt(Name, -1);
	}

	public long getLong(String file, String Name) {
		SharedPreferences sharedPref = mContext.getSharedPreferences(file,
				Context.MODE_PRIVATE);
		return sharedPref.getLong(Name, 0);
	}

	public float getFloat(String file, String Name) {
		SharedPreferences sharedPref = mContext.getSharedPreferences(file,
				Context.MODE_PRIVATE);
		return sharedPref.getFloat(Name, 0f);
	}

	public String getString(String file, String Name) {
		SharedPreferences sharedPref = mContext.getSharedPreferences(file,
				Context.MODE_PRIVATE);
		// A missing key reads as the empty string. Calling setString with a null value removes the
		// key, so it also reads back as empty.
		return sharedPref.getString(Name, "");
	}

	public boolean getBoolean(String file, String Name) {
		SharedPreferences sharedPref = mContext.getSharedPreferences(file,
				Context.MODE_PRIVATE);
		return sharedPref.getBoolean(Name, false);
	}
}

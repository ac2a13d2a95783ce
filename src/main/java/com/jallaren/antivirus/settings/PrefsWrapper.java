/*
 * Wraps one private SharedPreferences file and converts each key object with toString, so enum
 * constants act as keys under their names. Getters take an optional default. Setters write through
 * a fresh Editor and commit synchronously, and put, putX and setValue forward to the matching
 * setX. Secure strings are encrypted with PasswordCipher before they are stored and decrypted when
 * read.
 */
package com.jallaren.antivirus.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallaren.antivirus.cloud.model.PasswordCipher;

public class PrefsWrapper<K> {
    private SharedPreferences prefs;

    public PrefsWrapper(Context context,String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
    /**
     * Every keyed method calls key.toString(), so a null key throws NullPointerException.
     */
    public float getFloat(Object key, float defaultValue) {
    	return prefs.getFloat(key.toString(), defaultValue);
    }

    public int getInt(Object key) {
        return getInt(key, 0);
    }
    public int getInt(Object key, int defaultValue) {
    	return prefs.getInt(key.toString(), defaultValue);
    }
    public long getLong(Object key) {
        return getLong(key, 0);
    }
    public long getLong(Object key, long defaultValue) {
    	return prefs.getLong(key.toString(), defaultValue);
    }

    /**
     * Unlike the other one-argument getters, an unset key reads as true rather than as a zero or
     * empty value.
     */
    public Boolean getBoolean(Object key) {
        return getBoolean(key, true);
    }
    /**
     * defaultValue is unboxed, so passing null throws NullPointerException.
     */
    public Boolean getBoolean(Object key, Boolean defaultValue) {
    	return prefs.getBoolean(key.toString(), defaultValue);
    }
    
    public String getString(Object key) {
        return getString(key, "");
    }
	public String getString(Object key, String defaultValue) {
		return prefs.getString(key.toString(), defaultValue);
	}
	
    public String getSecureString(Object key) {
        return getSecureString(key, "");
    }
	/**
	 * An unset key falls back to the default encrypted with the same key, so stored values and the
	 * default both go through decrypt.
	 */
	public String getSecureString(Object key, String defaultValue) {
		return PasswordCipher.decrypt("PREFS_CIPHER_KEY_PLACEHOLDER",
		        getString(key, PasswordCipher.encrypt("PREFS_CIPHER_KEY_PLACEHOLDER", defaultValue)));
	}

	/**
	 * commit writes to disk on the calling thread and blocks until it finishes, and its boolean
	 * result is ignored. A null boxed value is unboxed here and in setBoolean, which throws
	 * NullPointerException.
	 */
	public void setFloat(Object key,Float value){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat(key.toString(), value);
		editor.commit();
	}
	 
	public void setInt(Object key, int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key.toString(), value);
		editor.commit();
	}
	public void setLong(Object key, long value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key.toString(), value);
		editor.commit();
	}
	public void setBoolean(Object key, Boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key.toString(), value);
		editor.commit();
	}
	public void setString(Object key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key.toString(), value);
		editor.commit();
	}

	/**
	 * Only the ciphertext is stored, so read it back with getSecureString; getString would return
	 * the encrypted form.
	 */
	public void setSecureString(Object key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key.toString(), PasswordCipher.encrypt("PREFS_CIPHER_KEY_PLACEHOLDER", value));
		editor.commit();
	}

	/*
	 * put*, put and setValue are the names other callers use for the setters above.
	 */
	public void putFloat(Object key, Float value) {
		setFloat(key, value);
	}
	public void putInt(Object key, int value) {
		setInt(key, value);
	}
	public void putLong(Object key, long value) {
		setLong(key, value);
	}
	public void putBoolean(Object key, Boolean value) {
		setBoolean(key, value);
	}
	public void putString(Object key, String value) {
		setString(key, value);
	}
	/**
	 * The overload is chosen by the argument's static type, so a long argument goes to setLong,
	 * not setInt.
	 */
	public void put(Object key, int value) {
		setInt(key, value);
	}
	public void put(Object key, long value) {
		setLong(key, value);
	}
	public void put(Object key, Boolean value) {
		setBoolean(key, value);
	}
	public void put(Object key, String value) {
		setString(key, value);
	}
	public void setValue(Object key, int value) {
		setInt(key, value);
	}
	public void setValue(Object key, long value) {
		setLong(key, value);
	}
	public void setValue(Object key, Boolean value) {
		setBoolean(key, value);
	}
	public void setValue(Object key, String value) {
		setString(key, value);
	}

	/**
	 * Removes every key in this one file and commits. Because AppPrefs2's alias fields share this
	 * object, the file is cleared for each of those names as well.
	 */
	public void clear2() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear().commit();
	}
}

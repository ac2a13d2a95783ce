/*
 * Shows the anti-lost lock as a full-screen overlay window added through WindowManager, owned by
 * this activity. The overlay holds the password input, the unlock and emergency buttons, and a
 * message taken from the "usermsg" extra or from saved state. Static fields expose the current
 * handler and lock activity while the lock is up. onDestroy removes the overlay and clears them.
 * Unlocking compares the typed text with the stored secure password, clears the lock preference,
 * stops the alarm and cancels the defender.
 */
package com.jallaren.antivirus.antilost;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.AntiTheftKey;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.DebugLog;
import com.jallaren.antivirus.settings.PrefsWrapper;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;

/**
 * The lock activity entry point
 * 
 * */
public class AntiLostLock extends Activity implements TextWatcher
{
    /**
     * For UI widgets
     */
    private EditText passwordInput;
    private Button unlockButton;
    private TextView messageView;
    private TextView errorView;

    /**
     * Overlay window related variables覆盖窗口相关的变量
     */
    WindowManager windowManager;
    View overlayView;
    public static boolean isOverlayShown = false;
    WindowManager.LayoutParams overlayParams;

    static boolean isInitialized = false;

    /**
     * Whether the <code>onDestroy</code> had been called
     */
    boolean isDestroyed = false;

    boolean isResumed = false;

    /**
     * The message handler of the shown lock screen
     */
    public static Handler callbackHandler;

    // The lock activity, not necessarily the overlay
    public static Activity lockActivity;

    /**
     * 
     * Returns the current handler. The default value NULL. It is NULL when the
     * locking activity is not shown.
     * 
     */
    public static Handler getHandler()
    {
	// Callers must allow for null: onCreate sets the handler and onDestroy resets it.
	return callbackHandler;
    }

    /**
     * Sets up the emergency button, or hides it when the emergency dialer is
     * not available
     */
    public static void setupEmergencyButton(Context context, Button button, Handler handler, boolean isShown)
    {
	// The button gets a listener only when the phone package is found and its dex yields a
	// non-null EmergencyDialer class. A missing package or an unreadable dex falls through to
	// hiding the button.
	ApplicationInfo info;
	try
	{
	    info = context.getPackageManager().getApplicationInfo("com.android.phone",
		    PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.GET_META_DATA);
	    DexFile dex = new DexFile(new File(info.sourceDir));
	    Class<?> phoneClass = dex.loadClass("com.android.phone.EmergencyDialer", context.getClassLoader());
	    dex.close();
	    if (phoneClass != null)
	    {
		button.setOnClickListener(new UnlockClickListener(context, isShown, handler));
		return;
	    }
	} catch (PackageManager.NameNotFoundException e)
	{
	} catch (IOException e)
	{
	}
	// No emergency dialer, hide the button
	button.setVisibility(View.GONE);
    }

    /**
     * Creates the overlay
     */
    private void createOverlay()
    {
	windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	overlayParams = new WindowManager.LayoutParams();
	// FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen, so the extra 50 pixels of
	// height can reach beyond the bottom edge. TYPE_APPLICATION_OVERLAY draws the window above
	// other apps and needs the overlay permission.
	overlayParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
	overlayParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
	overlayParams.height = windowManager.getDefaultDisplay().getHeight() + 50;
	overlayParams.width = windowManager.getDefaultDisplay().getWidth();

	overlayView = LayoutInflater.from(this).inflate(R.layout.remote_lock, null);

	windowManager.addView(overlayView, overlayParams);
	// The flag is static, so it reflects whichever lock instance last added or removed its
	// overlay. onDestroy reads it to decide whether to remove the view.
	isOverlayShown = true;
    }

    final void verifyPassword()
    {
	String newPassword = passwordInput.getText().toString();
	PrefsWrapper prefs = AppPrefs2.getInstance2(this).antiLostPrefs;
	String savedPassword = prefs.getSecureString(AntiTheftKey.password);
	// An empty entry never unlocks. On success the lock flag is cleared and the alarm stopped
	// before finishing. A wrong entry only shows the error text, which afterTextChanged hides on
	// the next edit.
	if (!TextUtils.isEmpty(newPassword) && newPassword.equals(savedPassword))
	{
	    prefs.setBoolean(AntiTheftKey.lock, false);
	    AntiLostManager.stopAlarm();
	    this.finish();
	    AntiLostManager.cancelDefender(this);
	} else
	{
	    errorView.setVisibility(View.VISIBLE);
	}
    }

    public void setMessage(String message)
    {
	if (message != null && message.length() > 0)
	{
	    messageView.setText(message);
	}
    }

    @Override
    public void afterTextChanged(Editable s)
    {
	// Any edit hides the previous error, and unlock is enabled only while the field has text.
	errorView.setVisibility(View.GONE);
	if (passwordInput.getText().toString().length() == 0)
	{
	    unlockButton.setEnabled(false);
	} else
	{
	    unlockButton.setEnabled(true);
	}

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	// The overlay must exist first, because every widget below is looked up in overlayView. This
	// activity never sets a content view of its own.
	createOverlay();
	unlockButton = (Button) overlayView.findViewById(R.id.unlock);
	unlockButton.setOnClickListener(new LockClickListener(this));
	unlockButton.setEnabled(false);
	messageView = (TextView) overlayView.findViewById(R.id.notice);
	// Message passed by the caller
	String msg = getIntent().getStringExtra("usermsg");
	String oldMsg;
	// A non-empty intent message wins. Otherwise a recreated activity shows the text it saved
	// under "UserMsg".
	if (msg != null && msg.length() > 0)
	{
	    messageView.setText(msg);
	} else if (savedInstanceState != null)
	{
	    oldMsg = savedInstanceState.getString("UserMsg");
	    messageView.setText(oldMsg);
	}
	callbackHandler = new LockHandler(this);
	// isOverlayShown is true here, since createOverlay has just set it.
	setupEmergencyButton(this, (Button) overlayView.findViewById(R.id.emergency), callbackHandler, isOverlayShown);
	lockActivity = this;
	passwordInput = (EditText) overlayView.findViewById(R.id.password_edit);
	passwordInput.addTextChangedListener(this);
	errorView = (TextView) overlayView.findViewById(R.id.error_message);
    }

    @Override
    public void onDestroy()
    {
	super.onDestroy();
	if (isOverlayShown)
	{
	    // Without this removal, the overlay window would stay on screen after the activity is
	    // gone.
	    windowManager.removeView(overlayView);
	    isOverlayShown = false;
	}
	DebugLog.logDebug("AntiLost", "AntiLostLock onDestroy");
	callbackHandler = null;
	// The static reference is cleared only while it still points at this instance, so a newer lock
	// activity keeps its entry.
	if (lockActivity == this)
	    lockActivity = null;
	isDestroyed = true;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
	super.onRestoreInstanceState(savedInstanceState);
	String oldMsg = savedInstanceState.getString("UserMsg");
	if (oldMsg != null && oldMsg.length() > 0)
	{
	    messageView.setText(oldMsg);
	}
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
	// Only a non-empty message is saved. Restore code then finds null and leaves the text as laid
	// out.
	String msg = (String) messageView.getText();
	if (msg != null && msg.length() > 0)
	{
	    outState.putString("UserMsg", msg);
	}
	super.onSaveInstanceState(outState);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

}

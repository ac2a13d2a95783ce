/*
 * Grid adapter for a twelve-key numeric pad used to create, change and enter the privacy-space
 * password. Each key is an ImageView with a NumberPadTouchListener, and the status icon gets a
 * PasswordKeyListener, which reads the input field and drives the flow through the shared stage
 * field. applyStage sets the hint, the prompt and whether the length counter shows for the current
 * stage, and KeyPadHandler trims the input. Results go to the caller's actionHandler as message
 * codes. savedPassword is static, so a first entry is shared by every adapter and listener.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.privacyspace.contacts.ContactDatabase;

public class KeyPadAdapter
extends BaseAdapter {
    /**
     * Password from the first of two entry stages, compared in the confirm stage; static, so every
     * adapter and PasswordKeyListener sees the same value.
     */
    static String savedPassword;
    /**
     * Last popup shown by showPopupWithText; MenuKeyListener dismisses it and clears this field.
     */
    static AutoDismissPopup currentPopup;
    Context context;
    PrefsWrapper prefs;
    EditText inputEdit;
    TextView messageView;
    TextView counterView;
    LinearLayout container;
    String typedText;
    boolean showCounter;
    private int selectedIndex;
    private ImageView itemImage;
    ImageView statusIcon;
    Vibrator vibrator;
    /**
     * Current step of the password flow; applyStage reads it and PasswordKeyListener changes it.
     */
    int stage;
    /**
     * Set to true by PasswordKeyListener when a length outside 4 to 6 is submitted.
     */
    boolean lengthInvalid;
    private int[] vibrateIntervals;
    /**
     * vibrateIntervals widened to long values, because Vibrator.vibrate takes a long array; it is
     * played on each press of the status icon.
     */
    long[] vibratePattern;
    int mode;
    ContactDatabase contactDb;
    /**
     * Receives the message codes 700, 701, 703, 704 and 705 that PasswordKeyListener sends on
     * success or conflict.
     */
    Handler actionHandler;
    /**
     * Old password accepted in stage 7, passed to updatePassword in stage 9.
     */
    String pendingPassword;
    private Integer[] keyImages;
    private ContentResolver resolver;
    /**
     * KeyPadHandler, which removes the last input character when a message with arg2 0 arrives.
     */
    Handler keyHandler;

    public KeyPadAdapter(Context context, EditText editText, TextView textView, TextView textView2, ImageView imageView, LinearLayout linearLayout, int n2, Handler handler) {
        this.pendingPassword = "";
        this.vibrateIntervals = null;
        this.keyImages = new Integer[]{R.drawable.key_pad_adapter_005b, R.drawable.key_pad_adapter_005c, R.drawable.key_pad_adapter_005d, R.drawable.key_pad_adapter_005e, R.drawable.key_pad_adapter_005f, R.drawable.key_pad_adapter_0060, R.drawable.key_pad_adapter_0061, R.drawable.key_pad_adapter_0062, R.drawable.key_pad_adapter_0063, R.drawable.key_pad_adapter_0067, R.drawable.key_pad_adapter_005a, R.drawable.key_pad_adapter_0064};
        this.keyHandler = new KeyPadHandler(this);
        this.context = context;
        this.prefs = AppPrefs2.getInstance2(context).privacySpacePrefs;
        this.inputEdit = editText;
        this.messageView = textView;
        this.counterView = textView2;
        this.statusIcon = imageView;
        this.container = linearLayout;
        this.stage = n2;
        this.actionHandler = handler;
        this.contactDb = ContactDatabase.getInstance(context.getApplicationContext());
        this.vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        if (n2 == 1) {
            textView.setText(R.string.key_pad_adapter_0432);
        }
        this.resolver = context.getContentResolver();
        this.vibrateIntervals = context.getResources().getIntArray(R.array.key_pad_adapter_0011);
        this.vibratePattern = new long[this.vibrateIntervals.length];
        for (int i2 = 0; i2 < this.vibrateIntervals.length; ++i2) {
            this.vibratePattern[i2] = this.vibrateIntervals[i2];
        }
        // Called last, once every view field has been assigned, because it writes to inputEdit and
        // messageView.
        this.applyStage();
    }

    /**
     * Same as showPopupWithText, with the text loaded from string resource n6; the other ints pass
     * through unchanged.
     */
    public static AutoDismissPopup showOption(Context context, int n2, View view, int n3, int n4, int n5, int n6, View.OnClickListener onClickListener) {
        return KeyPadAdapter.showPopupWithText(context, n2, view, n3, n4, n5, context.getString(n6), onClickListener);
    }

    /**
     * Inflates the popup layout and turns its text view into a clickable, focused option, then
     * shows it through AutoDismissPopup.showAt with view.getRight() and n5. n3 and n4 go to the
     * AutoDismissPopup constructor. The popup is also kept in currentPopup so the Menu key can
     * close it.
     */
    public static AutoDismissPopup showPopupWithText(Context context, int n2, View view, int n3, int n4, int n5, String string2, View.OnClickListener onClickListener) {
        View view2 = LayoutInflater.from(context).inflate(R.layout.key_pad_adapter_0070, null);
        TextView textView = (TextView)view2.findViewById(R.id.key_pad_adapter_01dc);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(onClickListener);
        textView.setBackgroundResource(R.drawable.key_pad_adapter_01ac);
        textView.setTextColor(context.getResources().getColor(R.color.conversation_adapter_0017));
        textView.setText(string2);
        // Focus goes to the option so that its MenuKeyListener receives key presses.
        textView.requestFocus();
        textView.setOnKeyListener(new MenuKeyListener());
        currentPopup = new AutoDismissPopup(view2, n3, n4);
        currentPopup.showAt(view, view.getRight(), n5);
        return currentPopup;
    }

    /**
     * Sets the prompt, hint and counter flag for the current stage. Stages 1, 2, 5, 6, 8 and 9
     * turn the counter on, and 7 and 10 turn it off. Stage 3 and any stage not listed leave
     * showCounter as it was. Stage 2 keeps the current message text.
     */
    final void applyStage() {
        switch (this.stage) {
            case 1: {
                this.inputEdit.setHint(R.string.key_pad_adapter_042f);
                this.messageView.setText(R.string.key_pad_adapter_0432);
                this.showCounter = true;
                return;
            }
            case 3: {
                this.messageView.setText(R.string.key_pad_adapter_0435);
                AvLogWriter.writeLog(EventCodes.EVENT_1314);
                return;
            }
            case 5: {
                this.inputEdit.setHint(R.string.key_pad_adapter_042f);
                this.showCounter = true;
                this.messageView.setText(R.string.key_pad_adapter_0434);
                return;
            }
            case 6: {
                this.inputEdit.setHint(R.string.key_pad_adapter_042f);
                this.showCounter = true;
                this.messageView.setText(R.string.key_pad_adapter_0432);
                return;
            }
            case 7: {
                this.showCounter = false;
                this.messageView.setText(R.string.key_pad_adapter_01b8);
                return;
            }
            case 8: {
                this.showCounter = true;
                this.inputEdit.setHint(R.string.key_pad_adapter_042f);
                this.messageView.setText(R.string.key_pad_adapter_0433);
                this.messageView.setTextColor(this.context.getResources().getColor(R.color.apk_info_activity_0015));
                return;
            }
            case 9: {
                this.inputEdit.setHint(R.string.key_pad_adapter_042f);
                this.showCounter = true;
                this.messageView.setText(R.string.key_pad_adapter_0432);
                this.messageView.setTextColor(this.context.getResources().getColor(R.color.apk_info_activity_0015));
                return;
            }
            case 10: {
                this.showCounter = false;
                this.messageView.setText(R.string.key_pad_adapter_0430);
                return;
            }
            case 2: {
                this.inputEdit.setHint(R.string.key_pad_adapter_042f);
                this.showCounter = true;
                return;
            }
        }
        // Reached only for stages with no case above, for example 0 or 4.
        this.messageView.setText(R.string.key_pad_adapter_0430);
    }

    @Override
    public int getCount() {
        return this.keyImages.length;
    }

    /**
     * Items are their own positions, boxed.
     */
    @Override
    public Object getItem(int n2) {
        return n2;
    }

    @Override
    public long getItemId(int n2) {
        return n2;
    }

    /**
     * Builds a new ImageView for every key without reusing the view passed in, and uses the
     * position as its id. Each call also sets a new PasswordKeyListener on the status icon, so the
     * icon keeps the one from the last key drawn, and each of those constructors reads prefs and
     * the database.
     */
    @Override
    public View getView(final int n2, View view, ViewGroup viewGroup) {
        this.selectedIndex = n2;
        this.itemImage = new ImageView(this.context);
        this.itemImage.setImageResource(this.keyImages[n2].intValue());
        this.itemImage.setOnTouchListener(new NumberPadTouchListener(this));
        this.itemImage.setId(n2);
        this.statusIcon.setOnTouchListener(new PasswordKeyListener(this));
        return this.itemImage;
    }

}

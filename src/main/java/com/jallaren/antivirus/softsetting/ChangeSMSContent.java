/*
 * Lets the user set a name that is inserted into an SMS text preview and saved under
 * antilost_sms_change_content_name in the private "jallaren" preferences. onCreate loads any saved
 * name into both the preview and the input box. The TextWatcher keeps the save button enabled only
 * while the box has text. onClick saves the name, closes the screen, or opens a web page whose
 * address comes from a string resource.
 */
package com.jallaren.antivirus.softsetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

public class ChangeSMSContent extends Activity implements TextWatcher, View.OnClickListener {
    private TextView content;
    private EditText name;
    private Button save;
    private Button cancel;
    private SharedPreferences sp;
    private TextView link;

    @Override
    public void afterTextChanged(Editable paramEditable) {
    }

    @Override
    public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1,
            int paramInt2, int paramInt3) {
    }

    /**
     * Save re-renders the preview with the typed name wrapped in bold, underlined, coloured HTML,
     * commits it to preferences synchronously and logs EVENT_1518. An empty box only shows a long
     * toast, a case the disabled button normally keeps from happening.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.save:
                String saveInput = name.getText().toString();
                if (saveInput.length() > 0) {
                    String saveContent = getString(R.string.change_smscontent_024c,
                            "<font color='#722858'><b><u>" + saveInput + "</u></b></font>");
                    content.setText(Html.fromHtml(saveContent));
                    sp.edit().putString("antilost_sms_change_content_name", saveInput).commit();
                    AvLogWriter.writeLog(EventCodes.EVENT_1518);
                } else {
                    Toast.makeText(this.getApplicationContext(),
                            getString(R.string.change_smscontent_024f), Toast.LENGTH_LONG)
                            .show();
                }
                return;
            case R.id.cancel:
                finish();
                break;
            case R.id.add_face_web_page:
                startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse(getString(R.string.change_smscontent_024b))));
                break;
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.change_smscontent_001f);
        ((TextView) findViewById(R.id.head_title)).setText(R.string.anti_lost_setting_00e7);
        this.content = ((TextView) findViewById(R.id.change_sms_content_defalut_name));
        this.name = ((EditText) findViewById(R.id.change_sms_content_your_name));
        // The watcher is attached before a saved name is restored with setText further down.
        // Restoring a name therefore fires onTextChanged and re-enables the save button that is
        // disabled just below.
        this.name.addTextChangedListener(this);
        this.save = ((Button) findViewById(R.id.save));
        this.save.setEnabled(false);
        this.save.setOnClickListener(this);
        this.cancel = ((Button) findViewById(R.id.cancel));
        this.cancel.setOnClickListener(this);
        this.link = ((TextView) findViewById(R.id.add_face_web_page));
        this.link.setOnClickListener(this);

        sp = getSharedPreferences("jallaren", Context.MODE_PRIVATE);
        String faterName = this.sp.getString("antilost_sms_change_content_name", "");
        String defaultPreview;
        // A stored non-empty name gets the highlighted HTML template; otherwise the default
        // template change_smscontent_024a is shown as plain text.
        if ((faterName != null) && (faterName.length() > 0)) {
            String path = getString(R.string.change_smscontent_024c,
                    new StringBuilder().append("<font color='#722858'><b><u>").append(faterName)
                            .append("</u></b></font>").toString());
            content.setText(Html.fromHtml(path));
            name.setText(faterName);
        } else {
            defaultPreview = getString(R.string.change_smscontent_024a, faterName);
            content.setText(defaultPreview);
        }
    }

    /**
     * Enables save exactly while the field holds at least one character; the other two watcher
     * callbacks do nothing.
     */
    @Override
    public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2,
            int paramInt3) {
        if (paramCharSequence.length() == 0) {
            this.save.setEnabled(false);
        } else {
            this.save.setEnabled(true);
        }
    }
}

/*
 * Shows a static payment tips page: onCreate requests a window with no title, sets the layout,
 * locks portrait orientation and sets the header text, and onResume calls refresh, which has an
 * empty body.
 */
package com.jallaren.antivirus.protection;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.jallaren.antivirus.R;

public class PaymentSkillsActivity extends Activity {

  private void refresh() {
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(1);
    setContentView(R.layout.payment_skills_activity_0063);
    setRequestedOrientation(1);
    TextView tv = (TextView)findViewById(R.id.head_title);
    tv.setText(R.string.payment_skills_activity_04d5);
  }

  protected void onDestroy()
  {
    super.onDestroy();
  }

  protected void onResume()
  {
    super.onResume();
    refresh();
  }
}

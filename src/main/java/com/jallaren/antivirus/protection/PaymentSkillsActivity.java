package com.jallaren.antivirus.protection;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows a fixed layout and title. refresh is empty, so onResume adds nothing to the superclass.
 */
public class PaymentSkillsActivity extends Activity {

  private void refresh() {
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(1);
    setContentView(2130903139);
    setRequestedOrientation(1);
    TextView tv = (TextView)findViewById(2131558610);
    tv.setText(2131428565);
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

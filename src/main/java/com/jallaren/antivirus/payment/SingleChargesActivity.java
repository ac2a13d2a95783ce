package com.jallaren.antivirus.payment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.appprotocol.ProtocolRequest;
import com.jallaren.antivirus.appprotocol.ProtocolResponse;
import com.jallaren.antivirus.appprotocol.ServerInfo;

import java.util.Iterator;

/**
 * Payment prompt screen that shows the HTML prompt and, unless started as a secret call, a table
 * built from the shared protocol response.
 */
public class SingleChargesActivity extends PaymentActivity
{
    private boolean secretCall = false;

    @Override
    protected void handleBinder(IBinder binder)
    {
    }

    /**
     * Appends a full-width divider exactly 2 pixels high under the last table row.
     */
    private void addDivider(LinearLayout parent)
    {
        ImageView divider = new ImageView(getApplicationContext());
        divider.setBackgroundResource(R.drawable.payment_divider);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                                                         LinearLayout.LayoutParams.WRAP_CONTENT);
        params.height = 2;
        divider.setLayoutParams(params);
        parent.addView(divider);
    }

    /**
     * Header row with a blank left cell 65% of the usable width and two narrow cells; col1 is
     * never shown. With a 480 px wide screen: usable 460, cellWidth = (int)(460 * 0.35 - 20) =
     * 141, blank cell 299, col3 cell 70 + 4 = 74, col2 cell 70 - 4 = 66.
     */
    private void addThreeColumnRow(LinearLayout parent, String col1, String col2, String col3)
    {
        LinearLayout row = new LinearLayout(getApplicationContext());
        row.setBackgroundResource(R.drawable.payment_divider);
        parent.addView(row);
        row.setPadding(0, 0, 0, 0);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The 20 pixels are taken off the screen width before any column is sized, and the same
        // formula is used in addItemRow so the columns line up.
        float width = dm.widthPixels - 20;

        int cellWidth = (int) ((width * 0.35) - 20);

        TextView blank1 = new TextView(getApplicationContext());
        blank1.setText(" ");
        blank1.setTextColor(R.color.black);

        blank1.setTextAppearance(this, R.style.modified_table_term);

        blank1.setLayoutParams(new LinearLayout.LayoutParams((int) (width * 0.65),
                                                             LinearLayout.LayoutParams.FILL_PARENT));

        ImageView divider1 = new ImageView(getApplicationContext());
        divider1.setBackgroundResource(R.drawable.payment_divider_black);
        divider1.setLayoutParams(new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.FILL_PARENT));

        TextView state1 = new TextView(getApplicationContext());

        // A null or empty column title leaves the cell with no text.
        if (!TextUtils.isEmpty(col2)) {
            state1.setText(col2);
        }

        state1.setTextColor(R.color.black);
        state1.setTextAppearance(this, R.style.modified_table_content);
        state1.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((cellWidth / 2) - 4,
                                                                         LinearLayout.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER;
        state1.setLayoutParams(params);

        ImageView divider2 = new ImageView(getApplicationContext());
        divider2.setBackgroundResource(R.drawable.payment_divider_black);
        divider2.setLayoutParams(new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.FILL_PARENT));

        TextView state2 = new TextView(getApplicationContext());

        if (!TextUtils.isEmpty(col3)) {
            state2.setText(col3);
        }

        state2.setTextColor(R.color.black);
        state2.setTextAppearance(this, R.style.modified_table_content);
        state2.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((cellWidth / 2) + 4,
                                                                          LinearLayout.LayoutParams.FILL_PARENT);
        params2.gravity = Gravity.CENTER;
        state2.setLayoutParams(params2);

        // col3 is added left of col2 so the titles sit over the same columns as addItemRow, which
        // also adds its item2 cell before its item1 cell.
        row.addView(blank1);
        row.addView(divider1);
        row.addView(state2);
        row.addView(divider2);
        row.addView(state1);
    }

    /**
     * One data row of the table. flag chooses the alternating background, translucent white or
     * translucent grey. An empty item or "N" in any case shows an empty image instead of the check
     * mark.
     */
    private void addItemRow(LinearLayout parent, String header, String item1, String item2, boolean flag)
    {
        int bgColor = (flag) ? Color.argb(38, 255, 255, 255) : Color.argb(51, 180, 180, 180);

        // Row
        LinearLayout row = new LinearLayout(getApplicationContext());
        row.setBackgroundColor(bgColor);
        parent.addView(row);
        row.setPadding(0, 0, 0, 0);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        float width = dm.widthPixels - 20;
        float height = dm.heightPixels;
        int cellWidth = (int) ((width * 0.35) - 20);

        // First cell
        ImageView image = new ImageView(getApplicationContext());
        LinearLayout.LayoutParams iParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.FILL_PARENT);
        image.setBackgroundColor(Color.rgb(240, 233, 181));
        image.setLayoutParams(iParams);

        TextView state1 = new TextView(getApplicationContext());

        if (!TextUtils.isEmpty(header)) {
            state1.setText(header);
        }

        state1.setTextColor(R.color.black);
        state1.setTextAppearance(this, R.style.modified_table_term);
        state1.setPadding(15, 2, 0, 2);

        // The 1 is taken off to make room for the 1-pixel left edge, so the term column ends
        // exactly where the header's blank cell ends.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int) (width * 0.65 - 1),
                                                                          LinearLayout.LayoutParams.FILL_PARENT);
        state1.setLayoutParams(params1);

        // Divider
        ImageView divider1 = new ImageView(getApplicationContext());
        iParams = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.FILL_PARENT);
        divider1.setBackgroundColor(Color.WHITE);
        divider1.setLayoutParams(iParams);

        // Cell for item1
        LinearLayout state21 = new LinearLayout(getApplicationContext());
        state21.setGravity(Gravity.CENTER);

        // Only values other than empty and "N" get the check mark; anything else, such as "Y" or
        // "1", counts as checked.
        if (!TextUtils.isEmpty(item1) && !item1.equalsIgnoreCase("N")) {
            ImageView image1 = new ImageView(getApplicationContext());
            state21.addView(image1);
            image1.setImageResource(R.drawable.checkon);
        } else {
            state21.addView(new ImageView(getApplicationContext()));
        }

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((cellWidth / 2),
                                                                          LinearLayout.LayoutParams.FILL_PARENT);
        params2.gravity = Gravity.CENTER;
        state21.setLayoutParams(params2);

        // Divider
        ImageView divider2 = new ImageView(getApplicationContext());
        iParams = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.FILL_PARENT);
        divider2.setBackgroundColor(Color.WHITE);
        divider2.setLayoutParams(iParams);

        // Cell for item2
        LinearLayout state22 = new LinearLayout(getApplicationContext());
        state22.setGravity(Gravity.CENTER);

        if (!TextUtils.isEmpty(item2) && !item2.equalsIgnoreCase("N")) {
            ImageView image2 = new ImageView(getApplicationContext());
            state22.addView(image2);
            image2.setImageResource(R.drawable.checkon);
        } else {
            state21.addView(new ImageView(getApplicationContext()));
        }

        // The item2 cell has weight 1 and takes whatever width is left after the fixed cells, up
        // to the 1-pixel right edge.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                          LinearLayout.LayoutParams.FILL_PARENT);
        params3.weight = 1.0f;
        params3.gravity = Gravity.CENTER;
        state22.setLayoutParams(params3);

        ImageView divider3 = new ImageView(getApplicationContext());
        iParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.FILL_PARENT);
        divider3.setBackgroundColor(Color.rgb(240, 233, 181));
        divider3.setLayoutParams(iParams);

        // The on-screen order is edge, term, item2, item1, edge, matching the header order col3
        // then col2.
        row.addView(image);
        row.addView(state1);
        row.addView(divider1);
        row.addView(state22);
        row.addView(divider2);
        row.addView(state21);
        row.addView(divider3);
    }

    /**
     * Builds the screen from the extras "secretcall", "PaymentPrompt", "PaymentConfirmBtn" and
     * "PaymentCancelBtn".
     */
    @Override
    protected void handleIntent(Intent intent)
    {
        setContentView(R.layout.prompt);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        secretCall = intent.getBooleanExtra("secretcall", false);

        // Get the prompt message
        WebView wv = (WebView) findViewById(R.id.message);
        wv.getSettings().setDefaultTextEncodingName("utf-8");
        // The transparent background lets the layout background show behind the prompt text.
        wv.setBackgroundColor(0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                         LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 10, 0, 0);
        wv.setLayoutParams(params);

        // Show zoom buttons
        wv.getSettings().setBuiltInZoomControls(true);
        // The prompt is loaded as UTF-8 HTML with no base URL.
        wv.loadDataWithBaseURL(null, intent.getStringExtra("PaymentPrompt"), "text/html", "utf-8", null);

        // Setup buttons
        Button confirm = (Button) findViewById(R.id.confirm);
        confirm.setOnClickListener(new SingleChargesConfirmListener(this));

        Button cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(new SingleChargesCancelListener(this));

        String text = intent.getStringExtra("PaymentConfirmBtn");

        // A missing or empty label keeps the button text from the layout.
        if (!TextUtils.isEmpty(text)) {
            confirm.setText(text);
        }

        text = intent.getStringExtra("PaymentCancelBtn");

        if (!TextUtils.isEmpty(text)) {
            cancel.setText(text);
        }

        // Create the content of tips item
        LinearLayout parent = null;
        ProtocolResponse response = ProtocolRequest.getSharedState();

        // The table is filled only for a normal call with at least one receiver; otherwise
        // content_table is left as the layout defines it.
        if (!secretCall && (response.receiverList != null) && (response.receiverList.size() > 0)) {
            parent = (LinearLayout) findViewById(R.id.content_table);

            // mimeType and checksum serve as the two column titles, and the null first title
            // leaves the left header cell blank.
            this.addThreeColumnRow(parent, null, response.mimeType, response.checksum);
            // Starting at true gives the first data row the lighter background, and the value
            // flips after every row.
            boolean flag = true;

            Iterator<ServerInfo> si = response.receiverList.iterator();

            while (si.hasNext()) {
                ServerInfo info = si.next();

                this.addItemRow(parent, info.token, info.host, info.port, flag);

                if (flag == true) {
                    flag = false;
                } else {
                    flag = true;
                }
            }

            // Closes the table with a divider after the last row.
            addDivider(parent);
        }
    }
}

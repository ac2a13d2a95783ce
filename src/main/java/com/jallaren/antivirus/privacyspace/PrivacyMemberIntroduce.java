/*
 * Shows a membership introduction screen with a fixed title and text; taps on the footer go to
 * MemberIntroduceClickListener. The footer is hidden when the launching intent carries true under
 * the PrivacySpaceActivity extra key.
 */
package com.jallaren.antivirus.privacyspace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.R;

public class PrivacyMemberIntroduce extends Activity {
    
    private View.OnClickListener clickListener = new MemberIntroduceClickListener(this);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.privacymemberintroduce);
        
        LinearLayout footerLayout =  (LinearLayout) findViewById(R.id.footer);
        
        TextView pay = (TextView) findViewById(R.id.pay);
        
        TextView title = (TextView)findViewById(R.id.title);
        
        footerLayout.setOnClickListener(this.clickListener);
        pay.setText(R.string.member_introduce);
        title.setText(R.string.privacy_talk);
        
        Intent intent = getIntent();
        // The extra defaults to false when absent. INVISIBLE hides the footer but keeps its space,
        // so the rest of the layout does not shift.
        if(intent.getBooleanExtra("com.jallaren.antivirus.privacyspace.PrivacySpaceActivity", false)){
            footerLayout.setVisibility(View.INVISIBLE);
        }
    }

}

/*
 * List dialog handler that copies the chosen entry from the contact choices into the security
 * number field.
 */
package com.jallaren.antivirus.antilost;

import android.content.DialogInterface;

class SecurityNumChoiceListener implements android.content.DialogInterface.OnClickListener
{
    final AntiLostSetSecurityNum securityNum;

    final CharSequence[] choices;

    SecurityNumChoiceListener(AntiLostSetSecurityNum setSecurityNumScreen, CharSequence contactChoices[])
    {
        securityNum = setSecurityNumScreen;

        choices = contactChoices;
    }

    /**
     * which is the index of the tapped item, so the choices array must match the dialog's list
     * order.
     */
    public void onClick(DialogInterface dialog, int which)
    {  securityNum.securityNumField.setText(choices[which]);
    }

}

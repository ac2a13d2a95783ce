package com.jallaren.antivirus.privacyspace;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An input filter to enforce the correct entry of the phone number. A filter
 * with a regex pattern is used.
 *
 */
class PhoneNumberInputFilter implements InputFilter {

    final NewPrivateContact owner;

    PhoneNumberInputFilter(NewPrivateContact owner) {
        this.owner = owner;
    }

    /**
     * Returning null keeps the input. At start 0, one '+' or digit anywhere is enough, else the
     * input is dropped. Otherwise source must begin with '+' or a digit followed by 11–13 digits,
     * else the replaced dest text stays.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        Pattern p = null;

        if (start == 0) {
            p = Pattern.compile("\\+|\\d");
        } else {
            p = Pattern.compile("(^\\+|^\\d)\\d{11,13}");
        }

        Matcher m = p.matcher(source);

        if ((m.find())) {
            return null;
        } else {
            if (start == 0) {
                return "";
            }
            return dest.subSequence(dstart, dend);
        }
    }
}

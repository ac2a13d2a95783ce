package com.telnerix.android.engine.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.telnerix.android.engine.activities.ZongPaymentRequest;
import com.telnerix.android.engine.prefs.IPrefsHelper;
import com.telnerix.android.engine.prefs.PrefsHelperFactory;
import com.telnerix.android.engine.store.EmailStore;
import com.telnerix.android.engine.util.StringUtils;

/**
 * Email input listener. When the dialog is confirmed, the entered email is
 * stored on the request and the displayed text is updated.
 */
final class PaymentInputClickListener implements
        DialogInterface.OnClickListener {

    /**
     * The originating email text entry field.
     */
    private final EditText input;
    /**
     * The originating request.
     */
    private final ZongPaymentRequest request;

    private ZongUI ui;

    /**
     * Creates a new instance of the email input listener.
     * 
     * @param ui
     *            The originating UI.
     * @param editText
     *            The originating field.
     * @param r
     *            The originating request.
     */
    PaymentInputClickListener(ZongUI ui, EditText editText,
            ZongPaymentRequest r) {
        this.ui = ui;
        input = editText;
        request = r;
    }

    /**
     * On Click.
     * 
     * @param dialog
     *            the dialog to intercept.
     * @param which
     *            The component that was clicked.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Whitespace-only input becomes null after the trim below, so the rest of the method sees
        // either a non-empty address or null.
        String e = StringUtils.sanitize(input.getText().toString());

        e = e.trim();

        if ("".equals(e)) {
            e = null;
        }

        IPrefsHelper prefs = PrefsHelperFactory.getInstance().getPrefsHelper(ui);

        // With the check on, only an address accepted by checkEmail is saved and set; a rejected
        // or empty entry keeps the request's previous email.
        if (!request.skipEmailCheck()) {

            String email = prefs.checkEmail(e, request.getEmailRule());
            if (email != null) {
                EmailStore.saveEmail(ui, email);
                request.setEmail(email);
            }
            // The summary shows the request's email, which may be the earlier value when this
            // entry was rejected.
            ui.infoText.setText(prefs.formatSummary(ui.getPurchaseState().getSelectedOption(),
                    request.getEmail()));
        } else {
            // Without the check, the entry is stored as typed, including null for an empty field.
            request.setEmail(e);
            EmailStore.saveEmail(ui, e);
            ui.infoText.setText(prefs.formatSummary(ui.getPurchaseState().getSelectedOption(), e));

        }

    }

}

/*
 * Read-only source of merchant, account, enabled, sandbox and callback settings.
 */
package brilezo;

public interface PaymentSettings {

    public String getMerchantId();

    public String getAccountId();

    public boolean isEnabled();

    public boolean isSandbox();

    public String getCallbackUrl();
}

package com.jallaren.antivirus.payment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Nonces of the billing requests sent, and the check of the Market's signed purchase data. The
 * data must carry a nonce this app sent, and a PURCHASED order counts only when the data's
 * SHA1withRSA signature verifies against the app's Market public key: the Base64 string resource
 * "market_public_key". Without that key no purchase verifies.
 */
public class NonceManager
{
    private static final SecureRandom random = new SecureRandom();
    private static final HashSet<Long> knownNonces = new HashSet<Long>();

    public static synchronized long generateNonce()
    {
        long nonce = random.nextLong();
        knownNonces.add(nonce);
        return nonce;
    }

    public static synchronized void removeNonce(long nonce)
    {
        knownNonces.remove(nonce);
    }

    public static synchronized boolean isNonceKnown(long nonce)
    {
        return knownNonces.contains(nonce);
    }

    /**
     * Returns the orders of signedData, or null when the data is missing, unparsable, carries an
     * unknown nonce, or has a signature that does not verify. Unverified PURCHASED orders are
     * left out.
     */
    public static ArrayList<PurchaseRecord> verifyPurchase(String signedData, String signature, Context context)
    {
        if (signedData == null) {
            return null;
        }

        boolean verified = false;

        if (!TextUtils.isEmpty(signature)) {
            verified = verify(getPublicKey(context), signedData, signature);

            if (!verified) {
                return null;
            }
        }

        ArrayList<PurchaseRecord> purchases = new ArrayList<PurchaseRecord>();

        try {
            JSONObject json = new JSONObject(signedData);
            long nonce = json.optLong("nonce");
            JSONArray orders = json.optJSONArray("orders");

            if (!isNonceKnown(nonce)) {
                return null;
            }

            removeNonce(nonce);

            int count = (orders == null) ? 0 : orders.length();

            for (int i = 0; i < count; i++) {
                JSONObject order = orders.getJSONObject(i);
                PurchaseState state = PurchaseState.fromCode(order.getInt("purchaseState"));

                if (state == PurchaseState.PURCHASED && !verified) {
                    continue;
                }

                purchases.add(new PurchaseRecord(state, order.has("notificationId") ? order.getString("notificationId") : null,
                        order.getString("productId"), order.optString("orderId", ""), order.getLong("purchaseTime"),
                        order.optString("developerPayload", null)));
            }
        } catch (JSONException e) {
            return null;
        }

        return purchases;
    }

    private static PublicKey getPublicKey(Context context)
    {
        int id = context.getResources().getIdentifier("market_public_key", "string", context.getPackageName());

        if (id == 0) {
            return null;
        }

        try {
            byte[] encoded = Base64.decode(context.getString(id), Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean verify(PublicKey key, String signedData, String signature)
    {
        if (key == null) {
            return false;
        }

        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}

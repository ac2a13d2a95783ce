/*
 * Wraps parsed response data and keeps its last entry as the one to act on next.
 */
package brilezo;

import java.util.ArrayList;

public final class ResponseHolder {

    private ResponseData response = null;

    ResponseEntry latestEntry = null;

    public ResponseHolder() {
    }

    public ResponseHolder(ResponseData data) {

        response = data;

        ArrayList<ResponseEntry> collection = response.getEntries();

        // With entries a, b, c the latest is c. A null or empty list yields a fresh ResponseEntry,
        // so after this constructor getLatestEntry is non-null.
        if (collection != null && collection.size() > 0) {
            latestEntry = collection.get(collection.size() - 1);
        } else {
            latestEntry = new ResponseEntry();
        }
    }

    public final ResponseEntry getLatestEntry() {
        return latestEntry;
    }

    public final String getServiceUrl() {
        return response.getServiceUrl();
    }
}

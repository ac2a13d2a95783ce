package brilezo;

import android.sax.EndTextElementListener;

final class ResponseTextListener implements EndTextElementListener {

    private final ResponseData response;

    ResponseTextListener(ResponseData in) {
        response = in;
    }

    /**
     * Needs a start element to have added an entry first; with an empty list the index is -1 and
     * get throws.
     */
    public final void end(String body) {
        // index of last entry
        int currentEntry = response.getEntries().size() - 1;

        // pass the trimmed element text to the last entry
        ResponseEntry object = (ResponseEntry) response.getEntries().get(currentEntry);
        object.setText(body.trim());
    }
}

package brilezo;

import android.sax.StartElementListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class ResponseStartListener implements StartElementListener {

    private final ResponseData response;

    ResponseStartListener(ResponseData in) {
        response = in;
    }

    /**
     * Each start element appends a new entry, so the list's last entry is the one being parsed;
     * ResponseTextListener relies on that. Absent attributes are stored as null.
     */
    public final void start(Attributes attributes) {
        // current entry
        ResponseEntry currentEntry = new ResponseEntry();

        // parse service entry details
        String type = attributes.getValue("type");
        String url = attributes.getValue("url");
        String eventId = attributes.getValue("eventId");

        // fill the entry with the parsed attributes
        currentEntry.setType(type);
        currentEntry.setUrl(url);
        currentEntry.setEventId(eventId);

        // start with an empty list
        currentEntry.setParams(new ArrayList());

        // add new entry to collection
        response.getEntries().add(currentEntry);
    }
}

/*
 * Imports contacts from a vCard file on its own thread. run counts the cards, loads existing
 * contact names into a case-insensitive map from name to ids, then parses the file through a
 * VCardEntryHandler. That handler's interpreters receive the map and, when a progress dialog was
 * given, progress updates. Parsing tries the configured parser first and a fallback parser on
 * unsupported versions. Read, parse and version failures post dialog runnables to the handler. The
 * state field records whether the run was cancelled or finished, and the finally block of run ends
 * by sending one result message with what 12.
 */
package com.jallaren.antivirus.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.ScanProgressDialog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class VCardImporter extends Thread implements
        DialogInterface.OnCancelListener {
    Context context = null;
    private ContentResolver resolver;
    private Handler handler = null;
    private String filePath;
    private ScanProgressDialog progressListener = null;
    private PowerManager.WakeLock wakeLock;
    /**
     * Set by cancel. It is passed to parse by value, so it only affects parses that start after
     * cancel; a running parse is stopped through parser.cancel.
     */
    private boolean cancelled;
    private com.jallaren.antivirus.contact.vcard.VCardParser parser;
    /**
     * 0 while running or after a failure, 1 after cancel, 2 after a normal finish; run's finally
     * maps it to the result code in arg1.
     */
    private int state = 0;
    private com.jallaren.antivirus.contact.vcard.VCardEntryHandler entryHandler = null;
    /**
     * Names that differ only in case share one entry. For example, "Anna" with id 3 and "anna "
     * with id 7 both land under the first key stored, "Anna", as [3, 7].
     */
    private TreeMap nameToIds = new TreeMap<String, List<Integer>>(
            new ContactNameComparator(this));

    public VCardImporter(String filePath, Context context, Handler handler,
            ScanProgressDialog listener) {
        this.filePath = filePath;
        this.context = context;
        this.handler = handler;
        this.progressListener = listener;
        initResources();
    }

    /**
     * Counts each BEGIN:VCARD line that is later closed by an END:VCARD line. An END without an
     * open BEGIN is ignored, and a second BEGIN before its END still counts once. For example,
     * BEGIN, END, END gives 1. Whole lines are compared, so a line with trailing spaces is not
     * counted. Any failure returns the count reached so far.
     */
    private int countVCards(String filePath) {
        int count = 0;
        FileInputStream stream = null;

        try {
            stream = new FileInputStream(filePath);
            // ISO-8859-1 maps every byte to a character, so lines in any encoding can be read for
            // the marker comparison.
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "iso-8859-1"));
            String strline;
            boolean startcount = true;
            // readLine() returns null at the end of the file; the resulting exception ends the loop
            while(true)
            {
                strline = reader.readLine();
                if (strline.equalsIgnoreCase("BEGIN:VCARD")) {
                    startcount = false;
                } else if(strline.equalsIgnoreCase("END:VCARD")) {
                    if(!startcount) { 
                        count++; 
                        startcount = true;
                    }
                }
            }

        } catch (IOException e) {
        } catch (Exception e) {
        } finally {
            if (stream != null) {
                try { 
                    stream.close(); 
                } catch (IOException e) {
                }
            }
        }
        
        return count;
    }
    
    /**
     * Builds the entry handler and runs parseFile. It returns false only when parseFile reports a
     * failure; a VCardParseException that escapes parseFile still yields true.
     */
    private boolean importFile(String filePath, String charset,
            com.jallaren.antivirus.contact.vcard.VCardConfig config) {
        boolean noexception = false;
        String estimatedCharset = charset;
        int nTypeCode = com.jallaren.antivirus.contact.vcard.VCardUtils.getEncodingCode("default");
        if (estimatedCharset != null) {
            entryHandler = new com.jallaren.antivirus.contact.vcard.VCardEntryHandler(context, resolver,
                    estimatedCharset, estimatedCharset, false, nTypeCode);
        } else {
            entryHandler = new com.jallaren.antivirus.contact.vcard.VCardEntryHandler(context, resolver,
                    null, null, false, nTypeCode);
            // A null charset gives the handler no charsets, while the parser still reads the bytes
            // as ISO-8859-1.
            estimatedCharset = "iso-8859-1"; 
        }
        
        // The counter receives nameToIds, so loadContactNames must run before this for existing
        // contacts to be seen.
        entryHandler.addInterpreter(new com.jallaren.antivirus.contact.vcard.VCardEntryCounter(resolver, nameToIds));
        
        if (this.progressListener != null) {
        	// Progress reporting is added only when a progress dialog was passed to the
        	// constructor.
        	entryHandler.addInterpreter(new ContactVcardCallback(this.progressListener, context, handler));
        }
        
        try { 
            if (!parseFile(filePath, estimatedCharset, entryHandler, 
                    config, false)) {
                return noexception;
            }
        } catch (com.jallaren.antivirus.contact.vcard.VCardParseException e) {
        } 
        return true;
    }

    /**
     * Returns true when a parser finishes. Failures post a dialog runnable to the handler and
     * return false. A VCardParseException is rethrown only when strictParsing is set, and
     * importFile always passes false.
     */
    private boolean parseFile(String filePath, String charset,
            com.jallaren.antivirus.contact.vcard.VCardInterpreter interpreter,
            com.jallaren.antivirus.contact.vcard.VCardConfig config,
            boolean strictParsing) throws com.jallaren.antivirus.contact.vcard.VCardParseException {
        FileInputStream stream = null;
         
        try {
            stream = new FileInputStream(filePath);
            parser = new com.jallaren.antivirus.contact.vcard.VCardParser(config);
            try {
                parser.parse(stream, charset, interpreter, cancelled);
                return true;
            } catch (com.jallaren.antivirus.contact.vcard.UnsupportedVersionException e) {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ioe) {
                    }
                }
                // The first parser has already consumed part of the stream, so the file is
                // reopened for the fallback to read from the start.
                stream = new FileInputStream(filePath);
            }
             
            // retry the file with the fallback parser
            try {
                parser = new com.jallaren.antivirus.contact.vcard.VCardParserFallback();
                parser.parse(stream, charset, interpreter, cancelled);
                return true;
            } catch (com.jallaren.antivirus.contact.vcard.UnsupportedVersionException e) {
                // Turned into a VCardVersionException so the catch below posts the version
                // warning.
                throw new com.jallaren.antivirus.contact.vcard.VCardVersionException("vCard with unspported version.");
            }
        } catch (IOException e) {
            handler.post(new ImportErrorRunnable(this));
            return false;
        } catch (com.jallaren.antivirus.contact.vcard.VCardException e) {
            if (e instanceof com.jallaren.antivirus.contact.vcard.VCardParseException && strictParsing) {
                throw ((com.jallaren.antivirus.contact.vcard.VCardParseException) e);
            } else {
                handler.post(new ImportAbortRunnable(this));
                return false;
            }
        } catch (com.jallaren.antivirus.contact.vcard.VCardVersionException e2) {
            handler.post(new ImportWarningRunnable(this));
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The wake lock keeps the screen dimly on during the import and is tagged with this thread's
     * name. run acquires it and releases it in its finally block.
     */
    private void initResources() {
        resolver = context.getContentResolver();
        wakeLock = ((PowerManager) context.getSystemService(
                Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, getName());
    }

    /**
     * Fills nameToIds from the contacts provider and falls back to the legacy people URI when the
     * first query returns null. Blank names are skipped and names are trimmed before lookup. Any
     * error leaves the map partly filled.
     */
    private void loadContactNames() {
        Cursor cursor = null;
        try {
            cursor = resolver.query(com.jallaren.antivirus.contact.vcard.ContactsQuery.CONTACTS_URI,
                                    new String[] { "display_name", "_id" }, 
                                     null, null, null);
            if (cursor == null) {
                cursor = resolver.query(Uri.parse("content://contacts/people"),
                        new String[] { "display_name", "_id" }, null, null, null);
            }
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(cursor
                        .getColumnIndex("display_name"));
                if (name != null && name.trim().length() > 0) {
                    int id = cursor.getInt(cursor
                            .getColumnIndex("_id"));
                    List<Integer> ids = (List<Integer>) nameToIds.get(name.trim());
                    if (ids == null) {
                        ids = new ArrayList<Integer>();
                        ids.add(id);
                        nameToIds.put(name.trim(), ids);
                    } else {
                        ids.add(id);
                    }
                }
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Marks the run as cancelled (state 1), disables VCardContact, and stops a parse already in
     * progress.
     */
    public void cancel() {
        cancelled = true;
        state = 1;
        com.jallaren.antivirus.contact.vcard.VCardContact.setEnabled(false);
        if (parser != null) {
            parser.cancel();
        }
    }

    /**
     * Releases the wake lock only if it is still held.
     */
    public void finalize() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public void onCancel(DialogInterface dialog) {
        cancel();
    }

    /**
     * Resets VCardContact's shared import counters before each run, so the count reported at the
     * end covers this run only.
     */
    public void run() {
        String charset = null;
        state = 0;
        int totalCount = 0;
        wakeLock.acquire();

        try {
            com.jallaren.antivirus.contact.vcard.VCardContact.resetImportedCount();
            com.jallaren.antivirus.contact.vcard.VCardContact.clearLastSharedValue();
            com.jallaren.antivirus.contact.vcard.VCardContact.setEnabled(true); 
            if (!TextUtils.isEmpty(filePath)) { 
                // Code 6 is sent before counting and code 8 with the card total after the names
                // are loaded.
                CommonUtils.sendMessage(handler, 6);
                totalCount = countVCards(filePath);
                if (totalCount <= 0) {
                    // no vCards found: report without marking the restore as completed
                    return;
                }
                loadContactNames();
                CommonUtils.sendMessageWithArg(handler, 8, totalCount);
                com.jallaren.antivirus.contact.vcard.VCardConfig config = new com.jallaren.antivirus.contact.vcard.VCardConfig();
                charset = config.getCharset();
                if (TextUtils.isEmpty(charset)) {
                    charset = "UTF-8";
                }
                importFile(filePath, charset, config);
            }
           
            // A cancel during the import keeps state 1 rather than being overwritten as finished.
            // An empty filePath also reaches here and finishes with a total of 0.
            if (state != 1) {
                state = 2;
            }
        } catch (Exception e) {
        } finally {
            if (wakeLock != null) {
                wakeLock.release();
            }
        
            // arg2 carries the number of contacts imported, except in state 2, where it is
            // replaced by the number of cards counted. For example, with 5 cards and 3 imported, a
            // finished run sends arg1 30 and arg2 5, while a cancelled run sends arg1 25 and arg2
            // 3.
            int totalImportedNumber = com.jallaren.antivirus.contact.vcard.VCardContact.getImportedCount();
            Message message = new Message();
            message.what = 12;
            message.arg2 = totalImportedNumber;
            // An exception caught above leaves state 0, which is reported the same way as an empty
            // file.
            switch (state) {
                case 0: {
                    message.arg1 = 21;
                    break;
                }
                case 1: {
                    message.arg1 = 25;
                    break;
                }
                case 2: {
                    message.arg2 = totalCount;
                    message.arg1 = 30;
                    break;
                }
                case 3: {
                    message.arg1 = 35;
                    message.obj = "";
                    break;
                }
                default: {
                    message.arg1 = 21;
                }
            }
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
    }
}

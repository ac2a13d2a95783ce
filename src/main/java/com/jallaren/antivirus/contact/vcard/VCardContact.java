/*
 * Gathers the properties of one parsed vCard into name fields and per-kind lists, then writes the
 * result to the Android contacts provider. Each property goes through parseProperty, which sorts
 * it by name into names, nicknames, phones, emails, addresses, organizations, IM accounts, photos,
 * notes, websites or a birthday. markPrimaryEntries works only on entries already parsed, so it
 * has to follow the last parseProperty call to cover them all. importContact first looks for a
 * matching local contact, by trimmed display name or else by the first usable phone number, and
 * compares data with matchExistingContact. Depending on that comparison it skips the card, adds
 * only the rows the contact lacks, or inserts a new raw contact with every row in one batch; a
 * static counter shared by all instances records completed imports.
 */
package com.jallaren.antivirus.contact.vcard;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every list field starts as null and is created by its add method on first use, so each reader
 * checks for null before looking at its size.
 */
public class VCardContact {
    // vCard IM property name -> IM protocol code
    private static final Map imTypeCodes = new HashMap();

    static {
        // Keys are exact, case-sensitive vCard property names, matched in parseProperty with
        // containsKey; values are the ContactsContract IM protocol codes written to data5, and
        // both Google Talk spellings map to the same code 5.
        imTypeCodes.put("X-AIM", 0);
        imTypeCodes.put("X-MSN", 1);
        imTypeCodes.put("X-YAHOO", 2);
        imTypeCodes.put("X-ICQ", 6);
        imTypeCodes.put("X-JABBER", 7);
        imTypeCodes.put("X-SKYPE-USERNAME", 3);
        imTypeCodes.put("X-GOOGLE-TALK", 5);
        imTypeCodes.put("X-GOOGLE TALK", 5);
        imTypeCodes.put("X-QQ", 4);
    }
    /**
     * Shared by all instances, so it totals the imports of a whole run until resetImportedCount
     * sets it back to zero.
     */
    private static int importedCount = 0;
    private static String lastSharedValue = "";
    /**
     * Forwarded unchanged to VCardUtils and PostalEntry whenever a postal row, a postal display
     * string or a phonetic display name is built.
     */
    private final int encoding;
    private final Account account;
    /**
     * Used only to fetch fallbackName in resolveDisplayName; when null, the name formatter gets an
     * empty fallback string.
     */
    private Context context;
    /**
     * Cached after the first successful lookup so the resource is fetched at most once per
     * instance.
     */
    private String fallbackName = "";
    /**
     * Name parts default to the empty string rather than null, so TextUtils.isEmpty treats unset
     * and empty alike, and the inserted name row carries "" for any part the card omitted.
     */
    private String lastName = "";
    private String firstName = "";
    private String middleName = "";
    private String namePrefix = "";
    private String nameSuffix = "";
    private String fullName = "";
    private String phoneticLastName = "";
    private String phoneticFirstName = "";
    private String phoneticMiddleName = "";
    /**
     * Written to the name row as phonetic given name only when all three phonetic parts are empty.
     */
    private String sortString = "";
    private List nicknames;
    private List phones;
    /**
     * Set by the first phone whose TYPE list contains PREF, so later PREF phones are stored as
     * non-primary; markPrimaryEntries reads it to decide whether to promote the first phone.
     */
    private boolean hasPrimaryPhone;
    private List emails;
    private boolean hasPrimaryEmail;
    private List postalAddresses;
    private boolean hasPrimaryAddress;
    private List notes;
    private List photos;
    private List organizations;
    private boolean hasPrimaryOrg;
    private List websites;
    /**
     * Kept exactly as the BDAY value arrived, after trimming, and written unparsed as event data.
     */
    private String birthday;
    private List imAccounts;
    /**
     * Cached result; getDisplayName recomputes only while it is null or empty, and
     * markPrimaryEntries always recomputes.
     */
    private String displayName;

    /**
     * A null account makes insertRawContact create a raw contact with null account name and type.
     */
    public VCardContact(Context context, int encoding, Account account) {
        super();
        this.encoding = encoding;
        this.account = account;
        this.context = context;
    }

    /**
     * Compares this vCard with an existing contact.
     * Returns 0 if both hold the same data, 1 if the contact has data the vCard lacks,
     * 2 if the vCard has data the contact lacks, 3 if each has data the other lacks.
     */
    private int matchExistingContact(ContentResolver resolver, int id) {
        // import1 stays true while every vCard value of the kinds checked so far is found on the
        // contact, and ignore1 stays true while every existing value is found in the vCard. Kinds
        // with no vCard entries are never queried, so data the contact holds only in those kinds
        // does not change the result. Example: vCard phone A and email X, contact phone A and
        // emails X and Y gives ignore1 false and import1 true, so the method returns 1.
        boolean import1 = true;
        boolean ignore1 = true;

        // NICKNAME
        if (nicknames != null && nicknames.size() > 0) {
            List existingNicknames = new ArrayList();
            Cursor c = null;
            try {
                // The compared value is read from column 6 (DATA1) here and in the following
                // sections. These indexes must stay in step with the column arrays in
                // ContactsQuery.
                c = resolver.query(android.provider.ContactsContract.Data.CONTENT_URI, ContactsQuery.NAME_COLUMNS, "contact_id=" + id + " AND mimetype='vnd.android.cursor.item/nickname'", null, null);
                // The null check lets a failed query fall through with an empty list, which makes
                // every vCard nickname count as missing.
                while (c != null && c.moveToNext()) {
                    existingNicknames.add(c.getString(6));
                }
            } catch (Exception ignored) {
            } finally {
                // When the query threw, c is still null here and the resulting exception from
                // close is swallowed along with any real close failure.
                try {
                    c.close();
                } catch (Exception ignored2) {
                }
            }

            // First pass checks vCard to contact; blank vCard values are skipped, and the loop
            // stops at the first value the contact lacks because one miss already settles import1.
            for (Iterator it = nicknames.iterator(); it.hasNext(); ) {
                String vN = (String) it.next();
                if (vN == null || vN.trim().equals("")) {
                    continue;
                }
                boolean exists = false;
                for (Iterator it2 = existingNicknames.iterator(); it2.hasNext(); ) {
                    String eN = (String) it2.next();
                    if (eN == null) {
                        continue;
                    }
                    eN.trim();
                    // Case-insensitive, so "Bob" on the card matches "BOB" on the contact.
                    if (vN.equalsIgnoreCase(eN)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    import1 = false;
                    break;
                }
            }

            // Second pass checks the other direction, contact to vCard, and stops at the first
            // existing nickname the card lacks.
            for (Iterator it = existingNicknames.iterator(); it.hasNext(); ) {
                String eN = (String) it.next();
                if (eN == null || eN.trim().equals("")) {
                    continue;
                }
                boolean exists = false;
                for (Iterator it2 = nicknames.iterator(); it2.hasNext(); ) {
                    String vN = (String) it2.next();
                    if (vN == null) {
                        continue;
                    }
                    vN.trim();
                    if (eN.equalsIgnoreCase(vN)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    ignore1 = false;
                    break;
                }
            }

            // Both flags only ever change from true to false, so once both are false no later
            // section can alter the answer and the remaining queries are skipped.
            if (!ignore1 && !import1) {
                return 3;
            }
        }

        // PHONES
        if (phones != null && phones.size() > 0) {
            List existingPhones = new ArrayList();
            Cursor c = null;
            try {
                // Phone rows are selected through the phone content URI, so no mimetype filter is
                // added to the contact_id condition.
                c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsQuery.PHONE_COLUMNS, "contact_id=" + id, null, null);
                while (c != null && c.moveToNext()) {
                    existingPhones.add(c.getString(6));
                }
            } catch (Exception ignored) {
            } finally {
                try {
                    c.close();
                } catch (Exception ex) {
                }
            }

            for (Iterator it = phones.iterator(); it.hasNext(); ) {
                PhoneEntry vPen = (PhoneEntry) it.next();
                if (vPen.number == null || vPen.number.trim().equals("")) {
                    continue;
                }
                boolean exists = false;
                for (Iterator it2 = existingPhones.iterator(); it2.hasNext(); ) {
                    String ePn = (String) it2.next();
                    if (ePn == null) {
                        continue;
                    }
                    ePn.trim();
                    // PhoneNumberUtils.compare matches numbers loosely rather than as exact
                    // strings, so separators added by addPhone's formatting do not by themselves
                    // prevent a match.
                    if (PhoneNumberUtils.compare(vPen.number, ePn)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    import1 = false;
                    break;
                }
            }

            for (Iterator it = existingPhones.iterator(); it.hasNext(); ) {
                String ePn = (String) it.next();
                if (ePn == null || ePn.trim().equals("")) {
                    continue;
                }
                boolean exists = false;
                for (Iterator it2 = phones.iterator(); it2.hasNext(); ) {
                    PhoneEntry vPen = (PhoneEntry) it2.next();
                    if (vPen.number == null) {
                        continue;
                    }
                    vPen.number.trim();
                    if (PhoneNumberUtils.compare(ePn, vPen.number)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    ignore1 = false;
                    break;
                }
            }

            if (!ignore1 && !import1) {
                return 3;
            }
        }

        // ADDRESS
        if (postalAddresses != null && postalAddresses.size() > 0) {
            List existingAddresses = new ArrayList();
            Cursor c = null;
            try {
                c = resolver.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, ContactsQuery.ADDRESS_COLUMNS, "contact_id=" + id, null, null);
                while (c != null && c.moveToNext()) {
                    // Each stored address row is wrapped in a PostalEntry only to obtain its
                    // summary string, which is what both directions compare.
                    PostalEntry xpen = new PostalEntry(c.getInt(0), c.getInt(4), c.getString(5), c.getString(6), c.getString(7),
                            c.getString(8), c.getString(9), c.getString(10),
                            c.getString(11), c.getString(12), c.getString(13));
                    existingAddresses.add(xpen.summary);
                }
            } catch (Exception ignored) {
            } finally {
                try {
                    c.close();
                } catch (Exception ex) {
                }
            }

            for (Iterator it = postalAddresses.iterator(); it.hasNext(); ) {
                PostalEntry vPen = (PostalEntry) it.next();

                // The vCard entry is rebuilt through the same eleven-argument constructor used for
                // the cursor rows, with id -1 and an empty fourth string, so both sides' summaries
                // come from one computation.
                vPen = new PostalEntry(-1, vPen.type, vPen.label, "", vPen.street, vPen.pobox, vPen.neighborhood, vPen.city, vPen.region, vPen.postcode, vPen.country);

                if (vPen.summary == null || vPen.summary.trim().equals("")) {
                    continue;
                }
                boolean exists = false;
                for (Iterator it2 = existingAddresses.iterator(); it2.hasNext(); ) {
                    String eA = (String) it2.next();
                    if (eA == null) {
                        continue;
                    }
                    eA.trim();
                    if (vPen.summary.equalsIgnoreCase(eA)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    import1 = false;
                    break;
                }
            }

            for (Iterator it = existingAddresses.iterator(); it.hasNext(); ) {
                String eA = (String) it.next();
                // TextUtils.isEmpty covers a null summary as well as an empty one before the trim
                // check.
                if (TextUtils.isEmpty(eA) || eA.trim().equals("")) {
                    continue;
                }
                boolean exists = false;
                for (Iterator it2 = postalAddresses.iterator(); it2.hasNext(); ) {
                    PostalEntry vPen = (PostalEntry) it2.next();
                    vPen = new PostalEntry(-1, vPen.type, vPen.label, "", vPen.street, vPen.pobox, vPen.neighborhood, vPen.city, vPen.region, vPen.postcode, vPen.country);
                    if (vPen.summary == null) {
                        continue;
                    }
                    vPen.summary.trim();
                    if (eA.equalsIgnoreCase(vPen.summary)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    ignore1 = false;
                    break;
                }
            }

            // Same early exit as in the earlier sections: with both flags false the result is
            // already 3.
            if (!ignore1 && !import1) {
                return 3;
            }
        }

        // EMAIL
        if (emails != null && emails.size() > 0) {
            List existingEmails = new ArrayList();
            Cursor c = null;
            try {
                c = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, ContactsQuery.EMAIL_COLUMNS, "contact_id=" + id, null, null);
                while (c != null && c.moveToNext()) {
                    existingEmails.add(c.getString(6));
                }
            } catch (Exception ignored) {
            } finally {
                try {
                    c.close();
                } catch (Exception ex) {
                }
            }

            // Addresses are compared as whole strings, ignoring case only; no normalization of the
            // email is done here.
            for (Iterator it = emails.iterator(); it.hasNext(); ) {
                EmailEntry vE = (EmailEntry) it.next();
                if (vE.address == null || vE.address.trim().equals("")) {
                    continue;
                }
                boolean exists = false;

                for (Iterator it2 = existingEmails.iterator(); it2.hasNext(); ) {
                    String ee = (String) it2.next();
                    if (ee == null) {
                        continue;
                    }
                    ee.trim();
                    if (vE.address.equalsIgnoreCase(ee)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    import1 = false;
                    break;
                }
            }

            for (Iterator it = existingEmails.iterator(); it.hasNext(); ) {
                String ee = (String) it.next();
                if (ee == null || ee.trim().equals("")) {
                    continue;
                }
                boolean exists = false;
                for (Iterator it2 = emails.iterator(); it2.hasNext(); ) {
                    EmailEntry vE = (EmailEntry) it2.next();
                    if (vE.address == null) {
                        continue;
                    }
                    vE.address.trim();
                    if (ee.equalsIgnoreCase(vE.address)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    ignore1 = false;
                    break;
                }
            }

            if (!ignore1 && !import1) {
                return 3;
            }
        }

        // IM
        if (imAccounts != null && imAccounts.size() > 0) {
            List existingAccounts = new ArrayList();
            Cursor c = null;
            try {
                // The mimetype condition limits the Data rows to IM entries of this contact.
                c = resolver.query(ContactsContract.Data.CONTENT_URI, ContactsQuery.IM_COLUMNS, "contact_id=" + id + " AND mimetype='vnd.android.cursor.item/im'", null, null);
                while (c != null && c.moveToNext()) {
                    existingAccounts.add(c.getString(6));
                }
            } catch (Exception ignored) {
            } finally {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }

            for (Iterator it = imAccounts.iterator(); it.hasNext(); ) {
                ImEntry vI = (ImEntry) it.next();
                if (vI.data == null || vI.data.trim().equals("")) {
                    continue;
                }
                boolean exists = false;
                for (Iterator it2 = existingAccounts.iterator(); it2.hasNext(); ) {
                    String existingAccount = (String) it2.next();
                    if (existingAccount == null) {
                        continue;
                    }
                    existingAccount.trim();
                    if (vI.data.equalsIgnoreCase(existingAccount)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    import1 = false;
                    break;
                }
            }

            for (Iterator it = existingAccounts.iterator(); it.hasNext(); ) {
                String existingAccount = (String) it.next();
                if (existingAccount == null || existingAccount.trim().equals("")) {
                    continue;
                }
                boolean exists = false;
                for (Iterator it2 = imAccounts.iterator(); it2.hasNext(); ) {
                    ImEntry vI = (ImEntry) it2.next();
                    if (vI.data == null) {
                        continue;
                    }
                    vI.data.trim();
                    if (existingAccount.equalsIgnoreCase(vI.data)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    ignore1 = false;
                    break;
                }
            }

            if (!ignore1 && !import1) {
                return 3;
            }
        }

        // WEBSITES
        if (websites != null && websites.size() > 0) {
            List existingWebsites = new ArrayList();
            Cursor c = null;
            try {
                // Website values come from Data rows of the website mimetype, read from column 6
                // like the other kinds.
                c = resolver.query(ContactsContract.Data.CONTENT_URI, ContactsQuery.EVENT_COLUMNS, "contact_id=" + id + " AND mimetype='vnd.android.cursor.item/website'", null, null);
                while (c != null && c.moveToNext()) {
                    existingWebsites.add(c.getString(6));
                }
            } catch (Exception ignored) {
            } finally {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }

            for (Iterator it = websites.iterator(); it.hasNext(); ) {
                String wsName = (String) it.next();
                if (wsName == null || wsName.trim().equals("")) {
                    continue;
                }
                boolean exists = false;
                for (Iterator it2 = existingWebsites.iterator(); it2.hasNext(); ) {
                    String existingWebsite = (String) it2.next();
                    if (existingWebsite == null) {
                        continue;
                    }
                    existingWebsite.trim();
                    if (wsName.equalsIgnoreCase(existingWebsite)) {
                        exists = true;
                        break;
                    }
                }
                // Without a break this loop keeps scanning after the first miss, but the outcome
                // is the same because import1 can only go false.
                if (!exists) {
                    import1 = false;
                }
            }
            for (Iterator it = existingWebsites.iterator(); it.hasNext(); ) {
                String wsName = (String) it.next();
                if (wsName == null || wsName.trim().equals("")) {
                    continue;
                }
                boolean exists = false;
                for (Iterator it2 = websites.iterator(); it2.hasNext(); ) {
                    String vwsName = (String) it2.next();
                    if (vwsName == null) {
                        continue;
                    }
                    vwsName.trim();
                    if (wsName.equalsIgnoreCase(vwsName)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    ignore1 = false;
                    break;
                }
            }
            if (!ignore1 && !import1) {
                return 3;
            }
        }


        // ORG
        if (organizations != null && organizations.size() > 0) {
            List existingOrgs = new ArrayList();
            Cursor c = null;
            try {
                c = resolver.query(ContactsContract.Data.CONTENT_URI, ContactsQuery.ORGANIZATION_COLUMNS, "contact_id=" + id + " AND mimetype='vnd.android.cursor.item/organization'", null, null);
                while (c != null && c.moveToNext()) {
                    OrgEntry oe = new OrgEntry(c.getInt(0), c.getInt(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8),
                            c.getString(9), c.getString(10), c.getString(11), c.getString(12));
                    existingOrgs.add(oe.summary);
                }
            } catch (Exception ignored) {
            } finally {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }

            for (Iterator it = organizations.iterator(); it.hasNext(); ) {
                OrgEntry vO = (OrgEntry) it.next();
                // Only type, label, company and title are carried into the comparison copy; the
                // other organization fields are empty strings, so two entries with the same
                // company and title compare equal.
                vO = new OrgEntry(-1, vO.type, vO.label, vO.company, vO.title, "", "", "", "", "");
                if (vO.summary == null || vO.summary.trim().equals("")) {
                    continue;
                }
                boolean exists = false;
                for (Iterator it2 = ((List) existingOrgs).iterator(); it2.hasNext(); ) {
                    String eo = (String) it2.next();
                    if (eo == null) {
                        continue;
                    }
                    eo.trim();
                    if (vO.summary.equalsIgnoreCase(eo)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    import1 = false;
                    break;
                }
            }

            for (Iterator it = existingOrgs.iterator(); it.hasNext(); ) {
                String eo = (String) it.next();
                if (eo == null || eo.trim().equals("")) {
                    continue;
                }
                boolean exists = false;
                for (Iterator it2 = organizations.iterator(); it2.hasNext(); ) {
                    OrgEntry vO = (OrgEntry) it2.next();
                    vO = new OrgEntry(-1, vO.type, vO.label, vO.company, vO.title, "", "", "", "", "");
                    if (vO.summary == null) {
                        continue;
                    }
                    vO.summary.trim();
                    if (eo.equalsIgnoreCase(vO.summary)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    ignore1 = false;
                    break;
                }
            }

            if (!ignore1 && !import1) {
                return 3;
            }
        }

        if (notes != null && notes.size() > 0) {
            List existingNotes = new ArrayList();
            Cursor c = null;
            try {
                c = resolver.query(ContactsContract.Data.CONTENT_URI, ContactsQuery.NOTE_COLUMNS, "contact_id=" + id + " AND mimetype='vnd.android.cursor.item/note'", null, null);
                while (c != null && c.moveToNext()) {
                    existingNotes.add(c.getString(6));
                }
            } catch (Exception ignored) {
            } finally {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }
            for (Iterator it = notes.iterator(); it.hasNext(); ) {
                String nt = (String) it.next();
                if (nt == null || nt.trim().equals("")) {
                    continue;
                }
                boolean exists = false;
                for (Iterator it2 = existingNotes.iterator(); it2.hasNext(); ) {
                    String enote = (String) it2.next();
                    if (enote == null) {
                        continue;
                    }
                    enote.trim();
                    if (nt.equalsIgnoreCase(enote)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    // As with websites, no break here; import1 ends false after the first missing
                    // note either way.
                    import1 = false;
                }
            }

            for (Iterator it = existingNotes.iterator(); it.hasNext(); ) {
                String enote = (String) it.next();
                if (enote == null || enote.trim().equals("")) {
                    continue;
                }
                boolean exists = false;
                for (Iterator it2 = notes.iterator(); it2.hasNext(); ) {
                    String nt = (String) it2.next();
                    if (nt == null) {
                        continue;
                    }
                    nt.trim();
                    if (enote.equalsIgnoreCase(nt)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    ignore1 = false;
                    break;
                }
            }

            if (!ignore1 && !import1) {
                return 3;
            }
        }
        // Maps the flags to the documented codes: both true gives 0, only the vCard side
        // incomplete gives 2, only the contact side incomplete gives 1, and both incomplete gives
        // 3.
        if (import1 && ignore1) {
            return 0;
        } else if (!import1 && ignore1) {
            return 2;
        } else if (import1 && !ignore1) {
            return 1;
        } else {
            return 3;
        }
    }

    /**
     * Keeps only digits, plus a '+' that is the first character after trimming, then formats the
     * result. Example: " +1 (555) 010-2030" trims to "+1 (555) 010-2030", is reduced to
     * "+15550102030" and then passed to formatNumber. A '+' anywhere else and any letters are
     * dropped, so "1-800-FLOWERS" keeps only "1800".
     */
    private void addPhone(int type, String number, String label, boolean isPrimary) {
        if (phones == null) {
            phones = new ArrayList();
        }

        StringBuilder sb = new StringBuilder();
        // The number must be non-null; parseProperty always passes a trimmed joined value.
        int len = (number = number.trim()).length();
        for (int i = 0; i < len; i++) {
            char c = number.charAt(i);
            if (('0' <= c && c <= '9') || (i == 0 && c == '+')) {
                sb.append(c);
            }
        }

        // Formatting runs on the reduced digit string, so the stored number, and displayName when
        // it falls back to the first phone, carry the formatted form.
        number = PhoneNumberUtils.formatNumber(sb.toString());

        PhoneEntry entry = new PhoneEntry(type, number, label, isPrimary);
        phones.add(entry);
    }

    /**
     * The primary flag is set after construction because the ImEntry constructor used here takes
     * no primary argument.
     */
    private void addImAccount(int scheme, String handle, String chatAddress, boolean isPrimary, int protocol, String customProtocol) {
        if (imAccounts == null) {
            imAccounts = new ArrayList();
        }

        ImEntry entry = new ImEntry(-1, scheme, handle, chatAddress, protocol, customProtocol);
        entry.isPrimary = isPrimary;
        imAccounts.add(entry);
    }

    /**
     * The raw component list from the ADR property is handed to PostalEntry, which splits it into
     * street, city and the other fields.
     */
    private void addPostalAddress(int type, List xVCard, String label, boolean isPrimary) {
        if (postalAddresses == null) {
            postalAddresses = new ArrayList();
        }

        PostalEntry entry = new PostalEntry(type, xVCard, label, isPrimary);
        postalAddresses.add(entry);
    }

    /**
     * Builds one batch that creates a raw contact and all of its data rows, then applies it in a
     * single applyBatch call.
     */
    private void insertRawContact(ContentResolver resolver) {
        ArrayList ops = new ArrayList();

        // This insert must stay at index 0 of ops, because every data row below uses
        // withValueBackReference("raw_contact_id", 0) to pick up the new raw contact's id.
        ContentProviderOperation.Builder op = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI);
        String groupSourceId = null;
        if (account != null) {
            op.withValue("account_name", account.name);
            op.withValue("account_type", account.type);

            // Only for accounts of type "com.google", the source id of the group titled "System
            // Group: My Contacts" is looked up so the new contact can be added to that group at
            // the end of the batch.
            if ("com.google".equals(account.type)) {
                Cursor c = resolver.query(ContactsContract.Groups.CONTENT_URI,
                        new String[]{ContactsContract.Groups.SOURCE_ID},
                        ContactsContract.Groups.TITLE + "=?",
                        new String[]{"System Group: My Contacts"}, null);
                if (c != null) {
                    try {
                        if (c.moveToFirst()) {
                            groupSourceId = c.getString(0);
                        }
                    } catch (Exception ignored) {
                    } finally {
                        c.close();
                    }
                }
            }
        } else {
            // imported contacts without an account stay local only
            op.withValue("account_name", null);
            op.withValue("account_type", null);
        }
        // The aggregation mode is fixed at 3 for every raw contact this method creates.
        op.withValue("aggregation_mode", 3);
        ops.add(op.build());

        // A name row is written only when at least one structured, phonetic or sort name part is
        // set; a card carrying only FN gets no name row.
        if (!hasNoNameParts()) {
            op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
            {
                op.withValueBackReference("raw_contact_id", 0);
                op.withValue("mimetype", "vnd.android.cursor.item/name");
                op.withValue("data2", firstName);
                op.withValue("data3", lastName);
                op.withValue("data5", middleName);
                op.withValue("data4", namePrefix);
                op.withValue("data6", nameSuffix);
                // Phonetic parts take priority; sortString fills the phonetic given name only when
                // all three phonetic parts are empty.
                if (!TextUtils.isEmpty(phoneticFirstName) || !TextUtils.isEmpty(phoneticLastName) || !TextUtils.isEmpty(phoneticMiddleName)) {
                    op.withValue("data7", phoneticFirstName);
                    op.withValue("data9", phoneticLastName);
                    op.withValue("data8", phoneticMiddleName);
                } else if (!TextUtils.isEmpty(sortString)) {
                    op.withValue("data7", sortString);
                }
            }
            ops.add(op.build());
        }

        if (nicknames != null && nicknames.size() > 0) {
            for (Iterator it = nicknames.iterator(); it.hasNext(); ) {
                String xnickname = (String) it.next();

                op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                {
                    op.withValueBackReference("raw_contact_id", 0);
                    op.withValue("mimetype", "vnd.android.cursor.item/nickname");
                    // Every nickname row gets type 1 and no label.
                    op.withValue("data2", 1);
                    op.withValue("data1", xnickname);
                }
                ops.add(op.build());
            }
        }
        if (phones != null) {
            for (Iterator it = phones.iterator(); it.hasNext(); ) {
                PhoneEntry pn = (PhoneEntry) it.next();

                op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                {
                    op.withValueBackReference("raw_contact_id", 0);
                    op.withValue("mimetype", "vnd.android.cursor.item/phone_v2");
                    op.withValue("data2", pn.type);
                    // The label column is written only for type 0, the ContactsContract custom
                    // type, where it names the type.
                    if (pn.type == 0) {
                        op.withValue("data3", pn.label);
                    }
                    op.withValue("data1", pn.number);
                    // is_primary is set only for flagged entries; others leave the column at the
                    // provider default.
                    if (pn.isPrimary) {
                        op.withValue("is_primary", 1);
                    }
                }
                ops.add(op.build());
            }
        }
        if (organizations != null) {
            for (Iterator it = organizations.iterator(); it.hasNext(); ) {
                OrgEntry oe = (OrgEntry) it.next();

                op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                {
                    op.withValueBackReference("raw_contact_id", 0);
                    op.withValue("mimetype", "vnd.android.cursor.item/organization");
                    op.withValue("data2", oe.type);
                    op.withValue("data1", oe.company);
                    op.withValue("data4", oe.title);
                    if (oe.isPrimary) {
                        op.withValue("is_primary", 1);
                    }
                }
                ops.add(op.build());
            }
        }
        if (emails != null) {
            for (Iterator it = emails.iterator(); it.hasNext(); ) {
                EmailEntry ee = (EmailEntry) it.next();

                op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                {
                    op.withValueBackReference("raw_contact_id", 0);
                    op.withValue("mimetype", "vnd.android.cursor.item/email_v2");
                    op.withValue("data2", ee.type);
                    if (ee.type == 0) {
                        op.withValue("data3", ee.label);
                    }
                    op.withValue("data1", ee.address);
                    if (ee.isPrimary) {
                        op.withValue("is_primary", 1);
                    }
                }
                ops.add(op.build());
            }
        }
        if (postalAddresses != null) {
            for (Iterator it = postalAddresses.iterator(); it.hasNext(); ) {
                PostalEntry pe = (PostalEntry) it.next();

                op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                {
                    // VCardUtils.fillPostalInsert fills this row's values from the entry, using
                    // the same encoding as the rest of the class.
                    VCardUtils.fillPostalInsert(encoding, op, pe);
                }
                ops.add(op.build());
            }
        }
        if (imAccounts != null) {
            for (Iterator it = imAccounts.iterator(); it.hasNext(); ) {
                ImEntry ime = (ImEntry) it.next();

                op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                {
                    op.withValueBackReference("raw_contact_id", 0);
                    op.withValue("mimetype", "vnd.android.cursor.item/im");
                    op.withValue("data2", ime.type);
                    op.withValue("data5", ime.protocol);
                    op.withValue("data1", ime.data);
                    // The custom protocol name goes to data6 only when the protocol is -1, the
                    // custom protocol code set for X-IM- properties.
                    if (ime.protocol == -1) {
                        op.withValue("data6", ime.customProtocol);
                    }
                    if (ime.isPrimary) {
                        op.withValue("is_primary", 1);
                    }
                }
                ops.add(op.build());
            }
        }
        if (notes != null) {
            for (Iterator it = notes.iterator(); it.hasNext(); ) {
                String note = (String) it.next();

                op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                {
                    op.withValueBackReference("raw_contact_id", 0);
                    op.withValue("mimetype", "vnd.android.cursor.item/note");
                    op.withValue("data1", note);
                }
                ops.add(op.build());
            }
        }
        if (photos != null) {
            // Only the first photo in the list is marked primary; later photos are inserted
            // without the flag.
            boolean isPrimary = true;
            for (Iterator it = photos.iterator(); it.hasNext(); ) {
                PhotoEntry photo = (PhotoEntry) it.next();

                op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                {
                    op.withValueBackReference("raw_contact_id", 0);
                    op.withValue("mimetype", "vnd.android.cursor.item/photo");
                    op.withValue("data15", photo.photoBytes);
                    if (isPrimary) {
                        op.withValue("is_primary", 1);
                        isPrimary = false;
                    }
                }
                ops.add(op.build());
            }
        }
        if (websites != null) {
            for (Iterator it = websites.iterator(); it.hasNext(); ) {
                String ws = (String) it.next();

                op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                {
                    op.withValueBackReference("raw_contact_id", 0);
                    op.withValue("mimetype", "vnd.android.cursor.item/website");
                    op.withValue("data1", ws);
                    // Every website row from this path gets type 1.
                    op.withValue("data2", 1);
                }
                ops.add(op.build());
            }
        }
        if (!TextUtils.isEmpty(birthday)) {
            op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
            {
                op.withValueBackReference("raw_contact_id", 0);
                op.withValue("mimetype", "vnd.android.cursor.item/contact_event");
                op.withValue("data1", birthday);
                // Type 3 is the ContactsContract event type for a birthday.
                op.withValue("data2", 3);
            }
            ops.add(op.build());
        }
        // Added only when the Google group lookup returned a source id; otherwise the contact
        // joins no group.
        if (groupSourceId != null) {
            op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
            {
                op.withValueBackReference("raw_contact_id", 0);
                op.withValue("mimetype", "vnd.android.cursor.item/group_membership");
                op.withValue("group_sourceid", groupSourceId);
            }
            ops.add(op.build());
        }
        // The counter goes up only when applyBatch returns normally; any exception is swallowed
        // and the contact is not counted.
        try {
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
            importedCount++;
        } catch (Exception ex) {
        }
    }

    private void addNickname(String xnickname) {
        if (nicknames == null) {
            nicknames = new ArrayList();
        }
        nicknames.add(xnickname);
    }

    /**
     * The type argument is not used; each photo is stored with type 0, a null label and the raw
     * bytes from the property.
     */
    private void addPhoto(String type, byte[] photo) {
        // TODO: handle type
        if (photos == null) {
            photos = new ArrayList(1);
        }

        PhotoEntry entry = new PhotoEntry(0, null, photo);
        photos.add(entry);
    }

    /**
     * Fills name parts from the N components in vCard order: family, given, additional, prefix,
     * suffix.
     */
    private void setStructuredName(List values) {
        if (values == null) {
            return;
        }
        final int size = values.size();
        if (size < 1) {
            // We skip this case.
            return;
        }
        // Cases fall through on purpose, so each size sets its own part and every part before it.
        // Example: ["Doe","Jane","Q"] enters at case 3 and sets middleName "Q", firstName "Jane",
        // lastName "Doe", while prefix and suffix keep earlier values. More than five components
        // go to default, which falls into case 5, and the extras are ignored.
        switch (size) {
            default:
            case 5:
                nameSuffix = (String) values.get(4);
            case 4:
                namePrefix = (String) values.get(3);
            case 3:
                middleName = (String) values.get(2);
            case 2:
                firstName = (String) values.get(1);
            case 1:
                lastName = (String) values.get(0);
                break;
        }
    }

    public static void setEnabled(boolean doItOrElse) {
    }

    private void addEmail(int type, String address, String label, boolean isPrimary) {
        if (emails == null) {
            emails = new ArrayList();
        }

        emails.add(new EmailEntry(type, address, label, isPrimary));
    }

    /**
     * For each kind the vCard has, reads the contact's existing values, compares them the same way
     * matchExistingContact does, and inserts only the vCard values not already present. Existing
     * rows are never changed or removed.
     */
    private void insertMissingData(ContentResolver resolver, int contactId) {
        ArrayList ops = new ArrayList();

        long rawId = -1;
        Cursor c = null;
        try {
            // raw contact id
            c = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"_id"}, "contact_id=" + contactId, null, null);
            if (c != null && c.moveToFirst()) {
                rawId = c.getLong(0);
            }
        } catch (Exception ignored) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // With no raw contact found, the aggregate contact id itself is used as the raw contact
        // id.
        if (rawId < 0) {
            rawId = contactId;
        }
        // NICKNAME
        if (nicknames != null && nicknames.size() > 0) {
            List existingNicknames = new ArrayList();
            c = null;
            try {
                c = resolver.query(android.provider.ContactsContract.Data.CONTENT_URI, ContactsQuery.NAME_COLUMNS, "contact_id=" + contactId + " AND mimetype='vnd.android.cursor.item/nickname'", null, null);
                while (c != null && c.moveToNext()) {
                    existingNicknames.add(c.getString(6));
                }
            } catch (Exception ignored) {
            } finally {
                try {
                    c.close();
                } catch (Exception ignored) {}
            }

            for (Iterator it = nicknames.iterator(); it.hasNext(); ) {
                String vN = (String) it.next();
                if (vN == null || vN.trim().equals("")) {
                    continue;
                }
                boolean exists = false;
                for (Iterator it2 = existingNicknames.iterator(); it2.hasNext(); ) {
                    String eN = (String) it2.next();
                    if (eN == null) {
                        continue;
                    }
                    eN.trim();
                    if (vN.equalsIgnoreCase(eN)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    // New nicknames are written with type 1 and an empty label, whatever the card
                    // specified.
                    NicknameEntry nn = new NicknameEntry(-1, 1, "", vN);
                    ContentProviderOperation.Builder op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                    {
                        // Rows here name the raw contact id directly instead of back-referencing
                        // an insert, because this batch creates no raw contact.
                        op.withValue("raw_contact_id", rawId);
                        op.withValue("mimetype", "vnd.android.cursor.item/nickname");
                        op.withValue("data2", nn.type);
                        op.withValue("data3", nn.label);
                        op.withValue("data1", nn.name);
                    }
                    ops.add(op.build());
                }
            }
        }

        // PHONES
        if (phones != null && phones.size() > 0) {
            List existingPhones = new ArrayList();
            c = null;
            try {
                c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsQuery.PHONE_COLUMNS, "contact_id=" + contactId, null, null);
                while (c != null && c.moveToNext()) {
                    existingPhones.add(c.getString(6));
                }
            } catch (Exception ignored) {
            } finally {
                try {
                    c.close();
                } catch (Exception ex) {}
            }

            for (Iterator it = phones.iterator(); it.hasNext(); ) {
                PhoneEntry vPen = (PhoneEntry) it.next();
                if (vPen.number == null || vPen.number.trim().equals("")) {
                    continue;
                }
                boolean exists = false;
                for (Iterator it2 = existingPhones.iterator(); it2.hasNext(); ) {
                    String ePn = (String) it2.next();
                    if (ePn == null) {
                        continue;
                    }
                    ePn.trim();
                    if (PhoneNumberUtils.compare(vPen.number, ePn)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    ContentProviderOperation.Builder op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                    {
                        op.withValue("raw_contact_id", rawId);
                        op.withValue("mimetype", "vnd.android.cursor.item/phone_v2");
                        op.withValue("data2", vPen.type);
                        // Unlike insertRawContact, this path writes the label for every type, not
                        // only the custom one.
                        op.withValue("data3", vPen.label);
                        op.withValue("data1", vPen.number);
                    }
                    ops.add(op.build());
                }
            }
        }

        // ADDRESS
        if (postalAddresses != null && postalAddresses.size() > 0) {
            List existingAddresses = new ArrayList();
            c = null;
            try {
                c = resolver.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, ContactsQuery.ADDRESS_COLUMNS, "contact_id=" + contactId, null, null);
                while (c != null && c.moveToNext()) {
                    PostalEntry xpen = new PostalEntry(c.getInt(0), c.getInt(4), c.getString(5), c.getString(6), c.getString(7),
                            c.getString(8), c.getString(9), c.getString(10),
                            c.getString(11), c.getString(12), c.getString(13));
                    existingAddresses.add(xpen.summary);
                }
            } catch (Exception ignored) {
            } finally {
                try {
                    c.close();
                } catch (Exception ex) {
                }
            }

            for (Iterator it = postalAddresses.iterator(); it.hasNext(); ) {
                PostalEntry vPen = (PostalEntry) it.next();

                // vCompare is only for matching; the inserted row below takes its fields,
                // including formattedAddress, from the original entry.
                PostalEntry vCompare = new PostalEntry(-1, vPen.type, vPen.label, "", vPen.street, vPen.pobox, vPen.neighborhood, vPen.city, vPen.region, vPen.postcode, vPen.country);

                if (vCompare.summary == null || vCompare.summary.trim().equals("")) {
                    continue;
                }
                boolean exists = false;
                for (Iterator it2 = existingAddresses.iterator(); it2.hasNext(); ) {
                    String eA = (String) it2.next();
                    if (eA == null) {
                        continue;
                    }
                    eA.trim();
                    if (vCompare.summary.equalsIgnoreCase(eA)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    ContentProviderOperation.Builder op2 = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                    {
                        op2.withValue("raw_contact_id", rawId);
                        op2.withValue("mimetype", "vnd.android.cursor.item/postal-address_v2");
                        op2.withValue("data2", vPen.type);
                        op2.withValue("data3", vPen.label);

                        op2.withValue("data4", vPen.street);
                        op2.withValue("data5", vPen.pobox);
                        op2.withValue("data6", vPen.neighborhood);
                        op2.withValue("data7", vPen.city);
                        op2.withValue("data8", vPen.region);
                        op2.withValue("data9", vPen.postcode);
                        op2.withValue("data10", vPen.country);

                        op2.withValue("data1", vPen.formattedAddress);
                    }
                    ops.add(op2.build());
                }
            }
        }

        // EMAIL
        if (emails != null && emails.size() > 0) {
            List existingEmails = new ArrayList();
            c = null;
            try {
                c = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, ContactsQuery.EMAIL_COLUMNS, "contact_id=" + contactId, null, null);
                while (c != null && c.moveToNext()) {
                    existingEmails.add(c.getString(6));
                }
            } catch (Exception ignored) {
            } finally {
                try {
                    c.close();
                } catch (Exception ex) {}
            }
            for (Iterator it = emails.iterator(); it.hasNext(); ) {
                EmailEntry vE = (EmailEntry) it.next();
                if (vE.address == null || vE.address.trim().equals("")) {
                    continue;
                }
                boolean exists = false;
                for (Iterator it2 = existingEmails.iterator(); it2.hasNext(); ) {
                    String ee = (String) it2.next();
                    if (ee == null) {
                        continue;
                    }
                    ee.trim();
                    if (vE.address.equalsIgnoreCase(ee)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    ContentProviderOperation.Builder op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                    {
                        op.withValue("raw_contact_id", rawId);
                        op.withValue("mimetype", "vnd.android.cursor.item/email_v2");
                        op.withValue("data2", vE.type);
                        op.withValue("data3", vE.label);
                        op.withValue("data1", vE.address);
                    }
                    ops.add(op.build());
                }
            }
        }

        // IM
        if (imAccounts != null && imAccounts.size() > 0) {
            List existingAccounts = new ArrayList();
            c = null;
            try {
                c = resolver.query(ContactsContract.Data.CONTENT_URI, ContactsQuery.IM_COLUMNS, "contact_id=" + contactId + " AND mimetype='vnd.android.cursor.item/im'", null, null);
                while (c != null && c.moveToNext()) {
                    existingAccounts.add(c.getString(6));
                }
            } catch (Exception e) {
            } finally {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }

            for (Iterator it = imAccounts.iterator(); it.hasNext(); ) {
                ImEntry vI = (ImEntry) it.next();
                if (vI.data == null || vI.data.trim().equals("")) {
                    continue;
                }
                boolean exists = false;
                for (Iterator it2 = existingAccounts.iterator(); it2.hasNext(); ) {
                    String existingAccount = (String) it2.next();
                    if (existingAccount == null) {
                        continue;
                    }
                    existingAccount.trim();
                    if (vI.data.equalsIgnoreCase(existingAccount)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    ContentProviderOperation.Builder op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                    {
                        op.withValue("raw_contact_id", rawId);
                        op.withValue("mimetype", "vnd.android.cursor.item/im");
                        op.withValue("data2", vI.type);
                        op.withValue("data3", vI.label);
                        op.withValue("data1", vI.data);
                        // Protocol and custom protocol are both always written here, even when the
                        // protocol is not custom.
                        op.withValue("data5", vI.protocol);
                        op.withValue("data6", vI.customProtocol);
                    }
                    ops.add(op.build());
                }
            }
        }

        // WEBSITES
        if (websites != null && websites.size() > 0) {
            List existingWebsites = new ArrayList();
            c = null;
            try {
                c = resolver.query(ContactsContract.Data.CONTENT_URI, ContactsQuery.EVENT_COLUMNS, "contact_id=" + contactId + " AND mimetype='vnd.android.cursor.item/website'", null, null);
                while (c != null && c.moveToNext()) {
                    existingWebsites.add(c.getString(6));
                }
            } catch (Exception e) {
            } finally {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }
            for (Iterator it = websites.iterator(); it.hasNext(); ) {
                String wsName = (String) it.next();
                if (wsName == null || wsName.trim().equals("")) {
                    continue;
                }
                boolean exists = false;
                for (Iterator it2 = existingWebsites.iterator(); it2.hasNext(); ) {
                    String existingWebsite = (String) it2.next();
                    if (existingWebsite == null) {
                        continue;
                    }
                    existingWebsite.trim();
                    if (wsName.equalsIgnoreCase(existingWebsite)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    // Websites added to an existing contact get type 7, while insertRawContact
                    // writes type 1 for the same data.
                    WebsiteEntry ws = new WebsiteEntry(-1, 7, "", wsName);
                    ContentProviderOperation.Builder op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                    {
                        op.withValue("raw_contact_id", rawId);
                        op.withValue("mimetype", "vnd.android.cursor.item/website");
                        op.withValue("data2", ws.type);
                        op.withValue("data3", ws.label);
                        op.withValue("data1", ws.url);
                    }
                    ops.add(op.build());
                }
            }
        }
        // ORGANIZATION
        if (organizations != null && organizations.size() > 0) {
            List existingOrgs = new ArrayList();
            c = null;
            try {
                c = resolver.query(ContactsContract.Data.CONTENT_URI, ContactsQuery.ORGANIZATION_COLUMNS, "contact_id=" + contactId + " AND mimetype='vnd.android.cursor.item/organization'", null, null);
                while (c != null && c.moveToNext()) {
                    OrgEntry oe = new OrgEntry(c.getInt(0), c.getInt(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8),
                            c.getString(9), c.getString(10), c.getString(11), c.getString(12));
                    existingOrgs.add(oe.summary);
                }
            } catch (Exception ignored) {
            } finally {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }

            for (Iterator it = organizations.iterator(); it.hasNext(); ) {
                OrgEntry vO = (OrgEntry) it.next();
                // The comparison copy keeps only company and title, so an existing organization
                // with the same pair blocks the insert even if the other fields differ.
                OrgEntry vCompare = new OrgEntry(-1, vO.type, vO.label, vO.company, vO.title, "", "", "", "", "");
                if (vCompare.summary == null || vCompare.summary.trim().equals("")) {
                    continue;
                }
                boolean exists = false;
                for (Iterator it2 = ((List) existingOrgs).iterator(); it2.hasNext(); ) {
                    String eo = (String) it2.next();
                    if (eo == null) {
                        continue;
                    }
                    eo.trim();
                    if (vCompare.summary.equalsIgnoreCase(eo)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    ContentProviderOperation.Builder op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                    {
                        op.withValue("raw_contact_id", rawId);
                        op.withValue("mimetype", "vnd.android.cursor.item/organization");
                        op.withValue("data2", vO.type);
                        op.withValue("data3", vO.label);
                        op.withValue("data1", vO.company);
                        op.withValue("data4", vO.title);
                        // The remaining organization fields are copied from the vCard entry as
                        // they stand; parseProperty never sets them, so whatever OrgEntry holds by
                        // default is written.
                        op.withValue("data5", vO.jobDescription);
                        op.withValue("data6", vO.department);
                        op.withValue("data7", vO.officeLocation);
                        op.withValue("data8", vO.phoneticName);
                        op.withValue("data9", vO.symbol);
                    }
                    ops.add(op.build());
                }
            }
        }

        if (notes != null && notes.size() > 0) {
            List existingNotes = new ArrayList();
            c = null;
            try {
                c = resolver.query(ContactsContract.Data.CONTENT_URI, ContactsQuery.NOTE_COLUMNS, "contact_id=" + contactId + " AND mimetype='vnd.android.cursor.item/note'", null, null);
                while (c != null && c.moveToNext()) {
                    existingNotes.add(c.getString(6));
                }
            } catch (Exception e) {
            } finally {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }

            for (Iterator it = notes.iterator(); it.hasNext(); ) {
                String nt = (String) it.next();
                if (nt == null || nt.trim().equals("")) {
                    continue;
                }
                boolean exists = false;
                for (Iterator it2 = existingNotes.iterator(); it2.hasNext(); ) {
                    String enote = (String) it2.next();
                    if (enote == null) {
                        continue;
                    }
                    enote.trim();
                    if (nt.equalsIgnoreCase(enote)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    ContentProviderOperation.Builder op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                    {
                        op.withValue("raw_contact_id", rawId);
                        op.withValue("mimetype", "vnd.android.cursor.item/note");
                        op.withValue("data1", nt);
                    }
                    ops.add(op.build());
                }
            }
        }


        // An empty ops list skips applyBatch, but the counter is still incremented, so a card that
        // merged into a contact with nothing new is counted too.
        try {
            if (ops.size() > 0) {
                resolver.applyBatch(ContactsContract.AUTHORITY, ops);
            }
            importedCount++;
        } catch (Exception ex) {
        }
    }

    /**
     * Fills phonetic parts from SOUND components in order family, given, middle, with the same
     * fall-through and overflow handling as setStructuredName.
     */
    private void setPhoneticName(List values) {
        if (values == null) {
            return;
        }
        final int size = values.size();
        if (size < 1) {
            // We skip this case.
            return;
        }
        switch (size) {
            default:
            case 3:
                phoneticMiddleName = (String) values.get(2);
            case 2:
                phoneticFirstName = (String) values.get(1);
            case 1:
                phoneticLastName = (String) values.get(0);
                break;
        }
    }

    /**
     * Returns true when the caller must not insert a new raw contact, either because a matching
     * contact already holds everything or because missing data was merged into one. localContacts
     * maps a trimmed display name to a List of Integer contact ids.
     */
    private boolean tryUpdateExisting(ContentResolver resolver, TreeMap localContacts) {
        boolean foundExisting = false;
        Cursor finalCursor = null;
        String cN = getDisplayName();
        if (!TextUtils.isEmpty(cN)) {
            String cName = cN.trim();
            // Lookup is by exact key, so the map's keys must be trimmed display names for a match
            // to happen.
            List luc = (List) localContacts.get(cName);
            if (luc != null) {
                for (Iterator it = luc.iterator(); it.hasNext(); ) {
                    Integer idInt = (Integer) it.next();
                    int id = idInt.intValue();

                    int matchCode = matchExistingContact(resolver, id);
                    // Codes 0 and 1 mean the contact already has every vCard value, so nothing is
                    // written.
                    if (matchCode == 0 || matchCode == 1) {
                        return true;
                    } else if (matchCode == 2) {
                        insertMissingData(resolver, id);
                        foundExisting = true;
                        // Code 3 falls through to the next candidate id; if none match, the method
                        // returns false and a new raw contact is inserted.
                        break;
                    }
                }
            }
        } else {
            if (phones != null && phones.size() > 0) {
                for (Iterator it = phones.iterator(); it.hasNext(); ) {
                    PhoneEntry pe = (PhoneEntry) it.next();
                    if (!(pe.number == null || pe.number.trim().equals(""))) {
                        try {
                            // The number is URL-encoded and appended to the PhoneLookup filter
                            // URI, so the provider does the number matching and returns candidate
                            // contact ids.
                            finalCursor = resolver.query(
                                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(pe.number)),
                                    new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
                            while (finalCursor.moveToNext()) {
                                int id = finalCursor.getInt(finalCursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                                int matchCode = matchExistingContact(resolver, id);
                                if (matchCode == 0 || matchCode == 1) {
                                    // Codes 0 and 1 here only end the search; nothing is written,
                                    // and returning true prevents the insert.
                                    foundExisting = true;
                                    break;
                                } else if (matchCode == 2) {
                                    insertMissingData(resolver, id);
                                    foundExisting = true;
                                    break;
                                }

                            }
                        } catch (Exception ex) {
                        } finally {
                            if (finalCursor != null) {
                                try {
                                    finalCursor.close();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        // Only the first phone with a non-blank number is looked up; after it the
                        // loop ends whether or not a contact was found.
                        break;
                    }
                }
                return foundExisting;
            }
            // without a name or phone number the contact is skipped when any other field is missing
            if (emails == null || emails.size() <= 0
                    || postalAddresses == null || postalAddresses.size() <= 0
                    || organizations == null || organizations.size() <= 0
                    || imAccounts == null || imAccounts.size() <= 0
                    || photos == null || photos.size() <= 0
                    || notes == null || notes.size() <= 0
                    || websites == null || websites.size() <= 0
                    || birthday == null || birthday.length() <= 0) {
                // Setting foundExisting true makes importContact skip the insert without writing
                // anything.
                foundExisting = true;
            }
        }

        return foundExisting;
    }

    /**
     * Rebuilds the original property text by joining components with ';'. Example: ["a","b","c"]
     * becomes "a;b;c", a single element is returned as is, and an empty list gives "".
     */
    private String joinValues(List parsedValues) {
        String postalValue;
        final int size = parsedValues.size();
        if (size > 1) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            for (Iterator iter = parsedValues.iterator(); iter.hasNext(); i++) {
                String item = (String) iter.next();
                sb.append(item);
                if (i < size - 1) {
                    sb.append(";");
                }
            }
            postalValue = sb.toString();
        } else if (size == 1) {
            // A single null component is returned as null; parseProperty checks for this and drops
            // the property.
            postalValue = (String) parsedValues.get(0);
        } else {
            postalValue = "";
        }
        return postalValue;
    }

    /**
     * Clears the count shared by all instances, so a new run starts from zero.
     */
    public static void resetImportedCount() {
        importedCount = 0;
    }

    private void addOrganization(int type, String company, String label, boolean isPrimary) {
        if (organizations == null) {
            organizations = new ArrayList();
        }

        // Each ORG property adds a new entry, so a card with two ORG lines yields two organization
        // rows.
        organizations.add(new OrgEntry(type, company, label, isPrimary));
    }

    /**
     * Applies the title to the most recently added organization. Example: ORG:Acme then
     * TITLE:Engineer sets "Engineer" on the Acme entry; TITLE before any ORG first creates an
     * empty placeholder.
     */
    private void setOrganizationTitle(String title) {
        if (organizations == null) {
            organizations = new ArrayList();
        }

        int size = organizations.size();
        if (size == 0) {
            // The placeholder gets type 2, an empty company and no label, and a later ORG property
            // adds a separate entry rather than filling this one.
            addOrganization(2, "", null, false);
            size = 1;
        }
        ((OrgEntry) organizations.get(size - 1)).title = title;
    }

    public static int getImportedCount() {
        return importedCount;
    }

    /**
     * Resets the static value shared by all instances back to the empty string.
     */
    public static void clearLastSharedValue() {
        lastSharedValue = "";
    }

    /**
     * Picks the display name. Without a family or given name it uses FN, then phonetic names, then
     * the first phone number, email or address. With either of those two parts it formats the
     * structured name.
     */
    private void resolveDisplayName() {
        // Middle name, prefix or suffix alone do not count here, so a card with only those parts
        // goes to the FN and fallback chain.
        if (TextUtils.isEmpty(lastName) && TextUtils.isEmpty(firstName)) {
            if (!TextUtils.isEmpty(fullName)) {
                displayName = fullName;
            } else {
                if (TextUtils.isEmpty(phoneticLastName) && TextUtils.isEmpty(phoneticFirstName)) {
                    if (phones != null && phones.size() > 0) {
                        displayName = ((PhoneEntry) phones.get(0)).number;
                    } else if (emails != null && emails.size() > 0) {
                        displayName = ((EmailEntry) emails.get(0)).address;
                    } else if (postalAddresses != null && postalAddresses.size() > 0) {
                        // Only reached when there is no phone or email; the address display string
                        // depends on encoding.
                        displayName = ((PostalEntry) postalAddresses.get(0)).getDisplayString(encoding);
                    }
                } else {
                    // Phonetic parts are joined by VCardUtils in the order family, middle, given
                    // for the given encoding.
                    displayName = VCardUtils.buildPhoneticDisplayName(encoding, phoneticLastName, phoneticMiddleName, phoneticFirstName);
                }
            }
        } else {
            // The framework string is fetched once and kept in fallbackName; a failed lookup
            // leaves it empty and it is tried again on the next call.
            if (context != null) {
                if (TextUtils.isEmpty(fallbackName)) {
                    try {
                        // framework string resource id
                        fallbackName = context.getString(17039524);
                    } catch (Exception ignored) {
                    }
                }
            }

            try {
                NameFormatter nameFormatter = new NameFormatter("", "", fallbackName != null ? fallbackName : "", "", null);
                NameParts nameParts = new NameParts(namePrefix, firstName, middleName, lastName, nameSuffix);
                // The style is reset to 0 before detection so that detectNameStyle starts from the
                // parts themselves, and adjustNameStyle then refines the detected value.
                nameParts.nameStyle = 0;
                nameFormatter.detectNameStyle(nameParts);
                nameParts.nameStyle = nameFormatter.adjustNameStyle(nameParts.nameStyle);
                // If formatting throws, displayName keeps its previous value, which the null check
                // below turns into "" when nothing was set before.
                displayName = nameFormatter.format(nameParts, true);
            } catch (Exception ex) {
            }

        }
        // Ensures callers always get a non-null string, so TextUtils.isEmpty in getDisplayName and
        // tryUpdateExisting behaves the same for unset and empty names.
        if (displayName == null) {
            displayName = "";
        }
    }

    /**
     * fullName is not part of this test, so a card with only FN counts as having no name parts and
     * gets no name row.
     */
    private boolean hasNoNameParts() {
        return TextUtils.isEmpty(lastName)
                && TextUtils.isEmpty(middleName)
                && TextUtils.isEmpty(firstName)
                && TextUtils.isEmpty(namePrefix)
                && TextUtils.isEmpty(nameSuffix)
                && TextUtils.isEmpty(phoneticLastName)
                && TextUtils.isEmpty(phoneticMiddleName)
                && TextUtils.isEmpty(phoneticFirstName)
                && TextUtils.isEmpty(sortString);
    }

    /**
     * Computes the name lazily, so calling it before all properties are parsed caches a name that
     * later properties will not update until markPrimaryEntries recomputes it.
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(displayName)) {
            resolveDisplayName();
        }
        return displayName;
    }

    /**
     * Any exception from the lookup, merge or insert is swallowed, and the card is then neither
     * counted nor reported.
     */
    public void importContact(ContentResolver resolver, TreeMap localContacts) {
        try {
            if (!tryUpdateExisting(resolver, localContacts)) {
                insertRawContact(resolver);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Sorts one property into the fields by exact, case-sensitive name; unknown names are ignored,
     * and repeated single-valued properties overwrite earlier values.
     */
    public void parseProperty(VCardProperty vcp) {
        String propertyName = vcp.name;
        Map params = vcp.paramMap;
        List values = vcp.values;
        byte[] bytes = vcp.bytes;

        // Properties with no values are dropped before anything else, including PHOTO properties
        // whose data arrives only in bytes.
        if (values.size() == 0) {
            return;
        }

        // value is the ';'-joined and trimmed text; the N, SOUND and ADR branches use the raw
        // component list instead.
        String parsedValue = joinValues(values);
        if (parsedValue == null) {
            return;
        }
        String value = parsedValue.trim();

        if (!propertyName.equals("VERSION")) {
            // FN always wins; it overwrites a name taken from an earlier NAME property.
            if (propertyName.equals("FN")) {
                fullName = value;
            }
            else if (propertyName.equals("NAME") && TextUtils.isEmpty(fullName)) {
                // NAME fills fullName only while it is still empty, so NAME after FN is ignored.
                fullName = value;
            }
            else if (propertyName.equals("N")) {
                // The component list is passed unjoined so each N part lands in its own field.
                setStructuredName(values);
            }
            else if (propertyName.equals("SORT-STRING")) {
                sortString = value;
            }
            else if (propertyName.equals("NICKNAME")
                    || propertyName.equals("X-NICKNAME")) {
                addNickname(value);
            }
            else if (propertyName.equals("SOUND")) {
                Collection phoneticNameTypes = (Collection) params.get("TYPE");
                // SOUND is treated as a phonetic name only when its TYPE list contains exactly
                // "X-IRMC-N"; other SOUND properties are ignored.
                if (phoneticNameTypes != null && phoneticNameTypes.contains("X-IRMC-N")) {
                    setPhoneticName(values);
                }
            }
            else if (propertyName.equals("ADR")) {
                boolean emptyAddress = true;
                for (Iterator addrIterator = values.iterator(); addrIterator.hasNext(); ) {
                    String addressPart = (String) addrIterator.next();
                    // An address whose every component is empty is skipped entirely, so ADR:;;;;;;
                    // adds nothing.
                    if (addressPart.length() > 0) {
                        emptyAddress = false;
                        break;
                    }
                }
                if (!emptyAddress) {
                    String label = "";
                    boolean primary = false;
                    int contactOptions = -1;
                    Collection addressTypes = (Collection) params.get("TYPE");
                    if (addressTypes != null) {
                        for (String type : (Collection<String>) addressTypes) {
                            String typeUpper = type.toUpperCase();
                            // Only the first PREF address in the card becomes primary; a later
                            // PREF is treated like any other unknown type and becomes a custom
                            // label.
                            if (typeUpper.equals("PREF") && !hasPrimaryAddress) {
                                hasPrimaryAddress = true;
                                primary = true;
                                continue;
                            } else if (typeUpper.equals("HOME")) {
                                contactOptions = 1;
                                label = "";
                            } else if (typeUpper.equals("WORK") || typeUpper.equalsIgnoreCase("COMPANY")) {
                                contactOptions = 2;
                                label = "";
                            } else if (typeUpper.equals("PARCEL")
                                    || typeUpper.equals("DOM")
                                    || typeUpper.equals("INTL")) {
                            } else {
                                // Unknown types become custom type 0 with an uppercased label, and
                                // an "X-" prefix is stripped only when no type has been chosen
                                // yet. Example: TYPE=x-summer gives label "SUMMER", but
                                // TYPE=HOME,X-SUMMER keeps "X-SUMMER".
                                if (typeUpper.startsWith("X-") && contactOptions < 0) {
                                    label = typeUpper.substring(2);
                                } else {
                                    label = typeUpper;
                                }
                                contactOptions = 0;
                            }
                        }
                    }
                    // With no recognised type the address defaults to type 1, home.
                    addPostalAddress(contactOptions >= 0 ? contactOptions : 1, values, label, primary);
                }
            }
            else if (propertyName.equals("EMAIL")) {
                int contactOptions = -1;
                String label = null;
                boolean isPrimary = false;
                Collection typesCollection = (Collection) params.get("TYPE");
                if (typesCollection != null) {
                    for (Iterator typeIterator = typesCollection.iterator(); typeIterator.hasNext(); ) {
                        String type = (String) typeIterator.next();
                        // Types are matched uppercased, but a custom label keeps the case written
                        // in the card.
                        String typeUpper = type.toUpperCase();

                        if (typeUpper.equals("PREF") && !hasPrimaryEmail) {
                            hasPrimaryEmail = true;
                            isPrimary = true;
                        } else if (typeUpper.equals("HOME")) {
                            contactOptions = 1;
                        } else if (typeUpper.equals("WORK")) {
                            contactOptions = 2;
                        } else if (typeUpper.equals("CELL")) {
                            contactOptions = 4;
                        } else if (typeUpper.equals("INTERNET")) {
                            // INTERNET maps to type 3 and CELL to type 4; the last recognised type
                            // wins, so TYPE=INTERNET,WORK ends as 2.
                            contactOptions = 3;
                        } else {
                            if (typeUpper.startsWith("X-") && contactOptions < 0) {
                                label = type.substring(2);
                            } else {
                                label = type;
                            }
                            contactOptions = 0;
                        }
                    }
                }
                if (contactOptions < 0) {
                    // An email with no usable type defaults to 3.
                    contactOptions = 3;
                }
                addEmail(contactOptions, value, label, isPrimary);
            }
            else if (propertyName.equals("ORG")) {
                boolean isPrimary = false;
                Collection typesCollection = (Collection) params.get("TYPE");
                if (typesCollection != null) {
                    for (Iterator typeIterator = typesCollection.iterator(); typeIterator.hasNext(); ) {
                        String type = (String) typeIterator.next();
                        // PREF is matched case-sensitively here, so "pref" does not mark the
                        // organization primary.
                        if (type.equals("PREF") && !hasPrimaryOrg) {
                            hasPrimaryOrg = true;
                            isPrimary = true;
                        }
                    }
                }
                // ORG components are joined with spaces, not ';'. Example: ORG:Acme;Sales becomes
                // the company "Acme Sales".
                StringBuilder orgString = new StringBuilder();
                Iterator orgIt = values.iterator();
                while (orgIt.hasNext()) {
                    orgString.append(((String) orgIt.next()));
                    if (orgIt.hasNext()) {
                        orgString.append(' ');
                    }
                }
                addOrganization(1, orgString.toString(), "", isPrimary);
            }
            else if (propertyName.equals("TITLE")) {
                setOrganizationTitle(value);
            }
            else if (propertyName.equals("ROLE")) {
                // ROLE goes through the same path as TITLE, so whichever appears later overwrites
                // the title of the latest organization.
                setOrganizationTitle(value);
            }
            else if (propertyName.equals("PHOTO") || propertyName.equals("LOGO")) {
                Collection typeCollection = (Collection) params.get("TYPE");
                // Only the first TYPE value is taken, and addPhoto does not use it.
                String type = typeCollection == null ? null : (String) typeCollection.iterator().next();
                Collection valuesCollection = (Collection) params.get("VALUE");
                // Photos given by URL are skipped; only inline data in bytes is kept.
                if (valuesCollection == null || !valuesCollection.contains("URL")) {
                    addPhoto(type, bytes);
                }
            }
            else if (propertyName.equals("TEL")) {
                int contactOptions = 0;
                String label = null;
                boolean isPrimary = true;
                Collection typesCollection = (Collection) params.get("TYPE");
                // VCardUtils.parsePhoneType returns either an Integer type or an object whose text
                // becomes the custom label, in which case the type stays 0.
                Object tmpObj = VCardUtils.parsePhoneType(typesCollection);
                if (tmpObj instanceof Integer) {
                    contactOptions = ((Integer) tmpObj).intValue();
                } else {
                    label = tmpObj.toString();
                }
                // PREF is matched case-sensitively, and only the first PREF phone in the card
                // becomes primary.
                if (!hasPrimaryPhone
                        && (typesCollection != null)
                        && typesCollection.contains("PREF")) {
                    hasPrimaryPhone = true;
                } else {
                    isPrimary = false;
                }
                addPhone(contactOptions, value, label, isPrimary);
            }
            else if (propertyName.equals("X-SKYPE-PSTNNUMBER")) {
                // Skype PSTN numbers are always stored as phone type 7 with no label.
                int contactOptions = 7;
                boolean isPrimary = true;
                Collection typesCollection = (Collection) params.get("TYPE");
                if (!hasPrimaryPhone
                        && (typesCollection != null)
                        && typesCollection.contains("PREF")) {
                    hasPrimaryPhone = true;
                } else {
                    isPrimary = false;
                }
                addPhone(contactOptions, value, null, isPrimary);
            }

            else if (imTypeCodes.containsKey(propertyName)) {
                // Known IM properties use their mapped protocol; every PREF entry is marked
                // primary, with no first-one-only limit as for phones.
                int protocol = ((Integer) imTypeCodes.get(propertyName)).intValue();
                boolean primary = false;

                Collection types = (Collection) params.get("TYPE");
                if (types != null) {

                    Iterator typesIter = types.iterator();
                    while (typesIter.hasNext()) {
                        String typeString = (String) typesIter.next();
                        if (typeString.equals("PREF")) {
                            primary = true;
                        }
                    }
                }

                String typeName = "";

                // Stored with scheme 3, an empty handle and no custom protocol name.
                addImAccount(3, typeName, value, primary, protocol, "");
            }
            else if (propertyName.startsWith("X-IM-")) {
                boolean primary = false;
                String chatAddress = value;

                String serviceName;
                Collection types = (Collection) params.get("TYPE");
                if (types != null) {

                    Iterator typesIter = types.iterator();
                    while (typesIter.hasNext()) {
                        String typeString = (String) typesIter.next();

                        if (typeString.equals("PREF")) {
                            primary = true;
                        }
                    }
                }

                // The custom protocol name is the property name after "X-IM-". Example:
                // X-IM-MATRIX gives protocol -1 with custom name "MATRIX".
                serviceName = propertyName.substring("X-IM-".length());

                addImAccount(0, "", chatAddress, primary, -1, serviceName);
            }
            else if (propertyName.equals("NOTE")) {
                addNote(value);
            }
            else if (propertyName.equals("URL")) {
                if (websites == null) {
                    websites = new ArrayList(1);
                }
                // Each URL property adds a website, so duplicates within the card are kept.
                websites.add(value);
            }
            else if (propertyName.equals("X-PHONETIC-FIRST-NAME")) {
                // These X-PHONETIC properties overwrite any phonetic parts set earlier by SOUND,
                // and SOUND later overwrites them in turn.
                phoneticFirstName = value;
            }
            else if (propertyName.equals("X-PHONETIC-MIDDLE-NAME")) {
                phoneticMiddleName = value;
            }
            else if (propertyName.equals("X-PHONETIC-LAST-NAME")) {
                phoneticLastName = value;
            }
            else if (propertyName.equals("BDAY")) {
                // A second BDAY replaces the first.
                birthday = value;
            }
        }
    }

    /**
     * Recomputes the display name and, for phones, addresses, emails and organizations, marks the
     * first entry primary when no PREF entry was seen. The hasPrimary flags are not set here, so a
     * second call only repeats the same marking.
     */
    public void markPrimaryEntries() {
        resolveDisplayName();
        if (sortString != null) {
            sortString = sortString.trim();
        }

        if (!hasPrimaryPhone) {
            if (phones != null && phones.size() > 0) {
                PhoneEntry temp = (PhoneEntry) phones.get(0);
                // The first entry is changed in place, so the inserted row for it carries
                // is_primary.
                temp.isPrimary = true;
            }
        }
        if (!hasPrimaryAddress) {
            if (postalAddresses != null && postalAddresses.size() > 0) {
                PostalEntry temp = (PostalEntry) postalAddresses.get(0);
                temp.isPrimary = true;
            }
        }
        if (!hasPrimaryEmail) {
            if (emails != null && emails.size() > 0) {
                EmailEntry temp = (EmailEntry) emails.get(0);
                temp.isPrimary = true;
            }
        }
        // IM accounts and photos are not covered here; photos get their primary flag in
        // insertRawContact instead.
        if (!hasPrimaryOrg) {
            if (organizations != null && organizations.size() > 0) {
                OrgEntry temp = (OrgEntry) organizations.get(0);
                temp.isPrimary = true;
            }
        }
    }

    private void addNote(String noteString) {
        if (notes == null) {
            notes = new ArrayList(1);
        }
        // Notes are stored in the order they appear, duplicates included.
        notes.add(noteString);
    }

}

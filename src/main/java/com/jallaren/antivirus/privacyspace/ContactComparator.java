/*
 * Orders MessageRecord objects by their date field: order 1 sorts newest first, order 0 oldest
 * first, and any other order value reports every pair as equal.
 */
package com.jallaren.antivirus.privacyspace;

import java.util.Comparator;

import com.jallaren.antivirus.privacyspace.contacts.MessageRecord;

public class ContactComparator implements Comparator
{
    private int order;

    public ContactComparator(int n2)
    {
        this.order = n2;
    }

    public int compareRecords(MessageRecord messageRecord, MessageRecord messageRecord2)
    {
        long l2 = messageRecord.date;
        long l3 = messageRecord2.date;
        switch (this.order)
        {
            case 1:
            {
                // Example: dates 100 and 200 give l3 - l2 = 100 > 0, so the record dated 100 sorts
                // after the one dated 200.
                return l3 - l2 > 0L ? 1 : (l3 - l2 == 0L ? 0 : -1);
            }
            case 0:
            {
                return l2 - l3 > 0L ? 1 : (l2 - l3 == 0L ? 0 : -1);
            }
        }
        return 0;
    }

    @Override
    public int compare(Object object, Object object2)
    {
        // Raw Comparator entry point; an argument that is not a MessageRecord fails with
        // ClassCastException.
        return this.compareRecords((MessageRecord) object, (MessageRecord) object2);
    }

}

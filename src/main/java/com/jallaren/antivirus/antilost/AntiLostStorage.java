package com.jallaren.antivirus.antilost;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import java.io.File;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;

/**
 * Erase steps of the remote wipe.
 */
class AntiLostStorage
{
    /**
     * Deletes everything below the folder; the folder itself stays.
     */
    static void clearFiles(String path)
    {
        File[] children = new File(path).listFiles();
        if (children == null)
        {
            return;
        }
        for (int i = 0; i < children.length; i++)
        {
            deleteTree(children[i]);
        }
    }

    private static void deleteTree(File file)
    {
        if (file.isDirectory())
        {
            File[] children = file.listFiles();
            if (children != null)
            {
                for (int i = 0; i < children.length; i++)
                {
                    deleteTree(children[i]);
                }
            }
        }
        file.delete();
    }

    /**
     * Deletes the keys and certificates held in the Android key store.
     */
    static void clearSecureStorage(Context context)
    {
        try
        {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            List<String> aliases = Collections.list(keyStore.aliases());
            for (int i = 0; i < aliases.size(); i++)
            {
                keyStore.deleteEntry(aliases.get(i));
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the personal data kept on the phone: contacts and the call log.
     */
    static void clearLocalData(Context context)
    {
        ContentResolver resolver = context.getContentResolver();
        Uri rawContacts = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        try
        {
            resolver.delete(rawContacts, null, null);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            resolver.delete(CallLog.Calls.CONTENT_URI, null, null);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}

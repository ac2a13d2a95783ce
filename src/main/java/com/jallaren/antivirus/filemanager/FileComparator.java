/*
 * Orders FileItem objects with directories before files, then by name using String.compareTo, so
 * names sort case-sensitively by UTF-16 code unit, for example "Zeta" before "alpha".
 */
package com.jallaren.antivirus.filemanager;

import java.util.Comparator;

final class FileComparator implements Comparator {
    public int compareFileItems(FileItem paramFileItem1, FileItem paramFileItem2)
    {
        if ((paramFileItem1.isDirectory()) && (!paramFileItem2.isDirectory()))
            return -1;
        if ((!paramFileItem1.isDirectory()) && (paramFileItem2.isDirectory()))
            return 1;
        return paramFileItem1.getName().compareTo(paramFileItem2.getName());
    }

    public int compare(Object obj, Object obj1)
    {
        return compareFileItems((FileItem)obj, (FileItem)obj1);
    }
}

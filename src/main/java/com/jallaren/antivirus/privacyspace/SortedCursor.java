/*
 * The constructor reads every row of the wrapped cursor once, builds a list pairing each row's
 * sort key with its original row index, and sorts it with ContactNameComparator. position indexes
 * that sorted list, running from -1 (before first) to the list size (after last). Every move
 * method translates position to the stored row index and moves the wrapped cursor there. For the
 * sort column, getString and copyStringToBuffer return the sort key rather than the raw value,
 * while other columns read through from the wrapped cursor.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.text.TextUtils;

import com.jallaren.android.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

// Cursor wrapper that presents the rows ordered by the sort key of one column.
public class SortedCursor extends CursorWrapper
{
  private static Comparator sortComparator = new ContactNameComparator();
  /**
   * Each entry holds the sort key in name and the original row index in count.
   */
  private ArrayList sortedEntries = new ArrayList();
  private Cursor cursor;
  private int columnIndex;
  private int position;

  public SortedCursor(Context context, Cursor cursor, String columnName)
  {
    super(cursor);
    this.cursor = cursor;
    // getColumnIndexOrThrow throws IllegalArgumentException if the column is missing.
    columnIndex = this.cursor.getColumnIndexOrThrow(columnName);
    buildSortedEntries(context, cursor);
    // Reset to -1 after building, because building leaves the wrapped cursor at its end.
    position = -1;
  }

  /**
   * A null or empty value becomes a single space. Otherwise the key is the non-empty pieces from
   * StringUtils.splitToChars joined together.
   */
  private String toSortKey(Context context, String value)
  {
    String key;
    if (TextUtils.isEmpty(value))
    {
      key = " ";
    }
    else
    {
      String[] parts = StringUtils.splitToChars(context, value);
      StringBuilder builder = new StringBuilder();
      for (int i = 0; i < parts.length; i++)
        if (!TextUtils.isEmpty(parts[i]))
          builder.append(parts[i]);
      key = builder.toString();
    }
    return key;
  }

  private void buildSortedEntries(Context context, Cursor source)
  {
    if (source != null)
    {
      // Rewinds so the loop visits every row from the first one, whatever the cursor's position
      // was.
      source.moveToPosition(-1);
      while (source.moveToNext())
      {
        String value = source.getString(columnIndex);
        int row = source.getPosition();
        sortedEntries.add(new NameCountPair(toSortKey(context, value), row));
      }
      Collections.sort(sortedEntries, sortComparator);
    }
  }

  @Override
  public void close()
  {
    super.close();
    // After close, the list is empty, so size-based checks see zero rows.
    sortedEntries.clear();
  }

  @Override
  public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer)
  {
    // For the sort column, the buffer's data is replaced with the key's characters.
    if (columnIndex == this.columnIndex)
      buffer.data = ((NameCountPair) sortedEntries.get(position)).name.toCharArray();
    else
      cursor.copyStringToBuffer(columnIndex, buffer);
  }

  @Override
  public int getPosition()
  {
    return position;
  }

  @Override
  public String getString(int columnIndex)
  {
    return columnIndex == this.columnIndex ? ((NameCountPair) sortedEntries.get(position)).name : cursor.getString(columnIndex);
  }

  @Override
  public boolean isAfterLast()
  {
    return position >= sortedEntries.size();
  }

  @Override
  public boolean isBeforeFirst()
  {
    return position < 0;
  }

  @Override
  public boolean isFirst()
  {
    return position == 0;
  }

  @Override
  public boolean isLast()
  {
    return position == sortedEntries.size() - 1;
  }

  @Override
  public boolean move(int offset)
  {
    position += offset;
    // The target is clamped into the range -1 to size. For example, with 3 entries at position 1,
    // move(5) leaves position at 3 (after last), and move(-4) leaves it at -1.
    position = position < 0 ? -1 : position > sortedEntries.size() ? sortedEntries.size() : position;
    boolean moved;
    if (position < 0)
    {
      position = -1;
      moved = true;
    }
    else if (position >= sortedEntries.size())
    {
      position = sortedEntries.size();
      moved = true;
    }
    else
    {
      moved = cursor.moveToPosition(((NameCountPair) sortedEntries.get(position)).count);
    }
    return moved;
  }

  @Override
  public boolean moveToFirst()
  {
    // On an empty list, position is still set to 0 but false is returned.
    position = 0;
    if (sortedEntries.isEmpty())
      return false;
    return cursor.moveToPosition(((NameCountPair) sortedEntries.get(0)).count);
  }

  @Override
  public boolean moveToLast()
  {
    position = sortedEntries.size() - 1;
    if (sortedEntries.isEmpty())
      return false;
    return cursor.moveToPosition(((NameCountPair) sortedEntries.get(position)).count);
  }

  @Override
  public boolean moveToNext()
  {
    boolean moved;
    // At the last entry, position stays put and false is returned. On an empty list, -1 equals
    // size - 1, so the call also returns false.
    if (position == sortedEntries.size() - 1)
    {
      moved = false;
    }
    else
    {
      position++;
      moved = cursor.moveToPosition(((NameCountPair) sortedEntries.get(position)).count);
    }
    return moved;
  }

  @Override
  public boolean moveToPosition(int target)
  {
    boolean moved;
    // An out-of-range target leaves position unchanged and returns false.
    if ((target <= sortedEntries.size() - 1) && (target >= 0))
    {
      position = target;
      moved = cursor.moveToPosition(((NameCountPair) sortedEntries.get(position)).count);
    }
    else
    {
      moved = false;
    }
    return moved;
  }

  @Override
  public boolean moveToPrevious()
  {
    boolean moved;
    // At the first entry, position stays at 0 and false is returned.
    if (position == 0)
    {
      moved = false;
    }
    else
    {
      position--;
      moved = cursor.moveToPosition(((NameCountPair) sortedEntries.get(position)).count);
    }
    return moved;
  }
}

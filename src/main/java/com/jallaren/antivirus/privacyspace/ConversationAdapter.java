/*
 * Binds conversation records to a single row layout that holds both a call-entry section and a
 * message-bubble section. Rows with callOrSms 2 become call entries: buildItemInfo supplies the
 * date, duration and status texts, and getStateIconRes supplies the icon. All other rows become
 * message bubbles, with a background from type and read state, padded and linkified body text
 * colored by read state, and a timestamp from formatStatus. Because rows are recycled, each branch
 * explicitly sets the visibility of the parts it does not use. padLeft and padRight are public
 * static helpers that pad text by an hour-format-dependent or a fixed width.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.privacyspace.contacts.MessageRecord;

import java.util.List;

public class ConversationAdapter extends BaseAdapter
{
  /**
   * Set at the start of each getView call to the record being bound.
   */
  private MessageRecord currentItem;
  private Context context;
  private List items;

  public ConversationAdapter(Context context, List items)
  {
    this.context = context;
    this.items = items;
  }

  /**
   * read 0 selects one color and any other read value selects the other.
   */
  private int getLabelRes(int read)
  {
    return read == 0 ? R.color.conversation_adapter_0017 : R.color.conversation_adapter_0018;
  }

  /**
   * Types 0 and 1 pick the bubble background by read state; every other type uses one fixed
   * background regardless of read.
   */
  private int getIconRes(int type, int read)
  {
    if ((type != 1) && (type != 0))
      return R.drawable.conversation_adapter_0133;
    return read == 0 ? R.drawable.conversation_adapter_0131 : R.drawable.conversation_adapter_0130;
  }

  /**
   * Reuses ContactInfo as a carrier: name receives the date and time, note the call duration, and
   * address the status label.
   */
  private ContactInfo buildItemInfo(String name, int type, long date, int duration, int state)
  {
    ContactInfo info = new ContactInfo();
    StringBuffer buffer = new StringBuffer();
    TimeFormatter formatter = TimeFormatter.getInstance(context);
    info.name = buffer.append(formatter.formatDateLabel(date, TimeFormatter.getHourFormat(context))).append(" ").append(formatter.formatTime(date, TimeFormatter.getHourFormat(context))).toString();
    // A zero or negative duration gives an empty note.
    if (duration > 0)
    {
      if (NetworkHelper.isSimulator())
        info.note = context.getString(R.string.conversation_adapter_0479) + TimeFormatter.formatElapsed(context, duration);
      else
        info.note = TimeFormatter.formatElapsed(context, duration);
    }
    else
    {
      info.note = "";
    }
    if (type == 1)
    {
      info.address = context.getString(R.string.conversation_adapter_0475);
    }
    else if (type == 2)
    {
      info.address = context.getString(R.string.conversation_adapter_0476);
    }
    else if (type == 3)
    {
      // Type 3 always clears the note, even when a duration was formatted. Its label comes from
      // state 2, state 1 or any other state.
      info.note = "";
      if (state == 2)
        info.address = context.getString(R.string.conversation_adapter_0477);
      else if (state == 1)
        info.address = context.getString(R.string.conversation_adapter_0478);
      else
        info.address = context.getString(R.string.conversation_adapter_0474);
    }
    else if (type == 4)
    {
      info.address = context.getString(R.string.conversation_adapter_0475);
    }
    // For types outside 1 to 4, address is left as ContactInfo initializes it.
    return info;
  }

  /**
   * Returns the formatted date and time for every type except 4, which gets a fixed string
   * resource instead.
   */
  private CharSequence formatStatus(int type, long date)
  {
    String text = TimeFormatter.getInstance(context).formatDateTime(date, TimeFormatter.getHourFormat(context));
    switch (type)
    {
    case 2:
    {
      String prefixed = context.getString(R.string.conversation_adapter_047b) + text;
      break;
    }
    case 4:
      text = context.getString(R.string.conversation_adapter_047a);
      break;
    case 5:
    {
      context.getString(R.string.conversation_adapter_047c);
      break;
    }
    default:
      break;
    }
    return text;
  }

  private String formatDisplayText(int type, String body)
  {
    // Type 1 text is padded on the right to a fixed width, and every other type on the left to a
    // width that depends on the hour format.
    return type == 1 ? padRight(body, TimeFormatter.getHourFormat(context)) : padLeft(body, TimeFormatter.getHourFormat(context));
  }

  // Pads with leading spaces up to a width that depends on the hour format (24 or other).
  public static String padLeft(String text, int hourFormat)
  {
    int index = 0;
    // Length is counted in bytes of the default charset, so a multibyte character counts more than
    // once. If there is a newline, the character count of the first line is used instead.
    int length = text.getBytes().length;
    int newline = text.indexOf("\n");
    if (newline > -1)
      length = text.substring(0, newline).length();
    int width;
    if (hourFormat == 24)
      width = 23;
    else
      width = 30;
    if (length <= width)
    {
      StringBuffer buffer = new StringBuffer();
      // Appends width minus length plus one spaces. For example, with 24-hour format, "hello" gets
      // 23 - 5 + 1 = 19 spaces; in other formats it gets 26. Text longer than the width is
      // returned unchanged.
      for (; index <= width - length; index++)
        buffer.append(" ");
      text = buffer.append(text).toString();
    }
    return text;
  }

  /**
   * Types 1 and 4 keep the default icon and type 2 has its own. Type 3 picks by whether state is 1
   * or 2, and any other type gets 0, meaning no background.
   */
  private int getStateIconRes(int type, int state)
  {
    int res = R.drawable.conversation_adapter_0157;
    if (type != 1)
    {
      if (type == 2)
        res = R.drawable.conversation_adapter_0159;
      else if (type == 3)
        res = (state != 1) && (state != 2) ? R.drawable.conversation_adapter_0158 : R.drawable.conversation_adapter_015a;
      else if (type != 4)
        res = 0;
    }
    return res;
  }

  // Pads with trailing spaces up to a fixed width of 16.
  public static String padRight(String text, int hourFormat)
  {
    // Counts bytes like padLeft and adds 16 minus length plus one spaces. For example, "hi" gets
    // 15 spaces, a 16-byte text gets one, and 17 or more bytes are left as is. The hourFormat
    // argument is not read.
    int length = text.getBytes().length;
    if (length <= 16)
    {
      StringBuffer buffer = new StringBuffer(text);
      for (int index = 0; index <= 16 - length; index++)
        buffer.append(" ");
      text = buffer.toString();
    }
    return text;
  }

  @Override
  public int getCount()
  {
    return items.size();
  }

  @Override
  public Object getItem(int position)
  {
    // Returns the boxed position, not the record.
    return Integer.valueOf(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    currentItem = (MessageRecord) items.get(position);
    int callOrSms = currentItem.callOrSms;
    ConversationViewHolder holder;
    if (convertView == null)
    {
      convertView = LayoutInflater.from(context).inflate(R.layout.conversation_adapter_0073, null);
      new ConversationViewHolder(this);
      holder = new ConversationViewHolder(this);
      holder.headerLayout = convertView.findViewById(R.id.conversation_adapter_01e8);
      holder.requestLayout = convertView.findViewById(R.id.conversation_adapter_01f1);
      holder.iconLayout = convertView.findViewById(R.id.conversation_adapter_01e9);
      holder.requestIcon = (ImageView) convertView.findViewById(R.id.conversation_adapter_01f2);
      holder.requestName = (TextView) convertView.findViewById(R.id.conversation_adapter_01f3);
      holder.requestExtra = (TextView) convertView.findViewById(R.id.conversation_adapter_01f5);
      holder.requestStatus = (TextView) convertView.findViewById(R.id.conversation_adapter_01f4);
      holder.requestNote = (TextView) convertView.findViewById(R.id.conversation_adapter_01f6);
      holder.bubbleLayout = convertView.findViewById(R.id.conversation_adapter_01eb);
      holder.timeText = (TextView) convertView.findViewById(R.id.conversation_adapter_01f0);
      holder.messageText = (TextView) convertView.findViewById(R.id.conversation_adapter_01ec);
      holder.labelText = (TextView) convertView.findViewById(R.id.conversation_adapter_01ef);
      holder.labelIcon = (ImageView) convertView.findViewById(R.id.conversation_adapter_01ee);
      holder.unreadIcon = (ImageView) convertView.findViewById(R.id.conversation_adapter_01ea);
      convertView.setTag(holder);
    }
    else
    {
      holder = (ConversationViewHolder) convertView.getTag();
    }
    String name = currentItem.name;
    String body = currentItem.body;
    int type = currentItem.type;
    int read = currentItem.read;
    long date = currentItem.date;
    int duration = currentItem.duration;
    int state = currentItem.state;
    // Call entry: the bubble header is hidden and the extra text field is always hidden.
    if (callOrSms == 2)
    {
      holder.headerLayout.setVisibility(View.GONE);
      holder.requestLayout.setVisibility(View.VISIBLE);
      holder.requestLayout.setLongClickable(true);
      holder.requestIcon.setBackgroundResource(getStateIconRes(type, state));
      ContactInfo info = buildItemInfo(name, type, date, duration, state);
      holder.requestName.setText(info.name);
      holder.requestStatus.setText(info.address);
      holder.requestExtra.setVisibility(View.GONE);
      holder.requestNote.setText(info.note);
    }
    else
    {
      holder.requestLayout.setVisibility(View.GONE);
      holder.headerLayout.setVisibility(View.VISIBLE);
      holder.bubbleLayout.setVisibility(View.VISIBLE);
      holder.requestLayout.setVisibility(View.GONE);
      // The unread icon is reset to GONE first so a recycled row only shows it when the state-2
      // check below turns it back on.
      holder.unreadIcon.setVisibility(View.GONE);
      // 8 is View.GONE; the icon layout is restored before the type-specific rules decide on it
      // again.
      if (holder.iconLayout.getVisibility() == 8)
        holder.iconLayout.setVisibility(View.VISIBLE);
      // Type 5 keeps the icon layout's space but hides it, and shows a label with a fixed string
      // and color.
      if (type == 5)
      {
        holder.iconLayout.setVisibility(View.INVISIBLE);
        holder.labelIcon.setBackgroundResource(R.drawable.conversation_adapter_0150);
        holder.labelText.setTextColor(context.getResources().getColor(R.color.conversation_adapter_0001));
        holder.labelText.setText(R.string.conversation_adapter_047c);
        holder.labelIcon.setVisibility(View.VISIBLE);
        holder.labelText.setVisibility(View.VISIBLE);
      }
      else if ((type != 1) && (type != 0))
      {
        holder.iconLayout.setVisibility(View.INVISIBLE);
        // Type 2 shows its own label, type 6 removes the label entirely, and other types hide it
        // while keeping its space.
        switch (type)
        {
        case 2:
          holder.labelIcon.setVisibility(View.VISIBLE);
          holder.labelIcon.setBackgroundResource(R.drawable.conversation_adapter_0151);
          holder.labelText.setVisibility(View.VISIBLE);
          holder.labelText.setTextColor(context.getResources().getColor(R.color.conversation_adapter_0019));
          holder.labelText.setText(R.string.conversation_adapter_047b);
          break;
        case 6:
          holder.labelIcon.setVisibility(View.GONE);
          holder.labelText.setVisibility(View.GONE);
          break;
        default:
          holder.labelIcon.setVisibility(View.INVISIBLE);
          holder.labelText.setVisibility(View.INVISIBLE);
          break;
        }
      }
      else
      {
        // Types 0 and 1 remove the icon layout and the label completely.
        holder.iconLayout.setVisibility(View.GONE);
        holder.labelIcon.setVisibility(View.GONE);
        holder.labelText.setVisibility(View.GONE);
      }
      // Only state 2 with type 2 shows the unread icon, drawn while the icon layout is invisible.
      if ((state == 2) && ((type == 2) || (type == 2)))
      {
        holder.iconLayout.setVisibility(View.INVISIBLE);
        holder.unreadIcon.setVisibility(View.VISIBLE);
        holder.unreadIcon.setBackgroundResource(R.drawable.conversation_adapter_0149);
      }
      holder.headerLayout.setVisibility(View.VISIBLE);
      holder.bubbleLayout.setVisibility(View.VISIBLE);
      holder.messageText.setLongClickable(true);
      holder.bubbleLayout.setBackgroundResource(getIconRes(type, read));
      SpannableString spannable = new SpannableString(formatDisplayText(type, body));
      // 15 is Linkify.ALL, covering web URLs, email addresses, phone numbers and map addresses.
      // The LinkMovementMethod set below makes those links respond to taps.
      Linkify.addLinks(spannable, 15);
      holder.messageText.setText(spannable);
      holder.messageText.setTextColor(context.getResources().getColor(getLabelRes(read)));
      holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
      holder.timeText.setText(formatStatus(type, date));
    }
    return convertView;
  }
}

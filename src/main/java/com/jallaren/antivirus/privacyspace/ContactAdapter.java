/*
 * Binds a list of MessageRecord items to rows in one of two layouts chosen by viewMode. Layout
 * mode 1 carries a count label and an unread badge; every other mode carries a status icon. For
 * each row, getView counts unread SMS and unread calls in CallSmsStore, loads the contact photo by
 * name through ContactsHelper, and fills the second line from callOrSms: 1 shows the message body,
 * 2 shows a call-type label and icon, and anything else shows a fixed string. buildSubtitle reads
 * the currentItem field, so getView sets that field before calling it.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.android.ContactsHelper;
import com.jallaren.android.StringUtils;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.privacyspace.contacts.CallSmsStore;
import com.jallaren.antivirus.privacyspace.contacts.MessageRecord;

import java.util.List;

public class ContactAdapter extends BaseAdapter
{
  /**
   * The record getView is binding right now; buildSubtitle reads it instead of taking a parameter.
   */
  private MessageRecord currentItem;
  private Context context;
  private List items;
  /**
   * 1 selects the layout with a count label and unread badge, any other value the layout with a
   * status icon; modes 1 and 2 also show the date line.
   */
  private int viewMode;
  private CallSmsStore privacyManager;
  private ContactsHelper iconLoader;

  public ContactAdapter(Context context, List items, int viewMode)
  {
    this.context = context;
    this.items = items;
    this.viewMode = viewMode;
    privacyManager = CallSmsStore.getInstance(this.context);
    iconLoader = new ContactsHelper(this.context);
    // Photo ids are loaded once here, before any getView call asks iconLoader for a photo by name.
    iconLoader.loadPhotoIds();
  }

  /**
   * Produces the date label and the time, both formatted with the context's hour format and
   * separated by two spaces, since one is appended after the label and another on its own.
   */
  private String buildSubtitle()
  {
    TimeFormatter formatter = TimeFormatter.getInstance(context);
    return new StringBuffer().append(formatter.formatDateLabel(currentItem.date, TimeFormatter.getHourFormat(context)) + " ").append(" ").append(formatter.formatTime(currentItem.date, TimeFormatter.getHourFormat(context))).toString();
  }

  /**
   * Types 1 and 4 get the same string, 2 and 3 get their own, and any other type gets an empty
   * string.
   */
  private String getTypeLabel(int type)
  {
    StringBuffer buffer = new StringBuffer();
    if (type == 1)
      buffer.append(context.getString(R.string.contact_adapter_041a));
    else if (type == 2)
      buffer.append(context.getString(R.string.contact_adapter_041b));
    else if (type == 3)
      buffer.append(context.getString(R.string.contact_adapter_0419));
    else if (type == 4)
      buffer.append(context.getString(R.string.contact_adapter_041a));
    return buffer.toString();
  }

  @Override
  public int getCount()
  {
    return items.size();
  }

  @Override
  public Object getItem(int position)
  {
    return null;
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ItemViewHolder holder;
    // Holder fields are looked up once per inflated view and reused through the tag. In mode 1
    // statusView stays null and in other modes countView stays null, which the later null checks
    // rely on.
    if (convertView == null)
    {
      holder = new ItemViewHolder(this);
      View view;
      if (viewMode == 1)
      {
        view = LayoutInflater.from(context).inflate(R.layout.contact_adapter_0078, null);
        holder.countView = (TextView) view.findViewById(R.id.contact_adapter_020b);
      }
      else
      {
        view = LayoutInflater.from(context).inflate(R.layout.contact_adapter_0074, null);
        holder.statusView = (ImageView) view.findViewById(R.id.contact_adapter_01f9);
      }
      holder.icon = (ImageView) view.findViewById(R.id.contact_adapter_01f7);
      holder.nameView = (TextView) view.findViewById(R.id.contact_adapter_01f8);
      holder.numberView = (TextView) view.findViewById(R.id.contact_adapter_01fa);
      holder.dateView = (TextView) view.findViewById(R.id.contact_adapter_01fb);
      holder.timeView = (TextView) view.findViewById(R.id.contact_adapter_020a);
      holder.avatarView = (ImageView) view.findViewById(R.id.contact_adapter_020c);
      view.setTag(holder);
      convertView = view;
    }
    else
    {
      holder = (ItemViewHolder) convertView.getTag();
    }
    currentItem = (MessageRecord) items.get(position);
    int unreadSms = privacyManager.countUnreadSms(currentItem.phone);
    // The call count is looked up with StringUtils.last8Digits of the phone, while the SMS count
    // uses the phone as stored.
    int unreadCalls = privacyManager.countUnreadCalls(StringUtils.last8Digits(currentItem.phone));
    if (viewMode == 1)
    {
      // The badge shows the sum, for example 2 unread SMS plus 1 unread call gives "3". It is
      // hidden when both are zero.
      if ((unreadSms == 0) && (unreadCalls == 0))
      {
        holder.timeView.setVisibility(View.GONE);
      }
      else
      {
        holder.timeView.setVisibility(View.VISIBLE);
        holder.timeView.setText(Integer.toString(unreadSms + unreadCalls));
      }
    }
    // Falls back to a default drawable when no photo is found for the name.
    Drawable photo = iconLoader.loadPhotoByName(currentItem.name);
    if (photo != null)
      holder.icon.setImageDrawable(photo);
    else
      holder.icon.setImageResource(R.drawable.contacts_helper_0139);
    if (holder.countView != null)
      holder.countView.setText(context.getResources().getStringArray(R.array.contact_adapter_0010)[currentItem.state]);
    // An empty name shows the phone number instead. The name must not be null because length() is
    // called on it.
    if (currentItem.name.length() <= 0)
      holder.nameView.setText(currentItem.phone);
    else
      holder.nameView.setText(currentItem.name);
    int callOrSms = currentItem.callOrSms;
    if (callOrSms == 1)
    {
      if (holder.statusView != null)
        holder.statusView.setVisibility(View.VISIBLE);
      if (holder.avatarView != null)
        holder.avatarView.setVisibility(View.VISIBLE);
      if (unreadSms == 0)
      {
        if (holder.avatarView != null)
          holder.avatarView.setImageResource(R.drawable.contact_adapter_0137);
        else if (holder.statusView != null)
          holder.statusView.setImageResource(R.drawable.contact_adapter_0137);
        // Outside mode 1, a body longer than 11 characters is cut to its first 8 plus "...". For
        // example, a 12-character body becomes 11 characters, while an 11-character body is shown
        // whole.
        if (viewMode == 1)
          holder.numberView.setText(currentItem.body);
        else if (currentItem.body.length() > 11)
          holder.numberView.setText(currentItem.body.substring(0, 8) + "...");
        else
          holder.numberView.setText(currentItem.body);
      }
      else
      {
        if (holder.avatarView != null)
          holder.avatarView.setImageResource(R.drawable.contact_adapter_0137);
        if (viewMode == 1)
          holder.numberView.setText(currentItem.body);
        else if (currentItem.body.length() > 11)
          holder.numberView.setText(currentItem.body.substring(0, 8) + "...");
        else
          holder.numberView.setText(currentItem.body);
      }
      // The date line is made visible again here because a recycled row may have had it set to
      // GONE by the last branch.
      if ((viewMode == 1) || (viewMode == 2))
      {
        holder.dateView.setVisibility(View.VISIBLE);
        holder.dateView.setText(buildSubtitle());
      }
    }
    else if (callOrSms == 2)
    {
      if (holder.statusView != null)
        holder.statusView.setVisibility(View.VISIBLE);
      if (holder.avatarView != null)
        holder.avatarView.setVisibility(View.VISIBLE);
      if (unreadCalls == 0)
      {
        holder.numberView.setText(getTypeLabel(currentItem.type));
      }
      else
      {
        String label = getTypeLabel(currentItem.type);
        holder.numberView.setText(label);
      }
      if ((viewMode == 1) || (viewMode == 2))
      {
        holder.dateView.setVisibility(View.VISIBLE);
        holder.dateView.setText(buildSubtitle());
      }
      // The call type picks the icon. avatarView is preferred, and statusView is used only when
      // avatarView is null.
      switch (currentItem.type)
      {
      case 1:
        if (holder.avatarView != null)
        {
          holder.avatarView.setImageResource(R.drawable.contact_adapter_0135);
          break;
        }
        if (holder.statusView != null)
          holder.statusView.setImageResource(R.drawable.contact_adapter_0136);
        break;
      case 2:
        if (holder.avatarView != null)
        {
          holder.avatarView.setImageResource(R.drawable.contact_adapter_0136);
          break;
        }
        if (holder.statusView != null)
          holder.statusView.setImageResource(R.drawable.contact_adapter_0136);
        break;
      case 3:
        if (holder.avatarView != null)
          holder.avatarView.setImageResource(R.drawable.contact_adapter_0138);
        else if (holder.statusView != null)
          holder.statusView.setImageResource(R.drawable.contact_adapter_0136);
        switch (currentItem.type)
        {
        case 4:
        case 5:
          if (holder.avatarView != null)
          {
            holder.avatarView.setImageResource(R.drawable.contact_adapter_0165);
            break;
          }
          if (holder.statusView != null)
            holder.statusView.setImageResource(R.drawable.contact_adapter_0136);
          break;
        default:
          if (holder.avatarView != null)
          {
            holder.avatarView.setImageResource(R.drawable.contact_adapter_0138);
            break;
          }
          if (holder.statusView != null)
            holder.statusView.setImageResource(R.drawable.contact_adapter_0136);
          break;
        }
        break;
      case 4:
        if (holder.avatarView != null)
        {
          holder.avatarView.setImageResource(R.drawable.contact_adapter_0135);
          break;
        }
        if (holder.statusView != null)
          holder.statusView.setImageResource(R.drawable.contact_adapter_0136);
        break;
      default:
        break;
      }
    }
    else
    {
      // Rows that are neither SMS nor call hide both icons and the date and show a fixed string.
      if (holder.statusView != null)
        holder.statusView.setVisibility(View.GONE);
      if (holder.avatarView != null)
        holder.avatarView.setVisibility(View.GONE);
      holder.numberView.setText(context.getString(R.string.contact_adapter_0416));
      if ((viewMode == 1) || (viewMode == 2))
        holder.dateView.setVisibility(View.GONE);
    }
    return convertView;
  }
}

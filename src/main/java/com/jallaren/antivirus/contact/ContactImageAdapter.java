/*
 * List adapter that shows one row for each entry of the guide's itemTextIds, pairing each text
 * with the icon at the same index in itemIconIds. A row is inflated only when there is no view to
 * recycle. A holder in the view's tag keeps the image and text views, so recycled rows skip the
 * findViewById lookups. Each row's view id is set to its text resource id, so a click handler can
 * tell the rows apart by id.
 */
package com.jallaren.antivirus.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.R;

class ContactImageAdapter extends BaseAdapter {

    final AccountAdminGuide guide;
    private Context context;
    private LayoutInflater inflater;

    public ContactImageAdapter(AccountAdminGuide contactaccountadminguide, Context context) {
        super();
        guide = contactaccountadminguide;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return guide.itemTextIds.length;
    }

    @Override
    public Object getItem(int i) {
        return Integer.valueOf(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        AccountGuideViewHolder obj;

        if (view == null) {

            view = inflater.inflate(R.layout.contact_image_adapter_0002, null);
            obj = new AccountGuideViewHolder(guide);
            obj.imageView = (ImageView) view.findViewById(R.id.contact_image_adapter_0004);
            obj.textView = (TextView) view.findViewById(R.id.contact_image_adapter_0005);
            view.setTag(obj);
        } else {
            obj = (AccountGuideViewHolder) view.getTag();

        }
        // itemIconIds must be at least as long as itemTextIds, because getCount uses the text
        // array's length.
        obj.imageView.setImageResource(guide.itemIconIds[i]);
        obj.textView.setText(guide.itemTextIds[i]);
        view.setId(guide.itemTextIds[i]);
        return view;
    }
}

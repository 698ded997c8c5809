/*
 * Adapter that previews fonts. Each row's TextView is drawn in the typeface loaded from
 * assets/font_stt, using the entry's getNameTypeLeft file name. The row text comes from the
 * layout; only the typeface changes from row to row.
 */
package com.lorbedex.plus.inoty.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorbedex.plus.inoty.R;
import com.lorbedex.plus.inoty.model.FontObjectModel;

import java.util.List;

public class ListFontTextAdapteriNotyPro extends BaseAdapter {
    private List<FontObjectModel> listFont;
    private LayoutInflater inflater;
    private Context context;

    public ListFontTextAdapteriNotyPro(List<FontObjectModel> listFont, Context context) {
        this.listFont = listFont;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listFont.size();
    }

    @Override
    public Object getItem(int position) {
        return listFont.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder is made on every call, but it is thrown away when a reused view supplies
        // its own from the tag.
        ViewHolder viewHolder = new ViewHolder();
        // Replaces the inflater built in the constructor with one taken from the parent's context.
        inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.inoty_item_list_font,
                    parent, false);
            viewHolder.fontName = convertView
                    .findViewById(R.id.tv_nameLeft);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The typeface is created from the asset on every bind and is not cached. The path is
        // font_stt/ plus the same file name that SetFontStatusbarActivity stores as
        // SET_FONT_TEXT_STATUSBAR.
        Typeface font = Typeface.createFromAsset(context
                .getAssets(), "font_stt/" + listFont.get(position)
                .getNameTypeLeft());
        viewHolder.fontName.setTypeface(font);
        return convertView;
    }

    public static class ViewHolder {
        TextView fontName;
    }

}

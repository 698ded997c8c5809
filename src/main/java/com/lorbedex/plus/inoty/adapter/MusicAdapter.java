/*
 * Adapter that lists Song entries with a 1-based number, the title and the singer, and reports row
 * taps to OnClickItem by position. It reads the caller's ArrayList directly. getItem returns null
 * and getItemId returns 0, so callers must use the position to index their own list.
 */
package com.lorbedex.plus.inoty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbedex.plus.inoty.R;
import com.lorbedex.plus.inoty.model.Song;

import java.util.ArrayList;

public class MusicAdapter extends BaseAdapter {
    private OnClickItem onClickItem;
    private ArrayList<Song> itemDatas;
    private Context context;

    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    public interface OnClickItem {
        /**
         * Receives the 0-based list position, not the number shown in the row.
         */
        void onClick(int pos);
    }

    public MusicAdapter(Context context, ArrayList<Song> itemDatas) {
        this.itemDatas = itemDatas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return itemDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout params on the row's root element are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_music, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A position past the end of the list leaves the view's old content and asks for a refresh
        // instead of throwing.
        if (position < itemDatas.size()) {
            Song song = itemDatas.get(position);
            holder.txtName.setText(song.getTitle());
            // Shows position + 1, so row 0 reads "1".
            holder.txtNumber.setText(position + 1 + "");
            holder.txtSinger.setText(song.getSinger());
            holder.layoutSong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // onClickItem must be set before the first tap.
                    onClickItem.onClick(position);
                }
            });
        } else notifyDataSetChanged();
        return convertView;
    }

    static class ViewHolder {
        private TextView txtNumber, txtName, txtSinger;
        private LinearLayout layoutSong;

        public ViewHolder(View view) {
            txtNumber = view.findViewById(R.id.txt_number_song);
            txtName = view.findViewById(R.id.txt_title);
            txtSinger = view.findViewById(R.id.txt_singer);
            layoutSong = view.findViewById(R.id.layout_song);
        }
    }
}

/*
 * Lists calendar events in rows, reusing recycled rows and filling only the name and start time of
 * each event.
 */
package com.lorbedex.plus.inoty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorbedex.plus.inoty.R;
import com.lorbedex.plus.inoty.model.EventModel;

import java.util.List;

/**
 * Lists calendar events with their name and start time; getItem returns the EventModel.
 */
public class EventCalendarAdapter extends ArrayAdapter<EventModel> {

    public EventCalendarAdapter(List<EventModel> listEvent, Context context) {
        // The resource id is 0 because getView inflates item_event itself. ArrayAdapter's default
        // single-TextView binding is never used.
        super(context, 0, listEvent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled in place. A new row is inflated only when none is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_event, parent, false);
        }
        EventModel event = getItem(position);
        ((TextView) convertView.findViewById(R.id.txt_event_name)).setText(event.getNameOfEvent());
        ((TextView) convertView.findViewById(R.id.txt_event_time)).setText(event.getStartDatesEvent());
        return convertView;
    }
}

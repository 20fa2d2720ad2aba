/*
 * Feeds a list of Place to a ListView using the platform's two-line row layout. The adapter holds
 * the very list it was given, so the screen that owns the list controls what is shown.
 */
package com.lannevex.gpstracker.screens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevex.gpstracker.models.Place;

import java.util.ArrayList;

/**
 * Rows of the saved places list: each shows the place's name and, under it, its location.
 */
public class MyPlacesListViewAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<Place> mPlaces;

    public MyPlacesListViewAdapter(Context context, ArrayList<Place> places) {
        mContext = context;
        mPlaces = places;
    }

    @Override
    public int getCount() {
        return mPlaces.size();
    }

    @Override
    public Object getItem(int position) {
        return mPlaces.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a row slot, not a particular place, and
        // can change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when the ListView has none to recycle. attachToRoot is false because
        // the ListView adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Place place = mPlaces.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(place.name);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(place.getLocationText());
        return convertView;
    }
}

/*
 * Supplies spinner rows from a string array, using one item layout for both the closed spinner and
 * its drop-down list. The closed view has a transparent background and an optional colour
 * override. The drop-down rows are white with a selector behind the text. Rows are recycled
 * through convertView.
 */
package com.melralia.flashtalk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.util.Logger;

public class CustomSpinnerAdapter extends BaseAdapter {
    private static final String TAG = CustomSpinnerAdapter.class.getSimpleName();



    private String[] items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds a colour resource id, not a colour value; -1 means no override, so the layout's own
     * text colour is kept.
     */
    private int textColor = -1;

    public CustomSpinnerAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null array yields an empty spinner instead of a NullPointerException.
        if(items != null){
            return items.length;
        } else {
            return 0;
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        Logger.d(TAG, "getDropDownView() position: " + position + " , convertView: " + convertView);

        View view = convertView;
        if (view == null) {
            // Inflated against parent without attaching, so the parent's layout params apply.
            view = inflater.inflate(R.layout.custom_spinner_item, parent, false);
        }

        // 데이터 설정
        String item = (String) getItem(position);

        TextView textView = (TextView)view.findViewById(R.id.text1);
        textView.setText(item);
        // Drop-down rows get a white background and a pressed-state selector behind the text;
        // textColor is not applied here.
        view.setBackgroundColor(Color.WHITE);
        textView.setBackgroundResource(R.drawable.base_selector_light);

        return view;
    }

    @Override
    public Object getItem(int position) {
        if(items != null){
            // No bounds check; a position outside the array throws ArrayIndexOutOfBoundsException.
            return items[position];
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger.d(TAG, "getView() position: " + position + " , convertView: " + convertView);

        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.custom_spinner_item, parent, false);
        }

        // 데이터 설정
        String item = (String) getItem(position);
        // The closed spinner shows its item on a transparent background, so the spinner's own
        // background shows through.
        view.setBackgroundColor(Color.TRANSPARENT);
        TextView textView = (TextView)view.findViewById(R.id.text1);
        textView.setText(item);
        // A recycled view keeps any colour set earlier; with textColor at -1 no colour is set
        // here.
        if(textColor != -1){
            textView.setTextColor(context.getResources().getColor(textColor));
        }
        return view;
    }

    /**
     * Pass a colour resource id; it is resolved through the context's resources each time getView
     * runs.
     */
    public void setTextColor(int colorResId){
        this.textColor = colorResId;
    }
}

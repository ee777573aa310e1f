/*
 * Adapts the static menuGridView.ITEMS array to a grid, showing each entry's image resource in
 * grid_item_menu. Count, items and ids all read ITEMS directly, so ITEMS must be assigned before
 * the grid asks for views.
 */
package com.zenvador.zenvadorV2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class menuGridAdapter extends BaseAdapter {
    private Context context;

    public menuGridAdapter(Context c) {
        context = c;
    }

    public int getCount() {
        return menuGridView.ITEMS.length;
    }

    public menuGridView getItem(int i){
        return menuGridView.ITEMS[i];
    }

    public long getItemId(int i){
        // The item id is the image resource id itself, not the position.
        return getItem(i).getIdImage();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;
        // A recycled view is reused as is, and only its image is reset below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            grid = inflater.inflate(R.layout.grid_item_menu, parent, false);
        } else {
            grid = convertView;
        }
        ImageView imageView = (ImageView)grid.findViewById(R.id.opcionmenu);
        menuGridView menu = getItem(position);
        imageView.setImageResource(menu.getIdImage());

        return grid;
    }
}

/*
 * Shows a grid of image options. Each cell reuses the recycled view or inflates the layout passed
 * to the constructor, then puts the item's bitmap into its image view.
 */
package com.zenvador.zenvadorV2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Muestra cada ImageItem en el layout dado, cuya imagen tiene el id opcionmenu.
 */
public class GridViewAdapter extends ArrayAdapter<ImageItem> {

    /**
     * The cell layout inflated for every position. It must contain an opcionmenu view, or the
     * lookup in getView returns null.
     */
    private int layoutResourceId;

    public GridViewAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View fila = convertView;
        if (fila == null) {
            fila = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        ImageView imagen = (ImageView) fila.findViewById(R.id.opcionmenu);
        // A null bitmap leaves the cell's image empty.
        imagen.setImageBitmap(getItem(position).getImage());
        return fila;
    }
}

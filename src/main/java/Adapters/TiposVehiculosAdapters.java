/*
 * Feeds a spinner with Tipo entries, showing each entry's nombre. The closed view and the
 * drop-down rows use the platform's two spinner layouts. Both go through crearVista, which reuses
 * a recycled view when one is offered.
 */
package Adapters;

import Model.Seguros.Tipo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class TiposVehiculosAdapters extends BaseAdapter {
    private Context context;
    private List<Tipo> lista;

    public TiposVehiculosAdapters(Context context, List<Tipo> lista) {
        this.context = context;
        this.lista = lista;
    }

    @Override
    public int getCount() {
        // A null list shows an empty spinner. With a count of 0, getItem is not reached for that
        // list.
        return lista == null ? 0 : lista.size();
    }

    @Override
    public Tipo getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the list order and are not stable across
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return crearVista(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return crearVista(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View crearVista(int position, View convertView, ViewGroup parent, int layout) {
        // Reusing convertView assumes it came from the same layout. The cast below relies on the
        // platform spinner layouts having a TextView as their root.
        View vista = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        ((TextView) vista).setText(getItem(position).getNombre());
        return vista;
    }
}

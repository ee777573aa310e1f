/*
 * Binds datosVentasCajeros items to rows inflated from item_ventascajeros, showing the cashier's
 * name in upper case plus the transaction count and total. Each row keeps its item as the view's
 * tag, and the item count is the size of the list passed in.
 */
package com.zenvador.zenvadorV2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class datosVentasCajerosAdapter extends RecyclerView.Adapter<datosVentasCajerosAdapter.ventasCajerosViewHolder> {

    private List<datosVentasCajeros> items;
    private Context mainContext;

    public datosVentasCajerosAdapter(Context mainContext, List<datosVentasCajeros> items) {
        this.mainContext = mainContext;
        this.items = items;
    }

    @NonNull
    @Override
    public ventasCajerosViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ventascajeros, parent, false);

        return new ventasCajerosViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ventasCajerosViewHolder holder, int position) {

        datosVentasCajeros dVentasCajeros = items.get(position);

        // Attaches the bound item to the row view, where it can be read back with getTag.
        holder.itemView.setTag(dVentasCajeros);

        // The name must not be null, because toUpperCase is called on it.
        holder.tvNombreCajero.setText(dVentasCajeros.getNombreCajero().toUpperCase());
        holder.tvTransacciones.setText("Transacciones: " + dVentasCajeros.getTransacciones());
        // The double is turned into text by string concatenation, so 150.5 shows "Total: 150.5"
        // and 100 shows "Total: 100.0", without currency formatting.
        holder.tvTotal.setText("Total: " + dVentasCajeros.getTotal());

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    static class ventasCajerosViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvNombreCajero;
        protected TextView tvTransacciones;
        protected TextView tvTotal;

        public ventasCajerosViewHolder(View itemView) {
            super(itemView);

            tvNombreCajero = itemView.findViewById(R.id.tvNombreCajero);
            tvTransacciones = itemView.findViewById(R.id.tvTransacciones);
            tvTotal = itemView.findViewById(R.id.tvTotal);

        }
    }
}

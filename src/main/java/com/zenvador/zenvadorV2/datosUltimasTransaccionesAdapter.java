/*
 * Binds a list of datosUltimasTransacciones to rows inflated from item_ultimastransacciones,
 * copying date, amount, transaction id and comment into four text views. Rows have no click
 * handling, and the item count is simply the size of the list passed to the constructor.
 */
package com.zenvador.zenvadorV2;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nordemex.DBManagerUsuarios;

import java.util.List;

public class datosUltimasTransaccionesAdapter extends RecyclerView.Adapter<datosUltimasTransaccionesAdapter.UltimasTransaccionesViewHolder> {

    public Cursor cursorConsulta;
    private DBManagerUsuarios dbManagerUsuarios;
    private List<datosUltimasTransacciones> items;
    private Context context;
    private Bundle parametrosIntent;

    public datosUltimasTransaccionesAdapter(Context context, List<datosUltimasTransacciones> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public UltimasTransaccionesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // The row layout is fixed, unlike the selectable layouts of the sales adapter.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ultimastransacciones, parent, false);

        return new UltimasTransaccionesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UltimasTransaccionesViewHolder holder, int position) {

        datosUltimasTransacciones dUltimasTransacciones = items.get(position);

        // Attaches the bound item to the row view, where it can be read back with getTag.
        holder.itemView.setTag(dUltimasTransacciones);

        // Values are shown as they come, with no label prefixes; setText with a null value leaves
        // the view empty.
        holder.fecha.setText(dUltimasTransacciones.getFecha());
        holder.monto.setText(dUltimasTransacciones.getMonto());
        holder.idtrans.setText(dUltimasTransacciones.getId_transaccion());
        holder.comentario.setText(dUltimasTransacciones.getComentario());
    }

    static class UltimasTransaccionesViewHolder extends RecyclerView.ViewHolder {

        TextView fecha;
        TextView monto;
        TextView idtrans;
        TextView comentario;

        public UltimasTransaccionesViewHolder(View itemView) {

            super(itemView);

            // The ids here are the txt-prefixed ones of item_ultimastransacciones, not the ones
            // used by the sales rows.
            fecha = itemView.findViewById(R.id.txtfecha);
            monto = itemView.findViewById(R.id.txtmonto);
            idtrans = itemView.findViewById(R.id.txtidtrans);
            comentario = itemView.findViewById(R.id.txtcomentario);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

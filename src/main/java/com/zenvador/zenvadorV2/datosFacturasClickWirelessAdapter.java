/*
 * Shows a list of invoice records in a RecyclerView. onCreateViewHolder inflates
 * item_facturas_click, and the holder looks up its five text views once. onBindViewHolder then
 * fills them from the item at that position, using fixed Spanish labels. The constructor keeps the
 * list reference rather than a copy, so later changes to the list appear only after the
 * RecyclerView is notified.
 */
package com.zenvador.zenvadorV2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class datosFacturasClickWirelessAdapter extends RecyclerView.Adapter<datosFacturasClickWirelessAdapter.FuenteViewHolder> {


    public Context context;
    private List<datosFacturasClickWireless> items;

    public datosFacturasClickWirelessAdapter(Context context, List<datosFacturasClickWireless> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public FuenteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false gives the view the parent's layout parameters but leaves attaching it to
        // RecyclerView.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_facturas_click, parent, false);

        return new FuenteViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FuenteViewHolder holder, int position) {
        datosFacturasClickWireless item = items.get(position);

        // The tag lets any code that holds the row view retrieve its record.
        holder.itemView.setTag(item);
        holder.txtIdFactura.setText("ID:"+String.valueOf(item.getIdFactura()));
        // String.valueOf on a double always shows a decimal part: 150.5 becomes "Balance: 150.5"
        // and 100 becomes "Balance: 100.0".
        holder.txtBalance.setText("Balance: "+String.valueOf(item.getBalance()));
        holder.txtFecha.setText("Fecha: " + item.getFecha());
        holder.txtFechaVenc.setText("Fecha Venc.: " + item.getFecha_vencimiento());
        holder.txtTipo.setText("Tipo: " + item.getTipo());
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    static class FuenteViewHolder extends RecyclerView.ViewHolder {

        TextView txtIdFactura;
        TextView txtBalance;
        TextView txtFecha;
        TextView txtFechaVenc;
        TextView txtTipo;

        public FuenteViewHolder(View itemView) {
            super(itemView);
            txtIdFactura = (TextView) itemView.findViewById(R.id.txtidfactura);
            txtBalance = (TextView) itemView.findViewById(R.id.txtbalance);
            txtFecha = (TextView) itemView.findViewById(R.id.txtfecha);
            txtFechaVenc= (TextView) itemView.findViewById(R.id.txtfechavenc);
            txtTipo = (TextView) itemView.findViewById(R.id.txttipo);
        }
    }

}

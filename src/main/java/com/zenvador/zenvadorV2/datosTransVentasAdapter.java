/*
 * Shows sale transactions in one of two row layouts: a reprint layout, whose button sends the sale
 * to ImprimirVenta, or a cancellation layout, whose button looks the sale up in the local
 * database. Depending on the status found there, the cancellation button either asks for
 * confirmation or shows a warning. Cancellation state passes from the click handler to later steps
 * through two fields: idVenta holds the sale id and cursorConsulta the database row found for it.
 * The confirmation dialog and the request builder both read those fields afterwards. A confirmed
 * cancellation starts PeticionProcesar with the request parameters and then finishes the hosting
 * activity, so the adapter's context must be an Activity.
 */
package com.zenvador.zenvadorV2;

import Impresion.ImprimirVenta;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import nordemex.DBManagerRecargasAnular;
import nordemex.DBManagerUsuarios;

import helpers.ActividadesNombres;
import helpers.MensajesAlerta;

import java.util.ArrayList;
import java.util.List;

public class datosTransVentasAdapter extends RecyclerView.Adapter<datosTransVentasAdapter.FuenteViewHolder> {

    /**
     * Set by the cancel button's handler to the query result for the chosen sale and read again by
     * confirmarAnulacionVenta, so it must still be open and positioned on that row when the dialog
     * is built.
     */
    public Cursor cursorConsulta;
    private DBManagerRecargasAnular dbManagerRecargasAnular;
    /**
     * Sale id of the last cancel button pressed; peticionAnuluacion puts it both in the request
     * parameters and in the success return parameter.
     */
    private String idVenta;
    private List<datosTransVentas> items;
    /**
     * The caller must set this to 1 or 2 before RecyclerView creates the first view holder;
     * onBindViewHolder compares it against the layout resource ids, not against 1 or 2, so its
     * checks only match once onCreateViewHolder has run.
     */
    public int inflate_layout = 0;
    private Context mainContext;
    private Bundle obtenerParametrosIntent;
    /**
     * Status codes realizarAnulacion tests after the "0" case: already cancelled, product not
     * cancellable, and cancellation number not found.
     */
    private String anulada = "1";
    private String noAnuble = "2";
    private String noExite = "3";

    public datosTransVentasAdapter(Context context, List<datosTransVentas> items) {
        this.mainContext = context;
        this.items = items;
    }

    @NonNull
    @Override
    public FuenteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // 1 and 2 select the layout; afterwards the field holds the layout resource id
        if (inflate_layout == 1) {
            inflate_layout = R.layout.item_transaccionesventas;
        } else if (inflate_layout == 2) {
            inflate_layout = R.layout.item_anularventa;
        }

        // Passing the parent with attachToRoot false gives the row the parent's layout parameters
        // while leaving the attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(inflate_layout, parent, false);
        return new FuenteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FuenteViewHolder holder, final int position) {
        datosTransVentas dtVentas = items.get(position);

        // Attaches the bound item to the row view, where it can be read back with getTag.
        holder.itemView.setTag(dtVentas);

        holder.idtrans.setText("Id Trans: " + dtVentas.getIdtrans());
        holder.notel.setText("Telefono: " + dtVentas.getNotel());
        holder.fecha.setText("Fecha: " + dtVentas.getFecha());
        holder.monto.setText("Monto: " + dtVentas.getMonto());

        // Status 0 enables reprinting and 1 disables it; 2 and any other value leave the button as
        // it was. The layout check keeps these calls off the cancellation layout, which uses the
        // other button.
        if (dtVentas.getEstado() == (0)) {
            if (inflate_layout == R.layout.item_transaccionesventas) {
                holder.btnReImprimir.setEnabled(true);
            }
        } else if (dtVentas.getEstado() == (1)) {
            if (inflate_layout == R.layout.item_transaccionesventas) {
                holder.btnReImprimir.setEnabled(false);
            }
        } else if (dtVentas.getEstado() == 2) {
        }


        // Picks the product icon by product id, for example 205 gives ic_205; an id not listed
        // here leaves whatever image the view already shows.
        if (dtVentas.getIdproducto() == (100)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_100);
        } else if (dtVentas.getIdproducto() == (101)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_101);
        } else if (dtVentas.getIdproducto() == (102)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_102);
        } else if (dtVentas.getIdproducto() == (104)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_104);
        } else if (dtVentas.getIdproducto() == (106)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_106);
        } else if (dtVentas.getIdproducto() == (205)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_205);
        } else if (dtVentas.getIdproducto() == (206)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_206);
        } else if (dtVentas.getIdproducto() == (204)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_204);
        } else if (dtVentas.getIdproducto() == (203)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_203);
        } else if (dtVentas.getIdproducto() == (202)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_202);
        } else if (dtVentas.getIdproducto() == (201)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_201);
        } else if (dtVentas.getIdproducto() == (701)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_701);
        } else if (dtVentas.getIdproducto() == (700)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_700);
        } else if (dtVentas.getIdproducto() == (703)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_703);
        } else if (dtVentas.getIdproducto() == (704)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_704);
        } else if (dtVentas.getIdproducto() == (705)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_705);
        } else if (dtVentas.getIdproducto() == (706)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_706);
        } else if (dtVentas.getIdproducto() == (300)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_300);
        } else if (dtVentas.getIdproducto() == (301)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_301);
        } else if (dtVentas.getIdproducto() == (302)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_302);
        } else if (dtVentas.getIdproducto() == (303)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_303);
        } else if (dtVentas.getIdproducto() == (304)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_304);
        } else if (dtVentas.getIdproducto() == (305)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_305);
        } else if (dtVentas.getIdproducto() == (306)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_306);
        } else if (dtVentas.getIdproducto() == (307)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_307);
        } else if (dtVentas.getIdproducto() == (308)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_308);
        } else if (dtVentas.getIdproducto() == (500)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_500);
        } else if (dtVentas.getIdproducto() == (501)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_501);
        } else if (dtVentas.getIdproducto() == (502)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_502);
        } else if (dtVentas.getIdproducto() == (503)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_503);
        } else if (dtVentas.getIdproducto() == (505)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_505);
        } else if (dtVentas.getIdproducto() == (605)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_605);
        } else if (dtVentas.getIdproducto() == (606)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_606);
        } else if (dtVentas.getIdproducto() == (120)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_120);
        } else if (dtVentas.getIdproducto() == (121)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_121);
        } else if (dtVentas.getIdproducto() == (122)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_122);
        } else if (dtVentas.getIdproducto() == (200)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_200);
        } else if (dtVentas.getIdproducto() == (707)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_707);
        } else if (dtVentas.getIdproducto() == (708)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_708);
        } else if (dtVentas.getIdproducto() == (709)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_709);
        } else if (dtVentas.getIdproducto() == (710)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_710);
        } else if (dtVentas.getIdproducto() == (711)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_711);
        } else if (dtVentas.getIdproducto() == (712)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_712);
        } else if (dtVentas.getIdproducto() == (713)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_713);
        } else if (dtVentas.getIdproducto() == (714)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_714);
        } else if (dtVentas.getIdproducto() == (715)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_715);
        } else if (dtVentas.getIdproducto() == (716)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_716);
        } else if (dtVentas.getIdproducto() == (717)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_717);
        } else if (dtVentas.getIdproducto() == (718)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_718);
        } else if (dtVentas.getIdproducto() == (719)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_719);
        } else if (dtVentas.getIdproducto() == (720)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_720);
        } else if (dtVentas.getIdproducto() == (721)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_721);
        } else if (dtVentas.getIdproducto() == (722)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_722);
        } else if (dtVentas.getIdproducto() == (723)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_723);
        } else if (dtVentas.getIdproducto() == (724)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_724);
        } else if (dtVentas.getIdproducto() == (725)) {
            holder.imgproducto.setImageResource(R.mipmap.ic_725);
        }


        // Only the button that belongs to the current layout gets a listener.
        if (inflate_layout == R.layout.item_transaccionesventas) {
            holder.btnReImprimir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The sale is read from items when the button is clicked, using the position
                    // captured when the row was bound.
                    String idtrans = items.get(position).getIdtrans();
                    String monto = items.get(position).getMonto();
                    String idproducto = String.valueOf(items.get(position).getIdproducto());
                    String notel = items.get(position).getNotel();
                    String fecha = items.get(position).getFecha();
                    String nombrecliente = items.get(position).getNombrecliente();
                    String plan_id = items.get(position).getPlan_id();
                    String balancePendiente = items.get(position).getBalancePendiente();

                    // A missing, blank or literal "null" balance becomes "0" so Double.valueOf
                    // below gets a number; for example " null " trims to "null" and is replaced
                    // with "0".
                    if ((balancePendiente == null) || (balancePendiente.trim().equalsIgnoreCase(""))
                            || (balancePendiente.trim().equalsIgnoreCase("null"))
                    ) {
                        balancePendiente = "0";
                    }


                    // Product 201 prints through ImprimirTicketPin with the plan id and no
                    // customer name. Every other product prints through ImprimirBT, and only that
                    // path uses the remaining balance.
                    if (idproducto.equalsIgnoreCase("201")) {
                        new ImprimirVenta(mainContext).ImprimirTicketPin(notel, idtrans, monto, plan_id, fecha);
                    } else {
                        ImprimirVenta imprimir = new ImprimirVenta(mainContext);
                        imprimir.montoRestante = Double.valueOf(balancePendiente);
                        imprimir.ImprimirBT(idtrans, monto, idproducto, notel, fecha, nombrecliente);
                    }
                }
            });
        }


        if (inflate_layout == R.layout.item_anularventa) {
            holder.btnAnular.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Kept in a field rather than a local because peticionAnuluacion, reached
                    // later from the dialog, needs the same id.
                    idVenta = items.get(position).getIdtrans();

                    dbManagerRecargasAnular = new DBManagerRecargasAnular(mainContext.getApplicationContext());

                    // The result stays in cursorConsulta so the confirmation dialog can show the
                    // sale's details from the same row.
                    cursorConsulta = dbManagerRecargasAnular.cursorListaVentasPorVentaID(idVenta);

                    cursorConsulta.moveToFirst();

                    // Column 7 of the first matching row is taken as the sale's status text.
                    String estado = cursorConsulta.getString(7);

                    realizarAnulacion(estado);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class FuenteViewHolder extends RecyclerView.ViewHolder {

        protected TextView idtrans;
        protected TextView notel;
        protected TextView fecha;
        protected TextView monto;
        protected Button btnAnular;
        protected Button btnReImprimir;
        protected Button btnDetalle;
        protected CardView cardView;
        protected TextView sumaTrans;
        protected TextView totaltrans;
        protected ImageView imgproducto;

        public FuenteViewHolder(View itemView) {
            super(itemView);

            idtrans = itemView.findViewById(R.id.idtrans);
            notel = itemView.findViewById(R.id.notel);
            fecha = itemView.findViewById(R.id.fecha);
            monto = itemView.findViewById(R.id.monto);
            imgproducto = itemView.findViewById(R.id.imgproducto);
            // Both buttons are looked up whatever the layout; onBindViewHolder only uses the one
            // that matches the layout it was created with.
            btnAnular = itemView.findViewById(R.id.btnanular);
            btnReImprimir = itemView.findViewById(R.id.btnimprimir);

        }
    }

    /**
     * Checks run in order with contains, so the first digit found wins: a status of "10" contains
     * "0" and goes to confirmation. A status containing none of 0, 1, 2 or 3 does nothing.
     */
    public void realizarAnulacion(String estado) {
        if (estado.contains("0")) {
            confirmarAnulacionVenta();

        } else if (estado.contains(anulada)) {

            mensajeAdvertencia("Esta venta ya fue cancelada.");

        } else if (estado.contains(noAnuble)) {

            mensajeAdvertencia("Este producto no acepta cancelación.");

        } else if (estado.contains(noExite)) {

            mensajeAdvertencia("El número de cancelación no existe.");
        }
    }

    /**
     * Builds the dialog text from columns 1, 2 and 4 of cursorConsulta, so it must run after the
     * click handler has filled and positioned that cursor. Aceptar continues to
     * peticionAnuluacion; Cancelar only closes the dialog.
     */
    private void confirmarAnulacionVenta() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mainContext);
        builder.setMessage("Telefono: " + cursorConsulta.getString(1) + "\n Mondo: $" + cursorConsulta.getString(2) + "\n Fecha y hora:\n" + cursorConsulta.getString(4))
                .setTitle("Confirme la anulación de venta")
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        peticionAnuluacion();
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    private void peticionAnuluacion() {
        // Takes the first stored user row: column 1 is sent as the user and column 11 as the code.
        // The cursor is closed before the activity is started.
        Cursor cursor = new DBManagerUsuarios(mainContext.getApplicationContext()).cargarCursorUsuario();
        cursor.moveToFirst();
        String usuario = cursor.getString(1);
        String codigo = cursor.getString(11);
        cursor.close();

        // Success and error both return to the same ANULACIONRECARGA screen.
        ActividadesNombres actividadRetornoError = ActividadesNombres.ANULACIONRECARGA;
        ActividadesNombres actividadRetornoExito = ActividadesNombres.ANULACIONRECARGA;
        ArrayList<String> parametrosHTTP = new ArrayList<>();

        // The list order is fixed: "30", then the code, the user and the sale id. PeticionProcesar
        // receives it under the key parametrosHTTP.
        parametrosHTTP.add("30");
        parametrosHTTP.add(codigo);
        parametrosHTTP.add(usuario);
        parametrosHTTP.add(idVenta);

        ArrayList<String> parametroRetornoExito = new ArrayList<>();

        parametroRetornoExito.add(idVenta);

        Intent intent = new Intent(mainContext.getApplicationContext(), PeticionProcesar.class);

        intent.putExtra("parametrosHTTP", parametrosHTTP);
        intent.putExtra("actividadRetornoExito", actividadRetornoExito);
        intent.putExtra("actividadRetornoError", actividadRetornoError);
        intent.putExtra("parametroRetornoExito", parametroRetornoExito);

        // The new activity is started first, and then the hosting activity is finished; the cast
        // needs the adapter's context to be an Activity.
        mainContext.startActivity(intent);

        ((Activity) mainContext).finish();
    }

    /**
     * MensajesAlerta.mensajeUnBotom gets a three-item list in the order title, message, button
     * label, with the context cast to Activity.
     */
    private void mensajeAdvertencia(String mensaje) {
        ArrayList<String> listadatos = new ArrayList<>();
        listadatos.add("Mensaje de Información");
        listadatos.add(mensaje);
        listadatos.add("Cerrar");
        MensajesAlerta.mensajeUnBotom((Activity) mainContext, listadatos);
    }
}

/*
 * Lists earnings entries, each with a button to collect it. onBindViewHolder fills the row and
 * styles the button from the entry's state. A tap copies the entry's ids and amount into adapter
 * fields, builds the request list in realizarPeticionBalance and runs PeticionHTTPthread. That
 * task sends the request off the main thread and takes the balance from the reply. onPostExecute
 * then opens confirmar_cobro_ganancia with the copied values and closes the hosting screen. The
 * adapter fields are shared by all rows, so each tap overwrites the values of the one before.
 */
package com.zenvador.zenvadorV2;

import HTTPcontroladores.PeticionHTTP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import nordemex.DBManagerUsuarios;

import java.util.ArrayList;
import java.util.List;

public class datosGananciasAdapter extends RecyclerView.Adapter<datosGananciasAdapter.gananciasViewHolder>{

    private Context context;
    private List<datosGanancias> items;

    private Bundle parametrosIntent;

    private DBManagerUsuarios dbManagerUsuarios;

    public Cursor cursorConsulta;
    /**
     * idPuntoVenta, monGanancia and idGanancia are set by a tap and balancePv by the background
     * task, and all four then go to the next screen as extras.
     */
    public String montoGanancias, fechaGanacias, mesGanancias, monGanancia, balancePv, idPuntoVenta, idGanancia;
    /**
     * Reused for every request: realizarPeticionBalance clears it, then adds the fixed code "10"
     * and the seller id.
     */
    private ArrayList<String> parametrosHTTP = new ArrayList<>();

    public datosGananciasAdapter(Context context, List<datosGanancias> items) {
        this.context = context;
        this.items = items;

    }


    @Override
    public gananciasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ganancia, parent, false);

                return new gananciasViewHolder(v);
    }

    @Override
    public void onBindViewHolder(gananciasViewHolder holder, final int position) {
        datosGanancias item = items.get(position);

        holder.itemView.setTag(item);

        holder.fecha.setText(item.getFechaGanancia());
        holder.monto.setText(item.getMontoGanancia());
        holder.mes.setText("Ganancias del Mes de "+ item.getMesGanancia());

       // Rows are never recycled, so a holder keeps the colour, label and disabled state set here
       // and never carries them into another entry's row.
       holder.setIsRecyclable(false);

        // State "0" turns the button green; state "1" relabels it as collected and disables it.
        if (item.getEstado().equalsIgnoreCase("0")){
            holder.btCobrar.setBackgroundColor(context.getResources().getColor(R.color.greenA700));
        }else if (item.getEstado().equalsIgnoreCase("1")){
            holder.btCobrar.setText("GANANCIA COBRADA");
            holder.btCobrar.setEnabled(false);
        }

        holder.btCobrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                idPuntoVenta = items.get(position).getIdPuntoventa();
                monGanancia  = items.get(position).getMontoGanancia();
                idGanancia = items.get(position).getIdGanancia();

                // Disabling the button before the request stops a second tap on this row from
                // starting another one.
                holder.btCobrar.setEnabled(false);
                realizarPeticionBalance();
                procesarPeticionHTTP();
            }
        });


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * context must be an Activity, because it is cast to finish the current screen after starting
     * the new one.
     */
    public void abrirActividad(Class actividad) {

        Intent intent = new Intent(context, actividad);
        context.startActivity(intent);
        ((Activity)context).finish();
    }

    static class gananciasViewHolder extends RecyclerView.ViewHolder{
        TextView fecha,monto,mes;
        Button btCobrar;

        public gananciasViewHolder(View itemView) {
            super(itemView);
            fecha = (TextView) itemView.findViewById(R.id.txtfecha);
            monto = (TextView) itemView.findViewById(R.id.txtmonto);
            mes = (TextView) itemView.findViewById(R.id.txtmesganancia);
            btCobrar = (Button) itemView.findViewById(R.id.btaplicarpago);
        }
    }

    void realizarPeticionBalance(){

        DBManagerUsuarios dbManagerUsuarios = new DBManagerUsuarios(context);
        Cursor cursorConsultaUsuario = dbManagerUsuarios.cargarCursorUsuario();

        // Stays null when no user row is found, and null is then added to the request list as it
        // is.
        String idvendedor = null;

        if (cursorConsultaUsuario != null) {
            if (cursorConsultaUsuario.moveToFirst()) {
                // Column index 11 of the first user row supplies the seller id.
                idvendedor = cursorConsultaUsuario.getString(11);
            }
            cursorConsultaUsuario.close();
        }

        parametrosHTTP.clear();
        parametrosHTTP.add("10");
        parametrosHTTP.add(idvendedor);
    }

    private void procesarPeticionHTTP(){
        PeticionHTTPthread tarea = new PeticionHTTPthread();
        tarea.execute();
    }
    class PeticionHTTPthread extends AsyncTask<Void, Void, String> {

        String response = null;

        @Override
        protected String doInBackground(Void... params) {

            PeticionHTTP peticionHttPcobrarGanancia = new PeticionHTTP(parametrosHTTP);
            response = peticionHttPcobrarGanancia.hacerPeticionHTTP().toString();

            // For a reply like "ok#1001500\n", the text after the four-character marker, with
            // newlines removed, is "1500" and becomes balancePv. Without the marker balancePv
            // keeps whatever it held before, which is null on the first tap.
            if (response.contains("#100")) {
                int Pos = response.indexOf("#100");
                String retornoActDatos = response.substring(Pos + 4, response.length());
                retornoActDatos = retornoActDatos.replace("\n", "");
                balancePv = retornoActDatos;
                ((Activity)context).finish();
            }
            return balancePv;
        }

        /**
         * Runs on the main thread after doInBackground and always opens the confirmation screen,
         * whether or not a balance was found.
         */
        @Override
        protected void onPostExecute(String result) {

            Intent intent = new Intent(context, confirmar_cobro_ganancia.class);
            intent.putExtra("idPuntoVenta", idPuntoVenta);
            intent.putExtra("montoGanancia", monGanancia);
            intent.putExtra("idGanancia", idGanancia);
            intent.putExtra("balancePv",balancePv);

            context.startActivity(intent);
            ((Activity)context).finish();

        }
    }
}

/*
 * Lets the user pick a start and end date, checks them, asks for confirmation and then hands a
 * sales-summary request to PeticionProcesar, closing itself. onCreate fills both fields with
 * today's date, wires the buttons, blocks typing in the fields and builds one date picker per
 * field. The request button goes through validarParametros, then
 * confirmacionDeSolicitudResumenVenta, then iniciaSolicitud. That last step reads stored
 * credentials, turns the dates into space-separated text, packs six strings into the intent and
 * names the screens to return to on success or error. The back key and the back button both open
 * Reportes and finish this screen.
 */
package com.zenvador.zenvadorV2;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import nordemex.DBManagerUsuarios;

import helpers.ActividadesNombres;
import helpers.MensajesAlerta;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import validaciones.ValidarSolicitudResumenVenta;

public class ResumenVenta extends AppCompatActivity {

    private EditText fechaInicio;
    private EditText fechaFinal;
    private SimpleDateFormat simpleDateFormat;
    private DatePickerDialog dateIni;
    private DatePickerDialog dateFin;
    private String fechaInicioFormatiada;
    private String fechaFinalFormatiada;
    private String usuarioApi;
    private String passwordApi;
    private String cajeroApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resumen_venta);
        // Must run before setiarFechas and setDate, because it is the step that finds fechaInicio
        // and fechaFinal; the later steps would hit null fields otherwise.
        setiarFechaActual();
        setiarBotones();
        setiarFechas();
        setDate();
        MensajesAlerta.mensajeParaUsuario(this);
    }
    private void setiarFechas() {
        // Used only by the picker callbacks. The starting text comes from a separate
        // default-locale formatter in setiarFechaActual with the same dd-MM-yyyy pattern.
        simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // TYPE_NULL keeps the soft keyboard closed, so the text changes only through the pickers
        // or the starting value.
        fechaInicio.setInputType(InputType.TYPE_NULL);
        fechaInicio.requestFocus();
        fechaFinal.setInputType(InputType.TYPE_NULL);
    }

    private void setDate(){
        // Both pickers open on the date current when setDate runs, not on whatever date the field
        // shows later.
        Calendar newCalendar = Calendar.getInstance();
        dateIni = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based like Calendar's own months, so day 7 with monthOfYear
                // 2 is formatted as "07-03-" followed by the four-digit year.
                newDate.set(year, monthOfYear, dayOfMonth);
                fechaInicio.setText(simpleDateFormat.format(newDate.getTime()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        dateFin = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                fechaFinal.setText(simpleDateFormat.format(newDate.getTime()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        //Hacemos la llamada a los Dialog de Fechas para mostrar el Calendar

        fechaInicio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dateIni.show();
            }
        });
        fechaFinal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dateFin.show();
            }
        });
    }
    /**
     * Returning true consumes the back key, so the default back-stack pop never runs; Reportes is
     * opened explicitly instead.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent intent = new Intent(ResumenVenta.this, Reportes.class);
            startActivity(intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    private void setiarFechaActual() {
        SimpleDateFormat formatoFecha = new SimpleDateFormat("dd-MM-yyyy");
        fechaInicio = (EditText)findViewById(R.id.fechaInicio);
        fechaFinal = (EditText)findViewById(R.id.fechaFinal);
        fechaInicio.setText(formatoFecha.format(new Date()));
        fechaFinal.setText(formatoFecha.format(new Date()));
    }
    private void setiarBotones() {

        Button botonSolicitarResurmeVenta = (Button) findViewById(R.id.botonSolicitarResumenVenta);
        botonSolicitarResurmeVenta.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                solicitarResumenVentas();
            }
        });

        Button botonVolver = (Button) findViewById(R.id.botonVolverAtras);
        botonVolver.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                volverAtras();
            }
        });
    }
    private void volverAtras() {
        Intent intent = new Intent(ResumenVenta.this, Reportes.class);
        startActivity(intent);
        finish();
    }
    private void solicitarResumenVentas() {
        boolean status = validarParametros();
        // The confirmation dialog appears only when validation returned true; otherwise
        // validarParametros has already shown its error alert.
        if(status)
            confimacionDeSolicitudResumenVenta();
    }

    private boolean validarParametros() {
        // The validator receives the start date text first and the end date text second.
        ArrayList<String> parametros = new ArrayList();
        parametros.add(fechaInicio.getText().toString());
        parametros.add(fechaFinal.getText().toString());
        ValidarSolicitudResumenVenta validarSolicitudResumenVenta = new ValidarSolicitudResumenVenta(parametros);
        // A true result from parametrosInvalidos() is taken as the failure case. The alert shows
        // mensajeErrores() and no confirmation follows.
        if(validarSolicitudResumenVenta.parametrosInvalidos()){
            final ArrayList<String> mensajeUser = new ArrayList();
            // Title, body and button label, in the order mensajeUnBotom receives them.
            mensajeUser.add("Error de en validacion");
            mensajeUser.add(validarSolicitudResumenVenta.mensajeErrores());
            mensajeUser.add("Cerrar");
            MensajesAlerta.mensajeUnBotom(ResumenVenta.this,mensajeUser);
            return false;
        }
        else{
            return true;
        }
    }

    private void confimacionDeSolicitudResumenVenta() {
        // Cancelar only dismisses the dialog; only Aceptar goes on to iniciaSolicitud.
        AlertDialog.Builder mensajeAlerta=new AlertDialog.Builder(this);
        mensajeAlerta
                .setMessage("¿Quiere consultar el reusmen de venta?")
                .setTitle("Confirme")
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        iniciaSolicitud();
                    }
                }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        mensajeAlerta.show();
    }

    /**
     * setUsuarioContrasenia and formatiarFecha must run first, because the list below reads the
     * fields they assign. With no stored user row, the credential fields stay null and are added
     * as null entries.
     */
    private void iniciaSolicitud() {
        setUsuarioContrasenia();
        formatiarFecha();

        List<String> parametrosHTTP = new ArrayList<String>();
        // Fixed first element of the six-string list: this value, user, password, start date, end
        // date, cashier.
        parametrosHTTP.add("40");
        parametrosHTTP.add(usuarioApi);
        parametrosHTTP.add(passwordApi);
        parametrosHTTP.add(fechaInicioFormatiada);
        parametrosHTTP.add(fechaFinalFormatiada);
        parametrosHTTP.add(cajeroApi);

        ActividadesNombres actividadOrigen = ActividadesNombres.RESUMEMVEMTA ;
        ActividadesNombres actividadRetorno = ActividadesNombres.RESUMENVENTASRESULTADOS;

        Intent activityPeticionProcesar = new Intent(ResumenVenta.this, PeticionProcesar.class);
        // The cast picks the Serializable overload of putExtra, since List itself is not
        // Serializable.
        activityPeticionProcesar.putExtra("parametrosHTTP",(ArrayList<String>)parametrosHTTP);
        // On success the flow goes to the results screen; on error it comes back to this form.
        activityPeticionProcesar.putExtra("actividadRetornoExito",actividadRetorno);
        activityPeticionProcesar.putExtra("actividadRetornoError",actividadOrigen);
        activityPeticionProcesar.putExtra("parametroRetornoExito",1);
        startActivity(activityPeticionProcesar);
        // Finishing here means the back key cannot return to this form, so PeticionProcesar
        // decides where the user lands.
        finish();
    }

    /**
     * Reads only the first row: column 0 fills both usuarioApi and cajeroApi, and column 1 fills
     * passwordApi. The cursor is closed whenever it is non-null, even if it has no rows.
     */
    private void setUsuarioContrasenia() {
        DBManagerUsuarios manejadorBaseUsuario = new DBManagerUsuarios(this);
        Cursor dato = manejadorBaseUsuario.getUsuarioContrasenia();
        if(dato!=null && dato.moveToFirst()){
            usuarioApi = dato.getString(0);
            passwordApi = dato.getString(1);
            cajeroApi = dato.getString(0);
        }
        if (dato != null) dato.close();
    }
    /**
     * Each dash becomes a space, so text like "07-03-" plus the year becomes "07 03 " plus the
     * year.
     */
    private void formatiarFecha() {
        fechaInicioFormatiada = fechaInicio.getText().toString().replace("-"," ");
        fechaFinalFormatiada = fechaFinal.getText().toString().replace("-"," ");
    }
}

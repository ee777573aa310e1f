/*
 * Builds one-button alert dialogs from a custom layout that holds an icon, a message and a button
 * that closes the dialog. The icon depends on a static response code. mensajeParaUsuario stores
 * that code from the activity's intent extras and then shows any message list found there, so
 * every later dialog follows the last code stored. The static helpers turn fixed texts, a
 * validation message, app details or an error code looked up in the local reply table into the
 * three values that mensajeUnBotom takes.
 */
package helpers;

import HTTPcontroladores.PeticionHTTP;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvador.zenvadorV2.R;

import nordemex.DBManagerCommon;
import nordemex.DBManagerUsuarios;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class MensajesAlerta {
    private Activity actividad;
    private static Common common;

    /**
     * Static, so a code stored from one activity's extras stays in effect for dialogs in other
     * activities until it is replaced.
     */
    private static String codigoRespuesta;

    public MensajesAlerta(Activity actividad) {
        this.actividad = actividad;
    }

    public void mensajeUnBotom(String titulo, String mensaje, String textoBoton)
    {
        View view = LayoutInflater.from(actividad).inflate(R.layout.dialog_alert, null);
        TextView txtMensaje = view.findViewById(R.id.txtMensaje);
        GifImageView gifPeticion = view.findViewById(R.id.gifpetic);

        // The success icon shows only when the code contains "#20" or "#30": "#200" passes, while
        // "#404" or a null code shows the error icon.
        if (codigoRespuesta!=null){
            if (codigoRespuesta.contains("#20") || codigoRespuesta.contains("#30")){
                gifPeticion.setImageResource(R.mipmap.ic_exito);
            }else{
                gifPeticion.setImageResource(R.mipmap.ic_error);
            }
        }else{
            gifPeticion.setImageResource(R.mipmap.ic_error);
        }


        txtMensaje.setText(mensaje);

        AlertDialog.Builder builder = new AlertDialog.Builder(actividad, R.style.CustomAlertDialog);
        builder.setView(view);
        builder.setPositiveButton(textoBoton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });



        AlertDialog dialog = builder.create();
        // Only the button closes the dialog, not a touch outside it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * The list must hold at least three items: index 0 is the title, 1 the message and 2 the
     * button text.
     */
    public static void mensajeUnBotom(Activity actividad, ArrayList<String> lista){
        MensajesAlerta mensajesAlerta = new MensajesAlerta(actividad);
        mensajesAlerta.mensajeUnBotom(lista.get(0),
                lista.get(1),
                lista.get(2));
    }

    public static void mensajeParaUsuario(Activity actividad){
        Bundle bundle = actividad.getIntent().getExtras();
        if (bundle!=null && bundle.containsKey("repustaHTTP")){
            // The code is read before the message is shown so the dialog's icon matches this
            // response.
            codigoRespuesta = bundle.getString("repustaHTTP").trim();
        }

        if (bundle!=null && bundle.containsKey("mensajeUsuario")){
            MensajesAlerta.mensajeUnBotom(actividad,bundle.getStringArrayList("mensajeUsuario"));
            // The message extra is removed after it is shown, so a second call on the same intent
            // does not show it again; the response code extra stays.
            actividad.getIntent().removeExtra("mensajeUsuario");
        }
    }

    /**
     * A null list shows nothing.
     */
    public static void mensajeParaUsuarioServicios(Activity actividad, ArrayList<String> lista){
        if (lista!=null)
            MensajesAlerta.mensajeUnBotom(actividad,lista);

    }

    public static void mensajeErrorValidacion(Activity actividad,String mensaje){
        MensajesAlerta mensajesAlerta = new MensajesAlerta(actividad);
        mensajesAlerta.mensajeUnBotom("Error de validación",
                mensaje,
                "Cerrar");
    }

    public static void mensajeCambioRealizadoSatisfactoriamente(Activity actividad){
        ArrayList<String> msj = new ArrayList<>();
        msj.add("Proceso finalizado");
        msj.add("El cambio se ha realizado satisfactoriamente.");
        msj.add("Cerrar");
        MensajesAlerta.mensajeUnBotom(actividad,msj);
    }

    public static void mensajeAcercade(Activity actividad){

        String ambienteActual = new PeticionHTTP().getAmbienteActual();
        common = new Common(actividad.getApplicationContext());

        DBManagerUsuarios dbManager = new DBManagerUsuarios(actividad.getApplicationContext());
        // Column 0 of the first row is the installation code, so at least one row must exist.
        Cursor datoDeUsuario = dbManager.cargarIdCodigoInstall();
        datoDeUsuario.moveToFirst();
        String codigoInstall = datoDeUsuario.getString(0);
        datoDeUsuario.close();
        MensajesAlerta mensajesAlerta = new MensajesAlerta(actividad);
        mensajesAlerta.mensajeUnBotom("Acerca de","Version app: "+common.getVersionName()+"\n"+
                "Fecha de actualizacion: 06/02/2021\nAmbiente: "+ambienteActual+"\n"+
                "Id Instalacion: "+codigoInstall,"Cerrar");
    }

    public static void mensajeError(String codigo, Activity actividad){
        DBManagerCommon dbManagerCommon = new DBManagerCommon(actividad);
        // The code is looked up in the table filled from the server reply. Column 1 holds the
        // message text; a code with no row there is shown as it came.
        Cursor cursorMessagesError = dbManagerCommon.getRespuestaCliente(codigo);
        String mensaje = cursorMessagesError.moveToFirst() ? cursorMessagesError.getString(1) : codigo;

        // Title, message and button text, in the order mensajeUnBotom expects.
        ArrayList<String> lista = new ArrayList<>();
        lista.add("Servicios Acme");
        lista.add(mensaje);
        lista.add("Cerrar");

        MensajesAlerta.mensajeUnBotom(actividad, lista);
    }
}

/*
 * Lists the user's earnings from a local table and refreshes them through PeticionProcesar.
 * Started without extras, onCreate sends a request with code "70" and the account from column 6 of
 * the user row, names this activity as the success and error target, and finishes. Started with a
 * "repustaHTTP" extra, it parses the JSON array, inserts each entry whose fecha is not yet stored,
 * and fills the RecyclerView from getGananciasList. A response containing "#085" first marks one
 * stored earning as collected, with its id taken from "parametroRetornoExito".
 */
package com.zenvador.zenvadorV2;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import nordemex.DBManagerUsuarios;

import helpers.ActividadesNombres;
import helpers.MensajesAlerta;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ganancias extends AppCompatActivity
{
    private RecyclerView recyclerView;
    private datosGananciasAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Rows shown in the RecyclerView, replaced on each call of cargarGanancias with the list read
     * from the database.
     */
    private List<datosGanancias> listaitems;
    private DBManagerUsuarios dbManagerUsuarios;
    /**
     * Scratch fields for the JSON entry being processed; procesarGanancias overwrites them on
     * every loop pass, so after it they hold the last entry.
     */
    public String fechaGanancia;
    public String montoGanancia;
    public String mesGanancia;
    public String idPuntoventa;
    public String idGanancia;
    public String estado;
    private Bundle parametroIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ganancias);

        recyclerView = (RecyclerView) findViewById(R.id.listganancias);

        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getApplicationContext());

        recyclerView.setLayoutManager(layoutManager);

        // Runs first so that a "#085" status change is already in the table when
        // procesarParametrosIntent reads the extras again and loads the list.
        ActualizarGananciaCobrada();

        procesarParametrosIntent(); // Procesar datos de las ganancias

        // Mostrar mensaje al usuario según el código de respuesta

        if (parametroIntent != null)

        {

            // The response codes checked here only decide whether to show the user message, after
            // the data has been processed. Without a response (no connection) the message is shown
            // too.
            String ContenidoRespuesta = parametroIntent.getString("repustaHTTP");

            if (ContenidoRespuesta == null || ContenidoRespuesta.contains("#084") || ContenidoRespuesta.contains("#085") || ContenidoRespuesta.contains("#24") || ContenidoRespuesta.contains("#086") || ContenidoRespuesta.contains("#088"))
            {
                MensajesAlerta.mensajeParaUsuario(this);
            }

        }

    }

    /**
     * Success and error both return to GANANCIAS; the account goes into the HTTP arguments after
     * code "70" and into the success parameters.
     */
    void realizarPeticionGanancias() // para procesarsolicitud
    {

        Cursor usuario = new DBManagerUsuarios(this).cargarCursorUsuario();

        usuario.moveToFirst();

        String cuenta = usuario.getString(6);

        ActividadesNombres actividadRetornoError = ActividadesNombres.GANANCIAS;
        ActividadesNombres actividadRetornoExito = ActividadesNombres.GANANCIAS;

        ArrayList<String> argumentosHTTP = new ArrayList<>();
        argumentosHTTP.add("70");
        argumentosHTTP.add(cuenta);

        ArrayList<String> parametroRetornoExito = new ArrayList<>();
        parametroRetornoExito.add(cuenta);

        Intent i = new Intent(this.getApplicationContext(), PeticionProcesar.class);
        i.putExtra("parametrosHTTP", argumentosHTTP); // Argumentos HTTP
        i.putExtra("actividadRetornoExito", actividadRetornoExito); // Actividad retorno éxito
        i.putExtra("actividadRetornoError", actividadRetornoError); // Actividad retorno fallo
        i.putExtra("parametroRetornoExito",parametroRetornoExito); // Enviar cuenta a la actividad de retorno éxito
        startActivity(i);

        // Finishing here means the request screen does not return to this instance, which shows no
        // data.
        finish();

    }


    /**
     * Sends code "10" with the value from column 3 of getUsuarioContrasenia; apikey stays null
     * when that cursor has no row. Both outcomes return to DATOSGANANCIAS.
     */
    void realizarPeticionBalance() // para procesarsolicitud
    {

        ActividadesNombres actividadRetornoError = ActividadesNombres.DATOSGANANCIAS;
        ActividadesNombres actividadRetornoExito = ActividadesNombres.DATOSGANANCIAS;

        Cursor contrasenia = new DBManagerUsuarios(this).getUsuarioContrasenia();

        String apikey = null;

        if (contrasenia!=null) if (contrasenia.moveToFirst()) apikey=contrasenia.getString(3);

        ArrayList<String> argumentosHTTP = new ArrayList<>();
        argumentosHTTP.add("10");
        argumentosHTTP.add(apikey);

        Intent i = new Intent(this, PeticionProcesar.class);
        i.putExtra("parametrosHTTP", argumentosHTTP); // Argumentos HTTP
        i.putExtra("actividadRetornoExito", actividadRetornoExito); // Actividad retorno éxito
        i.putExtra("actividadRetornoError", actividadRetornoError); // Actividad retorno fallo
        startActivity(i);

        finish();

    }
    
    /**********************************************
     * Procesar ganancias recibidas
     **********************************************/

    void procesarGanancias() throws JSONException // para procesarsolicitud
    {

        datosGanancias datosGanancia;

        List<datosGanancias> listaitems = new ArrayList();

        DBManagerUsuarios dbManagerUsuarios = new DBManagerUsuarios(this);

        Calendar fecha = Calendar.getInstance();

        // Calendar.MONTH counts from 0, so March gives 2 + 1, stored as "3" with no leading zero.
        String mesactual = String.valueOf(fecha.get(Calendar.MONTH)+1);

        // Without this key nothing is parsed or inserted, and the table keeps its previous rows.
        if (parametroIntent.containsKey("repustaHTTP"))
        {

            String repuestaservidor = parametroIntent.getString("repustaHTTP");

            // Any response that is not a JSON array, such as a bare "#085" code, throws here;
            // procesarParametrosIntent logs it and still loads the stored list.
            JSONArray jsonarray = new JSONArray(repuestaservidor);

            dbManagerUsuarios.borrarDatosGanancias();

            for (int i = 0; i < jsonarray.length(); i++)
            {

                JSONObject jsonobject = jsonarray.getJSONObject(i);

                // A missing key throws JSONException and ends the loop; entries inserted before it
                // stay in the table.
                fechaGanancia = jsonobject.getString("fecha");
                montoGanancia = jsonobject.getString("balance");
                mesGanancia = jsonobject.getString("periodo");
                idPuntoventa = jsonobject.getString("cliente_id");
                idGanancia = jsonobject.getString("id");
                estado = jsonobject.getString("estado");

                datosGanancia = new datosGanancias();

                datosGanancia.setFechaGanancia(fechaGanancia);
                datosGanancia.setMontoGanancia(montoGanancia);
                datosGanancia.setMesGanancia(mesGanancia);
                datosGanancia.setIdPuntoventa(idPuntoventa);
                datosGanancia.setIdGanancia(idGanancia);
                datosGanancia.setEstado(estado);

                listaitems.add(datosGanancia);

                // The lookup also sees rows inserted earlier in this loop, so two entries with the
                // same fecha in one response give one insert.
                Cursor datosGanancias = dbManagerUsuarios.verificarGananciaExiste(fechaGanancia);

                datosGanancias.moveToFirst();

                boolean datosGananciaRepetidos = false;

                // A stored row with the same fecha counts as a repeat and is not inserted again.
                if (datosGanancias.getCount() > 0) datosGananciaRepetidos = true;

                datosGanancias.close();

                if (!datosGananciaRepetidos)

                {

                    // Stores mesactual, not the entry's periodo, as the month, the same value
                    // verificarExistenGananciasBD uses to query getGananciasMesActual.
                    dbManagerUsuarios.insertarGanancia(idGanancia, fechaGanancia, montoGanancia, idPuntoventa, mesactual, estado);

                }

                // Fin del ciclo FOR
            }

            // Cargar ganancias de la tabla

            cargarGanancias();

        }

    }

    /**
     * True when at least one stored earning carries the current month number as computed here.
     */
    private boolean verificarExistenGananciasBD() {

        Calendar fecha = Calendar.getInstance();

        String mesactual = String.valueOf(fecha.get(Calendar.MONTH)+1);

        DBManagerUsuarios dbManagerUsuarios = new DBManagerUsuarios(this);

        Cursor gananciasActuales = dbManagerUsuarios.getGananciasMesActual(mesactual);

        gananciasActuales.moveToFirst();

        if (gananciasActuales!=null && gananciasActuales.getCount() > 0) {

            return true;

        } else return false;

    }

    /**
     * Rebuilds the layout manager and adapter on every call; on the response path it runs twice,
     * once from procesarGanancias and once from procesarParametrosIntent.
     */
    private void cargarGanancias() {

        DBManagerUsuarios dbManagerUsuarios = new DBManagerUsuarios(this);

        listaitems = new ArrayList<>();

        listaitems = dbManagerUsuarios.getGananciasList();

        recyclerView = (RecyclerView) findViewById(R.id.listganancias);

        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getApplicationContext());

        recyclerView.setLayoutManager(layoutManager);

        adapter = new datosGananciasAdapter(this, listaitems);

        recyclerView.setAdapter(adapter);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    /********************************
     * Procesar parámetros del Intent
     ********************************/

    private void procesarParametrosIntent()
    {

        // Any extras at all count as a returned response, even without "repustaHTTP".
        parametroIntent = getIntent().getExtras();

        if (parametroIntent!=null)
        {
            try {
                procesarGanancias();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else
        {

            // This call finishes the activity, yet cargarGanancias below still runs and shows the
            // stored rows.
            realizarPeticionGanancias();
        }

        // Runs on every path, including after a JSON failure, so the list always reflects the
        // table.
        cargarGanancias();

    }

    /*******************************************************
     *
     *      Actualiza la ganancia cobrada en la DB
     *
     ********************************************************/

    private void ActualizarGananciaCobrada()

    {

        // Reads the extras into the same field that procesarParametrosIntent fills again right
        // after.
        parametroIntent = getIntent().getExtras();

        if (parametroIntent!=null)

        {

            String ContenidoRespuesta = parametroIntent.getString("repustaHTTP");

            ArrayList<String> parametrosRetornoExito = parametroIntent.getStringArrayList("parametroRetornoExito");

            if (ContenidoRespuesta != null && ContenidoRespuesta.contains("#085"))
            {

                // Index 2 of the "parametroRetornoExito" list is taken as the id of the collected
                // earning, so that list needs at least three entries when "#085" arrives.
                String idgananciaCobrada = parametrosRetornoExito.get(2);

                DBManagerUsuarios db = new DBManagerUsuarios(this);

                db.actualizarEstadoGanancia(idgananciaCobrada);

            }

            // Empties the Bundle held in parametroIntent after the status update;
            // procesarParametrosIntent then reads the extras again from the intent.
            parametroIntent.clear();

        }

    }

    /************************************************
     * Teclado
     ************************************************/

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event)
    {
        // Back closes the earnings screen and consumes the key; other keys use the default
        // handling.
        if (keycode == KeyEvent.KEYCODE_BACK)
        {

            finish();

            return true;
        }


        return super.onKeyDown(keycode, event);
    }

}

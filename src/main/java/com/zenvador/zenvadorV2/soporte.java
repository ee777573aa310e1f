/*
 * Shows a support screen with the office phone, the collector phone and the office email for the
 * user stored on the device. On creation it reads the first local user row and sends one HTTP
 * request, with code 300 for a distributor or 400 for a point of sale, then returns. The reply
 * comes back through onResultsSucceeded. That method parses the JSON array into the three contact
 * fields, formats both phone numbers, and only then builds the RecyclerView grid, so the menu is
 * never built before a reply is parsed. The on-screen back button and the hardware back key both
 * just finish the activity.
 */
package com.zenvador.zenvadorV2;

import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvador.zenvadorV2.RecyclerViewMenu.Adapter;

import nordemex.DBManagerUsuarios;

import helpers.MensajesAlerta;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener of each request it starts, so replies land in
 * onResultsSucceeded.
 */
public class soporte extends AppCompatActivity implements ResultsListener {

    ImageButton btnvolver;
    private GridViewAdapter gridAdapter;
    private GridView gridView;

    TextView txtteloficina,txttelcobrador,txtemailoficina;
    // Empty until a reply fills them, so a reply with no entries still formats and shows the menu.
    String telOficina="",emailOficina="",telCobrador="";
    ImageButton btnteloficina,btntelcobrador,btnemailoficina;
    /**
     * Formatted forms of telOficina and telCobrador. They stay null until procesarPeticion runs,
     * and getData hands them to the first two menu items.
     */
    private String telFormateado,telCobradorFormateado;
    DBManagerUsuarios dbManagerUsuarios;
    /**
     * Read from column 15 of the user row by both realizarPeticionDatos and getData; a non-empty
     * value marks the user as a distributor.
     */
    String idDistribuidor=null;
    /**
     * Reused for each request: cleared, then filled with the request code followed by the id.
     */
    private ArrayList<String> parametrosHTTP=new ArrayList<>();
    /**
     * Raw reply text, kept for procesarPeticion to parse.
     */
    String response=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soporte);
        // Only starts the request; the grid is filled later from the reply, so nothing is listed
        // until then.
        realizarPeticionDatos();
        setiarBotones();
    }

    /**
     * metodo para saber si peticion de datos va dirigida a pv o distribuidor
     */
    void realizarPeticionDatos() {
        dbManagerUsuarios = new DBManagerUsuarios(this);
        Cursor cDatosUsuario = dbManagerUsuarios.cargarCursorUsuario();
        // If the cursor is null or has no rows, no request is sent and the grid is never built.
        if (cDatosUsuario != null) {
            if (cDatosUsuario.moveToFirst()) {
                // columna 15: id del distribuidor, columna 6: punto de venta
                idDistribuidor=cDatosUsuario.getString(15);
                // An empty string counts like null: both fall back to the point-of-sale id in
                // column 6.
                if (idDistribuidor!=null &&  !idDistribuidor.equalsIgnoreCase("")) {
                    peticionDatos(idDistribuidor);
                } else {
                    peticionDatosPV(cDatosUsuario.getString(6));
                }
            }
        }
    }
    /**
     * Metodo para cargar los Item de iconos en la cuadricula
     */
    private void cargarMenu() {
        ArrayList<ImageItem> mItems;
        mItems = getData();

        // Two columns; the span lookup below lets a lone last item take the whole row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: with 3 items, positions 0 and 1 take one column each and position 2
                // takes both. With an even count every item spans 1.
                return mItems.size() % 2 != 0 ? (position == mItems.size()-1 ? 2 : 1) : 1;
            }
        });

        RecyclerView mRecyclerView = (RecyclerView) findViewById ( R.id.lst_items );
        mRecyclerView.setLayoutManager(mLayoutManager);
        RecyclerView.Adapter mAdapter = new Adapter( this, mItems );
        mRecyclerView.setAdapter ( mAdapter );
    }
    /**
     * Metodo para asignar los recurso(imagenes)
     */
    private ArrayList<ImageItem> getData() {
        int men;
        String res;
        ArrayList<ImageItem> imageItems = new ArrayList<>();

        Cursor cDatosUsuario = null;
        // Rereads the user row so the icon and label arrays are chosen by the same distributor
        // test used for the request.
        dbManagerUsuarios = new DBManagerUsuarios(this);
        cDatosUsuario = dbManagerUsuarios.cargarCursorUsuario();
        if (cDatosUsuario != null) {
            if (cDatosUsuario.moveToFirst()) {
                idDistribuidor=cDatosUsuario.getString(15);
                if (idDistribuidor!=null && !idDistribuidor.equalsIgnoreCase("")) {
                    men = R.array.soporte_distribuidor;
                    res = "soporte_distribuidor";
                } else {
                    men = R.array.soporte_puntoventa;
                    res = "soporte_puntoventa";
                }
            } else {
                men=0;
                res = null;
            }
        } else {
            men=0;
            res = null;
        }

        // imgs holds icon resources by position and menu_array the entries of the same named
        // array; the loop pairs them by index.
        TypedArray imgs = this.getResources().obtainTypedArray(men);
        int identificador = getResources().getIdentifier(res, "array", getPackageName());
        String[] menu_array = getResources().getStringArray(identificador);
        // Only positions 0, 1 and 2 produce items: office phone, collector phone and office email.
        // Further entries are skipped, so the grid shows at most three.
        for (int i = 0; i < menu_array.length; i++) {
            if(i==0){
            imageItems.add(new ImageItem(
                    BitmapFactory.decodeResource(this.getResources(), imgs.getResourceId(i, -1)),"",""
                    ,telFormateado));}
            else if(i==1){
                imageItems.add(new ImageItem(
                        BitmapFactory.decodeResource(this.getResources(), imgs.getResourceId(i, -1)),"",""
                        ,telCobradorFormateado));}
            else if(i==2){
                imageItems.add(new ImageItem(
                        BitmapFactory.decodeResource(this.getResources(), imgs.getResourceId(i, -1)),""
                        ,"",emailOficina));
                }
            }

        return imageItems;
    }

    /**
     * Realiza la peticion de datos
     */
    private void peticionDatos(String idDistribuidor) {
        // Cleared first so values from an earlier request do not stay ahead of the new ones.
        parametrosHTTP.clear();
        // Code 300 asks for the distributor's support data, keyed by the distributor id.
        parametrosHTTP.add("300");
        parametrosHTTP.add(idDistribuidor);
        PeticionProcesarHide ph = new PeticionProcesarHide(this, parametrosHTTP);
        // The reply is delivered to this activity's onResultsSucceeded.
        ph.setOnResultsListener(this);
        ph.execute();
    }
    /**
     * Realiza la peticion de datos PV
     */
    private void peticionDatosPV(String idPuntoVenta) {
        parametrosHTTP.clear();
        // Code 400 is the point-of-sale variant, keyed by the point-of-sale id.
        parametrosHTTP.add("400");
        parametrosHTTP.add(idPuntoVenta);
        PeticionProcesarHide ph = new PeticionProcesarHide(this, parametrosHTTP);
        ph.setOnResultsListener(this);
        ph.execute();
    }

    /**
     * Metodo para asignar eventos al boton de volver atras
     */
    private void setiarBotones() {
        btnvolver = (ImageButton) findViewById(R.id.btnvolveratras);

        btnvolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    //INTERFAZ INTERNET
    @Override
    public void onResultsSucceeded(String res) {
        // Without a connection the reply is null; the request has already said so.
        if (res == null) return;
        response=res;
        try{procesarPeticion();}
        catch(JSONException e){
            e.printStackTrace();
            new MensajesAlerta(this).mensajeUnBotom("Soporte", "No se pudieron cargar los datos de soporte.", "Cerrar");
        }

    }

    /**
     * PROCESAR LA PETICION WEB
     */
    private void procesarPeticion() throws JSONException {
        //SE CONVIERTE EL STRING A JSONARRAY
        JSONArray jsonarray=new JSONArray(response);

        // Each element overwrites the three fields, so with several entries the last one wins.
        // With an empty array they keep their earlier values, which start as empty strings.
        for (int i = 0; i < jsonarray.length(); i++) {
            //CREANDO EL OBJETO JSON DESDE UNA POSICION EN EL ARREGLO
            JSONObject jsonObject = jsonarray.getJSONObject(i);
            // getString throws JSONException when a key is absent, which aborts parsing before the
            // menu loads.
            emailOficina = jsonObject.getString("email");
            telOficina = jsonObject.getString("tel");
            telCobrador = jsonObject.getString("telCobrador");
        }

        //formateo de Numeros
        telFormateado = formatPhoneNumber(telOficina);
        // Both numbers are formatted before cargarMenu, because getData reads these fields.
        telCobradorFormateado = formatPhoneNumber(telCobrador);
        //LLENADO DE DATOS
        cargarMenu();
    }

    /**
     * Da formato a un numero telefonico segun su longitud
     */
    public static String formatPhoneNumber(String phoneNumber) {
        // Separators are chosen by length alone; the characters are not checked to be digits.
        // Lengths below 5 or above 14 come back unchanged, and an empty string gives an empty
        // string.
        StringBuilder str = new StringBuilder();

        // Five to eight characters: the first four, a dash, then the rest, e.g. "12345678" gives
        // "1234-5678".
        if (phoneNumber.length() >= 5 && phoneNumber.length()<9) {
            str.append(phoneNumber.subSequence(0, 4));
            str.append('-');
            str.append(phoneNumber.subSequence(4, phoneNumber.length()));
        } else if (phoneNumber.length() == 9) {
            str.append(phoneNumber.subSequence(0, 5));
            str.append('-');
            str.append(phoneNumber.subSequence(5, phoneNumber.length()));
        } else if (phoneNumber.length() == 10) {
            str.append(phoneNumber.subSequence(0, 3));
            str.append("-" );
            str.append(phoneNumber.subSequence(3, 6));
            str.append("-");
            str.append(phoneNumber.subSequence(6, phoneNumber.length()));
        } else if (phoneNumber.length() == 11) {
            // A leading zero takes a three-character area part: "01234567890" gives "(012)
            // 3456-7890". Otherwise it takes two: "12345678901" gives "(12) 34567-8901".
            if (phoneNumber.startsWith("0")) {
                str.append("(" );
                str.append(phoneNumber.subSequence(0, 3));
                str.append(") ");
                str.append(phoneNumber.subSequence(3, 7));
                str.append("-");
                str.append(phoneNumber.subSequence(7, phoneNumber.length()));
            } else {
                str.append("(" );
                str.append(phoneNumber.subSequence(0, 2));
                str.append(") ");
                str.append(phoneNumber.subSequence(2, 7));
                str.append("-");
                str.append(phoneNumber.subSequence(7, phoneNumber.length()));
            }
        } else if (phoneNumber.length() == 12) {
            // "012345678901" gives "(012) 34567-8901"; without a leading zero, "123456789012"
            // gives "(12 34) 5678-9012".
            if (phoneNumber.startsWith("0")) {
                str.append("(" );
                str.append(phoneNumber.subSequence(0, 3));
                str.append(") ");
                str.append(phoneNumber.subSequence(3, 8));
                str.append("-");
                str.append(phoneNumber.subSequence(8, phoneNumber.length()));
            } else {
                str.append("(" );
                str.append(phoneNumber.subSequence(0, 2));
                str.append(" ");
                str.append(phoneNumber.subSequence(2, 4));
                str.append(") ");
                str.append(phoneNumber.subSequence(4, 8));
                str.append("-");
                str.append(phoneNumber.subSequence(8, phoneNumber.length()));
            }
        } else if (phoneNumber.length() == 13) {
            // "0123456789012" gives "(012 34) 5678-9012"; without a leading zero, "1234567890123"
            // gives "(12 34) 56789-0123".
            if (phoneNumber.startsWith("0")) {
                str.append("(" );
                str.append(phoneNumber.subSequence(0, 3));
                str.append(" ");
                str.append(phoneNumber.subSequence(3, 5));
                str.append(") ");
                str.append(phoneNumber.subSequence(5, 9));
                str.append("-");
                str.append(phoneNumber.subSequence(9, phoneNumber.length()));
            } else {
                str.append("(" );
                str.append(phoneNumber.subSequence(0, 2));
                str.append(" ");
                str.append(phoneNumber.subSequence(2, 4));
                str.append(") ");
                str.append(phoneNumber.subSequence(4, 9));
                str.append("-");
                str.append(phoneNumber.subSequence(9, phoneNumber.length()));
            }
        } else if (phoneNumber.length() == 14) {
                // Fourteen characters use one layout whatever the first digit: "01234567890123"
                // gives "(012 34) 56789-0123".
                str.append("(" );
                str.append(phoneNumber.subSequence(0, 3));
                str.append(" ");
                str.append(phoneNumber.subSequence(3, 5));
                str.append(") ");
                str.append(phoneNumber.subSequence(5,10));
                str.append("-");
                str.append(phoneNumber.subSequence(10, phoneNumber.length()));

        } else {
            str.append(phoneNumber);
        }

        return str.toString();
    }



    /**
     * SOBRE ESCRITURA SOBRE EL EELEMENTO FISICO ATRAS
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen and returns true, so the event is consumed; other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

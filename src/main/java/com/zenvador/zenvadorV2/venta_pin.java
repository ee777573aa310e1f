/*
 * Shows a grid of PIN card products for one parent product and sends the chosen one to a
 * confirmation screen. onCreate first reads the parent product id from the launching Intent,
 * because getData uses it to pick which resource array fills the grid. It then wires the back
 * button and reads the user's stored PIN from the local user database. A grid tap writes a plan id
 * or a fixed amount into fields, and abrirActivadad copies every one of those fields into the
 * extras of the next Intent, so the fields are the state shared between the click handler and the
 * launch.
 */
package com.zenvador.zenvadorV2;

import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import nordemex.DBManagerUsuarios;

import java.util.ArrayList;

public class venta_pin extends AppCompatActivity {

    private GridView gridView;
    private GridViewAdapter gridAdapter;
    public ArrayList<String> parametrosHTTP = new ArrayList<String>();


    double montoPlan;
    /**
     * Boxed and left null until an external card is tapped; because it is a Double, putExtra takes
     * it through the Serializable overload, so a null value is passed on as-is.
     */
    private Double montoPin;
    private String Response;
    private Cursor datoDeUsuario;
    String id_producto;
    /**
     * Stays 0 until an internal plan is tapped. None of these selection fields is cleared between
     * taps, so each keeps whatever value its last assignment gave it.
     */
    private int plan_id;
    private Boolean cardPinExternal;
    String pin;
    /**
     * Set only from the "idproductopadre" extra and defaults to 0; getData maps it to a resource
     * array.
     */
    private int idProductoPadre;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venta_pin);


        // Must run before cargarMenu, since getData reads idProductoPadre to choose which array to
        // load.
        obtenerParametrosIntent();
        cargarMenu();
        setiarBotones();
        // The PIN is only read when a product is tapped, so loading it after the grid is built
        // still works.
        optenerValoresEditText();

    }

    /**
     * Takes the PIN from column 4 of the first row of the user cursor; pin stays null if there is
     * no cursor or no row.
     */
    private void optenerValoresEditText(){

        DBManagerUsuarios dbManagerUsuarios =new DBManagerUsuarios(venta_pin.this);
        datoDeUsuario = dbManagerUsuarios.cargarCursorUsuario();

        // moveToFirst returns false on an empty cursor, which skips the read.
        if ((datoDeUsuario != null && datoDeUsuario.moveToFirst())){

            if(datoDeUsuario.getString(4)==null){
                pin=null;
            }else{
                pin=datoDeUsuario.getString(4);
            }
        }

    }

    private void cargarMenu(){
        gridView = (GridView) findViewById(R.id.menugrid);
        gridAdapter = new GridViewAdapter(this, R.layout.grid_item_menu, getData());
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ImageItem item = (ImageItem) parent.getItemAtPosition(position);
                // The product string is the image file name with its path and extension removed
                // (see getData), and the switch below matches on it.
                id_producto = item.getProducto();

                // Internal plans are sent by plan id, external cards by amount
                switch (id_producto) {
                    // Keys that are not listed have no default branch, so tapping them opens
                    // nothing. For example, "ic_722" sets plan_id to 3 and leaves montoPin as it
                    // was.
                    case "ic_719":
                        cardPinExternal = false;
                        plan_id = 1;
                        abrirActivadad(confirmar_venta_pin.class);
                        break;
                    case "ic_720":
                        cardPinExternal = false;
                        plan_id = 2;
                        abrirActivadad(confirmar_venta_pin.class);
                        break;
                    case "ic_721":
                        cardPinExternal = false;
                        plan_id = 6;
                        abrirActivadad(confirmar_venta_pin.class);
                        break;
                    case "ic_722":
                        cardPinExternal = false;
                        plan_id = 3;
                        abrirActivadad(confirmar_venta_pin.class);
                        break;
                    case "ic_723":
                        cardPinExternal = false;
                        plan_id = 4;
                        abrirActivadad(confirmar_venta_pin.class);
                        break;
                    case "ic_724":
                        cardPinExternal = false;
                        plan_id = 5;
                        abrirActivadad(confirmar_venta_pin.class);
                        break;
                    // For external cards the amount is fixed per key, here 50.0; several keys
                    // share an amount, such as "ic_a50" and "ic_v50".
                    case "ic_a50":
                        cardPinExternal = true;
                        montoPin = 50.0;
                        abrirActivadad(confirmar_venta_pin.class);
                        break;
                    case "ic_a60":
                        cardPinExternal = true;
                        montoPin = 60.0;
                        abrirActivadad(confirmar_venta_pin.class);
                        break;
                    case "ic_v50":
                        cardPinExternal = true;
                        montoPin = 50.0;
                        abrirActivadad(confirmar_venta_pin.class);
                        break;
                    case "ic_v70":
                        cardPinExternal = true;
                        montoPin = 70.0;
                        abrirActivadad(confirmar_venta_pin.class);
                        break;
                    case "ic_v100":
                        cardPinExternal = true;
                        montoPin = 100.0;
                        abrirActivadad(confirmar_venta_pin.class);
                        break;
                    case "ic_v150":
                        cardPinExternal = true;
                        montoPin = 150.0;
                        abrirActivadad(confirmar_venta_pin.class);
                        break;
                    case "ic_v200":
                        cardPinExternal = true;
                        montoPin = 200.0;
                        abrirActivadad(confirmar_venta_pin.class);
                        break;
                    case "ic_v250":
                        cardPinExternal = true;
                        montoPin = 250.0;
                        abrirActivadad(confirmar_venta_pin.class);
                        break;
                    case "ic_c75":
                        cardPinExternal = true;
                        montoPin = 75.0;
                        abrirActivadad(confirmar_venta_pin.class);
                        break;

                    case "ic_c100":
                        cardPinExternal = true;
                        montoPin = 100.0;
                        abrirActivadad(confirmar_venta_pin.class);
                        break;
                    case "ic_c150":
                        cardPinExternal = true;
                        montoPin = 150.0;
                        abrirActivadad(confirmar_venta_pin.class);
                        break;
                    case "ic_c250":
                        cardPinExternal = true;
                        montoPin = 250.0;
                        abrirActivadad(confirmar_venta_pin.class);
                        break;
                    case "ic_c500":
                        cardPinExternal = true;
                        montoPin = 500.0;
                        abrirActivadad(confirmar_venta_pin.class);
                        break;
                    case "ic_a100":
                        cardPinExternal = true;
                        montoPin = 100.0;
                        abrirActivadad(confirmar_venta_pin.class);
                        break;
                    case "ic_a150":
                        cardPinExternal = true;
                        montoPin = 150.0;
                        abrirActivadad(confirmar_venta_pin.class);
                        break;
                    case "ic_a200":
                        cardPinExternal = true;
                        montoPin = 200.0;
                        abrirActivadad(confirmar_venta_pin.class);
                        break;
                    case "ic_a250":
                        cardPinExternal = true;
                        montoPin = 250.0;
                        abrirActivadad(confirmar_venta_pin.class);
                        break;
                    case "ic_a300":
                        cardPinExternal = true;
                        montoPin = 300.0;
                        abrirActivadad(confirmar_venta_pin.class);
                        break;
                }
            }
        });
    }



    /**
     * Builds one ImageItem per entry of the array chosen by idProductoPadre. The same array is
     * read twice: by id as a TypedArray for the images, and by name through getIdentifier for the
     * file-path strings.
     */
    private ArrayList<ImageItem> getData() {
        final ArrayList<ImageItem> imageItems = new ArrayList<>();
        //Cargamos imagenes desde un TypedArray
        TypedArray imgs = null;
        String arrayResource = null;
        int arrayResourceID = 0;
        // Only 120, 121, 122 and 201 are mapped; any other id leaves arrayResourceID at 0, which
        // is not a valid resource, so obtainTypedArray throws.
        switch (idProductoPadre) {
            case 120:
                arrayResource = "alticecard";
                arrayResourceID = R.array.alticecard;
                break;
            case 121:
                arrayResource = "clarocard";
                arrayResourceID = R.array.clarocard;
                break;
            case 122:
                arrayResource = "vivacard";
                arrayResourceID = R.array.vivacard;
                break;
            case 201:
                arrayResource = "clickcardpin";
                arrayResourceID = R.array.clickcardpin;
                break;
        }
        //Cargamos las imagenes
        imgs = this.getResources().obtainTypedArray(arrayResourceID);
        //Cargamos los productos
        final int identificador = getResources().getIdentifier(arrayResource, "array", getPackageName());
        final String[] productos = getResources().getStringArray(identificador);
        //Armamos cada producto con su imagen
        for (int i = 0; i < productos.length; i++) {
            final String item = productos[i];
            // For example, "res/mipmap-xxxhdpi-v4/ic_v100.png" becomes "ic_v100", which is the key
            // the click switch expects.
            final String imagenItem = item.replace("res/mipmap-xxxhdpi-v4/", "").replace(".png", "");
            // Index i reads the same array as productos, so each image lines up with its own name;
            // -1 is returned when the entry is not a resource.
            Bitmap imagen = BitmapFactory.decodeResource(this.getResources(), imgs.getResourceId(i, -1));
            imageItems.add(new ImageItem(imagen, imagenItem));
        }
        return imageItems;
    }

    /**
     * The back arrow only closes this screen; nothing is sent back to the caller.
     */
    private void setiarBotones(){
        ImageButton btnVolverAtras = (ImageButton) findViewById(R.id.btnvolveratras);
        btnVolverAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Every selection field is sent whichever branch set it, so the next screen has to use
     * cardPinExternal to decide between planid and montoPin. The key here is "idProductoPadre",
     * while the incoming key is "idproductopadre"; Bundle keys are case-sensitive.
     */
    private void abrirActivadad(Class clase){
        Intent intent = new Intent(venta_pin.this, clase);
        intent.putExtra("planid",plan_id);
        intent.putExtra("pin",pin);
        intent.putExtra("id_producto",id_producto);
        intent.putExtra("cardPinExternal",cardPinExternal);
        intent.putExtra("montoPin",montoPin);
        intent.putExtra("idProductoPadre",idProductoPadre);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Returning true marks the back key as handled after finish() closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    //Obtener valores de Intent
    void obtenerParametrosIntent(){
        // getExtras returns null when the Intent carries no extras. getInt returns 0 when the key
        // is missing, and getData treats 0 as an unmapped id.
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            idProductoPadre = bundle.getInt("idproductopadre");
        }
    }


}

/*
 * Shows a grid of product icons, one per row returned by
 * DBManagerRecargasAnular.cargarListaProductos("7"), drawing each bitmap from the "comunicaciones"
 * resource array. A tap on a tile switches on its "ic_<code>" tag, stores the product number in
 * idproducto and then calls abrirActivadad, which passes that field as the "idproducto" extra to
 * the next activity. The back button and the back key both just finish the screen.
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

import nordemex.DBManagerRecargasAnular;

import java.util.ArrayList;

public class comunicaciones extends AppCompatActivity {
    private GridView gridView;
    private GridViewAdapter gridAdapter;
    /**
     * Shared between the click listener and abrirActivadad; it must be set before the call because
     * the intent reads it at that moment.
     */
    private int idproducto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comunicaciones);
        cargarMenu();
        setiarBotones();
    }

    private void cargarMenu(){
///-___Cargando los Icones Dinamicamente
        gridView = (GridView) findViewById(R.id.menugrid);
        gridAdapter = new GridViewAdapter(this, R.layout.grid_item_menu, getData());
        gridView.setAdapter(gridAdapter);

        // Tiles are told apart by their tag string, so a new product needs its own case here or a
        // tap falls into default and does nothing.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ImageItem ele = (ImageItem) parent.getItemAtPosition(position);
                String productoelegido =ele.getProducto();
                switch (productoelegido) {
                    // idproducto is not assigned here, so the extra carries whatever the last
                    // tapped product set, or 0 if none was tapped yet.
                    case "ic_206":
                        abrirActivadad(com.zenvador.zenvadorV2.click_pospago.class);
                        break;
                    case "ic_700":
                        idproducto=700;
                      abrirActivadad(pago_servicios_edes.class);
                        break;
                    case "ic_701":
                        idproducto=701;
                        abrirActivadad(pago_servicios_edes.class);
                        break;
                    case "ic_703":
                        idproducto=703;
                        abrirActivadad(pago_servicios_edes.class);
                        break;
                    case "ic_704":
                        idproducto=704;
                        abrirActivadad(pago_servicios_edes.class);
                        break;
                    case "ic_705":
                        idproducto=705;
                        abrirActivadad(pago_servicios_edes.class);
                        break;
                    case "ic_706":
                        idproducto=706;
                        abrirActivadad(pago_servicios_edes.class);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private ArrayList<ImageItem> getData() {
        final ArrayList<ImageItem> imageItems = new ArrayList<>();
        TypedArray imgs = getResources().obtainTypedArray(R.array.comunicaciones);
        Cursor cproductoshabilitados;
        String iconopathstring;
        String capsubprod = "7";
        DBManagerRecargasAnular dbPM2 = new DBManagerRecargasAnular(this);
        cproductoshabilitados = dbPM2.cargarListaProductos(capsubprod);
        // Column 0 of each row is the product code; for example code 700 becomes the tag "ic_700",
        // which both picks the icon and drives the switch above.
        while (cproductoshabilitados.moveToNext()) {
            int intcapprod = 0;
            iconopathstring = "ic_" + cproductoshabilitados.getString(0);
            // Busca la posicion del icono del producto en el arreglo de recursos
            int idtipoproductoarray = getResources().getIdentifier("comunicaciones", "array", getPackageName());
            String miarregloProductos[] = getResources().getStringArray(idtipoproductoarray);
            // Linear search for the first entry containing the tag; if none matches, intcapprod
            // stays 0 and the first icon in the array is shown instead.
            for (int i=0; i < miarregloProductos.length; i++){
                if (miarregloProductos[i].contains(iconopathstring)){
                    intcapprod= i;
                    break;
                }
            }
            // Index intcapprod is used in both the string array and the typed array, so the two
            // views of R.array.comunicaciones must stay in the same order.
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), imgs.getResourceId(intcapprod, -1));
            imageItems.add(
                    new ImageItem(
                            bitmap,
                            iconopathstring
                    ));
        }
        // Both the cursor and the TypedArray are released once the list is built.
        cproductoshabilitados.close();
        imgs.recycle();
        return imageItems;
    }

    private void setiarBotones(){
        ImageButton btnvolver = (ImageButton) findViewById(R.id.btnvolveratras);
        btnvolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void abrirActivadad(Class clase) {
        Intent intent = new Intent(this, clase);
        intent.putExtra("idproducto",idproducto);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The back key is consumed and only closes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Shows a grid of service products from the local database, queried with the argument "9", and
 * opens the payment screen for the one tapped. getData builds one item per product row, keyed
 * "ic_" plus the row's first column, with an icon from the telecable resource arrays found by
 * matching that key. A tap maps keys ic_300 through ic_308 to the matching number and stores it in
 * idproducto. It then launches pago_servicios_edes with that number as the "idproducto" extra.
 * abrirActivadad reads the field, so it must be assigned before the call.
 */
package com.zenvador.zenvadorV2;

import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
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

public class telecable extends AppCompatActivity {
    /**
     * Product id of the last tap, set in the click handler before abrirActivadad reads it.
     */
    private int idproducto;
    private GridViewAdapter gridAdapter;
    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telecable);
        cargarMenu();
        setiarBotones();
    }

    /**
     * Metodo para cargar los Item de iconos en la cuadricula
     */
    private void cargarMenu() {
        gridView = (GridView) findViewById(R.id.menugrid);
        gridAdapter = new GridViewAdapter(this, R.layout.grid_item_menu, getData());
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ImageItem item = (ImageItem) parent.getItemAtPosition(position);
                String resultado = item.getProducto();

                // Each case sets the id to the digits of its key, e.g. "ic_305" gives 305. A key
                // outside 300 to 308 matches no case and the tap is ignored.
                switch (resultado) {
                    case "ic_300":
                        idproducto = 300;
                        abrirActivadad(pago_servicios_edes.class);
                        break;
                    case "ic_301":
                        idproducto = 301;
                        abrirActivadad(pago_servicios_edes.class);
                        break;
                    case "ic_302":
                        idproducto = 302;
                        abrirActivadad(pago_servicios_edes.class);
                        break;
                    case "ic_303":
                        idproducto = 303;
                        abrirActivadad(pago_servicios_edes.class);
                        break;
                    case "ic_304":
                        idproducto = 304;
                        abrirActivadad(pago_servicios_edes.class);
                        break;
                    case "ic_305":
                        idproducto = 305;
                        abrirActivadad(pago_servicios_edes.class);
                        break;
                    case "ic_306":
                        idproducto = 306;
                        abrirActivadad(pago_servicios_edes.class);
                        break;
                    case "ic_307":
                        idproducto = 307;
                        abrirActivadad(pago_servicios_edes.class);
                        break;
                    case "ic_308":
                        idproducto = 308;
                        abrirActivadad(pago_servicios_edes.class);
                        break;
                }
            }
        });
    }

    /**
     * Metodo para asignar los recurso(imagenes)
     */
    private ArrayList<ImageItem> getData() {
        int img;
        String valor;
        DBManagerRecargasAnular dbManagerRecargasAnular;
        final ArrayList<ImageItem> imageItems = new ArrayList<>();
        TypedArray imgs = getResources().obtainTypedArray(R.array.telecable);
        int identificador;
        dbManagerRecargasAnular = new DBManagerRecargasAnular(this);
        // Column 0 of each row is the product id; rows are added in cursor order, which sets the
        // grid order.
        Cursor data_recargas = dbManagerRecargasAnular.cargarListaProductos("9");
        while (data_recargas.moveToNext()) {
            img = 0;
            valor = "ic_" + data_recargas.getString(0);
            identificador = getResources().getIdentifier("telecable", "array", getPackageName());
            String[] menu_array = getResources().getStringArray(identificador);
            // The first entry containing the key by substring wins. With no match, img stays 0 and
            // the first icon of the telecable typed array is used.
            for (int i = 0; i < menu_array.length; i++) {
                if (menu_array[i].contains(valor)) {
                    img = i;
                    break;
                }
            }
            // The key stored here is what the click handler reads back through getProducto.
            imageItems.add(new ImageItem(BitmapFactory.decodeResource(this.getResources(), imgs.getResourceId(img, -1)), valor));
        }

        return imageItems;
    }

    /**
     * Metodo para asignar eventos al boton de volver atras
     */
    private void setiarBotones() {
        ImageButton btnvolver = (ImageButton) findViewById(R.id.btnvolveratras);

        btnvolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void abrirActivadad(Class<?> c) {
        Intent intent = new Intent(this, c);
        // The id travels under the extra key "idproducto".
        intent.putExtra("idproducto", idproducto);
        startActivity(intent);
    }

    /**
     * SOBRE ESCRITURA SOBRE EL EELEMENTO FISICO ATRAS
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen and returns true; other keys fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

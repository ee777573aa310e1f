/*
 * Shows a grid of municipal-service products for category "14" from the local product table, each
 * with an icon from the resource array ayuntamiento. Only the tile named "ic_505" reacts to a tap:
 * it opens pago_servicios_edes with product id 505 under "idproducto". The back button and the
 * back key close the screen.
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

public class ayuntamiento extends AppCompatActivity {


    private GridViewAdapter gridAdapter;
    private GridView gridView;
    private int idproducto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayuntamiento);
        cargarMenu();
        setiarBotones();
    }

    /*
    Cargar el drawalble de la base de datos
     */
    private void cargarMenu() {
        gridView = (GridView) findViewById(R.id.menugrid);
        gridAdapter = new GridViewAdapter(this, R.layout.grid_item_menu, getData());
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ImageItem item = (ImageItem) parent.getItemAtPosition(position);
                // Every name other than "ic_505" leaves valor at -1, so tapping it does nothing.
                int valor = -1;
                switch (item.getProducto()){
                    case "ic_505" : valor = 0; break;
                }
                switch (valor){
                    case 0:
                        // The id goes into the field first because abrirActivadad reads it from
                        // there.
                        idproducto= 505;
                        abrirActivadad(pago_servicios_edes.class);
                        break;
                }

            }
        });

    }

 /*
     Cada img en el gridview es un produto con su so propio id
  */
 private ArrayList<ImageItem> getData() {
     // Builds one tile per row, named "ic_" plus column 0.
     final ArrayList<ImageItem> imageItems = new ArrayList<>();
     TypedArray imgs = getResources().obtainTypedArray(R.array.ayuntamiento);
     DBManagerRecargasAnular manager = new DBManagerRecargasAnular(this);
     Cursor datos = manager.cargarListaProductos("14");
     while (datos.moveToNext()) {
         int selecion = 0;
         String producto = "ic_" + datos.getString(0);
         // The ayuntamiento array is read as text to find the first entry containing the name.
         // That index selects the icon from imgs, and index 0 is used when nothing matches.
         int idArray = getResources().getIdentifier("ayuntamiento", "array", this.getPackageName());
         String[] productos = getResources().getStringArray(idArray);
         for (int i = 0; i < productos.length; i++) {
             boolean ok = productos[i].contains(producto);
             if (ok) {
                 selecion = i;
                 break;
             }
         }
         Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), imgs.getResourceId(selecion, -1));
         imageItems.add(new ImageItem(bitmap, producto));
     }
     return imageItems;
 }
    private void setiarBotones() {
        ImageButton btnVolferAtras = (ImageButton) findViewById(R.id.btnvolveratras);
        btnVolferAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    private void abrirActivadad(Class<?> activity) {
        Intent i = new Intent(this, activity);
        i.putExtra("idproducto",idproducto);
        startActivity(i);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

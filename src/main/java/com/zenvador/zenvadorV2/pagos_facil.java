/*
 * Shows the easy-payment categories as an image grid and opens a screen per category. getData
 * builds one tile per database category: it takes the category's first column, prefixes "ic_", and
 * finds the first "categoriapagosfacil" entry containing it to pick the drawable. The click
 * handler maps the known ids to their activities. Those activities are opened without finishing
 * this one, so Back returns to the grid.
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

public class pagos_facil extends AppCompatActivity {

    private GridView gridView;
    private GridViewAdapter gridAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagos_facil);
        cargarMenu();
        setiarBotones();
    }

    private void cargarMenu(){
        gridView = (GridView) findViewById(R.id.menugrid);
        gridAdapter = new GridViewAdapter(this, R.layout.grid_item_menu, getData());
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = (ImageItem) parent.getItemAtPosition(position);
                String producto = item.getProducto();
                switch (producto){
                    // The cases are the "ic_" ids built in getData, so a category whose name gives
                    // another id shows a tile but does nothing when tapped.
                    case "ic_3":
                        abrirActivadad(seguros.class);
                        break;
                    case "ic_5":
                        abrirActivadad(electricidad.class);
                        break;
                    case "ic_7":
                        abrirActivadad(comunicaciones.class);
                        break;
                    case "ic_9":
                        abrirActivadad(telecable.class);
                        break;
                    case "ic_11":
                        abrirActivadad(acueductos.class);
                        break;
                    case "ic_14":
                        abrirActivadad(ayuntamiento.class);
                        break;
                    case "ic_15":
                        abrirActivadad(estudios.class);
                        break;
                    case "ic_16":
                        abrirActivadad(finanzas.class);
                        break;
                    default:
                        break;
                }

            }
        });
    }
    // Carga las categorias de pagos desde la base de datos para el gridview
    private ArrayList<ImageItem> getData() {
        final ArrayList<ImageItem> imageItems = new ArrayList<>();
        TypedArray imgs = getResources().obtainTypedArray(R.array.categoriapagosfacil);
        DBManagerRecargasAnular db = new DBManagerRecargasAnular(this);
        Cursor datos = db.cargarListaCategoriaPagosFacil();
        while (datos.moveToNext()) {
            // Column 0 of each category row is its name. For example, "5" becomes "ic_5", which
            // opens electricidad.
            String nombre = datos.getString(0);

            String idProducto = "ic_" + nombre;
            // This resolves to the same array as R.array.categoriapagosfacil, so the string index
            // also indexes imgs.
            int imageID = this.getResources().getIdentifier("categoriapagosfacil","array", this.getPackageName());
            String[] arrayid = this.getResources().getStringArray(imageID);
            // Unlike the lottery grid, a category with no matching entry keeps a null bitmap
            // instead of the first image.
            Bitmap bitmap = null;
            for ( int i = 0; i < arrayid.length; i++){
                // The test is a substring test, and the first entry containing the id decides the
                // image.
                if (arrayid[i].contains(idProducto)){
                    bitmap = BitmapFactory.decodeResource(this.getResources(),imgs.getResourceId(i, -1));
                    break;
                }
            }
            imageItems.add(new ImageItem(bitmap, idProducto));

        }
        return imageItems;
    }

    private void setiarBotones(){

        ImageButton btnregresar = (ImageButton) findViewById(R.id.btnvolveratras);
        btnregresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * This does not call finish, so this grid stays underneath the opened category.
     */
    private void abrirActivadad(Class clase){
        Intent i = new Intent(this, clase);
        startActivity(i);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the grid and consumes the key; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

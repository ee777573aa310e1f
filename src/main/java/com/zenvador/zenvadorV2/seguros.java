/*
 * Shows a grid of product images loaded from the local database and sends a tap to the next screen
 * based on the product code. onCreate only opens the shared preferences file named by
 * R.string.sharedPrefSeguro. onStart rebuilds the grid and rewires the back button each time the
 * activity becomes visible. Codes 600 and 601 open pago_servicios_edes. Code 200 first stores the
 * code in those preferences and then opens seguro_wizardActivity. Each launched activity receives
 * the code as the "idproducto" extra.
 */
package com.zenvador.zenvadorV2;

import Model.Seguros.PageViewModel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class seguros extends AppCompatActivity {
    private GridView gridView;
    private GridViewAdapter gridAdapter;
    private SharedPreferences sharedPreferences;
    /**
     * Set just before abrirActivadad, which reads it to fill the extra. It keeps the last code
     * tapped.
     */
    private int idproducto;
    private PageViewModel pageViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seguros);
        sharedPreferences = getApplicationContext().getSharedPreferences(getString(R.string.sharedPrefSeguro), Context.MODE_PRIVATE);
    }

    @Override
    protected void onStart() {
        super.onStart();



        // Because this runs in onStart and not onCreate, the database query and bitmap decoding
        // repeat each time the screen comes back into view.
        cargarMenu();
        setiarBotones();
    }

    private void cargarMenu() {
        gridView = (GridView) findViewById(R.id.menugrid);
        gridAdapter = new GridViewAdapter(this, R.layout.grid_item_menu, getData());
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ImageItem item = (ImageItem) parent.getItemAtPosition(position);
                String imgnumero = item.getProducto();

                // Any name other than ic_600, ic_601 or ic_200 leaves -1, and the tap does
                // nothing.
                int seleccionado = -1;
                switch (imgnumero) {
                    case "ic_600":
                        seleccionado = 600;
                        break;
                    case "ic_601":
                        seleccionado = 601;
                        break;
                    case "ic_200":
                        seleccionado = 200;
                        break;
                }
                switch (seleccionado) {
                    case 600:
                        idproducto = 600;
                        abrirActivadad(com.zenvador.zenvadorV2.pago_servicios_edes.class);
                        break;
                    case 601:
                        idproducto = 601;
                        abrirActivadad(com.zenvador.zenvadorV2.pago_servicios_edes.class);
                        break;
                    case 200:
                        idproducto = 200;
                        String idproductoSTRING = String.valueOf(idproducto);
                        // guardarlo en sharedPreferences
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // The code is stored as text under "productoId", for example "200". commit
                        // writes it synchronously, so the value is saved before the next activity
                        // starts.
                        editor.putString("productoId", idproductoSTRING);
                        editor.commit();
                        abrirActivadad(com.zenvador.zenvadorV2.seguro_wizardActivity.class);
                        break;


                }
            }
        });
    }

    /**
     * Uses the same lookup as the product grid but against the seguros array. The argument "3, 17"
     * is passed unchanged to cargarListaProductos.
     */
    private ArrayList<ImageItem> getData() {
        final ArrayList<ImageItem> imageItems = new ArrayList<>();
        TypedArray imgs = getResources().obtainTypedArray(R.array.seguros);

        DBManagerRecargasAnular operacionesDB = new DBManagerRecargasAnular(seguros.this);
        Cursor rec = operacionesDB.cargarListaProductos("3, 17");

        while (rec.moveToNext()) {
            String imgn = "ic_" + rec.getString(0);//nombre de imagen

            int id = 0;
            int imgver = getResources().getIdentifier("seguros", "array", getPackageName());

            String[] collectionImg = getResources().getStringArray(imgver);
            for (int i = 0; i < collectionImg.length; i++) {
                // The first entry containing the name wins. If none matches, id stays 0 and the
                // first image of the array is used.
                if (collectionImg[i].contains(imgn)) {
                    id = i;
                    break;
                }
            }

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imgs.getResourceId(id, -1));
            imageItems.add(new ImageItem(bitmap, imgn));
        }
        rec.close();
        return imageItems;
    }



    private void setiarBotones() {
        ImageButton btn = (ImageButton) findViewById(R.id.btnvolveratras);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Every call passes the current idproducto as an int extra, so the field must be set before
     * the call.
     */
    private void abrirActivadad(Class c) {
        Intent activity = new Intent(this, c);
        activity.putExtra("idproducto", idproducto);
        startActivity(activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this activity and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

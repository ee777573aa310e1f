/*
 * Shows a grid of electricity payment tiles built from the products of category "5" and opens the
 * payment screen for the tapped tile. getData turns each product id into a name "ic_<id>". It
 * finds the first entry of the electricidad string array containing that name and decodes the
 * drawable at the same index of the same array read as a typed array. The click listener maps the
 * name back to a product id, stores it in idproducto, and abrirActivadad sends it as the
 * "idproducto" extra.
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

public class electricidad extends AppCompatActivity {

    /**
     * Written by the click listener just before abrirActivadad reads it, so it always holds the id
     * of the latest tapped tile.
     */
    private int idproducto;
    private GridView gridView;
    private GridViewAdapter gridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_electricidad);

        cargarMenu();

        setiarBotones();


    }

    private void cargarMenu() {

        gridView = (GridView) findViewById(R.id.menugrid);

        gridAdapter = new GridViewAdapter(this, R.layout.grid_item_menu, getData());

        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {

                ImageItem item = (ImageItem) parent.getItemAtPosition(position);

                String nombreimg =  item.getProducto();

                int valor = -1;

                // Maps the tile name to an index and then to a product id. A name not listed
                // leaves valor at -1, and the click does nothing. All four ids open the same screen
                // and differ only in the idproducto they pass.
                switch (nombreimg)
                {
                    case "ic_202": valor=0; break;
                    case "ic_203": valor=1; break;
                    case "ic_204": valor=2; break;
                    case "ic_207": valor=3; break;
                }

                switch(valor)
                {
                    case 0:
                        idproducto = 202;
                        abrirActivadad(pago_servicios_edes.class);
                        break;

                    case 1:
                        idproducto = 203;
                        abrirActivadad(pago_servicios_edes.class);
                        break;

                    case 2:
                        idproducto = 204;
                        abrirActivadad(pago_servicios_edes.class);
                        break;

                    case 3:
                        idproducto = 207;
                        abrirActivadad(pago_servicios_edes.class);
                        break;
                }

            }
        });

    }

    private ArrayList<ImageItem> getData() {

        final ArrayList<ImageItem> imageItems = new ArrayList<>();
        TypedArray imgs = getResources().obtainTypedArray(R.array.electricidad);

        DBManagerRecargasAnular dbManagerRecargasAnular = new DBManagerRecargasAnular(this);

        Cursor consultaProductos = dbManagerRecargasAnular.cargarListaProductos("5");

        String imagenfinal;

        while (consultaProductos.moveToNext()) {

            // Reset for each product; when no array entry contains the name, the image at index 0
            // is used.
            int i=0;

            imagenfinal = "ic_"+consultaProductos.getString(0);

            // Resolves to the same electricidad array as imgs, so index j in the strings matches
            // index j in the drawables.
            int resId = getResources().getIdentifier("electricidad", "array", getPackageName());

            String[] myResArray = getResources().getStringArray(resId);

            for (int j = 0; j < myResArray.length; j++) {

                String temp = myResArray[j];

                // A substring match, and the first hit wins: a product "20" gives "ic_20", which
                // also matches an entry containing "ic_202" if that entry comes first.
                if (temp.contains(imagenfinal)) {

                    i = j;

                    break;
                }
            }

            // For a product "203" whose name sits in entry 1, this decodes the drawable whose
            // resource id is stored at index 1 of imgs.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imgs.getResourceId(i, -1));

            imageItems.add(new ImageItem(bitmap, imagenfinal));

        }

        return imageItems;
    }

    private void setiarBotones() {

        ImageButton btnvolveratras = (ImageButton) findViewById(R.id.btnvolveratras);

        btnvolveratras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

    }

    /**
     * Sends the current idproducto under the "idproducto" key to the given activity.
     */
    private  void abrirActivadad(Class clase) {

        Intent i = new Intent(this, clase);

        i.putExtra("idproducto", idproducto);

        startActivity(i);

    }

    /**
     * Back closes this menu and consumes the key; any other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent event)
    {
        if (keycode == KeyEvent.KEYCODE_BACK)
        {

            finish();

            return true;
        }


        return super.onKeyDown(keycode, event);
    }

}

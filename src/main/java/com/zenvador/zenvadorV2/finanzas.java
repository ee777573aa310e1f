/*
 * Shows a grid of finance-payment tiles built from the products of category "16" and opens the
 * payment screen for the tapped one. getData names each product "ic_<id>" and takes its image from
 * the finanzas array at the index of the first entry containing that name. Only "ic_606" is
 * handled on click, setting idproducto to 606 before abrirActivadad sends it.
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

public class finanzas extends AppCompatActivity {

    /**
     * Filled by the click listener immediately before abrirActivadad places it in the "idproducto"
     * extra.
     */
    private int idproducto;
    private GridView gridView;
    private GridViewAdapter gridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_finanzas);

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

                int valor;

                // Names other than "ic_606" give -1, so tapping such a tile opens nothing.
                switch (nombreimg)
                {
                    case "ic_606": valor=0; break;

                    default: valor = -1; break;
                }

                switch(valor)
                {
                    case 0:
                        idproducto = 606;
                        abrirActivadad(pago_servicios_edes.class);
                        break;
                }

            }
        });

    }

    private ArrayList<ImageItem> getData() {

        final ArrayList<ImageItem> imageItems = new ArrayList<>();

        TypedArray imgs = getResources().obtainTypedArray(R.array.finanzas);

        DBManagerRecargasAnular dbManagerRecargasAnular = new DBManagerRecargasAnular(this);

        Cursor consultaProductos = dbManagerRecargasAnular.cargarListaProductos("16");

        String imagenfinal;

        // Each product row yields one tile, and with no rows the grid is empty.
        while (consultaProductos.moveToNext()) {

            int i=0;

            imagenfinal = "ic_" + consultaProductos.getString(0);

            int resId=getResources().getIdentifier("finanzas", "array", getPackageName());

            String[] myResArray = getResources().getStringArray(resId);

            for (int j = 0; j < myResArray.length; j++) {

                String temp = myResArray[j];

                // The first entry containing "ic_<id>" sets the index, and when none contains it
                // the image at index 0 is shown.
                if (temp.contains(imagenfinal)) {

                    i = j;

                    break;
                }
            }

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

    private void abrirActivadad(Class clase) {

        Intent i = new Intent(this, clase);

        i.putExtra("idproducto", idproducto);

        startActivity(i);

    }

    /**
     * Back finishes this menu and consumes the event; other keys reach the default handler.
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

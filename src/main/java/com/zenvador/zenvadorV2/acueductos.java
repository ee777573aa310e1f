/*
 * Shows a grid of water-utility products for category "11" from the local product table, each with
 * an icon from the resource array acueductos. A tap maps the tile's product name to a numeric id
 * and opens pago_servicios_edes with it under "idproducto". The back button and the back key both
 * close the screen.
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

public class acueductos extends AppCompatActivity {

    private GridViewAdapter gridAdapter;
    private GridView gridView;
    private int idproducto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acueductos);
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
                // The name is first mapped to an index and then the index to an id. A name not
                // listed leaves valor at -1, and nothing opens.
                ImageItem item = (ImageItem) parent.getItemAtPosition(position);
                int valor = -1;
                switch (item.getProducto()){
                    case "ic_500" : valor = 0; break;
                    case "ic_501" : valor = 1; break;
                    case "ic_502" : valor = 2; break;
                    case "ic_503" : valor = 3; break;
                    case "ic_505" : valor = 4; break;
                }
                switch (valor){
                    case 0:
                        // The id is stored in the field before abrirActivadad because that method
                        // reads it from there.
                        idproducto = 500;
                        abrirActivadad(pago_servicios_edes.class);
                        break;
                    case 1:
                        idproducto = 501;
                        abrirActivadad(pago_servicios_edes.class);
                        break;
                    case 2:
                        idproducto = 502;
                        abrirActivadad(pago_servicios_edes.class);
                        break;
                    case 3:
                        idproducto = 503;
                        abrirActivadad(pago_servicios_edes.class);
                        break;
                    case 4:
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
        // Builds one tile per row, naming it "ic_" plus column 0, e.g. row "502" gives "ic_502".
        final ArrayList<ImageItem> imageItems = new ArrayList<>();
        TypedArray imgs = getResources().obtainTypedArray(R.array.acueductos);
        DBManagerRecargasAnular manager = new DBManagerRecargasAnular(this);
        Cursor datos = manager.cargarListaProductos("11");
        while (datos.moveToNext()) {
            int selecion = 0;
            String producto = "ic_" + datos.getString(0);
            // The same acueductos array is read here as text, and its entries are searched for the
            // name. The first match's index picks the icon from imgs, so both views of the array
            // share positions. If no entry matches, index 0 is used.
            int idArray = getResources().getIdentifier("acueductos", "array", this.getPackageName());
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
        // The cursor is closed once every row has been turned into a tile.
        datos.close();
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

/*
 * Shows a grid of card and PIN products read from the local database and opens the sale screen for
 * the one tapped. getData queries product rows with the argument "2,4". It turns each row's first
 * column into an "ic_" key and picks an icon from the tarjetapin resource arrays by matching that
 * key. The click handler maps the tapped key back to a numeric parent product id and stores it in
 * idProductoPadre. It then calls abrirActivadad, which reads that field into the intent, so the
 * field must be set before the call.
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
import android.widget.Toast;

import nordemex.DBManagerRecargasAnular;

import java.util.ArrayList;

public class tarjeta_pin extends AppCompatActivity {

    private GridViewAdapter gridAdapter;
    private GridView gridView;
    /**
     * Parent product id of the last tap, set in the click handler just before abrirActivadad
     * passes it on.
     */
    private int idProductoPadre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarjeta_pin);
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

                // Keys 120, 121, 122 and 201 open venta_pin; ic_123 only shows its key in a toast;
                // any other key does nothing.
                switch (resultado) {
                    case "ic_120":
                        idProductoPadre = 120;
                        abrirActivadad(venta_pin.class);
                        break;
                    case "ic_121":
                        idProductoPadre = 121;
                        abrirActivadad(venta_pin.class);
                        break;
                    case "ic_122":
                        idProductoPadre = 122;
                        abrirActivadad(venta_pin.class);
                        break;
                    case "ic_123":
                        Toast.makeText(getApplicationContext(),
                                resultado, Toast.LENGTH_LONG).show();
                        break;
                    case "ic_201":
                        idProductoPadre = 201;
                        abrirActivadad(venta_pin.class);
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
        TypedArray imgs = getResources().obtainTypedArray(R.array.tarjetapin);
        int identificador;
        dbManagerRecargasAnular = new DBManagerRecargasAnular(this);
        // Column 0 of each row is the product id; rows are added in cursor order, which sets the
        // grid order.
        Cursor data_recargas = dbManagerRecargasAnular.cargarListaProductos("2,4");
        while (data_recargas.moveToNext()) {
            img = 0;
            valor = "ic_" + data_recargas.getString(0);
            identificador = getResources().getIdentifier("tarjetapin", "array", getPackageName());
            String[] menu_array = getResources().getStringArray(identificador);
            // The first entry containing the key wins. This is a substring match, so a key "ic_12"
            // would also match an entry holding "ic_120". With no match, img stays 0 and the first
            // icon is used.
            for (int i = 0; i < menu_array.length; i++) {
                if (menu_array[i].contains(valor)) {
                    img = i;
                    break;
                }
            }
            // The ImageItem keeps the key, which the click handler reads back through getProducto.
            imageItems.add(new ImageItem(BitmapFactory.decodeResource(this.getResources(), imgs.getResourceId(img, -1)), valor));
        }
        data_recargas.close();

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
        // The id travels under the extra key "idproductopadre".
        intent.putExtra("idproductopadre", idProductoPadre);
        startActivity(intent);
    }

    /**
     * SOBRE ESCRITURA SOBRE EL EELEMENTO FISICO ATRAS
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen and is consumed; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

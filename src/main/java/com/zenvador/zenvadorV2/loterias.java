/*
 * Shows lottery products as an image grid and lets the user tap them. getData reads product rows
 * from DBManagerRecargasAnular for the argument "10". Each row's first column becomes an id
 * "ic_<name>", which is looked up in the "loteria" string array; the matching position picks the
 * drawable from the same array read as a TypedArray. Only the "ic_400" tile reacts, with a toast.
 * Back, whether from the button or the key, just finishes.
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
import android.widget.Toast;

import nordemex.DBManagerRecargasAnular;

import java.util.ArrayList;

public class loterias extends AppCompatActivity {
    private GridView gridView;
    private GridViewAdapter gridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loterias);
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
                // Items are the ImageItem objects built by getData, so the cast holds for every
                // position.
                ImageItem item = (ImageItem) parent.getItemAtPosition(position);
                String producto = item.getProducto();
                // "ic_400" is the only product with a click action, and it only shows its id.
                // Every other tile does nothing.
                switch (producto){
                    case "ic_400":
                        Toast.makeText(getApplicationContext(), item.getProducto(), Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }

            }
        });
    }
    // Carga los productos de loteria desde la base de datos para el gridview
    private ArrayList<ImageItem> getData() {
        final ArrayList<ImageItem> imageItems = new ArrayList<>();
        TypedArray imgs = getResources().obtainTypedArray(R.array.loteria);
        DBManagerRecargasAnular db = new DBManagerRecargasAnular(this);
        // Column 0 of each row is taken as the product name. For example, "400" becomes "ic_400".
        Cursor datos = db.cargarListaProductos("10");
        while (datos.moveToNext()) {
            // The position falls back to 0 when nothing matches, so an unknown product gets the
            // first image in the array.
            int posicion = 0;
            String nombre = datos.getString(0);
            String idProducto = "ic_" + nombre;

            // This resolves to the same "loteria" array as R.array.loteria, so index i in the
            // strings lines up with index i in imgs.
            int imageID = this.getResources().getIdentifier("loteria","array", this.getPackageName());
            String[] arrayid = this.getResources().getStringArray(imageID);

            // The test is a substring test, and the first entry whose text contains the id wins.
            for ( int i = 0; i < arrayid.length; i++){
                if (arrayid[i].contains(idProducto)){
                    posicion = i;
                    break;
                }
            }
            // getResourceId with -1 as the default means an index past the TypedArray length gives
            // -1, not a drawable id.
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),imgs.getResourceId(posicion, -1));
            imageItems.add(new ImageItem(bitmap, idProducto));
        }
        // The cursor is closed only after every row has been turned into a tile.
        datos.close();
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

    private void abrirActivadad(Class clase){
        Intent i = new Intent(this, clase);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here and consumed by returning true; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

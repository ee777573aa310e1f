/*
 * Builds a grid of product images from the rows returned by the local database helper and shows a
 * small popup for the tapped product. onCreate fills the grid through cargarProductosDisponibles,
 * which gets its items from getData, and then wires the back button. Each grid item holds a bitmap
 * and a name made of "ic_" plus the row's first column. The popup shows that name with a fixed
 * description. A new popup is created for each tap and closes through its own button or a touch
 * outside it.
 */
package com.zenvador.zenvadorV2;

import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import nordemex.DBManagerRecargasAnular;

import java.util.ArrayList;

/**
 * Shows the available products as an image grid; tapping one shows a popup with the product's
 * name.
 */
public class productos_disponible extends AppCompatActivity {
    /**
     * Kept as a field so the click handler can anchor the popup to it.
     */
    private GridView gridView;
    private GridViewAdapter gridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productos_disponible);

        cargarProductosDisponibles();
        setiarBotones();
    }

    void setiarBotones(){
        ImageButton btn = (ImageButton)findViewById(R.id.btnvolveratras);

        btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Attaches the adapter built from getData and a click listener that opens a new popup for each
     * tap. getData runs on the main thread, so the database read and every bitmap decode finish
     * before the grid appears.
     */
    void cargarProductosDisponibles(){


        gridView = (GridView) findViewById(R.id.menugrid);
        gridAdapter = new GridViewAdapter(this, R.layout.grid_item_menu, getData());
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ImageItem item = (ImageItem) parent.getItemAtPosition(position);

                String nombreproducto = item.getProducto();

                final PopupWindow pw;
                LayoutInflater layoutInflater
                        = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.producto_disponible_popup, null);

                // For example, a density of 2.0 gives a popup of 500 by 250 pixels.
                final float scale = getResources().getDisplayMetrics().density;
                // la densidad se trunca a entero antes de escalar
                pw = new PopupWindow(
                        popupView,
                        (int) scale * 250,
                        (int) scale * 125);

                TextView nombredelproducto = (TextView) popupView.findViewById(R.id.productoname);
                nombredelproducto.setText(nombreproducto);
                TextView descripcion = (TextView) popupView.findViewById(R.id.productodescripcion);
                descripcion.setText("Aqui va la Descripcion del Producto");


                Button btnDismiss = (Button)popupView.findViewById(R.id.close);
                btnDismiss.setOnClickListener(new Button.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        pw.dismiss();
                    }});

                // On older platform versions a popup with no background does not react to outside
                // touches, so the transparent drawable is set alongside setOutsideTouchable.
                pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                pw.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true consumes the outside touch after dismissing. Any other
                        // touch returns false and reaches the popup normally.
                        if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                            pw.dismiss();
                            return true;
                        }
                        return false;
                    }
                });

                pw.setOutsideTouchable(true);
                pw.showAtLocation(gridView, Gravity.CENTER, 0, 0);

            }
        });



    }

    /**
     * Returns one ImageItem per database row, in cursor order. An empty result gives an empty
     * grid.
     */
    private ArrayList<ImageItem> getData() {
        final ArrayList<ImageItem> imageItems = new ArrayList<>();
        TypedArray imgs = getResources().obtainTypedArray(R.array.todosproductos);


        DBManagerRecargasAnular operacionesDB = new DBManagerRecargasAnular(productos_disponible.this);
        Cursor rec = operacionesDB.cargarListaProductosDisponibles();
        while(rec.moveToNext()) {

            // The row's first column with an "ic_" prefix is both the text searched for in the
            // resource array and the name shown later in the popup.
            String imgn = "ic_"+rec.getString(0);

            int id = 0;
            int imgver = getResources().getIdentifier("todosproductos" ,  "array", getPackageName());

            String[] collectionImg = getResources().getStringArray(imgver);
            for(int i= 0; i < collectionImg.length; i++){
                // This is a substring test and the first match wins, so "ic_1" also matches an
                // entry containing "ic_12" if that entry comes first.
                if(collectionImg[i].contains(imgn))
                {
                    id = i;
                    break;
                }
            }

            // If no entry matched, id stays 0 and the row gets the first image of the array.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imgs.getResourceId(id, -1));
            imageItems.add(new ImageItem(bitmap, imgn));


        }
        return imageItems;
    }

}

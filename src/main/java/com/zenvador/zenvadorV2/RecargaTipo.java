/*
 * Shows a grid of recharge options for one carrier and sends the tapped option to the next screen.
 * onCreate first reads idproducto and titulo from the launching intent. It then builds the grid,
 * whose items come from getData and carry a string id derived from idProducto, and the click
 * listener switches on that id. Plain ids open VentaRecarga with a fixed product number and
 * carrier title and close this screen. Ids ending in _PAQ open SeleccionPaquetico and leave this
 * screen on the back stack.
 */
package com.zenvador.zenvadorV2;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import java.util.ArrayList;

public class RecargaTipo extends AppCompatActivity {
    private String titulo;
    private ImageButton btnVolver;
    private GridView menugrid;
    private GridView gridView;
    private GridViewAdapter gridAdapter;
    /**
     * Product number from the intent. It stays 0 when the extra is missing, which sends getData to
     * its single-item branch with id ic_0, and no click case handles that id.
     */
    private int idProducto;
    private menuGridAdapter adapter;
    private Bundle parametros;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recarga_tipo);
        // Must run before setiarMenu and setTitle, because getData reads idProducto and the title
        // uses titulo.
        obtenerParametro();
        setiarMenu();
        setiarBotones();
        // With titulo "Claro" the bar reads "Claro - Tipo de Recarga".
        setTitle(titulo+" - Tipo de Recarga");
    }

    private void setiarBotones() {
        btnVolver = (ImageButton) (findViewById(R.id.btnvolveratras));
        btnVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void obtenerParametro() {
        parametros = this.getIntent().getExtras();
        // Both values are read only when idproducto is present; titulo is taken from the same
        // bundle without its own check.
        if (parametros != null && parametros.containsKey("idproducto")) {
            idProducto = parametros.getInt("idproducto");
            titulo=parametros.getString("titulo");
        }
    }

    private void setiarMenu(){
        parametros = this.getIntent().getExtras();
        menugrid = (GridView) findViewById(R.id.menugrid);
        gridView = (GridView) findViewById(R.id.menugrid);
        // getData runs once, here, so the grid reflects the idProducto read earlier in
        // obtenerParametro.
        gridAdapter = new GridViewAdapter(this, R.layout.grid_item_menu, getData());
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The item's producto string is the id assigned in getData, for example ic_101 or
                // ic_101_PAQ.
                ImageItem item = (ImageItem) parent.getItemAtPosition(position);
                // Ids with no case, such as ic_105, make the tap do nothing.
                switch (item.getProducto()){
                    case "ic_100":
                        // Direct recharge: the product number and title are fixed per case rather
                        // than taken from idProducto, and finish() removes this screen so Back
                        // from VentaRecarga skips it.
                        Intent ialtice = new Intent(getApplicationContext(),VentaRecarga.class);
                        ialtice.putExtra("idproducto",100);
                        ialtice.putExtra("titulo","Altice");
                        startActivity(ialtice);
                        finish();
                        break;
                    case "ic_100_PAQ":
                        // Package purchase: forwards the idProducto this screen received and does
                        // not finish, so Back returns here.
                        Intent ipaqaltice = new Intent(getApplicationContext(),SeleccionPaquetico.class);
                        ipaqaltice.putExtra("idproducto",idProducto);
                        startActivity(ipaqaltice);
                        break;
                    case "ic_101":
                        Intent iclaro = new Intent(getApplicationContext(),VentaRecarga.class);
                        iclaro.putExtra("idproducto",101);
                        iclaro.putExtra("titulo","Claro");
                        startActivity(iclaro);
                        finish();
                        break;
                    case "ic_101_PAQ":
                        Intent ipaqclaro = new Intent(getApplicationContext(),SeleccionPaquetico.class);
                        ipaqclaro.putExtra("idproducto",idProducto);
                        startActivity(ipaqclaro);
                        break;
                    case "ic_102":
                        Intent iviva = new Intent(getApplicationContext(),VentaRecarga.class);
                        iviva.putExtra("idproducto",102);
                        iviva.putExtra("titulo","Viva");
                        startActivity(iviva);
                        finish();
                        break;
                    case "ic_102_PAQ":
                        Intent ipaqviva = new Intent(getApplicationContext(),SeleccionPaquetico.class);
                        ipaqviva.putExtra("idproducto",idProducto);
                        startActivity(ipaqviva);
                        break;
                    case "ic_103":
                        Intent itricom = new Intent(getApplicationContext(),VentaRecarga.class);
                        itricom.putExtra("idproducto",103);
                        itricom.putExtra("titulo","Tricom");
                        startActivity(itricom);
                        finish();
                        break;
                    case "ic_104":
                        Intent idigicel = new Intent(getApplicationContext(),VentaRecarga.class);
                        idigicel.putExtra("idproducto",104);
                        idigicel.putExtra("titulo","Digicel");
                        startActivity(idigicel);
                        finish();
                        break;
                    case "ic_106":
                        Intent inatcom = new Intent(getApplicationContext(),VentaRecarga.class);
                        inatcom.putExtra("idproducto",106);
                        inatcom.putExtra("titulo","Natcom");
                        startActivity(inatcom);
                        finish();
                        break;
                    case "ic_108":
                        Intent iclick = new Intent(getApplicationContext(),VentaRecarga.class);
                        iclick.putExtra("idproducto",108);
                        iclick.putExtra("titulo","Click");
                        startActivity(iclick);
                        finish();
                        break;
                    case "ic_205":
                        Intent icepm = new Intent(getApplicationContext(),VentaRecarga.class);
                        icepm.putExtra("idproducto",205);
                        icepm.putExtra("titulo","Cepm");
                        startActivity(icepm);
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * Builds the grid items. Every bitmap comes from the recargastipo typed array by position, and
     * only the id strings differ between the two branches.
     */
    private ArrayList<ImageItem> getData() {
        final ArrayList<ImageItem> imageItems = new ArrayList<>();
        TypedArray imgs = getResources().obtainTypedArray(R.array.recargastipo);
        TypedArray img = getResources().obtainTypedArray(R.array.recargas);
        String idp;
        // Only these three carriers get package items: index 0 becomes the direct-recharge item
        // and every later index a _PAQ item. For idProducto 101 and a three-entry array the ids
        // are ic_101, ic_101_PAQ, ic_101_PAQ.
        if (idProducto == 100 || idProducto == 101 || idProducto == 102){
            idp = "ic_"+idProducto;
            int ids = getResources().getIdentifier("recargastipo", "array", getPackageName());
            String[] nombres =  getResources().getStringArray(ids);
            int idi = getResources().getIdentifier("recargastipo", "array", getPackageName());
            String[] ciconos =  getResources().getStringArray(idi);
            // nombres is the same recargastipo array read as strings, so its length matches the
            // entries in imgs.
            for(int i = 0; i <nombres.length; i++ ){
                if (i ==0){
                    // getResourceId returns -1 when the entry at that index is not a resource
                    // reference.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),imgs.getResourceId(i, -1));
                    imageItems.add(new ImageItem(bitmap, idp));
                }else{
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),imgs.getResourceId(i, -1));
                    imageItems.add(new ImageItem(bitmap, idp+"_PAQ"));
                }

            }
        }else{
            idp = "ic_"+idProducto;
            int ids = getResources().getIdentifier("recargastipo", "array", getPackageName());
            String[] nombres =  getResources().getStringArray(ids);
            int idi = getResources().getIdentifier("recargastipo", "array", getPackageName());
            String[] ciconos =  getResources().getStringArray(idi);
            // Every other carrier gets exactly one item, the image at index 0 with id
            // ic_<idProducto>; for 104 that is ic_104.
            for(int i = 0; i <1; i++ ){
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),imgs.getResourceId(i, -1));
                imageItems.add(new ImageItem(bitmap, idp));
            }
        }
     return imageItems;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen and consumes the key; other keys fall through to the default
        // handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

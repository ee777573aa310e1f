/*
 * Product-selection screen for top-ups that builds a grid of operator logos from rows returned by
 * DBManagerRecargasAnular and sends the tapped operator's id and title to RecargaTipo. When it is
 * started with both repustaHTTP and parametroRetornoExito extras, onCreate first saves the sale.
 * For a response containing #20, it also offers a dialog that prints a ticket through
 * ImprimirVenta. That check runs before the grid is built, and the extras are stripped afterwards
 * so the same intent is not saved twice. A separate button opens AnulacionRecarga, and both the
 * back key and the back button just finish.
 */
package com.zenvador.zenvadorV2;

import Impresion.ImprimirVenta;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import entidades.RecargaProductoLista;

import helpers.MensajesAlerta;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecargaSeleccionProducto extends AppCompatActivity implements AdapterView.OnItemClickListener {

  private GridView menuGrid;
  private menuGridAdapter adapter;
  private GridViewAdapter gridAdapter;
  private List<RecargaProductoLista> miListaProductos = new ArrayList<>();
  private Bundle obtenerParametrosIntent;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_recarga_seleccion_producto);
    MensajesAlerta.mensajeParaUsuario(this);

    dectetarVentaExitosa();

    cargarListaProductos();

    setiarBotones();

    setiarProductos();
  }

  private void setiarBotones() {

    ImageButton btnAtraz = (ImageButton) findViewById(R.id.btnvolveratras);
    btnAtraz.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View view) {

                finish();
              }
            });

    // Unlike the back button, this one goes through abrirActivadad, which opens the annulment
    // screen and then finishes this one.
    ImageButton btnanularec = (ImageButton) findViewById(R.id.btnanularec);
    btnanularec.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {

        abrirActivadad(AnulacionRecarga.class);
      }
    });
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    if ((keyCode == KeyEvent.KEYCODE_BACK)) {

      finish();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  private void abrirActivadad(Class NombreActividad) {

    Intent i;

    i = new Intent(this, NombreActividad);

    startActivity(i);
    finish();
  }

  private void cargarListaProductos() {
  }

  /**
   * Builds one ImageItem per cursor row. The first column is prefixed with ic_ and searched in the
   * recargas array read as strings, and the first entry containing it gives an index into that
   * same array read as resource ids. For example, a row 104 becomes ic_104; if entry 3 contains
   * it, image 3 is decoded. A row that matches no entry keeps position 0 and shows the first
   * image. The ic_ text becomes the item's product, which the click switch in setiarProductos
   * compares against.
   */
  private ArrayList<ImageItem> getData() {

    ArrayList<ImageItem> imageItems = new ArrayList<>();

    TypedArray imgRecarga = getResources().obtainTypedArray(R.array.recargas);
    Cursor cursor = new DBManagerRecargasAnular(this).cargarListaProductos("1,6,12");

    while (cursor.moveToNext()) {

      int position = 0;
      String idrecarga = "ic_" + cursor.getString(0);
      int id = getResources().getIdentifier("recargas", "array", this.getPackageName());
      String[] title = getResources().getStringArray(id);

      for (int i = 0; i < title.length; i++) {

        if (title[i].contains(idrecarga)) {

          position = i;
          break;
        }
      }

      Bitmap imagen = BitmapFactory.decodeResource(getResources(), imgRecarga.getResourceId(position, -1));

      imageItems.add(new ImageItem(imagen, idrecarga));
    }

    return imageItems;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    Bundle obtenerBundleIntent = getIntent().getExtras();
  }

  private void setiarProductos() {

    Bundle bundleAnterior = getIntent().getExtras();

    // menuGrid and gridView both point at the same R.id.menugrid view; only gridView receives the
    // adapter and click listener.
    menuGrid = (GridView) findViewById(R.id.menugrid);

    gridView = (GridView) findViewById(R.id.menugrid);
    gridAdapter = new GridViewAdapter(this, R.layout.grid_item_menu, getData());
    gridView.setAdapter(gridAdapter);
    // Clicks are matched on the ImageItem's ic_ product text from getData, not on grid position,
    // so row order does not matter. A product text with no case, such as ic_105, is ignored.
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        ImageItem item = (ImageItem) parent.getItemAtPosition(position);

        switch (item.getProducto()) {

          case "ic_100":
            // Each case puts the operator id into idproducto as an int extra, adds a display
            // title, and finishes this screen.
            Intent intent = new Intent(getApplicationContext(), RecargaTipo.class);
            intent.putExtra("idproducto", 100);
            intent.putExtra("titulo", "Altice");
            startActivity(intent);
            finish();
            break;

          case "ic_101":
            intent = new Intent(getApplicationContext(), RecargaTipo.class);
            intent.putExtra("idproducto", 101);
            intent.putExtra("titulo", "Claro");
            startActivity(intent);
            finish();
            break;

          case "ic_102":
            intent = new Intent(getApplicationContext(), RecargaTipo.class);
            intent.putExtra("idproducto", 102);
            intent.putExtra("titulo", "Viva");
            startActivity(intent);
            finish();
            break;

          case "ic_103":
            intent = new Intent(getApplicationContext(), RecargaTipo.class);
            intent.putExtra("idproducto", 103);
            intent.putExtra("titulo", "Tricom");
            startActivity(intent);
            finish();
            break;

          case "ic_104":
            intent = new Intent(getApplicationContext(), RecargaTipo.class);
            intent.putExtra("idproducto", 104);
            intent.putExtra("titulo", "Digicel");
            startActivity(intent);
            finish();
            break;

          case "ic_106":
            intent = new Intent(getApplicationContext(), RecargaTipo.class);
            intent.putExtra("idproducto", 106);
            intent.putExtra("titulo", "Natcom");
            startActivity(intent);
            finish();
            break;

          case "ic_108":
            intent = new Intent(getApplicationContext(), RecargaTipo.class);
            intent.putExtra("idproducto", 108);
            intent.putExtra("titulo", "Click");
            startActivity(intent);
            finish();
            break;

          case "ic_205":
            intent = new Intent(getApplicationContext(), RecargaTipo.class);
            intent.putExtra("idproducto", 205);
            intent.putExtra("titulo", "Cepm");
            startActivity(intent);
            finish();
            break;
        }
      }
    });
  }

  private void dectetarVentaExitosa() {

    obtenerParametrosIntent = getIntent().getExtras();

    // Same two-key check as the country screen; no extras, or only one of the keys, means nothing
    // is saved and no print dialog appears.
    boolean existeParaImpresora =
        obtenerParametrosIntent != null &&
            obtenerParametrosIntent.containsKey("repustaHTTP") &&
            obtenerParametrosIntent.containsKey("parametroRetornoExito");

    if (existeParaImpresora) {

      guardarVentaExitosa();

      getIntent().removeExtra("repustaHTTP");
      getIntent().removeExtra("parametroRetornoExito");

    }
  }

  /**
   * In both branches the returned list is read at positions 0, 1 and 2 for the saved row, so the
   * cepm extra does not change what is stored or printed. Position 3 is read only when printing,
   * as the phone number.
   */
  private void guardarVentaExitosa() {

    // These locals are final because the anonymous dialog listeners below capture them.
    final String repustaHTTP = obtenerParametrosIntent.getString("repustaHTTP");
    final ArrayList<String> obtenerArrayRetornoExito =
        obtenerParametrosIntent.getStringArrayList("parametroRetornoExito");
    boolean esCepm = obtenerParametrosIntent.containsKey("cepm");

    if (repustaHTTP.contains("#20") && !esCepm) {

      // Same trimming as the country screen: "#20123X" yields the sale id "123".
      final String idVenta = repustaHTTP.substring(3, repustaHTTP.length() - 1);

      final String fechaHoraActual =
          new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

      DBManagerRecargasAnular databaseHelper = new DBManagerRecargasAnular(this);
      String estado = estadoVeta(obtenerArrayRetornoExito.get(2));

      databaseHelper.guardarNuevaVenta(
          obtenerArrayRetornoExito.get(0),
          obtenerArrayRetornoExito.get(1),
          obtenerArrayRetornoExito.get(2),
          fechaHoraActual,
          idVenta,
          "",
          estado);

      // The dialog appears only after the row is stored, so choosing not to print still leaves the
      // sale saved. Printing reuses the same id and timestamp that were saved.
      AlertDialog.Builder alertaBuilder = new AlertDialog.Builder(this);
      alertaBuilder.setMessage("Recarga Realizada Exitosamente. \n Desea Imprimir Ticket?")
          .setTitle("Imprimir Ticket")
          .setPositiveButton("Imprimir", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

              // Index 3 is read only here, so a list of three elements saves without error and
              // throws only if Imprimir is tapped.
              String numeroTelefono = obtenerArrayRetornoExito.get(3);
              ImprimirVenta shareBTDev = new ImprimirVenta(RecargaSeleccionProducto.this);

              shareBTDev.ImprimirBT(
                  idVenta,
                  obtenerArrayRetornoExito.get(1),
                  obtenerArrayRetornoExito.get(2),
                  numeroTelefono,
                  fechaHoraActual,
                  "");

            }
          })
          .setNegativeButton("No Imprimir", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

              dialog.cancel();
            }
          });

      alertaBuilder.show();

    } else if (repustaHTTP.contains("#20") && esCepm) {

      final String idVenta = repustaHTTP.substring(3, repustaHTTP.length() - 1);

      final String fechaHoraActual =
          new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

      DBManagerRecargasAnular databaseHelper = new DBManagerRecargasAnular(this);
      String estado = estadoVeta(obtenerArrayRetornoExito.get(2));

      databaseHelper.guardarNuevaVenta(
          obtenerArrayRetornoExito.get(0),
          obtenerArrayRetornoExito.get(1),
          obtenerArrayRetornoExito.get(2),
          fechaHoraActual,
          idVenta,
          "",
          estado);

      AlertDialog.Builder alertaBuilder = new AlertDialog.Builder(this);
      alertaBuilder.setMessage("Recarga Realizada Exitosamente. \n Desea Imprimir Ticket?")
          .setTitle("Imprimir Ticket")
          .setPositiveButton("Imprimir", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

              String numeroTelefono = obtenerArrayRetornoExito.get(3);
              ImprimirVenta shareBTDev = new ImprimirVenta(RecargaSeleccionProducto.this);

              shareBTDev.ImprimirBT(
                  idVenta,
                  obtenerArrayRetornoExito.get(1),
                  obtenerArrayRetornoExito.get(2),
                  numeroTelefono,
                  fechaHoraActual,
                  "");

            }
          })
          .setNegativeButton("No Imprimir", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

              dialog.cancel();
            }
          });

      alertaBuilder.show();
    }
  }

  /**
   * Same rule as the country screen but testing 100 instead of ic100: text containing 100, 101 or
   * 103 gives "0" and anything else "2". For example, "8091004455" contains 100 and gives "0".
   */
  private String estadoVeta(String numero) {
    //codigo catalogo para recargas el estado
    String estado = "2";

    if (numero.contains("100")) {

      estado = "0";

    } else if (numero.contains("101")) {

      estado = "0";

    } else if (numero.contains("103")) {

      estado = "0";
    }

    return estado;
  }


  /**
   * Assigned in setiarProductos, the only place the grid is given an adapter and click listener.
   */
  private GridView gridView;
}

/*
 * Country-selection screen for top-ups that first records a completed sale handed over in its
 * intent extras, then shows a two-image grid. dectetarVentaExitosa checks that both the
 * repustaHTTP and parametroRetornoExito extras are present and calls guardarVentaExitosa, which
 * stores a row through DBManagerRecargasAnular with a state from estadoVeta; the extras are then
 * stripped. Tapping a grid cell opens RecargaSeleccionProducto with paisISO set to DOM or HAI and
 * closes this screen. The hardware back key goes to MenuPrincipal, while the on-screen back button
 * only finishes.
 */
package com.zenvador.zenvadorV2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import nordemex.DBManagerRecargasAnular;

import entidades.RecargaPaisLista;

import helpers.MensajesAlerta;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecargaSeleccionPais extends AppCompatActivity implements AdapterView.OnItemClickListener {

  private GridView menuGrid;
  private menuGridAdapter adapter;
  private Bundle obtenerParametrosIntent;

  private ArrayList<RecargaPaisLista> paisLista = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_recarga_seleccion_pais);
    MensajesAlerta.mensajeParaUsuario(this);

    dectetarVentaExitosa();

    setiarBotones();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // The back key is consumed here, so the default finish-only handling never runs; the menu is
    // started fresh and this screen is closed.
    if ((keyCode == KeyEvent.KEYCODE_BACK)) {

      abrirActivadad(MenuPrincipal.class);

      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  private void abrirActivadad(Class NombreActividad) {

    Intent i;

    i = new Intent(this, NombreActividad);

    startActivity(i);
    // Finishing keeps this screen off the back stack, so leaving the new screen does not land
    // here.
    finish();
  }

  private void dectetarVentaExitosa() {

    obtenerParametrosIntent = getIntent().getExtras();

    // Both keys must be present; no extras at all, or only one of the two keys, skips the save.
    boolean existeParaImpresora =
        obtenerParametrosIntent != null &&
            obtenerParametrosIntent.containsKey("repustaHTTP") &&
            obtenerParametrosIntent.containsKey("parametroRetornoExito");

    if (existeParaImpresora) {

      // Saving runs before the removal below, so a later call on this same intent finds no keys
      // and does not store the sale a second time.
      guardarVentaExitosa();

      // The keys are removed from the intent once the sale is saved.
      getIntent().removeExtra("repustaHTTP");
      getIntent().removeExtra("parametroRetornoExito");

    }
  }

  private void guardarVentaExitosa() {

    String repustaHTTP = obtenerParametrosIntent.getString("repustaHTTP");
    ArrayList<String> obtenerArrayRetornoExito =
        obtenerParametrosIntent.getStringArrayList("parametroRetornoExito");
    boolean esCepm = obtenerParametrosIntent.containsKey("cepm");

    // A response without #20 saves nothing. The cepm extra only picks which positions of the
    // returned list feed the record: positions 2, 4 and 3 without it, and 0, 1 and 2 with it, the
    // third of these also deciding the state.
    if (repustaHTTP.contains("#20") && !esCepm) {

      // The sale id drops the first three characters and the last one, e.g. "#20123X" becomes
      // "123"; a response shorter than four characters makes substring throw.
      String idVenta = repustaHTTP.substring(3, repustaHTTP.length() - 1);
      String fechaHoraActual =
          new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

      DBManagerRecargasAnular databaseHelper = new DBManagerRecargasAnular(this);

      String estado = estadoVeta(obtenerArrayRetornoExito.get(3));

      databaseHelper.guardarNuevaVenta(
          obtenerArrayRetornoExito.get(2),
          obtenerArrayRetornoExito.get(4),
          obtenerArrayRetornoExito.get(3),
          fechaHoraActual,
          idVenta,
          "",
          estado);

    } else if (repustaHTTP.contains("#20") && esCepm) {

      String idVenta = repustaHTTP.substring(3, repustaHTTP.length() - 1);
      String fechaHoraActual =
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
    }
  }

  /**
   * Returns "0" when the text contains ic100, 101 or 103 anywhere and "2" otherwise; matching is
   * by substring, so "551019" also gives "0".
   */
  private String estadoVeta(String numero) {
    //codigo catalogo para recargas el estado
    String estado = "2";

    if (numero.contains("ic100")) {

      estado = "0";

    } else if (numero.contains("101")) {

      estado = "0";

    } else if (numero.contains("103")) {

      estado = "0";
    }

    return estado;
  }

  private void setiarBotones() {

    ImageButton btnAtraz = (ImageButton) findViewById(R.id.btnvolveratras);

    btnAtraz.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {

        finish();
      }
    });

    // Position 0 is the Dominican Republic and position 1 Haiti, as onItemClick reads them.
    menuGrid = (GridView) findViewById(R.id.menugrid);
    // ITEMS is static, so this assignment replaces the array for every user of menuGridView, not
    // only this screen's adapter.
    menuGridView.ITEMS = new menuGridView[] {new menuGridView(R.mipmap.ic_dom), new menuGridView(R.mipmap.ic_hai)};
    adapter = new menuGridAdapter(this);
    menuGrid.setAdapter(adapter);
    menuGrid.setOnItemClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    Intent intent;
    // Any position other than 0 or 1 matches no case and does nothing.
    switch (position) {

      case 0:
        intent = new Intent(getApplicationContext(), RecargaSeleccionProducto.class);
        intent.putExtra("paisISO", "DOM");
        startActivity(intent);
        finish();
        break;

      case 1:
        intent = new Intent(getApplicationContext(), RecargaSeleccionProducto.class);
        intent.putExtra("paisISO", "HAI");
        startActivity(intent);
        finish();
        break;
    }
  }
}

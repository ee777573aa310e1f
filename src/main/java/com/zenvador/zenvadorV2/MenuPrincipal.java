/*
 * Main menu activity that turns the launching Intent's "repustaHTTP" extra into local data, shows
 * a grid of product categories, and routes the menu buttons to other screens. onCreate first
 * passes the extra to procesarMenu, which stores it only when it parses as a JSON product array.
 * It then passes it to procesarParametrosIntent, which saves account fields from a "#51" or "#52"
 * text reply and later asks for a product refresh. The grid is built from database category rows
 * matched by name to image resources. Every resume binds two printer services, and each connection
 * callback publishes its interface, a callback and the active-printer flags into GlobalsVar.
 */
package com.zenvador.zenvadorV2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.iposprinter.iposprinterservice.IPosPrinterCallback;
import com.iposprinter.iposprinterservice.IPosPrinterService;

import nordemex.DBManagerRecargasAnular;
import nordemex.DBManagerUsuarios;

import helpers.ActividadesNombres;
import helpers.Common;
import helpers.GlobalsVar;
import helpers.MensajesAlerta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class MenuPrincipal extends AppCompatActivity {

    List<OpcionesMenu> opcionesMenuList = new ArrayList<>();
    String[] navItem;
    DrawerLayout drawerLayout;
    ListView listamenu;
    ArrayList<item> naviItem;
    DBManagerUsuarios dbManagerUsuarios;
    /**
     * tipousuario is refilled from column 12 of the user row before Configuraciones or Reportes
     * opens. token comes from column 3 of getUsuarioContrasenia and is sent by consultaBalance.
     * idDistribuidor, from column 15, picks the logo file.
     */
    private String tipousuario, token, idDistribuidor;
    /**
     * Extras of the launching Intent, read again by both procesarMenu and
     * procesarParametrosIntent; null when the activity was started without extras.
     */
    private Bundle parametroIntent;
    TypedArray icon;
    RecyclerView recyclerView;
    private Common objCommon;
    /**
     * Scratch fields overwritten for each JSON row in procesarProductos; afterwards they hold the
     * values of the last row processed.
     */
    private String origen;
    private String id_producto;
    private String estado;
    private String id_tipo;
    private String monto_paquetico;
    private String id_categoria_producto;
    private String producto_desc;
    /**
     * Return targets handed to PeticionProcesar by consultaBalance: success comes back to this
     * menu, error goes to the reports screen.
     */
    private final ActividadesNombres nombreActividadError = ActividadesNombres.REPORTES;
    private final ActividadesNombres nombreActividadExito = ActividadesNombres.MENUPRINCIPAL;
    private Context context;

    private GridView gridView;
    private GridViewAdapter gridAdapter;

    /**
     * Explicit package and action used by onResume to bind the second printer service
     * (connService).
     */
    private static final String SERVICE_PACKAGE = "woyou.aidlservice.jiuiv5";
    private static final String SERVICE_ACTION = "woyou.aidlservice.jiuiv5.IWoyouService";

    TextView nombrecliente;
    /**sirve para q2 y v1s*/
    private IPosPrinterService mIPosPrinterService;
    private IWoyouService woyouService;

    private String usuarioApi, passwordApi;
    /**
     * Both callbacks are built in onCreate through the init methods, before onResume binds, so
     * they are already set when the connection callbacks copy them into GlobalsVar.
     */
    private IPosPrinterCallback callback = null;
    private ICallback iCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_principal);

        context = this;

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // procesarMenu runs before setiarBotones, so any products carried in the extra are already
        // written to the database when getData queries the categories.
        procesarMenu();

        procesarParametrosIntent();

        setiarBotones();

        // Loads the token that consultaBalance sends later.
        setUsuarioContrasenia();

        // This instance is replaced by a new Common inside desinstalarOldApk; both calls below use
        // this first one.
        objCommon = new Common(this);
        objCommon.peticionTablaRespuestaCliente();

        /** consultar informacion de la SIM Card del equipo */
        objCommon.getSimCardInfo();

        /**desinstala la version anterior de la aplicacion si sigue instalada*/
        desinstalarOldApk();

        /**inicializa la impresion de la JICAIQ2*/
        initPrinterJicaiQ2();

        /**inicializa la impresion SUNNMI V1s*/
        initPrinterSumniV1s();


        /**cargar logo get empresa*/
        dbManagerUsuarios = new DBManagerUsuarios(this);
        Cursor cursor = dbManagerUsuarios.cargarCursorUsuario();

        // Logo choice: a null or empty column 15 falls back to "116.png"; otherwise the id plus
        // ".png" is used, so id "7" loads "7.png". With no user row, no logo is loaded.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                idDistribuidor = cursor.getString(15);

                if (idDistribuidor == null) {
                    objCommon.cargarLogo("116.png");
                } else if (idDistribuidor.equalsIgnoreCase("")) {
                    objCommon.cargarLogo("116.png");
                } else {
                    String extensionLogo = ".png";
                    String nombreLogo = idDistribuidor + extensionLogo;
                    objCommon.cargarLogo(nombreLogo);
                }
            }
            cursor.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        /**para smart printer q2 */
        Intent intent = new Intent();
        // Binds on every resume with BIND_AUTO_CREATE, so the service is created if needed.
        // connectService runs only once the binding actually connects.
        intent.setPackage("com.iposprinter.iposprinterservice");
        intent.setAction("com.iposprinter.iposprinterservice.IPosPrintService");
        bindService(intent, connectService, Context.BIND_AUTO_CREATE);

        /**para sunmi terminal v1s */
        Intent intent2 = new Intent();
        intent2.setPackage(SERVICE_PACKAGE);
        intent2.setAction(SERVICE_ACTION);
        bindService(intent2, connService, Context.BIND_AUTO_CREATE);

    }

    /**
     * Releases the printer services bound in onResume. One unbind per connection releases every
     * bind made with it.
     */
    @Override
    protected void onDestroy() {
        unbindService(connectService);
        unbindService(connService);
        super.onDestroy();
    }

    //bind service connection
    private ServiceConnection connectService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mIPosPrinterService = IPosPrinterService.Stub.asInterface(service);
            GlobalsVar.iPosPrinterService=mIPosPrinterService;
            GlobalsVar.callbackF=callback;
            GlobalsVar.isSunmiV1s=false;
            GlobalsVar.isJicaiQ2=true;

        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIPosPrinterService = null;
        }
    };


    //bind service connection sunmi V1s
    private ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            woyouService = null;
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            woyouService = IWoyouService.Stub.asInterface(service);
            GlobalsVar.iWoyouService=woyouService;
            GlobalsVar.iCallback=iCallback;
            GlobalsVar.isSunmiV1s=true;
            GlobalsVar.isJicaiQ2=false;

        }
    };


    private void procesarParametrosIntent() {
        Intent intent = getIntent();
        parametroIntent = intent.getExtras();
        if (parametroIntent != null) {
            String repuestahttp = parametroIntent.getString("repustaHTTP");
            // A reply containing "id_producto" is the product list that procesarMenu already
            // stored. Any other reply is treated as account data, saved, and followed by a product
            // request.
            if (parametroIntent != null && !repuestahttp.contains("id_producto")) {
                MensajesAlerta.mensajeParaUsuario(this);
                guardarCuentaUsuario();
                // Waits 1500 ms on a background thread, then calls realizarPeticionProductos,
                // which starts PeticionProcesar and finishes this activity. Any exception is only
                // printed.
                Thread timer = new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(1500);
                            realizarPeticionProductos();
                        } catch (Exception e) {
                            System.out.println("Exception caught");
                        }
                    }
                });
                timer.start();
            }
        }
        // Runs whether or not extras exist, so the name label always reflects the current user
        // row.
        setiarNombreCliente();
    }

    /**
     * Builds one grid item per category row. For id "8" the name is "ic_8", and the first entry of
     * the categoriaproducto string array containing that text selects, by the same index, the
     * drawable in the typed array. Matching is by substring, so the array order decides which
     * entry wins when one name appears inside another. With no match the item still appears, with
     * a null bitmap.
     */
    private ArrayList<ImageItem> getData() {
        ArrayList<ImageItem> imageItems = new ArrayList<>();

        /**obtiene todas las imagenes que estan en el array*/
        TypedArray imgs = getResources().obtainTypedArray(R.array.categoriaproducto);

        DBManagerRecargasAnular dbManagerRecargasAnular = new DBManagerRecargasAnular(this);
        Cursor cursor = dbManagerRecargasAnular.cargarListaCategoriaProducto();

        while (cursor.moveToNext()) {
            String idCat = cursor.getString(0);
            String nombre = "ic_" + idCat;
            // Resolves the same categoriaproducto array by name, so the index found in the string
            // array is valid for imgs.
            int resId = getResources().getIdentifier("categoriaproducto", "array", getPackageName());
            String[] imagenesLista = getResources().getStringArray(resId);

            Bitmap bitmap = null;
            for (int i = 0; i < imagenesLista.length; i++) {
                if (imagenesLista[i].contains(nombre)) {
                    bitmap = BitmapFactory.decodeResource(getResources(), imgs.getResourceId(i, -1));
                    break;
                }
            }

            ImageItem item = new ImageItem(bitmap, nombre);
            imageItems.add(item);
        }
        cursor.close();

        return imageItems;
    }

    private void setiarBotones() {

        final ImageButton btnreportes = (ImageButton) findViewById(R.id.btnreporte);
        final ImageButton btnnotificacion = (ImageButton) findViewById(R.id.btnnotificacion);
        final ImageButton btnajuste = (ImageButton) findViewById(R.id.btnajuste);
        final ImageButton btnsoporte = (ImageButton) findViewById(R.id.btnsoporte);
        final ImageButton btnsalir = (ImageButton) findViewById(R.id.btnsalir);
        final ImageButton btnmasproductos = (ImageButton) findViewById(R.id.btnmasproductos);

        gridView = (GridView) findViewById(R.id.menugrid);
        gridAdapter = new GridViewAdapter(this, R.layout.grid_item_menu, getData());
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The item's name, not its grid position, decides the target. Only ic_1, ic_2,
                // ic_8 and ic_10 open a screen, and any other category does nothing when tapped.
                ImageItem item = (ImageItem) parent.getItemAtPosition(position);
                String producto = item.getProducto();
                int pos = -1;
                switch (producto) {
                    case "ic_1":
                        pos = 0;
                        break;
                    case "ic_2":
                        pos = 1;
                        break;
                    case "ic_8":
                        pos = 2;
                        break;
                    case "ic_10":
                        pos = 3;
                        break;
                    default:
                        break;
                }

                switch (pos) {
                    case 0:
                        abrirActivadad(RecargaSeleccionProducto.class);
                        break;
                    case 1:
                        abrirActivadad(tarjeta_pin.class);
                        break;
                    case 2:
                        abrirActivadad(pagos_facil.class);
                        break;
                    case 3:
                        abrirActivadad(loterias.class);
                        break;
                    default:
                        break;
                }
            }
        });

        // Each button plays fade_in on itself and starts its screen at once; the animation does
        // not delay the navigation.
        btnmasproductos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Animation animacion = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                btnmasproductos.startAnimation(animacion);
                abrirActivadad(productos_disponible.class);
            }
        });

        btnreportes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Animation animacion = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                btnreportes.startAnimation(animacion);
                abrirActividadReportes();
            }
        });
        btnnotificacion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Animation animacion = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                btnnotificacion.startAnimation(animacion);
                abrirActivadad(solicitud_balance.class);
            }

        });
        btnajuste.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Animation animacion = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                btnajuste.startAnimation(animacion);

                abrirActivadadCofigurasion();
            }
        });
        btnsoporte.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Animation animacion = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                btnsoporte.startAnimation(animacion);
                abrirActivadad(soporte.class);
            }
        });
        btnsalir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Animation animacion = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                btnsalir.startAnimation(animacion);
                confirmasionSalir();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu_principal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the about item is handled here, and every item is still passed to super.
        if (id == R.id.menuAcercade) {
            MensajesAlerta.mensajeAcercade(this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * OK calls finishAffinity, closing this activity and those below it in the task that share its
     * affinity. Cancel only dismisses the dialog.
     */
    public void confirmasionSalir() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Salir")
                .setMessage("¿Estás seguro de realizar esta acción?")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        finishAffinity();
                    }
                }).show();
    }

    /**
     * Starts the given activity with no extras.
     */
    public void abrirActivadad(Class actividad) {
        Intent miIntent = new Intent(MenuPrincipal.this, actividad);
        startActivity(miIntent);
    }

    /**
     * Opens settings from the first user row. The locals shadow the fields of the same name, so
     * the error target is USUARIOVALIDACIONES and success is CONFIGURACIONES. When column 4 is
     * set, the user goes through UsuarioValidacion with those targets. Otherwise Configuraciones
     * opens directly with id from column 0 and the stored tipo.
     */
    public void abrirActivadadCofigurasion() {
        ActividadesNombres nombreActividadError = ActividadesNombres.USUARIOVALIDACIONES;
        ActividadesNombres nombreActividadExito = ActividadesNombres.CONFIGURACIONES;
        DBManagerUsuarios dbManagerUsuarios = new DBManagerUsuarios(this);
        Cursor cursor = dbManagerUsuarios.cargarCursorUsuario();
        cursor.moveToFirst();

        // Column 12 overwrites tipousuario only when non-null; otherwise the previous value,
        // possibly null, is passed as "tipo".
        if (cursor.getString(12) != null) {
            tipousuario = cursor.getString(12);
        }

        if (cursor.getString(4) != null) {
            Intent intent = new Intent(MenuPrincipal.this, UsuarioValidacion.class);
            intent.putExtra("actividadRetornoError", nombreActividadError);
            intent.putExtra("actividadRetornoExito", nombreActividadExito);
            startActivity(intent);
        } else {
            Intent intent = new Intent(MenuPrincipal.this, Configuraciones.class);
            intent.putExtra("actividadRetornoError", nombreActividadError);
            intent.putExtra("actividadRetornoExito", nombreActividadExito);
            intent.putExtra("id", cursor.getString(0));
            intent.putExtra("tipo", tipousuario);
            startActivity(intent);
        }
    }

    /**
     * Same routing as abrirActivadadCofigurasion, with REPORTES as the success target and Reportes
     * as the direct screen.
     */
    public void abrirActividadReportes() {
        ActividadesNombres nombreActividadError = ActividadesNombres.USUARIOVALIDACIONES;
        ActividadesNombres nombreActividadExito = ActividadesNombres.REPORTES;
        DBManagerUsuarios dbManagerUsuarios = new DBManagerUsuarios(this);
        Cursor cursor = dbManagerUsuarios.cargarCursorUsuario();
        cursor.moveToFirst();

        if (cursor.getString(12) != null) {
            tipousuario = cursor.getString(12);
        }

        if (cursor.getString(4) != null) {
            Intent intent = new Intent(MenuPrincipal.this, UsuarioValidacion.class);
            intent.putExtra("actividadRetornoError", nombreActividadError);
            intent.putExtra("actividadRetornoExito", nombreActividadExito);
            startActivity(intent);
        } else {
            Intent intent = new Intent(MenuPrincipal.this, Reportes.class);
            intent.putExtra("actividadRetornoError", nombreActividadError);
            intent.putExtra("actividadRetornoExito", nombreActividadExito);
            intent.putExtra("id", cursor.getString(0));
            intent.putExtra("tipo", tipousuario);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and shows the exit confirmation instead of finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmasionSalir();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves the account from the "repustaHTTP" text. "#51" replies carry every field as
     * comma-separated values. "#52" replies carry only the password and business name, and the
     * rest comes from the "parametroRetornoExito" list. Both call insertar with 15 positional
     * arguments in different orders.
     */
    private void guardarCuentaUsuario() {
        String repuesta = parametroIntent.getString("repustaHTTP");
        if (parametroIntent.containsKey("repustaHTTP") && repuesta.contains("#51")) {
            // After the marker is removed, fields are read by fixed index: 0 name, 1 surname, 2
            // email, 4 to 9 location, phone and flags, 11 business name, 12 user type. Indexes 3
            // and 10 are skipped, and fewer than 13 fields throws IndexOutOfBoundsException.
            String[] words = repuesta.replace("#51", "").split(",");
            ArrayList<String> wordsList = new ArrayList<>();
            for (int i = 0; i < words.length; i++) {
                wordsList.add(words[i]);
            }
            String nombre = wordsList.get(0).toString();
            String apellido = wordsList.get(1).toString();
            String email = wordsList.get(2).toString();
            String pais = wordsList.get(4).toString();
            String estado = wordsList.get(5).toString();
            String ciudad = wordsList.get(6).toString();
            String telefono = wordsList.get(7).toString();
            String habilitarimp = wordsList.get(8).toString();
            String membresiaact = wordsList.get(9).toString();
            String tipousuario = wordsList.get(12).replace("\n", "");
            String razonSocial = wordsList.get(11).toString().replace("\n", "");

            // A business name of exactly one space is stored as null.
            if (razonSocial.equalsIgnoreCase(" ")){
                razonSocial=null;
            }

            ArrayList<String> wordsAPI = parametroIntent.getStringArrayList("parametroRetornoExito");
            DBManagerUsuarios dbManagerUsuarioexito = new DBManagerUsuarios(this);
            dbManagerUsuarioexito.insertar(nombre, apellido, email, null, pais, estado, null, ciudad, telefono, habilitarimp, membresiaact, tipousuario, null, null, razonSocial);
            // In this branch the label is refreshed after the insert; in the "#52" branch it is
            // refreshed before.
            setiarNombreCliente();
        } else if (parametroIntent.containsKey("repustaHTTP") && repuesta.contains("#52")) {
            // Only fields 0 (password) and 1 (business name, newlines removed) come from the
            // reply. Name, email, user, type, membership, creation date and reseller id come from
            // indexes 6, 1, 8, 2, 3, 4 and 9 of wordsAPI, and the distributor id is fixed at "0".
            String[] words = repuesta.replace("#52", "").split(",");
            ArrayList<String> wordsList = new ArrayList<>();
            for (int i = 0; i < words.length; i++) {
                wordsList.add(words[i]);
            }
            ArrayList<String> wordsAPI = parametroIntent.getStringArrayList("parametroRetornoExito");
            String nombre = wordsAPI.get(6).toString();
            String apellido = wordsAPI.get(7).toString();
            String email = wordsAPI.get(1).toString();
            String usuario = wordsAPI.get(8).toString();
            String contrasena = wordsList.get(0).toString();
            String tipo = wordsAPI.get(2).toString();
            String membresiaact = wordsAPI.get(3).toString();
            String fecha_creacion = wordsAPI.get(4).toString();
            String id_reseller = wordsAPI.get(9).toString();
            String razonSocial = wordsList.get(1).toString().replace("\n", "");
            String idDistribuidor = "0";

            setiarNombreCliente();

            DBManagerUsuarios dbManagerUsuarioexito = new DBManagerUsuarios(this);
            dbManagerUsuarioexito.insertar(nombre, apellido, email, null, usuario, contrasena, tipo, membresiaact, fecha_creacion, id_reseller, razonSocial, idDistribuidor, null, null, null);
        }
    }

    /**
     * token stays null when the query returns no row.
     */
    private void setUsuarioContrasenia() {
        DBManagerUsuarios dbManagerUsuarios = new DBManagerUsuarios(this);
        Cursor cursor = dbManagerUsuarios.getUsuarioContrasenia();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                token = cursor.getString(3);
            }
            cursor.close();
        }
    }

    private void confirmarConsultaBalance() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirmación")
                .setMessage("¿Desea realizar una consulta de balance?")
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        consultaBalance();
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // Create the AlertDialog
        builder.show();
    }

    /**
     * Sends request code "10" with the token to PeticionProcesar, using this activity's field
     * return targets, then finishes, so the result arrives in a new instance.
     */
    private void consultaBalance() {
        ArrayList<String> parametrosHttpBalance = new ArrayList<>();
        parametrosHttpBalance.add("10");
        parametrosHttpBalance.add(token);

        Intent intent = new Intent(this, PeticionProcesar.class);
        intent.putExtra("parametrosHTTP", parametrosHttpBalance);
        intent.putExtra("actividadRetornoExito", nombreActividadExito);
        intent.putExtra("actividadRetornoError", nombreActividadError);
        startActivity(intent);
        finish();
    }

    /**
     * Shows column 5 of the first user row. Without a row, the label keeps its layout text.
     */
    private void setiarNombreCliente() {
        DBManagerUsuarios dbManagerUsuarios = new DBManagerUsuarios(this);
        Cursor cursor = dbManagerUsuarios.cargarCursorUsuario();
        nombrecliente = (TextView) findViewById(R.id.nombrecliente);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                nombrecliente.setText("Nombre del Cliente: " + cursor.getString(5));
            }
            cursor.close();
        }
    }

    /**
     * Accept opens ganancias; Cancel only cancels the dialog.
     */
    private void confirmarGanancias() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirmación")
                .setMessage("¿Desea realizar una consulta de Ganancias?")
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        abrirActivadad(ganancias.class);
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // Create the AlertDialog
        builder.show();
    }

    /**
     * Only a parse attempt: an account reply such as "#51..." is not a JSON array, so the
     * JSONException is printed and the database stays untouched.
     */
    private void procesarMenu() {
        Intent intent = getIntent();
        parametroIntent = intent.getExtras();

        if (parametroIntent != null && parametroIntent.containsKey("repustaHTTP")) {
            try {
                procesarProductos();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works in two passes over the same array. The first collects the distinct "origen" values.
     * The second inserts the rows.
     */
    void procesarProductos() throws JSONException {

        if (parametroIntent.containsKey("repustaHTTP")) {
            String repuestahttp = parametroIntent.getString("repustaHTTP");
            JSONArray array = new JSONArray(repuestahttp);

            DBManagerRecargasAnular dbProductos = new DBManagerRecargasAnular(this);
            ArrayList<String> mylist = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                origen = object.getString("origen");
                if (!mylist.contains(origen)) {
                    mylist.add(origen);
                }
            }

            // A table is cleared only when the reply has rows for it, so a list with only origen
            // "1" keeps the existing config rows.
            if (mylist.contains("1")) {
                dbProductos.deleteProducto();
            }
            if (mylist.contains("2")) {
                dbProductos.deleteProductoConfig();
            }

            for (int i = 0; i < array.length(); i++) {
                // Every row must have all seven keys, even origen "1" rows that use three. A
                // missing key throws JSONException after the deletes and earlier inserts have
                // already run.
                JSONObject object = array.getJSONObject(i);
                id_producto = object.getString("id_producto");
                estado = object.getString("activo");
                id_tipo = object.getString("id_tipo");
                origen = object.getString("origen");
                id_categoria_producto = object.getString("id_categoria_producto");
                monto_paquetico = object.getString("monto_paquetico");
                producto_desc = object.getString("producto_desc");

                // Origen "1" rows keep id, type and active flag. Origen "2" rows also keep
                // category, amount and description. Any other origen is ignored.
                if (origen.equalsIgnoreCase("1")) {
                    dbProductos.insertarProducto(id_producto, id_tipo, estado);
                } else if (origen.equalsIgnoreCase("2")) {
                    dbProductos.insertarProductoConfig(id_producto, id_tipo, estado, id_categoria_producto, monto_paquetico, producto_desc);
                }
            }
        }
    }

    /**
     * Called from the timer thread in procesarParametrosIntent. Sends request code "50" with the
     * token from column 11 and the current row counts of both product tables as strings; 12 and 0
     * rows send "12" and "0".
     */
    public void realizarPeticionProductos() {
        DBManagerUsuarios dbManagerUsuario = new DBManagerUsuarios(this);
        DBManagerRecargasAnular dbCantidadProducto = new DBManagerRecargasAnular(this);
        Cursor cursorUsuario = dbManagerUsuario.cargarCursorUsuario();
        Cursor cursorCantidadProductoSIWEB = dbCantidadProducto.cargarListaProductos();
        Cursor cursorCantidadProductoCONFIG = dbCantidadProducto.cargarListaProductoConfig();
        cursorUsuario.moveToFirst();
        String token = cursorUsuario.getString(11);
        String cantidadProductoSiweb = String.valueOf(cursorCantidadProductoSIWEB.getCount());
        String cantidadProductoConfig = String.valueOf(cursorCantidadProductoCONFIG.getCount());
        // Both targets are this menu, and "actualizarMenu" is "1", so PeticionProcesar returns
        // here with the product list. That list contains "id_producto" and is stored by
        // procesarMenu without triggering another request.
        ActividadesNombres nombreActividadError = ActividadesNombres.MENUPRINCIPAL;
        ActividadesNombres nombreActividadExito = ActividadesNombres.MENUPRINCIPAL;
        ArrayList<String> parametrosHTTP = new ArrayList<>();
        parametrosHTTP.add("50");
        parametrosHTTP.add(token);
        parametrosHTTP.add(cantidadProductoSiweb);
        parametrosHTTP.add(cantidadProductoConfig);
        ArrayList<String> parametrosRetorno = new ArrayList<>();
        parametrosRetorno.add(token);
        parametrosRetorno.add(cantidadProductoSiweb);
        parametrosRetorno.add(cantidadProductoConfig);

        Intent intent = new Intent(getApplicationContext(), PeticionProcesar.class);
        intent.putExtra("parametrosHTTP", parametrosHTTP);
        intent.putExtra("actividadRetornoExito", nombreActividadExito);
        intent.putExtra("actividadRetornoError", nombreActividadError);
        intent.putExtra("parametroRetornoExito", parametrosRetorno);
        intent.putExtra("actualizarMenu", "1");
        startActivity(intent);
        finish();
    }

    /**
     * Offers removal of com.zenvador.zenvador only when existeApp finds it. The dialog
     * has only an accept button, so dismissing it another way leaves the package until the next
     * onCreate. API 21 and above use the Material alert theme.
     */
    private void desinstalarOldApk() {
        objCommon = new Common(this);

        String apkOld = "com.zenvador.zenvador";
        boolean verificarAPK = objCommon.existeApp(apkOld);

        if (verificarAPK) {
            AlertDialog.Builder builder;
            // The branch below uses context, which onCreate sets before calling this method.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
            else
                builder = new AlertDialog.Builder(context);

            builder.setTitle("Desinstalar Versión Anterior")
                    .setMessage("Por razones de seguridad, es necesario borrar la versión anterior. \n \nFavor proceder con la desinstalación")
                    .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            objCommon.uninstallApp("com.zenvador.zenvador");
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }

    /**
     * Posts the installed versionName, or "" if the lookup fails, with the token from column 11 of
     * the user row. The response is only logged.
     */
    private void actualizarVersion() {
        String VERSION = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int verCode = packageInfo.versionCode;
            VERSION = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Error.Version", "Ha habido un error al obtener la Version :S", e);
        }
        DBManagerUsuarios dbManagerUsuarios = new DBManagerUsuarios(this);
        Cursor cursor = dbManagerUsuarios.cargarCursorUsuario();
        cursor.moveToFirst();
        final String token = cursor.getString(11);

        final String version = VERSION;

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String URL = HTTPcontroladores.PeticionHTTP.urlServidor("https://api-androidv2.service.example/httport/actualizarversion");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response: ", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the HTTP status code when a response arrived, otherwise the error's text.
                String mensaje = error.networkResponse != null
                        ? String.valueOf(error.networkResponse.statusCode) : String.valueOf(error);
                Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating a HashMap array de parametros
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("version", version);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Creates the callback that connectService publishes; it only logs results.
     */
    private void initPrinterJicaiQ2() {
        callback = new IPosPrinterCallback.Stub() {

            @Override
            public void onRunResult(boolean isSuccess) throws RemoteException {
                Log.i("Impresion JICAI Q2", "result:" + isSuccess + "\n");
            }

            @Override
            public void onReturnString(String value) throws RemoteException {
                Log.i("Impresion JICAI Q2", "result:" + value + "\n");
            }
        };

        // Applies above API 21 only. The request is made when write-storage access is missing,
        // using request code 1, and this activity does not read the result.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
            }
        }
    }

    /**
     * Creates iCallback, published by connService, which logs run results and returned strings.
     */
    private void initPrinterSumniV1s () {

        iCallback = new ICallback.Stub() {
            @Override
            public void onRunResult(boolean isSuccess) throws RemoteException {
                Log.i("Impresion Sunmi V1s", "result:" + isSuccess + "\n");
            }

            @Override
            public void onReturnString(String value) throws RemoteException {
                Log.i("Impresion Sunmi V1s", "result:" + value + "\n");
            }

            @Override
            public void onRaiseException(int code, String msg) throws RemoteException {

            }

        };

    }
}

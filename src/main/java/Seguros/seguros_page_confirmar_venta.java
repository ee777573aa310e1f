/*
 * Shows a read-only summary of the insurance sale built up by the earlier wizard pages, then sends
 * that sale to the sales API when the user confirms. Values arrive through observers on a
 * PageViewModel shared across the activity. Each observer fills a label and may also copy the raw
 * value into a field, and realizarPeticionVenta later reads those fields to build the request map.
 * The PIN section is shown only when the local user record holds a sale PIN, and the PIN entered
 * decides which local record supplies the token. On reply code "190" the user may print a ticket,
 * then the seguros screen opens; any other outcome shows an alert and re-enables the confirm
 * button.
 */
package Seguros;

import Adapters.Servicios_seleccionados;

import Impresion.ImprimirVenta;

import Interface.SegurosApi;

import Model.Seguros.DatosServicios;
import Model.Seguros.PageViewModel;
import Model.Seguros.ResponseVenta;

import android.app.Activity;
import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenvador.zenvadorV2.R;
import com.zenvador.zenvadorV2.seguro_wizardActivity;
import com.zenvador.zenvadorV2.seguros;

import nordemex.DBManagerUsuarios;

import helpers.MensajesAlerta;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/*
 * Este fragmento muestra recopila todos los datos de las paginas anteriores
 * y provee al usuario una pantalla de confirmacion antes de realizar la compra
 */

public class seguros_page_confirmar_venta extends Fragment {


    /**
     * Summary labels; each is set only from the matching PageViewModel observer registered in
     * cargarDatos.
     */
    private TextView tv_tipo;
    private TextView tv_marca;
    private TextView tv_modelo;
    private TextView tv_anio;
    private TextView tv_chassis;
    private TextView tv_placa;
    private TextView tv_vigencia;
    private TextView tv_fechaVigencia;
    private TextView tv_nombreP;
    private TextView tv_apellidoP;
    private TextView tv_ciudadP;
    private TextView tv_direccionP;
    private TextView tv_telefonoP;
    private TextView tv_cedulaP;
    private TextView tv_dpa;
    private TextView tv_rc;
    private TextView tv_rc2;
    private TextView tv_fj;
    private TextView tv_costo_plan;
    private TextView tv_costo_servicios_sel;
    private TextView tv_total;
    private TextView tv_total_servicios_sel;

    private PageViewModel pageViewModel;

    /**
     * Raw values copied out of the observers, some cleaned up, that realizarPeticionVenta puts
     * into the request map under keys of the same name; a field whose observer has not fired yet
     * is sent as null.
     */
    private String apellido;
    private String nombre;
    private String cedula;
    private String email;
    private String direccion;
    private String telefono;
    private String telefono2;
    private String ciudad;
    private String productoId;
    private String tipoId;
    private String marcaId;
    private String modeloId;
    private String anio;
    private String chasis;
    private String placa;
    private String mesesVigencia;
    private String vigenciaInicio;
    private String monto;
    private String servicioAdicional;
    private String token;
    private String instalacionId;
    private String fechaDesde;
    private String mensajeRespuesta;
    private ResponseVenta responseVenta;
    private String idInstall;

    private RecyclerView list_servicios_sel;

    /**
     * Amounts kept as the unformatted strings from the view model so they can be parsed and added
     * for the grand total.
     */
    private String total_sel;
    private String total_plan;

    private TextInputEditText edt_pin;

    private TextInputLayout input_layout_pin;

    /**
     * Base address handed to HTTPcontroladores.PeticionHTTP.urlServidor when the Retrofit client
     * is built in ConectarRestApi.
     */
    private final String APIBASE = "https://api.example/";

    private Retrofit mRestAdapter;
    private SegurosApi segurosApi;

    private SharedPreferences sharedPreferences;

    private Cursor datoDeUsuario;
    private RelativeLayout datosPinVenta;
    private Button btnConfirmar;
    /**
     * Sale PIN read from column 4 of the first local user row by obtenerPinVenta; null means no
     * PIN, which hides the PIN section and lets an empty entry use the user record directly.
     */
    public String pinventa;

    /**
     * Instance method that returns a fresh fragment with no arguments; it does not touch the
     * instance it is called on.
     */
    public seguros_page_confirmar_venta newInstance(){
        return new seguros_page_confirmar_venta();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so every wizard page in the same activity that asks for
        // PageViewModel gets this same instance; that is how this page sees what earlier pages
        // entered.
        pageViewModel = ViewModelProviders.of(requireActivity()).get(PageViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        View root = inflater.inflate(R.layout.seguros_page_confirmar_venta, container,false);

        // Loaded here, before onViewCreated runs, because cargarDatos reads productoId from these
        // preferences.
        sharedPreferences = getContext().getSharedPreferences(getString(R.string.sharedPrefSeguro),
                Activity.MODE_PRIVATE);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        btnConfirmar = view.findViewById(R.id.btnConfirmar);
        // Hands the current view to the wizard activity's back_Fragment, so this fragment only
        // works hosted in seguro_wizardActivity.
        Button btnBack = view.findViewById(R.id.btnBack);

        tv_tipo = view.findViewById(R.id.tipo);
        tv_marca = view.findViewById(R.id.marca);
        tv_modelo = view.findViewById(R.id.modelo);
        tv_anio = view.findViewById(R.id.anio);
        tv_chassis = view.findViewById(R.id.chasis);
        tv_placa = view.findViewById(R.id.placa);

        tv_vigencia = view.findViewById(R.id.vigenciaMeses);
        tv_fechaVigencia = view.findViewById(R.id.fechaDesde);

        tv_nombreP = view.findViewById(R.id.nombreProp);
        tv_apellidoP = view.findViewById(R.id.apellidoProp);
        tv_ciudadP = view.findViewById(R.id.ciudad);
        tv_direccionP = view.findViewById(R.id.direccion);
        tv_telefonoP = view.findViewById(R.id.telefono);
        tv_cedulaP = view.findViewById(R.id.cedula);

        tv_dpa = view.findViewById(R.id.dpa);
        tv_rc = view.findViewById(R.id.rc);
        tv_rc2 = view.findViewById(R.id.rc2);
        tv_fj = view.findViewById(R.id.fj);
        tv_costo_plan = view.findViewById(R.id.costo);

        tv_costo_servicios_sel = view.findViewById(R.id.costo_servicios);
        tv_total = view.findViewById(R.id.total_pagar);

        list_servicios_sel = view.findViewById(R.id.list_servicios);
        tv_total_servicios_sel = view.findViewById(R.id.total_servicios_sel);


        edt_pin = view.findViewById(R.id.edtPin);
        input_layout_pin = view.findViewById(R.id.input_layout_pin);
        datosPinVenta = view.findViewById(R.id.datosPinVenta);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((seguro_wizardActivity) getActivity()).back_Fragment(view);
            }
        });

        btnConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               realizarPeticionVenta();
            }
        });

        // Order matters: cargarDatos needs the views found above and the preferences from
        // onCreateView, and obtenerPinVenta must run before pinventa is tested below.
        cargarDatos();
        obtenerPinVenta();

        if (pinventa==null){

            datosPinVenta.setVisibility(View.GONE);

        }else{
            datosPinVenta.setVisibility(View.VISIBLE);
        }



        // Creates segurosApi. This happens before the method returns, so it is ready before the
        // user can tap confirm.
        ConectarRestApi();
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Registers one observer per wizard value. With the activity as lifecycle owner, these
     * observers stay registered for as long as the activity lives, and a value already held is
     * delivered as soon as the owner is started.
     */
    private void cargarDatos(){

        // Pattern "#,###.00" groups thousands and always shows two decimals, e.g. 1750.5 becomes
        // "1,750.50" and 0.5 becomes ".50".
        DecimalFormat formateador = new DecimalFormat("#,###.00"); //Formato decimal

        pageViewModel.getNombreTipoVehiculo().observe(requireActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

                tv_tipo.setText("Tipo: " + s);
            }
        });

        pageViewModel.getNombreMarca().observe(requireActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

                tv_marca.setText("Marca: " + s);
            }
        });

        pageViewModel.getNombreModelo().observe(requireActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

                tv_modelo.setText("Modelo: " + s);
            }
        });

        pageViewModel.getAnioVehiculo().observe(requireActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

                tv_anio.setText("Año: " + s);
                anio =  s;
            }
        });

        pageViewModel.getChassis().observe(requireActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

                tv_chassis.setText("Chassis: " + s);
                chasis = s;
            }
        });

        pageViewModel.getPlaca().observe(requireActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

                tv_placa.setText("Placa: " + s);
                placa = s;
            }
        });

        // Uses the fragment as owner, unlike the others. Any value other than "3" or "6" is shown
        // as "12 Meses"; s must not be null, since equalsIgnoreCase is called on it.
        pageViewModel.getVigenciaSeleccionada().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

                if (s.equalsIgnoreCase("3")){
                    tv_vigencia.setText("3 Meses");
                }else if(s.equalsIgnoreCase("6")){
                    tv_vigencia.setText("6 Meses");
                }else{
                    tv_vigencia.setText("12 Meses");
                }

                mesesVigencia = s;
            }
        });

        pageViewModel.getVigenciaInicio().observe(requireActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                    fechaDesde = s;
            }
        });
        // Set once, outside the observer, so the label and vigenciaInicio take whatever fechaDesde
        // holds at this point; a later change to the start date updates fechaDesde but not these
        // two.
        tv_fechaVigencia.setText("Vigencia desde el: " + fechaDesde);

        vigenciaInicio = fechaDesde;

        pageViewModel.getNombrePropietario().observe(requireActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

                tv_nombreP.setText("Nombre: " + s);
                nombre = s;
            }
        });

        pageViewModel.getApellidoPropietario().observe(requireActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

                tv_apellidoP.setText("Apellido: " + s);
                apellido = s;
            }
        });

        pageViewModel.getCiudadPropietario().observe(requireActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

                tv_ciudadP.setText("Ciudad: " + s);

            }
        });

        pageViewModel.getDireccionPropietario().observe(requireActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

                tv_direccionP.setText("Direccion: " + s);
                direccion = s;
            }
        });

        pageViewModel.getTelefonoPropietario().observe(requireActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

                tv_telefonoP.setText("Telefono: " + s);
                // Strips dashes, parentheses and spaces so only digits go to the API, e.g. "(000)
                // 123-4567" becomes "0001234567"; the label still shows the original text.
                telefono = s.replace("-", "").replace("(", "").replace(")", "").replace(" ","");
            }
        });

        pageViewModel.getCedulaPropietario().observe(requireActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

                tv_cedulaP.setText("Cedula: " + s);
                // Only dashes are removed, e.g. "001-1234567-8" becomes "00112345678".
                cedula = s.replace("-", "");
            }
        });

        pageViewModel.getDpa().observe(requireActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

                tv_dpa.setText(s);
            }
        });
        pageViewModel.getRc().observe(requireActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                tv_rc.setText(s);
            }
        });
        pageViewModel.getRc2().observe(requireActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                tv_rc2.setText(s);
            }
        });
        pageViewModel.getFj().observe(requireActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                tv_fj.setText(s);
            }
        });

        pageViewModel.getMontoVigenciaSeleccionada().observe(requireActivity(), new Observer<String>()
        {
            @Override
            public void onChanged(@Nullable String s) {

                // s is parsed as a double, so it must be numeric text; the raw string, not the
                // formatted one, is kept for the total and for the request.
                tv_costo_plan.setText("RD$ "+formateador.format(Double.valueOf(s)));
                total_plan = s;
                monto = s;
            }
        });



        pageViewModel.getServicios_sel_list().observe(requireActivity(), new Observer<ArrayList<DatosServicios>>() {
            @Override
            public void onChanged(@Nullable ArrayList<DatosServicios>  list) {

                // Every new list builds a new adapter and looks the RecyclerView up again through
                // the activity, replacing what was shown before.
                Servicios_seleccionados adapter = new Servicios_seleccionados(getContext(), list);

                list_servicios_sel = requireActivity().findViewById(R.id.list_servicios);
                list_servicios_sel.setLayoutManager(new LinearLayoutManager(getContext()));
                list_servicios_sel.setAdapter(adapter);

            }
        });

        pageViewModel.getMonto_total_servicios_sel().observe(requireActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

                tv_costo_servicios_sel.setText("RD$ " +  formateador.format(Double.valueOf(s)));

                tv_total_servicios_sel.setText("RD$ " + formateador.format(Double.valueOf(s)));

                total_sel = s;

                // Grand total is plan cost plus services, e.g. total_plan "1500" and total_sel
                // "250.5" give "RD$ 1,750.50"; it relies on total_plan already being set by the
                // plan-amount observer, since Double.valueOf fails on null.
                tv_total.setText("RD$ "+ formateador.format(Double.valueOf(total_sel) + Double.valueOf(total_plan)));
            }
        });


        // Read from preferences, not the view model; it is sent as an empty string when the key is
        // missing.
        productoId = sharedPreferences.getString("productoId", "");

        // These ID observers only store values for the request; the matching names were shown
        // above.
        pageViewModel.getTipoId().observe(requireActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

                tipoId = s;
            }
        });

        pageViewModel.getMarcaId().observe(requireActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

                marcaId = s;
            }
        });

        pageViewModel.getModeloId().observe(requireActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

                modeloId = s;
            }
        });

        pageViewModel.getEmail().observe(requireActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

                email = s;
            }
        });

        pageViewModel.getTelefono2Propietario().observe(requireActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                telefono2 = s.replace("-", "").replace("(", "").replace(")", "").replace(" ","");
            }
        });

        pageViewModel.getIdCiudadPropietario().observe(requireActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                ciudad = s;
            }
        });

        pageViewModel.getServiciosSeleccionados().observe(requireActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                servicioAdicional = "";
                servicioAdicional = s;
            }
        });



    }

    /**
     * Sets a ListView's height to fit all its rows. It measures each adapter view with no height
     * limit, adds up the measured heights, and adds one divider between each pair of rows. For
     * example, 3 rows of 40px with a 2px divider give 120 + 2×2 = 124px. The row view is passed
     * back in as the convert view, so the adapter may reuse it.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0)
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()-1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    private void mensajePinIncorrecto(){

        String mensaje = "Pin de venta incorrecto.";

        MensajesAlerta.mensajeErrorValidacion(getActivity(), mensaje);

    }



    /**
     * Reads the first row of the local user table and takes column 4 as the sale PIN; pinventa
     * stays unchanged when there is no row.
     */
    private void obtenerPinVenta(){

        DBManagerUsuarios dbManagerUsuarios = new DBManagerUsuarios(getContext());

        datoDeUsuario = dbManagerUsuarios.cargarCursorUsuario();

        if(datoDeUsuario != null && datoDeUsuario.moveToFirst()){

            if(datoDeUsuario.getString(4)==null){
                pinventa=null;
            }else{
                pinventa=datoDeUsuario.getString(4);
            }
        }
    }

    //Estos metodos manejaran el request al api
    private void realizarPeticionVenta() {

        // The PIN entered and the stored pinventa together pick the record. With no PIN entered
        // and no sale PIN stored, the logged-in user row is used. Otherwise the cashier row
        // matching the PIN is looked up, so an empty entry when a PIN exists finds no match unless
        // a cashier has an empty PIN.
        String pin = edt_pin.getText().toString();

        HashMap<String, Object> map = new HashMap<>();
        DBManagerUsuarios DbManager = new DBManagerUsuarios(getContext());
        Cursor installId = DbManager.cargarIdCodigoInstall();
        installId.moveToFirst();

        if(pin.equalsIgnoreCase("") && pinventa==null){
            datoDeUsuario = DbManager.cargarCursorUsuario();
        }else{
            datoDeUsuario = DbManager.cargarCursorCajerosPorPin(pin);
        }


        // Only when a matching row exists is the request sent. Its column 11 supplies the token,
        // and the install ID comes from the first row of the install cursor.
        if (datoDeUsuario != null && datoDeUsuario.moveToFirst()){

            idInstall = installId.getString(0);
            token = datoDeUsuario.getString(11);

            map.put("productoId", productoId);
            map.put("tipoId", tipoId);
            map.put("marcaId", marcaId);
            map.put("modeloId", modeloId);
            map.put("anio", anio);
            map.put("chasis", chasis);
            map.put("placa", placa);
            map.put("nombre", nombre);
            map.put("apellido", apellido);
            map.put("cedula", cedula);
            map.put("email", email);
            map.put("telefono", telefono);
            map.put("telefono2", telefono2);
            map.put("direccion", direccion);
            map.put("ciudad", ciudad);
            map.put("mesesVigencia", mesesVigencia);
            map.put("vigenciaInicio", vigenciaInicio);
            map.put("monto", monto);
            map.put("servicioAdicional", servicioAdicional);
            map.put("token", token);
            // Sent as a boolean true, not the mensajeRespuesta string field.
            map.put("mensajeRespuesta", true);
            map.put("instalacionId", idInstall);

            // Disabled while the sale is pending, so a second tap cannot send it again; enabled
            // again only when the sale fails.
            btnConfirmar.setEnabled(false);
            segurosApi.venderSeguro(map).enqueue(new Callback<ResponseVenta>() {
                @Override
                public void onResponse(Call<ResponseVenta> call, Response<ResponseVenta> response) {

                    // The wizard is gone (left or recreated) before the reply: no screen to show it.
                    if (getActivity() == null) return;
                    if (response.isSuccessful()){

                        responseVenta = response.body();

                        // "190" is the only code treated as a completed sale. Any other code shows
                        // the server's mensaje and lets the user try again.
                        if (responseVenta.getCodigo().toString().equalsIgnoreCase("190")){


                            ArrayList<String> mensaje = new ArrayList<>();

                            String numPoliza = responseVenta.getDatos().getNumero_poliza();
                            String idtransaccion = responseVenta.getDatos().getTransacionId();

                            AlertDialog.Builder builder =  new AlertDialog.Builder(getContext());
                            builder.setMessage("Venta hecha exitosamente. \n Desea Imprimir Ticket?")
                                    .setTitle("Imprimir Ticket")
                                    .setPositiveButton("Imprimir", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {

                                            // hh is the 12-hour field with no AM/PM marker, so
                                            // 14:05:09 prints as 02:05:09.
                                            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                                            Date date = new Date();
                                            String fecha = dateFormat.format(date);


                                            ImprimirVenta imprimirVenta =   new ImprimirVenta(getContext());
                                            // Prints with the reply's transaction ID and policy
                                            // number plus the locally held amount and owner name;
                                            // the seguros screen then opens whether or not
                                            // printing worked.
                                            imprimirVenta.ImprimirBT(idtransaccion, monto, String.valueOf(productoId), numPoliza, fecha, nombre + " " + apellido);

                                            abrirActivadad(seguros.class);
                                        }
                                    })
                                    .setNegativeButton("No Imprimir", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {

                                            dialog.cancel();
                                            // Both buttons end the same way, leaving the wizard
                                            // for the seguros screen.
                                            abrirActivadad(seguros.class);
                                        }
                                    });

                            builder.show();

                        }else{

                            ArrayList<String> mensaje = new ArrayList<>();
                            mensaje.add("Error Procesando Venta");
                            mensaje.add( responseVenta.getMensaje() );
                            mensaje.add("Aceptar..");
                            MensajesAlerta.mensajeUnBotom(getActivity(), mensaje);
                            btnConfirmar.setEnabled(true);
                        }

                    }else{

                        // Non-2xx reply: the body is not read, and only the HTTP status code is
                        // shown.
                        ArrayList<String> mensaje = new ArrayList<>();
                        mensaje.add("Error Procesando Venta");
                        mensaje.add("Error del servidor: " + response.code());
                        mensaje.add("Aceptar..");
                        MensajesAlerta.mensajeUnBotom(getActivity(), mensaje);
                        btnConfirmar.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(Call<ResponseVenta> call, Throwable t) {

                    // Network or parsing failure; the throwable's message is shown as is, and the
                    // button is enabled again for a retry.
                    if (getActivity() == null) return;
                    ArrayList<String> mensaje = new ArrayList<>();

                    mensaje.add("Ha ocurrido un error");
                    mensaje.add(t.getMessage());
                    mensaje.add("Aceptar..");
                    MensajesAlerta.mensajeUnBotom(getActivity(), mensaje);
                    btnConfirmar.setEnabled(true);
                }
            });

        }else{

           // No row matched the PIN entered, so nothing is sent and the confirm button stays
           // enabled.
           mensajePinIncorrecto();
        }
        // Both cursors are closed right after enqueueing; the callback only uses fields and locals
        // copied out earlier, never the cursors.
        installId.close();
        if (datoDeUsuario != null) datoDeUsuario.close();


    }

    private void ConectarRestApi(){

        // Gson parses dates in the reply with this pattern when building ResponseVenta.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();

        mRestAdapter = new Retrofit.Builder().baseUrl(HTTPcontroladores.PeticionHTTP.urlServidor(APIBASE)).addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        segurosApi = mRestAdapter.create(SegurosApi.class);
    }

    /**
     * Returns true only when a cashier row is found for the PIN entered and its column 4 equals
     * that exact text; otherwise it shows the wrong-PIN alert. It replaces datoDeUsuario with the
     * new cursor.
     */
    private boolean validarPinVenta(){

         boolean r = false;

        DBManagerUsuarios dbManager = new DBManagerUsuarios(getContext());
        datoDeUsuario = dbManager.cargarCursorCajerosPorPin(edt_pin.getText().toString());

        if (datoDeUsuario != null && datoDeUsuario.moveToFirst()
                && datoDeUsuario.getString(4).equals(edt_pin.getText().toString()))
        {
            r = true;
        }

        if (!r) {

            mensajePinIncorrecto();
        }

        return r;

    }

    /**
     * Starts the given activity, then finishes the host activity, so Back does not return to the
     * finished wizard.
     */
    private void abrirActivadad(Class ClaseDeActividad) {
        Intent IntentPA = new Intent(getActivity(), ClaseDeActividad);
        startActivity(IntentPA);
        getActivity().finish();
    }

}

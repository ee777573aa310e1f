/*
 * Drives the vehicle step of an insurance wizard: it builds a Retrofit client, loads vehicle
 * types, brands and cities, and fills spinners whose selections start further requests. Choosing a
 * type fetches tariffs and additional services, choosing a brand fetches models, and leaving the
 * chassis field checks that chassis against the server. Each selection and typed value is written
 * into a PageViewModel shared through the host activity, where the other wizard pages can read it.
 * Responses are used only when their code field equals 270, and every request is enqueued so its
 * result arrives later in a callback that updates fields.
 */
package Seguros;

import Adapters.TiposVehiculosAdapters;

import Interface.SegurosApi;

import Model.Seguros.Dato;
import Model.Seguros.DatosServicios;
import Model.Seguros.PageViewModel;
import Model.Seguros.ResponseValidarChassis;
import Model.Seguros.Seguro_tipos_marcas_ciudades;
import Model.Seguros.Tipo;
import Model.Seguros.ValidarChassis;
import Model.Seguros.VehiculoServAdicional;
import Model.Seguros.VehiculoTarifa;

import android.arch.lifecycle.ViewModelProviders;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenvador.zenvadorV2.R;
import com.zenvador.zenvadorV2.seguro_wizardActivity;

import helpers.GlobalsVar;
import helpers.MensajesAlerta;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The id fields stay null until the matching spinner reports a selection, and the Next button
 * relies on that null to spot missing choices.
 */
public class seguros_page_vehiculo extends Fragment {

    private Retrofit mRestAdapter; //Adaptador Retrofit
    private SegurosApi segurosApi; //Interface, que contiene los metodos necesarios para ejecutar la peticion de datos

    private List<Tipo> ciudadesList;
    private List<Tipo> tiposList;
    private List<Tipo> marcasList;
    private List<Tipo> modeloList;
    private ArrayList <ArrayList<Dato>> vigenciaList;
    private List <List<DatosServicios>> serviciosList;
    private List <ResponseValidarChassis> responseValidarChassisList;

    private PageViewModel pageViewModel;
    private Spinner spinnerTipoVehiculo, spinnerMarca, spinnerModelo, spinnerAnio;
    private TiposVehiculosAdapters tiposVehiculosAdapters, marcasVehiculosAdapters, modeloVehiculosAdapters;
    private TextInputEditText edChassis, edPlaca;
    private Button btnSiguiente;
    /**
     * fecha_final keeps the end date from the last chassis validation so the alert text can show
     * it.
     */
    private String idTipoVehiculo, idMarcaVehiculo, idModeloVehiculo, fecha_final;

    VehiculoTarifa vehiculoTarifa;
    VehiculoServAdicional vehiculoServAdicional;
    ValidarChassis validarChassis;

    /**
     * Lets the "chassis exists" alert show once per fragment instance, because validarChassis sets
     * it to false after the first alert.
     */
    private Boolean showAlert=true;

    /**
     * Instance method, so a caller needs an existing fragment to get a new one; no arguments are
     * attached.
     */
    public seguros_page_vehiculo newInstance() {

        return new seguros_page_vehiculo();

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping the ViewModel to the activity gives every fragment of the wizard the same
        // PageViewModel instance, which is how data from this page reaches later pages.
        pageViewModel = ViewModelProviders.of(requireActivity()).get(PageViewModel.class);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.seguros_page_vehiculo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {

        // Created only when absent; llenarDatos replaces it with a new adapter once the type list
        // has arrived.
        if (tiposVehiculosAdapters == null) {
            tiposVehiculosAdapters = new TiposVehiculosAdapters(getContext(), tiposList);
        }

        btnSiguiente = view.findViewById(R.id.btnNext);
        spinnerTipoVehiculo = view.findViewById(R.id.spinnerTipo);
        spinnerMarca = view.findViewById(R.id.spinnerMarca);
        spinnerModelo = view.findViewById(R.id.spinnerModelo);
        spinnerAnio = view.findViewById(R.id.spinnerAnio);
        edChassis = view.findViewById(R.id.edChassis);
        edPlaca = view.findViewById(R.id.edPlaca);

        // The client must exist before realizarPeticion, because every request goes through
        // segurosApi; the year spinner needs no network and is filled right away.
        ConectarRestApi();

        realizarPeticion();

        llenarSpinnerAnios();

        btnSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collects the label of each missing field so one alert can list them all; for
                // example, with no brand and no plate the message ends with "Marca Vehiculo" and
                // "No. Placa".
                String alertMsg="";

                //Validar Datos antes de continuar
                if (idTipoVehiculo==null)
                    alertMsg=alertMsg+"Tipo Vehiculo \n";

                if (idMarcaVehiculo==null)
                    alertMsg=alertMsg+"Marca Vehiculo \n";

                if (idModeloVehiculo==null)
                    alertMsg=alertMsg+"Modelo Vehiculo \n";
                if (TextUtils.isEmpty(edChassis.getText().toString()))
                    alertMsg=alertMsg+"No. Chassis \n";

                if (TextUtils.isEmpty(edPlaca.getText().toString()))
                    alertMsg=alertMsg+"No. Placa";

                // The condition repeats each check above, so the wizard moves on only when all
                // five values are present.
                if (idTipoVehiculo!=null && idMarcaVehiculo!=null && idModeloVehiculo!=null &&
                        !TextUtils.isEmpty(edChassis.getText().toString()) &&
                        !TextUtils.isEmpty(edPlaca.getText().toString()))
                {
                    ((seguro_wizardActivity)getActivity()).next_Fragment(view);
                    new seguros_page_vigencia().newInstance();

                    // Passes the body of the latest tariff response for the selected type; if that
                    // request has not answered yet, the value passed is null.
                    pageViewModel.setVehiculoTarifa(vehiculoTarifa);

                }else {

                    ArrayList <String> listaMsg = new ArrayList<>();
                    listaMsg.add("Datos Incompletos");
                    listaMsg.add("Debe Completar Datos: \n \n" + alertMsg);
                    listaMsg.add("Cerrar");

                    MensajesAlerta.mensajeUnBotom(getActivity(), listaMsg);                }

                // Runs in both branches, so chassis and plate text reach the ViewModel even when
                // the form is incomplete.
                pageViewModel.setChassis(edChassis.getText().toString());
                pageViewModel.setPlaca(edPlaca.getText().toString());

        } });


        // Validation runs when the chassis field loses focus, not on each keystroke, so one
        // request is sent per edit.
        edChassis.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                        validarChassis();
                    }

            }
        });

        super.onViewCreated(view, savedInstanceState);
    }

    private void ConectarRestApi() {
        // Dates in response JSON are parsed with this pattern; other formats fail to parse.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        mRestAdapter = new Retrofit.Builder()
                .baseUrl(HTTPcontroladores.PeticionHTTP.urlServidor("http://api-seguros.example/"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        segurosApi = mRestAdapter.create(SegurosApi.class);
    }

    private void realizarPeticion() {
        segurosApi.getTipoMarcasCiudades().enqueue(new retrofit2.Callback<Seguro_tipos_marcas_ciudades>() {
            @Override
            public void onResponse(Call<Seguro_tipos_marcas_ciudades> call, Response<Seguro_tipos_marcas_ciudades> response) {

                if (response.isSuccessful()){
                    Seguro_tipos_marcas_ciudades seguro_tipos_marcas_ciudadesResponse = response.body();
                    // The code is compared as a string without case; any other code leaves the
                    // lists and spinners unchanged.
                    if (seguro_tipos_marcas_ciudadesResponse.getCodigo().toString().equalsIgnoreCase("270")){

                        ciudadesList = seguro_tipos_marcas_ciudadesResponse.getDatos().getCiudades();
                        tiposList = seguro_tipos_marcas_ciudadesResponse.getDatos().getTipos();
                        marcasList = seguro_tipos_marcas_ciudadesResponse.getDatos().getMarcas();

                        // The same lists are also stored in static GlobalsVar fields for code
                        // outside this fragment.
                        GlobalsVar.ciudades = ciudadesList;
                        GlobalsVar.tipoVeh = tiposList;
                        GlobalsVar.marcaVeh = marcasList;

                        // The spinners are filled only here, after the lists exist, so their
                        // adapters never see a missing list.
                        llenarDatos();
                    }
                }

            }

            @Override
            public void onFailure(Call<Seguro_tipos_marcas_ciudades> call, Throwable t) {

                // After the user has left the wizard there is no context to show the toast in.
                if (getContext() == null) return;
                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });
    }

    private void llenarDatos(){

        tiposVehiculosAdapters = new TiposVehiculosAdapters(getContext(), tiposList);
        spinnerTipoVehiculo.setAdapter(tiposVehiculosAdapters);
        // A Spinner normally reports its first item once an adapter is set, so the default type
        // starts the tariff and service requests without a tap.
        spinnerTipoVehiculo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Tipo tipo = (Tipo)adapterView.getItemAtPosition(position);
                idTipoVehiculo = tipo.getId();

                pageViewModel.setNombreTipoVehiculo(tipo.getNombre());
                pageViewModel.setTipoId(idTipoVehiculo);

                //Realizar peticion para obtener las vigencias de ese tipo de vehiculo

                peticionTarifaSeguro(idTipoVehiculo);
                peticionServiciosAdicionales(idTipoVehiculo);
                }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        marcasVehiculosAdapters = new TiposVehiculosAdapters(getContext(), marcasList);
        spinnerMarca.setAdapter(marcasVehiculosAdapters);
        spinnerMarca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Tipo marca = (Tipo)adapterView.getItemAtPosition(position);
                idMarcaVehiculo = marca.getId();
                pageViewModel.setNombreMarca(marca.getNombre());
                pageViewModel.setMarcaId(idMarcaVehiculo);

                // A new model list replaces the old one; idModeloVehiculo keeps the previous model
                // id until the rebuilt spinner reports its own selection.
                peticionModeloVehiculo(idMarcaVehiculo);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    //Llenar Spinner Modelo
    private void peticionModeloVehiculo(String idMarca) {

        segurosApi.getModeloVehiculo(idMarca).enqueue(new retrofit2.Callback<Seguro_tipos_marcas_ciudades>() {
            @Override
            public void onResponse(Call<Seguro_tipos_marcas_ciudades> call, Response<Seguro_tipos_marcas_ciudades> response) {

                if (response.isSuccessful()){
                    Seguro_tipos_marcas_ciudades seguro_tipos_marcas_ciudadesResponse = response.body();
                    if (seguro_tipos_marcas_ciudadesResponse.getCodigo().toString().equalsIgnoreCase("270")){

                        modeloList = seguro_tipos_marcas_ciudadesResponse.getDatos().getModelos();

                        llenarDatosModelos();
                    }
                }

            }

            @Override
            public void onFailure(Call<Seguro_tipos_marcas_ciudades> call, Throwable t) {

                if (getContext() == null) return;
                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });

    }

    private void llenarDatosModelos(){

        // A fresh adapter and listener are built for each brand's model list rather than updating
        // the old adapter.
        modeloVehiculosAdapters = new TiposVehiculosAdapters(getContext(), modeloList);
        spinnerModelo.setAdapter(modeloVehiculosAdapters);
        spinnerModelo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Tipo tipo = (Tipo)adapterView.getItemAtPosition(position);

                idModeloVehiculo = tipo.getId();

                pageViewModel.setNombreModelo(tipo.getNombre());
                pageViewModel.setModeloId(idModeloVehiculo);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    private void llenarSpinnerAnios(){
        ArrayList<String> years = new ArrayList<>();
        // The list holds every year from 1960 to the current year inclusive, that is, current year
        // minus 1960 plus one entries.
        int anioInicial = 1960;
        int anioActual = Calendar.getInstance().get(Calendar.YEAR);

        for(int i = anioInicial; i <= anioActual; i++){
            years.add(String.valueOf(i));
        }

        ArrayAdapter<String> aniosAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, years);


        // ArrayAdapter keeps a reference to the given list, so reversing it after the adapter is
        // built still reorders the items, putting the newest year first; notifyDataSetChanged
        // refreshes the view.
        Collections.reverse(years);
        aniosAdapter.notifyDataSetChanged();
        spinnerAnio.setAdapter(aniosAdapter);

        spinnerAnio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads the year as the displayed string, so the ViewModel stores text such as
                // "1960", not a number.
                String anio = adapterView.getSelectedItem().toString();

                pageViewModel.setAnioVehiculo(anio);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    private void peticionTarifaSeguro(String idTipoVehiculo) {

        segurosApi.getVehiculoTarifa(idTipoVehiculo).enqueue(new retrofit2.Callback<VehiculoTarifa>() {
            @Override
            public void onResponse(Call<VehiculoTarifa> call, Response<VehiculoTarifa> response) {

                if (response.isSuccessful()){

                    // The field is assigned before the code check, so the Next button hands over
                    // this body even when its code is not 270.
                    vehiculoTarifa = response.body();

                    if (vehiculoTarifa.getCodigo().toString().equalsIgnoreCase("270")){

                        // The tariff data is a list of lists of Dato and is kept only in this
                        // field.
                        vigenciaList = vehiculoTarifa.getDatos();

                    }

                }

            }

            @Override
            public void onFailure(Call<VehiculoTarifa> call, Throwable t) {

                if (getContext() == null) return;
                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });

    }

    private void peticionServiciosAdicionales(String tipoId) {

        segurosApi.getServiciosAdicionales(tipoId).enqueue(new retrofit2.Callback<VehiculoServAdicional>() {
            @Override
            public void onResponse(Call<VehiculoServAdicional> call, Response<VehiculoServAdicional> response) {

                if (response.isSuccessful()){

                    vehiculoServAdicional = response.body();

                    if (vehiculoServAdicional.getCodigo().toString().equalsIgnoreCase("270")){

                        // Forwarded at once to the ViewModel, where later pages read the
                        // additional services for the chosen type.
                        serviciosList = vehiculoServAdicional.getDatos();

                        pageViewModel.setServAdicionales(serviciosList);
                    }

                }

            }

            @Override
            public void onFailure(Call<VehiculoServAdicional> call, Throwable t) {

                if (getContext() == null) return;
                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });

    }

    private void validarChassis() {

        // Sends whatever the field holds at focus loss, including an empty string.
        segurosApi.validarChassis(edChassis.getText().toString()).enqueue(new retrofit2.Callback<ValidarChassis>() {
            @Override
            public void onResponse(Call<ValidarChassis> call, Response<ValidarChassis> response) {

                if (response.isSuccessful()){

                    validarChassis = response.body();

                    if (validarChassis.getCodigo().toString().equalsIgnoreCase("270")){

                    boolean existe = validarChassis.getDatos().getExiste();
                    fecha_final = validarChassis.getDatos().getFecha_final();

                    // A missing end date is stored as an empty string, so readers of the ViewModel
                    // get a non-null value.
                    if(fecha_final==null){
                        pageViewModel.setFecha_final("");
                    }else {
                        pageViewModel.setFecha_final(fecha_final);
                    }

                    // The alert needs the chassis to exist, the alert not shown yet, and an
                    // attached activity, since the callback can arrive after the fragment is
                    // detached.
                    if (existe && showAlert && getActivity() != null){

                            ArrayList <String> listaMsg = new ArrayList<>();
                            listaMsg.add("Chassis Existe");
                            listaMsg.add("El vehiculo ya existe en el sistema y esta vigente hasta el: "+fecha_final);
                            listaMsg.add("Continuar..");

                            MensajesAlerta.mensajeUnBotom(getActivity(), listaMsg);

                            // Moves the cursor to the plate field so the user can carry on after
                            // closing the alert.
                            edPlaca.requestFocus();
                            showAlert = false;
                        }
                    }

                }

            }

            @Override
            public void onFailure(Call<ValidarChassis> call, Throwable t) {

                if (getContext() == null) return;
                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * doInBackground calls realizarPeticion, which only enqueues the request and returns at once;
     * the fixed string it returns goes to onPostExecute, which does nothing beyond calling the
     * superclass.
     */
    private final class Peticion extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... params) {
            realizarPeticion();
            return "Peticion";
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);


        }
    }

}

/*
 * Collects the vehicle owner's personal data on one page of a wizard and hands it to a
 * PageViewModel that the hosting activity shares with its other pages. The city comes from a
 * global list of Tipo items shown in a searchable spinner, and picking one writes its id and name
 * to the view model right away. The text fields are copied to the view model only when Next is
 * pressed and validation passes. Otherwise a one-button alert lists every missing field. Both
 * phone fields get phone-number formatting and the cedula field gets a digit mask.
 */
package Seguros;

import Adapters.TiposVehiculosAdapters;

import Model.Seguros.PageViewModel;
import Model.Seguros.Tipo;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.zenvador.zenvadorV2.R;
import com.zenvador.zenvadorV2.SearchableSpinner;
import com.zenvador.zenvadorV2.seguro_wizardActivity;

import helpers.GlobalsVar;
import helpers.MaskWatcher;
import helpers.MensajesAlerta;

import java.util.ArrayList;
import java.util.List;

public class seguros_page_propietario extends Fragment {

    /**
     * Obtained with activity scope in onCreate, so every page hosted by the same activity reads
     * and writes this one instance.
     */
    private PageViewModel pageViewModel;
    private TiposVehiculosAdapters ciudadesAdapter;
    private List<Tipo> ciudadesList;

    private SearchableSpinner spinnerCiudad;

    private TextInputEditText edtNombres, edtApellidos, edtCedula, edtTelefono, edtTelefono2, edtDireccion, edtEmail;
    private TextInputLayout tilNombres,tilApellidos,tilCedula,tilTelefono,tilTelefono2,tilDireccion,tilEmail;

    /**
     * Stays null until the spinner reports a selection, and validarCampos treats null as no city
     * chosen.
     */
    private String idCiudad;
    /**
     * Rebuilt by each validarCampos call and then read by the Next handler to build the alert
     * text.
     */
    private String camposVacios = "";

    /**
     * This is an instance method, so a caller needs a fragment already; it returns a new fragment
     * with no arguments.
     */
    public seguros_page_propietario newInstance(){

        return new seguros_page_propietario();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireActivity() scopes the view model to the host activity and throws if the fragment
        // is not attached yet.
        pageViewModel = ViewModelProviders.of(requireActivity()).get(PageViewModel.class);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.seguros_page_propietario, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {

        // Holds the global list reference itself, and must be set before llenarSpinnerCiudades
        // builds the adapter from it.
        ciudadesList = GlobalsVar.ciudades;

        Button btnNext = view.findViewById(R.id.btnNext);
        Button btnBack = view.findViewById(R.id.btnBack);
        edtNombres = (TextInputEditText) view.findViewById(R.id.edtNombre);
        edtApellidos = (TextInputEditText) view.findViewById(R.id.edtApellidos);
        edtCedula = (TextInputEditText) view.findViewById(R.id.edtCedula);
        edtTelefono = (TextInputEditText) view.findViewById(R.id.edtTelefono);
        edtTelefono2 = (TextInputEditText) view.findViewById(R.id.edtTelefono2);
        edtDireccion = (TextInputEditText) view.findViewById(R.id.edtDireccion);
        edtEmail = (TextInputEditText) view.findViewById(R.id.edtEmail);
        spinnerCiudad = (SearchableSpinner) view.findViewById(R.id.spinnerCiudad);

        tilNombres = (TextInputLayout) view.findViewById(R.id.input_layout_nombres);
        tilApellidos = (TextInputLayout) view.findViewById(R.id.input_layout_apellidos);
        tilCedula = (TextInputLayout) view.findViewById(R.id.input_layout_cedula);
        tilTelefono = (TextInputLayout) view.findViewById(R.id.input_layout_telefono);
        tilTelefono2 = (TextInputLayout) view.findViewById(R.id.input_layout_telefono2);
        tilDireccion = (TextInputLayout) view.findViewById(R.id.input_layout_direccion);
        tilEmail = (TextInputLayout) view.findViewById(R.id.input_layout_email);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validarCampos()) {
                    ((seguro_wizardActivity) getActivity()).next_Fragment(view);

                    setearViewModel();
                } else {

                    // The message embeds camposVacios, so a missing city and phone give "Debe
                    // Completar Datos: \n \nCiudad \nTelefono \n".
                    ArrayList<String> titles = new ArrayList<String>();
                    titles.add("Datos Incompletos");
                    titles.add("Debe Completar Datos: \n \n" + camposVacios);
                    titles.add("Cerrar");

                    MensajesAlerta.mensajeUnBotom(getActivity(), titles);
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((seguro_wizardActivity) getActivity()).back_Fragment(view);
            }
        });

        llenarSpinnerCiudades();

        edtTelefono.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        edtTelefono2.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        // The pattern has three, seven and one '#' slots joined by dashes, and MaskWatcher decides
        // how typed characters fill them.
        edtCedula.addTextChangedListener(new MaskWatcher("###-#######-#"));

        super.onViewCreated(view, savedInstanceState);
    }

    private void llenarSpinnerCiudades(){

        // The adapter wraps ciudadesList, so an empty list leaves nothing to pick, idCiudad stays
        // null, and validation keeps failing on Ciudad.
        ciudadesAdapter = new TiposVehiculosAdapters(getContext(), ciudadesList);
        spinnerCiudad.setAdapter(ciudadesAdapter);
        spinnerCiudad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The id and name reach the view model on every selection, not only on Next, so
                // the city is stored even if the other fields later fail validation.
                Tipo ciudades = (Tipo) parent.getItemAtPosition(position);
                idCiudad = ciudades.getId();
                pageViewModel.setIdCiudadPropietario(idCiudad);
                pageViewModel.setCiudadPropietario(ciudades.getNombre());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Checks the city and five text fields, while the second phone and the email stay optional.
     * Every missing field is appended, not just the first, so the alert lists them all. For
     * example, an empty Nombres and Direccion yield "Nombres \nDireccion \n" and false.
     */
    private boolean validarCampos(){

        boolean isCompleted = true;
        camposVacios = "";

        if (idCiudad == null) {
            camposVacios += "Ciudad \n";
            isCompleted = false;
        }

        // TextUtils.isEmpty only tests for length zero, so a field holding only spaces counts as
        // filled.
        if (TextUtils.isEmpty(edtNombres.getText().toString())) {
            camposVacios += "Nombres \n";
            isCompleted = false;
        }

        if (TextUtils.isEmpty(edtApellidos.getText().toString())) {
            camposVacios += "Apellidos \n";
            isCompleted = false;
        }

        if (TextUtils.isEmpty(edtCedula.getText().toString())) {
            camposVacios += "Cedula \n";
            isCompleted = false;
        }

        if (TextUtils.isEmpty(edtTelefono.getText().toString())) {
            camposVacios += "Telefono \n";
            isCompleted = false;
        }

        if (TextUtils.isEmpty(edtDireccion.getText().toString())) {
            camposVacios += "Direccion \n";
            isCompleted = false;
        }

        return isCompleted;
    }

    /**
     * Copies the raw field text, including any characters the phone formatter and the mask
     * inserted. The city is not set here because the spinner listener already stored it.
     */
    private void setearViewModel(){

        pageViewModel.setNombrePropietario(edtNombres.getText().toString());
        pageViewModel.setApellidoPropietario(edtApellidos.getText().toString());
        pageViewModel.setDireccionPropietario(edtDireccion.getText().toString());
        pageViewModel.setTelefonoPropietario(edtTelefono.getText().toString());
        pageViewModel.setCedulaPropietario(edtCedula.getText().toString());
        pageViewModel.setEmail(edtEmail.getText().toString());
        pageViewModel.setTelefono2Propietario(edtTelefono2.getText().toString());
    }
}

/*
 * Lists optional insurance services and, on Next, records in the shared PageViewModel which ones
 * the user checked. Data arrives through two LiveData observers: the chosen term, and nested
 * service lists whose first inner list feeds the RecyclerView adapter. Pressing Next advances the
 * wizard, and serviciosSelect then reads the adapter's selection flags, joins the ids and sums the
 * prices for the stored term. The total depends on vigenciaSel, so the term observer must have
 * delivered a value before Next is pressed.
 */
package Seguros;

import Model.Seguros.DatosServicios;
import Model.Seguros.PageViewModel;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenvador.zenvadorV2.R;
import com.zenvador.zenvadorV2.seguro_wizardActivity;

import java.util.ArrayList;
import java.util.List;

public class seguros_page_servicios_adicionales extends Fragment {

    private PageViewModel pageViewModel;

    /**
     * Holds the last term value pushed by the view model, which serviciosSelect compares with "3"
     * and "6" when pricing.
     */
    private String vigenciaSel;
    /**
     * Only the first inner list is shown; any other inner lists are stored but not read here.
     */
    private List<List<DatosServicios>> datosServicios;

    LinearLayout linearLayout;

    /**
     * Kept so setUPRecyclerView, which runs from an observer callback, can find the RecyclerView
     * without being passed a view.
     */
    private View rootView;

    ServiciosAdicionalesAdapter serviciosAdicionalesAdapter;

    /**
     * Replaced by the first inner list on every update, and it is the list the adapter wraps.
     */
    ArrayList<DatosServicios> list = new ArrayList<>();

    public seguros_page_servicios_adicionales newInstance(){

        return new seguros_page_servicios_adicionales();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity scope shares the instance with the other wizard pages, which set the term and
        // the service lists observed here.
        pageViewModel = ViewModelProviders.of(requireActivity()).get(PageViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.seguros_page_servicios_adicionales, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        Button btnNext = view.findViewById(R.id.btnNext);
        Button btnBack = view.findViewById(R.id.btnBack);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((seguro_wizardActivity) getActivity()).next_Fragment(view);

                serviciosSelect();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((seguro_wizardActivity) getActivity()).back_Fragment(view);
            }
        });

        cargarParametros();

        super.onViewCreated(view, savedInstanceState);
    }

    private void cargarParametros() {

        // This page's view is the lifecycle owner, so these observers go when the view is
        // destroyed and a recreated view registers fresh ones.
        pageViewModel.getVigenciaSeleccionada().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String vigencia) {
                vigenciaSel = vigencia;
            }
        });

        pageViewModel.getServAdicionales().observe(getViewLifecycleOwner(), new Observer<List<List<DatosServicios>>>() {
            @Override
            public void onChanged(@Nullable List<List<DatosServicios>> avaliable) {
                datosServicios = avaliable;

                // Reads only index 0, so the outer list needs at least one inner list, and that
                // inner list must be an ArrayList at runtime for the cast to succeed.
                list = (ArrayList) datosServicios.get(0);


                // Each update builds a new adapter, so checkbox states from an earlier adapter are
                // not carried over.
                setUPRecyclerView();
            }
        });

    }

    private void setUPRecyclerView() {

        // The lookup goes through rootView, so this must run after onCreateView has assigned it.
        RecyclerView rvServicios = (RecyclerView) rootView.findViewById(R.id.rv_servicios);
        rvServicios.setLayoutManager(new LinearLayoutManager(getContext()));

        serviciosAdicionalesAdapter = new ServiciosAdicionalesAdapter(getContext(), list);

        rvServicios.setAdapter(serviciosAdicionalesAdapter);
    }

    /**
     * Sends the checked services to the view model as a list, as ids joined by "-" and as the total
     * of their prices for the chosen term. Example: ids 3 and 7 give "3-7".
     */
    private void serviciosSelect(){

        // Selection flags live on the DatosServicios items themselves, so this reads whatever the
        // user toggled in the list.
        List<DatosServicios> serviciosList = serviciosAdicionalesAdapter.getList();

        ArrayList<DatosServicios> serviciosSel = new ArrayList<>();

        String serviciosSeleccionados = "";

        for(int i = 0; i<serviciosList.size();i++){

            DatosServicios servicios = serviciosList.get(i);

            if(servicios.isSelected()){

                serviciosSeleccionados += servicios.getId() + "-";

                serviciosSel.add(servicios);
            }
        }

        // A non-empty string means at least one item was checked.
        if(!serviciosSeleccionados.equalsIgnoreCase("")) {

            // Drops the "-" added after the last id, turning "3-7-" into "3-7".
            serviciosSeleccionados = serviciosSeleccionados.substring(0, serviciosSeleccionados.length() - 1);

            pageViewModel.setServiciosSeleccionados(serviciosSeleccionados);


            pageViewModel.setServicios_sel_list(serviciosSel);

            double total = 0;
            // A term of "3" picks the 3-month price, "6" picks the 6-month price, and any other
            // value picks the 12-month price, each passed through Double.valueOf. For example,
            // prices 100 and 250.5 under "6" sum to 350.5, stored as "350.5".
            for (DatosServicios s : serviciosSel) total += Double.valueOf(vigenciaSel.equals("3") ? s.getPrecio3meses() : vigenciaSel.equals("6") ? s.getPrecio6meses() : s.getPrecio12meses());
            pageViewModel.setMonto_total_servicios_sel(String.valueOf(total));
        }else{

            // With nothing checked, the list, the id string and the total are overwritten with
            // empty values and "0".
            pageViewModel.setServicios_sel_list(new ArrayList<DatosServicios>());

            pageViewModel.setServiciosSeleccionados("");

            pageViewModel.setMonto_total_servicios_sel("0");
        }
    }
}

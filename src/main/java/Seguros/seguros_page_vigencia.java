/*
 * Runs the coverage-period step of a wizard. It shows prices for 3, 6 and 12 months, taken from
 * the activity-scoped PageViewModel, and lets the user check exactly one of three cards and pick a
 * start date. On Next it writes the start date, the chosen period and that period's raw price back
 * to the same view model, then asks the hosting seguro_wizardActivity to move on. The start field
 * shows today and can be changed through a date picker, unless the view model supplies a final
 * date; then that date is shown and the field is locked. An activity-bound final-date observer is
 * added in onResume and removed in onPause.
 */
package Seguros;

import Model.Seguros.Dato;
import Model.Seguros.PageViewModel;
import Model.Seguros.VehiculoTarifa;

import android.app.DatePickerDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvador.zenvadorV2.CheckableCardView;
import com.zenvador.zenvadorV2.R;
import com.zenvador.zenvadorV2.seguro_wizardActivity;

import helpers.MensajesAlerta;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class seguros_page_vigencia extends Fragment {

    /**
     * Set in setiarFechas and used by the picker callback to write the chosen day as yyyy-MM-dd.
     */
    private SimpleDateFormat simpleDateFormat;
    private TextView  tvPrecio3, tvPrecio6, tvPrecio12 ;
    private CheckableCardView cardView3, cardView6, cardView12;
    private RecyclerView rvVigengia;
    private DatePickerDialog dateIni;
    private EditText fechaInicio;
    private PageViewModel pageViewModel;

    /**
     * The plain names hold the grouped two-decimal strings shown on screen. The SinF names keep
     * the price strings exactly as received, and only those go to the view model as the chosen
     * amount.
     */
    private String tresMeses, seisMeses, doceMeses, tresMesesSinF, seisMesesSinF, doceMesesSinF, fechaInicioFormatiada;

    /**
     * Starts empty, so the first setiarFechaActual call, made before any observer has delivered,
     * takes the today branch.
     */
    private String fecha_final="";

    private Observer<String> observadorFechaFinal;


    public seguros_page_vigencia newInstance() {
        return new seguros_page_vigencia();
    }

    @Override

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so every wizard page that obtains PageViewModel this way shares
        // this instance and its data.
        pageViewModel = ViewModelProviders.of(requireActivity()).get(PageViewModel.class);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.seguros_page_vigencia, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        obtenerParametros();
        // setiarFechaActual assigns fechaInicio, which setiarFechas and setDate then dereference,
        // so it must run before both.
        setiarFechaActual();
        setiarFechas();
        setDate();
        Button btnNext = (Button) view.findViewById(R.id.btnNext);
        final Button btnBack = (Button) view.findViewById(R.id.btnBack);

        // The price labels, like the date field in setiarFechaActual, are looked up in the
        // activity's view hierarchy rather than in this page's view.
        tvPrecio3 = getActivity().findViewById(R.id.tvPrecioTres);
        tvPrecio6 = getActivity().findViewById(R.id.tvPrecioSeis);
        tvPrecio12 = getActivity().findViewById(R.id.tvPrecioDoce);

        cardView3 = view.findViewById(R.id.cardViewVigencia3Meses);
        cardView6 = view.findViewById(R.id.cardViewVigencia6Meses);
        cardView12 = view.findViewById(R.id.cardViewVigencia12Meses);

        // A card's listener unchecks the other two only when its own card becomes checked.
        // Unchecking a card leaves the others alone, so either no card or one card is checked. The
        // setChecked(false) calls re-enter the other listeners, which then see an unchecked card
        // and do nothing.
        cardView3.setOnCheckedChangeListener(new CheckableCardView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CheckableCardView card, boolean isChecked) {
                if (cardView3.isChecked()){
                    cardView6.setChecked(false);
                    cardView12.setChecked(false);
                }
            }
        });
        cardView6.setOnCheckedChangeListener(new CheckableCardView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CheckableCardView card, boolean isChecked) {
                if (cardView6.isChecked()){
                    cardView3.setChecked(false);
                    cardView12.setChecked(false);
                }
            }
        });
        cardView12.setOnCheckedChangeListener(new CheckableCardView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CheckableCardView card, boolean isChecked) {
                if (cardView12.isChecked()){
                    cardView3.setChecked(false);
                    cardView6.setChecked(false);
                }
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // retornarVigencia returns null when no card is checked. Each call also writes the
                // matching raw price to the view model, so this condition and the else branch each
                // store it again.
                if (retornarVigencia()==null || retornarVigencia().equalsIgnoreCase("")){
                    ArrayList<String> mensaje;
                    mensaje = new ArrayList<>();
                    // Three strings are handed to MensajesAlerta in this order.
                    mensaje.add("Vigencia");
                    mensaje.add("Debe Seleccionar la Vigencia");
                    mensaje.add("Continuar..");

                    MensajesAlerta.mensajeUnBotom(getActivity(), mensaje);

                } else {
                    // The start date is saved before navigating; the period code is saved only
                    // after next_Fragment returns.
                    formatiarFechaInicioVigencia();
                    // the fragment's root view is passed, not the clicked button
                    ((seguro_wizardActivity) getActivity()).next_Fragment(view);
                    pageViewModel.setVigenciaSeleccionada(retornarVigencia());
                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((seguro_wizardActivity) getActivity()).back_Fragment(view);
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    private void setiarFechaActual() {
       SimpleDateFormat dateFormat, simpleDateFormatFechaFinal;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        simpleDateFormatFechaFinal = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
        fechaInicio = getActivity().findViewById(R.id.fechaInicio);

        Date date;
        // With no final date, the field shows today's date and stays editable. Otherwise only the
        // first ten characters are parsed, so a date followed by a time still works, and the field
        // is locked. A string shorter than ten characters throws from substring.
        if(fecha_final.equalsIgnoreCase("")){
            fechaInicio.setText(dateFormat.format(new Date()));
            fechaInicio.setEnabled(true);
        } else{
            try {
                date = simpleDateFormatFechaFinal.parse(fecha_final.substring(0,10));
                fechaInicio.setText(dateFormat.format(date));
                fechaInicio.setEnabled(false);
            } catch (ParseException e) {
                // On a parse failure, the field's text and enabled state are left as they were.
                e.printStackTrace();
            }
        }
    }
    private void setiarFechas() {
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
        // TYPE_NULL keeps the soft keyboard from opening, so the date changes only through the
        // picker that opens on click.
        fechaInicio.setInputType(InputType.TYPE_NULL);
    }
    private void setDate() {

        SimpleDateFormat dateFormat;
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");

        final Calendar myCalendar = Calendar.getInstance();


        // The dialog opens at today's date. monthOfYear is zero-based, as Calendar.set expects, so
        // picking day 5 of month index 2 writes a text ending in -03-05.
        dateIni = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                fechaInicio.setText(simpleDateFormat.format(newDate.getTime()));
            }

        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        fechaInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minimum is reset to the current moment on every click, so days before today
                // cannot be picked even though the dialog was built earlier.
                dateIni.getDatePicker().setMinDate(System.currentTimeMillis());
                dateIni.show();
            }
        });

    }

    /**
     * Maps the checked card to "3", "6" or "12", testing the cards in that order, and stores that
     * card's unformatted price as the chosen amount. With no card checked it returns null and
     * leaves the stored amount unchanged.
     */
    public String retornarVigencia() {
        String vigenciaSeleccionada = null;
        if (cardView3.isChecked()) {
            pageViewModel.setMontoVigenciaSeleccionada(tresMesesSinF);
            return  vigenciaSeleccionada = "3";
        } else if (cardView6.isChecked()) {
            pageViewModel.setMontoVigenciaSeleccionada(seisMesesSinF);
            return  vigenciaSeleccionada = "6";
        } else if (cardView12.isChecked()) {
            pageViewModel.setMontoVigenciaSeleccionada(doceMesesSinF);
            return  vigenciaSeleccionada = "12";
        }
        return vigenciaSeleccionada;
    }

    private void obtenerParametros() {
        // Only the first entry of the first list in getDatos() is read. Double.valueOf throws on a
        // non-numeric price. Bound to this page's view, so it first runs once onViewCreated has
        // assigned the price views, and goes with the view.
        pageViewModel.getVehiculoTarifa().observe(getViewLifecycleOwner(), new Observer<VehiculoTarifa>() {
            @Override
            public void onChanged(@Nullable VehiculoTarifa vehiculoTarifa) {
                // The pattern groups by thousands and keeps exactly two decimals. A price of
                // 12500.5 becomes 12,500.50 in a locale with comma grouping and a dot decimal, so
                // the label reads RD$ 12,500.50.
                DecimalFormat formatter = new DecimalFormat("#,###.00");
                tresMeses = formatter.format(Double.valueOf(vehiculoTarifa.getDatos().get(0).get(0).getPrecio3meses()));
                seisMeses = formatter.format(Double.valueOf(vehiculoTarifa.getDatos().get(0).get(0).getPrecio6meses()));
                doceMeses = formatter.format(Double.valueOf(vehiculoTarifa.getDatos().get(0).get(0).getPrecio12meses()));

                tresMesesSinF = vehiculoTarifa.getDatos().get(0).get(0).getPrecio3meses();
                seisMesesSinF  = vehiculoTarifa.getDatos().get(0).get(0).getPrecio6meses();
                doceMesesSinF  = vehiculoTarifa.getDatos().get(0).get(0).getPrecio12meses();

                tvPrecio3.setText("RD$ " + tresMeses);
                tvPrecio6.setText("RD$ " + seisMeses);
                tvPrecio12.setText("RD$ " + doceMeses);

                // The dpa, rc, rc2 and fj values of the same entry go to the view model already
                // formatted, unlike the chosen amount.
                pageViewModel.setDpa(formatter.format(Double.valueOf(vehiculoTarifa.getDatos().get(0).get(0).getDpa())));
                pageViewModel.setRc(formatter.format(Double.valueOf(vehiculoTarifa.getDatos().get(0).get(0).getRc())));
                pageViewModel.setRc2(formatter.format(Double.valueOf(vehiculoTarifa.getDatos().get(0).get(0).getRc2())));
                pageViewModel.setFj(formatter.format(Double.valueOf(vehiculoTarifa.getDatos().get(0).get(0).getFj())));

            }
        });
        // This observer only records the final date. Refreshing the date field is left to the
        // observer added in onResume.
        pageViewModel.getFecha_final().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String fechaFinal) {
                fecha_final = fechaFinal;
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Bound to the activity rather than the view, so it has to be removed by hand in onPause.
        // On registration LiveData delivers its current value if one was set, so each resume
        // re-reads the final date and refreshes the start field.
        pageViewModel.getFecha_final().observe(requireActivity(), observadorFechaFinal = new Observer<String>() {
            @Override
            public void onChanged(@Nullable String fechaFinal) {
                fecha_final = fechaFinal;
                setiarFechaActual();

            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
        // The observer added in onResume is dropped here, so resuming again does not add a second.
        pageViewModel.getFecha_final().removeObserver(observadorFechaFinal);
    }
    private void formatiarFechaInicioVigencia() {
        // The text is stored exactly as shown, which is yyyy-MM-dd whether it came from today's
        // default, the final date or the picker.
        fechaInicioFormatiada = fechaInicio.getText().toString();
        pageViewModel.setVigenciaInicio(fechaInicioFormatiada);
    }
}

/*
 * Shows a list of additional-service rows, each with id, name, a price for the currently selected
 * term and a selection checkbox. The selected term comes from a PageViewModel shared at activity
 * scope, so other screens of the same activity set it and this adapter only listens. Checkbox
 * clicks write the selection straight into the DatosServicios items, and getList hands that same
 * list back so the caller can read which services were chosen.
 */
package Seguros;

import Model.Seguros.DatosServicios;
import Model.Seguros.PageViewModel;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvador.zenvadorV2.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ServiciosAdicionalesAdapter extends RecyclerView.Adapter<ServiciosAdicionalesAdapter.ServiciosAdicionalesHolder>{
    Context context;

    ArrayList<DatosServicios> list = new ArrayList<>();

    private PageViewModel pageViewModel;
    /**
     * Starts empty, which matches none of "3", "6" or "12", so no price is written until the view
     * model delivers a term.
     */
    private String vigenciaSel="";

    public ServiciosAdicionalesAdapter(Context context, ArrayList<DatosServicios> list) {
        this.context = context;
        this.list = list;

        //Inicializo el viewModel
        final FragmentActivity fa = (FragmentActivity) context;
        pageViewModel = ViewModelProviders.of(fa).get(PageViewModel.class);
        // Observing with the activity as lifecycle owner keeps vigenciaSel current while the
        // activity is active; rows bound after a change use the new term.
        pageViewModel.getVigenciaSeleccionada().observe(fa, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s){
                vigenciaSel = s;
            }
        });
    }

    @NonNull
    @Override
    public ServiciosAdicionalesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_servicios_adicionales,parent,false);
        return new ServiciosAdicionalesHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ServiciosAdicionalesHolder holder, final int position) {

        DatosServicios datosServicios = list.get(position);

        holder.tv_id.setText(datosServicios.getId());
        holder.tv_nombre.setText(datosServicios.getNombre());

        // The pattern forces two decimals and groups thousands, e.g. 1234.5 becomes "1,234.50"
        // (symbols follow the default locale).
        DecimalFormat formato = new DecimalFormat("#,###.00");

        //Seteo el precio segun la vigencia seleccionada
        if(vigenciaSel.equalsIgnoreCase("3")){
            holder.tv_precio.setText(formato.format(Double.valueOf(datosServicios.getPrecio3meses())));
        }
        if(vigenciaSel.equalsIgnoreCase("6")){
            holder.tv_precio.setText(formato.format(Double.valueOf(datosServicios.getPrecio6meses())));
        }
        if(vigenciaSel.equalsIgnoreCase("12")){
            holder.tv_precio.setText(formato.format(Double.valueOf(datosServicios.getPrecio12meses())));
        }

        holder.checkBox.setChecked(datosServicios.isSelected());
        // The tag carries the row's own item so the click handler reaches it without a list
        // lookup.
        holder.checkBox.setTag(list.get(position));
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isChecked already reflects the new state when onClick runs, so the item stores
                // what the user now sees.
                DatosServicios servicio = (DatosServicios) holder.checkBox.getTag();
                servicio.setSelected(holder.checkBox.isChecked());
                list.get(position).setSelected(holder.checkBox.isChecked());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ServiciosAdicionalesHolder extends RecyclerView.ViewHolder{
        TextView tv_id,tv_nombre,tv_precio;
        CheckBox checkBox;

        public ServiciosAdicionalesHolder(@NonNull View itemView) {
            super(itemView);

            tv_id = (TextView) itemView.findViewById(R.id.tv_id);
            tv_nombre = (TextView) itemView.findViewById(R.id.tv_nombre);
            tv_precio = (TextView) itemView.findViewById(R.id.tv_precio);
            checkBox = (CheckBox) itemView.findViewById(R.id.chk_select);

        }
    }

    /**
     * Returns the adapter's live list, not a copy, including the selection flags set by clicks.
     */
    public ArrayList<DatosServicios> getList(){
        return list;
    }
}

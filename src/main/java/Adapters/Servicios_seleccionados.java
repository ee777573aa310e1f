/*
 * Binds each selected service to a row showing its name and its price for the chosen term. The
 * constructor reads the selected term once from the activity's PageViewModel, so every row uses
 * the term that was current when the adapter was built. A later change of term needs a new
 * adapter. precio turns the term into one of three price strings and parses it, and
 * onBindViewHolder formats the result.
 */
package Adapters;

import Model.Seguros.DatosServicios;
import Model.Seguros.PageViewModel;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvador.zenvadorV2.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Lista de servicios seleccionados en la confirmacion, con el precio de cada uno segun la vigencia
 * elegida.
 */
public class Servicios_seleccionados extends RecyclerView.Adapter<Servicios_seleccionados.ServicioHolder> {
    private Context context;
    private ArrayList<DatosServicios> list;
    /**
     * Read once in the constructor. "3" and "6" choose those terms, and any other value, including
     * null, falls through to the 12-month price.
     */
    private String vigenciaSel;

    public Servicios_seleccionados(Context context, ArrayList<DatosServicios> list) {
        this.context = context;
        // A null list is replaced by an empty one, so getItemCount returns 0 instead of throwing.
        this.list = list == null ? new ArrayList<DatosServicios>() : list;

        // The cast requires the context to be a FragmentActivity. ViewModelProviders.of on that
        // activity returns its activity-scoped instance, so this reads the value another screen of
        // the same activity stored.
        PageViewModel pageViewModel = ViewModelProviders.of((FragmentActivity) context).get(PageViewModel.class);
        vigenciaSel = pageViewModel.getVigenciaSeleccionada().getValue();
    }

    private double precio(DatosServicios servicio) {
        String precio;
        if ("3".equals(vigenciaSel)) {
            precio = servicio.getPrecio3meses();
        } else if ("6".equals(vigenciaSel)) {
            precio = servicio.getPrecio6meses();
        } else {
            precio = servicio.getPrecio12meses();
        }
        // A missing price counts as 0. A non-numeric string makes Double.valueOf throw
        // NumberFormatException. Example: "1500" becomes 1500.0.
        return precio == null ? 0 : Double.valueOf(precio);
    }

    @NonNull
    @Override
    public ServicioHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_servicio_seleccionado, parent, false);
        return new ServicioHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ServicioHolder holder, int position) {
        DatosServicios servicio = list.get(position);
        holder.tv_nombre.setText(servicio.getNombre());
        // The pattern groups thousands and forces two decimals, using the default locale's
        // separators. Example: 1234.5 prints as "RD$ 1,234.50".
        holder.tv_precio.setText("RD$ " + new DecimalFormat("#,###.00").format(precio(servicio)));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ServicioHolder extends RecyclerView.ViewHolder {
        TextView tv_nombre, tv_precio;

        public ServicioHolder(@NonNull View itemView) {
            super(itemView);
            tv_nombre = (TextView) itemView.findViewById(R.id.tv_nombre);
            tv_precio = (TextView) itemView.findViewById(R.id.tv_precio);
        }
    }
}

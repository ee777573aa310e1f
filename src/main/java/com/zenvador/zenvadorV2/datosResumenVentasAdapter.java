/*
 * Shows a list of per-product sales summaries in a RecyclerView, with one row for each list
 * element. The RecyclerView calls onCreateViewHolder to inflate item_resumenventas and cache its
 * five child views in a holder. It then calls onBindViewHolder for each visible position to fill
 * the four labels from the element's getters and choose an icon by product id. getItemCount gives
 * the list size, which bounds those positions. The constructor keeps the caller's list by
 * reference, so the caller shares it and must notify the adapter after changing it.
 */
package com.zenvador.zenvadorV2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class datosResumenVentasAdapter extends RecyclerView.Adapter<datosResumenVentasAdapter.resumenVentasViewHolder> {

    /**
     * Backing rows, where index i is adapter position i; because the reference is kept, changes
     * the caller makes later show up on the next bind.
     */
    private List<datosResumenVentas> items;
    private Context mainContext;

    /**
     * No null check is made here, so a null list only fails later, when getItemCount calls size()
     * on it.
     */
    public datosResumenVentasAdapter(Context mainContext, List<datosResumenVentas> items) {
        this.mainContext = mainContext;
        this.items = items;
    }

    @Override
    public resumenVentasViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params without
        // adding the view; the RecyclerView adds it itself and would throw if the view already had
        // a parent.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_resumenventas, viewGroup, false);
        return new resumenVentasViewHolder(view);
    }

    //Muestra los totales del producto y su icono segun el id
    @Override
    public void onBindViewHolder(final resumenVentasViewHolder viewHolder, final int position) {
            // An id with no branch below clears the ImageView, so a recycled holder does not keep
            // another row's icon.
            datosResumenVentas item = items.get(position);
            // Storing the bound element on the row view lets code that holds only the view, such
            // as a click listener, get its data back.
            viewHolder.itemView.setTag(item);
            // Values are joined by plain string concatenation with no number formatting, so each
            // label shows the getter's default string form after its prefix.
            viewHolder.tvCantTrx.setText("Transacciones: " + item.getCantTrx());
            viewHolder.tvMonto.setText("Monto: " + item.getTotal());
            viewHolder.tvCostos.setText("Costos: " + item.getCostos());
            viewHolder.tvBeneficios.setText("Beneficios: " + item.getBeneficios());
            // Each listed id selects the mipmap named ic_ plus that id, for example 205 gives
            // ic_205. The ids are all distinct, so the order of the tests does not change the
            // result. An id that is not listed, such as 103, 702 or 504, reaches the final else,
            // and 725 passes through every earlier test before it matches.
            if (item.getIdProducto() == 100) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_100);
            } else if (item.getIdProducto() == 101) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_101);
            } else if (item.getIdProducto() == 102) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_102);
            } else if (item.getIdProducto() == 104) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_104);
            } else if (item.getIdProducto() == 106) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_106);
            } else if (item.getIdProducto() == 205) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_205);
            } else if (item.getIdProducto() == 206) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_206);
            } else if (item.getIdProducto() == 204) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_204);
            } else if (item.getIdProducto() == 203) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_203);
            } else if (item.getIdProducto() == 202) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_202);
            } else if (item.getIdProducto() == 201) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_201);
            } else if (item.getIdProducto() == 701) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_701);
            } else if (item.getIdProducto() == 700) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_700);
            } else if (item.getIdProducto() == 703) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_703);
            } else if (item.getIdProducto() == 704) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_704);
            } else if (item.getIdProducto() == 705) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_705);
            } else if (item.getIdProducto() == 706) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_706);
            } else if (item.getIdProducto() == 300) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_300);
            } else if (item.getIdProducto() == 301) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_301);
            } else if (item.getIdProducto() == 302) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_302);
            } else if (item.getIdProducto() == 303) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_303);
            } else if (item.getIdProducto() == 304) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_304);
            } else if (item.getIdProducto() == 305) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_305);
            } else if (item.getIdProducto() == 306) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_306);
            } else if (item.getIdProducto() == 307) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_307);
            } else if (item.getIdProducto() == 308) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_308);
            } else if (item.getIdProducto() == 500) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_500);
            } else if (item.getIdProducto() == 501) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_501);
            } else if (item.getIdProducto() == 502) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_502);
            } else if (item.getIdProducto() == 503) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_503);
            } else if (item.getIdProducto() == 505) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_505);
            } else if (item.getIdProducto() == 605) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_605);
            } else if (item.getIdProducto() == 606) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_606);
            } else if (item.getIdProducto() == 120) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_120);
            } else if (item.getIdProducto() == 121) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_121);
            } else if (item.getIdProducto() == 122) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_122);
            } else if (item.getIdProducto() == 200) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_200);
            } else if (item.getIdProducto() == 707) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_707);
            } else if (item.getIdProducto() == 708) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_708);
            } else if (item.getIdProducto() == 709) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_709);
            } else if (item.getIdProducto() == 710) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_710);
            } else if (item.getIdProducto() == 711) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_711);
            } else if (item.getIdProducto() == 712) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_712);
            } else if (item.getIdProducto() == 713) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_713);
            } else if (item.getIdProducto() == 714) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_714);
            } else if (item.getIdProducto() == 715) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_715);
            } else if (item.getIdProducto() == 716) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_716);
            } else if (item.getIdProducto() == 717) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_717);
            } else if (item.getIdProducto() == 718) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_718);
            } else if (item.getIdProducto() == 719) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_719);
            } else if (item.getIdProducto() == 720) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_720);
            } else if (item.getIdProducto() == 721) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_721);
            } else if (item.getIdProducto() == 722) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_722);
            } else if (item.getIdProducto() == 723) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_723);
            } else if (item.getIdProducto() == 724) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_724);
            } else if (item.getIdProducto() == 725) {
                viewHolder.imgproducto.setImageResource(R.mipmap.ic_725);
            } else {
                viewHolder.imgproducto.setImageDrawable(null);
            }
    }

    @Override
    public int getItemCount() {
        // This count limits the positions given to onBindViewHolder to 0 through size minus 1, so
        // an empty list shows no rows and binds nothing.
        return items.size();
    }

    /**
     * Being static, the holder keeps no reference to the adapter. It looks up its views once when
     * it is created, so binding a recycled row does not search the view tree again.
     */
    static class resumenVentasViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvCantTrx;
        protected TextView tvMonto;
        protected TextView tvCostos;
        protected TextView tvBeneficios;
        protected ImageView imgproducto;

        public resumenVentasViewHolder(View v) {
            super(v);
            tvCantTrx = (TextView) v.findViewById(R.id.tvCantTrx);
            tvMonto = (TextView) v.findViewById(R.id.tvMonto);
            // The layout ids here are tvCosto and tvBeneficio. If the layout lacks any looked-up
            // id, findViewById returns null and the matching setText in onBindViewHolder throws.
            tvCostos = (TextView) v.findViewById(R.id.tvCosto);
            tvBeneficios = (TextView) v.findViewById(R.id.tvBeneficio);
            imgproducto = (ImageView) v.findViewById(R.id.imgproducto);
        }
    }
}

/*
 * Lists support contacts from ImageItem entries, each row showing the item's bitmap and text.
 * Binding attaches a click listener that chooses the action by content. Text containing "@" opens
 * an email composer through a mailto URI. Any other text opens the dialer with only digits and "+"
 * kept. Blank text does nothing, and a missing handler app is ignored.
 */
package com.zenvador.zenvadorV2.RecyclerViewMenu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvador.zenvadorV2.ImageItem;
import com.zenvador.zenvadorV2.R;

import java.util.ArrayList;

/**
 * Contactos de soporte: icono y texto. Un toque marca el telefono o escribe el correo.
 */
public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

    private Context context;
    private ArrayList<ImageItem> items;

    public Adapter(Context context, ArrayList<ImageItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context. The stored context is used only to start intents.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_soporte, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured as final so the listener uses this row's text. Each bind replaces the row's
        // previous listener, so recycled rows act on their current item.
        final String texto = items.get(position).getTexto();
        holder.icono.setImageBitmap(items.get(position).getImage());
        holder.texto.setText(texto);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (texto == null || texto.trim().isEmpty()) {
                    return;
                }
                Intent intent;
                if (texto.contains("@")) {
                    // Any text containing "@" is treated as an email address. It is trimmed but
                    // not otherwise changed.
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + texto.trim()));
                } else {
                    // Every character except digits and "+" is dropped. Example: "(800) 123-4567"
                    // becomes "tel:8001234567".
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + texto.replaceAll("[^0-9+]", "")));
                }
                try {
                    // startActivity throws ActivityNotFoundException when no app handles the
                    // intent. Catching it turns the tap into a no-op instead of a crash.
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Sin aplicacion de telefono o de correo.
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icono;
        TextView texto;

        ViewHolder(View itemView) {
            super(itemView);
            icono = (ImageView) itemView.findViewById(R.id.imgsoporte);
            texto = (TextView) itemView.findViewById(R.id.txtsoporte);
        }
    }
}

/*
 * Supplies one page of a five-step insurance wizard, inflating the layout for the step given by a
 * page position. The position is saved into the fragment arguments so a recreated fragment, built
 * through the empty constructor, restores the same page.
 */
package Seguros;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvador.zenvadorV2.R;

public class WizardFragment extends Fragment {

    int wizard_page_position=0;

    // Android recreates a fragment through this empty constructor (rotation, process restore);
    // the page position comes back from the arguments.
    public WizardFragment(){
    }

    public WizardFragment(int page_position){
        wizard_page_position = page_position;
        Bundle argumentos = new Bundle();
        argumentos.putInt("wizard_page_position", page_position);
        setArguments(argumentos);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Vehicle page is the fallback when no arguments exist or the position is unknown.
        int view_id=R.layout.seguros_page_vehiculo;
        // Arguments take precedence over the field, since after recreation only the arguments
        // still hold the position.
        if (getArguments() != null)
            wizard_page_position = getArguments().getInt("wizard_page_position");
        switch (wizard_page_position){
            case 0: {
                view_id = R.layout.seguros_page_vehiculo;
                break;
            }
            case 1: {
                view_id = R.layout.seguros_page_vigencia;
                break;
            }
            case 2: {
                view_id = R.layout.seguros_page_propietario;
                break;
            }
            case 3: {
                view_id = R.layout.seguros_page_servicios_adicionales;
                break;
            }
            case 4: {
                view_id = R.layout.seguros_page_confirmar_venta;
                break;
            }
            // Any position outside 0 to 4, such as 5 or -1, shows the vehicle page.
            default:{
                view_id = R.layout.seguros_page_vehiculo;
            }

        }

        return inflater.inflate(view_id, container, false);
    }
}

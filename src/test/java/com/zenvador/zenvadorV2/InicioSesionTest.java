package com.zenvador.zenvadorV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InicioSesionTest {

    @Test
    public void tokenValidoGuardaLaCuentaYMuestraLasCategorias() {
        Activity menu = Pantallas.iniciarSesion("ZV1234");
        assertTrue(menu instanceof MenuPrincipal);
        assertTrue(Pantallas.textos(menu), Pantallas.textos(menu).contains("Colmado Perez"));
        GridView grid = menu.findViewById(R.id.menugrid);
        assertTrue(grid.getAdapter().getCount() >= 4);
    }
}

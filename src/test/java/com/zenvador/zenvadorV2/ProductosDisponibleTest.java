/*
 * Robolectric tests that drive the product screens the way a user would: log in through Pantallas,
 * tap a menu button or tile, then tap a grid item. One test checks that the first product opens a
 * popup that names it, and that the popup's close view dismisses it. The other reaches the lottery
 * screen from the menu tile and checks the toast shown for its first item.
 */
package com.zenvador.zenvadorV2;

import static com.zenvador.zenvadorV2.Pantallas.tocar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductosDisponibleTest {

    @Test
    public void productoNoHabilitadoMuestraSuVentanaYSeCierra() {
        Activity menu = Pantallas.iniciarSesion("ZV1234");
        menu.findViewById(R.id.btnmasproductos).performClick();
        // The grid belongs to the screen that Pantallas.seguir returns, not to the menu.
        Activity p = Pantallas.seguir(5000);
        GridView g = p.findViewById(R.id.menugrid);
        // The product id is read from the adapter before the click, so the popup can be compared
        // with it afterwards.
        String producto = ((ImageItem) g.getItemAtPosition(0)).getProducto();
        assertEquals("ic_103", producto);
        g.performItemClick(null, 0, 0);
        // The popup comes from the application shadow's latest popup window, so this check only
        // holds if the item click opened a new one.
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pw.isShowing());
        assertEquals(producto, ((TextView) pw.getContentView().findViewById(R.id.productoname)).getText().toString());
        pw.getContentView().findViewById(R.id.close).performClick();
        assertFalse(pw.isShowing());
    }

    @Test
    public void loteriaResponde() {
        Activity l = tocar(Pantallas.iniciarSesion("ZV1234"), "ic_10");
        assertTrue(l instanceof loterias);
        ((GridView) l.findViewById(R.id.menugrid)).performItemClick(null, 0, 0);
        assertEquals("ic_400", ShadowToast.getTextOfLatestToast());
    }
}

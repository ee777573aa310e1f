/*
 * Runs a five-step wizard in a ViewPager with swiping turned off. Pages change only through
 * setCurrentItem calls from next_Fragment, back_Fragment and the back key. The list built in
 * agregarFragments fixes the step order, and each step index from 0 to 4 pairs with one of five
 * indicator views. When a page is selected, the listener passes its index to updateIndicators,
 * which draws that step's indicator large and the others small. onCreate sizes the indicators for
 * step 0 itself, because the first page is shown without a page-selected callback.
 */
package com.zenvador.zenvadorV2;

import Seguros.ViewPagerAdapter;
import Seguros.seguros_page_confirmar_venta;
import Seguros.seguros_page_propietario;
import Seguros.seguros_page_servicios_adicionales;
import Seguros.seguros_page_vehiculo;
import Seguros.seguros_page_vigencia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

/**
 * Extends FragmentActivity so that getSupportFragmentManager can back the pager's adapter.
 */
public class seguro_wizardActivity extends FragmentActivity {

    /**
     * A custom pager type whose setPagingEnabled(false) stops swipe navigation. Its current item
     * is the only record of which step the user is on.
     */
    private CustomViewPager viewPager;
    /**
     * One indicator per wizard step, in step order: indicador1 for page 0 through indicador5 for
     * page 4.
     */
    private View indicador1, indicador2, indicador3, indicador4, indicador5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seguro_wizard);
        indicador1 = findViewById(R.id.indicator1);
        indicador2 = findViewById(R.id.indicator2);
        indicador3 = findViewById(R.id.indicator3);
        indicador4 = findViewById(R.id.indicator4);
        indicador5 = findViewById(R.id.indicator5);
        viewPager = (CustomViewPager) findViewById(R.id.customviewPager);
        if (viewPager != null) {
            // Keeps at most one page on each side of the current one alive, so pages two or more
            // steps away may be released and rebuilt when revisited.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), agregarFragments()));
            viewPager.addOnPageChangeListener(new WizardPageChangeListener());
            // With swiping off, every move goes through setCurrentItem with an offset of one, so
            // the user advances or goes back one step at a time.
            viewPager.setPagingEnabled(false);
        }
        // This call is outside the null check, so the indicators are sized for the first step even
        // if the pager is missing.
        updateIndicators(0);
    }
    /**
     * List order is step order. Adding or moving a page also needs a matching indicator view and a
     * matching case in updateIndicators.
     */
    private ArrayList<Fragment> agregarFragments() {
        ArrayList<Fragment> fragList = new ArrayList<Fragment>();
        fragList.add(new seguros_page_vehiculo().newInstance() );
        fragList.add(new seguros_page_vigencia().newInstance());
        fragList.add(new seguros_page_propietario().newInstance());
        fragList.add(new seguros_page_servicios_adicionales().newInstance());
        fragList.add(new seguros_page_confirmar_venta().newInstance());
        return fragList;
    }

    /**
     * Only onPageSelected acts; the scroll callbacks are left empty.
     */
    private class WizardPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }
        public void onPageScrollStateChanged(int state) {
        }
        public void onPageSelected(int position) {
            updateIndicators(position);
        }

    }

    /**
     * On the first step the back key leaves the activity as usual. On any later step it returns to
     * the previous step instead, for example from step 3 to step 2.
     */
    public void onBackPressed() {
        if(viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        }else{
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    /**
     * Converts 25 dp and 15 dp to pixels and truncates toward zero, so at density 1.5 the sizes
     * are 37 and 22 pixels. Each case sets all five indicators, so a previously large indicator
     * shrinks back. A position outside 0 to 4 leaves all sizes unchanged.
     */
    public void updateIndicators(int position) {
        //convertir dp a px
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float fpixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,25,metrics);
        float fpixels2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,15,metrics);
        int sizeIndicadorGrande = (int) fpixels;
        int sizeIndicadorPequena = (int) fpixels2;
        switch (position){
            case 0:
                indicador1.getLayoutParams().height = sizeIndicadorGrande;
                indicador1.getLayoutParams().width = sizeIndicadorGrande;
                // The layout params are changed in place, so requestLayout is needed for the new
                // size to be measured and drawn.
                indicador1.requestLayout();
                indicador2.getLayoutParams().height = sizeIndicadorPequena;
                indicador2.getLayoutParams().width = sizeIndicadorPequena;
                indicador2.requestLayout();
                indicador3.getLayoutParams().height = sizeIndicadorPequena;
                indicador3.getLayoutParams().width = sizeIndicadorPequena;
                indicador3.requestLayout();
                indicador4.getLayoutParams().height = sizeIndicadorPequena;
                indicador4.getLayoutParams().width = sizeIndicadorPequena;
                indicador4.requestLayout();
                indicador5.getLayoutParams().height = sizeIndicadorPequena;
                indicador5.getLayoutParams().width = sizeIndicadorPequena;
                indicador5.requestLayout();
                break;
            case 1:
                indicador1.getLayoutParams().height = sizeIndicadorPequena;
                indicador1.getLayoutParams().width = sizeIndicadorPequena;
                indicador1.requestLayout();
                indicador2.getLayoutParams().height = sizeIndicadorGrande;
                indicador2.getLayoutParams().width = sizeIndicadorGrande;
                indicador2.requestLayout();
                indicador3.getLayoutParams().height = sizeIndicadorPequena;
                indicador3.getLayoutParams().width = sizeIndicadorPequena;
                indicador3.requestLayout();
                indicador4.getLayoutParams().height = sizeIndicadorPequena;
                indicador4.getLayoutParams().width = sizeIndicadorPequena;
                indicador4.requestLayout();
                indicador5.getLayoutParams().height = sizeIndicadorPequena;
                indicador5.getLayoutParams().width = sizeIndicadorPequena;
                indicador5.requestLayout();
                break;
            case 2:
                indicador1.getLayoutParams().height = sizeIndicadorPequena;
                indicador1.getLayoutParams().width = sizeIndicadorPequena;
                indicador1.requestLayout();
                indicador2.getLayoutParams().height = sizeIndicadorPequena;
                indicador2.getLayoutParams().width = sizeIndicadorPequena;
                indicador2.requestLayout();
                indicador3.getLayoutParams().height = sizeIndicadorGrande;
                indicador3.getLayoutParams().width = sizeIndicadorGrande;
                indicador3.requestLayout();
                indicador4.getLayoutParams().height = sizeIndicadorPequena;
                indicador4.getLayoutParams().width = sizeIndicadorPequena;
                indicador4.requestLayout();
                indicador5.getLayoutParams().height = sizeIndicadorPequena;
                indicador5.getLayoutParams().width = sizeIndicadorPequena;
                indicador5.requestLayout();
                break;
            case 3:
                indicador1.getLayoutParams().height = sizeIndicadorPequena;
                indicador1.getLayoutParams().width = sizeIndicadorPequena;
                indicador1.requestLayout();
                indicador2.getLayoutParams().height = sizeIndicadorPequena;
                indicador2.getLayoutParams().width = sizeIndicadorPequena;
                indicador2.requestLayout();
                indicador3.getLayoutParams().height = sizeIndicadorPequena;
                indicador3.getLayoutParams().width = sizeIndicadorPequena;
                indicador3.requestLayout();
                indicador4.getLayoutParams().height = sizeIndicadorGrande;
                indicador4.getLayoutParams().width = sizeIndicadorGrande;
                indicador4.requestLayout();
                indicador5.getLayoutParams().height = sizeIndicadorPequena;
                indicador5.getLayoutParams().width = sizeIndicadorPequena;
                indicador5.requestLayout();
                break;
            case 4:
                indicador1.getLayoutParams().height = sizeIndicadorPequena;
                indicador1.getLayoutParams().width = sizeIndicadorPequena;
                indicador1.requestLayout();
                indicador2.getLayoutParams().height = sizeIndicadorPequena;
                indicador2.getLayoutParams().width = sizeIndicadorPequena;
                indicador2.requestLayout();
                indicador3.getLayoutParams().height = sizeIndicadorPequena;
                indicador3.getLayoutParams().width = sizeIndicadorPequena;
                indicador3.requestLayout();
                indicador4.getLayoutParams().height = sizeIndicadorPequena;
                indicador4.getLayoutParams().width = sizeIndicadorPequena;
                indicador4.requestLayout();
                indicador5.getLayoutParams().height = sizeIndicadorGrande;
                indicador5.getLayoutParams().width = sizeIndicadorGrande;
                indicador5.requestLayout();
                break;
        }
    }

    /**
     * Advances one step. ViewPager clamps the index, so on the last step the pager stays on the
     * last page.
     */
    public void next_Fragment(View view) {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    /**
     * Goes back one step. On step 0 the index is clamped to 0 and nothing changes, unlike the back
     * key, which closes the activity there.
     */
    public void back_Fragment(View view) {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }


}

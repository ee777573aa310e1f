package Seguros;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Guarda las cinco paginas del wizard; FragmentPagerAdapter conserva cada instancia y sus campos
 * aunque su vista se destruya.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> paginas;

    public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> paginas) {
        super(fm);
        this.paginas = paginas;
    }

    @Override
    public Fragment getItem(int position) {
        return paginas.get(position);
    }

    @Override
    public int getCount() {
        return paginas.size();
    }
}

/*
 * Supplies a fragment pager with three indicator pages, building each page on demand in getItem
 * and taking the page count and tab titles from the same tabTitles array. Only the sales page
 * receives the date range passed to the constructor; the other two pages are created with empty
 * strings.
 */
package com.dorlaza.comandasoft.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorlaza.comandasoft.fragment.IndicadorAfluencia;
import com.dorlaza.comandasoft.fragment.IndicadorProducto;
import com.dorlaza.comandasoft.fragment.IndicadorVenta;

public class IndicadoresPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Array order must match the getItem cases: index 0 "Ventas" pairs with IndicadorVenta, 1 with
     * IndicadorAfluencia and 2 with IndicadorProducto.
     */
    private String[] tabTitles = new String[] { "Ventas", "Afluencia","Productos" };
    private String fechaInicio;
    private String fechaFin;

    public IndicadoresPagerAdapter(FragmentManager fm,String fechaInicio, String fechaFin) {
        super(fm);

        this.fechaInicio=fechaInicio;
        this.fechaFin=fechaFin;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment f = null;

        switch (position) {

            case 0:
                f = IndicadorVenta.newInstance(fechaInicio, fechaFin);
                break;
            case 1:
                f = IndicadorAfluencia.newInstance("","");
                break;
            case 2:
                f = IndicadorProducto.newInstance("","");
                break;
        }

        return f;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        return tabTitles[position];
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}

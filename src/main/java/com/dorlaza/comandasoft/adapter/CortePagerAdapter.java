/*
 * Backs a three-tab pager (General, Desglose and Movimientos), each tab a fragment made with the
 * same idCorte. Call setIdCorte before the pager builds its pages. getItem reads the field only
 * when a fragment is first created, so a later change does not reach pages that already exist.
 */
package com.dorlaza.comandasoft.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorlaza.comandasoft.fragment.Corte;
import com.dorlaza.comandasoft.fragment.DetalleCorte;
import com.dorlaza.comandasoft.fragment.Movimiento;

public class CortePagerAdapter extends FragmentPagerAdapter {

    private String[] tabTitles = { "General", "Desglose ", "Movimientos" };
    private String idCorte;

    public CortePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setIdCorte(String idCorte){
        this.idCorte = idCorte;
    }


    @Override
    public Fragment getItem(int pos) {

        Fragment f = null;

        // Positions outside 0 to 2 return null, and getCount keeps the pager to the three entries
        // of tabTitles.
        switch (pos) {

            case 0:
                f = Corte.newInstance(idCorte);
                break;

            case 1:
                f = DetalleCorte.newInstance(idCorte);
                break;

            case 2:
                f = Movimiento.newInstance(idCorte);
                break;
        }

        return f;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        return tabTitles[pos];
    }
}

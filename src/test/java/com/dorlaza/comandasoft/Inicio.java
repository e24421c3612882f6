/*
 * Starts the app as its host would: runs MenuPrincipal, the launcher activity, under Robolectric
 * and prints what the first screen shows (toolbar title, drawer items, the order screen's texts).
 * Not a test: run it with `mvn -q test -Dtest=Inicio`.
 */
package com.dorlaza.comandasoft;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Inicio {

    @Test
    public void inicia() {
        MenuPrincipal activity = Robolectric.setupActivity(MenuPrincipal.class);
        ShadowLooper.idleMainLooper();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Barra: " + toolbar.getTitle());

        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++)
            System.out.println("Menu lateral: " + menu.getItem(i).getTitle());

        imprime(activity.findViewById(R.id.container));
    }

    private void imprime(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("Pantalla: " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                imprime(((ViewGroup) view).getChildAt(i));
    }
}

/*
 * Inflates the about layout and writes the installed version into its version line. If the package
 * lookup fails, the error is only logged and the line keeps the layout's own text.
 */
package com.dorlaza.comandasoft.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlaza.comandasoft.R;

/**
 * About screen: the app's name, its version as the manifest gives it, and what it is.
 */
public class AcercaDe extends Fragment {

    public AcercaDe() {
        // Required empty public constructor
    }

    public static AcercaDe newInstance() {
        AcercaDe fragment = new AcercaDe();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_acerca_de, container, false);

        TextView version = v.findViewById(R.id.textViewVersion);
        try {
            // getPackageName names the running app itself, so a versionName of 1.2 shows "Versión
            // 1.2".
            version.setText("Versión " + getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException ex) {
            // The view is still returned after a failure, so the screen opens without the version.
            Log.e("AcercaDe", "version " + ex.getMessage());
        }
        return v;
    }
}

/*
 * Shows the third marker screen. Tapping its content view stores the marker-shown flag and starts
 * MainActivity with no delay, finishing the host activity with a fade.
 */
package net.draralin.dfworld.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.draralin.dfworld.R;
import net.draralin.dfworld.activity.MainActivity;
import net.draralin.dfworld.manager.ActivityManager;
import net.draralin.dfworld.manager.SharedPrefManager;

public class ScreenMarkerPage3Fragment extends Fragment implements View.OnClickListener{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_screen_marker_page3, container, false);
        rootView.findViewById(R.id.content).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        SharedPrefManager spm = new SharedPrefManager(getActivity());
        // The flag is written before leaving, so a later getFirstShowingMarker reads true.
        spm.setFirstShowingMarker(true);
        new ActivityManager().goToActivity(getActivity(), MainActivity.class, 0, true, true);
    }
}

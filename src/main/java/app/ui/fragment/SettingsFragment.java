/*
 * Inflates fragment_settings with one switch for EdgeScreenService: its starting state is whether
 * the service's static pagerHandler is set, and flipping it starts or stops the service. The
 * background is tinted once the view exists.
 */
package app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.util.TintUtils;

import com.bs.mp3player.service.EdgeScreenService;

import videoeditor2021.com.bts.editore.R;

/**
 * Settings: a switch that starts and stops the edge screen.
 */
public class SettingsFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        SwitchCompat edgeSwitch = view.findViewById(R.id.swEdgeSettings);
        // the service holds pagerHandler while it runs
        edgeSwitch.setChecked(EdgeScreenService.pagerHandler != null);
        // Attached after setChecked, so setting the initial state does not itself start or stop
        // the service.
        edgeSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            Intent intent = new Intent(getContext(), EdgeScreenService.class);
            // One explicit Intent serves both ways; stopService ends the service however many
            // times it was started.
            if (isChecked)
                requireContext().startService(intent);
            else
                requireContext().stopService(intent);
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        applyTheme();
    }

    public void applyTheme() {
        TintUtils.tintBackground(getContext(), getView());
    }
}

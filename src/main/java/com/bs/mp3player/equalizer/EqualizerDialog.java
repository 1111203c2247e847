/*
 * Builds one seek bar per band of SongService's static Equalizer, plus the layout's bass-boost and
 * virtualizer bars, and writes each bar movement straight to the live effect. Each bar starts at
 * the effect's current value. The static effects are read without null checks, so all three must
 * exist when the view is built. All bars are collected so that applyTheme can tint them in the
 * selected theme's colour, again on each call.
 */
package com.bs.mp3player.equalizer;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.player.PlayerController;

import com.bs.mp3player.service.SongService;

import java.util.ArrayList;
import java.util.List;

import videoeditor2021.com.bts.editore.R;

/**
 * The equalizer: a bar per band of SongService's equalizer, and one each for bass boost and the
 * virtualizer. MainActivity opens it only while the three effects exist.
 */
public class EqualizerDialog extends Fragment {
    /**
     * Filled in onCreateView and read only by applyTheme.
     */
    private final List<SeekBar> bars = new ArrayList<>();

    /** A bar's listener that only hears the new progress. */
    private abstract static class OnProgress implements SeekBar.OnSeekBarChangeListener {
        /**
         * Receives the new progress whether the user moved the bar or code called setProgress.
         */
        abstract void onProgress(int progress);

        /**
         * Programmatic changes are forwarded too; the starting setProgress calls below run before
         * the listeners are attached, so they do not write back to the effects.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            onProgress(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_equalizer, container, false);
        LinearLayout bands = view.findViewById(R.id.layoutBandsEqualizer);
        // band levels are in millibels, from range[0] to range[1]; the bars start at 0
        short[] range = SongService.equalizer.getBandLevelRange();
        for (short band = 0; band < SongService.equalizer.getNumberOfBands(); band++) {
            // The listener keeps its own final copy of the band, because band changes on each pass
            // of the loop.
            final short b = band;
            // getCenterFreq reports milliHertz, which the label divides by 1000 to give Hz.
            TextView label = new TextView(getContext());
            // Example: "230 Hz".
            label.setText(SongService.equalizer.getCenterFreq(band) / 1000 + " Hz");
            bands.addView(label);
            SeekBar bar = new SeekBar(getContext());
            // The bar covers the width of the level range; for example, a range of -1500..1500
            // gives a max of 3000, and a band at 0 mB starts at progress 1500.
            bar.setMax(range[1] - range[0]);
            bar.setProgress(SongService.equalizer.getBandLevel(band) - range[0]);
            bar.setOnSeekBarChangeListener(new OnProgress() {
                @Override
                void onProgress(int progress) {
                    // Adding range[0] back turns progress into a level; with the range above,
                    // progress 0 sets -1500 mB.
                    SongService.equalizer.setBandLevel(b, (short) (progress + range[0]));
                }
            });
            bands.addView(bar);
            bars.add(bar);
        }

        SeekBar bass = view.findViewById(R.id.seekBarBassEqualizer);
        // The bar's maximum comes from the layout, and progress is passed to setStrength unchanged
        // as a short.
        bass.setProgress(SongService.bassBoost.getRoundedStrength());
        bass.setOnSeekBarChangeListener(new OnProgress() {
            @Override
            void onProgress(int progress) {
                SongService.bassBoost.setStrength((short) progress);
            }
        });
        bars.add(bass);

        SeekBar virtualizer = view.findViewById(R.id.seekBarVirtualizerEqualizer);
        virtualizer.setProgress(SongService.virtualizer.getRoundedStrength());
        virtualizer.setOnSeekBarChangeListener(new OnProgress() {
            @Override
            void onProgress(int progress) {
                SongService.virtualizer.setStrength((short) progress);
            }
        });
        bars.add(virtualizer);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Tinting waits until the view exists, after onCreateView has filled bars.
        applyTheme();
    }

    public void applyTheme() {
        // requireContext throws when the fragment is detached, so applyTheme only works while it
        // is attached.
        ColorStateList tint = ColorStateList.valueOf(ContextCompat.getColor(requireContext(),
                PlayerController.getSelectedTheme(getContext()).getColorRes()));
        for (SeekBar bar : bars) {
            bar.setProgressTintList(tint);
            bar.setThumbTintList(tint);
        }
    }
}

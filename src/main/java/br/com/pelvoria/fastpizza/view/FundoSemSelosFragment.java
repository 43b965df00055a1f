/*
 * Shows a fragment whose whole screen is the fragment_fundo_sem_selos layout, inflated again each
 * time its view is created; it keeps no state.
 */
package br.com.pelvoria.fastpizza.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.pelvoria.fastpizza.R;

public class FundoSemSelosFragment extends Fragment {

    /**
     * Passes false for attachToRoot because the FragmentManager attaches the view itself;
     * container only supplies layout parameters and may be null.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Retornando a view
        return inflater.inflate(R.layout.fragment_fundo_sem_selos, container, false);
    }
}

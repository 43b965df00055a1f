/*
 * Shows the tela_inicial_fragment layout as a plain support-library fragment that holds no state
 * of its own.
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

public class CardapioCarrinhoTipo2Fragment extends Fragment{

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // False leaves the view unattached because the fragment manager attaches it, while passing
        // container still lets the root's layout params resolve.
        return inflater.inflate(R.layout.tela_inicial_fragment, container, false);
    }
}

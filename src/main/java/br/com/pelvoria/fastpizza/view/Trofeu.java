/*
 * Fragment that shows the prize of the first card in the loyal customer's card list, colors its
 * views from the app palette, and on button press asks the host activity, through
 * OnActivityInterface, to open a given tab. All data comes from ApplicationContext, so ClienteFiel
 * with a non-empty card list and CoresAplicativo must be set before the view is built.
 */
package br.com.pelvoria.fastpizza.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.model.CartelaCliente;
import br.com.pelvoria.fastpizza.model.CoresAplicativo;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.Util;

public class Trofeu extends Fragment {

    /**
     * Set in onAttach when the host activity implements OnActivityInterface; otherwise the cast
     * fails, the exception is caught and this stays null.
     */
    private OnActivityInterface onActivityInterface;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trofeu, container, false);

        TextView lblTitulo = view.findViewById(R.id.lblTitulo);
        TextView lblPremio = view.findViewById(R.id.lblPremio);
        Button botao = view.findViewById(R.id.botao);

        // A CARTELA COMPLETADA FICA NO TOPO DA LISTA (ScannerFragment.responseRegistroSuccess)
        CartelaCliente cartela = ApplicationContext.getInstance().getClienteFiel().getCartelas().get(0);
        // With no promotion on the card, the prize label keeps whatever text the layout gives it.
        if (cartela.getPromocaoFidelidade() != null)
            lblPremio.setText(String.format(getString(R.string.trofeu_premio), cartela.getPromocaoFidelidade().getPremio()));

        botao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes two fixed string keys to the host activity's getAbaFragmentEspecifica.
                onActivityInterface.getAbaFragmentEspecifica("MEUS_SELOS", "PROMOCAO_E_FIDELIDADE");
            }
        });

        //Seta cores
        CoresAplicativo cores = ApplicationContext.getInstance().getCoresAplicativo();
        view.setBackgroundColor(cores.getCorBackgroundGeral());
        lblTitulo.setTextColor(cores.getCorTextoDestaque());
        lblPremio.setTextColor(cores.getCorSubtitulos());
        botao.setTextColor(cores.getCorFonteBotoes());
        botao.setBackground(Util.getRadiusButton(15, cores.getCorPadrao()));

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception e) {
        }
    }
}

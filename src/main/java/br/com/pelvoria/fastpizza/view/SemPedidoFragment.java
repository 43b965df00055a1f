/*
 * Fills the shared empty-state layout for a customer with no orders, showing a configured image,
 * order-related title and subtitle, and a visible new-order button in a rounded main-colour shape.
 * The button uses the OnActivityInterface captured in onAttach to ask the activity for a tab,
 * passing three names.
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
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;

public class SemPedidoFragment extends Fragment {

    private OnActivityInterface onActivityInterface;

    public SemPedidoFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.holder_sem_informacao, container, false);

        ImageView imageView = view.findViewById(R.id.imageView);
        TextView lblTitulo = view.findViewById(R.id.lblTitulo);
        TextView lblSubtitulo = view.findViewById(R.id.lblSubtitulo);
        Button botao = view.findViewById(R.id.botao);
        botao.setText(getString(R.string.novo_pedido));
        // Same three names as the menu placeholder's button, but with "DELIVERY" first.
        botao.setOnClickListener(view1 -> onActivityInterface.getAbaFragmentEspecifica("DELIVERY", "TELA_INICIAL", "ONDE_USAR"));

        String urlImgAindaNaoTemSelo = ApplicationContext.getInstance().getAplicativoDados().getUrlImgAindaNaoTemSelo();
        // The application context makes this Glide load independent of the fragment's lifecycle.
        GlideApp.with(getActivity().getApplicationContext()).load(urlImgAindaNaoTemSelo).into(imageView);

        lblTitulo.setText(getString(R.string.titulo_pedidos));
        lblSubtitulo.setText(getString(R.string.subtitulo_pedidos));
        // Visible here, whereas the notification placeholder hides the same button.
        botao.setVisibility(View.VISIBLE);

        //Seta cores
        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        lblTitulo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
        lblSubtitulo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        botao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        // Util.getRadiusButton builds the rounded background from 15 and the main colour.
        botao.setBackground(Util.getRadiusButton(15, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            // A failed cast is swallowed and leaves the field null, so the button click then has
            // no target.
            onActivityInterface = (OnActivityInterface) context;
        }catch (Exception e){}

    }
}

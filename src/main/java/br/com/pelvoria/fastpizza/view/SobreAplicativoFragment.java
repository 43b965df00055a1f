/*
 * Shows an about-the-app screen with a logo and a description text, both taken from the shared
 * ApplicationContext data and coloured from its colour settings. Tapping the logo three times in a
 * row switches the host activity's full-screen mode on or off and shows a snackbar. The tap
 * handler needs onActivityInterface, which onAttach sets only when the host activity implements
 * OnActivityInterface.
 */
package br.com.pelvoria.fastpizza.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.design.widget.Snackbar;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;

public class SobreAplicativoFragment extends Fragment {

    private OnActivityInterface onActivityInterface;
    private TextView lblDescricaoAplicativo;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Counts logo taps since the last toggle. Taps one and two raise it to 1 and 2, the third tap
     * finds 2, toggles the mode and resets it to 0.
     */
    private int contador = 0;
    /**
     * Mode this fragment last requested. It starts false, so the first toggle turns full-screen
     * on.
     */
    private boolean telaBloqueada = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sobre_aplicativo, container, false);
        // Final local so the click listener below can capture it as the snackbar anchor.
        final CoordinatorLayout coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        ImageView imgLogo = view.findViewById(R.id.imgLogo);
        lblDescricaoAplicativo = view.findViewById(R.id.lblDescricaoAplicativo);

        String urlImgDelivery = ApplicationContext.getInstance().getAplicativoDados().getUrlImgAindaNaoTemSelo();

        // An empty URL is passed on as null, so Glide gets no model and the placeholder logo stays
        // in view.
        if (urlImgDelivery == null || urlImgDelivery.isEmpty()) {
            urlImgDelivery = null;
        }

        GlideApp.with(getActivity().getApplicationContext())
                .load(urlImgDelivery)
                .placeholder(R.drawable.logo)
                .into(imgLogo);

        imgLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contador == 2){
                    if (telaBloqueada){
                        onActivityInterface.fullScreenMode(false);
                        // Deixa a tela do desbloqueada
                        Util.showToastSnack(coordinatorLayout, getString(R.string.tela_desbloqueada), Snackbar.LENGTH_LONG);
                        telaBloqueada = false;
                    }
                    else {
                        onActivityInterface.fullScreenMode(true);
                        // Deixa tela modo kiosk
                        Util.showToastSnack(coordinatorLayout, getString(R.string.tela_bloqueada), Snackbar.LENGTH_LONG);
                        telaBloqueada = true;
                    }
                    contador = 0;
                }
                else{
                    contador++;
                }
            }
        });

        // Must run after lblDescricaoAplicativo is assigned above, because setDescricao writes to
        // it.
        setDescricao(ApplicationContext.getInstance().getAplicativoDados().getTextoSobre());

        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        lblDescricaoAplicativo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        return view;
    }

    /**
     * Turns each literal backslash-n pair in the stored text into a real line break. Null or empty
     * text falls back to a fixed string. The label only exists after onCreateView, so this must
     * not be called before the view is created.
     */
    public void setDescricao(String descricao) {
        if (descricao == null || descricao.isEmpty())
            descricao = "Teste";
        else {
            descricao = descricao.replace("\\n", "\n");
        }

        lblDescricaoAplicativo.setText(descricao);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the cast fails, the exception is swallowed and onActivityInterface stays null.
        try {
            onActivityInterface = (OnActivityInterface) context;
        }catch (Exception e){

        }
    }
}

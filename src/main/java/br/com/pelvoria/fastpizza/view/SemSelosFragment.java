/*
 * Builds the empty-state screen for stamps from the same layout and with the same two-branch
 * choice as the promotions screen, reading the stamp-specific image URL and phrase. It also counts
 * taps on the root view in the click field. Every eighth tap calls gerarSelosFalsos, which first
 * calls Util and then asks the host activity to show MeusSelosFragment. The activity is reached
 * through the OnActivityInterface stored in onAttach, so that cast must succeed before the eighth
 * tap.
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
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;

import com.crashlytics.android.Crashlytics;

public class SemSelosFragment extends Fragment {

    /**
     * Stays null when the host context does not implement OnActivityInterface, because the failed
     * cast is only logged.
     */
    private OnActivityInterface onActivityInterface;
    /**
     * Held only in this fragment instance and never saved, so a new instance starts counting from
     * 0 again.
     */
    private int click = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.holder_sem_informacao, container, false);
        // Toques repetidos na tela geram selos falsos
        view.setOnClickListener((View v) -> {
            // The check comes before the increment. Taps one to seven move click from 0 to 7, and
            // the eighth tap sees 7, triggers the call and resets the count to 0 for the next
            // cycle.
            if (click >= 7) {
                gerarSelosFalsos();
                click = 0;
            } else
                click++;
        });

        ImageView imgBackground = view.findViewById(R.id.imgBackground);
        ImageView imgBackVista = view.findViewById(R.id.imageView);
        TextView lblTitulo = view.findViewById(R.id.lblTitulo);
        TextView lblSubtitulo = view.findViewById(R.id.lblSubtitulo);

        String urlImgBackground = ApplicationContext.getInstance().getAplicativoDados().getUrlImgTelaSelos();
        // A null or empty URL selects the placeholder branch, and any other value shows only the
        // full background image.
        if (urlImgBackground == null || urlImgBackground.isEmpty()) {
            String urlImgAindaNaoTemSelo = ApplicationContext.getInstance().getAplicativoDados().getUrlImgAindaNaoTemSelo();

            GlideApp.with(getActivity().getApplicationContext()).load(urlImgAindaNaoTemSelo).into(imgBackVista);

            String fraseTela = ApplicationContext.getInstance().getAplicativoDados().getFraseTelaSelos();

            lblTitulo.setText(getString(R.string.titulo_selos));

            // A configured phrase with text wins, and null or "" falls back to the default
            // subtitle resource.
            if (Util.isNullOrEmpty(fraseTela))
                lblSubtitulo.setText(getString(R.string.subtitulo_selos));
            else
                lblSubtitulo.setText(fraseTela);


            view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
            lblTitulo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
            lblSubtitulo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        } else {
            // INVISIBLE keeps the hidden views' layout space, and the tap listener stays on the
            // root view in this mode too.
            imgBackVista.setVisibility(View.INVISIBLE);
            lblTitulo.setVisibility(View.INVISIBLE);
            lblSubtitulo.setVisibility(View.INVISIBLE);

            imgBackground.setVisibility(View.VISIBLE);

            GlideApp.with(getActivity().getApplicationContext())
                    .load(urlImgBackground)
                    .centerCrop()
                    .into(imgBackground);
        }

        return view;
    }

    /**
     * Util runs before navigation, so MeusSelosFragment is only created after the stamps exist.
     */
    public void gerarSelosFalsos() {
        Util.gerarSelosFalsos();
        onActivityInterface.getFragment(new MeusSelosFragment(), true);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A failed cast is caught here, reported to Crashlytics and printed, and the fragment
        // stays attached with the callback unset.
        try {
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception x) {
            Crashlytics.logException(x);
            x.printStackTrace();
        }
    }
}

/*
 * Builds the empty-state screen for the promotions area from app-wide settings read through the
 * ApplicationContext singleton. When no promotion-screen image URL is set, it shows a placeholder
 * image, a title, a subtitle and the app's colors. Otherwise it hides those views and shows only
 * the configured image, cropped to fill the background. Glide loads both images through the
 * application context.
 */
package br.com.pelvoria.fastpizza.view;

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
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;

public class SemPromocaoFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.holder_sem_informacao, container, false);
        ImageView imgBackground = view.findViewById(R.id.imgBackground);
        ImageView imgBackVista = view.findViewById(R.id.imageView);
        TextView lblTitulo = view.findViewById(R.id.lblTitulo);
        TextView lblSubtitulo = view.findViewById(R.id.lblSubtitulo);
        // A null or empty URL selects the placeholder layout, and any non-empty value switches to
        // full-image mode.
        String urlImgBackground = ApplicationContext.getInstance().getAplicativoDados().getUrlImgTelaPromocao();
        if (Util.isNullOrEmpty(urlImgBackground)) {
            String urlImgAindaNaoTemSelo = ApplicationContext.getInstance().getAplicativoDados().getUrlImgAindaNaoTemSelo();

            // The placeholder URL comes from the same getter that the stamps screen's empty state
            // reads.
            GlideApp.with(getActivity().getApplicationContext()).load(urlImgAindaNaoTemSelo).into(imgBackVista);

            String fraseTela = ApplicationContext.getInstance().getAplicativoDados().getFraseTelaPromocao();

            lblTitulo.setText(getString(R.string.titulo_promocao));


            // The configured phrase replaces the default subtitle only when it has text, so null
            // and "" both fall back to the string resource.
            if (Util.isNullOrEmpty(fraseTela))
                lblSubtitulo.setText(getString(R.string.subtitulo_promocao));
            else
                lblSubtitulo.setText(fraseTela);

            // Colors are set only in this branch, so full-image mode keeps the layout's own
            // background.
            view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
            lblTitulo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
            lblSubtitulo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());

        } else {
            // INVISIBLE, unlike GONE, keeps the space these views take in the layout.
            imgBackVista.setVisibility(View.INVISIBLE);
            lblTitulo.setVisibility(View.INVISIBLE);
            lblSubtitulo.setVisibility(View.INVISIBLE);

            imgBackground.setVisibility(View.VISIBLE);

            // centerCrop scales the image until it fills imgBackground and cuts off whatever
            // overflows.
            GlideApp.with(getActivity().getApplicationContext())
                    .load(urlImgBackground)
                    .centerCrop()
                    .into(imgBackground);

        }
        return view;
    }

}

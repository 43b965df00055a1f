/*
 * Builds the establishments list screen: onCreateView themes the layout from colors in
 * ApplicationContext, fills a ListView with the establishments from getClienteFiel() through an
 * EstabelecimentosAdapter, and shows a background image when one is configured. onAttach keeps the
 * host activity as an OnActivityInterface, and setPesquisa passes the adapter to that host, so it
 * relies on both having run first.
 */
package br.com.pelvoria.fastpizza.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import br.com.pelvoria.fastpizza.AdapterView.EstabelecimentosAdapter;
import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.model.Estabelecimento;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;

import java.util.List;

public class EstabelecimentosFragment extends Fragment {

    private OnActivityInterface onActivityInterface;
    private EstabelecimentosAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_estabelecimentos, container, false);

        ConstraintLayout constraintLayout = view.findViewById(R.id.constraintLayout);
        ConstraintLayout containerIsolado = view.findViewById(R.id.containerIsolado);

        constraintLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        // Picks a contrasting tint for the inner container: a dark app background gets white,
        // anything else gets black.
        if (Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorBackground())){
            containerIsolado.setBackgroundColor(Color.WHITE);
        }
        else {
            containerIsolado.setBackgroundColor(Color.BLACK);
        }
        // At 5% opacity the tint only lightly shades the background instead of covering it.
        containerIsolado.setAlpha(0.05f);

        List<Estabelecimento> estabelecimentos = ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos();

        adapter = new EstabelecimentosAdapter(getActivity(), this, estabelecimentos);

        ListView listViewEstabelecimento = view.findViewById(R.id.listViewEstabelecimento);
        listViewEstabelecimento.setDividerHeight(0);
        listViewEstabelecimento.setAdapter(adapter);

        ImageView imgBackground = view.findViewById(R.id.imgBackground);

        String url = ApplicationContext.getInstance().getAplicativoDados().getUrlImagemLojas();

        // With a null or empty URL the image view keeps the visibility set in the layout, and
        // Glide is not called.
        if (url != null && !url.isEmpty()){
            imgBackground.setVisibility(View.VISIBLE);
            GlideApp.with(getActivity().getApplicationContext())
                    .load(url)
                    .centerCrop()
                    .into(imgBackground);
        }

        return view;
    }

    /**
     * Hands the list adapter to the host under the "ONDE_USAR" menu type. It must follow
     * onCreateView, which creates the adapter.
     */
    public void setPesquisa(){
        onActivityInterface.definirTipoMenu("ONDE_USAR", adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement OnActivityInterface, the cast exception is swallowed and
        // the field stays null.
        try {
            onActivityInterface = (OnActivityInterface)context;

        }catch (Exception e){

        }

    }
}

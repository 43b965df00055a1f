/*
 * Lists the loyal customer's gifts from ApplicationContext in a ListView through PromocoesAdapter,
 * over an optional background image and a faint tint overlay. With no gifts it asks the host
 * activity, via the OnActivityInterface saved in onAttach, to show SemPromocaoFragment instead. It
 * still returns the inflated layout, unstyled.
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

import br.com.pelvoria.fastpizza.AdapterView.PromocoesAdapter;
import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.model.Brinde;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;

import java.util.List;

public class PromocoesFragment extends Fragment {

    private OnActivityInterface onActivityInterface;

    public PromocoesFragment() { }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promocoes, container, false);

        ConstraintLayout contraintLayout = view.findViewById(R.id.contraintLayout);
        ConstraintLayout containerIsolado = view.findViewById(R.id.containerIsolado);

        ListView listViewPromocoes = view.findViewById(R.id.listViewPromocoes);

        List<Brinde> listBrindes = ApplicationContext.getInstance().getClienteFiel().getBrindes();
        ImageView imgBackground = view.findViewById(R.id.imgBackground);

        // Null and empty lists both lead to the no-promotion screen; the returned view then keeps
        // its layout defaults.
        if (Util.isNullOrEmpty(listBrindes)) {
            onActivityInterface.getFragment(new SemPromocaoFragment(), true);
        } else {

            String urlImgFundo = ApplicationContext.getInstance().getAplicativoDados().getUrlImgTelaPromocao();
            // The background image appears only for a non-null, non-empty URL, and Glide
            // centre-crops it to fill the view.
            if (urlImgFundo != null && !urlImgFundo.isEmpty()) {
                imgBackground.setVisibility(View.VISIBLE);
                GlideApp.with(getActivity()).load(urlImgFundo).centerCrop().into(imgBackground);
            }

            contraintLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

            // White overlay on a background Util.isCorEscura reports dark, black otherwise, each
            // reduced to 5% opacity.
            if(Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorBackground())){
                containerIsolado.setBackgroundColor(Color.WHITE);
            }else{
                containerIsolado.setBackgroundColor(Color.BLACK);
            }
            containerIsolado.setAlpha(0.05f);

            // Zero divider height stacks the rows with no separator line.
            listViewPromocoes.setDividerHeight(0);
            // The adapter receives this fragment itself along with the gift list.
            listViewPromocoes.setAdapter(new PromocoesAdapter(this, listBrindes));
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnActivityInterface leaves the field null; the empty-list
        // branch above then has nothing to call.
        try{
            onActivityInterface = (OnActivityInterface) context;
        }catch (Exception e){}

    }


}

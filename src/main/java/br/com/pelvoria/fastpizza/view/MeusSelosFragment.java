/*
 * Shows the loyal customer's stamp cards in a list, or asks the host activity to switch to
 * SemSelosFragment when there are none. onCreateView tints the layout, may load a background image
 * with Glide, and finds the list. It then calls createFooterView before exibirCartelas, because
 * exibirCartelas changes the footer view and button that createFooterView makes. The list starts
 * with at most two cards, and the footer button switches between all cards and two by calling
 * exibirCartelas again with the opposite flag. The activity cast in onAttach also supplies the
 * client that refreshTela uses.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import br.com.pelvoria.fastpizza.AdapterView.MeusSelosAdapter;
import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.controller.Request;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.model.CartelaCliente;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

public class MeusSelosFragment extends Fragment {
    /**
     * Set in onAttach by casting the host activity, and stays null if that cast fails;
     * onCreateView uses it when there are no cards.
     */
    private OnActivityInterface onActivityInterface;

    private View footerView;
    private ListView listView;
    private Button btnSuporte;
    private int lastItemClickedPosition = -1;

    private int qntClicks = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_meus_selos, container, false);

        ConstraintLayout contraintLayout = v.findViewById(R.id.contraintLayout);
        ConstraintLayout containerIsolado = v.findViewById(R.id.containerIsolado);
        List<CartelaCliente> cartelas = ApplicationContext.getInstance().getClienteFiel().getCartelas();

        // With no cards, the list, footer and button are never set up, so exibirCartelas must not
        // run for this view.
        if (cartelas == null || cartelas.isEmpty()) {
            onActivityInterface.getFragment(new SemSelosFragment(), true);
        }
        else {
            //Mudando a cor do background
            contraintLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

            // A dark background gets a white overlay and a light one a black overlay; at alpha
            // 0.05 either only slightly lightens or darkens the area.
            if (Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorBackground())) {
                containerIsolado.setBackgroundColor(Color.WHITE);
            }
            else {
                containerIsolado.setBackgroundColor(Color.BLACK);
            }

            containerIsolado.setAlpha(0.05f);

            ImageView imgBackground = v.findViewById(R.id.imgBackground);
            String urlBackground = ApplicationContext.getInstance().getAplicativoDados().getUrlImagemComSelo();
            if (urlBackground != null && !urlBackground.isEmpty()) {
                imgBackground.setVisibility(View.VISIBLE);
                GlideApp.with(getActivity().getApplicationContext()).load(urlBackground).centerCrop().into(imgBackground);
            }

            listView = v.findViewById(R.id.listViewMeusSelos);
            listView.setDividerHeight(0);

            this.createFooterView();
            this.exibirCartelas(false);
        }

        return v;
    }

    public void refreshTela(){
        Request r = new Request();
        // Passes this fragment and the activity's client to the request and starts it at once.
        r.refreshComum(this, onActivityInterface.getClienteFielToRefresh(), true).execute();
    }

    public void createFooterView() {
        footerView = getActivity().getLayoutInflater().inflate(R.layout.suporte_botao, null);
        btnSuporte = footerView.findViewById(R.id.btnSuporte);
        btnSuporte.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        int padding = Util.convertDpToPixel(getActivity(),8);
        btnSuporte.setPadding(padding,padding,padding,padding);
        // Added before exibirCartelas calls setAdapter, which older ListView versions require for
        // footer views.
        listView.addFooterView(footerView);
    }

    /**
     * Sets the footer from the total card count and the number requested. With 5 cards and false,
     * 2 are shown and the button reads ver_mais. With 5 cards and true, all 5 are shown and it
     * reads ver_menos. With 1 or 2 cards and false, the footer is hidden because there is nothing
     * more to show.
     */
    public void exibirCartelas(boolean todasCartelas) {

        int qntCartelas = 0;
        int numeroCartelas = ApplicationContext.getInstance().getClienteFiel().getCartelas().size();
        if (todasCartelas) {
            qntCartelas = numeroCartelas;
        }
        else {
            qntCartelas = 2;
        }

        List<CartelaCliente> cartelas = getCartelas(qntCartelas);

        //Chama o adapter
        MeusSelosAdapter meusSelosAdapter = new MeusSelosAdapter(getActivity(), cartelas);
        listView.setAdapter(meusSelosAdapter);

        //Define o botão de ver mais ou ver menos do rodapé da lista
        if (!cartelas.isEmpty() && todasCartelas) {
            btnSuporte.setText(getString(R.string.ver_menos));
            btnSuporte.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exibirCartelas(false);
                }
            });
            footerView.setVisibility(View.VISIBLE);
        }
        else if (!cartelas.isEmpty() && numeroCartelas < qntCartelas) {
            footerView.setVisibility(View.INVISIBLE);
        }
        else if (!cartelas.isEmpty() && qntCartelas < numeroCartelas) {
            btnSuporte.setText(getString(R.string.ver_mais));
            btnSuporte.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exibirCartelas(true);
                }
            });

            footerView.setVisibility(View.VISIBLE);
        }
        else {
            footerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clamps the request to the number of cards, so a request for 2 with 1 card returns subList(0,
     * 1). The result is copied into a new ArrayList rather than returned as a view of the client's
     * list.
     */
    public List<CartelaCliente> getCartelas(int qntCartelas) {
        int maximoCartelas = ApplicationContext.getInstance().getClienteFiel().getCartelas().size();

        if (qntCartelas > maximoCartelas) {
            qntCartelas = maximoCartelas;
        }

        return new ArrayList<>(ApplicationContext.getInstance().getClienteFiel().getCartelas().subList(0, qntCartelas));
    }

    //NECESSÁRIO PARA A COMUNICAÇÃO ENTRE FRAGMENT E ACTIVITY
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that doesn't implement OnActivityInterface throws ClassCastException here; it
            // is logged to Crashlytics and the field stays null.
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

}

/*
 * Builds the combined loyalty-card and promotions screen from the cards and gifts held by
 * ApplicationContext's loyal-customer object, styling everything with the app's configured
 * colours. getCartelas(-1) supplies every card. With cards, a SelosPagerAdapter pager is shown;
 * without them, a placeholder card whose subtitle counts taps and, past ten, calls
 * Util.gerarSelosFalsos and reopens this screen. Gifts likewise feed a PromocoesPagerAdapter pager
 * with a dot TabLayout, or else a child SemPromocaoFragment is embedded. Navigation goes through
 * the OnActivityInterface captured in onAttach, so clicks depend on onAttach having stored it.
 */
package br.com.pelvoria.fastpizza.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.AdapterView.PromocoesPagerAdapter;
import br.com.pelvoria.fastpizza.AdapterView.SelosPagerAdapter;
import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.model.Brinde;
import br.com.pelvoria.fastpizza.model.CartelaCliente;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class PromocaoeFidelidadeFragment extends Fragment{

    /**
     * Taps counted on the no-card subtitle; the field outlives the listener, so taps made while
     * this view exists accumulate until the trigger resets it to zero.
     */
    private int qntClicks = 0;
    private OnActivityInterface onActivityInterface;

    public PromocaoeFidelidadeFragment() {}


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_promocao_e_fidelidade, container, false);
        TextView lblCartelasFidelidade = v.findViewById(R.id.lblCartelasFidelidade);
        TextView lblPromocoes = v.findViewById(R.id.lblPromocoes);
        TextView lblTituloSemSelo = v.findViewById(R.id.lblTituloSemSelo);
        TextView lblSubtituloSemSelo = v.findViewById(R.id.lblSubtituloSemSelo);
        ViewPager viewPagerCartelas = v.findViewById(R.id.viewPagerCartelas);
        ViewPager viewPagerPromocoes = v.findViewById(R.id.viewPagerPromocoes);
        TabLayout tabPromocoes = v.findViewById(R.id.tabPromocoes);
        final Button btnLerSelo = v.findViewById(R.id.btnLerSelo);
        ImageView imgSelo = v.findViewById(R.id.imgSelo);


        // Loaded even when cards exist, because the image view is bound before the card check.
        GlideApp.with(getActivity()).load(ApplicationContext.getInstance().getAplicativoDados().getUrlImgAindaNaoTemSelo()).into(imgSelo);

        FrameLayout frameSemPromocao = v.findViewById(R.id.frameSemPromocao);
        final CardView cardSemPromocao = v.findViewById(R.id.cardViewSemPromocao);
        CardView cardSemSelo = v.findViewById(R.id.cardViewSemSelo);

        ConstraintLayout containerPrincipal = v.findViewById(R.id.constraintLayout);
        ConstraintLayout containerIsolado = v.findViewById(R.id.containerIsolado);

        containerPrincipal.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        // The overlay takes the colour opposite to the app background: white if Util.isCorEscura
        // reports it dark, black otherwise. At 5% alpha it only lightly tints that region.
        if(Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorBackground())){
            containerIsolado.setBackgroundColor(Color.WHITE);
        }else{
            containerIsolado.setBackgroundColor(Color.BLACK);
        }
        containerIsolado.setAlpha(0.05f);


        ImageView imgBackground = v.findViewById(R.id.imgBackground);
        String urlImgBackground = ApplicationContext.getInstance().getAplicativoDados().getUrlImagemComSelo();
        // The background image stays at its layout visibility unless a non-empty URL is
        // configured; only then is it made visible and centre-cropped by Glide.
        if(!Util.isNullOrEmpty(urlImgBackground)){
            imgBackground.setVisibility(View.VISIBLE);
            GlideApp.with(getActivity()).load(urlImgBackground).centerCrop().into(imgBackground);
        }

        // A tenth of the screen width, e.g. 1080 px gives 108.0. It becomes the right-side page
        // peek and the value passed to SelosPagerAdapter, unless the single-card branch replaces
        // it.
        double padding = Util.getWidthScreen(getActivity()) / 10.0;

        /**
         * CARTELAS
         */
        List<CartelaCliente> cartelas = getCartelas(-1);

        // The cards come from getCartelas(-1), the whole list; a null list arrives here as empty,
        // so temCartelas is false.
        boolean temCartelas = !Util.isNullOrEmpty(cartelas);
        boolean umaCartela = temCartelas && cartelas.size() == 1;

        if(temCartelas){

            viewPagerCartelas.setVisibility(View.VISIBLE);
            cardSemSelo.setVisibility(View.GONE);

            // A single card needs no peek, so padding shrinks to 8 dp converted to pixels on every
            // side, and this smaller value is what the adapter receives.
            if(umaCartela) {
                int paddingSmall = Util.convertDpToPixel(getActivity(), 8);
                padding = paddingSmall;
                viewPagerCartelas.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);
            }else {
                // Turning off clipping and padding only on the right lets the next page show in
                // the right gap. Keeping two offscreen pages keeps neighbours created while they
                // peek.
                viewPagerCartelas.setClipToPadding(false);
                viewPagerCartelas.setClipChildren(false);
                viewPagerCartelas.setOffscreenPageLimit(2);
                viewPagerCartelas.setPadding(0, 0, (int) padding, 0);
            }

            // Cast to int truncates the padding, e.g. 108.9 becomes 108.
            SelosPagerAdapter adapter = new SelosPagerAdapter(getActivity(), cartelas, (int) padding);
            viewPagerCartelas.setAdapter(adapter);

        }else{

            String fraseTelaSelos = ApplicationContext.getInstance().getAplicativoDados().getFraseTelaSelos();
            if(!Util.isNullOrEmpty(fraseTelaSelos)){
                lblSubtituloSemSelo.setText(fraseTelaSelos);
            }

            // qntClicks goes 0 to 10 over the first ten taps. The eleventh tap finds it not below
            // 10, resets it, calls Util.gerarSelosFalsos and asks the activity for a new instance
            // of this fragment, so the screen is rebuilt with whatever cards now exist.
            lblSubtituloSemSelo.setOnClickListener(view -> {
                if (qntClicks < 10) {
                    qntClicks++;
                } else {
                    qntClicks = 0;
                    Util.gerarSelosFalsos();
                    onActivityInterface.getFragment(new PromocaoeFidelidadeFragment(), true);
                }
            });

            viewPagerCartelas.setVisibility(View.GONE);
            cardSemSelo.setVisibility(View.VISIBLE);


        }


        /**
         * PROMOÇÕES
         */

        List<Brinde> brindes = ApplicationContext.getInstance().getClienteFiel().getBrindes();

        boolean temBrindes = !Util.isNullOrEmpty(brindes);


        // Gifts come straight from the loyal-customer object; null or empty gives the placeholder
        // branch.
        if (temBrindes) {
            viewPagerPromocoes.setVisibility(View.VISIBLE);
            viewPagerPromocoes.setVisibility(View.VISIBLE);
            cardSemPromocao.setVisibility(View.GONE);

            PromocoesPagerAdapter adapter = new PromocoesPagerAdapter(getActivity(), brindes);

            // Recomputed from screen width, since the card branch may have replaced padding with
            // the 8 dp value.
            double paddingPadrao = Util.getWidthScreen(getActivity()) / 10.0;
            viewPagerPromocoes.setClipToPadding(false);
            viewPagerPromocoes.setClipChildren(false);
            viewPagerPromocoes.setPadding(0, 0, (int) paddingPadrao, 0);


            viewPagerPromocoes.setAdapter(adapter);
            // With autoRefresh true, the tabs follow the adapter if its content changes; they act
            // as page indicators for the gift pager.
            tabPromocoes.setupWithViewPager(viewPagerPromocoes, true);

        }else{

            viewPagerPromocoes.setVisibility(View.GONE);
            tabPromocoes.setVisibility(View.GONE);
            cardSemPromocao.setVisibility(View.VISIBLE);

            // The child fragment manager ties the placeholder fragment to this fragment's
            // lifecycle and puts it into frameSemPromocao inside the layout just inflated.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            SemPromocaoFragment semPromocao = new SemPromocaoFragment();
            transaction.add(R.id.frameSemPromocao, semPromocao);
            transaction.commit();


        }


        // Asks the activity to open the "CARIMBAR" main screen; the two boolean flags are passed
        // through as they stand.
        btnLerSelo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onActivityInterface.getFragmentsPrincipais("CARIMBAR", true, true);
            }
        });


        cardSemSelo.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        cardSemPromocao.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());


        Drawable img = getContext().getResources().getDrawable(R.drawable.ic_qrcode);
        // SRC_ATOP keeps the icon's shape and paints it with the app's main colour before it is
        // placed on the button's right side.
        img.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        btnLerSelo.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);


        lblTituloSemSelo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblSubtituloSemSelo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblCartelasFidelidade.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblPromocoes.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        btnLerSelo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        return v;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host activity does not implement OnActivityInterface, the cast exception is
        // caught and the field stays null.
        try{
            onActivityInterface = (OnActivityInterface) context;
        }catch (Exception e){}

    }

    /**
     * Returns a copy of at most qnt cards from the start of the loyal-customer list, or all of
     * them when qnt is -1. With five cards: qnt -1 gives five, qnt 3 gives the first three, qnt 7
     * is capped to five. A null list gives an empty list.
     */
    public List<CartelaCliente> getCartelas(int qnt){
        int qntRegistros = ApplicationContext.getInstance().getClienteFiel().getCartelas() != null ? ApplicationContext.getInstance().getClienteFiel().getCartelas().size() : 0;
        int max = (qnt == -1) ? qntRegistros : qnt;
        max = (max > qntRegistros) ? qntRegistros : max;
        if (ApplicationContext.getInstance().getClienteFiel().getCartelas() == null) {
            return new ArrayList<>();
        }
        // Wrapping subList in a new ArrayList gives the caller its own list rather than a view
        // backed by the shared one.
        return new ArrayList<>(ApplicationContext.getInstance().getClienteFiel().getCartelas().subList(0, max));
    }
}

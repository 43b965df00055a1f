/*
 * Builds the home screen from the shared ApplicationContext data: an optional background image,
 * the stores in an expandable list, an optional banner pager above the list, a card for the latest
 * discount coupon and the delivery address line. Stores are grouped by category when the
 * loyalty-client data has categories, otherwise they are built as a plain delivery list.
 * Pull-to-refresh, enabled only when there are no banners, repeats the login request through
 * Request/HttpRequest. On success it rebuilds the store data and adapter and writes the new
 * establishments back to the shared client. Address taps and the search menu go through the host's
 * OnActivityInterface, which onAttach captures.
 */
package br.com.pelvoria.fastpizza.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.AdapterView.BannerPagerAdapter;
import br.com.pelvoria.fastpizza.AdapterView.EstabelecimentosDeliveryExpandableAdapter;
import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.controller.HttpRequest;
import br.com.pelvoria.fastpizza.controller.Request;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.model.ClienteFiel;
import br.com.pelvoria.fastpizza.model.CupomDesconto;
import br.com.pelvoria.fastpizza.model.DTO;
import br.com.pelvoria.fastpizza.model.Endereco;
import br.com.pelvoria.fastpizza.model.Estabelecimento;
import br.com.pelvoria.fastpizza.model.EstabelecimentosDados;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class TelaInicialFragment extends Fragment{

    private OnActivityInterface onActivityInterface;
    private TextView lblEnderecoCompleto;
    private TextView lblEntregarEm;

    private View headerView;
    private FragmentManager fragmentManager;
    /**
     * Store data built from the client's establishments. It is replaced on each successful
     * refresh.
     */
    EstabelecimentosDados estabelecimentosDados;
    /**
     * Recreated on refresh. setPesquisa hands the host whichever instance is current at that
     * moment.
     */
    EstabelecimentosDeliveryExpandableAdapter adapterEstabelecimentos;

    List<Estabelecimento> estabelecimentos;
    /**
     * Read once at creation. Refresh reuses it to pick the same grouping mode as the first build.
     */
    List<String> categoriasEstabelecimentos;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tela_inicial_fragment, container, false);
        // Kept so the refresh error callback can show its dialog without calling getActivity
        // again.
        fragmentManager = getActivity().getSupportFragmentManager();
        //region imgBackground
        final ImageView imgBackground = view.findViewById(R.id.imgBackground);

        // Carregar imagem de fundo
        String urlBackground = ApplicationContext.getInstance().getAplicativoDados().getUrlImagemDelivery();

        // Without a usable URL the image keeps the visibility set in the layout.
        if (urlBackground != null && !urlBackground.isEmpty()) {
            imgBackground.setVisibility(View.VISIBLE);
            GlideApp.with(getActivity().getApplicationContext())
                    .load(urlBackground)
                    .centerCrop()
                    .into(imgBackground);
        }
        //endregion

        //region expandableLojas e headerView
        categoriasEstabelecimentos = ApplicationContext.getInstance().getClienteFiel().getCategorias();
        //Verifica se existe categoriais
        if (!Util.isNullOrEmpty(categoriasEstabelecimentos)){
            //Carrega lojas por categorias
            estabelecimentosDados = Util.getEstabelecimentosTeste(ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos(), true);
        }
        else {
            //Não possui categorias logo deverá ser carregado as lojas como um delivery
            estabelecimentosDados = Util.getEstabelecimentosDeliveryTeste(ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos(), true);
        }


        // This list feeds both the adapter and exibirLojas, which decides between the list and the
        // empty-state views.
        estabelecimentos = estabelecimentosDados.getListaEstabelecimentosCategorias();

        final ExpandableListView expandableLojas = view.findViewById(R.id.expandableLojas);
        expandableLojas.setDividerHeight(0);
        final List<String> listaBanners = estabelecimentosDados.getBanners();
        // isBanners drives three things: the pager header is added, pull-to-refresh is disabled,
        // and the plain stores label is replaced by a header label.
        boolean isBanners = !Util.isNullOrEmpty(listaBanners);
        if (isBanners){

            // Inflated with no parent because it is attached later through addHeaderView.
            headerView = getActivity().getLayoutInflater().inflate(R.layout.suporte_view_pager,null,false);

            final BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(getActivity(),listaBanners);

            final ViewPager viewPagerBanners = headerView.findViewById(R.id.viewPagerBanners);
            viewPagerBanners.setClipToPadding(false);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;

            // Right padding of one eighth of the screen width, together with
            // setClipToPadding(false), leaves part of the next banner visible. On a 1080 px wide
            // screen the padding is 135 px, so each page is 945 px wide.
            viewPagerBanners.setPadding(0,0,width/8,0);

            viewPagerBanners.setAdapter(bannerPagerAdapter);

        }

        //endregion

        final TextView lblEstabelecimentos = view.findViewById(R.id.lblEstabelecimentos);
        lblEnderecoCompleto = view.findViewById(R.id.lblEnderecoCompleto);
        lblEntregarEm = view.findViewById(R.id.lblEntregarEm);

        View.OnClickListener enderecoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Set<Endereco> enderecoSet = ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos();
                // Copies the address set into a list for EnderecosFragment. A null set becomes an
                // empty list.
                ArrayList<Endereco> enderecoList = enderecoSet != null ? new ArrayList<>(enderecoSet) : new ArrayList<>();

                // The host returns the fragment instance, which is then configured through its
                // setters.
                EnderecosFragment enderecosFragment = (EnderecosFragment) onActivityInterface.getFragment(new EnderecosFragment(), false, false);
                enderecosFragment.setEnderecos(enderecoList);
                enderecosFragment.setPedindo(false);
            }
        };

        lblEnderecoCompleto.setOnClickListener(enderecoClickListener);
        lblEntregarEm.setOnClickListener(enderecoClickListener);

        ConstraintLayout containerIsolado = view.findViewById(R.id.containerIsolado);
        // Overlay colour is chosen to contrast with the app background, white on dark and black on
        // light. The alpha of 0.05 below turns it into a faint tint.
        if (Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorBackground())){
            containerIsolado.setBackgroundColor(Color.WHITE);
        }
        else {
            containerIsolado.setBackgroundColor(Color.BLACK);
        }
        containerIsolado.setAlpha(0.05f);

        View.OnClickListener dadosCupomClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSimples dialogSimples = new DialogSimples();
                dialogSimples.setTitle(getString(R.string.regras_cupom_desconto_title));
                dialogSimples.setMessage(getString(R.string.cupom_vigente_regras));
                dialogSimples.setExibirCancelar(false);
                dialogSimples.setBtConfirmar(getString(R.string.ok));
                dialogSimples.show(getActivity().getSupportFragmentManager());
            }
        };
        final CardView cardCupom = view.findViewById(R.id.cardCupom);
        final TextView lblTituloCupom = view.findViewById(R.id.lblTituloCupom);
        final TextView lblSubtituloCupom = view.findViewById(R.id.lblSubtituloCupom);

        final TextView lblNaoEntregamosEndereco = view.findViewById(R.id.lblNaoEntregamosEndereco);

        final ImageView imgSadFace = view.findViewById(R.id.imgSadFace);

        final SwipeRefreshLayout refresh = view.findViewById(R.id.swiperefresh);

        List<CupomDesconto> listCupons = ApplicationContext.getInstance().getClienteFiel().getCupons();
        // The listener is set even when the card ends up hidden.
        cardCupom.setOnClickListener(dadosCupomClick);
        if (!Util.isNullOrEmpty(listCupons)){
            cardCupom.setVisibility(View.VISIBLE);

            // Only the last coupon in the list is shown.
            CupomDesconto cupomDesconto = listCupons.get(listCupons.size() -1 );

            String titulo = getString(R.string.cupom_de_desconto);

            String subtitulo = "";

            // A fixed value is checked first, so it wins over a percentage and over free delivery.
            // Because intValue truncates, a fixed value below 1 counts as no fixed discount.
            boolean isValorFixo = cupomDesconto.getValorDesconto() != null && cupomDesconto.getValorDesconto().intValue() > 0;
            boolean isValorPorcentagem = cupomDesconto.getValorDescontoPercentual() != null && cupomDesconto.getValorDescontoPercentual() > 0;

            if (isValorFixo){
                // Prints the value's toString followed by a literal ",00". A value whose toString
                // is 10 gives the desconto_de text, the currency sign and "10,00".
                subtitulo = String.format("%s %s %s,00", getString(R.string.desconto_de), getString(R.string.cifrao), cupomDesconto.getValorDesconto().toString());
            }
            else if (isValorPorcentagem){
                int desconto = cupomDesconto.getValorDescontoPercentual();
                // %d is formatted with the default locale. A value of 15 gives the desconto_de
                // text followed by "15" and the percent symbol.
                subtitulo = String.format(Locale.getDefault(),"%s %d%s", getString(R.string.desconto_de), desconto, getString(R.string.porcento_simbolo));
            }
            else if (cupomDesconto.isFreteGratis()){
                // If none of the three cases applies, the subtitle stays empty while the title is
                // still shown.
                subtitulo = getString(R.string.frete_gratis);
            }

            lblTituloCupom.setText(titulo);
            lblSubtituloCupom.setText(subtitulo);
        }
        else
            cardCupom.setVisibility(View.GONE);

        final ImageView imgCupom = view.findViewById(R.id.imgCupom);

        // Needs lblEnderecoCompleto and lblEntregarEm, which are assigned above.
        exibirDadosEndereco();

        adapterEstabelecimentos = new EstabelecimentosDeliveryExpandableAdapter(getActivity(),this, estabelecimentos, false,expandableLojas);

        // The refresh gesture is off whenever banners are present.
        refresh.setEnabled(!isBanners);
        refresh.setOnRefreshListener(() -> { //Atualiza os pedidos
            final ClienteFiel clienteFiel = onActivityInterface.getClienteFielToRefresh();

            final Request request = new Request();
            // Both callbacks are registered on httpRequest before execute is called at the end of
            // this lambda.
            final HttpRequest httpRequest = request.requestLogin(getActivity(), clienteFiel, false);

            httpRequest.onPostExecute(new Runnable() { //Caso possua sucesso na requisição
                @Override
                public void run() {
                    Object object = httpRequest.getRetorno();

                    // A non-null result is cast to ClienteFiel. The store list is rebuilt only
                    // when that client has a Cliente.
                    if (object != null) { //ClienteFiel

                        ClienteFiel clienteFiel = (ClienteFiel) object;

                        if (clienteFiel != null && clienteFiel.getCliente() != null) {
                            // Grouping follows the categories captured at creation, not the
                            // refreshed data. The second argument is false here and true at
                            // creation.
                            if (!Util.isNullOrEmpty(categoriasEstabelecimentos)){
                                //Carrega lojas por categorias
                                estabelecimentosDados = Util.getEstabelecimentosTeste(clienteFiel.getEstabelecimentos(), false);
                            }
                            else {
                                //Não possui categorias logo deverá ser carregado as lojas como um delivery
                                estabelecimentosDados = Util.getEstabelecimentosDeliveryTeste(clienteFiel.getEstabelecimentos(), false);
                            }

                            estabelecimentos = estabelecimentosDados.getListaEstabelecimentosCategorias();
                            // Writes the new establishments back to the shared client so later
                            // reads of ApplicationContext see them.
                            ApplicationContext.getInstance().getClienteFiel().setEstabelecimentos(clienteFiel.getEstabelecimentos());

                            // The new adapter replaces the old one on the same list view, and the
                            // header views added at creation stay in place.
                            adapterEstabelecimentos = new EstabelecimentosDeliveryExpandableAdapter(getActivity(), TelaInicialFragment.this, estabelecimentos, false, expandableLojas);
                            expandableLojas.setAdapter(adapterEstabelecimentos);
                            expandableLojas.requestLayout();
                            exibirLojas(lblNaoEntregamosEndereco, imgSadFace, expandableLojas);
                        }
                    }
                    // Runs on every success path, including a null result, so the spinner always
                    // stops.
                    if (refresh.isRefreshing())
                        refresh.setRefreshing(false);
                }
            });

            httpRequest.onError(new Runnable() { //Caso ocorra algum erro
                @Override
                public void run() {
                    // On the error path the result is read as a DTO, and its message fills the
                    // dialog.
                    DTO dto = (DTO) httpRequest.getRetorno();

                    DialogSimples dialogSimples = new DialogSimples();

                    dialogSimples.setTitle(refresh.getContext().getString(R.string.algo_errado));
                    dialogSimples.setMessage(dto.getMensagem());
                    dialogSimples.setExibirCancelar(false);
                    dialogSimples.setBtConfirmar(refresh.getContext().getString(R.string.fechar));
                    dialogSimples.show(fragmentManager);

                    if (refresh.isRefreshing())
                        refresh.setRefreshing(false);
                }
            });

            httpRequest.execute();
        });

        // Sets the first visibility of the list versus the empty-state views. Refresh calls it
        // again after rebuilding.
        exibirLojas(lblNaoEntregamosEndereco, imgSadFace, expandableLojas);

        // Adds the pager first and the label second, so the Lojas label sits between the banners
        // and the stores.
        if (isBanners) {
            // Adicionar campo lojas expandividel
            View viewSuporte = getActivity().getLayoutInflater().inflate(R.layout.suporte_label, null, false);

            TextView labelSuporte = viewSuporte.findViewById(R.id.labelSuporte);
            labelSuporte.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
            labelSuporte.setTypeface(null, Typeface.BOLD);
            labelSuporte.setText(getString(R.string.lojas));

            lblEstabelecimentos.setVisibility(View.GONE);
            expandableLojas.addHeaderView(headerView, null, false);
            expandableLojas.addHeaderView(viewSuporte, null, false);
        }
        //Adiciona o adapter no expandableLojas
        expandableLojas.setAdapter(adapterEstabelecimentos);

        // Applies the shared colour scheme after all views are set up. A new scheme only shows
        // when this view is created again.
        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        cardCupom.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        lblNaoEntregamosEndereco.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
        lblEntregarEm.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblEnderecoCompleto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblEstabelecimentos.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        lblTituloCupom.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblSubtituloCupom.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        imgCupom.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        return view;
    }

    // Esconder lista de lojas caso não possua lojas
    private void exibirLojas(TextView lblNaoEntregamosEndereco, ImageView imgSadFace, ExpandableListView expandableLojas) {
        // A null or empty store list hides the list and shows the message and sad-face icon,
        // tinted with the default colour.
        if (Util.isNullOrEmpty(estabelecimentos)){ //Não possui estabelecimentos
            lblNaoEntregamosEndereco.setVisibility(View.VISIBLE);
            imgSadFace.setVisibility(View.VISIBLE);
            expandableLojas.setVisibility(View.GONE);

            imgSadFace.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        }
        else {
            lblNaoEntregamosEndereco.setVisibility(View.GONE);
            imgSadFace.setVisibility(View.GONE);
            expandableLojas.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Address line precedence: the main address from ApplicationContext, then the first address in
     * the client's set, then the prompt texts. The comma appears only when both street and number
     * exist: "Rua A" and "10" give "Rua A, 10", and a missing number gives "Rua A " with a
     * trailing space. lblEntregarEm changes only in the no-address case.
     */
    public void exibirDadosEndereco(){

        final Endereco enderecoPrincipal = ApplicationContext.getInstance().getEnderecoPrincipal();
        // Requires getClienteFiel().getCliente() to be non-null.
        final Set<Endereco> enderecoSet = ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos();

        //Caso exista enderecoPrincipal
        if (enderecoPrincipal != null) {

            String logradouroEnderecoPrincipal = Util.isNullOrEmpty(enderecoPrincipal.getLogradouro()) ? "" : enderecoPrincipal.getLogradouro();

            String numeroEnderecoPrincipal = Util.isNullOrEmpty(enderecoPrincipal.getNumero()) ? "" : enderecoPrincipal.getNumero();

            String stringEnderecoCompleto = String.format("%s%s %s", logradouroEnderecoPrincipal, Util.isNullOrEmpty(logradouroEnderecoPrincipal) || Util.isNullOrEmpty(numeroEnderecoPrincipal) ? "" :  ",", numeroEnderecoPrincipal);

            lblEnderecoCompleto.setText(stringEnderecoCompleto);
        }
        // Usa o primeiro endereço cadastrado
        else if (enderecoSet != null && enderecoSet.size() > 0) {
            // Takes the first element the set's iterator returns, so which address is used depends
            // on the set's iteration order.
            Endereco endereco = ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos().iterator().next();

            String logradouroEndereco = Util.isNullOrEmpty(endereco.getLogradouro()) ? "" : endereco.getLogradouro();

            String numeroEndereco = Util.isNullOrEmpty(endereco.getNumero()) ? "" : endereco.getNumero();

            String stringEnderecoCompleto = String.format("%s%s %s", logradouroEndereco, Util.isNullOrEmpty(logradouroEndereco) || Util.isNullOrEmpty(numeroEndereco) ? "" :  ",", numeroEndereco);

            lblEnderecoCompleto.setText(stringEnderecoCompleto);
        }
        //Cliente sem endereço cadastrado
        else{
            lblEntregarEm.setText(getString(R.string.cadastre_endereco));
            lblEnderecoCompleto.setText(getString(R.string.cadastre_endereco_2));
        }
    }

    /**
     * Passes the current store adapter to the host under the key "TELA_INICIAL".
     */
    public void setPesquisa(){
        onActivityInterface.definirTipoMenu("TELA_INICIAL",adapterEstabelecimentos);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates. This fragment handles no results itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the cast fails, the exception is swallowed and onActivityInterface stays null. The
        // address click, refresh and setPesquisa all rely on it.
        try {
             onActivityInterface = (OnActivityInterface) context;
        }catch (Exception e){

        }
    }
}

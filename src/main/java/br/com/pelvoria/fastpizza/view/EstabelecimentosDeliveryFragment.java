/*
 * Builds the delivery screen: an expandable list of establishments, an optional banner carousel
 * added as a list header, a background image and a tappable delivery-address line. The list data
 * comes from the customer object held by ApplicationContext and is passed through one of two Util
 * builders, picked by whether the customer has categories. Pull-to-refresh sends a login request
 * and, on success, rebuilds the list and writes the new establishments back to the shared
 * customer. onAttach must run before onCreateView, because the refresh, menu setup and navigation
 * all call the host interface it stores.
 */
package br.com.pelvoria.fastpizza.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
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
import br.com.pelvoria.fastpizza.model.DTO;
import br.com.pelvoria.fastpizza.model.Endereco;
import br.com.pelvoria.fastpizza.model.Estabelecimento;
import br.com.pelvoria.fastpizza.model.EstabelecimentosDados;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EstabelecimentosDeliveryFragment extends Fragment {
    /**
     * Set only in onAttach; if the context does not implement the interface, the cast failure is
     * caught and this stays null.
     */
    private OnActivityInterface onActivityInterface;
    /**
     * Holds this fragment so the anonymous refresh Runnable can pass it to the new adapter, since
     * `this` inside that Runnable is the Runnable.
     */
    Fragment fragment;
    private View headerView;
    FragmentActivity activity;
    private TextView lblEntregarEm, lblEnderecoTexto;
    /**
     * Read once when the view is created; the refresh callback reuses this same list to pick the
     * builder, not the categories of the refreshed customer.
     */
    List<String> categoriasEstabelecimentos;
    EstabelecimentosDados estabelecimentosDados;
    List<Estabelecimento> estabelecimentos;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_estabelecimentos_delivery, container, false);

        activity = getActivity();
        fragment = this;

        ConstraintLayout constraintLayout = rootView.findViewById(R.id.constraintLayout);
        ConstraintLayout containerIsolado = rootView.findViewById(R.id.containerIsolado);

        categoriasEstabelecimentos = ApplicationContext.getInstance().getClienteFiel().getCategorias();
        // A non-empty category list selects getEstabelecimentosTeste, while a null or empty one
        // selects getEstabelecimentosDeliveryTeste; both are called with false.
        if (!Util.isNullOrEmpty(categoriasEstabelecimentos))
        {
            estabelecimentosDados = Util.getEstabelecimentosTeste(ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos(), false);
        }
        else
        {
            estabelecimentosDados = Util.getEstabelecimentosDeliveryTeste(ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos(), false);
        }
        estabelecimentos = estabelecimentosDados.getListaEstabelecimentosCategorias();

        ExpandableListView listViewEstabelecimentos = rootView.findViewById(R.id.listViewEstabelecimentos);

        List<String> banners = estabelecimentosDados.getBanners();

        // Controls both whether a banner header is added and whether pull-to-refresh is allowed.
        boolean temBanners = ! Util.isNullOrEmpty(banners);

        EstabelecimentosDeliveryExpandableAdapter adapter = new EstabelecimentosDeliveryExpandableAdapter(getActivity(), this, estabelecimentos, false, listViewEstabelecimentos);

        final SwipeRefreshLayout swipeRefresh = rootView.findViewById(R.id.swiperefresh);
        TextView lblNaoEntregamosEndereco = rootView.findViewById(R.id.lblNaoEntregamosEndereco);
        ImageView imgSadFace = rootView.findViewById(R.id.imgSadFace);

        // A null or empty list shows the no-delivery message and icon and hides the refresh
        // container, so the list cannot be pulled to refresh in that state.
        if (Util.isNullOrEmpty(estabelecimentos)){
            lblNaoEntregamosEndereco.setVisibility(View.VISIBLE);
            imgSadFace.setVisibility(View.VISIBLE);
            imgSadFace.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
            swipeRefresh.setVisibility(View.GONE);
        }
        else{
            lblNaoEntregamosEndereco.setVisibility(View.GONE);
            imgSadFace.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
        }

        // Refresh is disabled whenever banners exist, so the refresh flow below runs only on
        // screens without a banner header.
        swipeRefresh.setEnabled(!temBanners);
        swipeRefresh.setOnRefreshListener(() -> {
            ClienteFiel clienteFiel = onActivityInterface.getClienteFielToRefresh();

            final HttpRequest request = new Request().requestLogin(activity, clienteFiel, false);
            request.onPostExecute(new Runnable() {
                @Override
                public void run() {
                    // Success needs both a non-null result and a non-null cliente; otherwise the
                    // list is left as it was and only the spinner is stopped.
                    ClienteFiel clienteFiel = (ClienteFiel) request.getRetorno();
                    if (clienteFiel != null && clienteFiel.getCliente() != null){
                        if (!Util.isNullOrEmpty(categoriasEstabelecimentos)){
                            estabelecimentosDados = Util.getEstabelecimentosTeste(clienteFiel.getEstabelecimentos(), false);
                        }
                        else{
                            estabelecimentosDados = Util.getEstabelecimentosDeliveryTeste(clienteFiel.getEstabelecimentos(), false);
                        }
                        estabelecimentos = estabelecimentosDados.getListaEstabelecimentosCategorias();
                        // Writes the new establishments into the shared customer so that views
                        // built later from ApplicationContext see the refreshed data.
                        ApplicationContext.getInstance().getClienteFiel().setEstabelecimentos(clienteFiel.getEstabelecimentos());

                        // Builds a new adapter instead of updating the old one, using the stored
                        // activity and fragment fields rather than getActivity() and this.
                        EstabelecimentosDeliveryExpandableAdapter adapterNovo = new EstabelecimentosDeliveryExpandableAdapter(activity, fragment, estabelecimentos, false, listViewEstabelecimentos);
                        listViewEstabelecimentos.setAdapter(adapterNovo);

                        listViewEstabelecimentos.requestLayout();
                    }

                    // The spinner is stopped on both the success and failure branches, so the
                    // refresh indicator cannot stay on.
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                }
            });

            request.onError(new Runnable() {
                @Override
                public void run() {
                    // On error the request's result is treated as a DTO, and its message becomes
                    // the dialog text.
                    DTO dto = (DTO) request.getRetorno();

                    DialogSimples dialog = new DialogSimples();
                    dialog.setTitle(activity.getString(R.string.algo_errado));
                    dialog.setMessage(dto.getMensagem());
                    dialog.setExibirCancelar(false);
                    dialog.setBtConfirmar(activity.getString(R.string.fechar));
                    dialog.show(activity.getSupportFragmentManager());
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                }
            });

            request.execute();
        });

        listViewEstabelecimentos.setDividerHeight(0);

        if (temBanners){
            // Inflated with no parent because the ListView takes it as a header.
            headerView = getActivity().getLayoutInflater().inflate(R.layout.suporte_view_pager, null, false);

            BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(getActivity(), banners);

            ViewPager viewPagerBanners = headerView.findViewById(R.id.viewPagerBanners);
            viewPagerBanners.setClipToPadding(false);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int width = displayMetrics.widthPixels;
            // Right padding of one eighth of the screen width, together with clipToPadding(false),
            // lets the next banner show at the edge; on a 1080 px wide screen the padding is 135
            // px.
            viewPagerBanners.setPadding(0, 0, width/8, 0);

            viewPagerBanners.setAdapter(bannerPagerAdapter);

            // Added as a non-selectable header before setAdapter is called below, the order that
            // older ListView versions require for headers.
            listViewEstabelecimentos.addHeaderView(headerView, null, false);
        }

        ImageView imgBackground = rootView.findViewById(R.id.imgBackground);

        String url = ApplicationContext.getInstance().getAplicativoDados().getUrlImagemDelivery();

        // The image is loaded only for a non-null, non-empty URL; otherwise the view keeps the
        // visibility set in the layout.
        if (url != null && !url.isEmpty()){
            imgBackground.setVisibility(View.VISIBLE);
            GlideApp.with(getActivity().getApplicationContext())
                    .load(url)
                    .centerCrop()
                    .into(imgBackground);
        }

        lblEntregarEm = rootView.findViewById(R.id.lblEntregarEm);
        lblEnderecoTexto = rootView.findViewById(R.id.lblEnderecoTexto);
        ImageView imageArrowDown = rootView.findViewById(R.id.imageArrowDown);

        listViewEstabelecimentos.setAdapter(adapter);
        // Only this first adapter is handed to the host; a refresh installs a new adapter without
        // calling this again.
        onActivityInterface.definirTipoMenu("DELIVERY", adapter);

        // Must run after lblEntregarEm and lblEnderecoTexto are assigned above, because it writes
        // to both.
        exibirDadosEndereco();

        // Copies the customer's address set into an ArrayList (empty when the set is null) and
        // passes it to the EnderecosFragment obtained from the host.
        View.OnClickListener onClickListener = v -> {
            Set<Endereco> listaEnderecos = ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos();
            ArrayList<Endereco> enderecos = listaEnderecos != null ? new ArrayList<>(listaEnderecos) : new ArrayList<>();
            EnderecosFragment enderecosFragment = (EnderecosFragment) onActivityInterface.getFragment(new EnderecosFragment(),false, false);
            enderecosFragment.setEnderecos(enderecos);
            enderecosFragment.setPedindo(false);
        };

        imageArrowDown.setOnClickListener(onClickListener);
        lblEntregarEm.setOnClickListener(onClickListener);
        lblEnderecoTexto.setOnClickListener(onClickListener);

        constraintLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        // A dark app background gets a white overlay and a light one a black overlay; both are
        // shown at 5% opacity to give a faint contrast panel.
        if (Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorBackground())){
            containerIsolado.setBackgroundColor(Color.WHITE);
        }
        else {
            containerIsolado.setBackgroundColor(Color.BLACK);
        }
        containerIsolado.setAlpha(0.05f);

        lblNaoEntregamosEndereco.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
        lblEntregarEm.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblEnderecoTexto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        imageArrowDown.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        return rootView;
    }

    /**
     * Gets the menu fragment from the host, sets the chosen establishment and then requests its
     * menu; the establishment is set before requestCardapio(true) is called.
     */
    public void abrirCardapioEstabelecimento(Estabelecimento estabelecimento){
        CardapioNovoFragment cardapioFragment = (CardapioNovoFragment) onActivityInterface.getFragment(new CardapioNovoFragment(),false, false);
        cardapioFragment.setEstabelecimento(estabelecimento);
        cardapioFragment.requestCardapio(true);
    }

    /**
     * Shows the main address if there is one, otherwise the first address the customer's set
     * returns, otherwise two prompts to register an address. Only the last case changes
     * lblEntregarEm.
     */
    public void exibirDadosEndereco(){
        Endereco endereco = ApplicationContext.getInstance().getEnderecoPrincipal();
        Set<Endereco> enderecos = ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos();
        String logradouro, numero; String separador = ",";
        if (endereco != null) {
            logradouro = Util.isNullOrEmpty(endereco.getLogradouro()) ? "" : endereco.getLogradouro();
            numero = Util.isNullOrEmpty(endereco.getNumero()) ? "" : endereco.getNumero();
            String bairro = Util.isNullOrEmpty(endereco.getBairro()) ? "" : endereco.getBairro();
            String cidade = Util.isNullOrEmpty(endereco.getCidade()) ? "" : endereco.getCidade();
            // Joins street and number with a comma only when both are present: "Rua A" and "10"
            // give "Rua A, 10", an empty number gives "Rua A " and an empty street gives " 10".
            logradouro = String.format("%s%s %s", logradouro, (Util.isNullOrEmpty(logradouro) || Util.isNullOrEmpty(numero)) ? "" : separador, numero);

            lblEnderecoTexto.setText(logradouro);

        }
        else if (enderecos != null && enderecos.size() > 0) {
            // A Set has no fixed order unless its implementation defines one, so which address
            // counts as "first" depends on the Set type returned by getEnderecos.
            Endereco primeiroEndereco = ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos().iterator().next();
            logradouro = Util.isNullOrEmpty(primeiroEndereco.getLogradouro()) ? "" : primeiroEndereco.getLogradouro();
            numero = Util.isNullOrEmpty(primeiroEndereco.getNumero()) ? "" : primeiroEndereco.getNumero();
            String bairro = Util.isNullOrEmpty(primeiroEndereco.getBairro()) ? "" : primeiroEndereco.getBairro();
            String cidade = Util.isNullOrEmpty(primeiroEndereco.getCidade()) ? "" : primeiroEndereco.getCidade();

            logradouro = String.format("%s%s %s", logradouro, (Util.isNullOrEmpty(logradouro) || Util.isNullOrEmpty(numero)) ? "" : separador, numero);

            lblEnderecoTexto.setText(logradouro);

        }
        else{
            lblEntregarEm.setText(getString(R.string.cadastre_endereco));
            lblEnderecoTexto.setText(getString(R.string.cadastre_endereco_2));
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Stores the host activity as the callback interface that the rest of the fragment
            // uses for navigation and refresh data.
            onActivityInterface = (OnActivityInterface)context;

        }catch (Exception e){

        }

    }
}

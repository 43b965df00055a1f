/*
 * Shows an establishment's menu either as a three-column staggered grid or as a list with an
 * optional banner header, chosen from app-wide settings, and keeps a tab bar of categories in step
 * with scrolling in both directions. requestCardapio reuses the app-wide cached menu when the same
 * establishment is still current and otherwise fetches it over HTTP. responseCardapioSuccess
 * writes the result back to that cache, flattens the categories and their products into one list,
 * hands it to the chosen adapter and builds one tab per non-empty category. Tapping a product
 * opens an options or confirmation screen through the host activity, and the cart footer totals
 * the host's selected items. The host must implement both callback interfaces, which onAttach
 * assigns, and requestCardapio reads this.estabelecimento, so setEstabelecimento comes first.
 */
package br.com.pelvoria.fastpizza.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.AdapterView.BannerPagerAdapter;
import br.com.pelvoria.fastpizza.AdapterView.CardapioAdapter;
import br.com.pelvoria.fastpizza.AdapterView.CardapioGridReciclerAdapter;
import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.controller.HttpRequest;
import br.com.pelvoria.fastpizza.controller.Request;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.interfaces.OnCardapioInterface;
import br.com.pelvoria.fastpizza.model.Cardapio;
import br.com.pelvoria.fastpizza.model.CategoriaProduto;
import br.com.pelvoria.fastpizza.model.ClienteEstabelecimento;
import br.com.pelvoria.fastpizza.model.DTO;
import br.com.pelvoria.fastpizza.model.Estabelecimento;
import br.com.pelvoria.fastpizza.model.ItemPedido;
import br.com.pelvoria.fastpizza.model.Produto;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.EstabelecimentoClassCache;
import br.com.pelvoria.fastpizza.utils.Util;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

public class CardapioNovoFragment extends Fragment {

    //Classes-------------
    private OnActivityInterface onActivityInterface;
    /**
     * Supplies the items currently in the cart and clears order data when the establishment
     * changes; assigned in onAttach.
     */
    private OnCardapioInterface onCardapioInterface;
    private Estabelecimento estabelecimento;
    private Cardapio cardapio;

    //Layouts---------------
    private CoordinatorLayout coordinatorLayout;
    private ConstraintLayout layoutPrincipal;
    private TabLayout tabLayout;
    private ListView listViewProdutos;
    private RecyclerView recyclerViewProdutos;
    private ConstraintLayout rodapeCarrinho;
    private TextView lblValorTotal;
    private TextView lblQntItensCarrinho;

    //List's
    private List<Object> listaProdutoCategoria;
    /**
     * Read once in onCreateView; when false the cart footer starts hidden, though
     * atualizarBarraCarinho shows it again whenever the cart has items.
     */
    private boolean possuiDelivery;
    /**
     * Selects the RecyclerView grid or the ListView everywhere: which view is visible, which
     * adapter is built, how a tab scrolls to its category and whether smoothScroller exists.
     */
    private boolean isExibirCarpioGrid;

    /**
     * Loaded in onCreateView and played on the cart footer by animarRodape.
     */
    private Animation animRodapeCarrinho;
    /**
     * Assigned only in grid mode and also handed to the host through definirTipoMenu.
     */
    private RecyclerView.Adapter recyclerAdapter = null;

    // LayoutManager of the view
    private StaggeredGridLayoutManager layoutManager;

    /**
     * Position of the last category header seen at the top of the menu, plus the index of its tab;
     * both let an upward scroll past that header step the tab bar back by one.
     */
    private int lastCategoriaSelected = 0;
    private int lastTabSelected = 0;
    /**
     * Cleared just before a tab is selected because of scrolling, so onTabSelected does not scroll
     * back to the header; every onTabSelected sets it true again.
     */
    private boolean isScroll = true;

    /**
     * Built in addTabs only in grid mode and reused for each tab tap by resetting its target
     * position.
     */
    private RecyclerView.SmoothScroller smoothScroller = null;
    private GridLayoutManager gridLayoutManager;

    /**
     * Banner header added to the list; kept so the next showCardapioLista can remove it before
     * adding a new one.
     */
    private View headerView;


    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; data
     * comes in through the setters and requestCardapio instead.
     */
    public CardapioNovoFragment(){

    }

    /**
     * Only inflates, binds views, applies the app colours and wires click handlers; no menu data
     * is loaded here.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View viewCardapio = inflater.inflate(R.layout.fragment_cardapio_novo, container, false);

        animRodapeCarrinho = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_bouce_barra_carrinho);

        possuiDelivery = ApplicationContext.getInstance().getAplicativoDados().isPossuiDelivery();
        isExibirCarpioGrid = ApplicationContext.getInstance().getAplicativoDados().isCardapioEmGrid();

        coordinatorLayout = viewCardapio.findViewById(R.id.coordinatorLayout);
        layoutPrincipal = viewCardapio.findViewById(R.id.constraintLayout);

        rodapeCarrinho = viewCardapio.findViewById(R.id.rodapeCarrinho);
        lblValorTotal = viewCardapio.findViewById(R.id.lblValorTotal);
        lblQntItensCarrinho = viewCardapio.findViewById(R.id.lblQntItensCarrinho);

        tabLayout = viewCardapio.findViewById(R.id.tabLayout);
        listViewProdutos = viewCardapio.findViewById(R.id.listViewProdutos);
        recyclerViewProdutos = viewCardapio.findViewById(R.id.recyclerViewProdutos);

        Button btnVerCarrinho = viewCardapio.findViewById(R.id.btnVerCarrinho);

        // Three vertical columns; the manager is set even in list mode, where the RecyclerView
        // stays hidden.
        layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);

        recyclerViewProdutos.setLayoutManager(layoutManager);
        recyclerViewProdutos.setHasFixedSize(true);
        // Both views start hidden and exactly one is made visible below, according to
        // isExibirCarpioGrid.
        listViewProdutos.setVisibility(View.GONE);
        recyclerViewProdutos.setVisibility(View.GONE);

        viewCardapio.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());

        tabLayout.setTabTextColors(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos(), ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCategoria());
        tabLayout.setSelectedTabIndicatorColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCategoria());

        btnVerCarrinho.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());
        lblValorTotal.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());
        lblQntItensCarrinho.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());

        rodapeCarrinho.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());

        if(isExibirCarpioGrid) {
            recyclerViewProdutos.setVisibility(View.VISIBLE);
        }else{
            listViewProdutos.setVisibility(View.VISIBLE);
            listViewProdutos.setDivider(new ColorDrawable(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos()));
            listViewProdutos.setDividerHeight(1);

            // Category header rows are not Produto, so they do nothing when tapped, and products
            // marked for display only are skipped too. The position counts the banner header, and
            // adapter.getAdapter() returns the ListView's header-aware adapter, so the lookup
            // still lines up.
            listViewProdutos.setOnItemClickListener((adapter, view, position, id) -> {
                if(adapter.getAdapter().getItem(position) instanceof Produto) {

                    Produto produto = (Produto) adapter.getAdapter().getItem(position);
                    if (!produto.isProdutoExibicao()) {
                        produtoClicked(produto, null);
                        esconderMenuInferior();
                    }
                }
            });
        }

        // Shared by the whole footer. An empty or null cart shows an explanatory dialog; otherwise
        // the host opens CestaPedidoFragment, which then receives the cart, the menu and the
        // establishment.
        View.OnClickListener onClickListener = view -> {
            List<ItemPedido> lstProdutosSelecionados = onCardapioInterface.getProdutosSelecionados();
            if (lstProdutosSelecionados != null && lstProdutosSelecionados.size() > 0) {
                CestaPedidoFragment fragment = (CestaPedidoFragment) onActivityInterface.getFragment(new CestaPedidoFragment(), false);
                fragment.setCesta(onCardapioInterface.getProdutosSelecionados(), cardapio, estabelecimento);
                esconderMenuInferior();
            }else{
                DialogSimples dialogSimples = new DialogSimples();
                dialogSimples.setTitle(getString(R.string.adicione_produtos));
                dialogSimples.setMessage(getString(R.string.adicione_produtos_info));
                dialogSimples.setExibirCancelar(false);
                dialogSimples.setBtConfirmar(getString(R.string.beleza));
                dialogSimples.show(getActivity().getSupportFragmentManager());
            }
        };

        rodapeCarrinho.setOnClickListener(onClickListener);
        btnVerCarrinho.setOnClickListener(onClickListener);
        lblValorTotal.setOnClickListener(onClickListener);
        lblQntItensCarrinho.setOnClickListener(onClickListener);

        // Establishments without delivery start with no footer, since nothing can be ordered.
        if(!possuiDelivery){
            rodapeCarrinho.setVisibility(View.GONE);
        }

        return viewCardapio;
    }

    public void setEstabelecimento(Estabelecimento estabelecimento) {
        this.estabelecimento = estabelecimento;
    }
    public void setCardapio(Cardapio cardapio) {
        this.cardapio = cardapio;
    }

    /**
     * Fetches the menu for a fixed establishment id instead of this.estabelecimento's id,
     * refreshes the footer first and passes whatever the request returns to
     * responseCardapioSuccess.
     */
    public void cardapioMarcoTulio(){
        ClienteEstabelecimento clienteEstabelecimento = new ClienteEstabelecimento();
        clienteEstabelecimento.setIdCliente(ApplicationContext.getInstance().getClienteFiel().getCliente().getId());
        clienteEstabelecimento.setIdEstabelecimento(2203l);
        atualizarBarraCarinho();

        HttpRequest httpRequest = new Request().obterCardapioCompletoNovoTeste(this, clienteEstabelecimento, true);
        httpRequest.onPostExecute(() -> {
            Cardapio cardapio = (Cardapio) httpRequest.getRetorno();
            responseCardapioSuccess(cardapio);
        });

        httpRequest.execute();
    }

    /**
     * With isExibirLoader true and a cache present, the cached menu is reused when the
     * establishment is unchanged; every other case falls through to the network request below.
     */
    public void requestCardapio(boolean isExibirLoader){
        EstabelecimentoClassCache estabelecimentoClassCache = ApplicationContext.getInstance().getEstabelecimentoClassCache();

        if(isExibirLoader && ApplicationContext.getInstance().getEstabelecimentoClassCache() != null){
            Cardapio cardapioCache = ApplicationContext.getInstance().getEstabelecimentoClassCache().getCardapio();
            Estabelecimento estabelecimentoCache = ApplicationContext.getInstance().getEstabelecimentoClassCache().getEstabelecimento();

            //Verifica se não trocou de loja, caso não puxa o cardápio do cache
            boolean isEstabelecimentoDiferente = false;
            // Switching to a different establishment drops all order data through the host, so
            // items from the previous establishment do not carry over.
            if(estabelecimentoCache != null && !this.estabelecimento.getId().equals(estabelecimentoCache.getId())){
                onCardapioInterface.limparTodosDadosPedido();
                isEstabelecimentoDiferente = true;
            }

            if(!isEstabelecimentoDiferente && cardapioCache != null && estabelecimentoCache != null) {
                List<Estabelecimento> lstEstabelecimentos = ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos();
                // Swaps the cached establishment for the equal instance in the client's list,
                // found through equals, so that instance is the one stored and displayed.
                if(lstEstabelecimentos != null && lstEstabelecimentos.size() > 0){
                    if(lstEstabelecimentos.contains(estabelecimentoCache)){
                        estabelecimentoCache = lstEstabelecimentos.get(lstEstabelecimentos.indexOf(estabelecimentoCache));
                    }
                }

                //Usa os valores guardados no cache
                if(estabelecimento == null || estabelecimento.equals(estabelecimentoCache)){
                    // Same establishment, or none set yet: the cached menu is shown without any
                    // network call, and responseCardapioSuccess writes an equivalent cache entry
                    // back.
                    setCardapio(cardapioCache);
                    setEstabelecimento(estabelecimentoCache);
                    responseCardapioSuccess(cardapioCache);

                    atualizarBarraCarinho();
                    return;
                }
            }
        }

        // Network path, reached when no loader is requested, there is no cache, the establishment
        // changed or the cached menu or establishment is missing.
        ClienteEstabelecimento clienteEstabelecimento = new ClienteEstabelecimento();
        clienteEstabelecimento.setIdCliente(ApplicationContext.getInstance().getClienteFiel().getCliente().getId());
        clienteEstabelecimento.setIdEstabelecimento(this.estabelecimento.getId());
        atualizarBarraCarinho();

        HttpRequest httpRequest = new Request().obterCardapioCompletoNovoTeste(this, clienteEstabelecimento, true);
        httpRequest.onPostExecute(() -> {
            Cardapio cardapio = (Cardapio) httpRequest.getRetorno();
            // A finished request with no menu is treated as an error and shows a generic try-again
            // message wrapped in a DTO by Util.getDto.
            if (!Util.isNull(cardapio)) {
                responseCardapioSuccess(cardapio);
            } else {
                responseCardapioError(Util.getDto(getActivity().getString(R.string.por_favor_tente_novamente)));
            }
        });
        // On failure the request's result is read as a DTO carrying the message shown to the user.
        httpRequest.onError(() -> responseCardapioError((DTO) httpRequest.getRetorno()));
        httpRequest.execute();
    }

    /**
     * True only for a non-null menu with at least one category. Categories without products still
     * count here, so a menu whose single category is empty passes this check yet ends up with an
     * empty list and no tabs.
     */
    public boolean existeCardapio(Cardapio cardapio) {
        if (cardapio != null && cardapio.getCategorias() != null && !cardapio.getCategorias().isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public void responseCardapioSuccess(Cardapio cardapio) {
        this.cardapio = cardapio;

        // The cache is replaced on every success, pairing the current establishment with this
        // menu, and requestCardapio reads it on its next call.
        EstabelecimentoClassCache estabelecimentoClassCache = new EstabelecimentoClassCache();
        estabelecimentoClassCache.setEstabelecimento(this.estabelecimento);
        estabelecimentoClassCache.setCardapio(this.cardapio);
        ApplicationContext.getInstance().setEstabelecimentoClassCache(estabelecimentoClassCache);

        if (!existeCardapio(this.cardapio)) {
            // No categories at all: the host swaps in SemCardapioFragment instead of showing an
            // empty menu.
            onActivityInterface.getFragment(new SemCardapioFragment(), true, false);
        }else {
            List<CategoriaProduto> categoriasProdutos = cardapio.getCategorias();
            listaProdutoCategoria = new ArrayList<>();
            List<CategoriaProduto> listaCategoria = new ArrayList<>();

            if (cardapio != null && cardapio.getCategorias() != null && cardapio.getCategorias().size() > 0) {
                for (CategoriaProduto categoria : cardapio.getCategorias()) {
                    // Each non-empty category adds its own header object followed by its products.
                    // For example, Pizzas with three products and Bebidas with two give [Pizzas,
                    // p1, p2, p3, Bebidas, b1, b2], and indices 0 and 4 are the rows the tabs
                    // scroll to. Null or empty categories get neither rows nor a tab.
                    if (categoria != null && categoria.getProdutos() != null && !categoria.getProdutos().isEmpty()) {
                        listaProdutoCategoria.add(categoria);
                        listaProdutoCategoria.addAll(categoria.getProdutos());
                        listaCategoria.add(categoria);
                    }
                }

                if (isExibirCarpioGrid)
                    showCardapioGrid(listaProdutoCategoria);
                else
                    showCardapioLista(listaProdutoCategoria);

                addTabs(listaCategoria);
            }
        }
    }

    /**
     * Builds the grid adapter over the flattened list, registers it with the host and syncs the
     * tabs from the first visible grid position as the user scrolls.
     */
    public void showCardapioGrid(List<Object> listaProdutoCategoria) {
        recyclerAdapter = new CardapioGridReciclerAdapter(getActivity(), this, listaProdutoCategoria);

        onActivityInterface.definirTipoMenu("CARDAPIO_GRID", recyclerAdapter);

        recyclerViewProdutos.setAdapter(recyclerAdapter);
        recyclerViewProdutos.requestLayout();

        recyclerViewProdutos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                try {
                    // findFirstVisibleItemPositions returns one position per column; the first
                    // column's entry is taken as the top of the menu. Any exception from the cast
                    // or the lookup is logged to Crashlytics rather than ending the scroll
                    // callback.
                    int firstVisibleItemPosition = ((StaggeredGridLayoutManager) recyclerViewProdutos.getLayoutManager()).findFirstVisibleItemPositions(null)[0];
                    selectTabCategoriaFromListView(firstVisibleItemPosition);
                }catch (Exception e){
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the list adapter, adds a banner header when the establishment has banners and syncs
     * the tabs from the first visible row as the user scrolls.
     */
    public void showCardapioLista(List<Object> listaProdutoCategoria){
        // Removing the previous header first keeps repeated calls from stacking several banner
        // headers.
        if(headerView != null)
            listViewProdutos.removeHeaderView(headerView);
        if(!Util.isNullOrEmpty(estabelecimento.getBanners())){
            headerView = getActivity().getLayoutInflater().inflate(R.layout.suporte_view_pager, null, false);
            headerView.setPadding(0, Util.convertDpToPixel(getActivity(), 8), 0, 0);

            BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(getActivity(), estabelecimento.getBanners());
            ViewPager viewPagerBanners = headerView.findViewById(R.id.viewPagerBanners);
            viewPagerBanners.setClipToPadding(false);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Right padding of one-eighth of the screen width, with clipping off, lets the next
            // banner show at the edge; a 1080-pixel-wide screen gives 135 pixels.
            viewPagerBanners.setPadding(0, 0, displayMetrics.widthPixels / 8, 0);

            viewPagerBanners.setAdapter(bannerPagerAdapter);

            // Added as a non-selectable header with no data, so it occupies list position 0 ahead
            // of the menu rows.
            listViewProdutos.addHeaderView(headerView, null, false);
        }

        CardapioAdapter adapter = new CardapioAdapter(getActivity(), this, listaProdutoCategoria);
        listViewProdutos.setAdapter(adapter);
        listViewProdutos.requestLayout();

        onActivityInterface.definirTipoMenu("CARDAPIO", adapter);


        listViewProdutos.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) { }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Subtracting the header count maps list rows to listaProdutoCategoria indices;
                // with a banner, row 0 gives max(0, -1) = 0 and row 5 gives index 4.
                selectTabCategoriaFromListView(Math.max(0, firstVisibleItem - listViewProdutos.getHeaderViewsCount()));
            }
        });
    }

    /**
     * Adds up quantities for the item count and each item's stored value as is for the total.
     * Items (quantity 2, value 30.0) and (quantity 1, no value) show 3 items and 30.0. An empty or
     * null cart changes nothing, so the footer keeps its current text and visibility.
     */
    public void atualizarBarraCarinho(){
        List<ItemPedido> lstItemPedidos = onCardapioInterface.getProdutosSelecionados();
        if(!Util.isNullOrEmpty(lstItemPedidos)){
            int quantidadeProdutos = 0;
            double valorTotal      = 0;

            for (ItemPedido itemPedido : lstItemPedidos){
                quantidadeProdutos += itemPedido.getQuantidade();

                if(itemPedido.getValorProdutoHistorico() != null){
                    valorTotal += itemPedido.getValorProdutoHistorico();
                }
            }

            lblValorTotal.setText(Util.getDinheiroFormatado(getString(R.string.dinheiro_comum), valorTotal));
            lblQntItensCarrinho.setText(String.valueOf(quantidadeProdutos));

            rodapeCarrinho.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds one tab per category, tagged with its CategoriaProduto, and turns a tab tap into a
     * scroll to that category's header row.
     */
    public void addTabs(List<CategoriaProduto> categorias) {
        boolean possuiBanner = !Util.isNullOrEmpty(estabelecimento.getBanners());
        if(isExibirCarpioGrid) {
            // SNAP_TO_START lands the category header at the top of the grid rather than only just
            // into view.
            smoothScroller = new LinearSmoothScroller(getActivity()) {
                @Override
                protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };
        }

        // Clearing the old tabs first keeps a reloaded menu from duplicating them.
        tabLayout.removeAllTabs();
        if(!Util.isNullOrEmpty(categorias)) {

            for(CategoriaProduto categoria : categorias){
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setText(categoria.getNome());
                tab.setTag(categoria);

                tabLayout.addTab(tab);
            }

            tabLayout.setOnClickListener(view -> tabLayout.getSelectedTabPosition());

            // Dropping earlier listeners keeps a second call from scrolling twice per tap.
            tabLayout.clearOnTabSelectedListeners();
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // isScroll is false when the selection came from scrolling, so the menu is
                    // left where the user put it.
                    if(isScroll) {
                        if (tab.getTag() instanceof CategoriaProduto) {
                            CategoriaProduto categoriaProduto = (CategoriaProduto) tab.getTag();
                            // indexOf uses equals to find the category's header row in the
                            // flattened list.
                            int indice = listaProdutoCategoria.indexOf(categoriaProduto);

                            if(isExibirCarpioGrid) {
                                smoothScroller.setTargetPosition(indice);
                                recyclerViewProdutos.getLayoutManager().startSmoothScroll(smoothScroller);

                            }else {
                                // The banner header shifts every list row by one, so header index
                                // 4 becomes list position 5; possuiBanner was captured when the
                                // tabs were built.
                                if(possuiBanner){
                                    listViewProdutos.setSelection(indice+1);
                                }else {
                                    listViewProdutos.setSelection(indice);
                                }
                            }
                        }else if(tab.getTag() instanceof String){
                            if(!isExibirCarpioGrid){
                                listViewProdutos.setSelection(0);
                            }
                        }
                    }

                    // Reset on every selection so only the single selection that follows a
                    // scroll-driven select is suppressed.
                    isScroll = true;
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) { }

                @Override
                public void onTabReselected(TabLayout.Tab tab) { }
            });
        }
    }

    /**
     * A category header at the top selects the tab tagged with that same instance, compared by
     * reference. Any other row above the last recorded header steps back one tab. With [Pizzas,
     * p1, p2, p3, Bebidas, b1, b2], reaching index 4 selects tab 1 and records 4 and 1; scrolling
     * up to index 3 selects tab 0 and resets the recorded header position to 0, so the next
     * product rows do not step back again.
     */
    public void selectTabCategoriaFromListView(int firstVisibleItem){
        // Positions past the end of the list, or before any menu is loaded, are ignored.
        if(listaProdutoCategoria != null && firstVisibleItem <= listaProdutoCategoria.size()-1){
            if(listaProdutoCategoria.get(firstVisibleItem) != null) {
                if(listaProdutoCategoria.get(firstVisibleItem) instanceof CategoriaProduto){
                    for (int i = 0; i < tabLayout.getTabCount(); i++) {
                        CategoriaProduto categoriaProduto = (CategoriaProduto) listaProdutoCategoria.get(firstVisibleItem);
                        TabLayout.Tab tab = tabLayout.getTabAt(i);

                        if (tab != null && tab.getTag() == categoriaProduto) {
                            if (!tab.isSelected()) {
                                isScroll = false;
                                tab.select();
                            }

                            lastCategoriaSelected = firstVisibleItem;
                            this.lastTabSelected = i;
                            break;
                        }
                    }
                }else{
                    if(firstVisibleItem < lastCategoriaSelected){
                        if(lastTabSelected > 0){
                            TabLayout.Tab tab = tabLayout.getTabAt(lastTabSelected-1);
                            if (tab != null) {
                                isScroll = false;
                                tab.select();
                            }
                        }
                        lastCategoriaSelected = 0;
                    }
                }
            }
        }
    }

    /**
     * Shows the DTO's message under the menu-loading failure title with a single close button.
     */
    public void responseCardapioError(DTO dto) {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getActivity().getString(R.string.falha_obter_cardapio));
        dialogSimples.setMessage(dto.getMensagem());
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.show(getActivity().getSupportFragmentManager());
    }

    /**
     * A null count means one unit. Products with options go to OpcoesFragment first, and the rest
     * go straight to confirmation. The delivery check uses this establishment's flag, not the
     * app-wide possuiDelivery.
     */
    public void produtoClicked(Produto produto, Integer qntProdutosRepetidos) {
        if (estabelecimento.isPossuiDelivery()) {
            Integer qntItem = qntProdutosRepetidos != null ? qntProdutosRepetidos : 1;

            ItemPedido itemPedido = new ItemPedido();
            itemPedido.setProduto(produto);
            itemPedido.setValorProdutoHistorico(produto.getValor());
            itemPedido.setQuantidade(qntItem);
            // A fresh item starts with no chosen options; OpcoesFragment or the confirmation
            // screen fills them in.
            itemPedido.setItensOpcaoProduto(null);

            if (produto.getOpcoes() != null && !produto.getOpcoes().isEmpty()) {
                OpcoesFragment opcoesFragment = (OpcoesFragment) onActivityInterface.getFragment(new OpcoesFragment(), false, false);
                opcoesFragment.setProduto(itemPedido, null, false);
                opcoesFragment.setEstabelecimento(estabelecimento);
            } else {
                confirmarProduto(itemPedido);
            }
        } else {
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(getString(R.string.delivery_inativo));
            dialogSimples.setMessage(getString(R.string.nao_realiza_entregas));
            dialogSimples.setBtConfirmar(getString(R.string.ok));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.show(getActivity().getSupportFragmentManager());
        }
    }

    /**
     * Opens the confirmation screen through the host and hands it the establishment and the
     * prepared item.
     */
    public void confirmarProduto(ItemPedido itemPedido) {
        //Abre a tela de confirmação do produto
        ConfirmarProdutoFragment confirmarProdutoFragment = (ConfirmarProdutoFragment) onActivityInterface.getFragment(new ConfirmarProdutoFragment(), false, false);
        confirmarProdutoFragment.setEstabelecimento(estabelecimento);
        confirmarProdutoFragment.setItemPedido(itemPedido, null, false);
    }

    /**
     * Sends the host back to the tab registered as "TELA_INICIAL".
     */
    public void backClicked() {
        onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
    }

    public void esconderMenuInferior(){
        onActivityInterface.hideMenuInferior();
    }

    /**
     * Plays the bounce animation loaded in onCreateView on the cart footer.
     */
    public void animarRodape(){
        rodapeCarrinho.startAnimation(animRodapeCarrinho);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement one of the interfaces, the exception is logged and the
        // remaining fields are left unassigned; the second cast is not tried when the first fails.
        try{
            onActivityInterface = (OnActivityInterface) context;
            onCardapioInterface = (OnCardapioInterface) context;
        }catch (Exception e){
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }
}

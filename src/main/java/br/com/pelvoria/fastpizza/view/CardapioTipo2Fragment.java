/*
 * Shows an establishment's menu as one scrolling list in which each category header is followed by
 * its products, with a side list of categories that jumps to them. A product-detail panel
 * (groupDadosProduto) and an order-review panel (groupRealizarPedidos) share the screen with the
 * menu list, and each handler sets visibility so that one of the three is shown. The selected
 * items live in the host activity through OnCardapioInterface: adicionarItem and removerItem
 * change quantities there and refresh the cart counter. Finishing builds a Pedido and posts it
 * with HttpRequest, then opens SituacaoPedidoFragment on success or shows a dialog on error. The
 * host must be attached, setEstabelecimento called and the view created before requestCardapio
 * runs.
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
import android.support.constraint.Group;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.pelvoria.fastpizza.AdapterView.CardapioTipo2AdicionaisProdutoAdapter;
import br.com.pelvoria.fastpizza.AdapterView.CardapioTipo2MenuAdapter;
import br.com.pelvoria.fastpizza.AdapterView.CardapioTipo2PedidosRealizadosAdapter;
import br.com.pelvoria.fastpizza.AdapterView.CardapioTipo2ViewAdapter;
import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.controller.HttpRequest;
import br.com.pelvoria.fastpizza.controller.Request;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.interfaces.OnCardapioInterface;
import br.com.pelvoria.fastpizza.model.Cardapio;
import br.com.pelvoria.fastpizza.model.CategoriaProduto;
import br.com.pelvoria.fastpizza.model.ClienteEstabelecimento;
import br.com.pelvoria.fastpizza.model.DTO;
import br.com.pelvoria.fastpizza.model.Endereco;
import br.com.pelvoria.fastpizza.model.Estabelecimento;
import br.com.pelvoria.fastpizza.model.GrupoOpcoes;
import br.com.pelvoria.fastpizza.model.ItemOpcaoProduto;
import br.com.pelvoria.fastpizza.model.ItemPedido;
import br.com.pelvoria.fastpizza.model.OpcaoProduto;
import br.com.pelvoria.fastpizza.model.Pedido;
import br.com.pelvoria.fastpizza.model.Produto;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CardapioTipo2Fragment extends Fragment {

    /**
     * Main list adapter over objs; replaced on each definirTela call.
     */
    private CardapioTipo2ViewAdapter adapter;
    /**
     * Category menu adapter; starts with a null list and is replaced by definirTela.
     */
    private CardapioTipo2MenuAdapter adapterMenu;
    private CardapioTipo2PedidosRealizadosAdapter adapterPedidosRealizados;

    /**
     * Each RecyclerView gets its own manager, because a LinearLayoutManager can be attached to
     * only one RecyclerView at a time; this one is also used to scroll the menu list to a
     * category.
     */
    private LinearLayoutManager layoutManagerView;
    private LinearLayoutManager layoutManagerMenu;
    private LinearLayoutManager layoutManagerPedidosRealizados;
    private LinearLayoutManager layoutManagerAdicionaisProduto;

    private OnActivityInterface onActivityInterface;

    private RecyclerView recyclerView;
    private RecyclerView recyclerMenu;
    private RecyclerView recyclerPedidosRealizados;
    private RecyclerView recyclerAdicionaisTelaProduto;

    private Group groupDadosProduto;
    private Group groupRealizarPedidos;
    private Button btnSolicitarTelaProduto;
    private Button btnVoltarTelaProduto;
    private TextView lblDescricaoTelaProduto;
    private TextView lblNomeProdutotelaProduto;
    private TextView lblPedidosRealizados;
    private ImageView imgProdutoGrande;

    private EditText txtTotalItens;
    private OnCardapioInterface onCardapioInterface;

    /**
     * Flat list that mixes CategoriaProduto headers and Produto rows in display order, so its
     * indexes are the main adapter's positions.
     */
    private List<Object> objs;
    /**
     * Item being configured in the product-detail panel; null whenever that panel is closed.
     */
    private ItemPedido produtoProvisorio;
    /**
     * Options picked in the detail panel, keyed by option. A non-null map makes the request button
     * run the minimum-quantity check; null sends the item with null options.
     */
    private Map<OpcaoProduto, ItemOpcaoProduto> opcoesSelecionados;

    /**
     * Only the categories that were added to objs, in the same order, so a menu position indexes
     * this list.
     */
    private List<CategoriaProduto> onlyCategorias;
    /**
     * One tinted drawable reused as the cart counter background; handlers re-tint it with the
     * default color and assign it again.
     */
    private Drawable fundoEditText;
    private Estabelecimento estabelecimento;
    private Cardapio cardapio;
    private Drawable drawablePoint;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.c_fragment, container, false);

        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());

        // SRC_ATOP keeps the drawable's shape and paints its opaque pixels in the app's default
        // color.
        fundoEditText = getResources().getDrawable(R.drawable.drawable_teste);
        fundoEditText.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

        drawablePoint = getResources().getDrawable(R.drawable.ic_dot);
        drawablePoint.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

        Drawable circleLeft = getResources().getDrawable(R.drawable.ic_circle_left);
        circleLeft.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

        groupDadosProduto = view.findViewById(R.id.groupDadosProduto);
        btnSolicitarTelaProduto = view.findViewById(R.id.btnSolicitarTelaProduto);
        btnVoltarTelaProduto = view.findViewById(R.id.btnVoltarTelaProduto);
        recyclerAdicionaisTelaProduto = view.findViewById(R.id.recyclerAdicionaisTelaProduto);
        lblDescricaoTelaProduto = view.findViewById(R.id.lblDescricaoTelaProduto);
        lblNomeProdutotelaProduto = view.findViewById(R.id.lblNomeProdutotelaProduto);
        imgProdutoGrande = view.findViewById(R.id.imgProdutoGrande);

        lblNomeProdutotelaProduto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblNomeProdutotelaProduto.setCompoundDrawablesWithIntrinsicBounds(drawablePoint, null, drawablePoint, null);

        lblDescricaoTelaProduto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        btnVoltarTelaProduto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        btnVoltarTelaProduto.setCompoundDrawablesWithIntrinsicBounds(circleLeft, null, null, null);

        // Confirms the product being configured and hands it to confirmarProduto, then clears the
        // panel state and returns to the menu list.
        btnSolicitarTelaProduto.setOnClickListener(v -> {

            ItemPedido itemPedido = produtoProvisorio;
            List<ItemOpcaoProduto> opcoes = new ArrayList<>();

            if (opcoesSelecionados != null) {

                // The minimum comes from the first option group only, and it is compared with the
                // summed quantities of all selected entries, where a null quantity counts as 0.
                // Example: minimum 2, selections with quantities 1 and null give 1 < 2, so a toast
                // shows and the handler returns with the panel and its selections left open.
                GrupoOpcoes grupoOpcoes = produtoProvisorio.getProduto().getOpcoes().get(0);
                int quantidadeMinima = grupoOpcoes.getQuantidadeMinima() != null ? grupoOpcoes.getQuantidadeMinima() : 0;
                int quantidadeOpcoes = 0;

                for (ItemOpcaoProduto item : opcoesSelecionados.values())
                    quantidadeOpcoes += (item.getQuantidade() != null ? item.getQuantidade() : 0);

                if (quantidadeMinima > 0 && quantidadeOpcoes < quantidadeMinima) {

                    Util.showToast(getActivity(), String.format(getString(R.string.message_limite_minimo), quantidadeMinima), Toast.LENGTH_SHORT);
                    return;
                }

                opcoes.addAll(opcoesSelecionados.values());

            } else
                opcoes = null;

            // opcoes is a new list of the map's values when a map was set, and null when no map
            // was set.
            itemPedido.setItensOpcaoProduto(opcoes);
            confirmarProduto(itemPedido);

            // Reset runs only after confirmarProduto has taken the item, so produtoProvisorio can
            // be dropped here; the same reset is used by the back button.
            opcoesSelecionados = null;
            produtoProvisorio = null;
            groupRealizarPedidos.setVisibility(View.GONE);
            groupDadosProduto.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            fundoEditText.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
            txtTotalItens.setBackground(fundoEditText);
        });

        // Leaves the detail panel without adding anything, discarding the selections.
        btnVoltarTelaProduto.setOnClickListener(v -> {
            opcoesSelecionados = null;
            produtoProvisorio = null;
            groupRealizarPedidos.setVisibility(View.GONE);
            groupDadosProduto.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            fundoEditText.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
            txtTotalItens.setBackground(fundoEditText);
        });

        // Rounded background with radius 15 in the default color; btnFinalizar below uses the same
        // style.
        btnSolicitarTelaProduto.setBackground(Util.getRadiusButton(15, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        btnSolicitarTelaProduto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());

        //Inicializando componentes do layout
        groupRealizarPedidos = view.findViewById(R.id.groupRealizarPedidos);
        Button btnFinalizar = view.findViewById(R.id.btnFinalizar);
        Button btnVoltar = view.findViewById(R.id.btnVoltar);
        lblPedidosRealizados = view.findViewById(R.id.lblPedidosRealizados);

        lblPedidosRealizados.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblPedidosRealizados.setCompoundDrawablesWithIntrinsicBounds(drawablePoint, null, drawablePoint, null);

        btnVoltar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        btnVoltar.setCompoundDrawablesWithIntrinsicBounds(circleLeft, null, null, null);

        btnFinalizar.setBackground(Util.getRadiusButton(15, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        btnFinalizar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());

        //Setando evento de clique para o botão finalizar
        btnFinalizar.setOnClickListener(v -> {

            // Asks whether to add a note. Yes opens the note dialog, and no finishes the order at
            // once with a null note.
            DialogSimples dialog = new DialogSimples();
            dialog.setTitle(getString(R.string.obervacao));
            dialog.setMessage(getString(R.string.deseja_inserir_observacao));
            dialog.setBtConfirmar(getString(R.string.sim));
            dialog.setBtCancelar(getString(R.string.nao));
            dialog.setAcaoConfirmar((dialog1, which) -> dialogCustomObservacao());
            dialog.setAcaoCancelar((dialog1, which) -> finalizarPedido(null));

            dialog.show(getActivity().getSupportFragmentManager());
        });

        //Setando evento de clique para o botão voltar
        btnVoltar.setOnClickListener(v -> {

            //Voltando para a lista do cardápio
            recyclerView.setVisibility(View.VISIBLE);
            groupRealizarPedidos.setVisibility(View.GONE);
            groupDadosProduto.setVisibility(View.GONE);
        });

        //Obtendo controles da tela
        ImageButton btnCarrinho = view.findViewById(R.id.btnCarrinho);
        // Counter of units in the cart; clicking it opens the order review, like the cart icon
        // does.
        txtTotalItens = view.findViewById(R.id.txtTotalItens);

        txtTotalItens.setBackground(fundoEditText);

        TextView lblUsuario = view.findViewById(R.id.lblUsuario);
        lblUsuario.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesCabecalho());
        // Assumes the loyal-client session and its client are already loaded in
        // ApplicationContext.
        lblUsuario.setText(ApplicationContext.getInstance().getClienteFiel().getCliente().getNome());

        //Setando evento de clique
        View.OnClickListener clickListener = v -> {

            // Shared by the cart icon and the counter. With items, it shows the review panel with
            // a fresh adapter built from the host's current list, which is fetched a second time
            // at that point; without items, it shows an OK-only dialog.
            List<ItemPedido> list = onCardapioInterface.getProdutosSelecionados();

            if (list != null && list.size() > 0) {
                lblPedidosRealizados.setCompoundDrawablesWithIntrinsicBounds(drawablePoint, null, drawablePoint, null);
                groupRealizarPedidos.setVisibility(View.VISIBLE);
                groupDadosProduto.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                adapterPedidosRealizados = new CardapioTipo2PedidosRealizadosAdapter(getActivity(), this, onCardapioInterface.getProdutosSelecionados());
                recyclerPedidosRealizados.setAdapter(adapterPedidosRealizados);

            } else {
                DialogSimples dialog = new DialogSimples();
                dialog.setTitle(getString(R.string.adicione_produtos));
                dialog.setMessage(getString(R.string.adicione_produtos_info));
                dialog.setExibirCancelar(false);
                dialog.setBtConfirmar(getString(R.string.ok));
                dialog.show(getActivity().getSupportFragmentManager());
            }
        };

        btnCarrinho.setOnClickListener(clickListener);
        txtTotalItens.setOnClickListener(clickListener);

        //Pegando cor dos botões do cabeçalho e exibindo como cor do icone
        btnCarrinho.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesCabecalho(), PorterDuff.Mode.SRC_ATOP);

        //Setando cor de fundo do topo
        ConstraintLayout constraintCabecalho = view.findViewById(R.id.constraintCabecalho);
        constraintCabecalho.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCabecalho());

        //Setando um gerenciador de layout para o recycler
        layoutManagerView = new LinearLayoutManager(getActivity());
        // A separate manager for each list; the add-ons one is attached in openAdicionaisProdutos.
        layoutManagerMenu = new LinearLayoutManager(getActivity());
        layoutManagerPedidosRealizados = new LinearLayoutManager(getActivity());
        layoutManagerAdicionaisProduto = new LinearLayoutManager(getActivity());

        // White text on the tinted counter background.
        txtTotalItens.setTextColor(Color.WHITE);

        //Obtendo controles para a lista de pedidos realizados
        recyclerPedidosRealizados = view.findViewById(R.id.recyclerPedidosRealizados);
        recyclerPedidosRealizados.setLayoutManager(layoutManagerPedidosRealizados);
        recyclerPedidosRealizados.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(layoutManagerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // The menu starts with a null category list; definirTela builds the real adapter once the
        // menu arrives.
        adapterMenu = new CardapioTipo2MenuAdapter(getActivity(), null);

        //Carregando recycler do menu
        recyclerMenu = view.findViewById(R.id.recyclerMenu);
        recyclerMenu.setLayoutManager(layoutManagerMenu);
        recyclerMenu.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerMenu.setAdapter(adapterMenu);
        // Tapping a category scrolls the main list to that category's header.
        adapterMenu.setOnItemClickListener(this::selectTabCategoriaFromListView);

        // Hides the host's top bar; this layout draws its own header in constraintCabecalho.
        onActivityInterface.esconderTopo(true);

        return view;
    }

    /**
     * Stores the item and its option map together. openAdicionaisProdutos passes an empty map, so
     * the request button validates even when nothing was picked.
     */
    public void setOpcoesMap(ItemPedido itemPedido, Map<OpcaoProduto, ItemOpcaoProduto> opcoesSelecionados) {

        this.opcoesSelecionados = opcoesSelecionados;
        this.produtoProvisorio = itemPedido;
    }

    /**
     * Opens the note dialog with the observation layout. Cancel is hidden, so confirm is the only
     * button, and it reads the text field from the dialog's view. An empty field sends an empty
     * string, not null.
     */
    public void dialogCustomObservacao() {

        Bundle args = new Bundle();
        args.putInt("layout", DialogCustom.LAYOUT_OBSERVACAO_PEDIDO);

        DialogCustom dialogCustom = new DialogCustom();
        dialogCustom.setArguments(args);
        dialogCustom.setTitle(getString(R.string.inserir_observacao));
        dialogCustom.setBtConfirmar(getString(R.string.pedir));
        dialogCustom.setExibirCancelar(false);
        dialogCustom.setAcaoConfirmar((dialog, which) -> {

            EditText edtObservacao = dialogCustom.getDialog().findViewById(R.id.campoTexto);

            finalizarPedido(edtObservacao.getText().toString());
        });

        dialogCustom.show(getActivity().getSupportFragmentManager());
    }

    /**
     * Builds the order from the host's selected items, the current establishment and the session
     * client, using the table payment form from Util.
     */
    public void finalizarPedido(String observacaoPedido) {

        List<ItemPedido> itens = onCardapioInterface.getProdutosSelecionados();

        Pedido pedido = new Pedido();

        pedido.setEstabelecimento(estabelecimento);
        pedido.setCliente(ApplicationContext.getInstance().getClienteFiel().getCliente());
        pedido.setFormaPagamento(Util.getFormaPagamentoMesa(getActivity()));
        pedido.setTokenCartaoCredito("xxxxxx");
        pedido.setCartaoCreditoCliente(null);

        Set<Endereco> colecaoEnderecos = ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos();
        Endereco enderecoCliente = null;

        // Takes whichever address the client's Set yields first; iteration order depends on the
        // Set implementation. The address stays null when the set is null or empty.
        if (!Util.isNullOrEmpty(colecaoEnderecos)) {

            List<Endereco> listaEnderecos = new ArrayList<>(colecaoEnderecos);
            enderecoCliente = listaEnderecos.get(0);
        }

        pedido.setEnd(enderecoCliente);
        pedido.setObservacao(observacaoPedido);
        // No discount, and zero discount and delivery fee, for this order.
        pedido.setDesconto(null);
        pedido.setValorDesconto(0.0);
        pedido.setTaxaEntrega(0.0);
        pedido.setValorTotal(1d);
        pedido.setItens(itens);

        cadastrarPedido(pedido);
    }

    /**
     * Marks the returned order with status 0, opens the status screen through the host, and passes
     * it the order.
     */
    public void cadastrarPedidoSuccess(Pedido pedidoRetorno) {

        pedidoRetorno.setStatus(0);

        SituacaoPedidoFragment f = (SituacaoPedidoFragment) onActivityInterface.getFragment(new SituacaoPedidoFragment(), false, false);
        f.setPedido(pedidoRetorno);
        f.atualizarStatusPedido(pedidoRetorno);
    }

    /**
     * Shows the message carried by the DTO the server returned, with a single close button.
     */
    public void cadastrarPedidoError(DTO dto) {

        DialogSimples dialog = new DialogSimples();
        dialog.setTitle(getString(R.string.ops));
        dialog.setMessage(dto.getMensagem());
        dialog.setExibirCancelar(false);
        dialog.setBtConfirmar(getString(R.string.fechar));
        dialog.show(getActivity().getSupportFragmentManager());
    }

    /**
     * Callbacks are registered before execute. Each one casts getRetorno, to Pedido on success and
     * DTO on error, so a different return type would throw ClassCastException inside the callback.
     */
    private void cadastrarPedido(Pedido pedido) {

        Request r = new Request();
        HttpRequest req = r.cadastrarPedido(getActivity(), pedido);
        req.onPostExecute(() -> cadastrarPedidoSuccess((Pedido) req.getRetorno()));
        req.onError(() -> cadastrarPedidoError((DTO) req.getRetorno()));
        req.execute();
    }

    /**
     * Opens the detail panel for a product that has option groups, showing its image, name,
     * description and an options list built from its groups.
     */
    public void openAdicionaisProdutos(ItemPedido itemPedido) {

        Produto produto = itemPedido.getProduto();
        // An empty URL becomes null so Glide gets no empty string to load; the application context
        // ties the load to the app lifecycle rather than to this fragment.
        String caminhoImagem = !Util.isNullOrEmpty(produto.getUrlImagem()) ? produto.getUrlImagem() : null;
        GlideApp.with(getActivity().getApplicationContext()).load(caminhoImagem).centerCrop().into(imgProdutoGrande);

        // A fresh empty map replaces any earlier selections every time a product is opened.
        setOpcoesMap(itemPedido, new HashMap<>());
        CardapioTipo2AdicionaisProdutoAdapter adapterAdicionais = new CardapioTipo2AdicionaisProdutoAdapter(getActivity(), this, produto.getOpcoes(), itemPedido);
        recyclerAdicionaisTelaProduto.setAdapter(adapterAdicionais);
        recyclerAdicionaisTelaProduto.setLayoutManager(layoutManagerAdicionaisProduto);

        lblNomeProdutotelaProduto.setText(produto.getNome());
        lblDescricaoTelaProduto.setText(produto.getDescricao());
        lblNomeProdutotelaProduto.setCompoundDrawablesWithIntrinsicBounds(drawablePoint, null, drawablePoint, null);

        // Only the detail panel stays visible; the menu list and the review panel are hidden.
        groupDadosProduto.setVisibility(View.VISIBLE);
        groupRealizarPedidos.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * The same host context is cast to both interfaces. If a cast fails, the exception is only
     * logged and the fields after it stay null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {

            onActivityInterface = (OnActivityInterface) context;
            onCardapioInterface = (OnCardapioInterface) context;

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Maps a menu position to the header's index in objs and puts it at the top of the list.
     * Example: objs [A, p1, p2, p3, B, …] and position 1 give B at index 4. It relies on
     * definirTela having filled both lists.
     */
    public void selectTabCategoriaFromListView(int posicao) {

        CategoriaProduto currentCategory = onlyCategorias.get(posicao);
        int posicaoTemp = objs.indexOf(currentCategory);
        layoutManagerView.scrollToPositionWithOffset(posicaoTemp, 0);

        // Also closes any open panel so that the scrolled list is visible.
        fundoEditText.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtTotalItens.setBackground(fundoEditText);

        recyclerView.setVisibility(View.VISIBLE);
        groupRealizarPedidos.setVisibility(View.GONE);
        groupDadosProduto.setVisibility(View.GONE);
    }

    public void selectTabCategoriaFromMenu(int posicao) {
    }

    /**
     * Asks for the full menu of the current establishment for the session client; definirTela runs
     * when the response arrives.
     */
    public void requestCardapio() {

        ClienteEstabelecimento clienteEstabelecimento = new ClienteEstabelecimento();
        clienteEstabelecimento.setIdCliente(ApplicationContext.getInstance().getClienteFiel().getCliente().getId());
        clienteEstabelecimento.setIdEstabelecimento(estabelecimento.getId());

        Request r = new Request();
        HttpRequest req = r.obterCardapioCompletoNovoTeste(this, clienteEstabelecimento, true);
        req.onPostExecute(() -> {
            cardapio = (Cardapio) req.getRetorno();
            definirTela(cardapio);
        });
        req.execute();

        // Runs immediately, before the response arrives, so the counter shows the host's current
        // cart.
        atualizarBarraCarinho();
    }

    /**
     * Works only when the establishment delivers; otherwise an OK-only dialog explains that it
     * does not. A null quantity becomes 1.
     */
    public void produtoClicked(Produto produto, Integer qnt) {

        if (estabelecimento.isPossuiDelivery()) {

            if (qnt == null)
                qnt = 1;

            ItemPedido itemPedido = new ItemPedido();
            itemPedido.setProduto(produto);
            // The price is copied from the product at click time and kept as the item's historic
            // value.
            itemPedido.setValorProdutoHistorico(produto.getValor());
            itemPedido.setQuantidade(qnt);
            itemPedido.setItensOpcaoProduto(null);

            // A product with no option groups goes straight to confirmation; otherwise the detail
            // panel opens first.
            if (produto.getOpcoes() == null || produto.getOpcoes().isEmpty())
                confirmarProduto(itemPedido);
            else
                openAdicionaisProdutos(itemPedido);

        } else {

            DialogSimples dialog = new DialogSimples();
            dialog.setTitle(getString(R.string.delivery_inativo));
            dialog.setMessage(getString(R.string.nao_realiza_entregas));
            dialog.setBtConfirmar(getString(R.string.ok));
            dialog.setExibirCancelar(false);
            dialog.show(getActivity().getSupportFragmentManager());
        }
    }

    /**
     * Opens ConfirmarProdutoFragment through the host and gives it the establishment and the item.
     */
    public void confirmarProduto(ItemPedido itemPedido) {

        ConfirmarProdutoFragment f = (ConfirmarProdutoFragment) onActivityInterface.getFragment(new ConfirmarProdutoFragment(), false, false);
        f.setEstabelecimento(estabelecimento);
        f.setItemPedido(itemPedido, null, false);
    }

    /**
     * Shows the total of units, not of distinct items. Example: items with quantities 2 and 3 show
     * "5"; a null or empty list shows "0".
     */
    public void atualizarBarraCarinho() {

        List<ItemPedido> lista = onCardapioInterface.getProdutosSelecionados();

        if (!Util.isNullOrEmpty(lista)) {

            int quantidadeTotal = 0;

            for (ItemPedido itemPedido : lista)
                quantidadeTotal += itemPedido.getQuantidade();

            txtTotalItens.setText(String.valueOf(quantidadeTotal));

        } else {

            if (txtTotalItens != null)
                txtTotalItens.setText(String.valueOf(0));
        }
    }

    public void setEstabelecimento(Estabelecimento estabelecimento) {
        this.estabelecimento = estabelecimento;
    }

    /**
     * Rebuilds objs and onlyCategorias from the menu. A category with a null product list is
     * skipped entirely, while an empty list still adds its header. Both adapters are recreated and
     * attached.
     */
    public void definirTela(Cardapio cardapio) {

        objs = new ArrayList<>();
        onlyCategorias = new ArrayList<>();

        if (cardapio != null && cardapio.getCategorias() != null) {

            for (CategoriaProduto categoriaProduto : cardapio.getCategorias()) {

                if (categoriaProduto.getProdutos() != null) {

                    objs.add(categoriaProduto);
                    objs.addAll(categoriaProduto.getProdutos());
                    onlyCategorias.add(categoriaProduto);
                }
            }
        }

        adapter = new CardapioTipo2ViewAdapter(getActivity(), this, objs);
        adapterMenu = new CardapioTipo2MenuAdapter(getActivity(), onlyCategorias);
        adapterMenu.setOnItemClickListener(this::selectTabCategoriaFromListView);

        recyclerView.setLayoutManager(layoutManagerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView v, int dx, int dy) {
                super.onScrolled(v, dx, dy);

                try {

                    // Maps the first visible row to its category when that row is a header. An
                    // empty list gives position -1, so get throws and the exception is logged.
                    LinearLayoutManager recyclerViewLinearLayout = (LinearLayoutManager) v.getLayoutManager();
                    int fistVisibleItem = recyclerViewLinearLayout.findFirstVisibleItemPosition();

                    if (!Util.isNullOrEmpty(objs)) {

                        Object objTemp = objs.get(fistVisibleItem);

                        if ((objTemp instanceof CategoriaProduto) && (!Util.isNullOrEmpty(onlyCategorias))) {

                            // indexOf uses equals on CategoriaProduto; a header missing from
                            // onlyCategorias gives -1.
                            int posicao = onlyCategorias.indexOf(objTemp);
                            selectTabCategoriaFromMenu(posicao);
                        }
                    }

                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        });

        recyclerMenu.setLayoutManager(layoutManagerMenu);
        recyclerMenu.setAdapter(adapterMenu);
    }

    /**
     * Increases only items already in the host's list, matched by equals, by the product's step. A
     * null or 0 step means 1, and a null or 0 maximum means no limit. Example: quantity 4, step 2,
     * maximum 5 gives 6 > 5, so a toast shows and the quantity stays 4. Items not in the list are
     * not added.
     */
    public List<ItemPedido> adicionarItem(ItemPedido itemPedido) {

        List<ItemPedido> lista = onCardapioInterface.getProdutosSelecionados();

        if (!Util.isNullOrEmpty(lista) && lista.contains(itemPedido)) {

            Produto produto = itemPedido.getProduto();
            int qntMaximaProduto = produto.getQntMaximaProdutos() != null ? produto.getQntMaximaProdutos() : 0;
            int qntMultiplicativa = produto.getQntMultiplicativaProdutos() != null && produto.getQntMultiplicativaProdutos() != 0 ? produto.getQntMultiplicativaProdutos() : 1;

            ItemPedido itemExistente = lista.get(lista.indexOf(itemPedido));
            int quantidadeFinalItem = itemExistente.getQuantidade() + qntMultiplicativa;

            if (qntMaximaProduto > 0 && quantidadeFinalItem > qntMaximaProduto)
                Util.showToast(getContext(), String.format(Locale.getDefault(), getString(R.string.maximo_x_itens), qntMaximaProduto), Toast.LENGTH_LONG);
            else
                itemExistente.setQuantidade(quantidadeFinalItem);
        }

        // Writes the list back to the host even when it is unchanged, then refreshes the counter.
        onCardapioInterface.setProdutosSelecionados(lista);

        updateListaPedidosRealizados();
        return lista;
    }

    /**
     * Lowers the existing item by the product's step, with the step defaulting as in
     * adicionarItem. The item is zeroed and removed when the result falls below the product
     * minimum or reaches 0. Example: quantity 3, step 2, minimum 2 gives 1 < 2, so it is removed.
     */
    public List<ItemPedido> removerItem(ItemPedido itemPedido) {

        List<ItemPedido> lista = onCardapioInterface.getProdutosSelecionados();

        if (!Util.isNullOrEmpty(lista) && lista.contains(itemPedido)) {

            Produto produto = itemPedido.getProduto();
            int qntMinimaProduto = produto.getQntMinimaProdutos() != null ? produto.getQntMinimaProdutos() : 0;
            int qntMultiplicativa = produto.getQntMultiplicativaProdutos() != null && produto.getQntMultiplicativaProdutos() != 0 ? produto.getQntMultiplicativaProdutos() : 1;

            ItemPedido itemExistente = lista.get(lista.indexOf(itemPedido));
            int quantidadeFinalItem = itemExistente.getQuantidade() - qntMultiplicativa;

            if (quantidadeFinalItem < qntMinimaProduto || quantidadeFinalItem <= 0) {

                itemExistente.setQuantidade(0);
                lista.remove(itemPedido);

            } else
                itemExistente.setQuantidade(quantidadeFinalItem);
        }

        // With the cart empty, the review panel closes and the menu list shows again.
        if (lista.isEmpty()) {

            fundoEditText.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
            txtTotalItens.setBackground(fundoEditText);

            recyclerView.setVisibility(View.VISIBLE);
            groupRealizarPedidos.setVisibility(View.GONE);
            groupDadosProduto.setVisibility(View.GONE);
        }

        onCardapioInterface.setProdutosSelecionados(lista);

        updateListaPedidosRealizados();
        return lista;
    }

    /**
     * Refreshes only the cart counter.
     */
    public void updateListaPedidosRealizados() {

        atualizarBarraCarinho();
    }

}

/*
 * Shows one past order as a header (number, payment, date and total) followed by a flat list of
 * ordered products and their chosen options, and lets the customer repeat that order. exibirItens
 * fills the container built in onCreateView, so it can only run after the view exists. When no
 * order is given, it shows the items in the activity's current selection instead, and it opens the
 * menu screen when there is nothing to show. Repeating an order fetches the establishment's full
 * menu over HTTP and asks Util.repetirPedido to rebuild the items against it. On success the
 * rebuilt items replace the current selection and the chosen-products screen opens; otherwise a
 * dialog reports that the menu changed or shows the error message. The host activity must
 * implement both interfaces cast in onAttach, and setListaPedidos and setEstabelecimento supply
 * the data used for back navigation and for the screens opened from here.
 */
package br.com.pelvoria.fastpizza.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.controller.HttpRequest;
import br.com.pelvoria.fastpizza.controller.Request;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.interfaces.OnCardapioInterface;
import br.com.pelvoria.fastpizza.model.Cardapio;
import br.com.pelvoria.fastpizza.model.ClienteEstabelecimento;
import br.com.pelvoria.fastpizza.model.DTO;
import br.com.pelvoria.fastpizza.model.Estabelecimento;
import br.com.pelvoria.fastpizza.model.ItemOpcaoProduto;
import br.com.pelvoria.fastpizza.model.ItemPedido;
import br.com.pelvoria.fastpizza.model.Pedido;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.EstabelecimentoClassCache;
import br.com.pelvoria.fastpizza.utils.Util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Screen for a single previous order; it is reached from the order list and returns to
 * PedidosFragment when the back button is pressed.
 */
public class PedidoAnteriorFragment extends Fragment {

    /**
     * Container that exibirItens empties and refills on every call, so rows never pile up across
     * redraws.
     */
    private LinearLayout linearLayout;
    /**
     * Has no click listener until exibirItens runs with a non-empty list, because the listener
     * needs the order being displayed.
     */
    private Button btnRepetirPedido;

    private OnCardapioInterface onCardapioInterface;
    private OnActivityInterface onActivityInterface;

    /**
     * Not read here except to hand it back unchanged to PedidosFragment.responsePedidosSuccess
     * when the user goes back.
     */
    private List<Pedido> pedidos;

    private Cardapio cardapio;
    /**
     * Passed on to every menu, options and confirmation screen opened from here.
     */
    private Estabelecimento estabelecimento;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Uses attachToRoot false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_pedido_anterior, container, false);
        linearLayout = view.findViewById(R.id.linearLayout);
        btnRepetirPedido = view.findViewById(R.id.btnRepetirPedido);

        final Button btnVoltar = view.findViewById(R.id.btnVoltar);
        final TextView lblMeusProdutos = view.findViewById(R.id.lblMeusProdutos);

        btnVoltar.setOnClickListener(v -> backClicked());

        // All colors come from the app-wide palette held by the ApplicationContext singleton, not
        // from the layout.
        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());
        // Builds a background with rounded corners of radius 15 in the default color.
        btnRepetirPedido.setBackground(Util.getRadiusButton(15, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        btnRepetirPedido.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());

        btnVoltar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        lblMeusProdutos.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        return view;
    }

    public void exibirItens(final Pedido pedido) {
        // Clearing first matters because the delete button calls this method again on the same
        // container.
        linearLayout.removeAllViews();

        final List<ItemPedido> itens;
        // A null order, or an order without items, makes the screen show the activity's current
        // selection instead.
        if (pedido != null && pedido.getItens() != null) {
            itens = pedido.getItens();
        } else {
            itens = onCardapioInterface.getProdutosSelecionados();
        }

        // An empty list sends the user to the menu screen and returns early, so the repeat button
        // keeps whatever listener it had before.
        if (itens == null || itens.size() == 0) {
            final CardapioNovoFragment cardapioFragment = (CardapioNovoFragment) onActivityInterface.getFragment(new CardapioNovoFragment(), false);
            cardapioFragment.setEstabelecimento(estabelecimento);
            cardapioFragment.requestCardapio(true);
            return;
        }

        // Captures the order from this call, so each redraw replaces the listener with one bound
        // to the order currently shown.
        btnRepetirPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repetirPedido(pedido);
            }
        });

        // Used only as the parent when inflating the header, so its layout params resolve. It is
        // never added to the screen; rows go directly into linearLayout.
        final LinearLayout item = new LinearLayout(getActivity());
        item.setOrientation(LinearLayout.VERTICAL);

        final View viewCabecalho = getActivity().getLayoutInflater().inflate(R.layout.holder_cabecalho_pedido_anterior, item, false);
        // The date pattern comes from a string resource and uses the device's default locale.
        final SimpleDateFormat formatoData = new SimpleDateFormat(getString(R.string.formato_data), Locale.getDefault());

        final TextView lblNumeroPedido = viewCabecalho.findViewById(R.id.lblNumeroPedido);
        final TextView lblPagamento = viewCabecalho.findViewById(R.id.lblPagamento);
        final TextView lblDataPedido = viewCabecalho.findViewById(R.id.lblDataPedido);
        final TextView lblValorTotal = viewCabecalho.findViewById(R.id.lblValorTotal);
        final TextView txtNumeroPedido = viewCabecalho.findViewById(R.id.txtNumeroPedido);
        final TextView txtPagamento = viewCabecalho.findViewById(R.id.txtPagamento);
        final TextView txtDataPedido = viewCabecalho.findViewById(R.id.txtDataPedido);
        final TextView txtValorTotal = viewCabecalho.findViewById(R.id.txtValorTotal);

        lblNumeroPedido.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtNumeroPedido.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblPagamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtPagamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblDataPedido.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtDataPedido.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblValorTotal.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtValorTotal.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());

        // The pattern "0.00" always gives two decimals; a total of 42.5 becomes "42.50" (the
        // separator follows the default locale), and a null order or null total shows as 0.00.
        final DecimalFormat decimalFormat = new DecimalFormat("0.00");
        final String valor = decimalFormat.format(pedido != null && pedido.getValorTotal() != null ? pedido.getValorTotal().doubleValue() : 0);

        // For example, order id 17 is shown as "#17". Missing fields are shown as an empty string
        // instead of failing.
        txtNumeroPedido.setText(pedido != null ? String.format("#%s", pedido.getId()) : "");
        txtPagamento.setText(pedido != null && pedido.getFormaPagamento() != null ? pedido.getFormaPagamento().getDescricao() : "");
        txtDataPedido.setText(pedido != null && pedido.getDataRealizacao() != null ? formatoData.format(pedido.getDataRealizacao().getTime()) : "");
        // The formatted amount is inserted into the currency template from resources.
        txtValorTotal.setText(String.format(getString(R.string.dinheiro_comum), valor));

        linearLayout.addView(viewCabecalho);

        // Each product row is followed immediately by its option rows, all as direct children of
        // the same container.
        for (final ItemPedido itemPedido : itens) {
            final LinearLayout adicional = new LinearLayout(getActivity());
            adicional.setOrientation(LinearLayout.VERTICAL);

            final View viewPedido = getActivity().getLayoutInflater().inflate(R.layout.holder_produtos_escolhidos, adicional, false);

            final TextView lblNomeAdicional = viewPedido.findViewById(R.id.lblNomeAdicional);
            // Shows quantity and product name, for example "2 x Margherita".
            lblNomeAdicional.setText(String.format(Locale.getDefault(), "%d x %s", itemPedido.getQuantidade(), itemPedido.getProduto().getNome()));
            lblNomeAdicional.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
            final ImageButton imgBtnEditar = viewPedido.findViewById(R.id.imgBtnEditar);
            final ImageButton imgBtnExcluir = viewPedido.findViewById(R.id.imgBtnExcluir);

            // Edit and delete are hidden on this screen, but the listeners below are still
            // attached to the buttons.
            imgBtnEditar.setVisibility(View.GONE);
            imgBtnExcluir.setVisibility(View.GONE);

            imgBtnEditar.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
            imgBtnExcluir.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

            imgBtnEditar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items that have a map of chosen options are edited on the options screen;
                    // other items go to the confirmation screen. In both cases the true flag is
                    // passed with the item.
                    if (itemPedido.obterMapaItensEscolhidos() != null && itemPedido.obterMapaItensEscolhidos().length > 0) {
                        final OpcoesFragment opcoesFragment = (OpcoesFragment) onActivityInterface.getFragment(new OpcoesFragment(), false);
                        opcoesFragment.setProduto(itemPedido, itemPedido.obterMapaItensEscolhidos(), true);
                        opcoesFragment.setEstabelecimento(estabelecimento);
                    } else {
                        final ConfirmarProdutoFragment confirmarProdutoFragment = (ConfirmarProdutoFragment) onActivityInterface.getFragment(new ConfirmarProdutoFragment(), false);
                        confirmarProdutoFragment.setEstabelecimento(estabelecimento);
                        confirmarProdutoFragment.setItemPedido(itemPedido, null, true);
                    }
                }
            });
            imgBtnExcluir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the item from the activity's selection and redraws with null, so the
                    // list comes from that selection; if this empties it, the menu screen opens
                    // instead.
                    onCardapioInterface.getProdutosSelecionados().remove(itemPedido);
                    exibirItens(null);
                }
            });
            linearLayout.addView(viewPedido);

            // Option rows are added only when the item has a non-empty list of product options.
            if (itemPedido.getItensOpcaoProduto() != null && !itemPedido.getItensOpcaoProduto().isEmpty()) {
                for (final ItemOpcaoProduto itemOpcaoProduto : itemPedido.getItensOpcaoProduto()) {
                    final LinearLayout itemValidacao = new LinearLayout(getActivity());
                    itemValidacao.setOrientation(LinearLayout.VERTICAL);

                    final View viewPedidoCompraOpcional = getActivity().getLayoutInflater().inflate(R.layout.holder_produtos_escolhidos_opcoes, itemValidacao, false);

                    final TextView lblOpcao = viewPedidoCompraOpcional.findViewById(R.id.lblOpcao);
                    // Shows the option's quantity and name in the same "n x name" format, using
                    // the subtitle color to set it apart from the product row.
                    lblOpcao.setText(String.format(Locale.getDefault(), "%d x %s", itemOpcaoProduto.getQuantidade(), itemOpcaoProduto.getOpcaoProduto().getNome()));
                    lblOpcao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());

                    linearLayout.addView(viewPedidoCompraOpcional);
                }
            }
        }
    }

    /**
     * Both callbacks are cast from the host activity. A failed cast is caught and ignored, which
     * leaves one or both fields null.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            onCardapioInterface = (OnCardapioInterface) context;
            onActivityInterface = (OnActivityInterface) context;
        } catch (@NonNull final Exception e) {
            /* FICAR VAZIO */
        }
    }

    public void setListaPedidos(final List<Pedido> pedidos) {
        this.pedidos = pedidos;
    }

    public void setEstabelecimento(final Estabelecimento estabelecimento){
        this.estabelecimento = estabelecimento;
    }

    /**
     * Opens the order list again and gives it back the list it had, via responsePedidosSuccess.
     */
    public void backClicked() {
        PedidosFragment pedidosFragment = (PedidosFragment) onActivityInterface.getFragment(new PedidosFragment(), false);
        pedidosFragment.responsePedidosSuccess(pedidos);
    }

    /**
     * Needs a non-null order with an establishment, and a loyal client already stored in
     * ApplicationContext, to build the client and establishment pair sent with the request.
     */
    public void repetirPedido(final Pedido pedido) {
        final ClienteEstabelecimento clienteEstabelecimento = new ClienteEstabelecimento();

        clienteEstabelecimento.setIdCliente(ApplicationContext.getInstance().getClienteFiel().getCliente().getId());
        clienteEstabelecimento.setIdEstabelecimento(pedido.getEstabelecimento().getId());

        final Request request = new Request();
        final HttpRequest httpRequest = request.obterCardapioCompletoNovoTeste(this, clienteEstabelecimento, true);
        // Both callbacks are registered before execute so that either outcome is handled.
        // getRetorno holds a Cardapio on success and a DTO on error.
        httpRequest.onPostExecute(new Runnable() {
            @Override
            public void run() {
                final Cardapio cardapio = (Cardapio) httpRequest.getRetorno();
                responseCardapioSuccess(pedido, cardapio);
            }
        });
        httpRequest.onError(new Runnable() {
            @Override
            public void run() {
                responseCardapioError((DTO) httpRequest.getRetorno());
            }
        });
        httpRequest.execute();
    }

    /**
     * There are three outcomes. A menu with categories and a rebuilt order fills the selection; a
     * menu with categories but nothing rebuilt offers a new order; a null menu or one without
     * categories shows a notice.
     */
    public void responseCardapioSuccess(final Pedido pedido, final Cardapio cardapio){
        if (cardapio != null && cardapio.getCategorias() != null && cardapio.getCategorias().size() > 0){
            final List<ItemPedido> pedidoRepetido = Util.repetirPedido(pedido, cardapio);
            if (pedidoRepetido != null && pedidoRepetido.size() > 0){
                // The previous selection is cleared first, so the repeated items are not merged
                // with whatever was chosen before.
                onCardapioInterface.limparTodosDadosPedido();
                final List<Estabelecimento> estabelecimentos = ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos();
                final EstabelecimentoClassCache estabelecimentoClassCache = new EstabelecimentoClassCache();
                estabelecimentoClassCache.setCardapio(cardapio);
                // Uses the establishment from the client's own list that matches through equals.
                // If none matches, the cache keeps no establishment.
                if (estabelecimentos.contains(pedido.getEstabelecimento())) estabelecimentoClassCache.setEstabelecimento(estabelecimentos.get(estabelecimentos.indexOf(pedido.getEstabelecimento())));

                // The cache is stored before the items are added and the next screen opens.
                ApplicationContext.getInstance().setEstabelecimentoClassCache(estabelecimentoClassCache);
                // Adds each rebuilt item through the activity, so getProdutosSelecionados returns
                // them on the next line down.
                for (final ItemPedido itemPedido : pedidoRepetido)
                    onCardapioInterface.addProduto(itemPedido);

                final ProdutosEscolhidosFragment fragment = (ProdutosEscolhidosFragment) onActivityInterface.getFragment(new ProdutosEscolhidosFragment(), false, false);
                fragment.setEstabelecimento(estabelecimentoClassCache.getEstabelecimento());
                fragment.setDados(cardapio, onCardapioInterface.getProdutosSelecionados());
            }else{
                // Nothing could be rebuilt from the current menu, so this dialog offers to start a
                // new order instead.
                final DialogSimples dialogSimples = new DialogSimples();
                dialogSimples.setTitle(getString(R.string.ops));
                dialogSimples.setMessage(getString(R.string.cardapio_alterado));
                dialogSimples.setExibirCancelar(true);
                dialogSimples.setBtConfirmar(getString(R.string.novo_pedido));
                dialogSimples.setBtCancelar(getString(R.string.fechar));
                dialogSimples.setAcaoConfirmar(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Clears the selection and opens the menu screen for the matching
                        // establishment from the client's list. If none matches, it falls back to
                        // the order's own establishment; this cache is not stored in
                        // ApplicationContext.
                        onCardapioInterface.limparTodosDadosPedido();
                        final List<Estabelecimento> estabelecimentos = ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos();
                        final EstabelecimentoClassCache estabelecimentoClassCache = new EstabelecimentoClassCache();
                        estabelecimentoClassCache.setCardapio(cardapio);
                        if (estabelecimentos.contains(pedido.getEstabelecimento())) estabelecimentoClassCache.setEstabelecimento(estabelecimentos.get(estabelecimentos.indexOf(pedido.getEstabelecimento())));

                        final CardapioNovoFragment cardapioFragment = (CardapioNovoFragment) onActivityInterface.getFragment(new CardapioNovoFragment(), false, false);
                        cardapioFragment.setEstabelecimento(estabelecimentoClassCache.getEstabelecimento() != null ? estabelecimentoClassCache.getEstabelecimento() : pedido.getEstabelecimento());
                        cardapioFragment.requestCardapio(true);
                    }
                });
                dialogSimples.show(getActivity().getSupportFragmentManager());
            }
        }else{
            // The menu is null or has no categories, so this dialog only reports the change and
            // offers a single OK button.
            final DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(getString(R.string.cardapio));
            dialogSimples.setMessage(getString(R.string.cardapio_alterado));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.setBtConfirmar(getString(R.string.ok));
            dialogSimples.show(getActivity().getSupportFragmentManager());
        }
    }

    /**
     * Shows the message carried by the DTO that the request returned on error.
     */
    public void responseCardapioError(final DTO dto){
        final DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.algo_errado));
        dialogSimples.setMessage(dto.getMensagem());
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.show(getActivity().getSupportFragmentManager());
    }
}

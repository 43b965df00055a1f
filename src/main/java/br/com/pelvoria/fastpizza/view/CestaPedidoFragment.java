/*
 * Shows the basket of an order before it is sent. It lists the chosen items with edit and remove
 * buttons, plus cards for delivery address, note, discount coupon, payment method and a price
 * summary. The host first calls setCesta with the items, menu and establishment, which fills a
 * ProdutoValues holder and renders. Each change (address, payment, change amount, coupon, note,
 * item removal) then goes through calcularValorTotal. It recomputes subtotal, discounts and
 * delivery, writes them into the shared Pedido, redraws the cards and hands the order back to the
 * host. Finalizing runs isDadosValidos, may ask to confirm pickup, and posts the order through
 * Request.
 */
package br.com.pelvoria.fastpizza.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.design.widget.Snackbar;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.controller.HttpRequest;
import br.com.pelvoria.fastpizza.controller.Request;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.interfaces.OnCardapioInterface;
import br.com.pelvoria.fastpizza.model.Cardapio;
import br.com.pelvoria.fastpizza.model.CartaoCreditoCliente;
import br.com.pelvoria.fastpizza.model.CupomDesconto;
import br.com.pelvoria.fastpizza.model.DTO;
import br.com.pelvoria.fastpizza.model.Endereco;
import br.com.pelvoria.fastpizza.model.Estabelecimento;
import br.com.pelvoria.fastpizza.model.FormaPagamento;
import br.com.pelvoria.fastpizza.model.ItemOpcaoProduto;
import br.com.pelvoria.fastpizza.model.ItemPedido;
import br.com.pelvoria.fastpizza.model.Pedido;
import br.com.pelvoria.fastpizza.model.ProdutoValues;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Both host interfaces are the attached activity, cast in onAttach. The order state starts to
 * exist only after setCesta, so the click handlers wired in onCreateView read pedido, cardapio and
 * produtoValues at click time rather than at creation.
 */
public class CestaPedidoFragment extends Fragment {

    private double valorSubTotal = 0;
    private TextView lblSubtituloCupomDesconto;
    private TextView txtSubtotalValor;
    private TextView lblEndereco;
    private TextView lblPrevisaoValor;
    private TextView lblFormaPagamento;
    private TextView txtFreteValor;
    private TextView txtDescontoValor;
    private TextView txtValorTotalValor;
    private TextView lblLogradouroNumero;
    private TextView lblFrete;
    private TextView lblDesconto;
    private TextView lblInserirObservacao;
    /**
     * Subtotal plus delivery minus the capped discount, as last computed by calcularValorTotal. It
     * can be negative here; only the copy written into the order is clamped to zero.
     */
    private double valorTotal = 0;
    /**
     * Change amount being edited in the change dialog. Each call to chamarConteinerTroco reseeds
     * it from the order, and a dialog button writes it back.
     */
    private Double troco = 0D;
    /**
     * Order and selected-items store shared with the menu screens: getPedido seeds the order in
     * setCesta, setPedido receives every recalculated order, and getProdutosSelecionados feeds the
     * item list.
     */
    private OnCardapioInterface onCardapioInterface;
    /**
     * Used to open every other screen (menu, addresses, payment, options, order status) through
     * getFragment, which returns the fragment instance to configure.
     */
    private OnActivityInterface onActivityInterface;
    private Estabelecimento estabelecimento;
    /**
     * Items last drawn by exibirItens, taken from its argument or, when that is null, from the
     * host.
     */
    private List<ItemPedido> produtosSelecionados;
    private LinearLayout linearListaPedidos;
    private Button btnFinalizar;
    private Button btnCardapio;
    private Button btnAdicionarCupom;
    private Button btnObservacao;
    private Button btnTrocarEndereco;
    /**
     * Order being assembled. It is reused from the host in setCesta so address, payment, coupon
     * and note survive navigation, or is created there when the host has none.
     */
    private Pedido pedido;
    /**
     * Per-basket figures. Menu discounts, free-delivery minimum and payment methods are copied in
     * setCesta; subtotal and promotional subtotal are rewritten by calcularSubtotal on every
     * recalculation.
     */
    private ProdutoValues produtoValues;
    private TextView txtFormaPagamento;
    private ImageView imageBandeiraCartao;
    private Button btnAlterarFormaPagamento;
    /**
     * Menu of the establishment. Supplies the address list with delivery fees, minimum order
     * value, discount caps and the text of the discount rules dialog.
     */
    private Cardapio cardapio;
    /**
     * Discount type chosen in the coupon dialog and passed to pedido.definirTipoDesconto: 0 for
     * none, 1 for the monetary menu discount, 2 for the percentual one, 4 otherwise. 0, 1 and 2
     * are the explicit cases of valorDesconto.
     */
    private int TIPO_DESCONTO = 4;
    private CardView cardEndereco;
    private CardView cardObservacao;
    private CardView cardCupom;
    private CardView cardResumo;
    private CardView cardPagamento;
    private CoordinatorLayout coordinatorLayout;


    /**
     * Inflates the basket layout, keeps the views needed later in fields, paints everything with
     * the app colour scheme from ApplicationContext and wires the click handlers. No order data is
     * read here; values are drawn later by exibirValoresTela.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cesta_pedido, container, false);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        LinearLayout linearLayout = view.findViewById(R.id.linearLayout);
        CardView cardItensPedido = view.findViewById(R.id.cardViewItensPedido);
        linearListaPedidos = view.findViewById(R.id.linearListaPedidos);
        cardEndereco = view.findViewById(R.id.cardEndereco);
        cardObservacao = view.findViewById(R.id.cardObservacao);
        cardCupom = view.findViewById(R.id.cardCupom);
        cardResumo = view.findViewById(R.id.cardResumo);
        cardPagamento = view.findViewById(R.id.cardPagamento);
        lblEndereco = view.findViewById(R.id.lblEntregarEm);
        View divider = view.findViewById(R.id.divider2);
        NestedScrollView nestedScrollView = view.findViewById(R.id.scrollView);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            }
        });

        // The outer container gets the general background colour. The isolated container gets a
        // contrasting colour at 5% opacity, giving a faint tint over it.
        ConstraintLayout conteiner = view.findViewById(R.id.constraintLayout);
        ConstraintLayout containerIsolado = view.findViewById(R.id.containerIsolado);
        conteiner.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        // On a dark app background the tint is white, otherwise black, so it stays visible in both
        // schemes.
        if(Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorBackground())){
            containerIsolado.setBackgroundColor(Color.WHITE);
        }else{
            containerIsolado.setBackgroundColor(Color.BLACK);
        }
        containerIsolado.setAlpha(0.05f);
        divider.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        cardObservacao.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());
        cardEndereco.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());
        cardCupom.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());
        cardPagamento.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());
        cardResumo.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());
        cardItensPedido.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());

        TextView lblPrevisao = view.findViewById(R.id.lblPrevisao);
        lblPrevisaoValor = view.findViewById(R.id.lblPrevisaoValor);
        TextView lblCupomDesconto = view.findViewById(R.id.lblCupomDesconto);
        TextView lblPagamento = view.findViewById(R.id.lblPagamento);
        lblFormaPagamento = view.findViewById(R.id.lblFormaPagamento);
        TextView lblResumo = view.findViewById(R.id.lblResumo);
        TextView lblSubtotal = view.findViewById(R.id.lblSubtotal);
        lblFrete = view.findViewById(R.id.lblFrete);
        lblDesconto = view.findViewById(R.id.lblDesconto);
        TextView lblValorTotal = view.findViewById(R.id.lblValorTotal);
        lblLogradouroNumero = view.findViewById(R.id.lblLogradouroNumero);
        txtSubtotalValor = view.findViewById(R.id.txtSubtotalValor);
        txtFreteValor = view.findViewById(R.id.txtFreteValor);
        txtDescontoValor = view.findViewById(R.id.txtDescontoValor);
        txtValorTotalValor = view.findViewById(R.id.txtValorTotalValor);
        txtFormaPagamento = view.findViewById(R.id.txtFormaPagamento);
        // Tapping the discount row explains the discount rules.
        lblDesconto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu's information text is HTML, so it is converted to plain text for the
                // dialog; when it is null or empty a fixed rules message is shown instead.
                String descricao = !Util.isNullOrEmpty(cardapio.getInformacao()) ? Html.fromHtml(cardapio.getInformacao()).toString() : getString(R.string.regras_desconto_mensagem);
                DialogSimples dialogSimples = new DialogSimples();
                dialogSimples.setTitle(getString(R.string.regras_desconto));
                dialogSimples.setMessage(descricao);
                dialogSimples.setBtConfirmar(getString(R.string.ok));
                dialogSimples.setExibirCancelar(false);
                dialogSimples.show(getActivity().getSupportFragmentManager());
            }
        });

        lblPagamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblFormaPagamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblCupomDesconto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblEndereco.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblPrevisao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblPrevisaoValor.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblResumo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblSubtotal.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblFrete.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblDesconto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblValorTotal.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());


        // The information icon is tinted with the main colour and drawn at the end of the discount
        // label, marking the label as tappable.
        Drawable ico =  getContext().getResources().getDrawable(R.drawable.ic_information);
        ico.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        lblDesconto.setCompoundDrawablesWithIntrinsicBounds(null,null, ico,null);




        lblLogradouroNumero.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        txtSubtotalValor.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());
        txtFreteValor.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());
        txtDescontoValor.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());
        txtValorTotalValor.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());
        txtFormaPagamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        imageBandeiraCartao = view.findViewById(R.id.imageBandeiraCartao);
        lblSubtituloCupomDesconto = view.findViewById(R.id.lblSubtituloCupomDesconto);
        btnAdicionarCupom = view.findViewById(R.id.btnAdicionarCupom);
        btnAlterarFormaPagamento = view.findViewById(R.id.btnAlterar);

        lblSubtituloCupomDesconto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        btnAdicionarCupom.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        btnAlterarFormaPagamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        // Shared by the payment text and its button. The payment screen only opens once the order
        // has an address. Without one, a dialog offers to open the address list in ordering mode
        // for this establishment.
        View.OnClickListener onClickListenerEscolherFormaPagamento = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pedido.getEnd() != null) {
                    // The payment screen receives the menu's payment methods, copied into
                    // produtoValues by setCesta, and is told it is choosing for an order.
                    FormaPagamentoFragment formaPagamentoFragment = (FormaPagamentoFragment) onActivityInterface.getFragment(new FormaPagamentoFragment(), false);
                    formaPagamentoFragment.setPagamentos(produtoValues.getFormasPagamento());
                    formaPagamentoFragment.setPedindo(true);
                } else {
                    DialogSimples dialogSimples = new DialogSimples();
                    dialogSimples.setMessage(getString(R.string.selecione_endereco_primeiro));
                    dialogSimples.setExibirCancelar(true);
                    dialogSimples.setBtConfirmar(getString(R.string.tudo_bem));
                    dialogSimples.setBtCancelar(getString(R.string.fechar));
                    dialogSimples.setAcaoConfirmar(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EnderecosFragment enderecosFragment = (EnderecosFragment) onActivityInterface.getFragment(new EnderecosFragment(), false, false);
                            enderecosFragment.setPedindo(true);
                            enderecosFragment.obterEnderecos(estabelecimento);
                        }
                    });
                    dialogSimples.show(getActivity().getSupportFragmentManager());
                }
            }
        };

        txtFormaPagamento.setOnClickListener(onClickListenerEscolherFormaPagamento);
        btnAlterarFormaPagamento.setOnClickListener(onClickListenerEscolherFormaPagamento);

        lblInserirObservacao = view.findViewById(R.id.lblInserirObservacao);
        lblInserirObservacao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        TextView lblObservacao = view.findViewById(R.id.lblObservacao);
        lblObservacao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        btnObservacao = view.findViewById(R.id.btnObservacao);
        btnObservacao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        View.OnClickListener onClickListenerObservacao;
        // The note dialog is a DialogCustom with the note layout and no cancel button. Handling
        // the typed text on confirm is left to ConfirmarObservacaoListener, which gets this
        // fragment and the dialog.
        onClickListenerObservacao = v -> { // criar caixinha de diálogo para o cliente digitar observações importantes, etc...
            Bundle dados = new Bundle();
            dados.putInt("layout", DialogCustom.LAYOUT_OBSERVACAO_PEDIDO);
            final DialogCustom dialog = new DialogCustom();
            dialog.setArguments(dados);
            dialog.setTitle(getString(R.string.inserir_observacao));
            dialog.setBtConfirmar(getString(R.string.adicionar));
            dialog.setExibirCancelar(false);
            dialog.setAcaoConfirmar(new ConfirmarObservacaoListener(this, dialog));
            dialog.show(getActivity().getSupportFragmentManager());
        };
        lblInserirObservacao.setOnClickListener(onClickListenerObservacao);
        btnObservacao.setOnClickListener(onClickListenerObservacao);

        btnTrocarEndereco = view.findViewById(R.id.btnTrocarEndereco);
        btnTrocarEndereco.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        View.OnClickListener onClickListenerEndereco;
        // Both the address text and its button open the address list in ordering mode, loading the
        // establishment's addresses.
        onClickListenerEndereco = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnderecosFragment enderecosFragment = (EnderecosFragment) onActivityInterface.getFragment(new EnderecosFragment(), false, false);
                enderecosFragment.setPedindo(true);
                enderecosFragment.obterEnderecos(estabelecimento);
            }
        };
        lblLogradouroNumero.setOnClickListener(onClickListenerEndereco);
        btnTrocarEndereco.setOnClickListener(onClickListenerEndereco);

        View.OnClickListener onClickListenerCupomDesconto;
        // Both the coupon subtitle and its button open the list of discount options; passing true
        // selects the list mode of selecionarTipoCupom.
        onClickListenerCupomDesconto = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selecionarTipoCupom(true);
            }
        };
        lblSubtituloCupomDesconto.setOnClickListener(onClickListenerCupomDesconto);
        btnAdicionarCupom.setOnClickListener(onClickListenerCupomDesconto);


        btnCardapio = view.findViewById(R.id.btnCardapio);
        // Returns to the menu of the same establishment and asks it to reload.
        btnCardapio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardapioNovoFragment cardapioFragment = (CardapioNovoFragment) onActivityInterface.getFragment(new CardapioNovoFragment(), false);
                cardapioFragment.setEstabelecimento(estabelecimento);
                cardapioFragment.requestCardapio(true);
            }
        });
        btnFinalizar = view.findViewById(R.id.btnPedir);
        btnFinalizar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        // Rounded background (radius 15) in the main colour, with text in the button font colour.
        btnFinalizar.setBackground(Util.getRadiusButton(15, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        btnCardapio.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());


        // Submits only when isDadosValidos passes; that method shows its own dialogs on failure.
        // An address with id -1 first gets a confirmation showing the establishment's name and
        // address, and the order is posted only when the user confirms.
        btnFinalizar.setOnClickListener(v -> {
            boolean camposValidosPedido = isDadosValidos(pedido);
            if (camposValidosPedido) {
                if (pedido.getEnd() != null && pedido.getEnd().getId() != null && pedido.getEnd().getId() == -1) {
                    exibirMensagemRetirarEndereco();
                } else {
                    cadastrarPedido(pedido);
                }
            }
        });


        return view;
    }

    /**
     * Confirmation dialog built from the establishment's name and address. Its confirm button
     * posts the shared order through cadastrarPedido; cancel leaves the order unchanged.
     */
    public void exibirMensagemRetirarEndereco() {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.endereco_estabelecimento));
        dialogSimples.setMessage(String.format(getString(R.string.retirar_pedido_em), estabelecimento.getNome(), estabelecimento.getEndereco()));
        dialogSimples.setExibirCancelar(true);
        dialogSimples.setBtCancelar(getString(R.string.texto_cancelar));
        dialogSimples.setBtConfirmar(getString(R.string.confirmar));
        dialogSimples.setAcaoConfirmar((dialog, which) ->
                cadastrarPedido(pedido));

        dialogSimples.show(getActivity().getSupportFragmentManager());
    }


    /**
     * Stores the note and recalculates. The recalculation redraws the screen, which switches the
     * note label and button between their add and change texts.
     */
    public void adicionarObservacao(String texto) {
        pedido.setObservacao(texto);
        calcularValorTotal(pedido);
    }

    /**
     * Resolves an address against the menu's address list, whose entries carry the delivery fees.
     * An address with id -1 is returned as is. Otherwise it scans for an entry with the same id
     * and a fee other than -1. The selected address becomes the principal address in
     * ApplicationContext, and the menu entry is returned. The result is null when there is no
     * match or only a match with fee -1. Example: selected id 7 with menu entry {id 7, fee 5.0}
     * returns that entry; menu entry {id 7, fee -1} returns null, and calcularValorTotal then
     * clears the address.
     */
    public Endereco entregaEnderecoSelecionado(Endereco enderecoSelecionado) {
        if (enderecoSelecionado.getId() == -1) {
            return enderecoSelecionado;
        }
        for (Endereco endereco : cardapio.getEnderecos()) {
            if (endereco.getTaxaEntrega() != -1) {
                if (endereco.getId().equals(enderecoSelecionado.getId())) {

                    ApplicationContext.getInstance().setEnderecoPrincipal(enderecoSelecionado);
                    return endereco;
                }
            }
        }
        return null;
    }

    // exibir caixinha informando o que ainda está faltando; retornará true apenas quando todas as verificações forem validadas
    public boolean isDadosValidos(Pedido pedido) {
        // Problems are collected into one message so a single dialog lists all of them under a
        // shared title. A closed establishment sets its own title and finalizado, which skips
        // every other check.
        boolean dadosValidos = true;
        String titulo = getString(R.string.esqueceu_de);
        StringBuilder mensagem = new StringBuilder();

        boolean finalizado = false;
        // verificar se o estabelecimento está aberto para operações
        if (!estabelecimento.isOnline()) {
            titulo = getString(R.string.titulo_estabelecimento_fechado);
            mensagem.append(getString(R.string.mensagem_estabelecimento_fechado));
            dadosValidos = false;
            finalizado = true;
        }

        // verificar o endereço de entrega
        if (!finalizado) {
            // No address at all adds the address message.
            if (pedido.getEnd() == null) {
                mensagem.append(getString(R.string.inserir_endereco));
                dadosValidos = false;
            }
            // An address is present but the order has no delivery fee, or the address fee is -1.
            // The establishment does not deliver there, so the order is rejected.
            if (pedido.getEnd() != null && (pedido.getTaxaEntrega() == null || (pedido.getEnd().getTaxaEntrega() == -1))) { // verificar se o estabelecimento entrega no endereço
                mensagem.append(getString(R.string.infelizmente_nao_entregamos_selecionou));
                dadosValidos = false;
            }

            // verificar se o cliente informou qual será a forma de pagamento
            if (pedido.getValorTotal() != null) {
                // Payment is required only for a positive total; a free order (total 0) passes
                // without a payment method.
                if (pedido.getValorTotal() > 0.0) {
                    if (pedido.getFormaPagamento() == null) {
                        mensagem.append(getString(R.string.escolher_pagamento));
                        dadosValidos = false;
                    }
                }
            }

            // A change amount of 0 means no change is needed. An amount below the total reopens
            // the change dialog and returns false at once; messages gathered so far are dropped
            // and no summary dialog appears. Example: total 42.50 and change 40 reopens the
            // dialog; change equal to the total passes.
            if (pedido.getTroco() != null) {
                if (pedido.getTroco() != 0.0) {
                    if (pedido.getTroco() < pedido.getValorTotal()) {
                        chamarConteinerTroco();
                        return false;
                    }
                }
            }
            if (pedido.getFormaPagamento() != null && pedido.getFormaPagamento().getTokenCabecalhoIUGU() != null && !pedido.getFormaPagamento().getTokenCabecalhoIUGU().isEmpty()
                    && pedido.getFormaPagamento().getTokenIUGU() != null) {
                pedido.getFormaPagamento().getTokenIUGU().isEmpty();
            }
            // The coupon minimum is compared with products plus delivery, before any discount,
            // matching the check in responseCupomDescontoSuccess. Example: minimum 50, products
            // 45, delivery 6 gives 51, which passes.
            double valorProdutos = 0;
            if (produtoValues != null) {
                valorProdutos = produtoValues.getValorProdutos();
            }
            double valorEntrega = 0;
            if (pedido.getTaxaEntrega() != null) {
                valorEntrega = pedido.getTaxaEntrega();
            }
            // verifica se o pedido respeita o valor minimo do cupom de desconto
            CupomDesconto descontoDigitado = pedido.getDesconto();
            if (descontoDigitado != null) {
                double valorMinimoCupomDesconto = 0;
                if (descontoDigitado.getValorPedidoMinimo() != null) {
                    valorMinimoCupomDesconto = descontoDigitado.getValorPedidoMinimo();
                }
                if (valorMinimoCupomDesconto > 0) {
                    if (((valorProdutos + valorEntrega) < valorMinimoCupomDesconto)) {
                        String valor = Util.getDinheiroFormatado(getString(R.string.dinheiro_comum), descontoDigitado.getValorPedidoMinimo());
                        mensagem.append(String.format(getString(R.string.valor_minimo_dinheiro_resumido), valor));
                        dadosValidos = false;
                    }
                }
            }
            // verifica se respeita o valor minimo do pedido
            double valorMinimoEstabelecimento = 0;
            // The establishment minimum is compared with the final order total, after discounts
            // and delivery. It is checked only when nothing else failed, so its message appears
            // alone. Example: minimum 30 and total 28.90 adds the message with "30.00", whose
            // decimal separator follows the default locale.
            if (cardapio.getValorMinimoPedido() != null) {
                valorMinimoEstabelecimento = cardapio.getValorMinimoPedido();
            }
            if (dadosValidos && valorMinimoEstabelecimento > 0) {
                if (pedido.getValorTotal() < valorMinimoEstabelecimento) {
                    DecimalFormat decimal = new DecimalFormat("0.00");
                    String valor = decimal.format(valorMinimoEstabelecimento);
                    mensagem.append(String.format(getString(R.string.pedido_minimo), valor));
                    dadosValidos = false;
                }
            }
        }

        // Only failures show the dialog; its single button just closes it so the user can correct
        // the order.
        if (!dadosValidos) {
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(titulo);
            dialogSimples.setMessage(mensagem.toString());
            dialogSimples.setExibirCancelar(false);
            dialogSimples.setBtConfirmar(getString(R.string.corrigir));
            dialogSimples.show(getActivity().getSupportFragmentManager());
        }
        return dadosValidos;
    }

    /**
     * Asks how much cash the customer will pay. The dialog opens only for a positive total and
     * cannot be dismissed except through its buttons. Confirm parses the typed amount with
     * Double.parseDouble. An empty, unparsable (for example "50,5") or too small value closes the
     * dialog, reopens a fresh one and shows a snackbar. Example: total 37.00, typing 50 stores 50
     * and recalculates, while typing 30 reopens the dialog.
     */
    public void chamarConteinerTroco() {
        troco = (pedido.getTroco() != null) ? pedido.getTroco() : 0D;
        if (pedido.getValorTotal() > 0) {
            Bundle dados = new Bundle();
            dados.putInt("layout", DialogCustom.LAYOUT_TROCO);
            // The order total is passed to the dialog layout under "valorPedido".
            dados.putDouble("valorPedido", pedido.getValorTotal());
            final DialogCustom dialogCustom = new DialogCustom();
            dialogCustom.setArguments(dados);
            dialogCustom.setBtConfirmar(getString(R.string.confirmar));
            dialogCustom.setBtCancelar(getString(R.string.sem_troco));
            dialogCustom.setCancelable(false);
            dialogCustom.setExibirCancelar(true);
            dialogCustom.setAcaoConfirmar(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The field is looked up on the dialog's own view, so it is read only while
                    // the dialog is showing.
                    EditText editText = dialogCustom.getDialog().findViewById(R.id.txtCampoTroco);
                    String txtValorPagamento = editText.getText().toString();
                    if (!txtValorPagamento.isEmpty()) {
                        try {
                            troco = Double.parseDouble(txtValorPagamento);
                            if (troco < pedido.getValorTotal()) {
                                dialog.dismiss();
                                chamarConteinerTroco();
                                Util.showToastSnack(coordinatorLayout, getString(R.string.troco_valor_inferior), Snackbar.LENGTH_LONG);
                            } else {
                                pedido.setTroco(troco);
                                calcularValorTotal(pedido);
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            dialog.dismiss();
                            chamarConteinerTroco();
                            Util.showToastSnack(coordinatorLayout, getString(R.string.troco_incorreto_valor), Snackbar.LENGTH_LONG);
                        }
                    } else {
                        dialog.dismiss();
                        chamarConteinerTroco();
                        Util.showToastSnack(coordinatorLayout, getString(R.string.escolher_troco), Snackbar.LENGTH_LONG);
                    }

                }
            });
            // The no-change button stores the change as exactly the total, which exibirValoresTela
            // treats as no change and isDadosValidos accepts.
            dialogCustom.setAcaoCancelar(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    troco = pedido.getValorTotal();
                    pedido.setTroco(troco);
                    calcularValorTotal(pedido);
                }
            });
            dialogCustom.show(getActivity().getSupportFragmentManager());
        }


    }

    /**
     * Fills in the card token and the client from ApplicationContext, then posts the order. Both
     * callbacks are registered before execute. The success result is read as a Pedido and the
     * error result as a DTO carrying the message.
     */
    private void cadastrarPedido(Pedido pedido) {
        pedido.setTokenCartaoCredito("xxxxxx");
        pedido.setCliente(ApplicationContext.getInstance().getClienteFiel().getCliente());

        HttpRequest httpRequest = new Request().cadastrarPedido(getActivity(), pedido);
        httpRequest.onPostExecute(() -> {
            Pedido pedidoRetorno = (Pedido) httpRequest.getRetorno();
            cadastrarPedidoSuccess(pedidoRetorno);
        });
        httpRequest.onError(() -> {
            DTO dto = (DTO) httpRequest.getRetorno();
            cadastrarPedidoError(dto);
        });
        httpRequest.execute();
    }

    /**
     * Marks the returned order with status 0 before handing it to the order status screen, which
     * is opened and told to show that status.
     */
    public void cadastrarPedidoSuccess(Pedido pedidoRetorno) {
        pedidoRetorno.setStatus(0);
        SituacaoPedidoFragment situacaoPedidoFragment = (SituacaoPedidoFragment) onActivityInterface.getFragment(new SituacaoPedidoFragment(), false, false);
        situacaoPedidoFragment.setPedido(pedidoRetorno);
        situacaoPedidoFragment.atualizarStatusPedido(pedidoRetorno);
    }

    /**
     * Shows the server's error message; the basket and order are left as they were so the user can
     * retry.
     */
    public void cadastrarPedidoError(DTO dtoRetorno) {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(dtoRetorno.getMensagem());
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.show(getActivity().getSupportFragmentManager());
    }

    /**
     * Builds two parallel lists, labels and identifiers, so the index picked in the dialog maps
     * back to a discount kind. Passing true shows the list; false shows the coupon code entry.
     * Example: a monetary discount exists and no percentual one, giving labels [monetary, insert
     * coupon, don't use] and ids [1, 3, 0]. Picking index 1 yields id 3 and opens the code entry.
     */
    private void selecionarTipoCupom(boolean selecionarTipoCupom) {
        DialogCustom dialog = new DialogCustom();
        List<String> listDescontos = new ArrayList<>();
        final List<Integer> listDescontosIdentificador = new ArrayList<>();
        if (getValorDescontoMonetario() != null) {
            String valor = Util.getDinheiroFormatado(getString(R.string.dinheiro_comum), produtoValues.getDescontoMonetario());
            // The monetary option is offered only when the menu discount is present and positive;
            // the label shows the formatted amount.
            listDescontos.add(String.format(Locale.getDefault(), "%s %s", getString(R.string.desconto_de), valor));
            listDescontosIdentificador.add(1);
        }
        if (getValorDescontoPercentual() != null) {
            // The percentual option shows the menu rate with no decimals (10.0 becomes "10%"), not
            // the computed amount; it is offered only when the rate is present and positive.
            listDescontos.add(String.format(Locale.getDefault(), "%s %.0f%s", getString(R.string.desconto_de), produtoValues.getDescontoPercentual(), "%"));
            listDescontosIdentificador.add(2);
        }
        listDescontos.add(getString(R.string.inserir_cupom));
        listDescontosIdentificador.add(3);

        listDescontos.add(getString(R.string.nao_utilizar_cupom));
        listDescontosIdentificador.add(0);

        if (selecionarTipoCupom) {
            String[] itens = listDescontos.toArray(new String[0]);
            Bundle dados = new Bundle();
            dados.putInt("layout", DialogCustom.LAYOUT_CUPOM_DESCONTO);
            dados.putStringArray("cupons", itens);
            dialog.setArguments(dados);

            dialog.setBtConfirmar(getString(R.string.texto_pronto));
            dialog.setBtCancelar(getString(R.string.texto_cancelar));
            dialog.setAcaoConfirmar(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogA, int which) {
                    // Without a selected index nothing changes.
                    Integer itemSelecionado = dialog.getItemSelecionado();
                    if (itemSelecionado != null) {
                        int idDesconto = listDescontosIdentificador.get(itemSelecionado);
                        // Ids 1, 2 and 0 drop any typed coupon so valorDesconto falls back to the
                        // menu discounts. Id 3 opens the code entry and keeps type 4. The type is
                        // still stored and the total recalculated right away, before any code is
                        // sent.
                        switch (idDesconto) {
                            case 1: //desconto do app
                                // desconto monetario
                                TIPO_DESCONTO = 1;
                                pedido.setDesconto(null);
                                break;
                            case 2: //desconto do app
                                // desconto percentual
                                TIPO_DESCONTO = 2;
                                pedido.setDesconto(null);
                                break;
                            case 0: // nao utilizar
                                TIPO_DESCONTO = 0;
                                pedido.setDesconto(null);
                                break;
                            case 3:
                                TIPO_DESCONTO = 4;
                                selecionarTipoCupom(false);
                                break;

                            default:
                                TIPO_DESCONTO = 4;
                        }
                        pedido.definirTipoDesconto(TIPO_DESCONTO);
                        calcularValorTotal(pedido);
                    }
                }
            });
            dialog.setAcaoCancelar(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            Bundle dados = new Bundle();
            dados.putInt("layout", DialogCustom.LAYOUT_CUPOM_INDICACAO);
            dialog.setArguments(dados);

            dialog.setBtConfirmar(getString(R.string.texto_enviar));
            dialog.setBtCancelar(getString(R.string.texto_cancelar));
            // Only a non-empty code is sent to the server; an empty field does nothing beyond the
            // button press.
            dialog.setAcaoConfirmar(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogA, int which) {
                    EditText editText = dialog.getDialog().findViewById(R.id.campoTexto);
                    String codigo = editText.getText().toString();
                    if (!codigo.isEmpty()) {
                        solicitarCupomDesconto(codigo);
                    }
                }
            });
            dialog.setAcaoCancelar(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show(getActivity().getSupportFragmentManager());

    }

    /**
     * Validates the code on the server using a separate Pedido holding only client, establishment,
     * current total and the code, so the shared order is unchanged until a result is applied.
     * Request.setCupom receives this fragment; no callbacks are registered here.
     */
    public void solicitarCupomDesconto(String codigoDesconto) { // Método necessário para validar o cupom de desconto no servidor
        CupomDesconto cupomDesconto = new CupomDesconto();
        cupomDesconto.setCodigoCupom(codigoDesconto);
        Pedido pedido = new Pedido();
        pedido.setCliente(ApplicationContext.getInstance().getClienteFiel().getCliente());
        pedido.setEstabelecimento(estabelecimento);
        pedido.setValorTotal(this.pedido.getValorTotal());

        pedido.setDesconto(cupomDesconto);
        HttpRequest httpRequest = new Request().setCupom(this, pedido);
        httpRequest.execute();
    }

    /**
     * Applies a returned coupon when it has no minimum or when products plus delivery, before
     * discounts, reach the minimum. Applying shows the code in capitals on the coupon card, stores
     * it on the order and recalculates. Otherwise a dialog shows the minimum and the order keeps
     * its previous discount. Example: minimum 40, products 35, delivery 4 gives 39, which is
     * rejected. A null coupon is ignored.
     */
    public void responseCupomDescontoSuccess(CupomDesconto cupomDescontoRetorno) {
        if (cupomDescontoRetorno != null) {
            double valorDoPedido = produtoValues.getValorProdutos();
            double valorEntrega = 0;
            if (pedido.getTaxaEntrega() != null) {
                valorEntrega = pedido.getTaxaEntrega();
            }
            if (cupomDescontoRetorno.getValorPedidoMinimo() != null && cupomDescontoRetorno.getValorPedidoMinimo() > 0) {
                if ((valorDoPedido + valorEntrega) >= cupomDescontoRetorno.getValorPedidoMinimo()) {
                    lblSubtituloCupomDesconto.setText(cupomDescontoRetorno.getCodigoCupom());
                    lblSubtituloCupomDesconto.setAllCaps(true);
                    pedido.setDesconto(cupomDescontoRetorno);
                    calcularValorTotal(pedido);
                } else {
                    String valorMinimo = Util.getDinheiroFormatado(getString(R.string.dinheiro_comum), cupomDescontoRetorno.getValorPedidoMinimo());
                    DialogSimples dialogSimples = new DialogSimples();
                    dialogSimples.setTitle(getString(R.string.valor_minimo));
                    dialogSimples.setMessage(String.format(getString(R.string.valor_minimo_dinheiro),valorMinimo));
                    dialogSimples.setExibirCancelar(false);
                    dialogSimples.setBtConfirmar(getString(R.string.ok));
                    dialogSimples.show(getActivity().getSupportFragmentManager());
                }
            } else {
                lblSubtituloCupomDesconto.setText(cupomDescontoRetorno.getCodigoCupom());
                lblSubtituloCupomDesconto.setAllCaps(true);
                pedido.setDesconto(cupomDescontoRetorno);
                calcularValorTotal(pedido);
            }
        }
    }

    /**
     * Shows the server message, then drops any coupon from the order and recalculates, so the
     * screen falls back to the menu discounts.
     */
    public void responseCupomDescontoError(DTO dtoRetorno) {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(dtoRetorno.getMensagem());
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.ok));
        dialogSimples.show(getActivity().getSupportFragmentManager());
        this.pedido.setDesconto(null);
        calcularValorTotal(this.pedido);
    }

    /**
     * Entry point that loads a basket. It uses onCardapioInterface and the views, so it runs after
     * onAttach and onCreateView. Menu discounts, free-delivery minimum and payment methods are
     * copied into a fresh ProdutoValues. Establishment, client and item list are replaced on the
     * reused order. Items are drawn before the total is computed.
     */
    public void setCesta(List<ItemPedido> listaItensSelecionadosCesta, Cardapio cardapio, Estabelecimento estabelecimentoCesta) {
        this.estabelecimento = estabelecimentoCesta;
        this.cardapio = cardapio;
        this.produtoValues = new ProdutoValues();
        this.produtoValues.setDescontoMonetario(cardapio.getValorDesconto());
        this.produtoValues.setDescontoPercentual(cardapio.getPercentualDesconto());
        this.produtoValues.setMinimoEntregaGratis(cardapio.getMinimoEntregaGratis());
        this.produtoValues.setFormasPagamento(cardapio.getFormasPagamento());
        pedido = onCardapioInterface.getPedido();
        if (pedido == null) {
            pedido = new Pedido();
        }
        pedido.setEstabelecimento(estabelecimentoCesta);
        pedido.setCliente(ApplicationContext.getInstance().getClienteFiel().getCliente());
        pedido.setItens(listaItensSelecionadosCesta);
        exibirItens(null);
        calcularValorTotal(pedido);

    }

    /**
     * Clearing the stored card when it is not kept makes the payment card show the method
     * description instead of a card number. The change amount is stored as given, and 0 means no
     * change.
     */
    public void setFormaPagamento(FormaPagamento formaPagamento, Double troco, boolean manterCartaoCredito) {
        if (!manterCartaoCredito) {
            pedido.setCartaoCreditoCliente(null);
        }
        pedido.setFormaPagamento(formaPagamento);
        pedido.setTroco(troco);
        calcularValorTotal(pedido);
    }

    /**
     * Keeps the online card on the order and sets change to 0, since card payments need no change.
     */
    public void setCartaoPagamentoOnline(CartaoCreditoCliente cartaoPagamento, FormaPagamento formaPagamento) {
        pedido.setCartaoCreditoCliente(cartaoPagamento);
        setFormaPagamento(formaPagamento, 0D, true);
    }

    /**
     * Replaces the menu's address list before selecting, so entregaEnderecoSelecionado matches
     * against the fees just loaded.
     */
    public void setEndereco(Endereco endereco, List<Endereco> listaEnderecoEstabelecimento) {
        cardapio.setEnderecos(listaEnderecoEstabelecimento);
        setEndereco(endereco);
    }

    /**
     * calcularValorTotal may still replace this address with ApplicationContext's principal
     * address, or clear it when the menu has no deliverable match.
     */
    public void setEndereco(Endereco endereco) {
        pedido.setEnd(endereco);
        calcularValorTotal(pedido);
    }

    /**
     * Draws the computed values and refreshes the card labels. It also changes the order in one
     * case: with a total of exactly 0 and a payment method chosen, it replaces that method with a
     * FormaPagamento holding only id 1. The discount row is hidden when descontoExato is 0.
     */
    public void exibirValoresTela(double descontoExato) {
        txtSubtotalValor.setText(Util.getDinheiroFormatado(getString(R.string.dinheiro_comum), produtoValues.getValorProdutos()));
        txtValorTotalValor.setText(Util.getDinheiroFormatado(getString(R.string.dinheiro_comum), pedido.getValorTotal()));
        txtDescontoValor.setText(Util.getDinheiroFormatado(getString(R.string.dinheiro_comum), descontoExato));
        if (descontoExato == 0) {
            lblDesconto.setVisibility(View.GONE);
            txtDescontoValor.setVisibility(View.GONE);
        } else {
            lblDesconto.setVisibility(View.VISIBLE);
            txtDescontoValor.setVisibility(View.VISIBLE);
        }
        if (pedido.getDesconto() != null) {
            lblSubtituloCupomDesconto.setText(pedido.getDesconto().getCodigoCupom());
            lblSubtituloCupomDesconto.setAllCaps(true);
        }
        Endereco endereco = pedido.getEnd();
        if (endereco != null) {
            // A fee of -1 is treated as no delivery, so forecast and fee show dashes.
            if (endereco.getTaxaEntrega() != -1) {
                String tempoEntrega;
                if (estabelecimento.getTempoEntregaTexto() == null || estabelecimento.getTempoEntregaTexto().isEmpty()) {
                    tempoEntrega = getString(R.string.indefinido);
                } else {
                    tempoEntrega = estabelecimento.getTempoEntregaTexto();
                }
                lblPrevisaoValor.setText(tempoEntrega);

                String numero = endereco.getNumero();

                // The comma and number are added only when a number exists. Example: "Rua A" with
                // "12" gives "Rua A, 12"; without a number it gives "Rua A " with a trailing space
                // from the format.
                String textoEnderecoComplementar = String.format("%s%s %s", endereco.getLogradouro(), (Util.isNullOrEmpty(numero) ? "" : ","), (Util.isNullOrEmpty(numero) ? "" : numero));
                lblLogradouroNumero.setText(textoEnderecoComplementar);
                txtFreteValor.setText(Util.getDinheiroFormatado(getString(R.string.dinheiro_comum), pedido.getTaxaEntrega()));
            } else {
                lblPrevisaoValor.setText("----");
                txtFreteValor.setText("----");
            }

        } else {
            lblPrevisaoValor.setText("----");
            txtFreteValor.setText("----");
        }

        FormaPagamento formaPagamento = pedido.getFormaPagamento();
        String textoComplementarDinheiro = "";
        if (formaPagamento != null) {

            btnAlterarFormaPagamento.setText(getString(R.string.alterar));
            boolean cartaoOnline = false;
            if (pedido.getCartaoCreditoCliente() != null) {
                cartaoOnline = true;
            }
            // A free order shows the free text and disables the change button. Its payment method
            // is replaced as described for this method.
            if (pedido.getValorTotal() != null && pedido.getValorTotal() == 0) {
                lblFormaPagamento.setText(getString(R.string.forma_pagamento));
                txtFormaPagamento.setText(getString(R.string.gratis));
                btnAlterarFormaPagamento.setText("----");
                btnAlterarFormaPagamento.setEnabled(false);
                FormaPagamento formaPagamentoNovo = new FormaPagamento();
                formaPagamentoNovo.setId(1L);
                pedido.setFormaPagamento(formaPagamentoNovo);

            } else {
                // With an online card the method description moves to the label and the card
                // number is shown as the payment text.
                if (cartaoOnline) {
                    lblFormaPagamento.setText(formaPagamento.getDescricao());
                    txtFormaPagamento.setText(pedido.getCartaoCreditoCliente().getNumeroCartao());
                    btnAlterarFormaPagamento.setEnabled(true);
                } else {
                    lblFormaPagamento.setText(getString(R.string.forma_pagamento));
                    // The change line is appended only for a positive change that differs from the
                    // total. Example: total 42 and change 50 adds "troco para" with 50; change 42
                    // adds nothing.
                    if (pedido.getTroco() != null && pedido.getTroco() > 0 && !pedido.getTroco().equals(pedido.getValorTotal())) {
                        textoComplementarDinheiro = textoComplementarDinheiro + String.format("\n%s %s", getString(R.string.troco_para), Util.getDinheiroFormatado(getString(R.string.dinheiro_comum), pedido.getTroco()));
                    }
                    txtFormaPagamento.setText(String.format("%s %s", formaPagamento.getDescricao(), textoComplementarDinheiro));
                    btnAlterarFormaPagamento.setEnabled(true);

                }
            }

            // An empty image URL is passed to Glide as null. The flag image is scaled to 65 by 65
            // pixels with no placeholder.
            String urlImagem = null;
            if (formaPagamento.getUrlImagem() != null && !formaPagamento.getUrlImagem().isEmpty()) {
                urlImagem = formaPagamento.getUrlImagem();
            }

            GlideApp.with(getActivity().getApplicationContext())
                    .load(urlImagem)
                    .placeholder(null)
                    .override(65, 65)
                    .into(imageBandeiraCartao);
        } else {
            // With no payment method chosen, a free order still shows the free text; otherwise the
            // card invites the user to insert a method.
            if (pedido.getValorTotal() != null && pedido.getValorTotal() == 0) {
                lblFormaPagamento.setText(getString(R.string.forma_pagamento));
                txtFormaPagamento.setText(getString(R.string.gratis));
                btnAlterarFormaPagamento.setText("----");
                btnAlterarFormaPagamento.setEnabled(false);

            } else {
                lblFormaPagamento.setText(getString(R.string.forma_pagamento));
                txtFormaPagamento.setText(getString(R.string.texto_forma_pagamento));
                btnAlterarFormaPagamento.setText(getString(R.string.inserir));
                btnAlterarFormaPagamento.setEnabled(true);
            }
        }

        if (pedido.getObservacao() != null && !pedido.getObservacao().isEmpty()) {
            lblInserirObservacao.setText(getString(R.string.observacao_adicionada));
            btnObservacao.setText(getString(R.string.alterar));
        } else {
            lblInserirObservacao.setText(getString(R.string.inserir_observacao));
            btnObservacao.setText(getString(R.string.inserir));
        }

        if (endereco != null) {
            btnTrocarEndereco.setText(getString(R.string.trocar));
        } else {
            btnTrocarEndereco.setText(getString(R.string.alterar));
        }

        // The coupon button says "alterar" when a coupon is applied or a positive menu discount
        // was recorded, and "adicionar" only when neither holds.
        if (pedido.getDesconto() != null) {
            btnAdicionarCupom.setText(getString(R.string.alterar));
        }
        if (pedido.getDesconto() == null && (pedido.getValorDesconto() != null && pedido.getValorDesconto() > 0)) {
            btnAdicionarCupom.setText(getString(R.string.alterar));
        }
        if (pedido.getDesconto() == null && (pedido.getValorDesconto() == null || pedido.getValorDesconto() == 0)) {
            btnAdicionarCupom.setText(getString(R.string.adicionar));
        }


    }

    /**
     * Sums each item's stored value, skipping items without one. Promotional items are also summed
     * apart so percentual discounts can exclude them. Example: a promotional item of 30 and a
     * regular one of 20 give products 50 and promotional 30. Both totals overwrite the previous
     * ones in produtoValues.
     */
    public void calcularSubtotal(List<ItemPedido> itensPedido) {

        double valorProdutos = 0;
        double valorItensPromocionais = 0;
        for (ItemPedido item : itensPedido) {
            if (item.getValorProdutoHistorico() != null) {
                double valorHistorico = item.getValorProdutoHistorico();
                valorProdutos = valorProdutos + valorHistorico;
            }
            if (item.getProduto().isPromocional() && item.getValorProdutoHistorico() != null) {
                valorItensPromocionais = valorItensPromocionais + item.getValorProdutoHistorico();
            }
        }
        produtoValues.setValorProdutos(valorProdutos);
        produtoValues.setValorItensPromocionais(valorItensPromocionais);
    }

    /**
     * A fixed coupon value takes precedence; otherwise the coupon percentage applies to the
     * products minus promotional items. Example: 10% with products 50, of which 30 promotional,
     * gives 2.00. The caller ensures the order has a coupon.
     */
    public double valorDescontoCupom(Pedido pedido) { // Método responsável por retornar o valor do desconto do cupom de desconto
        double valorProdutosSemPromocional = produtoValues.getValorProdutos() - produtoValues.getValorItensPromocionais();
        CupomDesconto cupomDesconto = pedido.getDesconto();
        double valorDesconto = 0;
        if (cupomDesconto.getValorDesconto() != null && cupomDesconto.getValorDesconto() > 0) {
            valorDesconto = cupomDesconto.getValorDesconto();
        } else if (cupomDesconto.getValorDescontoPercentual() != null && cupomDesconto.getValorDescontoPercentual() > 0) {
            valorDesconto = (cupomDesconto.getValorDescontoPercentual() * valorProdutosSemPromocional) / 100;
        }
        return valorDesconto;

    }


    /**
     * Returns null instead of zero when the menu has no positive monetary discount, so callers can
     * test whether the option exists.
     */
    private Double getValorDescontoMonetario() {
        if (produtoValues.getDescontoMonetario() != null && produtoValues.getDescontoMonetario() > 0) {
            return produtoValues.getDescontoMonetario();
        }
        return null;
    }

    /**
     * Returns the discount amount, not the rate, computed over non-promotional products. Example:
     * rate 15 with products 80, of which 20 promotional, gives 9.00. Returns null when the rate is
     * absent or not positive.
     */
    private Double getValorDescontoPercentual() {
        double valorProdutosSemPromocional = produtoValues.getValorProdutos() - produtoValues.getValorItensPromocionais();
        if (produtoValues.getDescontoPercentual() != null && produtoValues.getDescontoPercentual() > 0) {
            return (produtoValues.getDescontoPercentual() * valorProdutosSemPromocional) / 100;
        }
        return null;
    }

    /**
     * A typed coupon wins. Otherwise the discount type stored on the order picks the menu
     * discount, and the coupon subtitle is updated to match. Type 0 returns 0. Type 1 returns the
     * monetary amount, or 0 when none exists. Type 2 returns the percentual amount. Any other type
     * prefers the monetary discount and falls back to the percentual one. Example: monetary 5 and
     * percentual 10% of 60 (6.00) give 5 under the default branch.
     */
    public double valorDesconto(Pedido pedido) { // Método responsável por retornar o valor do desconto do próprio estabelecimento ou app
        if (pedido.getDesconto() != null) {
            return valorDescontoCupom(pedido);
        } else {
            Double valorEmDinheiro = getValorDescontoMonetario(); // valor de desconto do próprio estabelecimento ou app
            Double valorEmPercentual = getValorDescontoPercentual(); // valor de desconto do próprio estabelecimento ou app
            int tipoDescontoSelecionado = this.pedido.obterTipoDescontoSelecionado();
            switch (tipoDescontoSelecionado) {
                case 0: // nao utilizar
                    lblSubtituloCupomDesconto.setText(getString(R.string.subtitulo_cupom));
                    this.pedido.setDesconto(null);
                    return 0;
                case 1: //desconto do app
                    // desconto monetario

                    double valorDesconto1 = 0;
                    if (valorEmDinheiro != null) {
                        valorDesconto1 = valorEmDinheiro;
                    }
                    // The amount is formatted with two decimals and inserted into the currency
                    // format string before the "de desconto" text.
                    String valor1 = new DecimalFormat("0.00").format(valorDesconto1);
                    String msg = String.format(getString(R.string.dinheiro_comum), valor1);
                    lblSubtituloCupomDesconto.setText(String.format("%s %s", msg, getString(R.string.de_desconto)));
                    this.pedido.setDesconto(null);
                    return valorDesconto1;
                case 2: //desconto do app
                    // desconto percentual
                    double valorDesconto2 = 0;
                    if (valorEmPercentual != null) {
                        valorDesconto2 = valorEmPercentual;
                    }
                    lblSubtituloCupomDesconto.setText(String.format(Locale.getDefault(), "%.0f%s %s", produtoValues.getDescontoPercentual(), getString(R.string.porcento_simbolo), getString(R.string.de_desconto)));
                    this.pedido.setDesconto(null);
                    return valorDesconto2;
                default:
                    // sem tipo escolhido: usa o desconto monetario e, na falta dele, o percentual
                    if (valorEmDinheiro != null) {
                        double valorDescontoPadrao = valorEmDinheiro;
                        String valorPadrao = new DecimalFormat("0.00").format(valorDescontoPadrao);
                        String msgPadrao = String.format(getString(R.string.dinheiro_comum), valorPadrao);
                        lblSubtituloCupomDesconto.setText(String.format("%s %s", msgPadrao, getString(R.string.de_desconto)));
                        this.pedido.setDesconto(null);
                        return valorDescontoPadrao;
                    } else if (valorEmPercentual != null) {
                        lblSubtituloCupomDesconto.setText(String.format(Locale.getDefault(), "%.0f%s %s", produtoValues.getDescontoPercentual(), getString(R.string.porcento_simbolo), getString(R.string.de_desconto)));
                        this.pedido.setDesconto(null);
                        return valorEmPercentual;
                    } else {
                        return 0;
                    }
            }

        }
    }

    /**
     * The payment method discount is a percentage of products minus promotional items. Example: 5%
     * with 60 in non-promotional products gives 3.00; no method or no positive discount gives 0.
     */
    public double valorDescontoFormaPagamento(Pedido pedido) { // Método responsável por retornar o valor do desconto da forma de pagamento
        FormaPagamento formaPagamento = pedido.getFormaPagamento();

        double valorDesconto = 0;
        if (formaPagamento != null && pedido.getFormaPagamento().getDesconto() != null && pedido.getFormaPagamento().getDesconto() > 0) {
            double valorProdutosSemPromocional = produtoValues.getValorProdutos() - produtoValues.getValorItensPromocionais();
            valorDesconto = (pedido.getFormaPagamento().getDesconto() * valorProdutosSemPromocional) / 100;
        }

        return valorDesconto;

    }

    /**
     * Delivery is the address fee, waived when the products subtotal before discounts reaches the
     * address's free-delivery minimum. Example: minimum 60 with products 65 gives 0, and products
     * 55 give the fee. A minimum that is null or 0 always charges the fee, and no address gives 0.
     */
    public double getValorEntrega(Pedido pedido) {
        double valorEntrega = 0;
        Endereco endereco = pedido.getEnd();
        if (endereco != null) {
            double valorMinimoEntregaGratis = 0;
            if (pedido.getEnd().getMinimoEntregaGratis() != null) {
                valorMinimoEntregaGratis = pedido.getEnd().getMinimoEntregaGratis();
            }
            if (valorMinimoEntregaGratis > 0) {
                if (produtoValues.getValorProdutos() >= valorMinimoEntregaGratis) {
                    valorEntrega = 0;
                } else {
                    valorEntrega = pedido.getEnd().getTaxaEntrega();
                }
            } else {
                valorEntrega = pedido.getEnd().getTaxaEntrega();
            }
        }
        return valorEntrega;
    }

    /**
     * Central recalculation, in an order each step relies on. The principal address from
     * ApplicationContext replaces the order's address, which is then resolved against the menu or
     * cleared. The subtotal runs before discounts and delivery because both read produtoValues.
     * Example: subtotal 50, delivery 6, menu discount 5 and payment discount 2.5 give 7.5, capped
     * to 6 by a maximum of 6, for a total of 50.
     */
    public void calcularValorTotal(Pedido pedido) {
        Endereco enderecoPrincipal = ApplicationContext.getInstance().getEnderecoPrincipal();
        if (enderecoPrincipal != null) {
            pedido.setEnd(enderecoPrincipal);
        }
        if (pedido.getEnd() != null) {
            Endereco endereco = entregaEnderecoSelecionado(pedido.getEnd());
            // Only a resolved address with a known fee other than -1 stays on the order; anything
            // else leaves the order without an address, so validation asks for one.
            if (endereco != null && endereco.getTaxaEntrega() != null && !(endereco.getTaxaEntrega() == -1)) {
                pedido.setEnd(endereco);
            } else {
                pedido.setEnd(null);
            }
        }
        calcularSubtotal(pedido.getItens());
        double subtotal = produtoValues.getValorProdutos();
        double desconto = valorDesconto(pedido);
        double valorDescontoFormaPagamento = valorDescontoFormaPagamento(pedido);
        double entrega = getValorEntrega(pedido);
        double descontoExato = 0;
        // The coupon or menu discount and the payment method discount add up before any cap.
        descontoExato = (desconto + valorDescontoFormaPagamento);


        // A positive menu maximum caps the combined discount; 0 or less leaves it uncapped.
        if (cardapio.getMaximoDesconto() > 0) {
            if (descontoExato > cardapio.getMaximoDesconto()) {
                descontoExato = cardapio.getMaximoDesconto();
            }
        }
        // A free-shipping coupon zeroes delivery after getValorEntrega, whatever the address fee.
        if (this.pedido.getDesconto() != null) {
            if (this.pedido.getDesconto().isFreteGratis()) {
                entrega = 0;
            }
        }
        if (cardapio.getMaximoPedidoComDesconto() != null && cardapio.getMaximoPedidoComDesconto() > 0) {
            if (subtotal > cardapio.getMaximoPedidoComDesconto()) {
                descontoExato = Math.min(descontoExato, cardapio.getMaximoDesconto());
            }
        }
        valorTotal = subtotal + entrega - descontoExato;
        // The order keeps only the coupon or menu discount, before the cap and without the payment
        // discount; exibirValoresTela reads it for the coupon button label.
        this.pedido.setValorDesconto(desconto);
        this.pedido.setTaxaEntrega(entrega);
        // A negative total is stored as 0, which the display and validation treat as a free order.
        this.pedido.setValorTotal((valorTotal < 0) ? 0 : valorTotal);
        exibirValoresTela(descontoExato);
        // The host receives the updated order after each recalculation, so other screens see the
        // same state.
        onCardapioInterface.setPedido(this.pedido);
    }

    /**
     * Clearing is delegated to the host, which holds the shared order and selected items.
     */
    public void limparTodosDadosPedido() {
        onCardapioInterface.limparTodosDadosPedido();
    }

    /**
     * Rebuilds the item list from scratch on each call: one row per item, one indented row per
     * chosen option, then an add-items button. An empty or missing list sends the user straight
     * back to the menu.
     */
    public void exibirItens(List<ItemPedido> itens) {
        linearListaPedidos.removeAllViews();
        if (itens != null) {
            produtosSelecionados = itens;
        } else {
            produtosSelecionados = onCardapioInterface.getProdutosSelecionados();
        }

        if (produtosSelecionados != null && !(produtosSelecionados.size() == 0)) {
            for (final ItemPedido itemPedido : produtosSelecionados) {
                // The new LinearLayout is only the parent used for layout parameters during
                // inflation; the row itself is added to linearListaPedidos.
                LinearLayout linearLayoutAdicionais = new LinearLayout(getActivity());
                linearLayoutAdicionais.setOrientation(LinearLayout.VERTICAL);
                View layoutInflate = getActivity().getLayoutInflater().inflate(R.layout.holder_produtos_escolhidos, linearLayoutAdicionais, false);
                TextView textViewItem = layoutInflate.findViewById(R.id.lblNomeAdicional);
                textViewItem.setText(String.format(Locale.getDefault(), "%d x %s", itemPedido.getQuantidade(), itemPedido.getProduto().getNome()));
                textViewItem.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
                ImageButton btnEditar = layoutInflate.findViewById(R.id.imgBtnEditar);
                ImageButton btnExcluir = layoutInflate.findViewById(R.id.imgBtnExcluir);
                btnEditar.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
                btnExcluir.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
                // Items with a map of chosen options are edited in the options screen; the others
                // go back to the product confirmation screen, both in edit mode.
                btnEditar.setOnClickListener(v -> {
                    if (itemPedido.obterMapaItensEscolhidos() != null && itemPedido.obterMapaItensEscolhidos().length > 0) {
                        OpcoesFragment opcoesFragment = (OpcoesFragment) onActivityInterface.getFragment(new OpcoesFragment(), false);
                        opcoesFragment.setProduto(itemPedido, itemPedido.obterMapaItensEscolhidos(), true);
                        opcoesFragment.setEstabelecimento(estabelecimento);
                    } else {
                        ConfirmarProdutoFragment confirmarProdutoFragment = (ConfirmarProdutoFragment) onActivityInterface.getFragment(new ConfirmarProdutoFragment(), false);
                        confirmarProdutoFragment.setEstabelecimento(estabelecimento);
                        confirmarProdutoFragment.setItemPedido(itemPedido, null, true);
                    }
                });
                // Removes the item from the host's list, recalculates, then redraws. Removing the
                // last item makes the redraw return to the menu.
                btnExcluir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCardapioInterface.getProdutosSelecionados().remove(itemPedido);
                        calcularValorTotal(pedido);
                        exibirItens(null);
                    }
                });
                linearListaPedidos.addView(layoutInflate);
                if (itemPedido.getItensOpcaoProduto() != null && !itemPedido.getItensOpcaoProduto().isEmpty()) {
                    for (ItemOpcaoProduto itemOpcaoProduto : itemPedido.getItensOpcaoProduto()) {
                        LinearLayout linearLayoutOpcoes = new LinearLayout(getActivity());
                        linearLayoutOpcoes.setOrientation(LinearLayout.VERTICAL);
                        View viewOpcao = getActivity().getLayoutInflater().inflate(R.layout.holder_produtos_escolhidos_opcoes, linearLayoutOpcoes, false);
                        TextView txtOpcao = viewOpcao.findViewById(R.id.lblOpcao);
                        txtOpcao.setText(String.format(Locale.getDefault(), "%d x %s", itemOpcaoProduto.getQuantidade(), itemOpcaoProduto.getOpcaoProduto().getNome()));
                        txtOpcao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
                        linearListaPedidos.addView(viewOpcao);
                    }
                }
            }
            // Add-items button appended after the rows; it opens the menu of the same
            // establishment.
            View viewSuporte = getActivity().getLayoutInflater().inflate(R.layout.suporte_botao, null, false);
            Button btnSuporteAux = viewSuporte.findViewById(R.id.btnSuporte);
            btnSuporteAux.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
            btnSuporteAux.setText(getString(R.string.adicionar_itens));
            btnSuporteAux.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CardapioNovoFragment cardapioFragment = (CardapioNovoFragment) onActivityInterface.getFragment(new CardapioNovoFragment(), false);
                    cardapioFragment.setEstabelecimento(estabelecimento);
                    cardapioFragment.requestCardapio(true);
                }
            });
            linearListaPedidos.addView(viewSuporte);

        } else {
            CardapioNovoFragment cardapioFragment = (CardapioNovoFragment) onActivityInterface.getFragment(new CardapioNovoFragment(), false);
            cardapioFragment.setEstabelecimento(estabelecimento);
            cardapioFragment.requestCardapio(true);
        }
    }

    /**
     * Back navigation returns to the menu of the current establishment and asks it to reload
     * rather than closing the basket.
     */
    public void backClicked() {
        CardapioNovoFragment cardapioFragment = (CardapioNovoFragment) onActivityInterface.getFragment(new CardapioNovoFragment(), false);
        cardapioFragment.setEstabelecimento(estabelecimento);
        cardapioFragment.requestCardapio(true);
    }

    /**
     * Both interfaces are the host activity itself. setCesta, calcularValorTotal, exibirItens and
     * the navigation handlers rely on these fields being set here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            onCardapioInterface = (OnCardapioInterface) context;
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception e) {

        }
    }

}

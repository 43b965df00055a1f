/*
 * Confirmation screen for an order item: shows the product, its chosen options, quantity, running
 * total and an optional note, then adds the item to the order. Callers set the establishment and
 * then call setItemPedido after the view exists, because that method writes to the labels.
 * setItemPedido computes the unit price with somatorio and stores it on the item. The plus and
 * minus buttons change the quantity and redisplay unit times quantity. adicionarProduto turns the
 * stored value into a line total, copies the options onto the item, passes it to the menu
 * interface unless it is being edited, and opens the menu screen that matches the establishment's
 * menu type.
 */
package br.com.pelvoria.fastpizza.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.interfaces.OnCardapioInterface;
import br.com.pelvoria.fastpizza.model.Estabelecimento;
import br.com.pelvoria.fastpizza.model.ItemOpcaoProduto;
import br.com.pelvoria.fastpizza.model.ItemPedido;
import br.com.pelvoria.fastpizza.model.OpcaoProduto;
import br.com.pelvoria.fastpizza.model.Produto;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ConfirmarProdutoFragment extends Fragment {

    private OnActivityInterface onActivityInterface;
    private ItemPedido itemPedido;
    /**
     * One map per option group, keyed by option; null or an empty array means the product was
     * picked without options.
     */
    private Map<OpcaoProduto, ItemOpcaoProduto>[] grupoSelecionados;
    private RelativeLayout containerObservacao;
    private RelativeLayout containerValores;
    private Estabelecimento estabelecimento;
    /**
     * Unit price from somatorio, base plus options. The quantity buttons reuse it because
     * adicionarProduto later overwrites the item's historic value with the line total.
     */
    private double valorTotal;
    private TextView lblQuantidade;
    private TextView lblDescricaoProduto;
    private TextView lblPrecoProduto;
    private TextView lblNomeProduto;
    private TextView lblValorTotal;
    private TextView lblDetalhes;
    private TextView txtObservacao;
    private TextView lblConfirmarProduto;

    private LinearLayout linearScroll;

    private Button btnAdicionarObservacao;
    private OnCardapioInterface onCardapioInterface;
    /**
     * True when the item is already in the order, so adicionarProduto only updates it and skips
     * addProduto.
     */
    private boolean editandoProduto = false;
    private Button btnProntoObservacao;
    private View viewObservacao;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_confirmar_produto, container, false);

        ConstraintLayout layout = view.findViewById(R.id.constraintLayout);
        lblNomeProduto = view.findViewById(R.id.lblNomeAdicional);
        lblDescricaoProduto = view.findViewById(R.id.lblDescricaoProduto);
        lblPrecoProduto = view.findViewById(R.id.lblPrecoProduto);
        lblValorTotal = view.findViewById(R.id.lblValorTotal);
        lblQuantidade = view.findViewById(R.id.lblQuantidade);
        lblDetalhes = view.findViewById(R.id.lblDetalhes);
        lblConfirmarProduto = view.findViewById(R.id.lblConfirmarProduto);
        linearScroll = view.findViewById(R.id.linearScroll);

        btnAdicionarObservacao = view.findViewById(R.id.btnAdicionarObservacao);
        final Button btnProximo = view.findViewById(R.id.btnProximo);
        final Button btnAnterior = view.findViewById(R.id.btnAnterior);

        containerObservacao = view.findViewById(R.id.containerObservacao);
        containerValores = view.findViewById(R.id.containerValores);
        btnProntoObservacao = view.findViewById(R.id.btnPronto);
        txtObservacao = view.findViewById(R.id.txtObservacao);
        ImageButton btnMais = view.findViewById(R.id.btnAdd);
        ImageButton btnMenos = view.findViewById(R.id.btnLess);

        layout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());

        lblNomeProduto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblDescricaoProduto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblValorTotal.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());
        lblPrecoProduto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());
        lblQuantidade.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblDetalhes.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblConfirmarProduto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        txtObservacao.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        txtObservacao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        // Every keystroke writes the note straight into itemPedido, so setItemPedido must have run
        // before the field can change.
        txtObservacao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                itemPedido.setObservacao(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnProntoObservacao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        btnAdicionarObservacao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        btnAdicionarObservacao.setBackground(Util.getRadiusButton(15, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        // The "done" button starts hidden and is not shown anywhere in this class.
        btnProntoObservacao.setVisibility(View.GONE);
        btnAnterior.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        btnProximo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        btnProximo.setBackground(Util.getRadiusButton(15, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));

        btnMais.setColorFilter(Color.rgb(28, 200, 138));
        btnMenos.setColorFilter(Color.rgb(231, 74, 59));

        AnimationUtils.loadAnimation(getActivity(), R.anim.left_to_right);
        AnimationUtils.loadAnimation(getActivity(), R.anim.right_to_left);
        final Animation animationUpToDown = AnimationUtils.loadAnimation(getActivity(), R.anim.up_to_down);

        btnAdicionarObservacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note panel slides in once and stays open, and the add-note button is hidden
                // for good.
                containerObservacao.startAnimation(animationUpToDown);
                txtObservacao.requestFocus();
                containerObservacao.setClickable(true);
                containerObservacao.setVisibility(View.VISIBLE);
                btnAdicionarObservacao.setVisibility(View.GONE);
            }
        });

        btnProximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adicionarProduto();
            }
        });

        btnAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                backClicked();
            }
        });

        btnMenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The quantity never drops below 1: at 1, subtracting gives 0, which is clamped
                // back to 1.
                int quantidade = itemPedido.getQuantidade(),
                        quantidadeMinima = 1;
                quantidade -= 1;
                if (quantidade < quantidadeMinima)
                    quantidade = quantidadeMinima;

                itemPedido.setQuantidade(quantidade);

                // Passes the unit price; refreshValoresTela multiplies it by the new quantity.
                refreshValoresTela(valorTotal);
            }
        });

        btnMais.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int quantidade = itemPedido.getQuantidade();
                // There is no upper limit on the quantity.
                quantidade++;

                itemPedido.setQuantidade(quantidade);

                refreshValoresTela(valorTotal);

            }
        });

        return view;
    }

    public void backClicked() {
        // If options were chosen, reopens the options screen with the same item and selections so
        // they are restored; otherwise it goes back to the new-style menu and reloads it.
        if (grupoSelecionados != null && grupoSelecionados.length > 0) {
            OpcoesFragment opcoesFragment = (OpcoesFragment) onActivityInterface.getFragment(new OpcoesFragment(), false);
            opcoesFragment.setProduto(itemPedido, grupoSelecionados,false);
            opcoesFragment.setEstabelecimento(estabelecimento);

        } else {
            CardapioNovoFragment cardapioFragment = (CardapioNovoFragment) onActivityInterface.getFragment(new CardapioNovoFragment(), false);
            cardapioFragment.setEstabelecimento(estabelecimento);
            cardapioFragment.requestCardapio(true);
        }
    }

    public void adicionarProduto() {

        // calcula valor produto considerando quantidade
        double valorProduto = itemPedido.getValorProdutoHistorico();
        // converte a quantidade para double e multiplica para pegar o preco com valor da quantidade
        double quantidade = itemPedido.getQuantidade();
        // Turns the unit price into the line total, for example 30.00 × 2 = 60.00. From here on
        // valorProdutoHistorico holds the total for the whole line.
        valorProduto *= quantidade;

        if (grupoSelecionados != null) {
            // Merges every group into one map; putAll overwrites, so an option key found in
            // several groups keeps the item from the last group.
            Map<OpcaoProduto, ItemOpcaoProduto> mapTemporario = new HashMap();
            for (Map<OpcaoProduto, ItemOpcaoProduto> mapDeOpcoes : grupoSelecionados) {
                mapTemporario.putAll(mapDeOpcoes);
            }
            // para ter o item pedido e os mapas de opcoes no original
            itemPedido.definirMapaItensEscolhidos(grupoSelecionados);
            // The flat list follows HashMap iteration order, not selection order; the group array
            // is kept separately on the item just above.
            itemPedido.setItensOpcaoProduto(new ArrayList<ItemOpcaoProduto>(mapTemporario.values()));
        }
        // define valor total do item para historico
        itemPedido.setValorProdutoHistorico(valorProduto);

        // envia produto para o cardapio do restaurante adicionar
        if (!editandoProduto) {
            onCardapioInterface.addProduto(itemPedido);
        }

        // volta para a tela de cardapio
        if (Integer.valueOf(2).equals(estabelecimento.getTipoCardapio())) {
            CardapioTipo2Fragment cardapioTipo2Fragment = (CardapioTipo2Fragment) onActivityInterface.getFragment(new CardapioTipo2Fragment(), false);
            cardapioTipo2Fragment.setEstabelecimento(estabelecimento);
            cardapioTipo2Fragment.requestCardapio();
            // Returning here keeps the new-style menu from being opened as well.
            return;
        }
        CardapioNovoFragment cardapioFragment = (CardapioNovoFragment) onActivityInterface.getFragment(new CardapioNovoFragment(), false);
        cardapioFragment.setEstabelecimento(estabelecimento);
        cardapioFragment.requestCardapio(true);
        // The footer animation runs only on the new-style menu path.
        cardapioFragment.animarRodape();
    }

    /**
     * Must be called after onCreateView, because it writes to lblDetalhes, the scroll list and the
     * value labels.
     */
    public void setItemPedido(ItemPedido itemPedido, Map<OpcaoProduto, ItemOpcaoProduto>[] grupoDeSelecionados, boolean editandoProduto) {

        this.itemPedido = itemPedido;
        this.grupoSelecionados = grupoDeSelecionados;
        this.editandoProduto = editandoProduto;

        if (grupoSelecionados != null && grupoSelecionados.length > 0) {
            lblDetalhes.setVisibility(View.VISIBLE);
            setDadosScrollView(grupoSelecionados);
        } else {
            lblDetalhes.setVisibility(View.GONE);
        }

        addAlterarMostrarObservacao();
        // valor unitario do item ja somado com as opcoes escolhidas
        valorTotal = somatorio(itemPedido, grupoSelecionados);
        // Stores the unit price for now; adicionarProduto multiplies it by the quantity when the
        // item is confirmed.
        this.itemPedido.setValorProdutoHistorico(valorTotal);
        refreshValoresTela(this.itemPedido.getValorProdutoHistorico());
    }

    /**
     * valor must be the unit price. The label shows valor times quantity with two decimals and the
     * default locale's separator, for example 27.5 × 3 gives 82.50.
     */
    public void refreshValoresTela(double valor) {
        String valorFormatado = new DecimalFormat("0.00").format(valor * itemPedido.getQuantidade());
        lblValorTotal.setText(String.format(getString(R.string.dinheiro_comum), valorFormatado));

        lblQuantidade.setText(String.valueOf(itemPedido.getQuantidade()));
        lblNomeProduto.setText(itemPedido.getProduto().getNome());
        lblDescricaoProduto.setText(itemPedido.getProduto().getDescricao());
        // The base price label is written only for a positive product value; otherwise it keeps
        // whatever text the layout had.
        if (itemPedido.getProduto().getValor() != null && itemPedido.getProduto().getValor() > 0) {
            lblPrecoProduto.setText(String.format(getString(R.string.dinheiro_comum), new DecimalFormat("0.00").format(itemPedido.getProduto().getValor())));
        }

        lblQuantidade.setText(String.valueOf(itemPedido.getQuantidade()));
        // Setting the text fires the TextWatcher again, which writes the same note back onto the
        // item.
        txtObservacao.setText(itemPedido.getObservacao());

    }

    public void addAlterarMostrarObservacao() {

        // Only an existing non-empty note opens the panel, with no animation; otherwise the
        // add-note button stays visible.
        if (!Util.isNullOrEmpty(itemPedido.getObservacao())) {
            btnAdicionarObservacao.setVisibility(View.GONE);
            txtObservacao.setText(itemPedido.getObservacao());
            containerObservacao.setClickable(true);
            containerObservacao.setVisibility(View.VISIBLE);
        }
    }

    public void setDadosScrollView(Map<OpcaoProduto, ItemOpcaoProduto>[] grupoSelecionados) {
        if (grupoSelecionados == null || grupoSelecionados.length <= 0) {
            return;
        }
        // This container serves only as the inflation parent that supplies layout params; each row
        // is added to linearScroll.
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        for (Map<OpcaoProduto, ItemOpcaoProduto> mapaOpcaoPorGrupo : grupoSelecionados) {
            for (ItemOpcaoProduto  itemOpcao : mapaOpcaoPorGrupo.values()) {

                View view = getActivity().getLayoutInflater().inflate(R.layout.holder_detalhe_produto, linearLayout, false);
                TextView textDetalhes = view.findViewById(R.id.lblNomeOpcao);
                textDetalhes.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
                // Each row reads like "2 x Bacon" and shows the option's stored historic value; a
                // null value shows as 0.00.
                textDetalhes.setText(String.format(Locale.getDefault(), "%d x %s", itemOpcao.getQuantidade(),  itemOpcao.getOpcaoProduto().getNome()));
                double valorFixo = itemOpcao.getValorHistorico() != null ? itemOpcao.getValorHistorico() : 0d;

                String valorFormatado = new DecimalFormat("0.00").format(valorFixo);
                TextView lblValorOpcao = view.findViewById(R.id.lblValorOpcao);
                lblValorOpcao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());
                lblValorOpcao.setText(String.format(getString(R.string.dinheiro_comum), valorFormatado));

                linearScroll.addView(view);
            }
        }
    }

    /**
     * Starts from the product price. Any option of type 0 with a positive value replaces that
     * base, so the last such option wins, for example a size. Options flagged considerarMaiorValor
     * add only the highest per-unit value among all flagged options. All other options are summed
     * as value times quantity for types 1 to 3. Any other type adds nothing.
     */
    public double somatorio(ItemPedido itemPedido, Map<OpcaoProduto, ItemOpcaoProduto>[] grupoSelecionados) {

        Produto produto = itemPedido.getProduto();

        double base = 0, comuns = 0, considerarMaiorValor = 0, valorSomadoAdicional = 0, valorTotal = 0;
        base = produto.getValor() != null ? produto.getValor() : 0;

        if (grupoSelecionados != null && grupoSelecionados.length > 0) {
            for (Map<OpcaoProduto, ItemOpcaoProduto> mapaOpcaoPorGrupo : grupoSelecionados) {

                for (ItemOpcaoProduto  itemOpcao : mapaOpcaoPorGrupo.values()) {

                    boolean considerarSomadorPreco = itemOpcao.getOpcaoProduto().isConsiderarMaiorValor();
                    int adicional = itemOpcao.getOpcaoProduto().getAdicional() != null ? itemOpcao.getOpcaoProduto().getAdicional() : 0;

                    // se a opcao considera o maior valor, soma-se apenas o maior deles
                    if (considerarSomadorPreco) {
                        // de acordo com o tipo tem uma logica
                        switch (adicional) {
                            case 0:
                                // não é adicional: o valor da opcao, se maior que zero, substitui a base
                                valorSomadoAdicional = somatorioOpcao(itemOpcao);
                                if (valorSomadoAdicional > 0) {
                                    base = valorSomadoAdicional;
                                }
                                valorSomadoAdicional = 0;
                                break;
                            case 1:
                            case 2:
                            case 3:
                                valorSomadoAdicional = somatorioAdicionaisComuns(itemOpcao);
                                break;
                            default:
                                valorSomadoAdicional = 0;
                                break;
                        }
                        // guarda o maior valor por unidade para acrescentar ao preço base depois
                        double mediaCalculada = valorSomadoAdicional / itemOpcao.getQuantidade();
                        if (mediaCalculada > considerarMaiorValor) {
                            considerarMaiorValor = mediaCalculada;
                        }
                    } else {
                        // se for adicionais a fazer a soma dos adicionais comuns
                        switch (adicional) {
                            case 0:
                                // não é adicional: o valor da opcao, se maior que zero, substitui a base
                                valorSomadoAdicional = somatorioOpcao(itemOpcao);
                                if (valorSomadoAdicional > 0) {
                                    base = valorSomadoAdicional;
                                }
                                valorSomadoAdicional = 0;
                                break;
                            case 1:
                            case 2:
                            case 3:
                                valorSomadoAdicional = somatorioAdicionaisComuns(itemOpcao);
                                break;
                            default:
                                valorSomadoAdicional = 0;
                                break;
                        }
                        comuns += valorSomadoAdicional;
                    }
                }
            }
        }
        // Example: base 30.00 replaced by a 40.00 size, highest flagged value 8.00, and bacon 3.00
        // × 2 = 6.00 gives 54.00.
        valorTotal = base + considerarMaiorValor + comuns;

        // setar valor total
        String valorFormatado = new DecimalFormat("0.00").format(valorTotal);
        // Shows the unit total for now; refreshValoresTela then overwrites the label with the
        // quantity applied.
        lblValorTotal.setText(String.format(getString(R.string.dinheiro_comum), valorFormatado));
        // retornar o valor total
        return valorTotal;
    }

    /* METODOS PARA TRATAR A LOGICA DO PRODUTO ESCOLHIDO COM ITENS */
    /*
     * obter valor da opcao, ou 0 se nao tiver valor
     * */
    public double somatorioOpcao(ItemOpcaoProduto item) {
        // A null option value counts as 0, so type 0 options without a price leave the base
        // unchanged.
        return item.getOpcaoProduto().getValor() != null ? item.getOpcaoProduto().getValor() : 0;
    }

    /*
     * usado para:
     * obter soma dos valores dos adicionais comuns (valor da opcao vezes a quantidade)
     * */
    public double somatorioAdicionaisComuns(ItemOpcaoProduto itemOpcao) {
        // A null or zero quantity counts as 1, for example 2.50 × 3 = 7.50, while 2.50 with
        // quantity 0 gives 2.50.
        double multiplicador = itemOpcao.getQuantidade() != null && !(itemOpcao.getQuantidade() == 0) ? itemOpcao.getQuantidade() : 1;
        double valorOpcao = itemOpcao.getOpcaoProduto().getValor() != null ? itemOpcao.getOpcaoProduto().getValor() : 0;
        return 0 + (valorOpcao * multiplicador);
    }

    public void setEstabelecimento(Estabelecimento estabelecimento) {
        // Must be set before backClicked or adicionarProduto, which pass it to the next screen and
        // read its menu type.
        this.estabelecimento = estabelecimento;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement both interfaces. If the first cast fails the second
            // is never tried, and the exception is swallowed, leaving both fields null.
            onActivityInterface = (OnActivityInterface) context;
            onCardapioInterface = (OnCardapioInterface) context;
        } catch (Exception e) {

        }
    }
}

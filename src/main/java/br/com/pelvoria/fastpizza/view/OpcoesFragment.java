/*
 * Walks the user through a product's option groups one screen at a time, recording choices for
 * each group before handing the order item to a confirmation screen. setProduto must run after
 * onCreateView, because it uses the inflated buttons and progress bar; it picks the starting
 * group, and every group is shown through chamarTelaOpcoes, which sets the min/max limits and
 * chooses a list adapter from the group's getAdicional value. The adapters call back into the
 * OnOpcaoInterface methods here, and those methods edit gruposSelecionados[qntExibidos], so
 * qntExibidos is the shared cursor every selection and check depends on.
 */
package br.com.pelvoria.fastpizza.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.AdapterView.OpcoesAdicionalAdapter;
import br.com.pelvoria.fastpizza.AdapterView.OpcoesQuantitativoAdapter;
import br.com.pelvoria.fastpizza.AdapterView.OpcoesRadioAdapter;
import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.interfaces.OnOpcaoInterface;
import br.com.pelvoria.fastpizza.model.Estabelecimento;
import br.com.pelvoria.fastpizza.model.GrupoOpcoes;
import br.com.pelvoria.fastpizza.model.ItemOpcaoProduto;
import br.com.pelvoria.fastpizza.model.ItemPedido;
import br.com.pelvoria.fastpizza.model.OpcaoProduto;
import br.com.pelvoria.fastpizza.model.Produto;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpcoesFragment extends Fragment implements OnOpcaoInterface {
    private Produto produto = null;
    private BaseAdapter adapter;
    private OnActivityInterface onActivityInterface;

    private ListView listViewOpcoes;
    private TextView lblNomeGrupoAdicionais;
    private TextView lblMinimo;
    private TextView lblMaximo;

    private CoordinatorLayout coordinatorLayout;

    private Estabelecimento estabelecimento;

    private Button btnProximo;
    private Button btnAnterior;
    private ProgressBar barraProgresso;

    private Map<OpcaoProduto, ItemOpcaoProduto> opcoesSelecionadas;
    /**
     * One map per option group, indexed like produto.getOpcoes(); an entry stays null until
     * something first touches that group, and every callback creates it on demand.
     */
    private Map<OpcaoProduto, ItemOpcaoProduto>[] gruposSelecionados;

    /**
     * Limits of the group currently shown, recomputed by definirMinimoMaximo each time a group is
     * displayed.
     */
    private int qntMinima;
    private int qntMaxima;
    /**
     * Holds this fragment so it can be handed to each option adapter as its callback target.
     */
    private Fragment fragment;

    private boolean editandoProduto = false;
    private int qntGrupos = 0;
    /**
     * Index of the group currently on screen; ranges from 0 to qntGrupos - 1.
     */
    private int qntExibidos = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_opcoes, container, false);

        fragment = this;


        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        ConstraintLayout constraintLayout = view.findViewById(R.id.constraintLayout);
        listViewOpcoes = view.findViewById(R.id.listViewOpcoes);
        btnProximo = view.findViewById(R.id.btnProximo);
        btnAnterior = view.findViewById(R.id.btnAnterior);
        barraProgresso = view.findViewById(R.id.barraProgresso);
        lblNomeGrupoAdicionais = view.findViewById(R.id.lblNomeGrupoAdicionais);
        lblMinimo = view.findViewById(R.id.lblMinimo);
        lblMaximo = view.findViewById(R.id.lblMaximo);


        // Every colour comes from the app-wide theme held by ApplicationContext, not from the
        // layout.
        constraintLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());
        barraProgresso.getProgressDrawable().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_IN);
        lblNomeGrupoAdicionais.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblMinimo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblMaximo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        btnAnterior.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        btnProximo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());


        return view;
    }

    public void setEstabelecimento(Estabelecimento estabelecimento) {
        this.estabelecimento = estabelecimento;
    }

    /**
     * Requires the product to have at least one option group, since get(qntExibidos) is called on
     * its list with no size check.
     */
    public void setProduto(final ItemPedido item, Map<OpcaoProduto, ItemOpcaoProduto>[] grupos, final boolean editando) {

        this.produto = item.getProduto();

        this.editandoProduto = editando;

        // Reset on every call, so nothing carries over from a previous product.
        this.opcoesSelecionadas = new HashMap<>();

        qntGrupos = produto.getOpcoes().size();

        qntExibidos = 0;

        // Passed-in groups resume earlier choices: when editing, the walk restarts at the first
        // group; otherwise it starts on the last one. With 3 groups and not editing, qntExibidos
        // becomes 2. Without groups, a fresh array of qntGrupos null slots is made.
        if (grupos != null && grupos.length > 0) {
            this.gruposSelecionados = grupos;
            if (editandoProduto) qntExibidos = 0;
            else qntExibidos = qntGrupos - 1;
        } else this.gruposSelecionados = new HashMap[qntGrupos];

        final GrupoOpcoes primeiroGrupo = produto.getOpcoes().get(qntExibidos);


        // The bar's maximum is the group count while its progress is the zero-based index, so with
        // 3 groups the last one shows 2 of 3.
        barraProgresso.setMax(qntGrupos);

        chamarTelaOpcoes(primeiroGrupo);

        btnProximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the minimum is checked on advance; the maximum is enforced as choices are
                // made in the callbacks.
                if (!possuiPendenciaVerificacao()) {

                    // Advances while another group remains; on the last group it builds the item's
                    // option list and opens ConfirmarProdutoFragment, handing it the per-group
                    // selections and the editing flag so that screen can come back to them.
                    if (qntExibidos + 1 < qntGrupos) {

                        qntExibidos++;

                        final GrupoOpcoes grupoOpcoes = produto.getOpcoes().get(qntExibidos);

                        chamarTelaOpcoes(grupoOpcoes);

                    } else {

                        List<ItemOpcaoProduto> listaOpcoes = new ArrayList<>(opcoesSelecionadas.values());

                        item.setItensOpcaoProduto(listaOpcoes);

                        final ConfirmarProdutoFragment confirmarProdutoFragment = (ConfirmarProdutoFragment) onActivityInterface.getFragment(new ConfirmarProdutoFragment(), false);

                        confirmarProdutoFragment.setEstabelecimento(estabelecimento);
                        confirmarProdutoFragment.setItemPedido(item, gruposSelecionados, editando);

                    }
                }


            }
        });

        btnAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                backClicked();

            }

        });


    }

    public void backClicked() {

        // Steps back one group while a previous index exists; from the first group (index 0) it
        // leaves for CardapioNovoFragment and calls requestCardapio(true).
        if (qntExibidos - 1 < qntGrupos && qntExibidos - 1 >= 0) {

            qntExibidos--;
            final GrupoOpcoes grupoOpcoes = produto.getOpcoes().get(qntExibidos);

            chamarTelaOpcoes(grupoOpcoes);

        } else {
            CardapioNovoFragment cardapioNovoFragment = (CardapioNovoFragment) onActivityInterface.getFragment(new CardapioNovoFragment(), false, false);
            cardapioNovoFragment.setEstabelecimento(estabelecimento);
            cardapioNovoFragment.requestCardapio(true);
        }

    }

    public boolean possuiPendenciaVerificacao() {

        boolean possuiPendencia = false;

        // Creates the map lazily so a group with no choices counts as zero selected.
        if (gruposSelecionados[qntExibidos] == null) {
            gruposSelecionados[qntExibidos] = new HashMap<>();
        }

        int qntSelecionada = 0;

        // Sums quantities rather than entries, so one option taken twice counts as 2 toward the
        // minimum.
        for (ItemOpcaoProduto item : gruposSelecionados[qntExibidos].values()) {
            qntSelecionada += item.getQuantidade();
        }

        // Example: a minimum of 2 with one item of quantity 1 gives a sum of 1, so the snackbar
        // appears and the call returns true, which keeps the user on this group.
        if (qntSelecionada < qntMinima) {
            possuiPendencia = true;
            showMessage(getString(R.string.title_limite_minimo),String.format(getString(R.string.message_limite_minimo),qntMinima));
        }

        return possuiPendencia;
    }

    public void chamarTelaOpcoes(GrupoOpcoes grupoOpcoes) {
        // Limits must be set before the adapter is chosen, because the choice reads qntMinima and
        // qntMaxima.
        definirMinimoMaximo(grupoOpcoes);

        // A value of 0 always gets the radio adapter; otherwise a group whose minimum and maximum
        // are both 1 also gets radio, 1 gets the multi-select adapter, and 2 gets the per-option
        // quantity adapter.
        if (grupoOpcoes.getAdicional().equals(0)) {
            // Each adapter receives the current group's map, which may still be null at this
            // point.
            adapter = new OpcoesRadioAdapter(getActivity(), fragment, grupoOpcoes, gruposSelecionados[qntExibidos]);
        } else {


            if (qntMinima == 1 && qntMaxima == 1) {
                adapter = new OpcoesRadioAdapter(getActivity(), fragment, grupoOpcoes, gruposSelecionados[qntExibidos]);
            } else {

                if (grupoOpcoes.getAdicional().equals(1)) {
                    adapter = new OpcoesAdicionalAdapter(getActivity(), fragment, grupoOpcoes, gruposSelecionados[qntExibidos]);
                } else if (grupoOpcoes.getAdicional().equals(2)) {
                    adapter = new OpcoesQuantitativoAdapter(getActivity(), fragment, grupoOpcoes, gruposSelecionados[qntExibidos]);
                } else if (grupoOpcoes.getAdicional().equals(3)) {

                }
            }

        }


        listViewOpcoes.setAdapter(adapter);
        listViewOpcoes.requestLayout();
        lblNomeGrupoAdicionais.setText(grupoOpcoes.getNome());

        // Progress reflects the zero-based index, so the first group shows 0.
        barraProgresso.setProgress(qntExibidos);
    }

    public void definirMinimoMaximo(GrupoOpcoes grupoOpcoes) {
        // A null minimum becomes 0, and a null or zero maximum becomes 99999999, which acts as "no
        // limit" and hides the max label. Example: min null, max 3, adicional 1 gives qntMinima 0
        // with the min label hidden, and qntMaxima 3 with "max" shown.
        qntMinima = grupoOpcoes.getQuantidadeMinima() != null ? grupoOpcoes.getQuantidadeMinima() : 0;
        qntMaxima = (grupoOpcoes.getQuantidadeMaxima() != null && grupoOpcoes.getQuantidadeMaxima() != 0) ? grupoOpcoes.getQuantidadeMaxima() : 99999999;

        // Groups with adicional 0 always require exactly one pick, whatever the configured
        // minimum.
        if (grupoOpcoes.getAdicional() == 0) qntMinima = 1;

        if (qntMinima == 0 || grupoOpcoes.getAdicional() == 0) {
            lblMinimo.setVisibility(View.GONE);
        } else {
            // The label shows the group's configured minimum, not the adjusted qntMinima.
            lblMinimo.setText(String.format(getString(R.string.min), grupoOpcoes.getQuantidadeMinima()));
            lblMinimo.setVisibility(View.VISIBLE);
        }

        if (qntMaxima == 0 || qntMaxima == 99999999) {
            lblMaximo.setVisibility(View.GONE);
        } else {
            lblMaximo.setText(String.format(getString(R.string.max), grupoOpcoes.getQuantidadeMaxima()));
            lblMaximo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the context does not implement OnActivityInterface, the exception is swallowed
            // and the field stays null.
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception ignored) {

        }
    }

    public void showMessage(String title,String message) {
        // The snackbar is anchored to coordinatorLayout; the title argument is not displayed.
        final Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_SHORT);
        // The OK action just dismisses the snackbar, which would otherwise close after
        // LENGTH_SHORT.
        snackbar.setAction(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        View view = snackbar.getView();
        // The snackbar's background, text and action colours are taken from the theme's footer
        // colours.
        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());
        TextView t = view.findViewById(R.id.snackbar_text);
        t.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());
        Button snackAction = view.findViewById(R.id.snackbar_action);
        snackAction.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorItemSelecionadoRodape());
        snackbar.show();
    }

    @Override
    public boolean onOpcaoSelectedAdicional(OpcaoProduto opcaoProduto) {
        if (gruposSelecionados[qntExibidos] == null) {
            gruposSelecionados[qntExibidos] = new HashMap<>();
        }

        // Counts distinct options, not quantities; with a maximum of 2 and two options already
        // chosen, a third returns false so the adapter can undo its check.
        if (gruposSelecionados[qntExibidos].size() >= qntMaxima) {

            showMessage(getString(R.string.title_limite_excedido),String.format(getString(R.string.message_limite_excedido),qntMaxima));

            return false;
        }

        ItemOpcaoProduto itemOpcaoProduto = new ItemOpcaoProduto();
        itemOpcaoProduto.setValorHistorico(opcaoProduto.getValor());
        itemOpcaoProduto.setOpcaoProduto(opcaoProduto);
        itemOpcaoProduto.setQuantidade(1);
        // Each option is stored once with quantity 1, and re-selecting the same option just
        // replaces its entry.
        gruposSelecionados[qntExibidos].put(opcaoProduto, itemOpcaoProduto);
        return true;
    }

    @Override
    public void onOpcaoUnselectedAdicional(OpcaoProduto opcaoProduto) {
        // Safe when nothing was ever chosen in this group, since a null map is skipped.
        if (gruposSelecionados[qntExibidos] != null) gruposSelecionados[qntExibidos].remove(opcaoProduto);
    }

    @Override
    public void onOpcaoSelectedOpcao(OpcaoProduto opcaoProduto) {
        if (gruposSelecionados[qntExibidos] == null) {
            gruposSelecionados[qntExibidos] = new HashMap<>();
        }

        ItemOpcaoProduto itemOpcaoProduto = new ItemOpcaoProduto();
        itemOpcaoProduto.setValorHistorico(opcaoProduto.getValor());
        itemOpcaoProduto.setOpcaoProduto(opcaoProduto);
        itemOpcaoProduto.setQuantidade(1);
        // Clearing first keeps at most one choice in the group, which gives the radio behaviour.
        gruposSelecionados[qntExibidos].clear();
        gruposSelecionados[qntExibidos].put(opcaoProduto, itemOpcaoProduto);
    }

    @Override
    public ItemOpcaoProduto onOpcaoSelectedQuantitativoAdd(OpcaoProduto opcaoProduto) {

        if (gruposSelecionados[qntExibidos] == null) {
            gruposSelecionados[qntExibidos] = new HashMap<>();
        }

        int qntSelecionada = 0;


        // The total across all options in the group is checked against qntMaxima, not each option
        // on its own.
        for (ItemOpcaoProduto item : gruposSelecionados[qntExibidos].values()) {
            qntSelecionada += item.getQuantidade();
        }


        // Example: a maximum of 3 with option A at 2 and B at 1 sums to 3, so any further add
        // shows the message and returns null.
        if (qntSelecionada >= qntMaxima) {
            showMessage(getString(R.string.title_limite_excedido),String.format(getString(R.string.message_limite_excedido),qntMaxima));
            return null;
        }

        // An option already present has its quantity raised by one; a new option is added with
        // quantity 1. Either way the live item is returned so the adapter can show its count.
        if (gruposSelecionados[qntExibidos].containsKey(opcaoProduto)) {
            ItemOpcaoProduto itemOpcaoProduto = gruposSelecionados[qntExibidos].get(opcaoProduto);
            itemOpcaoProduto.setQuantidade(itemOpcaoProduto.getQuantidade() + 1);
            return itemOpcaoProduto;
        } else {
            ItemOpcaoProduto itemOpcaoProduto = new ItemOpcaoProduto();
            itemOpcaoProduto.setValorHistorico(opcaoProduto.getValor());
            itemOpcaoProduto.setOpcaoProduto(opcaoProduto);
            itemOpcaoProduto.setQuantidade(1);
            gruposSelecionados[qntExibidos].put(opcaoProduto, itemOpcaoProduto);
            return itemOpcaoProduto;
        }
    }

    @Override
    public ItemOpcaoProduto onOpcaoSelectedQuantitativoRemove(OpcaoProduto opcaoProduto) {

        if (gruposSelecionados[qntExibidos] == null) {
            gruposSelecionados[qntExibidos] = new HashMap<>();
        }

        if (gruposSelecionados[qntExibidos].containsKey(opcaoProduto)) {
            ItemOpcaoProduto itemOpcaoProduto = gruposSelecionados[qntExibidos].get(opcaoProduto);
            // Each call lowers the count by one; at 0 the entry is removed from the map, but the
            // item is still returned with quantity 0 so the adapter can update its count.
            int qnt = itemOpcaoProduto.getQuantidade() - 1;
            itemOpcaoProduto.setQuantidade(qnt);

            if (qnt == 0) {
                gruposSelecionados[qntExibidos].remove(opcaoProduto);
            }

            return itemOpcaoProduto;
        }

        // Returns null when the option was not selected in this group.
        return null;
    }


}

/*
 * Shows the store's payment methods in a single-choice expandable list and sends the user to the
 * next screen once a method is confirmed. The adapter reports each tap through selecionarOpcao,
 * which records the method; the method with id 1 is treated as cash and opens a change dialog that
 * fills troco. On confirm, a method with its own IUGU token goes to the saved-card list or the
 * new-card form, but only when the app and the method hold full IUGU configuration; any other
 * method returns to the basket with the method and troco. onAttach must run before onCreateView,
 * because the order total is read through the host activity, and setPagamentos needs the list view
 * that onCreateView creates.
 */
package br.com.pelvoria.fastpizza.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.support.design.widget.Snackbar;

import br.com.pelvoria.fastpizza.AdapterView.FormaPagamentoAdapter;
import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.interfaces.OnCardapioInterface;
import br.com.pelvoria.fastpizza.interfaces.OnFormaPagamentoInterface;
import br.com.pelvoria.fastpizza.model.Cliente;
import br.com.pelvoria.fastpizza.model.FormaPagamento;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.EstabelecimentoClassCache;
import br.com.pelvoria.fastpizza.utils.Util;

import java.util.List;

public class FormaPagamentoFragment extends Fragment implements OnFormaPagamentoInterface{

    private ExpandableListView listViewPagamento;
    private OnCardapioInterface onCardapioInterface;
    private OnActivityInterface onActivityInterface;
    /**
     * Written only by selecionarOpcao; null means nothing has been chosen yet, which the select
     * button checks before navigating.
     */
    private FormaPagamento formaSelecionada;
    private boolean isPedindo;
    private String mensagem;
    private boolean dialogAberto = false;
    /**
     * The cash amount the customer will hand over: the parsed dialog value, the order total when
     * "sem troco" is chosen, or null for methods other than id 1.
     */
    private Double troco;
    /**
     * Index of the last entry with id 1; stays null if the list has none.
     */
    private Integer positionFormaDinheiro;
    private FormaPagamentoFragment fragment;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Captured from the order in onCreateView; it decides whether the change dialog appears and is
     * the lowest change amount accepted.
     */
    public double valorTotalPedido = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_forma_pagamento, container, false);

        // Reads the order through the interface cast in onAttach, so this throws if the fragment
        // was never attached to an activity implementing it.
        valorTotalPedido = onCardapioInterface.getPedido().getValorTotal();

        // The customer is read once here; the click handler below checks this snapshot's IUGU
        // code, not a fresh one.
        Cliente cliente = ApplicationContext.getInstance().getClienteFiel().getCliente();

        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        listViewPagamento = view.findViewById(R.id.listViewPagamento);

        listViewPagamento.setDividerHeight(0);
        listViewPagamento.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
        final Button btnSelecionar = view.findViewById(R.id.btnSelecionar);
        Button btnVoltar = view.findViewById(R.id.btnVoltar);

        btnSelecionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no method chosen, only a warning dialog is shown and the user stays on this
                // screen.
                if(formaSelecionada == null) {
                    DialogSimples dialogSimples = new DialogSimples();
                    dialogSimples.setTitle(getString(R.string.ops));
                    dialogSimples.setMessage(getString(R.string.nao_escolheu_pagamento));
                    dialogSimples.setExibirCancelar(false);
                    dialogSimples.setBtConfirmar(getString(R.string.voltar));
                    dialogSimples.show(getActivity().getSupportFragmentManager());
                } else {

                    // Flags used as booleans: 1 means the method carries its own token, and 1 in
                    // the second means the IUGU setup is complete.
                    int possuiTokenIUGU = 0;
                    int configIUGUCompleta =0;

                    if(formaSelecionada.getTokenIUGU() !=null && !formaSelecionada.getTokenIUGU().isEmpty()){
                        possuiTokenIUGU =1;
                    }
                    // The setup is complete only when the app's id token, the app's header token
                    // and the method's header token are all non-null and non-empty; one missing
                    // value leaves the flag at 0.
                    if(ApplicationContext.getInstance().getAplicativoDados().getTokenIuguId() !=null  && !ApplicationContext.getInstance()
                            .getAplicativoDados().getTokenIuguId().isEmpty()
                            && ApplicationContext.getInstance().getAplicativoDados().getTokenIuguCabecalho() !=null
                            && !ApplicationContext.getInstance().getAplicativoDados().getTokenIuguCabecalho().isEmpty()
                            && formaSelecionada.getTokenCabecalhoIUGU()!=null && !formaSelecionada.getTokenCabecalhoIUGU().isEmpty()){
                        configIUGUCompleta =1;
                    }

                    // The method expects online payment but the setup is incomplete, so a "does
                    // not accept online payment" dialog is shown and nothing navigates.
                    if(possuiTokenIUGU !=0 && configIUGUCompleta==0){
                        DialogSimples dialogSimples = new DialogSimples();
                        dialogSimples.setTitle(getString(R.string.lamento));
                        dialogSimples.setMessage(getString(R.string.nao_recebe_pagamento_online));
                        dialogSimples.setExibirCancelar(false);
                        dialogSimples.setBtConfirmar(getString(R.string.fechar));
                        dialogSimples.show(getActivity().getSupportFragmentManager());
                    } else if (possuiTokenIUGU !=0 && configIUGUCompleta !=0) {
                        // A customer who already has an IUGU code sees the saved cards, which are
                        // fetched right away; otherwise the new-card form opens with the same
                        // method.
                        if (cliente.getCodigoIuguCliente() != null && !cliente.getCodigoIuguCliente().isEmpty()) {
                            ListaCartaoCreditoFragment fragmentCartao = (ListaCartaoCreditoFragment) onActivityInterface.getFragment(new ListaCartaoCreditoFragment(), false);
                            fragmentCartao.setFormaPagamento(formaSelecionada);
                            fragmentCartao.obterCartoes();
                        } else {
                            CartaoCreditoFragment cartaoCreditoFragment = (CartaoCreditoFragment) onActivityInterface.getFragment(new CartaoCreditoFragment(), false);
                            cartaoCreditoFragment.setFormaPagamento(formaSelecionada);
                        }
                    } else {
                        // A method without its own token is paid offline: the basket is rebuilt
                        // from the selected products and the cached menu and establishment, then
                        // gets the method and troco, which is null unless the method has id 1.
                        EstabelecimentoClassCache estabelecimentoClassCache = ApplicationContext.getInstance().getEstabelecimentoClassCache();
                        CestaPedidoFragment cestaPedidoFragment = (CestaPedidoFragment) onActivityInterface.getFragment(new CestaPedidoFragment(), false);
                        cestaPedidoFragment.setCesta(
                                onCardapioInterface.getProdutosSelecionados(),
                                estabelecimentoClassCache.getCardapio(),
                                estabelecimentoClassCache.getEstabelecimento()
                        );
                        cestaPedidoFragment.setFormaPagamento(formaSelecionada, troco,false);
                    }
                }
            }
        });

        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backClicked();
            }
        });

        // Theming comes from the app's color settings, so these calls need ApplicationContext to
        // be populated already.
        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());
        btnSelecionar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        btnSelecionar.setBackground(Util.getRadiusButton(15, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        btnVoltar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        return view;
    }

    /**
     * Returns to the basket with its contents but without passing any payment method.
     */
    public void backClicked(){
        EstabelecimentoClassCache estabelecimentoClassCache = ApplicationContext.getInstance().getEstabelecimentoClassCache();
        CestaPedidoFragment cestaPedidoFragment = (CestaPedidoFragment) onActivityInterface.getFragment(new CestaPedidoFragment(), false);
        cestaPedidoFragment.setCesta(
                onCardapioInterface.getProdutosSelecionados(),
                estabelecimentoClassCache.getCardapio(),
                estabelecimentoClassCache.getEstabelecimento()
        );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both callback fields come from the host activity; onCreateView and the click
            // handlers call them directly.
            onCardapioInterface = (OnCardapioInterface) context;
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception e) {
            // Actividad no implementó la interface
        }
    }

    public void setPedindo(boolean pedindo) {
        isPedindo = pedindo;
    }

    /**
     * The adapter gets this fragment as its OnFormaPagamentoInterface, which is how row taps reach
     * selecionarOpcao.
     */
    public void setPagamentos(List<FormaPagamento> listaPagamentos) {
        FormaPagamentoAdapter adapter = new FormaPagamentoAdapter(
                getActivity(),
                this,
                listaPagamentos
        );
        listViewPagamento.setAdapter(adapter);
        setPositionFormaDinheiro(listaPagamentos);
    }

    public void setPositionFormaDinheiro(List<FormaPagamento> listaPagamentos){
        // The loop does not stop at the first match, so the last id 1 wins: for ids [1, 3, 1] the
        // stored index is 2.
        for(FormaPagamento formaPagamento:listaPagamentos){
            if(formaPagamento.getId() == 1){
                positionFormaDinheiro = listaPagamentos.indexOf(formaPagamento);
            }
        }
    }

    /**
     * Re-entrant: each invalid entry dismisses the dialog and calls this method again, so it
     * repeats until a large enough value is confirmed or "sem troco" is chosen.
     */
    public void chamarConteinerTroco(){

        mensagem =  mensagem==null?"": mensagem;
        int layoutTroco = DialogCustom.LAYOUT_TROCO;
        // A total of 0 or less shows no dialog and leaves troco as it was.
        if(valorTotalPedido > 0){
            Bundle bundle = new Bundle();
            // The dialog receives the layout to inflate and the order total through its arguments
            // bundle.
            bundle.putInt("layout", layoutTroco);
            bundle.putDouble("valorPedido", valorTotalPedido);

            final DialogCustom dialogCustom = new DialogCustom();
            dialogCustom.setArguments(bundle);
            dialogCustom.setBtConfirmar(getString(R.string.confirmar));
            dialogCustom.setBtCancelar(getString(R.string.sem_troco));
            // Not cancelable, so the user must confirm a value or pick "sem troco".
            dialogCustom.setCancelable(false);

            dialogCustom.setExibirCancelar(true);
            dialogCustom.setAcaoConfirmar(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The input field belongs to the dialog's own view, so it is looked up through
                    // getDialog rather than through this fragment.
                    EditText txtCampoValor = dialogCustom.getDialog().findViewById(R.id.txtCampoTroco);
                    String valor = txtCampoValor.getText().toString();

                    if(!valor.isEmpty()){
                        try {
                            // troco is assigned before the check, so a too-low value stays stored
                            // until replaced: with a total of 45.50, typing 40 stores 40 and
                            // reopens the dialog, while 50 stores 50 and closes it.
                            troco = Double.parseDouble(valor);
                            if (troco < valorTotalPedido){
                                dialog.dismiss();
                                chamarConteinerTroco();
                                Util.showToastSnack(coordinatorLayout, getString(R.string.troco_valor_inferior), Snackbar.LENGTH_LONG);
                            } else {
                                dialog.dismiss();
                            }
                        } catch (Exception e){
                            dialog.dismiss();
                            chamarConteinerTroco();
                            Util.showToastSnack(coordinatorLayout, getString(R.string.troco_valor_inferior), Snackbar.LENGTH_LONG);
                        }
                    }else{
                        dialog.dismiss();
                        chamarConteinerTroco();
                        Util.showToastSnack(coordinatorLayout, getString(R.string.escolher_troco), Snackbar.LENGTH_LONG);
                    }
                }
            });
            dialogCustom.setAcaoCancelar(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // "Sem troco" stores the order total itself, meaning the customer pays the
                    // exact amount.
                    troco = valorTotalPedido;
                }
            });
            dialogCustom.show(getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void selecionarOpcao(FormaPagamento formaPagamento, int position) {
        formaSelecionada = formaPagamento;
        // Id 1 is the cash method; only it asks for change.
        if(formaSelecionada.getId() == 1) {
            chamarConteinerTroco();
        } else {
            // Clearing troco keeps an earlier cash amount from being passed to the basket with a
            // different method.
            troco = null;
        }
    }
}

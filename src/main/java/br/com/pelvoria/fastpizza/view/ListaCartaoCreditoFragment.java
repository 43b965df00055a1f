/*
 * Lists the customer's saved credit cards for an online payment method, with a header button that
 * opens the new-card form. The payment-method screen calls setFormaPagamento and then
 * obterCartoes, whose request reports back through obterCartoesSuccess or obterCartoesError.
 * Choosing a card returns to the basket carrying the card and the method; deleting one sends a
 * request whose answer either refetches the list or opens the new-card form. cliente is assigned
 * only in onCreateView, and the list view is created there too, so obterCartoes and the result
 * callbacks depend on the view having been created.
 */
package br.com.pelvoria.fastpizza.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import br.com.pelvoria.fastpizza.AdapterView.ListaCartaoCreditoAdapter;
import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.controller.Request;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.interfaces.OnCardapioInterface;
import br.com.pelvoria.fastpizza.model.CartaoCreditoCliente;
import br.com.pelvoria.fastpizza.model.Cliente;
import br.com.pelvoria.fastpizza.model.DTO;
import br.com.pelvoria.fastpizza.model.FormaPagamento;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.EstabelecimentoClassCache;
import br.com.pelvoria.fastpizza.utils.Util;

import com.crashlytics.android.Crashlytics;

import java.util.List;

public class ListaCartaoCreditoFragment extends Fragment{

    private OnActivityInterface onActivityInterface;
    private OnCardapioInterface onCardapioInterface;
    private FormaPagamento formaPagamento;
    private Cliente cliente;
    private View headerView;
    private ExpandableListView expandableViewCartoes;
    private List<CartaoCreditoCliente> cartoesCredito;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_listagem_cartao_credito, container, false);

        ConstraintLayout geral = view.findViewById(R.id.constraintLayout);
        ConstraintLayout containerIsolado = view.findViewById(R.id.containerIsolado);

        geral.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        // A contrast overlay: white over a dark menu background and black over a light one, drawn
        // at 5% opacity.
        if(Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorFundoCardapio())){
            containerIsolado.setBackgroundColor(Color.WHITE);
        }else {
            containerIsolado.setBackgroundColor(Color.BLACK);
        }
        containerIsolado.setAlpha(0.05f);

        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());

        // Inflated without a parent because the list view adds it as a header below.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.suporte_botao, null, false);
        Button button = headerView.findViewById(R.id.btnSuporte);
        button.setText(getString(R.string.novo_cartao_credito));
        button.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        button.setBackground(Util.getRadiusButton(15, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new-card form receives the same payment method this list was opened with.
                CartaoCreditoFragment cartaoCreditoFragment = (CartaoCreditoFragment) onActivityInterface.getFragment(new CartaoCreditoFragment(), false);
                cartaoCreditoFragment.setFormaPagamento(formaPagamento);
            }
        });
        expandableViewCartoes = view.findViewById(R.id.listViewCartoes);
        expandableViewCartoes.setDivider(new ColorDrawable(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        expandableViewCartoes.setDividerHeight(0);
        // Passing false makes the header row not selectable, so taps reach only its button.
        expandableViewCartoes.addHeaderView(headerView, null, false);

        // Customer snapshot that obterCartoes reads later.
        cliente = ApplicationContext.getInstance().getClienteFiel().getCliente();

        return view;
    }

    public void obterCartoes(){
        // A customer without an IUGU code has no stored cards to fetch, so no request is sent and
        // the list stays empty.
        if (cliente.getCodigoIuguCliente() != null && !cliente.getCodigoIuguCliente().isEmpty()) {
            Request request = new Request();
            cliente.setPlataforma("fastpizza");
            // The request runs asynchronously; its result arrives in obterCartoesSuccess or
            // obterCartoesError.
            request.obterCartoesCliente(this, cliente).execute();
        }
    }

    public void setFormaPagamento(FormaPagamento formaPagamento) {
        this.formaPagamento = formaPagamento;
    }

    public void obterCartoesSuccess(List<CartaoCreditoCliente> cartoesCliente) {
        cartoesCredito = cartoesCliente;
        // Each fetch builds a new adapter over the returned list; requestLayout makes the list
        // measure itself again for the new rows.
        ListaCartaoCreditoAdapter adapter = new ListaCartaoCreditoAdapter(this, cartoesCliente);
        expandableViewCartoes.setAdapter(adapter);
        expandableViewCartoes.requestLayout();
    }

    public void obterCartoesError(DTO dto) {
        FragmentActivity activity = (FragmentActivity) onActivityInterface; // a resposta pode chegar depois que a tela saiu
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle("ERRO");
        // The dialog message is the error text carried in the response DTO.
        dialogSimples.setMessage(dto.getMensagem());
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(activity.getString(R.string.fechar));
        dialogSimples.show(activity.getSupportFragmentManager());
    }

    public void selecionarCartao(CartaoCreditoCliente cartaoCreditoCliente) {
        EstabelecimentoClassCache estabelecimentoClassCache = ApplicationContext.getInstance().getEstabelecimentoClassCache();
        CestaPedidoFragment cestaPedidoFragment = (CestaPedidoFragment) onActivityInterface.getFragment(new CestaPedidoFragment(), false);
        cestaPedidoFragment.setCesta(
                onCardapioInterface.getProdutosSelecionados(),
                estabelecimentoClassCache.getCardapio(),
                estabelecimentoClassCache.getEstabelecimento()
        );
        // The basket is rebuilt first, then given the chosen card together with the payment
        // method.
        cestaPedidoFragment.setCartaoPagamentoOnline(cartaoCreditoCliente, formaPagamento);
    }

    public void deletarCartao(CartaoCreditoCliente cartao) {
        Request request = new Request();
        // Deletion is asynchronous; its answer comes back in deletarCartaoCreditoSuccess.
        request.deletarCartaoCredito(this, cartao, true).execute();
    }

    public void deletarCartaoCreditoSuccess(List<CartaoCreditoCliente> cartoesClienteResp) {
        // A null response fetches the cards again; any non-null list, even an empty one, opens the
        // new-card form with the same method instead.
        if (cartoesClienteResp == null) {
            obterCartoes();
        } else {
            CartaoCreditoFragment cartaoCreditoFragment = (CartaoCreditoFragment) onActivityInterface.getFragment(new CartaoCreditoFragment(), false);
            cartaoCreditoFragment.setFormaPagamento(formaPagamento);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement both interfaces, the cast error is logged to
            // Crashlytics and execution continues.
            onActivityInterface = (OnActivityInterface) context;
            onCardapioInterface = (OnCardapioInterface) context;
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    public void backClicked(){
        EstabelecimentoClassCache estabelecimentoClassCache = ApplicationContext.getInstance().getEstabelecimentoClassCache();
        // Going back reopens the payment-method screen, fills it from the cached menu's payment
        // methods and marks the user as ordering.
        FormaPagamentoFragment formaPagamentoFragment = (FormaPagamentoFragment) onActivityInterface.getFragment(new FormaPagamentoFragment(), false);
        formaPagamentoFragment.setPagamentos(estabelecimentoClassCache.getCardapio().getFormasPagamento());
        formaPagamentoFragment.setPedindo(true);
    }

}

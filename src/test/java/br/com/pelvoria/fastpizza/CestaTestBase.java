package br.com.pelvoria.fastpizza;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import br.com.pelvoria.fastpizza.model.Estabelecimento;
import br.com.pelvoria.fastpizza.model.Produto;
import br.com.pelvoria.fastpizza.services.PedidoService;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.view.CardapioNovoFragment;
import br.com.pelvoria.fastpizza.view.CestaPedidoFragment;
import br.com.pelvoria.fastpizza.view.ConfirmarProdutoFragment;
import br.com.pelvoria.fastpizza.view.FormaPagamentoFragment;
import br.com.pelvoria.fastpizza.view.SituacaoPedidoFragment;

import static org.robolectric.Shadows.shadowOf;

/** Basket steps shared by the checkout, card and tracking tests: the user's way from a store's menu. */
public abstract class CestaTestBase extends AppTestBase {

    /** Opens the menu of FastPizza Centro as a tap on the store does, and puts each quantity of "Refrigerante lata" (R$ 6) in the basket as an item; then opens the basket. */
    protected CestaPedidoFragment cesta(ManagerActivity m, int... quantidades) {
        // Only the store with id 1 is set; if none has that id, setEstabelecimento is never called
        // before the menu is requested.
        CardapioNovoFragment cardapio = (CardapioNovoFragment) m.getFragment(new CardapioNovoFragment(), false, false);
        for (Estabelecimento e : ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos())
            if (e.getId() == 1) cardapio.setEstabelecimento(e);
        cardapio.requestCardapio(true);
        for (int quantidade : quantidades) {
            // Waited for on every round, since each "Próximo" returns to the menu and its list.
            esperar(() -> fragmentPrincipal(m) instanceof CardapioNovoFragment && ((ListView) tela(m).findViewById(R.id.listViewProdutos)).getAdapter() != null);
            ListView produtos = tela(m).findViewById(R.id.listViewProdutos);
            // Every row named "Refrigerante lata" is clicked, not just the first; the instanceof
            // check skips rows that aren't products.
            for (int i = 0; i < produtos.getCount(); i++)
                if (produtos.getItemAtPosition(i) instanceof Produto && ((Produto) produtos.getItemAtPosition(i)).getNome().equals("Refrigerante lata"))
                    produtos.performItemClick(null, i, 0);
            esperar(() -> fragmentPrincipal(m) instanceof ConfirmarProdutoFragment);
            // The product screen starts at one, so quantity - 1 taps; 0 and 1 both give a single
            // can.
            for (int i = 1; i < quantidade; i++) clicar(m, R.id.btnAdd);
            clicar(m, R.id.btnProximo);
        }
        esperar(() -> fragmentPrincipal(m) instanceof CardapioNovoFragment);
        clicar(m, R.id.btnVerCarrinho);
        esperar(() -> fragmentPrincipal(m) instanceof CestaPedidoFragment);
        return (CestaPedidoFragment) fragmentPrincipal(m);
    }

    /** In the basket: "Alterar" payment, tap the method; cash asks for the change (troco, or null for "Sem troco"). */
    protected void pagamento(ManagerActivity m, String descricao, String troco) {
        clicar(m, R.id.btnAlterar);
        esperar(() -> fragmentPrincipal(m) instanceof FormaPagamentoFragment);
        ExpandableListView lista = tela(m).findViewById(R.id.listViewPagamento);
        linha(lista, descricao, false).performClick();
        esperar(() -> true);
        // Only cash opens the change dialog; null presses its negative button.
        if (descricao.equals("Dinheiro")) dialogo(troco, troco != null);
        clicar(m, R.id.btnSelecionar);
    }

    /** After "Pedir": waits for the tracking screen and for the PedidoService that it starts; returns the service's intent. */
    protected Intent acompanhamento(ManagerActivity m) {
        esperar(() -> fragmentPrincipal(m) instanceof SituacaoPedidoFragment);
        Intent intent;
        // Each get removes a service from the queue, so any other started services are skipped
        // until PedidoService is found.
        do {
            esperar(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(PedidoService.class.getName()));
        return intent;
    }

    /** A row of an expandable list (the group with that text, or its child row). */
    protected View linha(ExpandableListView lista, String texto, boolean filho) {
        ExpandableListAdapter a = lista.getExpandableListAdapter();
        // The first group whose text contains the value wins, so the value must not appear in an
        // earlier row. filho gives child 0 only.
        for (int i = 0; i < a.getGroupCount(); i++)
            if (textos(a.getGroupView(i, false, null, lista)).toString().contains(texto))
                return filho ? a.getChildView(i, 0, true, null, lista) : a.getGroupView(i, false, null, lista);
        throw new AssertionError("sem linha " + texto);
    }

    /** Types the text (if any) in the latest dialog and presses its positive (or negative) button. */
    protected void dialogo(String texto, boolean confirmar) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first EditText found depth-first in the dialog's view tree takes the text.
        if (texto != null) ((EditText) primeiro(d.getWindow().getDecorView(), EditText.class)).setText(texto);
        d.getButton(confirmar ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        esperar(() -> true);
    }

    /** "Adicionar" coupon: picks the option; "Inserir cupom" then types the code. */
    protected void cupom(ManagerActivity m, String opcao, String codigo) {
        clicar(m, R.id.btnAdicionarCupom);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView opcoes = d.getListView();
        // Options match by exact toString; with no match nothing is chosen, yet OK is still
        // pressed.
        for (int i = 0; i < opcoes.getAdapter().getCount(); i++)
            if (opcoes.getAdapter().getItem(i).toString().equals(opcao)) opcoes.performItemClick(null, i, i);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> true);
        if (codigo != null) {
            // Kept to tell when a refusal dialog has replaced the code dialog.
            AlertDialog dCodigo = (AlertDialog) ShadowDialog.getLatestDialog();
            dialogo(codigo, true);
            TextView lbl = tela(m).findViewById(R.id.lblSubtituloCupomDesconto);
            // Ends on either a new dialog (a refused code) or the subtitle showing the code,
            // ignoring case.
            esperar(() -> ShadowDialog.getLatestDialog() != dCodigo || lbl.getText().toString().equalsIgnoreCase(codigo));
        }
    }

    protected String total(ManagerActivity m) {
        return ((TextView) tela(m).findViewById(R.id.txtValorTotalValor)).getText().toString();
    }

    /**
     * Depth-first, v itself included; null when nothing matches.
     */
    protected static View primeiro(View v, Class<?> classe) {
        if (classe.isInstance(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = primeiro(((ViewGroup) v).getChildAt(i), classe);
                if (r != null) return r;
            }
        return null;
    }

    protected View tela(ManagerActivity m) {
        return fragmentPrincipal(m).getView();
    }

    protected void clicar(ManagerActivity m, int id) {
        tela(m).findViewById(id).performClick();
        esperar(() -> true);
    }
}

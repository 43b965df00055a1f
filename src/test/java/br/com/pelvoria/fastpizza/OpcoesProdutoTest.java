/*
 * Tests choosing a product's options group by group, the minimum and maximum per group, the
 * confirm screen's quantity and total, and recycled option rows showing no stale price. The
 * helpers read the manager field, which each test assigns from entrar before calling any of them.
 * opcao finds an option row by name. precoReciclado builds a row for one position and passes it
 * back to the adapter as convertView for another, the way ListView reuses rows when scrolling.
 */
package br.com.pelvoria.fastpizza;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import br.com.pelvoria.fastpizza.model.ItemOpcaoProduto;
import br.com.pelvoria.fastpizza.model.ItemPedido;
import br.com.pelvoria.fastpizza.view.CardapioNovoFragment;
import br.com.pelvoria.fastpizza.view.ConfirmarProdutoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OpcoesProdutoTest extends LojasCardapioBase {

    /**
     * Set at the start of each test; every helper dereferences it, so using one before the
     * assignment throws NullPointerException.
     */
    private ManagerActivity manager;

    private String texto(int id) {
        return ((TextView) manager.findViewById(id)).getText().toString();
    }

    private View opcao(String nome) {
        return linha(manager.findViewById(R.id.listViewOpcoes), nome);
    }

    /** The price that a row of the options shows when the list reuses it, from the option at de, for the one at para. */
    private String precoReciclado(int de, int para) {
        ListView lista = manager.findViewById(R.id.listViewOpcoes);
        // The inner getView creates a fresh row for position de. Passing that row to the outer
        // getView makes the adapter rebind it for position para instead of inflating a new one.
        View linha = lista.getAdapter().getView(para, lista.getAdapter().getView(de, null, lista), lista);
        return ((TextView) linha.findViewById(R.id.lblPrecoOpcao)).getText().toString();
    }

    private void tocar(View v) {
        v.performClick();
        esperar(() -> true);
    }

    private void mensagem(String esperada) {
        // Looks for the text anywhere under coordinatorLayout, so these limit messages are checked
        // on screen rather than through the toast shadow.
        esperar(() -> textos(manager.findViewById(R.id.coordinatorLayout)).contains(esperada));
    }

    @Test
    public void margheritaMediaComAdicionaisEObservacaoVaiParaACesta() throws Exception {
        manager = entrar();
        tocarProduto(abrirCardapioCentro(manager), "Pizza Margherita");
        assertEquals("Tamanho", texto(R.id.lblNomeGrupoAdicionais));
        tocar(opcao("Média"));
        tocar(manager, R.id.btnProximo);
        assertEquals("Adicionais", texto(R.id.lblNomeGrupoAdicionais));
        assertEquals("Máx: 2", texto(R.id.lblMaximo));
        tocar(opcao("Borda recheada"));
        tocar(opcao("Bacon"));
        tocar(manager, R.id.btnProximo);

        assertTrue(fragmentPrincipal(manager) instanceof ConfirmarProdutoFragment);
        // Média plus Borda recheada and Bacon cost R$ 53.00 for one unit.
        assertEquals("R$ 53.00", texto(R.id.lblValorTotal));
        tocar(manager, R.id.btnAdd);
        // btnAdd takes the quantity to 2: 2 × 53.00 = 106.00.
        assertEquals("R$ 106.00", texto(R.id.lblValorTotal));
        tocar(manager, R.id.btnLess);
        tocar(manager, R.id.btnLess);
        // Two presses of btnLess from 2 leave 1: the first goes to 1 and the second does not go
        // below it.
        assertEquals("1", texto(R.id.lblQuantidade));
        tocar(manager, R.id.btnAdicionarObservacao);
        ((TextView) manager.findViewById(R.id.txtObservacao)).setText("sem cebola");
        tocar(manager, R.id.btnProximo);

        assertTrue(fragmentPrincipal(manager) instanceof CardapioNovoFragment);
        assertEquals("1", texto(R.id.lblQntItensCarrinho));
        ItemPedido item = manager.getProdutosSelecionados().get(0);
        List<String> opcoes = new ArrayList<>();
        for (ItemOpcaoProduto o : item.getItensOpcaoProduto()) opcoes.add(o.getOpcaoProduto().getNome());
        // The options are sorted so the assertion does not depend on the order
        // getItensOpcaoProduto returns.
        Collections.sort(opcoes);
        // getValorProdutoHistorico is 53.0, the same per-unit total the confirm screen showed,
        // stored with the observation typed before btnProximo.
        assertEquals("Pizza Margherita x1 R$53.0 sem cebola [Bacon, Borda recheada, Média]",
                item.getProduto().getNome() + " x" + item.getQuantidade() + " R$" + item.getValorProdutoHistorico() + " " + item.getObservacao() + " " + opcoes);
    }

    @Test
    public void gruposRespeitamMinimoEMaximo() throws Exception {
        manager = entrar();
        ListView produtos = abrirCardapioCentro(manager);
        tocarProduto(produtos, "Pizza Margherita");
        tocar(manager, R.id.btnProximo);
        // btnProximo with no size chosen must show the minimum-1 message and stay on the size
        // group.
        mensagem("Escolha no mínimo 1 opções.");
        tocar(opcao("Grande"));
        tocar(manager, R.id.btnProximo);
        tocar(opcao("Borda recheada"));
        tocar(opcao("Bacon"));
        tocar(opcao("Azeitona"));
        mensagem("Você pode escolher no máximo 2 opções.");
        // The third choice in a group with a maximum of 2 is refused, and its checkbox must be
        // left unchecked.
        assertFalse(((CheckBox) opcao("Azeitona").findViewById(R.id.checkBoxOpcao)).isChecked());

        // Two presses of btnAnterior lead back to the product list, from which the half-and-half
        // pizza is opened.
        tocar(manager, R.id.btnAnterior);
        tocar(manager, R.id.btnAnterior);
        tocarProduto(manager.findViewById(R.id.listViewProdutos), "Pizza meio a meio");
        assertEquals("Mín: 2", texto(R.id.lblMinimo));
        clicar(opcao("Calabresa"), R.id.btnAdd);
        tocar(manager, R.id.btnProximo);
        mensagem("Escolha no mínimo 2 opções.");
        clicar(opcao("Quatro queijos"), R.id.btnAdd);
        clicar(opcao("Portuguesa"), R.id.btnAdd);
        mensagem("Você pode escolher no máximo 2 opções.");
        // The refused third flavour must keep quantity 0 on its row.
        assertEquals("0", ((TextView) opcao("Portuguesa").findViewById(R.id.lblQuantidade)).getText().toString());
        tocar(manager, R.id.btnProximo);
        // With Calabresa and Quatro queijos chosen, the confirm screen shows R$ 50.00.
        assertEquals("R$ 50.00", texto(R.id.lblValorTotal));
    }

    @Test
    public void linhaRecicladaDeOpcaoSemPrecoNaoMostraPreco() throws Exception {
        ((ObjectNode) servidor.dados().at("/cardapios/1/categorias/0/produtos/0/opcoes/1/opcoes/2")).put("valor", 0.0); // Azeitona
        ((ObjectNode) servidor.dados().at("/cardapios/1/categorias/0/produtos/1/opcoes/0/opcoes/2")).put("valor", 0.0); // Portuguesa
        manager = entrar();
        tocarProduto(abrirCardapioCentro(manager), "Pizza Margherita");
        // Position 1's row is reused for position 0, and its price label must come out empty.
        assertEquals("", precoReciclado(1, 0)); // Grande, Média
        tocar(opcao("Média"));
        tocar(manager, R.id.btnProximo);
        assertEquals("", precoReciclado(1, 2)); // Bacon, Azeitona
        tocar(manager, R.id.btnAnterior);
        tocar(manager, R.id.btnAnterior);
        tocarProduto(manager.findViewById(R.id.listViewProdutos), "Pizza meio a meio");
        assertEquals("", precoReciclado(0, 2)); // Calabresa, Portuguesa
    }
}

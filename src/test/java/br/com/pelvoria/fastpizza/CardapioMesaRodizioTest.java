/*
 * Tests a table order at a store that uses the second menu type: picking a product with a required
 * option, confirming it into the cart, adding a note and finishing. The order the backend receives
 * must hold the note, the payment form, the item and its chosen option.
 */
package br.com.pelvoria.fastpizza;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.pelvoria.fastpizza.services.PedidoService;
import br.com.pelvoria.fastpizza.view.CardapioTipo2Fragment;
import br.com.pelvoria.fastpizza.view.ConfirmarProdutoFragment;
import br.com.pelvoria.fastpizza.view.SituacaoPedidoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CardapioMesaRodizioTest extends LojasCardapioBase {

    @Test
    public void pedidoDaMesaComAdicionalEObservacao() throws Exception {
        ManagerActivity manager = entrar();
        abrirLoja(manager, "FastPizza Rodízio");
        assertTrue(fragmentPrincipal(manager) instanceof CardapioTipo2Fragment);
        RecyclerView categorias = manager.findViewById(R.id.recyclerMenu);
        // The store's menu has one category. Tapping it lists that category's products.
        esperar(() -> categorias.getAdapter().getItemCount() == 1);
        clicar(linha(categorias, "Rodízio"), R.id.lblCategoria);

        View suco = linha(manager.findViewById(R.id.recycler), "Suco natural");
        // Raising the quantity before insert opens the product screen for that product.
        clicar(suco, R.id.btnMais);
        clicar(suco, R.id.botaoInserir);
        assertEquals("Suco natural", ((TextView) manager.findViewById(R.id.lblNomeProdutotelaProduto)).getText().toString());
        tocar(manager, R.id.btnSolicitarTelaProduto); // sem o sabor, que é obrigatório
        // The toast text comes from the minimum-options check on the product screen.
        assertEquals("Escolha no mínimo 1 opções.", ShadowToast.getTextOfLatestToast());
        clicar(linha(manager.findViewById(R.id.recyclerAdicionaisTelaProduto), "Uva"), R.id.btnMaisAdicional);
        tocar(manager, R.id.btnSolicitarTelaProduto);
        assertTrue(fragmentPrincipal(manager) instanceof ConfirmarProdutoFragment);
        // From the confirm screen, "next" goes back to the menu, where the cart count shows the
        // item.
        tocar(manager, R.id.btnProximo);

        assertTrue(fragmentPrincipal(manager) instanceof CardapioTipo2Fragment);
        // The count label may update later, so the test waits for it instead of reading it at
        // once.
        esperarIgual("1", () -> ((TextView) manager.findViewById(R.id.txtTotalItens)).getText());
        tocar(manager, R.id.btnCarrinho);
        assertTrue(textos(linha(manager.findViewById(R.id.recyclerPedidosRealizados), "Suco natural")).contains("1"));
        clicar(linha(manager.findViewById(R.id.recyclerMenu), "Rodízio"), R.id.lblCategoria); // a categoria do menu volta ao cardápio
        assertEquals(View.VISIBLE, manager.findViewById(R.id.recycler).getVisibility());
        tocar(manager, R.id.btnCarrinho);
        tocar(manager, R.id.btnFinalizar);
        assertEquals("Deseja inserir uma observação?", mensagemDialogo());
        // Answering yes opens a second dialog with a text field. Confirming it sends the order
        // with that text as the note.
        responderDialogo(SIM);
        Dialog observacao = ShadowDialog.getLatestDialog();
        ((TextView) observacao.findViewById(R.id.campoTexto)).setText("Mesa 7");
        responderDialogo(SIM);

        esperar(() -> { // o acompanhamento do pedido começa
            Intent servico = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            return servico != null && servico.getComponent() != null && PedidoService.class.getName().equals(servico.getComponent().getClassName());
        });
        assertTrue(fragmentPrincipal(manager) instanceof SituacaoPedidoFragment);
        JsonNode pedido = servidor.pedido(1);
        // The backend order must carry the typed note, payment form 41, the juice with quantity 1
        // and the grape option.
        assertEquals("Mesa 7 / 41 / Suco natural x1 + Uva", pedido.path("observacao").asText() + " / " + pedido.at("/formaPagamento/id").asInt()
                + " / " + pedido.at("/itens/0/produto/nome").asText() + " x" + pedido.at("/itens/0/quantidade").asInt()
                + " + " + pedido.at("/itens/0/itensOpcaoProduto/0/opcaoProduto/nome").asText());
    }
}

/*
 * Tests rating an order: no grade is refused, a chosen grade is sent once, and a second try is
 * refused and returns to the orders list. There, the rate button of the rated order is hidden.
 */
package br.com.pelvoria.fastpizza;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import br.com.pelvoria.fastpizza.view.AvaliacaoPedidoFragment;
import br.com.pelvoria.fastpizza.view.PedidosFragment;

import static org.junit.Assert.assertEquals;

public class AvaliacaoPedidoTest extends PedidosBase {

    @Test
    public void avaliaUmaVezComNota() throws Exception {
        pedido(1, 4, 30, "[{\"quantidade\":1,\"produto\":{\"id\":103,\"nome\":\"Refrigerante lata\"},\"itensOpcaoProduto\":[]}]");
        ManagerActivity manager = entrar();
        abrirPedidos(manager).getChildAt(0).findViewById(R.id.btnAvaliar).performClick();
        esperar(() -> fragmentPrincipal(manager) instanceof AvaliacaoPedidoFragment);
        View tela = fragmentPrincipal(manager).getView();

        tela.findViewById(R.id.btnAvaliar).performClick();
        assertEquals("Escolha uma nota.", mensagemDialogo());

        // This button stands for grade 8, as the backend check below shows.
        tela.findViewById(R.id.button8).performClick();
        tela.findViewById(R.id.btnAvaliar).performClick();
        esperar(() -> "Obrigado pela sua avaliação!".equals(mensagemDialogo()));
        assertEquals(8, servidor.dados().get("avaliacoes").get(0).get("nota").asInt());

        tela.findViewById(R.id.btnAvaliar).performClick();
        esperar(() -> "Este pedido já foi avaliado.".equals(mensagemDialogo()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the "already rated" dialog leaves the rating screen for the orders list.
        esperar(() -> fragmentPrincipal(manager) instanceof PedidosFragment);
        ListView lista = fragmentPrincipal(manager).getView().findViewById(R.id.listViewExpandable);
        esperar(() -> lista.getChildCount() == 1);
        // INVISIBLE, not GONE, so the rated order's row keeps its layout.
        assertEquals(View.INVISIBLE, lista.getChildAt(0).findViewById(R.id.btnAvaliar).getVisibility());
    }
}

/*
 * Tests order tracking from placing an order to its outcome. PedidoService is driven directly
 * under Robolectric while the backend replacement moves the order through its statuses. Each test
 * checks the posted notification, whether the service stopped itself, the status recorded by the
 * backend and the check marks or labels on the tracking screen. Cancelling is tested both before
 * and after the restaurant accepts.
 */
package br.com.pelvoria.fastpizza;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import br.com.pelvoria.fastpizza.services.PedidoService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AcompanhamentoPedidoTest extends CestaTestBase {

    @Test
    public void restauranteAceitaEPrepara() {
        ManagerActivity m = entrar();
        PedidoService servico = pedido(m);
        // A single entry after each change shows that a status update replaces the earlier
        // notification instead of adding another.
        assertEquals("[Aguardando confirmação do pedido: #1]", notificacoes().toString());
        servidor.avancarStatus(1, 1);
        // Accepting the order is enough for the service to stop itself.
        esperar(() -> shadowOf(servico).isStoppedBySelf());
        assertEquals("[Pedido aceito: #confirmado! Seu pedido foi aceito.]", notificacoes().toString());
        // The backend then holds status 2 for the order, not the 1 the test set.
        assertEquals(2, servidor.pedido(1).get("status").asInt());
        assertTrue(marcado(m, R.id.lblConfirmado));
        // Once the order is accepted, the cancel button turns into a plain back button.
        assertEquals("Voltar", ((TextView) tela(m).findViewById(R.id.btnCancelarPedido)).getText().toString());
        servidor.avancarStatus(1, 6);
        // The refresh listener is fetched by reflection from the tracking screen's swipe layout
        // and called directly, as a pull-to-refresh would do.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(tela(m), "mListener").onRefresh();
        esperar(() -> marcado(m, R.id.lblPronto));
    }

    @Test
    public void servicoPorGrupoDeStatus() {
        ManagerActivity m = entrar();
        PedidoService servico = pedido(m);
        long inicio = SystemClock.uptimeMillis();
        // The wait runs the main looper, which advances its clock 100 ms per step. Reaching 12 s
        // therefore covers at least two 5 s polls.
        esperar(() -> SystemClock.uptimeMillis() - inicio > 12000);
        assertFalse(shadowOf(servico).isStoppedBySelf()); // 0: consulta de novo a cada 5 s
        servidor.avancarStatus(1, 7);
        esperar(() -> shadowOf(servico).isStoppedBySelf());
        assertEquals("[Pedido aceito: #confirmado! Seu pedido foi aceito.]", notificacoes().toString());
        assertTrue(marcado(m, R.id.lblTituloProducao));
        PedidoService servico2 = pedido(m);
        // The second order gets id 2. Status -1 is the restaurant's cancellation, which also stops
        // the service.
        servidor.avancarStatus(2, -1);
        esperar(() -> shadowOf(servico2).isStoppedBySelf());
        assertEquals("[Pedido cancelado: Seu pedido foi cancelado pelo estabelecimento.]", notificacoes().toString());
        assertEquals("Pedido cancelado", ((TextView) tela(m).findViewById(R.id.lblCancelado)).getText().toString());
    }

    @Test
    public void cancelarAntesEDepoisDeAceito() {
        ManagerActivity m = entrar();
        pedir(m);
        clicar(m, R.id.btnCancelarPedido);
        assertEquals("Seu pedido foi cancelado.", mensagemDialogo());
        assertEquals("Pedido cancelado", ((TextView) tela(m).findViewById(R.id.btnCancelarPedido)).getText().toString());
        // A cancel made by the client is stored as -2, apart from the restaurant's -1.
        assertEquals(-2, servidor.pedido(1).get("status").asInt());
        dialogo(null, true);
        pedir(m);
        // Once order 2 is accepted, a cancel is refused and its status stays 1.
        servidor.avancarStatus(2, 1);
        clicar(m, R.id.btnCancelarPedido);
        assertEquals("O pedido já foi aceito ou encerrado e não pode mais ser cancelado.", mensagemDialogo());
        assertEquals(1, servidor.pedido(2).get("status").asInt());
    }

    List<String> notificacoes() {
        List<String> titulos = new ArrayList<>();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Each notification becomes "title: text". The list's toString then gives the bracketed
        // form the tests compare against.
        for (Notification n : shadowOf(nm).getAllNotifications()) titulos.add(n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getString(Notification.EXTRA_TEXT));
        return titulos;
    }

    boolean marcado(ManagerActivity m, int id) {
        // A step counts as marked when its left compound drawable was created from the check_ok
        // resource.
        return shadowOf(((TextView) tela(m).findViewById(id)).getCompoundDrawables()[0]).getCreatedFromResId() == R.drawable.check_ok;
    }

    Intent pedir(ManagerActivity m) {
        cesta(m, 5);
        pagamento(m, "Dinheiro", null);
        clicar(m, R.id.btnPedir);
        return acompanhamento(m);
    }

    PedidoService pedido(ManagerActivity m) {
        // The service is built with the tracking intent and started once, so the test holds the
        // instance and can check isStoppedBySelf.
        return Robolectric.buildService(PedidoService.class, pedir(m)).create().startCommand(0, 0).get();
    }
}

/*
 * Tests the promotions list and its detail dialog, the banner carousel, the notifications list,
 * and the empty screens shown when the backend has no gifts or notifications. lista asks
 * Robolectric's ListView shadow to create rows from the adapter, so getChildAt works without a
 * real layout pass. notificacoes fires the drawer item and then runs the main looper's queued
 * tasks, so the fragment change has taken place before the test waits for it.
 */
package br.com.pelvoria.fastpizza;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import br.com.pelvoria.fastpizza.view.NotificacaoFragment;
import br.com.pelvoria.fastpizza.view.PromocaoeFidelidadeFragment;
import br.com.pelvoria.fastpizza.view.PromocoesFragment;
import br.com.pelvoria.fastpizza.view.SemNotificacao;
import br.com.pelvoria.fastpizza.view.SemPromocaoFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PromocaoNotificacaoTest extends AppTestBase {

    private ListView lista(ManagerActivity manager, int id) {
        ListView lista = fragmentPrincipal(manager).getView().findViewById(id);
        // Without populateItems the list could have no child views, and getChildAt would return
        // null.
        shadowOf(lista).populateItems();
        return lista;
    }

    private void notificacoes(ManagerActivity manager) {
        ((NavigationView) manager.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_notificacoes, 0);
        // Idling the main looper runs the work posted by the menu action before control returns to
        // the test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promocoesListamOsBrindesEOCarrosselMostraOBanner() {
        // with returns the "aplicativo" object node for editing. The test later expects the second
        // tab to open PromocaoeFidelidadeFragment.
        servidor.dados().with("aplicativo").put("acao2", "PROMOCAO_E_FIDELIDADE");
        ManagerActivity manager = entrar();
        manager.findViewById(R.id.quarta_aba).performClick();
        esperar(() -> fragmentPrincipal(manager) instanceof PromocoesFragment);
        ListView lista = lista(manager, R.id.listViewPromocoes);
        assertEquals(Arrays.asList("Pizza no aniversário", "No mês do seu aniversário a pizza média é por nossa conta.", "Detalhes"), textos(lista.getChildAt(0)));
        assertEquals(Arrays.asList("Terça em dobro", "Às terças, selo em dobro no balcão.", "Detalhes"), textos(lista.getChildAt(1)));
        // The first row's Detalhes button opens a dialog whose message must equal that row's
        // description.
        lista.getChildAt(0).findViewById(R.id.btnDetalhes).performClick();
        assertEquals("No mês do seu aniversário a pizza média é por nossa conta.", mensagemDialogo());
        ShadowDialog.getLatestDialog().dismiss();

        manager.findViewById(R.id.segunda_aba).performClick();
        esperar(() -> fragmentPrincipal(manager) instanceof PromocaoeFidelidadeFragment);
        ViewPager carrossel = fragmentPrincipal(manager).getView().findViewById(R.id.viewPagerPromocoes);
        // The pager's first child may not hold imgBanner; in that case the second child is taken
        // as the banner page.
        View banner = carrossel.getChildAt(0).findViewById(R.id.imgBanner) != null ? carrossel.getChildAt(0) : carrossel.getChildAt(1);
        assertEquals(Collections.singletonList("Terça em dobro"), textos(banner));
        banner.findViewById(R.id.imgBanner).performClick();
        assertEquals("Às terças, selo em dobro no balcão.", mensagemDialogo());
    }

    @Test
    public void notificacaoTocadaMostraAMensagem() {
        ManagerActivity manager = entrar();
        notificacoes(manager);
        esperar(() -> fragmentPrincipal(manager) instanceof NotificacaoFragment);
        ListView lista = lista(manager, R.id.listViewNotificacao);
        assertEquals(Arrays.asList("Bem-vindo!", "Peça pelo app e acompanhe a entrega."), textos(lista.getChildAt(0)));
        // The second row is clicked, so the dialog must show its message and not the first row's
        // text checked above.
        shadowOf(lista).performItemClick(1);
        assertEquals("Chegou a pizza de quatro queijos.", mensagemDialogo());
    }

    @Test
    public void semBrindesNemNotificacoesMostraAsTelasVazias() {
        // putArray replaces each existing array with an empty one, so the app finds no gifts and
        // no notifications.
        servidor.dados().putArray("brindes");
        servidor.dados().putArray("notificacoes");
        ManagerActivity manager = entrar();
        manager.findViewById(R.id.quarta_aba).performClick();
        esperar(() -> fragmentPrincipal(manager) instanceof SemPromocaoFragment);
        // The empty promotions screen must show exactly these two texts, in this order.
        assertEquals(Arrays.asList("Nenhuma promoção", "Promoções da semana"), textos(fragmentPrincipal(manager).getView()));
        notificacoes(manager);
        esperar(() -> fragmentPrincipal(manager) instanceof SemNotificacao);
        assertEquals(Arrays.asList("Nenhuma notificação", "Quando houver novidades, elas aparecerão aqui."), textos(fragmentPrincipal(manager).getView()));
    }
}

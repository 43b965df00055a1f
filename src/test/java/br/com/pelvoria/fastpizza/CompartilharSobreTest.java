/*
 * Covers the share screen, reached from the drawer, and the about screen, reached from the fifth
 * bottom tab. The share test reads the client's referral code from the screen, checks the
 * clipboard copy and the text handed to the system share chooser. The about test toggles a screen
 * lock with three quick taps on the logo and checks both the label and the window's fullscreen
 * flag. Server data is changed before `entrar()` so that the app loads it.
 */
package br.com.pelvoria.fastpizza;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import br.com.pelvoria.fastpizza.view.CompartilharFragment;
import br.com.pelvoria.fastpizza.view.SobreAplicativoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CompartilharSobreTest extends AppTestBase {

    private static final String TEXTO_SOBRE = "FastPizza: pizzas artesanais desde 2010. Peça pelo app e ganhe um selo a cada visita.";

    /**
     * Idling the main looper for a second after the taps lets any delayed work posted by the
     * clicks run before the asserts.
     */
    private static void tocarTresVezes(View logo) {
        for (int i = 0; i < 3; i++) logo.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The locked state is read from FLAG_FULLSCREEN on the activity window.
     */
    private static boolean telaCheia(ManagerActivity manager) {
        return (manager.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * Opens the share screen from the drawer menu and returns its root view.
     */
    private View compartilhar(ManagerActivity manager) {
        ((NavigationView) manager.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_share, 0);
        esperar(() -> fragmentPrincipal(manager) instanceof CompartilharFragment);
        return fragmentPrincipal(manager).getView();
    }

    @Test
    public void compartilharMostraCopiaEEnviaOCodigo() {
        ManagerActivity manager = entrar();
        View tela = compartilhar(manager);
        TextView codigo = tela.findViewById(R.id.lblCodigo);
        assertEquals("FAST1", codigo.getText().toString());
        codigo.performClick();
        ClipboardManager area = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("FAST1", area.getPrimaryClip().getItemAt(0).getText().toString());
        tela.findViewById(R.id.btnCompartilhar).performClick();
        // The share button starts a chooser, and the message is inside the chooser's EXTRA_INTENT.
        Intent envio = shadowOf(manager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Use o meu código FAST1 no app FastPizza e ganhe desconto no primeiro pedido!", envio.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void clienteSemCodigoCompartilhaOQueATelaMostra() {
        ((ObjectNode) servidor.dados().get("clientes").get(0)).remove("codigoCupomDesconto");
        // With `codigoCupomDesconto` removed from the client, the shared text uses "---", the same
        // as the screen shows.
        ManagerActivity manager = entrar();
        compartilhar(manager).findViewById(R.id.btnCompartilhar).performClick();
        Intent envio = shadowOf(manager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Use o meu código --- no app FastPizza e ganhe desconto no primeiro pedido!", envio.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sobreMostraOTextoETresToquesNoLogoAlternamOQuiosque() {
        // Setting `acao5` to "SOBRE" makes the fifth tab open the about screen.
        servidor.dados().with("aplicativo").put("acao5", "SOBRE");
        ManagerActivity manager = entrar();
        manager.findViewById(R.id.quinta_aba).performClick();
        esperar(() -> fragmentPrincipal(manager) instanceof SobreAplicativoFragment);
        View tela = fragmentPrincipal(manager).getView();
        View logo = tela.findViewById(R.id.imgLogo);
        tocarTresVezes(logo);
        // The first three taps add the "Tela bloqueada" label and set fullscreen; the next three
        // show "Tela desbloqueada" and clear the flag.
        assertEquals(Arrays.asList(TEXTO_SOBRE, "Tela bloqueada"), textos(tela));
        assertTrue(telaCheia(manager));
        tocarTresVezes(logo);
        assertEquals(Arrays.asList(TEXTO_SOBRE, "Tela desbloqueada"), textos(tela));
        assertFalse(telaCheia(manager));
    }
}

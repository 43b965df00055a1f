/*
 * Robolectric tests of the launcher screen: a first run loads the app settings and moves to the
 * first-access screen, a stored login goes straight in, and a settings error shows a dialog and
 * keeps the splash open.
 */
package br.com.pelvoria.fastpizza;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import br.com.pelvoria.fastpizza.utils.ApplicationContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTestBase {

    @Test
    public void primeiraVezCarregaConfiguracaoEVaiParaPrimeiroAcesso() {
        // with() creates the aplicativo object if it is missing and edits the backend data in
        // place, so the next settings response carries this splash URL.
        servidor.dados().with("aplicativo").put("urlSplash", "http://localhost:1/splash.png");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        TelaPrimeiroAcesso tela = proxima(splash, TelaPrimeiroAcesso.class);
        assertEquals("#C62828", ApplicationContext.getInstance().getAplicativoDados().getCorBackgroundSplash());
        // The cast assumes the backgroundSplash view's background is a ColorDrawable; any other
        // drawable fails the test with ClassCastException.
        assertEquals(Color.parseColor("#C62828"), ((ColorDrawable) splash.findViewById(R.id.backgroundSplash).getBackground()).getColor());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.imageBackground).getVisibility());
    }

    @Test
    public void loginGuardadoEntraDireto() {
        ManagerActivity manager = entrar();
        assertEquals("Maria Silva", ApplicationContext.getInstance().getClienteFiel().getCliente().getNome());
    }

    @Test
    public void configuracaoComErroMostraMensagemEFica() {
        servidor.dados().with("aplicativo").put("codErro", 3).put("mensagem", "Aplicativo em manutenção.");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals("Aplicativo em manutenção.", mensagemDialogo());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}

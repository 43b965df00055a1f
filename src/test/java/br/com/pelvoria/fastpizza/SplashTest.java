package br.com.pelvoria.fastpizza;

import org.junit.Test;
import org.robolectric.Robolectric;

import br.com.pelvoria.fastpizza.utils.ApplicationContext;

import static org.junit.Assert.assertEquals;

public class SplashTest extends AppTestBase {

    @Test
    public void primeiraVezCarregaConfiguracaoEVaiParaPrimeiroAcesso() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        TelaPrimeiroAcesso tela = proxima(splash, TelaPrimeiroAcesso.class);
        assertEquals("#C62828", ApplicationContext.getInstance().getAplicativoDados().getCorBackgroundSplash());
    }

    @Test
    public void loginGuardadoEntraDireto() {
        ManagerActivity manager = entrar();
        assertEquals("Maria Silva", ApplicationContext.getInstance().getClienteFiel().getCliente().getNome());
    }
}

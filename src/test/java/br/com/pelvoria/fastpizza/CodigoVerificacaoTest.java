/*
 * Tests the verification-code request screen: sending by SMS or WhatsApp, the wait before each
 * channel can resend, and the checks on the phone number. Each test builds a fresh activity with
 * `abrir` and reads each button as its text, prefixed with "bloqueado " when the button is
 * disabled. Time is moved on with `passar`, which lets the tests watch the waits run out. The
 * tests check that a third send blocks across a reopened activity and that the saved phone
 * survives in shared preferences.
 */
package br.com.pelvoria.fastpizza;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import br.com.pelvoria.fastpizza.utils.Constantes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CodigoVerificacaoTest extends EntradaTestBase {

    private static RequestCodigoVerificacaoActivity abrir() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestCodigoVerificacaoActivity.class);
        return Robolectric.buildActivity(RequestCodigoVerificacaoActivity.class, intent).setup().get();
    }

    /**
     * Prefixes "bloqueado " when the button is disabled, so one string checks both the state and
     * the countdown text.
     */
    private static String texto(RequestCodigoVerificacaoActivity a, int id) {
        Button b = a.findViewById(id);
        return (b.isEnabled() ? "" : "bloqueado ") + b.getText();
    }

    /**
     * Sends a code, checks that the code-entry layout appeared, then presses "trocar número" to
     * return to the phone form for the next send.
     */
    private static void enviar(RequestCodigoVerificacaoActivity a, int id) {
        clicar(a, id);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutDigitarCodigo).getVisibility());
        a.findViewById(R.id.btnTrocarNumero).performClick();
    }

    @Test
    public void smsEWhatsAppEnviamEEsperamUmMinutoCadaUm() {
        RequestCodigoVerificacaoActivity a = abrir();
        digitar(a, R.id.txtTelefone, "19988887777");
        enviar(a, R.id.btnSms);
        assertTrue(texto(a, R.id.btnSms).startsWith("bloqueado SMS (Reenviar em: "));
        // Sending by SMS leaves WhatsApp enabled, so each channel has its own wait.
        assertEquals("WhatsApp", texto(a, R.id.btnWhatsApp));
        enviar(a, R.id.btnWhatsApp);
        passar(Duration.ofSeconds(50));
        assertTrue(texto(a, R.id.btnWhatsApp).startsWith("bloqueado WhatsApp (Reenviar em: "));
        passar(Duration.ofSeconds(11));
        // 50 + 11 = 61 seconds after the sends, both channels are free again, so each wait lasts
        // about one minute.
        assertEquals("SMS WhatsApp", texto(a, R.id.btnSms) + " " + texto(a, R.id.btnWhatsApp));
        // The phone is saved formatted with area code and hyphen, not as the 11 digits typed.
        assertEquals("(19) 98888-7777", prefs(Constantes.CODIGO_SHARED_PREFERENCES_VERIFICACAO).getString("telefoneCliente", null));
    }

    @Test
    public void esperasCrescemEOTerceiroEnvioBloqueiaUmDiaMesmoAoReabrir() {
        RequestCodigoVerificacaoActivity a = abrir();
        digitar(a, R.id.txtTelefone, "19988887777");
        enviar(a, R.id.btnSms);
        passar(Duration.ofSeconds(61));
        enviar(a, R.id.btnSms);
        // The second SMS wait is longer: after 14 minutes the button is still blocked.
        passar(Duration.ofMinutes(14));
        assertTrue(texto(a, R.id.btnSms).startsWith("bloqueado"));
        passar(Duration.ofSeconds(61));
        enviar(a, R.id.btnSms);
        passar(Duration.ofHours(23));
        assertTrue(texto(a, R.id.btnSms).startsWith("bloqueado"));
        // A newly built activity still shows SMS blocked and WhatsApp free, so the block is kept
        // outside the activity instance.
        RequestCodigoVerificacaoActivity reaberta = abrir();
        assertTrue(texto(reaberta, R.id.btnSms).startsWith("bloqueado SMS (Reenviar em: "));
        assertEquals("WhatsApp", texto(reaberta, R.id.btnWhatsApp));
        // After a click on textView5, both buttons show as enabled again.
        clicar(reaberta, R.id.textView5);
        assertEquals("SMS WhatsApp", texto(reaberta, R.id.btnSms) + " " + texto(reaberta, R.id.btnWhatsApp));
    }

    @Test
    public void telefoneSemOnzeDigitosPedeCorrecaoENaoEnvia() {
        RequestCodigoVerificacaoActivity a = abrir();
        clicar(a, R.id.btnSms);
        esperarDialogo("Informe o telefone");
        // Ten digits and five digits get different messages; neither shows the code layout or
        // stores a phone.
        digitar(a, R.id.txtTelefone, "1988887777");
        clicar(a, R.id.btnWhatsApp);
        esperarDialogo("Informe o telefone com DDD");
        digitar(a, R.id.txtTelefone, "19988");
        clicar(a, R.id.btnSms);
        esperarDialogo("Informe o telefone corretamente");
        assertEquals(View.GONE, a.findViewById(R.id.layoutDigitarCodigo).getVisibility());
        assertEquals("SMS WhatsApp", texto(a, R.id.btnSms) + " " + texto(a, R.id.btnWhatsApp));
        assertFalse(prefs(Constantes.CODIGO_SHARED_PREFERENCES_VERIFICACAO).contains("telefoneCliente"));
    }
}

package br.com.pelvoria.fastpizza;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.Constantes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the sign-in, registration and verification tests share. */
public abstract class EntradaTestBase extends AppTestBase {

    protected TelaPrimeiroAcesso primeiroAcesso() {
        return proxima(Robolectric.buildActivity(Splash.class).setup().get(), TelaPrimeiroAcesso.class);
    }

    /** Starts the app again, as after the process ended, and follows it to the given screen. */
    protected <T extends Activity> T novoInicio(Class<T> classe) {
        // Drops the in-memory session so Splash has to rebuild it from what was stored, as a new
        // process would.
        ApplicationContext.setInstance(null);
        return proxima(Robolectric.buildActivity(Splash.class).setup().get(), classe);
    }

    protected TelaCadastroUsuario cadastro() {
        TelaPrimeiroAcesso tela = primeiroAcesso();
        tela.findViewById(R.id.btnCadastrar).performClick();
        return proxima(tela, TelaCadastroUsuario.class);
    }

    /** Telephone, sex, birth date and CPF of the first step. */
    protected void preencherEtapa1(TelaCadastroUsuario c, String cpf) {
        digitar(c, R.id.txtTelefone, "19988887777");
        ((Spinner) c.findViewById(R.id.spinnerSexo)).setSelection(2);
        digitar(c, R.id.dataAniversaio, "15031990");
        digitar(c, R.id.txtCpf, cpf);
        // Runs 100 ms of main-looper time so work queued while typing is done before the caller
        // reads or submits the form.
        passar(Duration.ofMillis(100));
    }

    protected static SharedPreferences prefs(String nome) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(nome, Context.MODE_PRIVATE);
    }

    protected static SharedPreferences prefs() {
        return prefs(Constantes.CODIGO_SHARED_PREFERENCES);
    }

    protected static void digitar(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    /** Clicks as a finger does: only an enabled view. */
    protected static void clicar(Activity a, int id) {
        // performClick fires the listener even on a disabled view, so this check keeps tests from
        // pressing what a user could not.
        assertTrue(a.findViewById(id).isEnabled());
        a.findViewById(id).performClick();
        // Runs what the click queued on the main thread before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void passar(Duration tempo) {
        shadowOf(Looper.getMainLooper()).idleFor(tempo);
    }

    /** Waits until the latest dialog shows the text. */
    protected void esperarDialogo(String texto) {
        esperar(() -> texto.equals(mensagemDialogo()));
    }

    /** The text of the snackbar now shown; then lets it go. */
    protected static String aviso(Activity a) {
        // Half a second lets the snackbar appear before its text is read.
        passar(Duration.ofMillis(500));
        TextView t = a.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        // Null when no snackbar is on screen.
        String texto = t == null ? null : t.getText().toString();
        // Five seconds outlasts the snackbar, so it is gone before the next one is read.
        passar(Duration.ofSeconds(5));
        return texto;
    }
}

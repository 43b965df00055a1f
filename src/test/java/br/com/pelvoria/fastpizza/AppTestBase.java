package br.com.pelvoria.fastpizza;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import br.com.pelvoria.fastpizza.backend.IniciarApp;
import br.com.pelvoria.fastpizza.backend.Servidor;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.Constantes;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend replacement on the address that Constantes names, does the device's part
 * (the manifest's providers, with the Facebook SDK's fetches kept off the network) and waits for
 * the app's AsyncTasks and the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Servidor servidor;

    @Before
    public void iniciarServidor() throws Exception {
        servidor = IniciarApp.iniciarServidorEDispositivo();
        // Clears the app singleton so no client, basket or colours carry over from the previous
        // test.
        ApplicationContext.setInstance(null);
    }

    @After
    public void pararServidor() {
        servidor.parar();
    }

    /** Starts the app as a client whose login is kept (Maria, of the backend's data) and waits for ManagerActivity. */
    protected ManagerActivity entrar() {
        // commit, not apply, so the stored login is on disk before Splash reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("emailUsuario", "maria@fastpizza.com").putString("senhaUsuario", "123456")
                .putString("nomeUsuario", "Maria Silva").putBoolean("primeiraVezUsuario", false).commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ManagerActivity manager = proxima(splash, ManagerActivity.class);
        esperar(() -> fragmentPrincipal(manager) != null);
        return manager;
    }

    /** Runs the main looper (and its clock) until the condition holds, while the AsyncTasks run. */
    protected void esperar(Callable<Boolean> condicao) {
        // The 15 s limit is wall-clock time, separate from the looper's clock, which idleFor
        // advances by 100 ms per turn.
        long limite = System.currentTimeMillis() + 15000;
        try {
            while (!condicao.call()) {
                // fail throws AssertionError. The first catch rethrows it as is, so it is not
                // wrapped as a RuntimeException.
                if (System.currentTimeMillis() > limite) fail("condição não alcançada");
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // The real sleep gives the AsyncTask threads time to run between looper turns.
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // One last idle runs whatever the final turn queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity that the given one starts, and builds it. */
    protected <T extends Activity> T proxima(Activity atual, Class<T> classe) {
        esperar(() -> shadowOf(atual).peekNextStartedActivity() != null);
        android.content.Intent intent = shadowOf(atual).getNextStartedActivity();
        // The failure names the class actually started, which shows where navigation went.
        if (!intent.getComponent().getClassName().equals(classe.getName()))
            fail("abriu " + intent.getComponent().getClassName());
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /** The message of the dialog on show, once it has one. */
    protected String mensagemDialogo() {
        esperar(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a dialog that is showing and has a non-empty message counts, so an older
            // dismissed dialog is not read.
            TextView t = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
            return t != null && t.getText().length() > 0;
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    protected Fragment fragmentPrincipal(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.frame_principal);
    }

    /** The texts shown under a view, in order. */
    protected static List<String> textos(View v) {
        List<String> textos = new ArrayList<>();
        // Invisible and gone TextViews are skipped. A parent's visibility is not checked, so a
        // visible TextView inside a hidden group is still listed.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) textos.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos.addAll(textos(((ViewGroup) v).getChildAt(i)));
        return textos;
    }
}

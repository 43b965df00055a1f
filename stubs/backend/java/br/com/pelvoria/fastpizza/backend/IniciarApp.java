// Start command (README "Start"): starts the backend replacement and launches the app's launcher
// activity (Splash) under Robolectric against it, lets the app follow its own flow and prints the screen.
package br.com.pelvoria.fastpizza.backend;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;

import br.com.pelvoria.fastpizza.Splash;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IniciarApp {

    /**
     * Points the app's settings at this machine, does the device's part (the manifest's providers, with
     * the Facebook SDK's fetches kept off the network) and starts the backend replacement there.
     */
    public static Servidor iniciarServidorEDispositivo() throws IOException {
        int porta = Integer.getInteger("fastpizza.porta", 8089);
        System.setProperty("fastpizza.url", "http://localhost:" + porta + "/");
        System.setProperty("fastpizza.iugu.url", "http://localhost:" + porta + "/iugu/v1/payment_token");
        FacebookSdk.setExecutor(command -> { });
        Robolectric.setupContentProvider(FacebookInitProvider.class, "br.com.pelvoria.fastpizza.FacebookInitProvider");
        return Servidor.iniciar(porta);
    }

    @Test
    public void iniciar() throws Exception {
        Servidor servidor = iniciarServidorEDispositivo();
        try {
            Activity atual = Robolectric.buildActivity(Splash.class).setup().get();
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                Intent proxima = shadowOf(atual).getNextStartedActivity();
                if (proxima != null) {
                    atual = Robolectric.buildActivity(Class.forName(proxima.getComponent().getClassName()).asSubclass(Activity.class), proxima).setup().get();
                }
            }
            System.out.println("Activity: " + atual.getClass().getSimpleName());
            if (atual instanceof FragmentActivity) {
                for (Fragment f : ((FragmentActivity) atual).getSupportFragmentManager().getFragments())
                    System.out.println("Fragment: " + f.getClass().getSimpleName());
            }
            System.out.println("Textos:");
            imprimir(atual.getWindow().getDecorView());
        } finally {
            servidor.parar();
        }
    }

    private static void imprimir(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) imprimir(((ViewGroup) v).getChildAt(i));
    }
}

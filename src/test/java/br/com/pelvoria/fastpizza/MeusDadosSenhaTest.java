/*
 * Tests the Meus dados screen: opening it from the drawer, the form it fills from the signed-in
 * customer, saving edits to the fake backend, refusing an empty telephone or a bad CPF, and the
 * change-password dialog. meusDados waits for txtNome to show the customer's name before
 * returning, so later reads see a loaded form. Effects on the backend are checked by reading the
 * customer record through noBackend, and success by the latest toast.
 */
package br.com.pelvoria.fastpizza;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import br.com.pelvoria.fastpizza.utils.Constantes;
import br.com.pelvoria.fastpizza.view.MeusDadosFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeusDadosSenhaTest extends AppTestBase {

    private View meusDados(ManagerActivity manager) {
        ((NavigationView) manager.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_meus_dados, 0);
        esperar(() -> fragmentPrincipal(manager) instanceof MeusDadosFragment);
        View tela = fragmentPrincipal(manager).getView();
        esperar(() -> texto(tela, R.id.txtNome).equals("Maria Silva"));
        return tela;
    }

    private static Dialog aguarde(ManagerActivity manager) {
        // The wait dialog is a DialogFragment added under the tag Dialog. This returns null while
        // none exists, so polling for it can start before it is shown.
        DialogFragment loading = (DialogFragment) manager.getSupportFragmentManager().findFragmentByTag("Dialog");
        return loading == null ? null : loading.getDialog();
    }

    private static String texto(View tela, int id) {
        return ((EditText) tela.findViewById(id)).getText().toString();
    }

    private String noBackend(String campo) {
        return servidor.cliente("maria@fastpizza.com").get(campo).asText();
    }

    /**
     * Fills the three fields of the dialog opened by btnAlterarSenha and taps its positive button.
     * Idling the main looper after each click runs posted work, but nothing here waits for the
     * backend.
     */
    private void trocarSenha(View tela, String antiga, String nova, String repetida) {
        tela.findViewById(R.id.btnAlterarSenha).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.txtSenhaAntiga)).setText(antiga);
        ((EditText) d.findViewById(R.id.txtSenhaNova)).setText(nova);
        ((EditText) d.findViewById(R.id.txtRepetirSenha)).setText(repetida);
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void salvar(View tela, String aviso) {
        tela.findViewById(R.id.btnSalvar).performClick();
        // Only waits for the message text to appear somewhere among the form's views.
        esperar(() -> textos(tela).contains(aviso));
    }

    @Test
    public void meusDadosPreencheOFormularioESalva() {
        ManagerActivity manager = entrar();
        View tela = meusDados(manager);
        assertEquals(Arrays.asList("maria@fastpizza.com", "(19) 99876-5432", "15/03/1990"),
                Arrays.asList(texto(tela, R.id.txtEmail), texto(tela, R.id.txtTelefone), texto(tela, R.id.txtNascimento)));
        ((EditText) tela.findViewById(R.id.txtNome)).setText("Maria Souza");
        // Back is pressed on the wait dialog while the save is still pending; assertTrue checks
        // that it did not close.
        synchronized (servidor) { // o backend só responde depois do voltar: o aguarde continua na tela
            tela.findViewById(R.id.btnSalvar).performClick();
            esperar(() -> aguarde(manager) != null && aguarde(manager).isShowing());
            Dialog aguarde = aguarde(manager);
            aguarde.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(aguarde.isShowing());
        }
        // Once the block ends the backend answers, and then the toast and the new name follow.
        esperar(() -> "Dados atualizados!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Maria Souza", noBackend("nome"));
    }

    @Test
    public void campoVazioOuCpfInvalidoNaoSalva() {
        View tela = meusDados(entrar());
        ((EditText) tela.findViewById(R.id.txtTelefone)).setText("");
        // An empty telephone is refused first. With the phone restored, the CPF 12345678900 is
        // refused as incorrect, and the backend's cpf stays empty.
        salvar(tela, "Informe o telefone");
        ((EditText) tela.findViewById(R.id.txtTelefone)).setText("19998765432");
        ((EditText) tela.findViewById(R.id.txtCpf)).setText("12345678900");
        salvar(tela, "CPF incorreto");
        assertEquals("", noBackend("cpf"));
    }

    @Test
    public void trocaDeSenhaPedeASenhaGuardadaEARepeticaoIgual() {
        View tela = meusDados(entrar());
        // The first attempt gives a wrong current password and the second a mismatched repetition,
        // so the backend still holds 123456. Only the third attempt changes it, both on the
        // backend and in senhaUsuario.
        trocarSenha(tela, "000000", "654321", "654321");
        trocarSenha(tela, "123456", "654321", "654320");
        assertEquals("123456", noBackend("hashSenha"));
        trocarSenha(tela, "123456", "654321", "654321");
        esperar(() -> "Dados atualizados!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("654321", noBackend("hashSenha"));
        assertEquals("654321", RuntimeEnvironment.getApplication().getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, Context.MODE_PRIVATE).getString("senhaUsuario", null));
    }
}

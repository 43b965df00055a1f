/*
 * Tests the first-access sign-in paths: e-mail and password, a Facebook profile the backend knows,
 * and an unknown Facebook profile that goes through registration. Each successful path ends on
 * ManagerActivity and leaves credentials in the app's shared preferences. Two tests then call
 * novoInicio, which clears ApplicationContext and boots from Splash again, to check that the
 * stored data alone brings the customer back signed in.
 */
package br.com.pelvoria.fastpizza;

import android.widget.EditText;

import com.facebook.FacebookActivity;

import org.json.JSONObject;
import org.junit.Test;

import br.com.pelvoria.fastpizza.utils.ApplicationContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginPrimeiroAcessoTest extends EntradaTestBase {

    @Test
    public void emailESenhaEntramEOProximoInicioEntraSozinho() {
        TelaPrimeiroAcesso tela = primeiroAcesso();
        digitar(tela, R.id.txtEmail, "maria@fastpizza.com");
        digitar(tela, R.id.txtSenha, "123456");
        tela.findViewById(R.id.btnEntrar).performClick();
        proxima(tela, ManagerActivity.class);
        // Read before novoInicio, whose reset of ApplicationContext leaves the preferences as the
        // state carried into the new start.
        assertEquals("123456", prefs().getString("senhaUsuario", null));
        novoInicio(ManagerActivity.class);
        assertEquals("Maria Silva", ApplicationContext.getInstance().getClienteFiel().getCliente().getNome());
    }

    @Test
    public void senhaErradaMostraMensagem() {
        TelaPrimeiroAcesso tela = primeiroAcesso();
        digitar(tela, R.id.txtEmail, "maria@fastpizza.com");
        digitar(tela, R.id.txtSenha, "654321");
        tela.findViewById(R.id.btnEntrar).performClick();
        esperarDialogo("E-mail ou senha inválidos.");
        // A wrong password must neither start another activity nor store the e-mail.
        assertNull(shadowOf(tela).getNextStartedActivity());
        assertNull(prefs().getString("emailUsuario", null));
    }

    @Test
    public void facebookConhecidoEntraEOProximoInicioEntraSozinho() throws Exception {
        TelaPrimeiroAcesso tela = primeiroAcesso();
        tela.findViewById(R.id.btnFacebook).performClick();
        // The button only starts the SDK's FacebookActivity; the test then calls loginFacebook
        // directly with a profile JSON holding id, name and email.
        assertEquals(FacebookActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        // o SDK não conclui o login aqui: segue do seu retorno com o perfil
        tela.loginFacebook(new JSONObject().put("id", "1000000001").put("name", "João Souza").put("email", "joao@fastpizza.com"));
        proxima(tela, ManagerActivity.class);
        assertEquals("1000000001", prefs().getString("facebookIDUsuario", null));
        novoInicio(ManagerActivity.class);
        assertEquals("João Souza", ApplicationContext.getInstance().getClienteFiel().getCliente().getNome());
    }

    @Test
    public void facebookDesconhecidoCadastraSemSenhaEEntra() throws Exception {
        TelaPrimeiroAcesso tela = primeiroAcesso();
        tela.loginFacebook(new JSONObject().put("id", "2000000002").put("name", "Ana Lima").put("email", "ana@exemplo.com"));
        // An id the backend does not know sends the profile to registration with name and e-mail
        // already filled in.
        TelaCadastroUsuario cadastro = proxima(tela, TelaCadastroUsuario.class);
        assertEquals("Ana Lima", ((EditText) cadastro.findViewById(R.id.txtNomeCompleto)).getText().toString());
        assertEquals("ana@exemplo.com", ((EditText) cadastro.findViewById(R.id.txtEmail)).getText().toString());
        // The first step gets an empty CPF and no password is ever typed; the next two clicks move
        // to the last step and finish.
        preencherEtapa1(cadastro, "");
        cadastro.findViewById(R.id.cadastrarUsuario).performClick();
        cadastro.findViewById(R.id.botaoFinalizar).performClick();
        proxima(cadastro, ManagerActivity.class);
        // The new backend customer is linked to the Facebook id, and the same id is saved under
        // facebookIDUsuario.
        assertEquals("2000000002", servidor.cliente("ana@exemplo.com").get("facebookId").asText());
        assertEquals("2000000002", prefs().getString("facebookIDUsuario", null));
    }
}

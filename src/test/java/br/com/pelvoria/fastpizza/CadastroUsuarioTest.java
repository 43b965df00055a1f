/*
 * Tests the two-step sign-up: the first step's field checks with CPF required, the second step's
 * password checks, a successful registration and the backend's refusal of an email that is already
 * registered.
 */
package br.com.pelvoria.fastpizza;

import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CadastroUsuarioTest extends EntradaTestBase {

    /**
     * Fills the first step through preencherEtapa1 and confirms the second step became visible, so
     * each test starts from the password form.
     */
    private TelaCadastroUsuario etapa2(String email) {
        TelaCadastroUsuario c = cadastro();
        digitar(c, R.id.txtNomeCompleto, "Ana Lima");
        digitar(c, R.id.txtEmail, email);
        preencherEtapa1(c, "");
        c.findViewById(R.id.cadastrarUsuario).performClick();
        assertEquals(View.VISIBLE, c.findViewById(R.id.constraintLayoutParte2).getVisibility());
        return c;
    }

    private static void finalizar(TelaCadastroUsuario c, String senha, String repetir) {
        digitar(c, R.id.txtSenha, senha);
        digitar(c, R.id.txtRepetirSenha, repetir);
        c.findViewById(R.id.botaoFinalizar).performClick();
    }

    @Test
    public void cadastroEmDuasEtapasEntraEGuardaLogin() {
        TelaCadastroUsuario c = etapa2("ana@exemplo.com");
        finalizar(c, "abc123", "abc123");
        proxima(c, ManagerActivity.class);
        JsonNode ana = servidor.cliente("ana@exemplo.com");
        // The digits typed in the first step are stored formatted. For example, the date digits
        // 15031990 become 15/03/1990.
        assertEquals("(19) 98888-7777 2 15/03/1990", ana.get("telefone").asText() + " " + ana.get("sexo").asInt() + " " + ana.get("dataNascimentoTexto").asText());
        // The kept credentials are what a later start uses to log in without the form.
        assertEquals("ana@exemplo.com abc123", prefs().getString("emailUsuario", null) + " " + prefs().getString("senhaUsuario", null));
    }

    @Test
    public void etapa1ConfereTelefoneSexoDataECpfExigido() {
        // The app data flag is set on the backend before the screen opens, so the form starts with
        // CPF required.
        servidor.dados().with("aplicativo").put("cpfObrigatorio", true);
        TelaCadastroUsuario c = cadastro();
        digitar(c, R.id.txtNomeCompleto, "Ana Lima");
        digitar(c, R.id.txtEmail, "ana@exemplo.com");
        // Four digits is too short for a phone with area code. The checks then go phone, sex,
        // birth date and CPF, one message at a time.
        digitar(c, R.id.txtTelefone, "1998");
        c.findViewById(R.id.cadastrarUsuario).performClick();
        assertEquals("Informe o telefone com DDD", aviso(c));
        digitar(c, R.id.txtTelefone, "19988887777");
        c.findViewById(R.id.cadastrarUsuario).performClick();
        assertEquals("Selecione o sexo", aviso(c));
        preencherEtapa1(c, "");
        digitar(c, R.id.dataAniversaio, "1503");
        c.findViewById(R.id.cadastrarUsuario).performClick();
        assertEquals("Informe a data de nascimento", aviso(c));
        digitar(c, R.id.dataAniversaio, "15031990");
        c.findViewById(R.id.cadastrarUsuario).performClick();
        assertEquals("CPF incorreto", aviso(c));
        digitar(c, R.id.txtCpf, "52998224726");
        c.findViewById(R.id.cadastrarUsuario).performClick();
        // This number differs from the accepted one only in its last check digit, so the CPF
        // check-digit test rejects it and the second step stays hidden.
        assertEquals("CPF incorreto", aviso(c));
        assertEquals(View.GONE, c.findViewById(R.id.constraintLayoutParte2).getVisibility());
        digitar(c, R.id.txtCpf, "52998224725");
        c.findViewById(R.id.cadastrarUsuario).performClick();
        assertEquals(View.VISIBLE, c.findViewById(R.id.constraintLayoutParte2).getVisibility());
    }

    @Test
    public void etapa2ConfereSenhaERepeticao() {
        TelaCadastroUsuario c = etapa2("ana@exemplo.com");
        finalizar(c, "", "");
        assertEquals("Informe a senha", aviso(c));
        finalizar(c, "abc123", "");
        assertEquals("Repita a senha", aviso(c));
        finalizar(c, "abc123", "abc124");
        assertEquals("As senhas não coincidem", aviso(c));
        // Five characters, one short of the six-character minimum. This length check comes last,
        // after the match check.
        finalizar(c, "abc12", "abc12");
        assertEquals("A senha deve ter no mínimo 6 caracteres", aviso(c));
        // No failed attempt reaches the backend.
        assertNull(servidor.cliente("ana@exemplo.com"));
    }

    @Test
    public void emailJaCadastradoMostraMensagemDoBackend() {
        TelaCadastroUsuario c = etapa2("maria@fastpizza.com");
        finalizar(c, "abc123", "abc123");
        esperarDialogo("Já existe um cadastro com este e-mail.");
        // With the backend's refusal, the screen stays open and starts no activity.
        assertNull(shadowOf(c).getNextStartedActivity());
    }
}

/*
 * Tests a store's questionnaire: every question must be answered before submitting, the submitted
 * answer reaches the backend, and a recycled row answers the question it shows. questionario
 * switches to the stores tab, presses btnQuarto on the second store row and returns the evaluation
 * list. Each test reads the stored answer back from the backend's "respostas" array.
 */
package br.com.pelvoria.fastpizza;

import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import br.com.pelvoria.fastpizza.view.AvaliacaoEstabelecimentoFragment;
import br.com.pelvoria.fastpizza.view.EstabelecimentosFragment;

import static org.junit.Assert.assertEquals;

public class QuestionarioEstabelecimentoTest extends AppTestBase {

    /** Lojas tab, "Avaliar" on FastPizza Café Taquaral: the questionnaire's list. */
    private ListView questionario(ManagerActivity manager) {
        ((BottomNavigationView) manager.findViewById(R.id.navigation)).setSelectedItemId(R.id.segunda_aba);
        esperar(() -> fragmentPrincipal(manager) instanceof EstabelecimentosFragment);
        ListView lojas = fragmentPrincipal(manager).getView().findViewById(R.id.listViewEstabelecimento);
        // The test waits until more than one store row exists, so getChildAt(1) is not null.
        esperar(() -> lojas.getChildCount() > 1);
        lojas.getChildAt(1).findViewById(R.id.btnQuarto).performClick();
        esperar(() -> fragmentPrincipal(manager) instanceof AvaliacaoEstabelecimentoFragment);
        return fragmentPrincipal(manager).getView().findViewById(R.id.listViewAvaliacao);
    }

    @Test
    public void respondeOQuestionarioDaLoja() {
        ListView lista = questionario(entrar());
        // The list holds three rows: child 0 has the rating, child 1 the text field, and one row
        // carries btnSuporte, the submit button.
        esperar(() -> lista.getChildCount() == 3);
        View avaliar = lista.findViewById(R.id.btnSuporte);

        // Submitting with nothing filled, then with only the rating, must both show the fill-all
        // message. Only the third attempt, with text typed, is accepted.
        avaliar.performClick();
        assertEquals("Preencha todos os campos.", mensagemDialogo());
        ShadowDialog.getLatestDialog().dismiss();
        ((RatingBar) lista.getChildAt(0).findViewById(R.id.ratingBar)).setRating(4);
        avaliar.performClick();
        assertEquals("Preencha todos os campos.", mensagemDialogo());
        ((EditText) lista.getChildAt(1).findViewById(R.id.txtDescricao)).setText("Mais sabores");
        avaliar.performClick();
        esperar(() -> "Obrigado por responder!".equals(mensagemDialogo()));

        JsonNode resposta = servidor.dados().get("respostas").get(0);
        // Store id 2 belongs to the second row chosen in questionario. The answers keep the order
        // of the questions: the rating first, then the text.
        assertEquals(2, resposta.get("estabelecimento").get("id").asInt());
        assertEquals(4, resposta.get("respostas").get(0).get("likert").asInt());
        assertEquals("Mais sabores", resposta.get("respostas").get(1).get("respostaTexto").asText());
    }

    @Test
    public void linhaRecicladaRespondeAPerguntaQueMostra() {
        // A third question is appended to the backend questionnaire, so the list gets one more
        // question row.
        servidor.dados().with("questionario").withArray("perguntas").addObject().put("id", 3).put("descricao", "Algo mais?").put("tipo", 2);
        ListView lista = questionario(entrar());
        esperar(() -> lista.getChildCount() > 2);
        View linha = lista.getAdapter().getView(1, null, lista);
        ((EditText) linha.findViewById(R.id.txtDescricao)).setText("Mais sabores");
        // The row that held "Mais sabores" for question 2 is reused for question 3. It must show
        // an empty field, and what is typed there must be stored for question 3.
        EditText reciclado = lista.getAdapter().getView(2, linha, lista).findViewById(R.id.txtDescricao); // a linha levada para a pergunta 3
        assertEquals("", reciclado.getText().toString());
        reciclado.setText("Nada");
        ((RatingBar) lista.getChildAt(0).findViewById(R.id.ratingBar)).setRating(5);
        // Position 3 is the row after the three questions. Scrolling there is what lets btnSuporte
        // be found in the list.
        lista.setSelection(3);
        esperar(() -> lista.findViewById(R.id.btnSuporte) != null);
        lista.findViewById(R.id.btnSuporte).performClick();
        esperar(() -> "Obrigado por responder!".equals(mensagemDialogo()));
        JsonNode respostas = servidor.dados().get("respostas").get(0).get("respostas");
        // Question 2 keeps its own text after its row was reused, and question 3 gets "Nada".
        assertEquals("Mais sabores", respostas.get(1).get("respostaTexto").asText());
        assertEquals("Nada", respostas.get(2).get("respostaTexto").asText());
    }
}

/*
 * Tests the loyalty stamp cards. A scanned code adds a stamp, finishes a card or is refused as
 * used or unknown. Card states are shown in the list and the carousel, the rules and history
 * dialogs open from a card, and a full card can be redeemed only once. ler grants camera
 * permission, opens the third tab and feeds ScannerFragment a QR result. cartela builds cards
 * directly in the backend data before entrar. estado reduces a card view to one comparable string.
 * cincoToques performs the five taps on a logo and confirms the dialog that follows.
 */
package br.com.pelvoria.fastpizza;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import br.com.pelvoria.fastpizza.model.CartelaCliente;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.view.MeusSelosFragment;
import br.com.pelvoria.fastpizza.view.PromocaoeFidelidadeFragment;
import br.com.pelvoria.fastpizza.view.Trofeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SeloFidelidadeTest extends AppTestBase {

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000. Products such as 100 × DIA (8.64e9)
     * exceed int, so they rely on this being a long.
     */
    private static final long DIA = 24L * 60 * 60 * 1000;

    /**
     * The stamp code goes after "&" at the end of the scanned text, and handleResult receives it
     * as a QR_CODE result.
     */
    private void ler(ManagerActivity manager, String codigo) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        manager.findViewById(R.id.terceira_aba).performClick();
        esperar(() -> fragmentPrincipal(manager) instanceof ScannerFragment);
        ((ScannerFragment) fragmentPrincipal(manager)).handleResult(new Result("market://details?id=br.com.clientefiel&" + codigo, null, null, BarcodeFormat.QR_CODE));
    }

    private String tituloDialogo() {
        // Idling first lets the dialog posted to the main looper appear before its title is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    private List<CartelaCliente> cartelas() {
        return ApplicationContext.getInstance().getClienteFiel().getCartelas();
    }

    /** Uma cartela de Maria no backend, criada há diasAtras dias. */
    private ObjectNode cartela(long id, int status, long diasAtras, int selos) {
        // The card's creation time is diasAtras days before now, and each of its stamps gets the
        // same time as its assignment time.
        long criacao = System.currentTimeMillis() - diasAtras * DIA;
        ObjectNode c = ((ArrayNode) servidor.dados().get("cartelas")).addObject().put("id", id).put("idCliente", 1).put("status", status).put("dataCriacao", criacao);
        ArrayNode lista = c.putArray("selos");
        for (int i = 0; i < selos; i++)
            lista.addObject().put("id", 10 * id + i).put("codigo", "S" + i).put("usado", true).put("status", 1).put("dataHoraAtribuicaoCartela", criacao);
        // The card node is returned so a caller can add fields such as dataResgate.
        return c;
    }

    private ListView meusSelos(ManagerActivity manager) {
        manager.findViewById(R.id.quinta_aba).performClick();
        esperar(() -> fragmentPrincipal(manager) instanceof MeusSelosFragment);
        return lista(manager);
    }

    private ListView lista(ManagerActivity manager) {
        ListView lista = fragmentPrincipal(manager).getView().findViewById(R.id.listViewMeusSelos);
        shadowOf(lista).populateItems();
        return lista;
    }

    private static List<String> estados(ViewGroup cartoes, int quantos) {
        List<String> estados = new ArrayList<>();
        // The first quantos children must already exist; a missing one reaches estado as null and
        // throws NullPointerException.
        for (int i = 0; i < quantos; i++) estados.add(estado(cartoes.getChildAt(i)));
        return estados;
    }

    private ViewPager carrossel(ManagerActivity manager) {
        manager.findViewById(R.id.quarta_aba).performClick();
        esperar(() -> fragmentPrincipal(manager) instanceof PromocaoeFidelidadeFragment);
        return fragmentPrincipal(manager).getView().findViewById(R.id.viewPagerCartelas);
    }

    /** O que o cartão mostra: o aviso de validade, a mensagem de resgate/expiração ou os selos (cheios/todos). */
    private static String estado(View cartao) {
        // A stamp counts as filled only when its alpha is exactly 1f; every cell adds to the
        // total. A visible warning comes first, then the visible message or the count. A card
        // created 87 days earlier with 1 of 3 stamps shows "Expira em 2 dias 1/3".
        TextView aviso = cartao.findViewById(R.id.lblExpiraEmBreve), mensagem = cartao.findViewById(R.id.lblPremioResgatado);
        TableLayout tabela = cartao.findViewById(R.id.tableLayoutSelos);
        int cheios = 0, todos = 0;
        for (int i = 0; i < tabela.getChildCount(); i++)
            for (int j = 0; j < ((ViewGroup) tabela.getChildAt(i)).getChildCount(); j++, todos++)
                if (((ViewGroup) tabela.getChildAt(i)).getChildAt(j).getAlpha() == 1f) cheios++;
        return (aviso.getVisibility() == View.VISIBLE ? aviso.getText() + " " : "")
                + (mensagem.getVisibility() == View.VISIBLE ? mensagem.getText() : cheios + "/" + todos);
    }

    /**
     * The five clicks come before idling, and the latest dialog must be a support AlertDialog, or
     * the cast throws ClassCastException.
     */
    private void cincoToques(View logo) {
        for (int i = 0; i < 5; i++) logo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void seloVaiParaACartelaNoTopoEOQueCompletaAbreOTrofeu() {
        ManagerActivity manager = entrar();
        ler(manager, "SELO-001");
        // SELO-001 completes a card, and the trophy screen must replace the scanner.
        assertEquals("Cartela completa! Você ganhou: Uma pizza grande", mensagemDialogo());
        assertEquals("Parabéns, Maria Silva", tituloDialogo());
        assertTrue(fragmentPrincipal(manager) instanceof Trofeu);
        ShadowDialog.getLatestDialog().dismiss();

        ler(manager, "SELO-002");
        // SELO-002 starts a new card; "Faltam 2" of 3 leaves the new card at 1/3 above the
        // completed 3/3 card.
        assertEquals("Selo registrado! Faltam 2 para ganhar: Uma pizza grande", mensagemDialogo());
        esperar(() -> fragmentPrincipal(manager) instanceof MeusSelosFragment);
        assertEquals(Arrays.asList("1/3", "3/3"), estados(lista(manager), 2));
    }

    @Test
    public void seloUsadoOuDesconhecidoMostraAMensagem() {
        ManagerActivity manager = entrar();
        ler(manager, "SELO-A1");
        assertEquals("Este selo já foi utilizado.", mensagemDialogo());
        ShadowDialog.getLatestDialog().dismiss();
        ler(manager, "NAO-EXISTE");
        assertEquals("Selo inválido.", mensagemDialogo());
        assertTrue(fragmentPrincipal(manager) instanceof MeusSelosFragment);
        // Neither rejected code may add a stamp, so the first card keeps its 2 stamps.
        assertEquals(2, cartelas().get(0).getSelos().size());
    }

    @Test
    public void cartelaCheiaMostraRegulamentoHistoricoEResgataUmaVez() {
        ((ArrayNode) servidor.dados().get("cartelas")).removeAll();
        cartela(1, 1, 0, 3);
        // The test expects the fourth tab to open PromocaoeFidelidadeFragment, where the carousel
        // is read.
        servidor.dados().with("aplicativo").put("acao4", "PROMOCAO_E_FIDELIDADE");
        ManagerActivity manager = entrar();
        View cartao = meusSelos(manager).getChildAt(0);
        assertEquals(Arrays.asList("FastPizza Centro", "Uma pizza grande", cartelas().get(0).getDataValidade(), "Regulamento", "Histórico"), textos(cartao));
        assertEquals("3/3", estado(cartao));
        cartao.findViewById(R.id.btnRegulamento).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ganhe um selo a cada visita. Com 3 selos, troque por uma pizza grande em até 90 dias.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView4)).getText().toString().trim());
        ShadowDialog.getLatestDialog().dismiss();
        cartao.findViewById(R.id.btnHistorico).performClick();
        // The number of pieces minus one counts the phrase's occurrences, one per stamp. The count
        // holds only while the message does not end with the phrase, because split drops trailing
        // empty strings.
        assertEquals(3, mensagemDialogo().split("Selo digital").length - 1);

        ViewPager pager = carrossel(manager);
        View logo = pager.getChildAt(0).findViewById(R.id.imagemEstabelecimento);
        cincoToques(logo);
        esperar(() -> "Cartela resgatada com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(estado(pager.getChildAt(0)).startsWith("Resgatada em"));
        // Redemption must set the backend card to status 2, the status cartela gives the
        // already-redeemed card in the next test.
        assertEquals(2, servidor.dados().get("cartelas").get(0).get("status").asInt());
        // A second redemption of the same card must be refused with a toast.
        cincoToques(logo);
        esperar(() -> "Esta cartela já foi resgatada.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void estadosDaCartelaNaListaENoCarrossel() {
        ((ArrayNode) servidor.dados().get("cartelas")).removeAll();
        // Card 1 is full, card 2 is already redeemed, and cards 3 and 4 are open with one stamp,
        // created 100 and 87 days ago.
        cartela(1, 1, 0, 3);
        long resgate = System.currentTimeMillis();
        cartela(2, 2, 0, 3).put("dataResgate", resgate);
        cartela(3, 0, 100, 1);
        cartela(4, 0, 87, 1);
        servidor.dados().with("aplicativo").put("acao4", "PROMOCAO_E_FIDELIDADE");
        ManagerActivity manager = entrar();
        // The expected states run in the order the list shows the cards: 4, 3, 2, then 1.
        List<String> esperados = Arrays.asList("Expira em 2 dias 1/3",
                "Expirou em " + new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() - 10 * DIA)),
                "Resgatada em " + new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(resgate)), "3/3");

        ListView lista = meusSelos(manager);
        lista.findViewById(R.id.btnSuporte).performClick();
        shadowOf(lista).populateItems();
        assertEquals(esperados, estados(lista, 4));

        ViewPager pager = carrossel(manager);
        // The pager keeps only some pages as children, and their order need not match the page
        // order. States are therefore gathered into a set while moving through all four pages,
        // then compared with the expected states as a set.
        TreeSet<String> noCarrossel = new TreeSet<>();
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < pager.getChildCount(); j++) noCarrossel.add(estado(pager.getChildAt(j)));
        }
        assertEquals(new TreeSet<>(esperados), noCarrossel);
        // Only the redeemed card's logo is tapped, and its confirmation must end in the
        // cannot-be-redeemed dialog.
        for (int j = 0; j < pager.getChildCount(); j++)
            if (estado(pager.getChildAt(j)).startsWith("Resgatada")) cincoToques(pager.getChildAt(j).findViewById(R.id.imagemEstabelecimento));
        assertEquals("Esta cartela não pode ser resgatada", tituloDialogo());
    }
}

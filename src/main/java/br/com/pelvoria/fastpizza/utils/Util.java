/*
 * Static helpers shared by the app's screens. They split establishment lists into the grouped and
 * flattened lists of EstabelecimentosDados, rebuild and reprice a past order against the current
 * menu, estimate a product's starting price, and turn money, dates, elapsed days, stamps and order
 * status into text. Many of them read or write the ApplicationContext singleton: the loyal
 * client's cards, the main address, app colors, design flags and the token header. repetirPedido
 * prices items through somatorio2, which uses somatorioOpcao2 and somatorioAdicionaisComuns2. The
 * checkbox color methods rely on isCorEscura, and getTokenHeaderUsuario returns what
 * generateTokenHeaderUsuario stored. The rest wraps Android permissions, location, vibration,
 * clipboard, dialogs and display metrics.
 */
package br.com.pelvoria.fastpizza.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.helper.ObjectNameImage;
import br.com.pelvoria.fastpizza.model.Brinde;
import br.com.pelvoria.fastpizza.model.Cardapio;
import br.com.pelvoria.fastpizza.model.CartelaCliente;
import br.com.pelvoria.fastpizza.model.CategoriaProduto;
import br.com.pelvoria.fastpizza.model.Cliente;
import br.com.pelvoria.fastpizza.model.DTO;
import br.com.pelvoria.fastpizza.model.Endereco;
import br.com.pelvoria.fastpizza.model.Estabelecimento;
import br.com.pelvoria.fastpizza.model.EstabelecimentosDados;
import br.com.pelvoria.fastpizza.model.FormaPagamento;
import br.com.pelvoria.fastpizza.model.GrupoOpcoes;
import br.com.pelvoria.fastpizza.model.ItemOpcaoProduto;
import br.com.pelvoria.fastpizza.model.ItemPedido;
import br.com.pelvoria.fastpizza.model.ItemRepetido;
import br.com.pelvoria.fastpizza.model.OpcaoProduto;
import br.com.pelvoria.fastpizza.model.Pedido;
import br.com.pelvoria.fastpizza.model.Produto;
import br.com.pelvoria.fastpizza.model.PromocaoFidelidade;
import br.com.pelvoria.fastpizza.model.SeloFidelidade;
import br.com.pelvoria.fastpizza.view.DialogCustom;
import br.com.pelvoria.fastpizza.view.DialogSimples;

import com.crashlytics.android.Crashlytics;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Every member is static, so callers use the class directly and never need an instance or a
 * running activity of this type.
 */
public class Util extends AppCompatActivity {

    /**
     * Used as an index into the format array of getDataString. The value 1 selects "dd/MM/yyyy",
     * while FORMATO_DATA_HORA, left at the int default 0, selects "dd/MM/yyyy HH:mm". Neither
     * field is final, so reassigning them changes what callers get.
     */
    public static int FORMATO_DATA = 1;
    public static int FORMATO_DATA_HORA;
    private final static String[] numberWord = {"zero", "um", "dois", "tres", "quatro",
            "cinco", "seis", "sete", "oito", "nove", "dez", "onze", "doze" ,"treze" ,"quatorze" ,
            "quinze", "dezesseis", "dezessete", "dezoito", "dezenove"};

    /**
     * Returns the first quantidadeCartelas cards of the loyal client kept in ApplicationContext. A
     * null card list counts as size 0 and yields a new empty list.
     */
    public static List<CartelaCliente> getCartelas(int quantidadeCartelas){
        int size = 0;

        if (ApplicationContext.getInstance().getClienteFiel().getCartelas() != null){
            size = ApplicationContext.getInstance().getClienteFiel().getCartelas().size();
        }

        // -1 means "all cards". Larger requests are clamped just below. Example: with 5 cards, a
        // request of 3 gives the first 3, and a request of 10 or -1 gives all 5.
        if (quantidadeCartelas == -1)
            quantidadeCartelas = size;

        if (quantidadeCartelas > size) quantidadeCartelas = size;

        // subList returns a view backed by the client's stored list, so structural changes to that
        // list after this call affect the returned view.
        return size == 0 ? new ArrayList<CartelaCliente>() : ApplicationContext.getInstance().getClienteFiel().getCartelas().subList(0, quantidadeCartelas);
    }

    /**
     * Scans the cards in list order and returns the first one whose stamp count has not passed the
     * promotion's required quantity and which still has expiration days left. It returns null for
     * a null or empty list, or when no card qualifies. Each card must have non-null stamps and a
     * promotion.
     */
    public static CartelaCliente getLastCartelaAtiva(List<CartelaCliente> cartelas){
        if (cartelas != null && cartelas.size() > 0) {
            for (int i = 0; i < cartelas.size(); i++) {
                CartelaCliente cartelaCliente = cartelas.get(i);
                int size = cartelaCliente.getSelos().size();
                int quantidadeLimite = cartelaCliente.getPromocaoFidelidade().getQuantidadeNecessaria();
                int dias = cartelaCliente.getDiasExpiracao();

                // The comparison uses <=, so a card holding exactly the required number of stamps
                // still qualifies. With the demo data from gerarSelosFalsos (4 and 10 stamps, 10
                // needed, 20 days), the first card is returned.
                if (size <= quantidadeLimite && dias > 0)
                    return cartelaCliente;
            }
        }

        return null;
    }

    /**
     * Sorts establishments for a categorized listing. Delivery establishments are grouped by
     * category and split into open and closed. The others go to the loyalty-only list. Then one
     * flat list is built in which a header object with null id and the section title as nome
     * precedes each section's members.
     */
    public static EstabelecimentosDados getEstabelecimentosTeste(List<Estabelecimento> estabelecimentos,
                                                                 boolean isPercorrerMarcadores){

        EstabelecimentosDados estabelecimentosDados = new EstabelecimentosDados();

        // The untouched input list is kept as is, even when it is null or empty, in which case
        // everything else in the result stays at whatever EstabelecimentosDados starts with.
        estabelecimentosDados.setEstabelecimentosOriginal(estabelecimentos);

        if (!isNullOrEmpty(estabelecimentos)){

            for (Estabelecimento e : estabelecimentos){
                if (e.isPossuiDelivery()) {

                    if (!isNullOrEmpty(e.getBanners()))
                        estabelecimentosDados.getBanners().addAll(e.getBanners());

                    // This mutates the caller's establishment: a null or empty category is
                    // replaced by "OUTROS", so that value is also seen outside this method.
                    if (Util.isNullOrEmpty(e.getCategoria()))
                        e.setCategoria("OUTROS");

                    // A category is registered, and added to the category names, the first time
                    // any delivery establishment carries it, even if all its members turn out to
                    // be closed. Such a category keeps an empty list and gets no header below.
                    if (!estabelecimentosDados.getCategoriaEstabelecimentos().containsKey(e.getCategoria())) {
                        List<Estabelecimento> estabelecimentosCategoria = new ArrayList<>();
                        estabelecimentosDados.getCategoriaEstabelecimentos().put(e.getCategoria(), estabelecimentosCategoria);
                        estabelecimentosDados.getCategoriasString().add(e.getCategoria());
                    }

                    // Only open establishments enter their category list. Closed ones are
                    // collected separately so they can appear together after all categories.
                    if (e.isOnline()) {
                        estabelecimentosDados.getEstabelecimentosAbertos().add(e);
                        estabelecimentosDados.getCategoriaEstabelecimentos().get(e.getCategoria()).add(e);
                    } else {
                        estabelecimentosDados.getEstabelecimentosFechados().add(e);
                    }
                }else{
                    estabelecimentosDados.getEstabelecimentoApenasFidelidade().add(e);
                }
            }

            // Section order follows the iteration order of the category map returned by
            // EstabelecimentosDados. The header objects have a null id, which lets list adapters
            // tell them apart from real establishments.
            for (Map.Entry<String, List<Estabelecimento>> entry : estabelecimentosDados.getCategoriaEstabelecimentos().entrySet()){
                Estabelecimento e = new Estabelecimento();
                e.setId(null);
                e.setNome(entry.getKey());

                if (!isNullOrEmpty(entry.getValue())){
                    estabelecimentosDados.getListaEstabelecimentosCategorias().add(e);
                    estabelecimentosDados.getListaEstabelecimentosCategorias().addAll(entry.getValue());
                }
            }

            // Closed delivery establishments come after every category section, under a single
            // "DELIVERY FECHADO" header.
            if (!isNullOrEmpty(estabelecimentosDados.getEstabelecimentosFechados())){
                Estabelecimento e = new Estabelecimento();
                e.setId(null);
                e.setNome("DELIVERY FECHADO");
                estabelecimentosDados.getListaEstabelecimentosCategorias().add(e);
                estabelecimentosDados.getListaEstabelecimentosCategorias().addAll(estabelecimentosDados.getEstabelecimentosFechados());
            }

            // The loyalty-only section is appended last, and only when the caller asks for it. Its
            // members still sit in getEstabelecimentoApenasFidelidade either way.
            if (isPercorrerMarcadores && !isNullOrEmpty(estabelecimentosDados.getEstabelecimentoApenasFidelidade())){
                Estabelecimento e = new Estabelecimento();
                e.setId(null);
                e.setNome("FIDELIDADE");
                estabelecimentosDados.getListaEstabelecimentosCategorias().add(e);
                estabelecimentosDados.getListaEstabelecimentosCategorias().addAll(estabelecimentosDados.getEstabelecimentoApenasFidelidade());
            }

        }

        return estabelecimentosDados;
    }

    /**
     * Builds the lists without category headers. Establishments without delivery are still
     * examined by the delivery and address checks below, because the first test has no else
     * branch.
     */
    @Deprecated
    public static EstabelecimentosDados getEstabelecimentosDelivery(List<Estabelecimento> estabelecimentos, boolean isPercorrerMarcadores){

        EstabelecimentosDados estabelecimentosDados = new EstabelecimentosDados();

        if (!isNullOrEmpty(estabelecimentos)){

            for (Estabelecimento e : estabelecimentos){

                // A non-delivery establishment lands in the loyalty list and can also land in the
                // open, closed or not-served lists if its other flags say so.
                if (!e.isPossuiDelivery())
                    estabelecimentosDados.getEstabelecimentoApenasFidelidade().add(e);

                if (!isNullOrEmpty(e.getBanners()))
                    estabelecimentosDados.getBanners().addAll(e.getBanners());

                if (e.isPossuiEntrega()) {
                    if (e.isOnline())
                        estabelecimentosDados.getEstabelecimentosAbertos().add(e);
                    else
                        estabelecimentosDados.getEstabelecimentosFechados().add(e);
                }

                // An establishment is flagged as not serving the user only when a main address
                // exists, its id is not -1, and the establishment's served-address ids are empty
                // or lack that id. In every other case the flag is cleared, so stale values from
                // an earlier call are overwritten.
                if (ApplicationContext.getInstance().getEnderecoPrincipal() != null &&
                        (Util.isNullOrEmpty(e.getIdsEnderecosAtendidos()) ||
                        !e.getIdsEnderecosAtendidos().contains(ApplicationContext.getInstance().getEnderecoPrincipal().getId())) &&
                        ApplicationContext.getInstance().getEnderecoPrincipal().getId() != -1){
                    e.setNaoAtendido(true);
                    estabelecimentosDados.getEstabelecimentoNaoAtendidos().add(e);
                }else{
                    e.setNaoAtendido(false);
                }
            }

            // The flat list holds open establishments first, then closed ones, then, on request,
            // the loyalty-only ones. Not-served establishments still appear wherever their open or
            // closed state placed them.
            estabelecimentosDados.getListaEstabelecimentosCategorias().addAll(estabelecimentosDados.getEstabelecimentosAbertos());
            estabelecimentosDados.getListaEstabelecimentosCategorias().addAll(estabelecimentosDados.getEstabelecimentosFechados());
            if (isPercorrerMarcadores)
                estabelecimentosDados.getListaEstabelecimentosCategorias().addAll(estabelecimentosDados.getEstabelecimentoApenasFidelidade());

        }

        return estabelecimentosDados;
    }

    /**
     * Like getEstabelecimentosDelivery, but the address check runs only for open establishments
     * that deliver. Those not serving the main address move out of the open list into their own
     * list.
     */
    public static EstabelecimentosDados getEstabelecimentosDeliveryTeste(List<Estabelecimento> estabelecimentos, boolean isPercorrerMarcadores){

        EstabelecimentosDados estabelecimentosDados = new EstabelecimentosDados();

        if (!isNullOrEmpty(estabelecimentos)){

            for (Estabelecimento e : estabelecimentos){

                if (!e.isPossuiDelivery())
                    estabelecimentosDados.getEstabelecimentoApenasFidelidade().add(e);

                if (!isNullOrEmpty(e.getBanners()))
                    estabelecimentosDados.getBanners().addAll(e.getBanners());

                if (e.isPossuiEntrega()) {
                    if (e.isOnline()) {
                        // An establishment counts as serving the user when there is no main
                        // address, when its served ids contain the main address id, or when that
                        // id is -1. The null test comes first, so getId is only reached when an
                        // address exists.
                        boolean temEndereco = ApplicationContext.getInstance().getEnderecoPrincipal() == null ||
                                (!Util.isNullOrEmpty(e.getIdsEnderecosAtendidos()) &&
                                        e.getIdsEnderecosAtendidos().contains(ApplicationContext.getInstance().getEnderecoPrincipal().getId())) ||
                                ApplicationContext.getInstance().getEnderecoPrincipal().getId() == -1;

                        if (temEndereco) {
                            e.setNaoAtendido(false);
                            estabelecimentosDados.getEstabelecimentosAbertos().add(e);
                        } else{
                            e.setNaoAtendido(true);
                            estabelecimentosDados.getEstabelecimentoNaoAtendidos().add(e);
                        }
                    }
                    else
                        estabelecimentosDados.getEstabelecimentosFechados().add(e);
                }
            }


            // The flat order is open and serving, then open but not serving, then closed, then
            // optionally loyalty-only. Closed establishments never go through the address check,
            // so their naoAtendido flag is left as it was.
            estabelecimentosDados.getListaEstabelecimentosCategorias().addAll(estabelecimentosDados.getEstabelecimentosAbertos());
            estabelecimentosDados.getListaEstabelecimentosCategorias().addAll(estabelecimentosDados.getEstabelecimentoNaoAtendidos());
            estabelecimentosDados.getListaEstabelecimentosCategorias().addAll(estabelecimentosDados.getEstabelecimentosFechados());
            if (isPercorrerMarcadores)
                estabelecimentosDados.getListaEstabelecimentosCategorias().addAll(estabelecimentosDados.getEstabelecimentoApenasFidelidade());

        }

        return estabelecimentosDados;
    }

    /**
     * NFKD splits accented letters into a base letter plus combining marks, and the regex then
     * drops every non-ASCII character. So "ação" becomes "acao", and characters with no ASCII
     * base, such as emoji, disappear entirely.
     */
    public static String retirarAcentos(String str) {
        return Normalizer.normalize(str, Normalizer.Form.NFKD).replaceAll("[^\\p{ASCII}]", "");
    }

    /**
     * Builds an in-memory address for picking the order up at the store, with zero delivery fee.
     * Its id is Constantes.ID_RETIRAR_LOCAL, so code that inspects the id can tell it from a saved
     * address. The texts come from the fragment's resources, so the fragment must be attached.
     */
    public static Endereco getEnderecoEntregaLocal(Fragment fragment){
        Endereco endereco = new Endereco();
        endereco.setId(Constantes.ID_RETIRAR_LOCAL);
        endereco.setLogradouro(fragment.getString(R.string.retirar_no_local_logradouro));
        endereco.setComplemento(fragment.getString(R.string.retirar_no_local_complemento));
        endereco.setTaxaEntrega(0.0);
        return endereco;
    }

    /**
     * Concatenates the banner lists of all establishments in input order, skipping null lists. The
     * input list itself must not be null.
     */
    @Deprecated
    public static List<String> getBanners(List<Estabelecimento> estabelecimentos){
        List<String> novaLista = new ArrayList<>();

        for (Estabelecimento e : estabelecimentos){
            if (e.getBanners() != null)
                novaLista.addAll(e.getBanners());
        }

        return novaLista;
    }

    public static boolean isNullOrEmpty(String str){
        return str == null || str.isEmpty();
    }

    public static boolean isNullOrEmpty(List<?> lista){
        return lista == null || lista.isEmpty();
    }

    public static boolean isNullOrEmpty(Set<?> lista){
        return lista == null || lista.isEmpty();
    }

    /**
     * Any failure to start the view intent, such as no app being able to handle the URI, is caught
     * and reported to the user with a one-button dialog instead of crashing.
     */
    public static void abrirUrl(String url, FragmentActivity activity){
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }catch (Exception e){
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(activity.getString(R.string.algo_errado));
            dialogSimples.setMessage(activity.getString(R.string.nao_foi_possivel_url));
            dialogSimples.setBtConfirmar(activity.getString(R.string.ok));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.show(activity.getSupportFragmentManager());
        }
    }

    /**
     * Opens the dialer, not a direct call, for the establishment phone. Several numbers separated
     * by "/" are offered in a selection dialog first, and a null phone shows an error dialog
     * instead.
     */
    public static void abrirTelefone(final String telefone, final FragmentActivity activity){

        if (telefone != null) {
            // Example: "A/B" splits into two entries and triggers the selection dialog, while a
            // value without "/" yields one entry and dials at once.
            final String[] telefones = telefone.split("/");

            if (telefones.length > 1) {
                final DialogCustom dialog = new DialogCustom();

                Bundle bundle = new Bundle();
                bundle.putInt("layout", DialogCustom.LAYOUT_TELEFONES);
                bundle.putStringArray("telefones", telefones);

                dialog.setArguments(bundle);
                dialog.setBtConfirmar(activity.getString(R.string.selecionar));
                dialog.setBtCancelar(activity.getString(R.string.texto_cancelar));

                dialog.setAcaoConfirmar(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The selected index comes from the custom dialog. Confirming without a
                        // selection gives null, and nothing is dialed.
                        Integer posicao = dialog.getItemSelecionado();

                        if (posicao != null) {
                            Uri number = Uri.parse("tel:" + telefones[posicao]);
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                            activity.startActivity(callIntent);
                        }
                    }
                });

                dialog.show(activity.getSupportFragmentManager());

            } else {
                // ACTION_DIAL only pre-fills the dialer, so no call permission is needed.
                Uri number = Uri.parse("tel:" + telefones[0]);
                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                activity.startActivity(callIntent);
            }
        }else{
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(activity.getString(R.string.sinto_muito));
            dialogSimples.setMessage(activity.getString(R.string.nao_cadastrou_telefone_valido));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.setBtConfirmar(activity.getString(R.string.sair));
            dialogSimples.show(activity.getSupportFragmentManager());
        }
    }

    /**
     * Builds a multi-line text block per stamp: a label line with the stamp kind, then
     * tab-indented time and date lines, each block starting and ending with a newline.
     */
    public static String getSelosFormatados(Activity activity, List<SeloFidelidade> selos){
        StringBuilder longInfo = new StringBuilder();

        for (SeloFidelidade selo : selos){

            try {
                String tipo = "";

                // Printed stamps are labeled as paper. Digital ones keep the digital label unless
                // their status marks a review or referral reward.
                if (selo.isImpresso())
                    tipo = activity.getString(R.string.papel);
                else{
                    tipo = activity.getString(R.string.digital);

                    if (selo.getStatus() == SeloFidelidade.SELO_BRINDE_AVALIACAO)
                        tipo = activity.getString(R.string.avaliacao);
                    else if(selo.getStatus() == SeloFidelidade.SELO_BRINDE_INDICACAO)
                        tipo = activity.getString(R.string.indicacao);
                }

                String seloFormatado = String.format("%s %s", activity.getString(R.string.selo), tipo);
                String data = new SimpleDateFormat(activity.getString(R.string.formato_data), Locale.getDefault())
                        .format(selo.getDataHoraAtribuicaoCartela().getTime());
                String hora = new SimpleDateFormat("HH:mm", Locale.getDefault())
                        .format(selo.getDataHoraAtribuicaoCartela().getTime());
                longInfo.append("\n");
                longInfo.append(seloFormatado);
                longInfo.append("\n");
                longInfo.append("\t");
                longInfo.append(String.format("%s %s", activity.getString(R.string.hora), hora));
                longInfo.append("\n");
                longInfo.append("\t");
                longInfo.append(String.format("%s %s", activity.getString(R.string.data), data));
                longInfo.append("\n");

            }catch (Exception e){

                // If one stamp fails, for example because its assignment date is null, "erro" is
                // appended without a newline and the loop continues with the next stamp.
                longInfo.append("erro");
            }
        }

        return longInfo.toString();
    }

    /**
     * Colors for the bottom navigation icons. ColorStateList pairs states and colors by index, so
     * an enabled unchecked item gets getCorBotoesRodape and an enabled checked item gets
     * getCorItemSelecionadoRodape.
     */
    public static ColorStateList getCoresIconesRodape(){
        int corItemSelecionado = ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape();
        int corItemNaoSelecionado = ApplicationContext.getInstance().getCoresAplicativo().getCorItemSelecionadoRodape();

        int[] colors = new int[]{
                corItemSelecionado,
                corItemNaoSelecionado,
        };

        // A negative attribute id means the state must be absent, so the first entry matches
        // enabled but not checked.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, // não marcado
                new int[]{android.R.attr.state_enabled, android.R.attr.state_checked} // marcado
        };

        return new ColorStateList(states, colors);
    }

    /**
     * Returns the first word of the trimmed name with its first letter uppercased. Example: "
     * maria silva" gives "Maria". Null or empty input is returned unchanged.
     */
    public static String getPrimeiroNome(String nomeCompleto){
        String primeiroNome;

        if (!Util.isNullOrEmpty(nomeCompleto)) {
            String[] nomes = nomeCompleto.trim().split(" ");
            primeiroNome = nomes[0];

            // After trim, the first element is empty only when the name was all spaces. In that
            // case the original string, spaces included, is returned.
            if (primeiroNome.isEmpty())
                return nomeCompleto;

            // The length test applies to the whole original name, so a single-character name comes
            // back fully uppercased.
            if (nomeCompleto.length() <= 1)
                return nomeCompleto.toUpperCase();
            else{
                primeiroNome = String.format("%s%s", primeiroNome.substring(0, 1).toUpperCase(), primeiroNome.substring(1, primeiroNome.length()));
            }

        }else{
            primeiroNome = nomeCompleto;
        }

        return primeiroNome;
    }

    /**
     * Null or unparseable color strings fall back to black instead of throwing.
     */
    public static int parseColor(String cor){
        try {
            return Color.parseColor(cor);
        }catch (Exception e){
            return Color.BLACK;
        }
    }

    /**
     * The amount always gets two decimals, using the default locale's separator, and is placed
     * into the given pattern. Example: with a Brazilian locale, 12.5 becomes "12,50", and "R$ %s"
     * turns it into "R$ 12,50".
     */
    public static String getDinheiroFormatado(String dinheiroFormatação, double dinheiro){
        DecimalFormat df = new DecimalFormat("0.00");
        String preçoString = df.format(dinheiro);

        return String.format(dinheiroFormatação, preçoString); // Formato da moeda, e.g. R$ %s
    }

    /**
     * Turns the time since dataInicial into a friendly phrase: today, yesterday, a number of days,
     * weeks, months, or the month name and year once 120 days or more have passed.
     */
    public static String getDiasPedidoRealizadoTexto(Calendar dataInicial, Activity activity){
        Date agora = Calendar.getInstance().getTime();
        Date comecoDeTudo = dataInicial.getTime();

        SimpleDateFormat smpMes = new SimpleDateFormat("MM", Locale.getDefault());
        SimpleDateFormat smpAno = new SimpleDateFormat("yyyy", Locale.getDefault());

        int mes = Integer.parseInt(smpMes.format(comecoDeTudo));
        int ano = Integer.parseInt(smpAno.format(comecoDeTudo));

        // Whole elapsed days by integer division of milliseconds, ignoring calendar-day
        // boundaries. Example: 36 hours gives 1, so "yesterday", and 23 hours gives 0 even across
        // midnight. A date in the future gives a value below 1 and reads as today.
        int dif = (int) ((agora.getTime() - comecoDeTudo.getTime()) / (1000 * 60 * 60 * 24));

        String valor = "";

        if (dif < 1)
            valor = activity.getString(R.string.hoje_mesmo);
        else if (dif < 2)
            valor = activity.getString(R.string.ontem);
        else if (dif < 7)
            valor = String.format(activity.getString(R.string.ha_x_dias), numberToWord(dif, activity));
        else if (dif == 7)
            valor = activity.getString(R.string.ha_uma_semana);
        else if (dif < 14)
            valor = activity.getString(R.string.ha_pouco_mais_uma_semana);
        else if (dif == 14)
            valor = activity.getString(R.string.ha_duas_semanas);
        else if (dif < 21)
            valor = activity.getString(R.string.ha_pouco_mais_duas_semanas);
        else if (dif == 21)
            valor = activity.getString(R.string.ha_tres_semanas);
        else if (dif < 30)
            valor = activity.getString(R.string.ha_pouco_mais_tres_semanas);
        else if (dif == 30)
            valor = activity.getString(R.string.ha_um_mes);
        else if (dif < 60)
            valor = activity.getString(R.string.ha_pouco_mais_um_mes);
        else if (dif == 60)
            valor = activity.getString(R.string.ha_dois_meses);
        else if (dif < 90)
            valor = activity.getString(R.string.ha_pouco_mais_dois_meses);
        else if (dif == 90)
            valor = activity.getString(R.string.ha_tres_meses);
        else if (dif < 120)
            valor = activity.getString(R.string.ha_pouco_mais_tres_meses);
        else {
            // The month index comes from the "MM" pattern (1 to 12), so mes - 1 selects the right
            // entry of the meses array, and the year is passed as an int to the format string.
            valor = String.format(activity.getString(R.string.em), activity.getResources().getStringArray(R.array.meses)[mes - 1], ano);
        }

        return valor;
    }

    /**
     * Only 14 words (zero to thirteen) exist, so the index must be between 0 and 13.
     * getDiasPedidoRealizadoTexto only passes 2 to 6.
     */
    public static String numberToWord(int numero, Activity activity){
        String[] numerosPorExtenso = {activity.getString(R.string.zero), activity.getString(R.string.um),
                activity.getString(R.string.dois), activity.getString(R.string.tres),
                activity.getString(R.string.quatro), activity.getString(R.string.cinco),
                activity.getString(R.string.seis), activity.getString(R.string.sete),
                activity.getString(R.string.oito), activity.getString(R.string.nove),
                activity.getString(R.string.dez), activity.getString(R.string.onze),
                activity.getString(R.string.doze), activity.getString(R.string.treze)};

        return numerosPorExtenso[numero];
    }

    /**
     * Vibrates once for the given duration. On API 26 and above it uses VibrationEffect with the
     * default amplitude, and below that it uses the older millisecond call.
     */
    public static void vibrar(Activity activity, int milisegundos){
        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(milisegundos, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(milisegundos);
        }
    }

    /**
     * Reads the full pixel height of the default display through its metrics. getWidthScreen does
     * the same for the width.
     */
    public static int getHeightScreen(Activity activity){
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Logical density factor from the activity resources, e.g. 3.0 on a 480 dpi screen.
     */
    public static float getDensity(Activity activity){
        Resources resources = activity.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return metrics.density;
    }

    public static int getWidthScreen(Activity activity){
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int convertDpToPixel(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // DENSITY_DEFAULT is 160 dpi, so the factor is densityDpi / 160, and the product is
        // truncated toward zero. Example: 16 dp at 480 dpi gives 16 × 3 = 48 px, and 10.5 dp gives
        // 31 px.
        int px = (int) (dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * The inverse of convertDpToPixel, kept as a float so no precision is lost. Example: 48 px at
     * 480 dpi gives 16.0 dp.
     */
    public static float convertPixelToDp(Context context, int px) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return dp;
    }

    /**
     * formato indexes the array directly: 0 (FORMATO_DATA_HORA) yields date and time, 1
     * (FORMATO_DATA) yields date only. Any other value throws ArrayIndexOutOfBoundsException.
     */
    public static String getDataString(Calendar calendar, int formato){
        String[] formatos = {"dd/MM/yyyy HH:mm", "dd/MM/yyyy"};

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatos[formato], Locale.getDefault());
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Decides whether a "#RRGGBB" color is dark. Null or empty input logs a message and counts as
     * light. The string needs at least seven characters with hex digits in positions 1 to 6, and
     * the first character is skipped.
     */
    public static boolean isCorEscura(String colorStr){
        if (Util.isNullOrEmpty(colorStr)){
            try {
                Crashlytics.log("Is Cor Escura (Util) colorStr is null or Empty");
            }catch (Exception e){} // vazio

            return false;
        }

        int r = Integer.valueOf( colorStr.substring( 1, 3 ), 16 );
        int g = Integer.valueOf( colorStr.substring( 3, 5 ), 16 );
        int b = Integer.valueOf( colorStr.substring( 5, 7 ), 16 );
        r *= 299;
        g *= 587;
        b *= 114;
        // A weighted brightness with weights 299, 587 and 114 per thousand (the BT.601 luma
        // weights), 0 to 255. Example: "#336699" gives (51×299 + 102×587 + 153×114) / 1000 = 92,
        // which is at most 128, so the color is dark.
        int value = ( r + g + b ) / 1000;

        return value <= 128;
    }

    /**
     * Checkbox tint for a background color. A light background gets gray disabled and default
     * tones with the app's main color for checked and unchecked boxes. A dark background gets
     * white except for the app color.
     */
    public static android.content.res.ColorStateList getCorCheckBoxComum(String colorStr){
        // ColorStateList picks the first matching entry, so a disabled box gets the disabled color
        // even when checked. The empty array matches any state and acts as the fallback.
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_enabled}, // desabilitado
                new int[] { android.R.attr.state_checked}, // marcado
                new int[] { -android.R.attr.state_checked},  // desmarcado
                new int[] { }  // padrão
        };

        int[] colors;
        if (!isCorEscura(colorStr)) {
            colors = new int[] {
                    Color.LTGRAY,
                    ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(),
                    ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(),
                    Color.DKGRAY
            };
        }else{
            colors = new int[] {
                    Color.WHITE,
                    ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(),
                    ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(),
                    Color.WHITE
            };
        }

        return new android.content.res.ColorStateList(states, colors);
    }

    /**
     * Same state order as getCorCheckBoxComum, but fixed colors: black and dark gray on light
     * backgrounds, and white for every state on dark ones. A null or empty color counts as light.
     */
    public static android.content.res.ColorStateList getCorCheckBox(String colorStr){
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_enabled}, // desabilitado
                new int[] { android.R.attr.state_checked}, // marcado
                new int[] {-android.R.attr.state_checked},  // desmarcado
                new int[] { }  // padrão
        };


        int[] colors;
        if (!isCorEscura(colorStr)) {
            colors = new int[] {
                    Color.LTGRAY,
                    Color.BLACK,
                    Color.DKGRAY,
                    Color.DKGRAY
            };
        }else{
            colors = new int[] {
                    Color.WHITE,
                    Color.WHITE,
                    Color.WHITE,
                    Color.WHITE
            };
        }

        return new android.content.res.ColorStateList(states, colors);
    }

    /**
     * Monta a lista de itens de um pedido anterior com base no cardápio atual. Itens cujo produto ou
     * opção não existe mais no cardápio, ou cujos grupos de opções não atendem às exigências atuais,
     * são descartados.
     *
     * @param anterior Pedido a ser repetido.
     * @param cardapio Cardápio atual usado para conferir produtos e opções.
     * @return List<ItemPedido> Itens válidos para o novo pedido.
     */
    public static List<ItemPedido> repetirPedido(Pedido anterior, Cardapio cardapio){
        List<ItemPedido> itensVelhos = anterior.getItens(); // Obtem a lista de itens do pedido anterior.

        // The option map is keyed by option id across all products, so if two products share an
        // option id, the one met later in menu order wins.
        Map<Long, Produto> mapProdutos = new HashMap<>();
        Map<Long, GrupoOpcoes> unicosGrupos = new HashMap<>();
        Map<Long, OpcaoProduto> unicasOpcoes = new HashMap<>();
        Map<OpcaoProduto, Integer> posicaoGrupoOpcao = new HashMap<>();

        List<String> produtosNaoEncontrados = new ArrayList<>();
        Map<Produto, ItemRepetido> repetidosPorProduto = new HashMap<>();
        List<ItemPedido> novoItemPedidoList = new ArrayList<>();


        // Mapas de busca por ID do cardápio atual; cada opção guarda a posição do seu grupo no produto.
        int gnivel;
        for (CategoriaProduto categoria : cardapio.getCategorias()) {
            for (Produto produto : categoria.getProdutos()) {

                mapProdutos.put(produto.getId(), produto);

                // The group position restarts at 0 for each product. It therefore matches the
                // index of the group in that product's getOpcoes list, which is how the per-group
                // map array is sized and indexed below.
                gnivel = 0;
                for (GrupoOpcoes opcoes : produto.getOpcoes()) {
                    unicosGrupos.put(opcoes.getId(), opcoes);

                    for (OpcaoProduto opcaoProduto : opcoes.getOpcoes()) {
                        unicasOpcoes.put(opcaoProduto.getId(), opcaoProduto);
                        posicaoGrupoOpcao.put(opcaoProduto, gnivel);
                    }

                    gnivel++;
                }
            }
        }

        boolean invalidado;
        for (ItemPedido itemPedido : itensVelhos) {
            invalidado = false; // Marcador de invalido(s).
            ItemPedido novoItemPedido = new ItemPedido(); // Novo item gerado a partir do antigo.


            Produto prod = itemPedido.getProduto(); // Obtem o produto do pedido anterior.
            // Products are matched by id only. Price, options and groups come from the current
            // menu, not from the old order.
            Produto produtoCardapio = mapProdutos.get(prod.getId());

            // Verifica se o produto do pedido anterior se encontra no cardápio atual.
            if (produtoCardapio != null) {
                novoItemPedido.setProduto(produtoCardapio);
                // This unit price is replaced after the group checks by the repriced total for the
                // chosen quantity, when the item turns out valid.
                novoItemPedido.setValorProdutoHistorico(produtoCardapio.getValor());


                // Definindo a quantidade do novo pedido.
                novoItemPedido.setQuantidade(itemPedido.getQuantidade());


                // Um mapa de itens escolhidos para cada grupo de opções do produto atual.
                HashMap<OpcaoProduto, ItemOpcaoProduto>[] novoMapaItensEscolhidos = new HashMap[produtoCardapio.getOpcoes().size()];
                // Each group slot gets its own map, so options of different groups never mix, and
                // the array length equals the current product's group count.
                for (int i = 0; i < novoMapaItensEscolhidos.length; i++) novoMapaItensEscolhidos[i] = new HashMap<>();


                List<ItemOpcaoProduto> novoItemOpcaoProdutoList = new ArrayList<>(); // Opções que poderão entrar no novo item.
                // Quantidade escolhida de cada opção, usada na conferência dos grupos.
                Map<OpcaoProduto, Integer> quantidadesItemOpcoes = new HashMap<>();

                ItemOpcaoProduto novoItemOpcaoProduto;
                for (ItemOpcaoProduto itemOpcaoProduto : itemPedido.getItensOpcaoProduto()) {

                    // Verifica se a opção do item do pedido velho se encontra no novo cardapio por ID.
                    if (unicasOpcoes.containsKey(itemOpcaoProduto.getOpcaoProduto().getId())) {

                        novoItemOpcaoProduto = new ItemOpcaoProduto();
                        // The new option points at the current menu's object, so its price and
                        // add-on type are current. Only the quantity is taken from the old order.
                        novoItemOpcaoProduto.setOpcaoProduto(unicasOpcoes.get(itemOpcaoProduto.getOpcaoProduto().getId()));
                        novoItemOpcaoProduto.setQuantidade(itemOpcaoProduto.getQuantidade());

                        novoItemOpcaoProduto.setValorHistorico(novoItemOpcaoProduto.getOpcaoProduto().getValor());

                        // A "tela" é a posição do grupo da opção dentro do produto atual.
                        novoItemOpcaoProduto.definirTela(posicaoGrupoOpcao.get(novoItemOpcaoProduto.getOpcaoProduto()));

                        // Insere a opção no mapa da tela a que pertence.
                        novoMapaItensEscolhidos[novoItemOpcaoProduto.obterTela()].put(itemOpcaoProduto.getOpcaoProduto(), novoItemOpcaoProduto);
                        // Inserting at index 0 stores the carried-over options in the reverse of
                        // their old order.
                        novoItemOpcaoProdutoList.add(0, novoItemOpcaoProduto);
                        // Quantities are keyed by the current menu's option object, which is
                        // exactly what the group checks iterate over. The per-group map above is
                        // keyed by the old order's option object instead.
                        quantidadesItemOpcoes.put(novoItemOpcaoProduto.getOpcaoProduto(), novoItemOpcaoProduto.getQuantidade());
                    } else {
                        // One missing option invalidates the whole item, and break skips the
                        // remaining options. The group checks still run, so the item may also
                        // collect group messages built from the partial option list.
                        produtosNaoEncontrados.add("Opção " + itemOpcaoProduto.getOpcaoProduto().getNome() + " do produto " + itemPedido.getProduto().getNome());
                        invalidado = true;
                        break;
                    }
                }

                // The per-group maps are attached even to items that end up invalid, because
                // ItemRepetido records keep a reference to this item.
                novoItemPedido.definirMapaItensEscolhidos(novoMapaItensEscolhidos);


                // Confere as exigências de cada grupo de opções do produto atual.
                int nivelGrupo = 0;
                for (GrupoOpcoes grupoOpcoes : produtoCardapio.getOpcoes()) {
                    int quantidadeMinima = 0;

                    if (grupoOpcoes.getQuantidadeMinima() != null){
                        quantidadeMinima = grupoOpcoes.getQuantidadeMinima();
                    }

                    // A group's rule is read from its first option, so every group of the current
                    // product needs at least one option. Otherwise get(0) throws.
                    int adicional = grupoOpcoes.getOpcoes().get(0).getAdicional();

                    // Example: a group whose first option has adicional -1 fails when none of its
                    // options was carried over, whatever the quantities. A group with minimum 2
                    // passes with quantities 1 + 1 and fails with a single option of quantity 1.
                    if (adicional == -1 || quantidadeMinima > 0) {

                        if (adicional == -1) {
                            boolean opcaoMarcada = false;

                            // Grupo obrigatório: alguma opção precisa estar marcada.
                            for (OpcaoProduto opcaoProduto : grupoOpcoes.getOpcoes()){
                                if (quantidadesItemOpcoes.containsKey(opcaoProduto)){
                                    opcaoMarcada = true;
                                    break;
                                }
                            }

                            if (!opcaoMarcada) {
                                ItemRepetido itemRepetido = new ItemRepetido();
                                itemRepetido.setNivel(nivelGrupo);
                                itemRepetido.setGrupoOriginal(grupoOpcoes);
                                itemRepetido.setNovoItemPedido(novoItemPedido);
                                itemRepetido.setNovoItemOpcaoProdutoList(novoItemOpcaoProdutoList);
                                itemRepetido.setMensagem(" - O Grupo " + grupoOpcoes.getNome() + " exige que uma opção seja marcada.");
                                itemRepetido.setMeuProduto(prod);

                                // Failures are grouped per old product. The first failing group's
                                // level and group stay in the record, and later failures only
                                // append their message after an HTML line break.
                                if (!repetidosPorProduto.containsKey(prod))
                                    repetidosPorProduto.put(prod, itemRepetido);
                                else {
                                    itemRepetido = repetidosPorProduto.get(prod);
                                    itemRepetido.setMensagem(itemRepetido.getMensagem() + "<br/> - O Grupo " + grupoOpcoes.getNome() + " exige que uma opção seja marcada.");
                                    repetidosPorProduto.put(prod, itemRepetido);
                                }

                                invalidado = true;
                            }
                        }else if (quantidadeMinima > 0) {

                            int quantidadeMinimaGrupoAtual = 0;

                            for (OpcaoProduto opcaoProduto : grupoOpcoes.getOpcoes()) {
                                if (quantidadesItemOpcoes.containsKey(opcaoProduto)) {
                                    quantidadeMinimaGrupoAtual += quantidadesItemOpcoes.get(opcaoProduto);
                                }
                            }

                            if (quantidadeMinimaGrupoAtual < quantidadeMinima) {
                                ItemRepetido itemRepetido = new ItemRepetido();
                                itemRepetido.setNivel(nivelGrupo);
                                itemRepetido.setGrupoOriginal(grupoOpcoes);
                                itemRepetido.setNovoItemPedido(novoItemPedido);
                                itemRepetido.setNovoItemOpcaoProdutoList(novoItemOpcaoProdutoList);
                                itemRepetido.setMensagem(" - O Grupo " + grupoOpcoes.getNome() + " exige quantidade mínima de " + quantidadeMinima + " opções");
                                itemRepetido.setMeuProduto(prod);

                                if (!repetidosPorProduto.containsKey(prod))
                                    repetidosPorProduto.put(prod, itemRepetido);
                                else {
                                    itemRepetido = repetidosPorProduto.get(prod);
                                    itemRepetido.setMensagem(itemRepetido.getMensagem() + "<br/> - O Grupo " + grupoOpcoes.getNome() + " exige quantidade mínima de " + quantidadeMinima + " opções");
                                    repetidosPorProduto.put(prod, itemRepetido);
                                }

                                invalidado = true;
                            }
                        }
                    }

                    nivelGrupo++;
                }


                if (!invalidado) {
                    // A null or non-positive quantity is treated as 1 when pricing, although the
                    // item keeps the quantity copied from the old order.
                    int quantidade = (novoItemPedido.getQuantidade() != null && novoItemPedido.getQuantidade() > 0) ? novoItemPedido.getQuantidade() : 1;

                    novoItemPedido.setItensOpcaoProduto(novoItemOpcaoProdutoList);
                    double subtotal = somatorio2(novoItemPedido, novoMapaItensEscolhidos);
                    // Example: somatorio2 returns 30.0 for one unit, and with quantity 2 the
                    // stored historic value becomes 60.0.
                    novoItemPedido.setValorProdutoHistorico(subtotal * quantidade);

                    novoItemPedidoList.add(novoItemPedido);
                }
            } else {
                // Products no longer on the menu are skipped entirely, and only their name is
                // recorded.
                produtosNaoEncontrados.add(itemPedido.getProduto().getNome());
            }

        }

        return novoItemPedidoList;
    }

    /**
     * Parses a preparation time text into minutes. Returns 0 for null, empty or unparseable text.
     */
    public static int getTempoInteiro(String tempo, int maximo){
        if (tempo == null || tempo.isEmpty())
            return 0;

        int tempoInteiro = 0;
        // The class [A-z] removes ASCII letters and also the few ASCII symbols between 'Z' and
        // 'a'. Digits, spaces and "-" survive until the spaces are removed next.
        tempo = tempo.replaceAll("[A-z]", "");
        tempo = tempo.replace(" ", "");

        if (tempo.contains("-")){
            String[] array = tempo.split("-");

            // Example: "30-45 min" becomes "30-45". With maximo 40, the first value 30 fits and is
            // returned. With maximo 20, the first value is too large and the second, 45, is
            // returned. Texts with more than one "-" give 0.
            if (array.length == 2){
                if (isNumeric(array[0]) && Integer.parseInt(array[0]) <= maximo)
                    tempoInteiro = Integer.parseInt(array[0]);
                else if (isNumeric(array[1]))
                    tempoInteiro = Integer.parseInt(array[1]);
            }
        }else{
            if (isNumeric(tempo))
                tempoInteiro = Integer.parseInt(tempo);
        }

        return tempoInteiro;
    }

    /**
     * Accepts an optional minus sign, digits, and an optional decimal part, e.g. "-12" or "3.5".
     */
    private static boolean isNumeric(String str) {
        return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
    }

    /**
     * For a single character, only a digit can match the pattern.
     */
    public static boolean isNumeric(char c) {
        return Character.toString(c).matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
    }

    /**
     * Places the text on the system clipboard as plain text, labeled with a string resource.
     */
    public static void copyToClipboard(Context context, String txt){
        ClipboardManager clipBoard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(context.getString(R.string.texto_copiado), txt);
        clipBoard.setPrimaryClip(clipData);
    }

    public static boolean existeTexto(String txt){
        return txt != null && !txt.isEmpty();
    }

    /**
     * Current moment as a Calendar in the device's default time zone.
     */
    public static Calendar getData(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        return calendar;
    }

    /**
     * Checks the two mod-11 check digits of a CPF. Blank input is valid only when the field is
     * optional, and after removing dots and hyphens exactly eleven digits are required.
     */
    public static boolean isCpfValido(String cpf, boolean obrigatorio){
        boolean valido = false;

        if (isNullOrEmpty(cpf))
            return !obrigatorio;

        cpf = cpf.replace(".", "");
        cpf = cpf.replace("-", "");

        if (cpf.matches("[0-9]{11}")){
            int resposta1 = 0, peso = 10, resposta2 = 0;

            // Example of the first digit: for 111444777, the sum with weights 10 down to 2 is 162,
            // and 162 × 10 mod 11 = 3. A result of 10 becomes 0. The second digit repeats this
            // over the first ten digits with weights 11 down to 2.
            for (int i = 0; i < 9; i++)
                resposta1 += Integer.parseInt(cpf.substring(i, i+1)) * (peso--);
            resposta1 = (resposta1 * 10) % 11;
            if (resposta1 == 10) resposta1 = 0;

            peso = 11;
            for (int i = 0; i < 10; i++)
                resposta2 += Integer.parseInt(cpf.substring(i, i+1)) * (peso--);
            resposta2 = (resposta2 * 10) % 11;
            if (resposta2 == 10) resposta2 = 0;

            // Each computed digit is compared with the matching position of the input, and the
            // first mismatch returns false.
            if (resposta1 != Integer.parseInt(cpf.substring(9, 10))) return false;
            if (resposta2 != Integer.parseInt(cpf.substring(10, 11))) return false;

            return true;
        }

        return valido;
    }

    /**
     * Maps a numeric order status to its display text. Codes 1 and 2 share the same text, and any
     * code not listed, such as 5, returns an empty string.
     */
    public static String getStatusPedidoTexto(int status, Activity activity){
        String texto = "";

        switch (status){
            case -5:
                texto = activity.getString(R.string.status_falha_pagamento);
                break;

            case -4:
                texto = activity.getString(R.string.status_expirado);
                break;

            case -3:
                texto = activity.getString(R.string.status_nao_entregue);
                break;

            case -2:
                texto = activity.getString(R.string.status_cancelado_cliente);
                break;

            case -1:
                texto = activity.getString(R.string.status_cancelado_estabelecimento);
                break;

            case 0:
                texto = activity.getString(R.string.status_aguardando_aceitacao);
                break;

            case 1:
                texto = activity.getString(R.string.status_aceito);
                break;

            case 2:
                texto = activity.getString(R.string.status_aceito);
                break;

            case 3:
                texto = activity.getString(R.string.status_saiu_entrega);
                break;

            case 4:
                texto = activity.getString(R.string.status_entregue);
                break;

            case 6:
                texto = activity.getString(R.string.status_pronto);
                break;

            case 7:
                texto = activity.getString(R.string.status_em_producao);
                break;

            case 8:
                texto = activity.getString(R.string.status_reembolsada);
                break;
        }

        return texto;
    }

    /**
     * Returns whether the permission is already granted. When it isn't and solicitar is true, the
     * system request is started with reqCode (0 when null), and the answer arrives later in the
     * activity's onRequestPermissionsResult.
     */
    public static boolean isPermissaoConcedida(Activity activity, String permissao, boolean solicitar, Integer reqCode){
        reqCode = (reqCode != null) ? reqCode : 0;

        if (ContextCompat.checkSelfPermission(activity, permissao)
                != PackageManager.PERMISSION_GRANTED) {

            if (solicitar) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{permissao},
                            reqCode);
            }

            // false is returned even when a request was just started, so callers must wait for the
            // permission result before retrying.
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns a best-effort location without waiting. It tries the last network fix, then the last
     * GPS fix, then registers for updates on one enabled provider and rereads its cached fix. It
     * returns null when there is no permission, no fix, or an error.
     */
    public static Location getLocation(Context context){
        try {
            Location location;
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            boolean isGPSEnabled = false;
            boolean isNetworkEnabled = false;

            try {
                // At least one of fine or coarse location must be granted. Otherwise the method
                // returns null before touching the providers, whose calls would throw a
                // SecurityException.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    return null;

                // Última posição conhecida pela rede (Wi-Fi).
                Location networkLocation = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                // The network fix wins over GPS even when the GPS fix might be newer, because no
                // timestamps are compared.
                if (networkLocation != null) return networkLocation;

                // Sem posição pela rede, tenta a última posição do GPS.
                location = locationManager
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if (location != null)
                    return location;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Procura por atualização de posição.

            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // Only one provider is registered for updates: GPS when it is enabled, otherwise the
            // network.
            if (isGPSEnabled || isNetworkEnabled) {
                if (isGPSEnabled) {
                    // Updates need at least 60000 ms and 10 m between fixes. This overload uses
                    // the calling thread's Looper. On a thread without one, it throws, and the
                    // outer catch logs the error and returns null.
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER, 60000, 10f,
                            new android.location.LocationListener() {
                                @Override
                                public void onLocationChanged(Location location) {
                                    // The listener unregisters itself on the first fix. The method
                                    // has already returned by then, so that fix is not part of
                                    // this call's result.
                                    locationManager.removeUpdates(this);
                                }

                                @Override
                                public void onStatusChanged(String provider, int status, Bundle extras) {

                                }

                                @Override
                                public void onProviderEnabled(String provider) {

                                }

                                @Override
                                public void onProviderDisabled(String provider) {

                                }
                            });

                    // Rereads the cached GPS fix right after registering. It is usually still null
                    // here, which leads to the final null.
                    Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                    if (lastLocation != null) return lastLocation;

                }else {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, 60000, 10f,
                            new android.location.LocationListener() {
                                @Override
                                public void onLocationChanged(Location location) {
                                    locationManager.removeUpdates(this);
                                }

                                @Override
                                public void onStatusChanged(String provider, int status, Bundle extras) {

                                }

                                @Override
                                public void onProviderEnabled(String provider) {

                                }

                                @Override
                                public void onProviderDisabled(String provider) {

                                }
                            });

                    Location lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                    if (lastLocation != null )return lastLocation;
                }
            }
        }catch (Exception e){
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds the price label shown for a product. It is a plain price from the product value, or,
     * when option groups exist, an estimated price that may carry a "from" wording. It returns an
     * empty string when the estimate is zero.
     */
    public static String getValorProdutoString(Activity activity, Produto produto){

        String valor = "";
        boolean debug = produto.getNome().toLowerCase().equals("2 combos creamched");

        if (produto.getValor() != null && produto.getValor() != 0) {

            DecimalFormat df = new DecimalFormat("0.00");
            String preçoString = df.format(produto.getValor());
            valor = String.format(activity.getString(R.string.dinheiro_comum), preçoString);
        }

        // Example: product value 0, group A (adicional 0) with options 30, 25 and 40 sorts to [25,
        // 30, 40], so the price becomes 25. Group B (adicional 2, minimum 2) with options 3 and 5
        // adds 3 × 2, giving 31 with the "from" wording.
        if (produto.getOpcoes() != null && produto.getOpcoes().size() > 0){
            List<Double> valoresOpcoes = new ArrayList<>();
            List<GrupoOpcoes> grupos = produto.getOpcoes();
            Double preco = 0.0, maxAdicional = 0.0;
            boolean apartirDe = false;

            if (produto.getValor() != null && produto.getValor() > 0)
                preco = produto.getValor();

            for (GrupoOpcoes grupo : grupos){
                List<OpcaoProduto> opcoes = grupo.getOpcoes();
                // A null minimum counts as 0, so optional groups contribute only through options
                // whose adicional is 0.
                int qtdeMinima = grupo.getQuantidadeMinima() != null ? grupo.getQuantidadeMinima() : 0;
                boolean isMaiorValor = false;

                if (!opcoes.isEmpty()){

                    for (OpcaoProduto opcaoProduto : opcoes) {

                        // After the loop this flag holds the value of the group's last option
                        // only.
                        isMaiorValor = opcaoProduto.isConsiderarMaiorValor();

                        // Null option values are written back as 0, so this display method changes
                        // the menu objects it reads.
                        opcaoProduto.setValor(opcaoProduto.getValor() == null ? 0 : opcaoProduto.getValor());

                        if (opcaoProduto.getValor() != null) {
                            // Options with adicional 0 always count and force the group minimum to
                            // 1. Other options count only when the group has a positive minimum.
                            if (qtdeMinima > 0 && opcaoProduto.getAdicional() != 0){
                                valoresOpcoes.add(opcaoProduto.getValor());
                            }else if (opcaoProduto.getAdicional() == 0){
                                valoresOpcoes.add(opcaoProduto.getValor());
                                qtdeMinima = 1;
                            }
                        }
                    }

                    // Ascending order makes index 0 the cheapest option, which is what every
                    // branch below uses.
                    Collections.sort(valoresOpcoes);

                    // Groups whose first option has adicional 0 replace the running price with
                    // their cheapest positive value instead of adding to it.
                    if (opcoes.get(0).getAdicional() == 0){
                        if (valoresOpcoes.size() > 0 && valoresOpcoes.get(0) > 0.0) {
                            preco = valoresOpcoes.get(0);
                        }
                    }else if(isMaiorValor){

                        // Example: product value 20 gives price 20 and maxAdicional 0. A group
                        // sorted to [10, 15] turns the price into 20 − 20 − 0 + 10 = 10 and
                        // maxAdicional into 10, so the cheapest option takes the place of the
                        // product value.
                        if (valoresOpcoes.size() > 0 && valoresOpcoes.get(0) > maxAdicional) {
                            Double pre = produto.getValor() != null ? produto.getValor() : 0;
                            preco -= pre;
                            preco -= maxAdicional;
                            preco += valoresOpcoes.get(0);
                            maxAdicional = valoresOpcoes.get(0);

                            if (opcoes.get(0).getAdicional() == 1){
                                valoresOpcoes.remove(0);
                            }
                        }
                    }else if (opcoes.get(0).getAdicional() == 0) {

                        for (int i = 0; i < qtdeMinima; i++) {
                            if (valoresOpcoes.size() > 0) {
                                preco += valoresOpcoes.get(0);
                                valoresOpcoes.remove(0);
                            }
                        }

                    }else if (opcoes.get(0).getAdicional() == 2 ||
                            opcoes.get(0).getAdicional() == 3){

                        // Add-on types 2 and 3 charge the cheapest option once per required unit.
                        // Example: [3, 5] with minimum 2 adds 6.
                        preco += valoresOpcoes.size() > 0 ? (valoresOpcoes.get(0) * qtdeMinima) : 0;

                    }else{
                        preco += valoresOpcoes.size() > 0 ? (valoresOpcoes.get(0)) : 0;
                    }

                    // Once any group has contributed a value, the "from" wording stays on. The
                    // value list is then cleared so groups do not share values.
                    if (apartirDe || valoresOpcoes.size() > 0)
                        apartirDe = true;

                    valoresOpcoes.clear();
                } else {
                    // An empty group ends the scan, so groups after it are not priced.
                    break;
                }

            }

            // A zero estimate clears the label, even if the plain product price was filled in
            // above.
            if (preco != 0 && apartirDe){
                DecimalFormat df = new DecimalFormat("0.00");
                String preçoString = df.format(preco);
                valor = String.format(activity.getString(R.string.dinheiro_a_partir), preçoString);
            }else if (preco != 0){
                DecimalFormat df = new DecimalFormat("0.00");
                String preçoString = df.format(preco);
                valor = String.format(activity.getString(R.string.dinheiro_comum), preçoString);
            }else{
                valor = "";
            }
        }

        return valor;
    }

    /**
     * Shows a snackbar colored with the app's footer background and footer text color. The text
     * color set second replaces the first, so the text uses getCorItemSelecionadoRodape.
     */
    public static void showToastSnack(CoordinatorLayout coordinatorLayout, String mensagem, int duracao){
        Snackbar snackbar = Snackbar.make(coordinatorLayout, mensagem, duracao);

        View view = snackbar.getView();
        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());
        TextView textView = view.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());
        textView.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorItemSelecionadoRodape());
        snackbar.show();
    }

    public static void showToast(Context context, String message, int duration){
        Toast toast = Toast.makeText(context, message, duration);
        toast.show();
    }

    /**
     * Height in pixels of the theme's action bar size attribute, or 0 when the theme does not
     * define it. The fragment must be attached to an activity.
     */
    public static int sizeRodapeCabecalho(Fragment fragment){
        TypedValue tv = new TypedValue();
        if (fragment.getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
        {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,fragment.getResources().getDisplayMetrics());
            return actionBarHeight;
        }

        return 0;
    }

    /**
     * Prices one unit of an item. The base is the product value, and type 0 options replace the
     * base with their own value when it is positive. For options flagged "larger value", only the
     * highest per-unit price is added, while other add-ons are summed. Example: product 20, type 0
     * option 35, add-ons 3 × 2 and 2 × 1, flagged add-ons 5 × 1 and 8 × 2: 35 + 8 + 8 = 51.
     */
    public static double somatorio2(ItemPedido itemPedido, Map<OpcaoProduto, ItemOpcaoProduto> novoMapaItensEscolhidos[]){
        double valor = 0, valorAdicional, valorOpcoes = 0, valorOpcoesAdicionais = 0;

        if (itemPedido.getProduto().getValor() != null)
            valor = itemPedido.getProduto().getValor();


        if (novoMapaItensEscolhidos != null && novoMapaItensEscolhidos.length > 0) {

            for (Map<OpcaoProduto, ItemOpcaoProduto> mapaOpcoes : novoMapaItensEscolhidos) {
                for (ItemOpcaoProduto opcaoProduto : mapaOpcoes.values()) {

                    // Opções que consideram o maior valor contam só o maior valor unitário; as demais se somam.
                    boolean defineMaiorComum = opcaoProduto.getOpcaoProduto().isConsiderarMaiorValor();

                    // A null add-on type counts as 0. Types other than 0 to 3, such as -1, fall
                    // through the switches and add nothing.
                    int adicionalType = opcaoProduto.getOpcaoProduto().getAdicional() != null ? opcaoProduto.getOpcaoProduto().getAdicional() : 0;


                    if (defineMaiorComum){
                        valorAdicional = 0;

                        switch (adicionalType){
                            case 0:
                                valorAdicional = somatorioOpcao2(opcaoProduto);

                                // valorAdicional is reset after replacing the base, so a type 0
                                // option never raises the highest per-unit add-on.
                                if (valorAdicional > 0) valor = valorAdicional;

                                valorAdicional = 0;
                                break;

                            case 1:
                            case 2:
                            case 3: valorAdicional = somatorioAdicionaisComuns2(opcaoProduto);
                                break;
                        }

                        // Dividing by the quantity compares unit prices. Example: 16.0 for
                        // quantity 2 counts as 8.0 against a single 5.0, so 8.0 is kept.
                        if (valorAdicional / opcaoProduto.getQuantidade() > valorOpcoes){
                            valorOpcoes = valorAdicional / opcaoProduto.getQuantidade();
                        }
                    }else{
                        switch (adicionalType){
                            case 0: {
                                double valorOpcao = somatorioOpcao2(opcaoProduto);

                                if (valorOpcao > 0) valor = valorOpcao;
                                break;
                            }

                            case 1:
                            case 2:
                            case 3: valorOpcoesAdicionais += somatorioAdicionaisComuns2(opcaoProduto);
                                break;
                        }
                    }

                }
            }
        }



        // Final price is base (product or replacing type 0 option) plus the single highest flagged
        // unit price plus the sum of ordinary add-ons.
        double resultado = valor + valorOpcoes + valorOpcoesAdicionais;
        DecimalFormat df = new DecimalFormat("0.00");
        df.format(resultado);

        return resultado;
    }

    /**
     * Unit value of the chosen option, with 0 when the menu has no price for it. The quantity is
     * ignored.
     */
    public static double somatorioOpcao2(ItemOpcaoProduto opcaoProduto){
        return opcaoProduto.getOpcaoProduto().getValor() != null ? opcaoProduto.getOpcaoProduto().getValor() : 0;
    }

    /**
     * Add-on total for the chosen quantity. A null or zero quantity counts as 1. Example: value
     * 2.5 with quantity 3 gives 7.5, and with quantity 0 it gives 2.5.
     */
    public static double somatorioAdicionaisComuns2(ItemOpcaoProduto itemAdicional){
        double quantidade = itemAdicional.getQuantidade() != null &&
                itemAdicional.getQuantidade() != 0 ? itemAdicional.getQuantidade() : 1;

        return (itemAdicional.getOpcaoProduto().getValor() != null ?
                itemAdicional.getOpcaoProduto().getValor() : 0) * quantidade;
    }

    /**
     * Solid rounded rectangle usable as a button background. radius is in pixels.
     */
    public static GradientDrawable getRadiusButton(float radius, int color){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * NO_WRAP keeps the output on one line, which a header value needs. The bytes come from the
     * platform default charset.
     */
    public static String encodeBase64(String str){
        return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Returns the token stored by generateTokenHeaderUsuario, or whatever ApplicationContext holds
     * before that call.
     */
    public static String getTokenHeaderUsuario(){
        return ApplicationContext.getInstance().getTokenHeaderUsuario();
    }

    /**
     * Builds the user's header token as Base64 of "email:password hash" (the user:password shape
     * of HTTP Basic credentials), or of the email, a provider marker and the social id when there
     * is no hash. Without an email, the stored token is cleared to null.
     */
    public static void generateTokenHeaderUsuario(Cliente cliente){
        String email = cliente.getEmail();
        String senha = cliente.getHashSenha();
        String facebookId = cliente.getFacebookId();
        String token = null;

        if (!Util.isNullOrEmpty(email)){

            if (!Util.isNullOrEmpty(senha))
                token = Util.encodeBase64(email + ":" + senha);
            else if (!Util.isNullOrEmpty(facebookId))
                token = Util.encodeBase64(email + ":facebook:" + facebookId);
            else if (Util.isNullOrEmpty(""))
                token = Util.encodeBase64(email + ":google:" + facebookId);
        }

        // The token is stored only when there is an email. Each call overwrites the previous
        // token.
        if (!Util.isNullOrEmpty(email)){
            ApplicationContext.getInstance().setTokenHeaderUsuario(token);
        }else
            ApplicationContext.getInstance().setTokenHeaderUsuario(null);
    }



    /**
     * Replaces the loyal client's cards with two demo cards and switches the app into presentation
     * mode. The client must have at least one establishment, because get(0) is used for the
     * promotion.
     */
    public static void gerarSelosFalsos(){
        List<CartelaCliente> cartelas = new ArrayList<>();
        List<SeloFidelidade> fullCartela = new ArrayList<>();
        List<SeloFidelidade> nonFullCartela = new ArrayList<>();
        Brinde brinde = new Brinde();
        brinde.setId(0L);
        brinde.setDescricao("10,00");
        brinde.setTitulo(brinde.getDescricao());

        PromocaoFidelidade promocaoFidelidade = new PromocaoFidelidade();
        promocaoFidelidade.setId(0L);
        promocaoFidelidade.setPremio("R$ 10,00");
        promocaoFidelidade.setQuantidadeNecessaria(10);
        promocaoFidelidade.setEstabelecimento(ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos().get(0));

        SeloFidelidade selo = new SeloFidelidade();
        selo.setId(0L);
        selo.setCodigo("APRESENTACA_TESTE_INVALIDO");

        // Every position in both stamp lists holds the same stamp object, so changing one entry
        // changes them all.
        for (int i = 0; i < 10; i++){

            fullCartela.add(selo);
        }

        for (int i = 0; i < 4; i++){
            nonFullCartela.add(selo);
        }

        // c = 0 gets the 4-stamp list and c = 1 the 10-stamp list. Both cards share the promotion
        // needing 10 stamps and the same gift and id.
        for (int c = 0; c < 2; c++){
            List<SeloFidelidade> selos = c % 2 != 0 ? fullCartela : nonFullCartela;

            CartelaCliente cartela = new CartelaCliente();
            cartela.setId(0L);
            cartela.setCliente(ApplicationContext.getInstance().getClienteFiel().getCliente());
            cartela.setStatus(0);
            cartela.setDiasExpiracao(20);
            cartela.setDataValidade("03/06/2023");
            cartela.setBrinde(brinde);
            cartela.setSelos(selos);
            cartela.setPromocaoFidelidade(promocaoFidelidade);

            cartelas.add(cartela);
        }

        // From here on, getCartelas and getLastCartelaAtiva work on these demo cards. Given its 4
        // stamps and 20 days, the first card is the one getLastCartelaAtiva returns.
        ApplicationContext.getInstance().getClienteFiel().setCartelas(cartelas);
        ApplicationContext.getInstance().setAppFalsoApresentacao(true);
    }

    /**
     * Milliseconds since the Unix epoch from the system clock.
     */
    public static long getCurrentTimestamp(){
        return System.currentTimeMillis();
    }

    /**
     * Obtem uma lista de objeto [ObjectNameImage] para criação do Menu Lateral no Perfil de usuário.
     * Cada objeto traz a chave da ação, o nome do botão e o ícone exibido ao lado do nome. Os itens
     * variam conforme o design e os recursos do aplicativo.
     *
     * @param context Contexto usado para obter os textos.
     * @return List of ObjectNameImage
     */
    public static List<ObjectNameImage> getObjectNameImagePerfil(Context context){
        // Branches are tested in order, so the old-layout design wins over the delivery flags. The
        // first string of each entry is the action key the menu handler acts on.
        List<ObjectNameImage> objectNameImages = new ArrayList<>();

        // The old-layout design shows loyalty and stamping but no addresses or orders.
        if (ApplicationContext.getInstance().getAplicativoDados().getDesign() == Constantes.DESIGN_TELA_INICIAL_ORDEM_ANTIGA){
            objectNameImages.add(new ObjectNameImage("TELA_INICIAL", context.getString(R.string.aba_inicial), R.drawable.ic_home_nao_preenchido));
            objectNameImages.add(new ObjectNameImage("ACAO_REFRESH", context.getString(R.string.atualizar_menu), R.drawable.ic_refresh));
            objectNameImages.add(new ObjectNameImage("PROMOCAO_E_FIDELIDADE", context.getString(R.string.promocoes_e_fidelidade), R.drawable.ic_selo_nao_preenchido));
            objectNameImages.add(new ObjectNameImage("CARIMBAR", context.getString(R.string.aba_carimbar), R.drawable.ic_qrcode));
            objectNameImages.add(new ObjectNameImage("NOTIFICACOES", context.getString(R.string.notificacao_menu), R.drawable.ic_notifications));
            objectNameImages.add(new ObjectNameImage("EDITAR_DADOS", context.getString(R.string.dados_menu), R.drawable.ic_menu_manage));
            objectNameImages.add(new ObjectNameImage("COMPARTILHAR", context.getString(R.string.convidar_menu), R.drawable.ic_compartilhar));
            objectNameImages.add(new ObjectNameImage("SAIR", context.getString(R.string.sair_menu), R.drawable.ic_logout));
        }else if (!ApplicationContext.getInstance().getAplicativoDados().isPossuiDelivery()){
            objectNameImages.add(new ObjectNameImage("TELA_INICIAL", context.getString(R.string.aba_inicial), R.drawable.ic_home_nao_preenchido));
            objectNameImages.add(new ObjectNameImage("ACAO_REFRESH", context.getString(R.string.atualizar_menu), R.drawable.ic_refresh));
            objectNameImages.add(new ObjectNameImage("MEUS_SELOS", context.getString(R.string.aba_meus_selos), R.drawable.ic_selo_nao_preenchido));
            objectNameImages.add(new ObjectNameImage("CARIMBAR", context.getString(R.string.aba_carimbar), R.drawable.ic_qrcode));
            objectNameImages.add(new ObjectNameImage("NOTIFICACOES", context.getString(R.string.notificacao_menu), R.drawable.ic_notifications));
            objectNameImages.add(new ObjectNameImage("EDITAR_DADOS", context.getString(R.string.dados_menu), R.drawable.ic_menu_manage));
            objectNameImages.add(new ObjectNameImage("COMPARTILHAR", context.getString(R.string.convidar_menu), R.drawable.ic_compartilhar));
            objectNameImages.add(new ObjectNameImage("SAIR", context.getString(R.string.sair_menu), R.drawable.ic_logout));
        }else if (ApplicationContext.getInstance().getAplicativoDados().isApenasDelivery()){
            objectNameImages.add(new ObjectNameImage("TELA_INICIAL", context.getString(R.string.aba_inicial), R.drawable.ic_home_nao_preenchido));
            objectNameImages.add(new ObjectNameImage("ACAO_REFRESH", context.getString(R.string.atualizar_menu), R.drawable.ic_refresh));
            objectNameImages.add(new ObjectNameImage("NOTIFICACOES", context.getString(R.string.notificacao_menu), R.drawable.ic_notifications));
            objectNameImages.add(new ObjectNameImage("EDITAR_DADOS", context.getString(R.string.dados_menu), R.drawable.ic_menu_manage));
            objectNameImages.add(new ObjectNameImage("ENDERECOS", context.getString(R.string.enderecos_menu), R.drawable.ic_location));
            objectNameImages.add(new ObjectNameImage("PEDIDOS", context.getString(R.string.pedidos_menu), R.drawable.ic_order));
            objectNameImages.add(new ObjectNameImage("COMPARTILHAR", context.getString(R.string.convidar_menu), R.drawable.ic_compartilhar));
            objectNameImages.add(new ObjectNameImage("SAIR", context.getString(R.string.sair_menu), R.drawable.ic_logout));
        }else{
            // Apps offering both show every entry: loyalty, stamping, addresses and orders.
            objectNameImages.add(new ObjectNameImage("TELA_INICIAL", context.getString(R.string.aba_inicial), R.drawable.ic_home_nao_preenchido));
            objectNameImages.add(new ObjectNameImage("ACAO_REFRESH", context.getString(R.string.atualizar_menu), R.drawable.ic_refresh));
            objectNameImages.add(new ObjectNameImage("PROMOCAO_E_FIDELIDADE", context.getString(R.string.promocoes_e_fidelidade), R.drawable.ic_selo_nao_preenchido));
            objectNameImages.add(new ObjectNameImage("CARIMBAR", context.getString(R.string.aba_carimbar), R.drawable.ic_qrcode));
            objectNameImages.add(new ObjectNameImage("NOTIFICACOES", context.getString(R.string.notificacao_menu), R.drawable.ic_notifications));
            objectNameImages.add(new ObjectNameImage("EDITAR_DADOS", context.getString(R.string.dados_menu), R.drawable.ic_menu_manage));
            objectNameImages.add(new ObjectNameImage("ENDERECOS", context.getString(R.string.enderecos_menu), R.drawable.ic_location));
            objectNameImages.add(new ObjectNameImage("PEDIDOS", context.getString(R.string.pedidos_menu), R.drawable.ic_order));
            objectNameImages.add(new ObjectNameImage("COMPARTILHAR", context.getString(R.string.convidar_menu), R.drawable.ic_compartilhar));
            objectNameImages.add(new ObjectNameImage("SAIR", context.getString(R.string.sair_menu), R.drawable.ic_logout));
        }


        return objectNameImages;
    }

    /**
     * Substitui, por reflexão, uma das fontes padrão de Typeface por uma fonte dos assets.
     * Falhas são ignoradas.
     *
     * @param context
     * @param defaultFontNameToOverride
     * @param customFontFileNameInAssets
     */
    @Deprecated
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
            // The field is looked up by the given name among Typeface's declared static fields,
            // and a wrong name throws NoSuchFieldException, which the empty catch swallows.
            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            // A null target sets a static field, so every later use of that default font in the
            // process gets the asset font.
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
        }
    }

    /**
     * Decodes Base64 text into a string using the platform default charset. UTF-8 is always
     * supported, so the catch does not run in practice. Invalid Base64 input makes Base64.decode
     * throw IllegalArgumentException, which is not caught here.
     */
    public static String decodeBase64(String str){
        byte[] decode = new byte[0];
        try {
            decode = Base64.decode(str.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        // The bytes start as an empty array, so if the catch ran, an empty string would come back.
        return new String(decode);
    }

    /**
     * Builds the table-order payment method locally with a fixed id and a localized label instead
     * of loading it from the server.
     */
    public static FormaPagamento getFormaPagamentoMesa(FragmentActivity activity){
        FormaPagamento formaPagamento = new FormaPagamento();
        formaPagamento.setId(41L);
        formaPagamento.setDescricao(activity.getString(R.string.pedido_da_mesa));

        return formaPagamento;
    }

    /**
     * Wraps a message in a throwaway DTO. Its id is always null, and setId ignores its argument.
     */
    public static DTO getDto(String mensagem){
        DTO dto = new DTO() {
            @Override
            public Long getId() {
                return null;
            }

            @Override
            public void setId(Long id) {

            }
        };

        dto.setMensagem(mensagem);
        return dto;
    }

    /**
     * Plain null test on any reference.
     */
    public static boolean isNull(Object object){
        return object == null;
    }
}

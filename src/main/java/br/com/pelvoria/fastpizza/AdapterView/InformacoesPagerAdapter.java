/*
 * Supplies the pages of a pager that presents one establishment: the page count follows the icon
 * list, position 0 is always a scrollable page of information and contacts, and every other
 * position is a card built from that position's icon. The card's button closes the shared dialog
 * and then asks the host, through onActivityInterface.getFragment, for a menu fragment when the
 * icon is R.drawable.ic_knife or a rating fragment otherwise, handing it the establishment. All
 * text and tint colors come from one CoresAplicativo read when the adapter is built.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.model.CoresAplicativo;
import br.com.pelvoria.fastpizza.model.Estabelecimento;
import br.com.pelvoria.fastpizza.model.FormaPagamento;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.Util;
import br.com.pelvoria.fastpizza.view.AvaliacaoEstabelecimentoFragment;
import br.com.pelvoria.fastpizza.view.CardapioNovoFragment;
import br.com.pelvoria.fastpizza.view.DialogCustom;

import java.util.List;

public class InformacoesPagerAdapter extends PagerAdapter {

    private FragmentActivity activity;
    /**
     * Drawable ids, one per page; the entry at index 0 only counts toward the page total, since
     * page 0 never reads it.
     */
    private List<Integer> icones;
    private Estabelecimento estabelecimento;
    private OnActivityInterface onActivityInterface;
    /**
     * Dismissed before either fragment is opened from a card button.
     */
    private DialogCustom dialog;
    /**
     * Fetched from the ApplicationContext singleton once, at construction, and used by every page
     * this adapter builds.
     */
    private CoresAplicativo cores = ApplicationContext.getInstance().getCoresAplicativo();

    public InformacoesPagerAdapter(FragmentActivity activity, List<Integer> icones, Estabelecimento estabelecimento,
                                   OnActivityInterface onActivityInterface, DialogCustom dialog) {
        this.activity = activity;
        this.icones = icones;
        this.estabelecimento = estabelecimento;
        this.onActivityInterface = onActivityInterface;
        this.dialog = dialog;
    }

    /**
     * A null icon list yields zero pages, so instantiateItem never reaches icones.get.
     */
    @Override
    public int getCount() {
        return icones != null ? icones.size() : 0;
    }

    /**
     * instantiateItem returns the page view itself as its key, so identity comparison is enough.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Builds the page, attaches it to the pager's container and returns that same view as the key
     * that destroyItem later removes.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = position == 0 ? getViewInformacoes() : getViewAcao(icones.get(position));
        container.addView(view);
        return view;
    }

    /**
     * The key is the view returned by instantiateItem, so the cast holds.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    // INFORMAÇÕES E CONTATOS DO ESTABELECIMENTO
    private View getViewInformacoes() {
        // A ScrollView holds a single child, so both layouts are stacked inside one vertical
        // LinearLayout that the ScrollView wraps; the ScrollView is what gets returned and
        // attached.
        ScrollView scrollView = new ScrollView(activity);
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(view);
        // Inflating with attachToRoot true appends each layout to the LinearLayout in turn,
        // information first and contacts below, and lets the later findViewById calls search both.
        activity.getLayoutInflater().inflate(R.layout.holder_tela_informativo, view, true);
        activity.getLayoutInflater().inflate(R.layout.holder_tela_contato, view, true);

        TextView lblDescricao = view.findViewById(R.id.lblDescricaoEstabelecimento);
        TextView lblHorarios = view.findViewById(R.id.lblHorariosAtendimento);
        TextView lblFormasPagamento = view.findViewById(R.id.lblFormasPagamento);
        LinearLayout containerHorarios = view.findViewById(R.id.lblContainerHorarios);
        LinearLayout containerFormaPagamento = view.findViewById(R.id.lblContainerFormaPagamento);

        String descricao = estabelecimento.getDescricaoEstabelecimento();
        // A lone dash is treated like a missing description, so "-" shows an empty label rather
        // than the dash.
        lblDescricao.setText(Util.isNullOrEmpty(descricao) || descricao.equals("-") ? "" : descricao);
        lblDescricao.setTextColor(cores.getCorPadrao());

        // Each pair of title and value hides together when the value is null or empty.
        exibirInformacao(view.findViewById(R.id.lblTempoEntrega), view.findViewById(R.id.txtTempoEntrega), estabelecimento.getTempoEntregaTexto());
        exibirInformacao(view.findViewById(R.id.lblDistancia), view.findViewById(R.id.txtDistancia), estabelecimento.getDistancia());

        String horarios = estabelecimento.getHorariosAtendidos();
        // The heading hides when there are no hours; otherwise each newline-separated segment
        // becomes its own centered row, so "A\nB" gives two rows, A then B. split drops trailing
        // empty strings, so a final newline adds no blank row.
        lblHorarios.setVisibility(Util.isNullOrEmpty(horarios) ? View.GONE : View.VISIBLE);
        lblHorarios.setTextColor(cores.getCorTextoDestaque());
        if (!Util.isNullOrEmpty(horarios)) {
            for (String linha : horarios.split("\n")) {
                adicionarLinha(containerHorarios, linha);
            }
        }

        List<FormaPagamento> formasPagamento = estabelecimento.getFormasPagamento();
        // Same pattern for payment methods: the heading hides on a null or empty list, and each
        // method's description becomes one row.
        lblFormasPagamento.setVisibility(Util.isNullOrEmpty(formasPagamento) ? View.GONE : View.VISIBLE);
        lblFormasPagamento.setTextColor(cores.getCorTextoDestaque());
        if (!Util.isNullOrEmpty(formasPagamento)) {
            for (FormaPagamento formaPagamento : formasPagamento) {
                adicionarLinha(containerFormaPagamento, formaPagamento.getDescricao());
            }
        }

        // Only the phone entry passes true, which routes its click to the phone helper instead of
        // the URL helper.
        exibirContato(view, R.id.btnSite, R.id.lblTextoSite, estabelecimento.getUrlSite(), false);
        exibirContato(view, R.id.btnTelefone, R.id.lblTextoTelefone, estabelecimento.getTelefone(), true);
        exibirContato(view, R.id.btnInstagram, R.id.lblTextoInstagram, estabelecimento.getUrlinstagram(), false);
        exibirContato(view, R.id.btnFacebook, R.id.lblTextoFacebook, estabelecimento.getUrlfacebook(), false);
        return scrollView;
    }

    /**
     * The value's visibility copies the title's, so both appear or vanish together; the text is
     * set in either case.
     */
    private void exibirInformacao(TextView lblTitulo, TextView txtValor, String valor) {
        lblTitulo.setVisibility(Util.isNullOrEmpty(valor) ? View.GONE : View.VISIBLE);
        txtValor.setVisibility(lblTitulo.getVisibility());
        txtValor.setText(valor);
        lblTitulo.setTextColor(cores.getCorTextoDestaque());
        txtValor.setTextColor(cores.getCorSubtitulos());
    }

    /**
     * Appends a full-width, wrap-height row with centered text in the subtitle color; rows stack
     * in the order they are added.
     */
    private void adicionarLinha(LinearLayout container, String texto) {
        TextView lblExibir = new TextView(activity);
        lblExibir.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        lblExibir.setTextColor(cores.getCorSubtitulos());
        lblExibir.setGravity(Gravity.CENTER);
        lblExibir.setText(texto);
        container.addView(lblExibir);
    }

    /**
     * Hides both the button and its label when the url is null or empty and returns before any
     * listener is attached; otherwise tints the button, colors the label and wires the click. url
     * and telefone are final so the anonymous listener can capture them.
     */
    private void exibirContato(View view, int idBotao, int idTexto, final String url, final boolean telefone) {
        ImageButton botao = view.findViewById(idBotao);
        TextView texto = view.findViewById(idTexto);
        if (Util.isNullOrEmpty(url)) {
            botao.setVisibility(View.GONE);
            texto.setVisibility(View.GONE);
            return;
        }
        botao.setColorFilter(cores.getCorPadrao());
        texto.setTextColor(cores.getCorSubtitulos());
        botao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (telefone)
                    Util.abrirTelefone(url, activity);
                else
                    Util.abrirUrl(url, activity);
            }
        });
    }

    // CARDÁPIO OU AVALIAÇÕES DO ESTABELECIMENTO
    private View getViewAcao(final int icone) {
        // Inflated with a null parent and attachToRoot false, so the view stays detached until
        // instantiateItem adds it to the container.
        View view = activity.getLayoutInflater().inflate(R.layout.holder_sem_informacao, null, false);
        ImageView imageView = view.findViewById(R.id.imageView);
        TextView lblTitulo = view.findViewById(R.id.lblTitulo);
        TextView lblSubtitulo = view.findViewById(R.id.lblSubtitulo);
        Button botao = view.findViewById(R.id.botao);

        imageView.setImageResource(icone);
        imageView.setColorFilter(cores.getCorPadrao());
        lblTitulo.setText(estabelecimento.getNome());
        lblTitulo.setTextColor(cores.getCorTextoDestaque());
        lblSubtitulo.setText(estabelecimento.getEndereco());
        lblSubtitulo.setTextColor(cores.getCorSubtitulos());
        // Made visible explicitly, whatever the layout declares, since both card kinds use this
        // button.
        botao.setVisibility(View.VISIBLE);
        // The icon alone picks the card kind: R.drawable.ic_knife labels the button as the menu,
        // and any other icon falls to the rating label and action.
        botao.setText(icone == R.drawable.ic_knife ? R.string.cardapio : R.string.avaliar);
        botao.setTextColor(cores.getCorFonteBotoes());
        botao.setBackground(Util.getRadiusButton(15, cores.getCorPadrao()));
        botao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the fragment is requested.
                dialog.dismiss();
                if (icone == R.drawable.ic_knife) {
                    // The result of getFragment is cast to the concrete type of the instance
                    // passed in, so a different type coming back would throw ClassCastException;
                    // the establishment is set before the request method runs.
                    CardapioNovoFragment cardapioFragment = (CardapioNovoFragment) onActivityInterface.getFragment(new CardapioNovoFragment(), false, false);
                    cardapioFragment.setEstabelecimento(estabelecimento);
                    cardapioFragment.requestCardapio(true);
                } else {
                    AvaliacaoEstabelecimentoFragment avaliacaoFragment = (AvaliacaoEstabelecimentoFragment) onActivityInterface.getFragment(new AvaliacaoEstabelecimentoFragment(), false, false);
                    avaliacaoFragment.setEstabelecimento(estabelecimento);
                    avaliacaoFragment.requestAvaliacao();
                }
            }
        });
        return view;
    }
}

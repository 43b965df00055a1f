/*
 * Builds one swipeable page per loyalty card in the list, each page showing the establishment,
 * prize, validity, an expiry banner and a grid of stamp icons or a redeemed/expired message.
 * instantiateItem inflates and fills a fresh view for every position and returns that view itself
 * as the page key, which isViewFromObject and destroyItem rely on. Tapping the establishment logo
 * five times opens a redeem confirmation that sends a request; on success the returned card
 * replaces the old one both in the app-wide card list and in this adapter's list, and
 * notifyDataSetChanged redraws every page because getItemPosition always answers POSITION_NONE.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.controller.HttpRequest;
import br.com.pelvoria.fastpizza.controller.Request;
import br.com.pelvoria.fastpizza.model.CartelaCliente;
import br.com.pelvoria.fastpizza.model.DTO;
import br.com.pelvoria.fastpizza.model.Estabelecimento;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;
import br.com.pelvoria.fastpizza.view.DialogCustom;
import br.com.pelvoria.fastpizza.view.DialogSimples;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Pager adapter whose pages are plain views, not fragments, built from the CartelaCliente list
 * given at construction.
 */
public class SelosPagerAdapter extends PagerAdapter {

    private FragmentActivity activity;
    /**
     * Held by reference and updated in place after a successful redeem, so the caller's list sees
     * the replacement too.
     */
    private List<CartelaCliente> cartelas;
    /**
     * Extra horizontal space in pixels subtracted from the screen width when sizing the stamp
     * icons.
     */
    private int padding;
    /**
     * Taken once from the activity and used to show the regulation, history and 'cannot redeem'
     * dialogs.
     */
    private FragmentManager fragmentManager;

    public SelosPagerAdapter(FragmentActivity activity, List<CartelaCliente> cartelas, int padding) {
        this.activity = activity;
        this.cartelas = cartelas;
        this.padding = padding;
        fragmentManager = activity.getSupportFragmentManager();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the pager shows no pages instead of failing.
        return cartelas != null ? cartelas.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, Object object) {
        // Works because instantiateItem returns the inflated page view itself as the key object.
        return object == view;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent so the view can be configured first and attached to the
        // container only at the end of this method.
        final View itemView = activity.getLayoutInflater().inflate(R.layout.holder_meus_selos, null,
                false);

        CardView cardView = itemView.findViewById(R.id.cardView);
        ImageView imgTrofeu = itemView.findViewById(R.id.imgTrofeu);
        TextView lblNomeEstabelecimento = itemView.findViewById(R.id.lblNomeEstabelecimento);
        TextView lblTituloPremio = itemView.findViewById(R.id.lblTituloPremio);
        TextView lblData = itemView.findViewById(R.id.lblData);
        TextView lblPremioResgatado = itemView.findViewById(R.id.lblPremioResgatado);
        TextView lblExpiraEmBreve = itemView.findViewById(R.id.lblExpiraEmBreve);
        Button btnRegulamento = itemView.findViewById(R.id.btnRegulamento);
        Button btnHistorico = itemView.findViewById(R.id.btnHistorico);
        TableLayout tableSelos = itemView.findViewById(R.id.tableLayoutSelos);

        // Every color comes from the app-wide ApplicationContext theme, so each page is recolored
        // whenever it is rebuilt.
        btnRegulamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo()
                .getCorPadrao());
        btnHistorico.setTextColor(ApplicationContext.getInstance().getCoresAplicativo()
                .getCorPadrao());
        lblExpiraEmBreve.setTextColor(Color.WHITE);
        lblExpiraEmBreve.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo()
                .getCorBackgroundCategoria());
        lblPremioResgatado.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo()
                .getCorBackgroundCategoria());
        lblNomeEstabelecimento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo()
                .getCorTitulos());
        lblTituloPremio.setTextColor(ApplicationContext.getInstance().getCoresAplicativo()
                .getCorSubtitulos());
        lblData.setTextColor(ApplicationContext.getInstance().getCoresAplicativo()
                .getCorSubtitulos());
        cardView.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo()
                .getCorBackgroundGeral());

        final CartelaCliente cartela = cartelas.get(position);
        final Estabelecimento estabelecimento = cartelas.get(position).getPromocaoFidelidade()
                .getEstabelecimento();
        Integer diasExpiracao = cartela.getDiasExpiracao();

        // The banner appears only when status is not 1 and the days left are known and within 0 to
        // 5 inclusive; for example, 3 days shows it, while 6, -1 or null hides it.
        if(cartela.getStatus() != 1 &&
                diasExpiracao != null && diasExpiracao <= 5 && diasExpiracao >= 0) {
            lblExpiraEmBreve.setText(String.format(activity.getString(R.string.expira_em), diasExpiracao));
            lblExpiraEmBreve.setVisibility(View.VISIBLE);
        } else {
            lblExpiraEmBreve.setVisibility(View.GONE);
        }

        lblNomeEstabelecimento.setText(cartela.getPromocaoFidelidade().getEstabelecimento().getNome());
        lblTituloPremio.setText(cartela.getPromocaoFidelidade().getPremio());
        lblData.setText(cartela.getDataValidade());

        GlideApp.with(activity.getApplicationContext())
                .load(R.drawable.trofeu)
                .placeholder(android.R.drawable.ic_menu_gallery)
                .override(Util.convertDpToPixel(activity, 24))
                .into(imgTrofeu);

        final ImageView imgEstabelecimento = itemView.findViewById(R.id.imagemEstabelecimento);

        GlideApp.with(activity.getApplicationContext())
                .load(estabelecimento.getUrlLogo())
                .placeholder(android.R.drawable.ic_menu_gallery)
                .into(imgEstabelecimento);

        // Hidden gesture for redeeming: the counter lives in this listener, so it is separate for
        // each page and starts over whenever the page is rebuilt.
        imgEstabelecimento.setOnClickListener(new View.OnClickListener() {
            private int qntClicks = 0; // de cada cartela

            @Override
            public void onClick(View v) {
                qntClicks++;

                // The fourth tap warns that one more tap is needed; the fifth opens the
                // confirmation dialog.
                if(qntClicks == 4) {
                    Util.showToast(activity, activity.getString(R.string.falta_1_click), Toast.LENGTH_LONG);
                }

                if(qntClicks == 5) {
                    DialogSimples dialogSimples = new DialogSimples();
                    dialogSimples.setTitle(activity.getString(R.string.resgatar_cartela_pergunta));
                    dialogSimples.setMessage(activity.getString(R.string.mensagem_resgatar_cartela));
                    dialogSimples.setExibirCancelar(true);
                    dialogSimples.setBtCancelar(activity.getString(R.string.texto_cancelar));
                    dialogSimples.setBtConfirmar(activity.getString(R.string.resgatar_cartela));
                    dialogSimples.setAcaoConfirmar(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Status 2 (redeemed) and -1 (expired) are rejected here as well,
                            // because the tap gesture stays active on pages that already show
                            // those messages.
                            if(cartela.getStatus() == 2
                                    || cartela.getStatus() == -1) {

                                DialogSimples dialogSimples = new DialogSimples();
                                dialogSimples.setTitle(activity.getString(R.string.nao_pode_resgatada));
                                dialogSimples.setExibirCancelar(false);
                                dialogSimples.setBtConfirmar(activity.getString(R.string.fechar));
                                dialogSimples.show(fragmentManager);

                                return;
                            }

                            // The callbacks are registered before execute() so they are in place
                            // when the request finishes.
                            final HttpRequest http = new Request().resgatarCartela(activity,
                                    cartela.getId(), true);

                            http.onPostExecute(new Runnable() {
                                @Override
                                public void run() {
                                    // The success result is cast to CartelaCliente; the error
                                    // callback instead casts the same getRetorno() value to DTO.
                                    CartelaCliente retorno = (CartelaCliente) http.getRetorno();
                                    List<CartelaCliente> cartelas = ApplicationContext.getInstance()
                                            .getClienteFiel().getCartelas();

                                    // Moves the returned card to the front of the app-wide list:
                                    // remove() and indexOf() match by equals, so the returned
                                    // object is expected to equal the card that was tapped.
                                    if(cartelas != null) {
                                        cartelas.remove(retorno);
                                        cartelas.add(0, retorno);

                                        ApplicationContext.getInstance().getClienteFiel().setCartelas(cartelas);

                                        // The adapter's own list keeps its order; only the tapped
                                        // card's slot is swapped for the returned object before
                                        // every page is redrawn.
                                        SelosPagerAdapter.this.cartelas.set(SelosPagerAdapter.this.cartelas.indexOf(cartela), retorno);
                                        notifyDataSetChanged();
                                    }

                                    // The success toast appears even when the app-wide list is
                                    // null and nothing was updated.
                                    Util.showToast(activity, activity.getString(R.string.cartela_resgatada_mensagem), Toast.LENGTH_LONG);
                                }
                            });

                            http.onError(new Runnable() {
                                @Override
                                public void run() {
                                    DTO dto = (DTO) http.getRetorno();
                                    Util.showToast(activity, dto.getMensagem(), Toast.LENGTH_LONG);
                                }
                            });

                            http.execute();
                        }
                    });

                    dialogSimples.show(activity.getSupportFragmentManager());
                    // Resetting after the dialog is shown means that if it is dismissed, five more
                    // taps open it again.
                    qntClicks = 0;
                }
            }
        });

        btnRegulamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Html.fromHtml strips the regulation's markup, so the dialog receives plain text.
                String regulamento = Html.fromHtml(cartela.getPromocaoFidelidade().getRegulamento()
                        .getTexto()).toString();

                Bundle argumentos = new Bundle();
                // These bundle keys and the layout constant are what DialogCustom reads to pick
                // and fill its regulation layout.
                argumentos.putInt("layout", DialogCustom.LAYOUT_REGULAMENTO);
                argumentos.putString("regulamento", regulamento);
                argumentos.putString("nomeEstabelecimento", cartela.getPromocaoFidelidade()
                        .getEstabelecimento().getNome());

                DialogCustom dialogCustom = new DialogCustom();
                dialogCustom.setArguments(argumentos);
                dialogCustom.setExibirCancelar(false);
                dialogCustom.setTitle(activity.getString(R.string.regulamento));
                dialogCustom.setBtConfirmar(activity.getString(R.string.fechar));
                dialogCustom.show(fragmentManager);
            }
        });

        btnHistorico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String validadeCartela = String.format(activity.getString(R.string.validade_cartela),
                        cartela.getDataValidade());

                DialogSimples dialogSimples = new DialogSimples();
                dialogSimples.setTitle(activity.getString(R.string.historico_selos));
                // The dialog message is the stamp list formatted by Util.getSelosFormatados.
                dialogSimples.setMessage(Util.getSelosFormatados(activity, cartela.getSelos()));
                dialogSimples.setExibirCancelar(false);
                dialogSimples.setBtConfirmar(activity.getString(R.string.fechar));
                dialogSimples.show(fragmentManager);
            }
        });

        // When this ends true, the message label replaces the stamp grid.
        boolean exibirMensagem = false;

        /*
         * Essas condições são para exibir a mensagem em vez dos selos quando a cartela foi resgatada
         * ou expirou
         * */
        if(cartela.getStatus() == 2) {
            // The date pattern comes from a string resource, so its format follows the app's
            // localized resources.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(activity.getString(R.string.formato_data_hora),
                    Locale.getDefault());

            String dataResgate = simpleDateFormat.format(cartela.getDataResgate().getTime());

            lblPremioResgatado.setText(String.format(activity.getString(R.string.cartela_resgatada), dataResgate));
            exibirMensagem = true;
        } else if(cartela.getStatus() == -1) {
            String dataValidade = cartela.getDataValidade();

            lblPremioResgatado.setText(String.format(activity.getString(R.string.cartela_expirada), dataValidade));
            exibirMensagem = true;
        }

        if(exibirMensagem) {
            lblPremioResgatado.setVisibility(View.VISIBLE);
            tableSelos.setVisibility(View.GONE);
        } else {
            lblPremioResgatado.setVisibility(View.GONE);
            tableSelos.setVisibility(View.VISIBLE);

            // Clears any children the layout may define before the rows are built in code.
            tableSelos.removeAllViews();

            // The first row is added up front; later rows are created inside the loop.
            TableRow tableRow = new TableRow(activity);

            tableSelos.addView(tableRow, new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.MATCH_PARENT));

            int quantidadeNecessaria = cartela.getPromocaoFidelidade().getQuantidadeNecessaria();
            int len = 0;

            // Rows hold 10 icons each: with 12 required stamps, slots 0 to 9 fill the first row,
            // and at slot 10 len reaches 10, so a new row takes slots 10 and 11.
            for (int i = 0; i < quantidadeNecessaria; i++) {
                if(len == 10) {
                    len = 0;

                    tableRow = new TableRow(activity);

                    tableSelos.addView(tableRow, new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.MATCH_PARENT));
                }

                ImageView imageView = new ImageView(activity);
                imageView.setAdjustViewBounds(true);
                imageView.setPadding(0, Util.convertDpToPixel(activity, 8), Util.convertDpToPixel(activity, 2),
                        Util.convertDpToPixel(activity, 8));

                // Kept as Object so it can hold either the configured URL string or the bundled
                // drawable resource id that Glide also accepts.
                Object urlSelo = ApplicationContext.getInstance().getAplicativoDados().getUrlSelo();

                if (urlSelo == null || ((String) urlSelo).isEmpty()) {
                    urlSelo = R.drawable.selo;
                }

                int size = Util.convertDpToPixel(activity, 60);

                // Each icon is a square one tenth of the space left after removing 60dp and the
                // padding; for example, a 1080px screen, with 60dp converting to 180px and padding
                // 0, gives (1080 - 180 - 0) / 10 = 90px.
                int sizeScreen = Util.getWidthScreen(activity) - size - padding;
                sizeScreen = sizeScreen / 10;

                /* Caso seja o último selo carrega a imagem do troféu com animação */
                if(i == quantidadeNecessaria - 1
                        && cartela.getSelos().size() == cartela.getPromocaoFidelidade().getQuantidadeNecessaria()) {
                    // The last slot becomes a shaking trophy only when the collected stamp count
                    // equals the required count, that is, when the card is complete.
                    GlideApp.with(activity.getApplicationContext())
                            .load(R.drawable.trofeu)
                            .placeholder(android.R.drawable.ic_menu_gallery)
                            .override(sizeScreen, sizeScreen)
                            .into(imageView);

                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.shake_selo);

                    imageView.startAnimation(animation);
                } else {
                    GlideApp.with(activity.getApplicationContext())
                            .load(urlSelo)
                            .placeholder(android.R.drawable.ic_menu_gallery)
                            .override(sizeScreen, sizeScreen)
                            .into(imageView);

                    // Only stamp icons are tinted with the theme color; the trophy keeps its own
                    // colors.
                    imageView.setColorFilter(ApplicationContext.getInstance()
                            .getCoresAplicativo().getCorPadrao());
                }

                // Slots beyond the collected count are drawn at half opacity: with 3 of 10 stamps,
                // slots 0 to 2 are opaque and 3 to 9 are faded.
                if(i >= cartela.getSelos().size()) {
                    imageView.setAlpha((float) 0.5);
                }

                tableRow.addView(imageView);
                len++;
            }
        }

        // The page must be attached here, since the pager expects instantiateItem to add the view
        // it returns.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Because every existing page is reported as gone, each notifyDataSetChanged destroys and
        // rebuilds all pages, which also resets their tap counters.
        return POSITION_NONE; // notifyDataSetChanged refaz as páginas, com o estado atual das cartelas
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast is valid because the key object is the page view returned by instantiateItem.
        container.removeView((View) object);
    }
}

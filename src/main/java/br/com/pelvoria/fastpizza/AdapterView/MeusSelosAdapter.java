/*
 * Renders a list of customer loyalty cards as themed list rows, each showing the establishment,
 * prize, validity and either a grid of stamps or a redeemed/expired banner. getView inflates or
 * reuses the row, recolours it from the ApplicationContext singleton, fills the texts and images,
 * then attaches three click listeners. A hidden five-tap gesture on the logo sends a redeem
 * request and moves the returned card to the front of the cached client card list. The rules
 * button opens a rules dialog, or in demo mode a menu screen reached through the activity's
 * OnActivityInterface. The history button lists the stamps collected so far.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.controller.HttpRequest;
import br.com.pelvoria.fastpizza.controller.Request;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.model.CartelaCliente;
import br.com.pelvoria.fastpizza.model.DTO;
import br.com.pelvoria.fastpizza.model.Estabelecimento;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;
import br.com.pelvoria.fastpizza.view.CardapioNovoFragment;
import br.com.pelvoria.fastpizza.view.DialogCustom;
import br.com.pelvoria.fastpizza.view.DialogSimples;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The adapter keeps the list reference given to the constructor, so getCount and getView read
 * whatever that list holds at the moment they run.
 */
public class MeusSelosAdapter extends BaseAdapter {


    /**
     * Serves as context for inflation, string resources, Glide loads, dialogs and the dynamically
     * built stamp views.
     */
    @SuppressWarnings("deprecation")
    private FragmentActivity activity;
    private List<CartelaCliente> cartelas;
    /**
     * Taken from the activity once in the constructor and used by the rules and history dialogs.
     */
    private FragmentManager fragmentManager;
    /**
     * Only read in the demo branch of the rules button.
     */
    private OnActivityInterface onActivityInterface;

    public MeusSelosAdapter(FragmentActivity activity, List<CartelaCliente> cartelas) {
        this.activity = activity;
        this.cartelas = cartelas;
        fragmentManager = activity.getSupportFragmentManager();
        startInterface();
    }

    /**
     * The cast throws when the activity does not implement OnActivityInterface; the exception is
     * swallowed and the field stays null.
     */
    private void startInterface(){
        try {
            onActivityInterface = (OnActivityInterface) activity;

        } catch (Exception e) { }
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int i, View view, ViewGroup parent) {

        // A recycled row still carries the previous card's state, which is why every visibility
        // below is set explicitly in both branches.
        if (view == null)
            // create new view from scratch
            view = activity.getLayoutInflater().inflate(R.layout.holder_meus_selos, parent, false);

        final CardView cardView = view.findViewById(R.id.cardView);
        final ImageView imgTrofeu =  view.findViewById(R.id.imgTrofeu);
        final TextView lblNomeEstabelecimento =  view.findViewById(R.id.lblNomeEstabelecimento);
        final TextView lblTituloPremio = view.findViewById(R.id.lblTituloPremio);
        final TextView lblData =  view.findViewById(R.id.lblData);
        final TextView lblPremioResgatado =  view.findViewById(R.id.lblPremioResgatado);
        final TextView lblExpiraEmBreve = view.findViewById(R.id.lblExpiraEmBreve);
        final Button btnRegulamento =  view.findViewById(R.id.btnRegulamento);
        final Button btnHistorico = view.findViewById(R.id.btnHistorico);
        final TableLayout table =  view.findViewById(R.id.tableLayoutSelos);

        lblExpiraEmBreve.setTextColor(Color.WHITE);
        lblExpiraEmBreve.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCategoria());
        btnRegulamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        btnHistorico.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        lblPremioResgatado.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCategoria());
        lblNomeEstabelecimento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblTituloPremio.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblData.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        cardView.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        // Declared final so the anonymous listeners below can capture this row's card and
        // establishment.
        final CartelaCliente cartela = cartelas.get(i);
        final Estabelecimento estabelecimento = cartelas.get(i).getPromocaoFidelidade().getEstabelecimento();
        final Integer diasExpiracao = cartela.getDiasExpiracao();

        // The badge appears only for a status other than 1 with a known expiry of 0 to 5 days; for
        // example 3 days shows the formatted "expira_em" text with 3, while 6, -1 or null hide it.
        if (cartela.getStatus() != 1 && diasExpiracao != null && diasExpiracao <= 5 && diasExpiracao >= 0){
            lblExpiraEmBreve.setText(String.format(activity.getString(R.string.expira_em), diasExpiracao));
            lblExpiraEmBreve.setVisibility(View.VISIBLE);
        } else {
            lblExpiraEmBreve.setVisibility(View.GONE);
        }

        lblNomeEstabelecimento.setText(cartela.getPromocaoFidelidade().getEstabelecimento().getNome());
        lblTituloPremio.setText(cartela.getPromocaoFidelidade().getPremio());
        lblData.setText(cartela.getDataValidade());

        // The trophy icon is scaled to 24dp converted to pixels for the current screen.
        GlideApp.with(activity.getApplicationContext()).load(R.drawable.trofeu).placeholder(android.R.drawable.ic_menu_gallery).override(Util.convertDpToPixel(activity,24)).into(imgTrofeu);
        final ImageView imagemEstabelecimento =  view.findViewById(R.id.imagemEstabelecimento);

        GlideApp.with(activity.getApplicationContext()).load(estabelecimento.getUrlLogo()).placeholder(android.R.drawable.ic_menu_gallery).into(imagemEstabelecimento);

        // five taps on the establishment logo offer to redeem the card
        imagemEstabelecimento.setOnClickListener(new OnClickListener() {
            // The counter lives in this listener instance, and getView creates a new listener on
            // every bind, so rebinding the row starts the count again from zero.
            private int qntClicks = 0; // de cada cartela

            @Override
            public void onClick(View v) {


                qntClicks++;
                // The equality test fires on exactly the fifth tap; the reset after showing the
                // dialog means another five taps are needed to open it again.
                if (qntClicks == 5){

                    DialogSimples dialog = new DialogSimples();
                    dialog.setTitle(activity.getString(R.string.resgatar_cartela_pergunta));
                    dialog.setMessage(activity.getString(R.string.mensagem_resgatar_cartela));
                    dialog.setExibirCancelar(true);
                    dialog.setBtCancelar(activity.getString(R.string.texto_cancelar));
                    dialog.setBtConfirmar(activity.getString(R.string.resgatar_cartela));
                    dialog.setAcaoConfirmar(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Both callbacks are registered on the request before execute is
                            // called.
                            final HttpRequest http = new Request().resgatarCartela(activity, cartela.getId(), true);

                            http.onPostExecute(new Runnable() {
                                @Override
                                public void run() {
                                    // On success the returned card replaces its earlier entry,
                                    // found through remove, at index 0 of the cached list, which
                                    // is then stored back; nothing is stored when the cached list
                                    // is null.
                                    CartelaCliente retorno = (CartelaCliente) http.getRetorno();
                                    List<CartelaCliente> cartelas = ApplicationContext.getInstance().getClienteFiel().getCartelas();
                                    if (cartelas != null){
                                        cartelas.remove(retorno);
                                        cartelas.add(0, retorno);
                                        ApplicationContext.getInstance().getClienteFiel().setCartelas(cartelas);
                                    }
                                    Util.showToast(activity, activity.getString(R.string.cartela_resgatada_mensagem), Toast.LENGTH_LONG);
                                }
                            });

                            http.onError(new Runnable() {
                                @Override
                                public void run() {
                                    // On failure the result is read as a DTO so its server message
                                    // can be shown.
                                    DTO retorno = (DTO) http.getRetorno();
                                    Util.showToast(activity, retorno.getMensagem(), Toast.LENGTH_LONG);
                                }
                            });

                            http.execute();
                        }
                    });
                    dialog.show(activity.getSupportFragmentManager());
                    qntClicks = 0;
                }
            }
        });

        btnRegulamento.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // demo app: open the establishment's menu instead of the rules
                if (ApplicationContext.getInstance().isAppFalsoApresentacao()){
                    CardapioNovoFragment fragment =  (CardapioNovoFragment) onActivityInterface.getFragment(new CardapioNovoFragment(), false, false);
                    fragment.setEstabelecimento(estabelecimento);
                    fragment.cardapioMarcoTulio();
                } else {
                    // Html.fromHtml followed by toString drops the markup, so the dialog receives
                    // the rules as plain text.
                    String textoRegulamento = Html.fromHtml(cartela.getPromocaoFidelidade().getRegulamento().getTexto()).toString();

                    Bundle param = new Bundle();
                    // The layout key tells DialogCustom which layout to inflate; the rules text
                    // and establishment name travel in the same arguments bundle.
                    param.putInt("layout", DialogCustom.LAYOUT_REGULAMENTO);
                    param.putString("regulamento", textoRegulamento);
                    param.putString("nomeEstabelecimento", cartela.getPromocaoFidelidade().getEstabelecimento().getNome());

                    DialogCustom dialogRegulamento = new DialogCustom();
                    dialogRegulamento.setArguments(param);

                    dialogRegulamento.setExibirCancelar(false);
                    dialogRegulamento.setTitle(activity.getString(R.string.regulamento));
                    dialogRegulamento.setBtConfirmar(activity.getString(R.string.fechar));
                    dialogRegulamento.show(fragmentManager);
                }
            }
        });

        btnHistorico.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String mensagem = String.format(activity.getString(R.string.validade_cartela), cartela.getDataValidade());

                DialogSimples dialog = new DialogSimples();
                dialog.setTitle(activity.getString(R.string.historico_selos));
                // The stamp history body is built by Util from the card's stamp list.
                dialog.setMessage(Util.getSelosFormatados(activity, cartela.getSelos()));
                dialog.setExibirCancelar(false);
                dialog.setBtConfirmar(activity.getString(R.string.fechar));
                dialog.show(fragmentManager);
            }
        });

        // Set for both the redeemed and the expired case, because either one replaces the stamp
        // grid with the banner.
        boolean isResgatado = false;

        String status = "";
        // Status 2 shows the redemption time formatted with the pattern from resources and the
        // device's default locale.
        if (cartela.getStatus() == 2){

            String pattern =  activity.getString(R.string.formato_data_hora);

            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());

            String dataFormatada = (format.format(cartela.getDataResgate().getTime()));

            status = String.format(activity.getString(R.string.cartela_resgatada), dataFormatada);

            lblPremioResgatado.setText(status);
            isResgatado = true;

        } else if (cartela.getStatus() == -1){
            String dataValidade = cartela.getDataValidade();

            status = String.format(activity.getString(R.string.cartela_expirada), dataValidade);
            lblPremioResgatado.setText(status);
            isResgatado = true;
        }

        if (isResgatado){
            lblPremioResgatado.setVisibility(View.VISIBLE);
            table.setVisibility(View.GONE);

        } else {
            lblPremioResgatado.setVisibility(View.GONE);
            table.setVisibility(View.VISIBLE);


            // Clearing is required because a recycled row may already contain another card's stamp
            // rows.
            table.removeAllViews();

            TableRow l = new TableRow(activity);
            table.addView(l, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.MATCH_PARENT));
            int qntSelos = 0;

            // ten stamps per row
            for (int j = 0; j < cartela.getPromocaoFidelidade().getQuantidadeNecessaria(); j++){

                if (qntSelos == 10){
                    l = new TableRow(activity);
                    table.addView(l, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.MATCH_PARENT));
                    qntSelos = 0;
                }

                ImageView imagemSelo = new ImageView(activity);
                imagemSelo.setAdjustViewBounds(true);
                imagemSelo.setPadding(0, Util.convertDpToPixel(activity, 8), Util.convertDpToPixel(activity, 2), Util.convertDpToPixel(activity, 8));

                // String concatenation turns a null URL into the text "null", so the null check on
                // the raw object, not the emptiness check, is what catches a missing URL; a null
                // or empty value falls back to the bundled stamp drawable.
                Object imagem = ApplicationContext.getInstance().getAplicativoDados().getUrlSelo();
                String urlSelo = imagem +"";
                // The screen width minus a 54dp margin is split into ten equal slots; for example
                // on a 1080px screen at density 3 the margin is 162px, and (1080 - 162) / 10 gives
                // 91px after integer division.
                int width = (Util.getWidthScreen(activity) - Util.convertDpToPixel(activity,54)) / 10;

                // The trophy with a shake animation replaces the final slot only when the card is
                // full; with 10 of 10 stamps, slot index 9 shows it.
                if (j == cartela.getPromocaoFidelidade().getQuantidadeNecessaria() -1 && cartela.getSelos().size() == cartela.getPromocaoFidelidade().getQuantidadeNecessaria()){

                    GlideApp.with(activity.getApplicationContext()).load(R.drawable.trofeu).placeholder(android.R.drawable.ic_menu_gallery).override(width, width).into(imagemSelo);

                    Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake_selo);
                    imagemSelo.startAnimation(shake);

                } else {

                    GlideApp.with(activity.getApplicationContext()).load(imagem == null || urlSelo.isEmpty() ? R.drawable.selo : imagem).placeholder(android.R.drawable.ic_menu_gallery).override(width, width).into(imagemSelo);

                    // Only regular stamps are tinted with the app's default colour; the trophy
                    // keeps its own colours.
                    imagemSelo.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
                }

                // Slots beyond the collected count are drawn at half opacity; with 4 of 10 stamps,
                // slots 4 to 9 appear faded.
                if (j >= cartela.getSelos().size()){
                    imagemSelo.setAlpha(0.5F);
                }

                l.addView(imagemSelo);

                qntSelos++;
            }
        }

        return view;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is then never asked for a position.
        return cartelas != null? cartelas.size(): 0;
    }

    @Override
    public Object getItem(int position) {
        return cartelas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The card's own id serves as the row id.
        return cartelas.get(position).getId();
    }
}

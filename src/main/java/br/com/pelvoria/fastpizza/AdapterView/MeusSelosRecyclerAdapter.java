/*
 * Shows a customer's loyalty cards as list items, one card per CartelaCliente in the list handed
 * in. Each bind re-applies the app-wide colours from the ApplicationContext singleton, fills in
 * the establishment, prize and validity text, and loads images through Glide. It also wires two
 * buttons that open dialogs through the activity's fragment manager. Status 2 or -1 replaces the
 * stamp area with a single status label. Any other status rebuilds a grid of stamp images, ten per
 * row, with unearned slots dimmed and a shaking trophy in the last slot once the card is full.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.model.CartelaCliente;
import br.com.pelvoria.fastpizza.model.Estabelecimento;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;
import br.com.pelvoria.fastpizza.view.DialogCustom;
import br.com.pelvoria.fastpizza.view.DialogSimples;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MeusSelosRecyclerAdapter extends RecyclerView.Adapter<MeusSelosRecyclerAdapter.SelosViewHolder> {


    @SuppressWarnings("deprecation")
    private FragmentActivity activity;
    private List<CartelaCliente> cartelas;
    /**
     * Taken once in the constructor and shared by both button dialogs, so every dialog is shown on
     * the activity that built the adapter.
     */
    private FragmentManager fragmentManager;

    public MeusSelosRecyclerAdapter(FragmentActivity activity, List<CartelaCliente> cartelas) {
        this.activity = activity;
        this.cartelas = cartelas;
        // The activity must be non-null here, because its fragment manager is read immediately.
        fragmentManager = activity.getSupportFragmentManager();
    }

    @NonNull
    @Override
    public SelosViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.holder_meus_selos, parent, false);
        return new SelosViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SelosViewHolder holder, int position) {
        // Holders are recycled, so every colour is set again on each bind rather than once at
        // creation.
        holder.btnRegulamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        holder.btnHistorico.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        holder.lblPremioResgatado.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCategoria());
        holder.lblNomeEstabelecimento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        holder.lblTituloPremio.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        holder.lblData.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        holder.cardView.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        final CartelaCliente cartela = cartelas.get(position);
        final Estabelecimento estabelecimento = cartelas.get(position).getPromocaoFidelidade().getEstabelecimento();

        holder.lblNomeEstabelecimento.setText(cartela.getPromocaoFidelidade().getEstabelecimento().getNome());
        holder.lblTituloPremio.setText(cartela.getPromocaoFidelidade().getPremio());
        holder.lblData.setText(cartela.getDataValidade());

        // The trophy icon is fixed at 24dp, converted to pixels for Glide's override.
        GlideApp.with(activity.getApplicationContext()).load(R.drawable.trofeu).placeholder(android.R.drawable.ic_menu_gallery).override(Util.convertDpToPixel(activity,24)).into(holder.imgTrofeu);

        GlideApp.with(activity.getApplicationContext()).load(estabelecimento.getUrlLogo()).placeholder(android.R.drawable.ic_menu_gallery).into(holder.imagemEstabelecimento);

        holder.btnRegulamento.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The regulation arrives as HTML and is flattened to plain text before going into
                // the dialog arguments, so any markup is dropped.
                String textoRegulamento = Html.fromHtml(cartela.getPromocaoFidelidade().getRegulamento().getTexto()).toString();

                // The layout id and the two strings travel as fragment arguments under these keys,
                // set before the dialog is shown.
                Bundle param = new Bundle();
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
        });

        holder.btnHistorico.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String mensagem = String.format(activity.getString(R.string.validade_cartela), cartela.getDataValidade());

                DialogSimples dialog = new DialogSimples();
                dialog.setTitle(activity.getString(R.string.historico_selos));
                // The dialog body is the card's stamp history, formatted by Util from the stamp
                // list.
                dialog.setMessage(Util.getSelosFormatados(activity, cartela.getSelos()));
                dialog.setExibirCancelar(false);
                dialog.setBtConfirmar(activity.getString(R.string.fechar));
                dialog.show(fragmentManager);
            }
        });

        // Set true for a redeemed card and also for an expired one; either way, the label replaces
        // the stamp grid.
        boolean isResgatado = false;

        String status = "";
        // Status 2 shows the redemption date, formatted with the pattern from string resources in
        // the device's default locale.
        if (cartela.getStatus() == 2){

            String pattern =  activity.getString(R.string.formato_data_hora);

            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());

            String dataFormatada = (format.format(cartela.getDataResgate().getTime()));

            status = String.format(activity.getString(R.string.cartela_resgatada), dataFormatada);

            holder.lblPremioResgatado.setText(status);
            isResgatado = true;

        } else if (cartela.getStatus() == -1){
            String dataValidade = cartela.getDataValidade();

            status = String.format(activity.getString(R.string.cartela_expirada), dataValidade);
            holder.lblPremioResgatado.setText(status);
            isResgatado = true;
        }

        // Only statuses 2 and -1 reach the label branch; every other status value falls through to
        // drawing the grid.
        if (isResgatado){
            holder.lblPremioResgatado.setVisibility(View.VISIBLE);
            holder.table.setVisibility(View.GONE);

        } else {
            holder.lblPremioResgatado.setVisibility(View.GONE);
            holder.table.setVisibility(View.VISIBLE);

            // A recycled holder may still hold rows from another card, so the table is emptied
            // before new rows are added.
            holder.table.removeAllViews();

            // The first row is created before the loop, so a card that needs zero stamps leaves
            // one empty row.
            TableRow l = new TableRow(activity);
            holder.table.addView(l, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.MATCH_PARENT));
            int qntSelos = 0;

            // ten stamps per row
            for (int j = 0; j < cartela.getPromocaoFidelidade().getQuantidadeNecessaria(); j++){

                // A fresh row starts after every ten images; a card needing 23 stamps gets rows of
                // 10, 10 and 3.
                if (qntSelos == 10){
                    l = new TableRow(activity);
                    holder.table.addView(l, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.MATCH_PARENT));
                    qntSelos = 0;
                }

                ImageView imagemSelo = new ImageView(activity);
                imagemSelo.setAdjustViewBounds(true);
                imagemSelo.setPadding(0, Util.convertDpToPixel(activity, 8), Util.convertDpToPixel(activity, 2), Util.convertDpToPixel(activity, 8));

                Object imagem = ApplicationContext.getInstance().getAplicativoDados().getUrlSelo();
                // String concatenation turns a null value into the text "null", which is why the
                // load below tests the original object for null separately.
                String urlSelo = imagem +"";
                // Splits the screen width, minus 54dp of margins, into ten square slots. For
                // example, a 1080px screen at density 3 loses 162px, giving (1080 - 162) / 10 =
                // 91px, with the division truncating.
                int width = (Util.getWidthScreen(activity) - Util.convertDpToPixel(activity,54)) / 10;

                // The trophy replaces only the last slot, and only when the stamp count exactly
                // equals the required count. A card with fewer stamps, or with more, shows a plain
                // stamp there.
                if (j == cartela.getPromocaoFidelidade().getQuantidadeNecessaria() -1 && cartela.getSelos().size() == cartela.getPromocaoFidelidade().getQuantidadeNecessaria()){

                    GlideApp.with(activity.getApplicationContext()).load(R.drawable.trofeu).placeholder(android.R.drawable.ic_menu_gallery).override(width, width).into(imagemSelo);

                    Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake_selo);
                    imagemSelo.startAnimation(shake);

                } else {

                    // Falls back to the bundled stamp drawable when no stamp URL is configured or
                    // it is empty.
                    GlideApp.with(activity.getApplicationContext()).load(imagem == null || urlSelo.isEmpty() ? R.drawable.selo : imagem).placeholder(android.R.drawable.ic_menu_gallery).override(width, width).into(imagemSelo);

                    // Only stamp images are tinted with the primary colour; the trophy keeps its
                    // own colours.
                    imagemSelo.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
                }

                // Slots past the number of stamps earned are drawn at half opacity. With 4 stamps
                // on a 10-stamp card, slots 4 through 9 are dimmed.
                if (j >= cartela.getSelos().size()){
                    imagemSelo.setAlpha(0.5F);
                }

                l.addView(imagemSelo);

                qntSelos++;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return cartelas != null? cartelas.size(): 0;
    }

    /**
     * Looks up every child view once when the holder is created, so binding never has to search
     * the layout.
     */
    public class SelosViewHolder extends RecyclerView.ViewHolder {

        final ImageView imgBanner;
        final CardView cardView;
        final ImageView imgTrofeu;
        final TextView lblNomeEstabelecimento;
        final TextView lblTituloPremio;
        final TextView lblData;
        final TextView lblPremioResgatado;
        final Button btnRegulamento;
        final Button btnHistorico;
        final TableLayout table;
        final ImageView imagemEstabelecimento;

        /**
         * The ids must exist in holder_meus_selos; any id that findViewById cannot find leaves its
         * field null, and binding would then fail on it.
         */
        public SelosViewHolder(View item){
            super(item);
            imgBanner = item.findViewById(R.id.imgBanner);
            cardView = item.findViewById(R.id.cardView);
            imgTrofeu = item.findViewById(R.id.imgTrofeu);
            lblNomeEstabelecimento = item.findViewById(R.id.lblNomeEstabelecimento);
            lblTituloPremio = item.findViewById(R.id.lblTituloPremio);
            lblData = item.findViewById(R.id.lblData);
            lblPremioResgatado = item.findViewById(R.id.lblPremioResgatado);
            btnRegulamento = item.findViewById(R.id.btnRegulamento);
            btnHistorico = item.findViewById(R.id.btnHistorico);
            table = item.findViewById(R.id.tableLayoutSelos);
            imagemEstabelecimento = item.findViewById(R.id.imagemEstabelecimento);
        }
    }
}

/*
 * Feeds an ExpandableListView with a flat list of establishments, where each entry is a group row
 * and no group has children. Entries with a non-null id are drawn as store cards, and entries with
 * a null id are drawn as category header rows; the group type makes that choice. A tap on a card
 * goes through getClickListenerTerceiro, which shows a closed-store dialog, an unserved-address
 * dialog, or opens the menu fragment supplied by the host's OnActivityInterface. The info button
 * opens a DialogCustom instead. getFilter swaps the displayed list for name matches drawn from the
 * constructor's list and then redraws.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.model.Estabelecimento;
import br.com.pelvoria.fastpizza.model.FormaPagamento;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;
import br.com.pelvoria.fastpizza.view.AvaliacaoEstabelecimentoFragment;
import br.com.pelvoria.fastpizza.view.CardapioNovoFragment;
import br.com.pelvoria.fastpizza.view.CardapioTipo2Fragment;
import br.com.pelvoria.fastpizza.view.DialogCustom;
import br.com.pelvoria.fastpizza.view.DialogSimples;
import br.com.pelvoria.fastpizza.view.EnderecosFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EstabelecimentosDeliveryExpandableAdapter extends BaseExpandableListAdapter{
    private ViewHolder holderCategoria;
    /**
     * ViewHolder of the store row being bound right now; getGroupView reassigns it at the start of
     * every store bind, so it carries nothing from one row to the next.
     */
    private ViewHolder holder;
    private FragmentActivity activity;
    private Fragment fragment;
    /**
     * List currently displayed; every position-based method reads from it, and the filter's
     * publishResults replaces it with the filtered result.
     */
    private List<Estabelecimento> estabelecimentos;
    /**
     * Search source for the filter; an empty query puts this list back on display, so entries
     * dropped by an earlier narrow query come back.
     */
    private List<Estabelecimento> aux;
    /**
     * Last position passed to setAnimation, which compares the next position against it to pick
     * the rotation direction.
     */
    private int prev = 0;
    private boolean isTelaInicial = false;
    /**
     * Host navigation callback resolved in startInterface; the menu, address and review screens
     * are all obtained as fragments through its getFragment.
     */
    private OnActivityInterface onActivityInterface;
    private ExpandableListView expandableList;

    /**
     * Values returned by getGroupType; because getGroupTypeCount reports two types, the list keeps
     * separate recycled views per type, so a convertView handed to getGroupView matches the type
     * of its position.
     */
    private static final int ESTABELECIMENTO = 0;
    private static final int CATEGORIA = 1;

    /**
     * Caches the card subviews of holder_estabelecimentos_delivery_expandable and is stored as the
     * row view's tag, so a recycled row skips repeated findViewById lookups.
     */
    private class ViewHolder {
        final CardView cardEstabelecimento;
        final ImageView imgLogo;
        final ImageView imgRelogio;
        final ImageView imgDown;
        final Button lblRealizarPedido;
        final ImageView imgDot;
        final TextView txtFechadoLogo;
        final LinearLayout imgLogoFechado;
        final TextView lblNomeEstabelecimento;
        final TextView lblTempoEspera;
        final Button btnMaisInformacoes;


        /**
         * Each id must exist in the inflated card layout; a missing one leaves its field null and
         * the bind code would then fail on it.
         */
        private ViewHolder(View view) {
            this.cardEstabelecimento = view.findViewById(R.id.cardEstabelecimento);
            this.imgLogo = view.findViewById(R.id.imgLogo);
            this.imgRelogio = view.findViewById(R.id.imgRelogio);
            this.imgDown = view.findViewById(R.id.imgDown);
            this.lblRealizarPedido = view.findViewById(R.id.lblRealizarPedido);
            this.imgDot = view.findViewById(R.id.imgDot);
            this.txtFechadoLogo = view.findViewById(R.id.txtFechadoLogo);
            this.imgLogoFechado = view.findViewById(R.id.imgLogoFechado);
            this.lblNomeEstabelecimento = view.findViewById(R.id.lblNomeEstabelecimento);
            this.lblTempoEspera = view.findViewById(R.id.lblTempoEspera);
            this.btnMaisInformacoes = view.findViewById(R.id.btnMaisInformacoes);
        }
    }

    private class ViewHolderCategoria {

    }

    /**
     * Stores the views and the list, then resolves the navigation callback from the fragment's
     * context; if the fragment is not attached yet, getContext returns null and the callback field
     * ends up null.
     */
    public EstabelecimentosDeliveryExpandableAdapter(FragmentActivity activity, Fragment fragment, List<Estabelecimento> estabelecimentos, boolean isTelaInicial, ExpandableListView expandableListView) {
        this.expandableList = expandableListView;
        this.fragment = fragment;
        this.activity = activity;
        this.estabelecimentos = estabelecimentos;
        // Shares the caller's list reference, so the filter source and the initial display are the
        // same object, and later changes to the caller's list show in both.
        this.aux = estabelecimentos;
        this.isTelaInicial = isTelaInicial;
        startInterface();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return estabelecimentos.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null list reports zero groups, so the list view shows nothing instead of failing on
        // size().
        return estabelecimentos != null ? estabelecimentos.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The id is boxed; a null id, which marks a category row, is reported as -1, so every
        // category row shares that id.
        return estabelecimentos.get(groupPosition).getId() != null ? estabelecimentos.get(groupPosition).getId() : -1;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Read before the type branch because both the store card and the category row display
        // this entry's name.
        final Estabelecimento estabelecimento = estabelecimentos.get(groupPosition);
        View view = convertView;
        final int groupType = getGroupType(groupPosition);
        if(groupType == ESTABELECIMENTO) {
            // Only a fresh inflate creates a ViewHolder; a recycled view of the store type already
            // carries one in its tag.
            if (convertView == null) {
                view = activity.getLayoutInflater().inflate(R.layout.holder_estabelecimentos_delivery_expandable, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The arrow drawable is fetched on every bind and is tinted further down with the
            // app's default color before it appears on the order button.
            Drawable icone = activity.getResources().getDrawable(R.drawable.ic_arrow_pointing_to_right);
            holder.lblRealizarPedido.setCompoundDrawablesWithIntrinsicBounds(null, null, icone, null);
            // Visibility is set explicitly in every branch because a recycled row keeps whatever
            // state the previously shown store left on it.
            if (estabelecimento.isPossuiDelivery()) {
                holder.lblRealizarPedido.setVisibility(View.VISIBLE);
                holder.lblTempoEspera.setVisibility(View.VISIBLE);
                holder.imgDot.setVisibility(View.VISIBLE);
                // An online store gets the online dot color; the closed overlay then appears only
                // when the store does not serve the current address, showing the unserved-address
                // text over the logo.
                if (estabelecimento.isOnline()) {
                    holder.imgDot.setColorFilter(Color.rgb(29, 200, 138));
                    ApplicationContext.getInstance().getEnderecoPrincipal();
                    if(estabelecimento.isNaoAtendido()) {
                        holder.txtFechadoLogo.setText(activity.getString(R.string.endereco_nao_atendido));
                        holder.txtFechadoLogo.setVisibility(View.VISIBLE);
                        holder.imgLogoFechado.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtFechadoLogo.setVisibility(View.GONE);
                        holder.imgLogoFechado.setVisibility(View.GONE);
                    }
                } else {
                    // An offline store with delivery shows the closed-delivery text over its logo
                    // and switches the dot to the offline color.
                    holder.txtFechadoLogo.setText(activity.getString(R.string.delivery_fechado));
                    holder.txtFechadoLogo.setVisibility(View.VISIBLE);
                    holder.imgLogoFechado.setVisibility(View.VISIBLE);
                    holder.imgDot.setColorFilter(Color.rgb(231, 75, 60));
                }
            } else {
                // A store without delivery hides the order button, the wait time, the status dot
                // and the closed overlay.
                holder.lblRealizarPedido.setVisibility(View.GONE);
                holder.lblTempoEspera.setVisibility(View.GONE);
                holder.imgDot.setVisibility(View.GONE);
                holder.txtFechadoLogo.setVisibility(View.GONE);
                holder.imgLogoFechado.setVisibility(View.GONE);
            }

            Drawable iconInfo = activity.getResources().getDrawable(R.drawable.ic_simple_information);
            // The overlay is drawn at 60% opacity so the logo stays visible under the white status
            // text.
            holder.imgLogoFechado.setAlpha(0.60f);
            holder.txtFechadoLogo.setTextColor(Color.WHITE);
            // Colors are read from the app-wide theme in ApplicationContext on every bind, so a
            // theme change appears the next time the row is redrawn.
            holder.cardEstabelecimento.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
            holder.lblNomeEstabelecimento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
            holder.lblTempoEspera.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
            holder.lblRealizarPedido.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
            icone.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
            holder.btnMaisInformacoes.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
            holder.imgRelogio.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
            iconInfo.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
            holder.btnMaisInformacoes.setCompoundDrawablesWithIntrinsicBounds(null, null, iconInfo, null);
            holder.lblNomeEstabelecimento.setText(estabelecimento.getNome());
            String texto = "";
            // A null or empty delivery-time text falls back to the tempo_entrega_padrao string;
            // for example, an empty string shows that default instead of a blank label.
            if (estabelecimento.getTempoEntregaTexto() != null && !estabelecimento.getTempoEntregaTexto().isEmpty()) {
                texto = estabelecimento.getTempoEntregaTexto();
            } else {
                texto = activity.getString(R.string.tempo_entrega_padrao);
            }
            holder.lblTempoEspera.setText(texto);
            // The logo is loaded through the application context, so the image request is not tied
            // to this activity's lifecycle.
            GlideApp.with(activity.getApplicationContext()).load(estabelecimento.getUrlLogo()).into(holder.imgLogo);
            // Every part of the card except the info button gets the same routing listener, so a
            // tap anywhere on the card behaves like the order button; a new listener is created
            // for each view on every bind.
            holder.imgLogo.setOnClickListener(getClickListenerTerceiro(estabelecimento));
            holder.imgLogoFechado.setOnClickListener(getClickListenerTerceiro(estabelecimento));
            holder.txtFechadoLogo.setOnClickListener(getClickListenerTerceiro(estabelecimento));
            holder.lblRealizarPedido.setOnClickListener(getClickListenerTerceiro(estabelecimento));
            holder.cardEstabelecimento.setOnClickListener(getClickListenerTerceiro(estabelecimento));
            holder.imgRelogio.setOnClickListener(getClickListenerTerceiro(estabelecimento));
            holder.lblTempoEspera.setOnClickListener(getClickListenerTerceiro(estabelecimento));
            // The info button has its own listener, which opens the store's details dialog instead
            // of routing toward the menu.
            holder.btnMaisInformacoes.setOnClickListener(openInfoClicked(estabelecimento));
        } else {
            // A category row ignores convertView and inflates a new view on every call.
            view = activity.getLayoutInflater().inflate(R.layout.holder_fragment_categoria, parent, false);
            // Exceptions while filling the header are swallowed; in that case the inflated row
            // keeps its layout defaults.
            try {
                TextView textoCat = view.findViewById(R.id.textoCategoria);
                textoCat.setText(estabelecimento.getNome());
                textoCat.setTextColor(Color.WHITE);
                view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCategoria());
            } catch (Exception ignored){
            }
        }

        return view;
    }

    @Override
    public int getGroupTypeCount() {
        // Must equal the number of distinct values getGroupType can return, ESTABELECIMENTO and
        // CATEGORIA, for view recycling per type to work.
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // A null id marks a category header; any non-null id, including 0, counts as a store.
        if(estabelecimentos.get(groupPosition).getId() != null)
            return ESTABELECIMENTO;
        return CATEGORIA;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // getChildrenCount reports no children, so the list does not ask for child views.
        return null;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        if(estabelecimentos.get(groupPosition).getId() != null)
            return ESTABELECIMENTO;
        return CATEGORIA;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's own entry, the same object getGroup returns.
        return estabelecimentos.get(groupPosition);
    }

    @Override
    public int getChildTypeCount() {
        return getGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has zero children, so expanding a row shows nothing under it and the
        // expandable list behaves as a flat list.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return estabelecimentos.get(groupPosition).getId() != null ? estabelecimentos.get(groupPosition).getId() : -1;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are declared not stable, so the list does not rely on them to keep item state across
        // data changes; category rows would all report -1 in any case.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Builds a listener that swaps containerFragment's content for the info layout and fills it
     * from the store: description, delivery time, distance, opening hours and payment methods.
     */
    private View.OnClickListener getClickListenerPrimeiro(final LinearLayout containerFragment, final Estabelecimento estabelecimento) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first because inflate with attach set to true appends to the container;
                // without this step, repeated taps would stack several copies of the info layout.
                containerFragment.removeAllViews();
                List<FormaPagamento> formasPagamentos;
                View view = activity.getLayoutInflater().inflate(R.layout.holder_tela_informativo, containerFragment, true);
                TextView lblDescricao = view.findViewById(R.id.lblDescricaoEstabelecimento);
                TextView lblDistancia = view.findViewById(R.id.lblDistancia);
                TextView lblTempoEntrega = view.findViewById(R.id.lblTempoEntrega);
                TextView lblHorarios = view.findViewById(R.id.lblHorariosAtendimento);
                TextView lblFormasPagamento = view.findViewById(R.id.lblFormasPagamento);
                TextView txtTempoEntrega = view.findViewById(R.id.txtTempoEntrega);
                TextView txtDistancia = view.findViewById(R.id.txtDistancia);
                LinearLayout containerFormaPagamento = view.findViewById(R.id.lblContainerFormaPagamento);
                LinearLayout containerHorarios = view.findViewById(R.id.lblContainerHorarios);
                String distancia = "";
                String tempoEntrega = "";
                String descricao = "";
                // Null fields become empty strings, so the emptiness checks below can replace them
                // with the dash placeholder.
                if (estabelecimento.getDescricaoEstabelecimento() != null) {
                    descricao = estabelecimento.getDescricaoEstabelecimento();
                }
                if (estabelecimento.getTempoEntregaTexto() != null) {
                    tempoEntrega = estabelecimento.getTempoEntregaTexto();
                }
                if (estabelecimento.getDistancia() != null) {
                    distancia = estabelecimento.getDistancia();
                }

                lblDescricao.setText(descricao);
                // An empty delivery time or distance shows the tracos string; for example, a null
                // distance becomes "" and then the dash text.
                if (tempoEntrega.isEmpty()) {
                    txtTempoEntrega.setText(activity.getString(R.string.tracos));
                } else {
                    txtTempoEntrega.setText(tempoEntrega);
                }
                if (distancia.isEmpty()) {
                    txtDistancia.setText(activity.getString(R.string.tracos));
                } else {
                    txtDistancia.setText(distancia);
                }

                lblDescricao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
                lblDistancia.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
                lblTempoEntrega.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
                lblHorarios.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
                lblFormasPagamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
                txtDistancia.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
                txtTempoEntrega.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
                String horarios = estabelecimento.getHorariosAtendidos();
                // Each newline-separated line of the opening hours becomes its own centered
                // full-width TextView; the text "A\nB" yields two rows, A and B.
                if (horarios != null && !horarios.isEmpty()) {
                    String[] linhas = estabelecimento.getHorariosAtendidos().split("\n");
                    for (String linha : linhas) {
                        TextView texto = new TextView(activity);
                        texto.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        texto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
                        texto.setGravity(Gravity.CENTER);
                        texto.setText(linha);
                        containerHorarios.addView(texto);
                    }
                }
                formasPagamentos = estabelecimento.getFormasPagamento();
                // When payment methods exist, each description gets a centered TextView. When
                // there are none, the label is removed from the layout, and its container is made
                // invisible but still takes up space.
                if (formasPagamentos != null && formasPagamentos.size() > 0) {
                    lblFormasPagamento.setVisibility(View.VISIBLE);
                    containerFormaPagamento.setVisibility(View.VISIBLE);
                    for (FormaPagamento formaPagamento : formasPagamentos) {
                        TextView texto = new TextView(activity);
                        texto.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        texto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
                        texto.setGravity(Gravity.CENTER);
                        texto.setText(formaPagamento.getDescricao());
                        containerFormaPagamento.addView(texto);
                    }
                } else {
                    lblFormasPagamento.setVisibility(View.GONE);
                    containerFormaPagamento.setVisibility(View.INVISIBLE);
                }
            }
        };
    }

    /**
     * Builds a listener that swaps the container's content for the contact layout, hiding the
     * button and label for each of site, phone, Instagram and Facebook whose value is null or
     * empty.
     */
    private View.OnClickListener getClickListenerSegundo(final LinearLayout containerFragment, final Estabelecimento estabelecimento) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                containerFragment.removeAllViews();
                View view = activity.getLayoutInflater().inflate(R.layout.holder_tela_contato, containerFragment, true);
                ImageButton btnSite = view.findViewById(R.id.btnSite);
                ImageButton btnTelefone = view.findViewById(R.id.btnTelefone);
                ImageButton btnInstagram = view.findViewById(R.id.btnInstagram);
                ImageButton btnFacebook = view.findViewById(R.id.btnFacebook);
                TextView lblTextoSite = view.findViewById(R.id.lblTextoSite);
                TextView lblTextoTelefone = view.findViewById(R.id.lblTextoTelefone);
                TextView lblTextoInstagram = view.findViewById(R.id.lblTextoInstagram);
                TextView lblTextoFacebook = view.findViewById(R.id.lblTextoFacebook);
                final String urlSite = estabelecimento.getUrlSite();
                final String urlTelefone = estabelecimento.getTelefone();
                final String urlInstagram = estabelecimento.getUrlinstagram();
                final String urlFacebook = estabelecimento.getUrlfacebook();
                // Set true when at least one contact exists. If all four are missing, a dialog
                // reports that there is no contact info, and the method returns before any clicks
                // or colors are wired, leaving the partly hidden layout in place.
                boolean possuiContatos = false;
                if (urlSite!= null && !urlSite.isEmpty()) {
                    possuiContatos = true;
                } else {
                    btnSite.setVisibility(View.GONE);
                    lblTextoSite.setVisibility(View.GONE);
                }
                if (urlTelefone!= null && !urlTelefone.isEmpty()) {
                    possuiContatos = true;
                } else {
                    btnTelefone.setVisibility(View.GONE);
                    lblTextoTelefone.setVisibility(View.GONE);
                }
                if (urlInstagram!= null && !urlInstagram.isEmpty()) {
                    possuiContatos = true;
                } else {
                    btnInstagram.setVisibility(View.GONE);
                    lblTextoInstagram.setVisibility(View.GONE);
                }
                if (urlFacebook!= null && !urlFacebook.isEmpty()) {
                    possuiContatos = true;
                } else {
                    btnFacebook.setVisibility(View.GONE);
                    lblTextoFacebook.setVisibility(View.GONE);
                }

                if (!possuiContatos) {
                    DialogSimples dialogSimples = new DialogSimples();
                    dialogSimples.setTitle(activity.getString(R.string.sem_informacoes));
                    dialogSimples.setMessage(activity.getString(R.string.sem_contato));
                    dialogSimples.setBtConfirmar(activity.getString(R.string.fechar));
                    dialogSimples.setExibirCancelar(false);
                    dialogSimples.show(activity.getSupportFragmentManager());
                    return;
                }

                // Site, Instagram and Facebook open through abrirUrl, which catches a failed
                // launch; the phone goes to Util.abrirTelefone only after the number is checked
                // again for null or empty.
                btnSite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        abrirUrl(urlSite);
                    }
                });
                btnTelefone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (urlTelefone != null && !urlTelefone.isEmpty()) {
                            Util.abrirTelefone(urlTelefone, activity);
                        }
                    }
                });
                btnInstagram.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        abrirUrl(urlInstagram);
                    }
                });
                btnFacebook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        abrirUrl(urlFacebook);
                    }
                });

                // Icons and labels are tinted with the app theme after the listeners are wired;
                // this step only runs when at least one contact exists.
                btnSite.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
                btnTelefone.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
                btnInstagram.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
                btnFacebook.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
                lblTextoSite.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
                lblTextoTelefone.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
                lblTextoInstagram.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
                lblTextoFacebook.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
            }
        };
    }

    /**
     * Sets a menu button's icon and label from the store's menu type; a null type or any value
     * other than 2, 4, 5, 6 or 7 leaves both unchanged.
     */
    private void definirIconeCardapio(final Estabelecimento estabelecimento, ImageButton botao, TextView textView) {
        if(estabelecimento.getTipoCardapio() != null)
            switch (estabelecimento.getTipoCardapio()) {
                case 2:
                    // Only this case loads through the activity itself rather than the application
                    // context, so this request follows the activity's lifecycle.
                    GlideApp.with(activity).load(R.drawable.ic_produtos).into(botao);
                    textView.setText(activity.getString(R.string.produtos_estabelecimento));
                    break;
                case 4:
                    GlideApp.with(activity.getApplicationContext()).load(R.drawable.ic_servicos).into(botao);
                    textView.setText(activity.getString(R.string.servicos));
                    break;
                case 5:
                    GlideApp.with(activity.getApplicationContext()).load(R.drawable.ic_catalogo).into(botao);
                    textView.setText(activity.getString(R.string.catalogo));
                    break;
                case 6:
                    GlideApp.with(activity.getApplicationContext()).load(R.drawable.ic_bebidas).into(botao);
                    textView.setText(activity.getString(R.string.bebidas));
                    break;
                case 7:
                    // Only type 7 also wires a click: both the button and the label launch a map
                    // directions intent that uses the store's address as the destination.
                    GlideApp.with(activity.getApplicationContext()).load(R.drawable.ic_location).into(botao);
                    textView.setText(activity.getString(R.string.mapa));
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?&daddr=" + estabelecimento.getEndereco()));
                            activity.startActivity(intent);
                        }
                    };
                    botao.setOnClickListener(listener);
                    textView.setOnClickListener(listener);
                    break;
            }
    }

    /**
     * Opens url with an ACTION_VIEW intent. Any exception, such as a null url failing in Uri.parse
     * or no app able to handle the intent, shows an error dialog instead of crashing.
     */
    private void abrirUrl(String url) {
        try {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(webIntent);
        } catch (Exception e) {
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setTitle(activity.getString(R.string.algo_errado));
            dialogSimples.setMessage(activity.getString(R.string.nao_foi_possivel_url));
            dialogSimples.setBtConfirmar(activity.getString(R.string.ok));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.show(activity.getSupportFragmentManager());
        }
    }

    /**
     * Opens DialogCustom in its information layout, with the store placed in the arguments bundle
     * as a Serializable, so the dialog reads the store from its arguments.
     */
    private View.OnClickListener openInfoClicked(final Estabelecimento estabelecimento) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putInt("layout", DialogCustom.LAYOUT_INFORMACOES);
                args.putSerializable("estabelecimento", estabelecimento);
                DialogCustom dialogCustom = new DialogCustom();
                dialogCustom.setArguments(args);
                dialogCustom.setExibirCancelar(false);
                dialogCustom.setBtConfirmar(activity.getString(R.string.fechar));
                dialogCustom.setExibirArredondado(true);
                dialogCustom.show(activity.getSupportFragmentManager());
            }
        };
    }

    /**
     * Routes a card tap. An offline store asks whether to view the menu anyway. An online store
     * that does not serve the current address offers changing the address, or opening the menu
     * through the cancel button. Any other store opens the menu directly. The offline check comes
     * first, so an offline store that also does not serve the address shows only the closed
     * dialog.
     */
    private View.OnClickListener getClickListenerTerceiro(final Estabelecimento estabelecimento) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!estabelecimento.isOnline()) {
                    DialogSimples dialog = new DialogSimples();
                    dialog.setTitle(activity.getString(R.string.estabelecimento_fechado));
                    dialog.setMessage(activity.getString(R.string.estabelecimento_fechado_ver_cardapio));
                    dialog.setExibirCancelar(true);
                    dialog.setBtConfirmar(activity.getString(R.string.sim));
                    dialog.setBtCancelar(activity.getString(R.string.nao));
                    dialog.setAcaoConfirmar(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            abrirCardapioEstabelecimento(estabelecimento);
                        }
                    });
                    dialog.show(activity.getSupportFragmentManager());
                } else if (estabelecimento.isNaoAtendido()) {
                    DialogSimples dialog = new DialogSimples();
                    dialog.setTitle(activity.getString(R.string.nao_atendemos_endereco));
                    dialog.setMessage(activity.getString(R.string.deseja_alterar));
                    dialog.setExibirCancelar(true);
                    dialog.setBtConfirmar(activity.getString(R.string.alterar));
                    dialog.setBtCancelar(activity.getString(R.string.cardapio));
                    dialog.setAcaoConfirmar(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Copies the client's address set into a list and passes it to an
                            // EnderecosFragment obtained from the host, with the pedindo flag
                            // turned off.
                            Set enderecoSet = ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos();
                            ArrayList enderecos = new ArrayList<>(enderecoSet);
                            EnderecosFragment enderecosFragment = (EnderecosFragment) onActivityInterface.getFragment(new EnderecosFragment(), false, false);
                            enderecosFragment.setEnderecos(enderecos);
                            enderecosFragment.setPedindo(false);
                        }
                    });
                    dialog.setAcaoCancelar(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            abrirCardapioEstabelecimento(estabelecimento);
                        }
                    });
                    dialog.show(activity.getSupportFragmentManager());
                } else {
                    abrirCardapioEstabelecimento(estabelecimento);
                }
            }
        };
    }

    /**
     * Casts the fragment's context to the navigation interface. If the cast throws, the message is
     * printed and the field stays null, so the host activity must implement OnActivityInterface
     * for the card listeners to navigate.
     */
    private void startInterface() {
        try {
            this.onActivityInterface = (OnActivityInterface) this.fragment.getContext();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    private void abrirCardapioEstabelecimento(Estabelecimento estabelecimento) {
        // Menu type 2 opens CardapioTipo2Fragment, and every other value, null included, opens
        // CardapioNovoFragment; calling equals on Integer.valueOf(2) avoids unboxing a null type.
        if (Integer.valueOf(2).equals(estabelecimento.getTipoCardapio())) {
            CardapioTipo2Fragment cardapioTipo2Fragment = (CardapioTipo2Fragment) onActivityInterface.getFragment(new CardapioTipo2Fragment(), false, false);
            cardapioTipo2Fragment.setEstabelecimento(estabelecimento);
            cardapioTipo2Fragment.requestCardapio();
            return;
        }
        // The fragment comes from the host before it is handed the store and asked to load the
        // menu, so the request runs on the instance the host returned.
        CardapioNovoFragment cardapioFragment = (CardapioNovoFragment) onActivityInterface.getFragment(new CardapioNovoFragment(), false, false);
        cardapioFragment.setEstabelecimento(estabelecimento);
        cardapioFragment.requestCardapio(true);
    }

    /**
     * Builds a listener that gets the review fragment from the host, hands it the store, and asks
     * it to load the store's reviews.
     */
    private View.OnClickListener getClickListenerQuarto(final LinearLayout containerFragment, final Estabelecimento estabelecimento) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AvaliacaoEstabelecimentoFragment fragment = (AvaliacaoEstabelecimentoFragment) onActivityInterface.getFragment(new AvaliacaoEstabelecimentoFragment(), false, false);
                fragment.setEstabelecimento(estabelecimento);
                fragment.requestAvaliacao();
            }
        };
    }

    /**
     * Flips a view in around the X axis, starting at 90 degrees when position is after the last
     * animated one and at -90 otherwise, while its width scales from half to full. For example,
     * prev 3 followed by position 5 starts at 90; a later position 2 then starts at -90.
     */
    private void setAnimation(View viewToAnimate, int position) {
        viewToAnimate.setScaleX(0.5f);

        if(position > prev)
            viewToAnimate.setRotationX(90f);
        else
            viewToAnimate.setRotationX(-90f);

        viewToAnimate.animate().rotationX(0f).scaleX(1f).start();
        prev = position;
    }

    /**
     * Each call returns a new Filter that searches aux, the constructor's list, rather than the
     * currently displayed one, so typing a broader query after a narrow one finds the entries
     * again.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                // A null or empty query returns aux itself, restoring every entry including
                // category rows. A non-empty query tests category rows by name like stores, so a
                // header stays only if its own name matches.
                if (charSequence != null && charSequence.length() != 0) {
                    List<Estabelecimento> filtered = new ArrayList<>();
                    for (Estabelecimento estabelecimento : aux) {
                        // Both the name and the query go through Util.retirarAcentos and are
                        // lowercased before a substring test; for example, the query "PIZ" matches
                        // the name "Pizzaria Sol" because both sides become lowercase.
                        if (Util.retirarAcentos(estabelecimento.getNome()).toLowerCase().contains(Util.retirarAcentos(charSequence.toString()).toLowerCase())) {
                            filtered.add(estabelecimento);
                        }
                    }
                    results.values = filtered;
                    results.count = filtered.size();
                } else {
                    results.values = aux;
                    results.count = aux.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Recomputes the result on the UI thread from the query, so the displayed list
                // comes from this call rather than from the background result in filterResults.
                FilterResults results = performFiltering(charSequence);
                if(results.count == 0)
                    estabelecimentos = (List<Estabelecimento>) results.values;
                else
                    estabelecimentos = (List<Estabelecimento>) results.values;
                // Redraws all groups from the newly assigned list, which also resets the row
                // types, because these are derived from each entry's id.
                notifyDataSetChanged();
            }
        };
    }
}

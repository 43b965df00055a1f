/*
 * Shows a list of establishments as cards, each with four actions: an information panel, a contact
 * panel, a menu (or, for some menu types, another screen or a map) and a reviews screen. getView
 * binds one card and builds four click listeners that capture that card's data container and
 * establishment; the first and second listeners inflate their panel into the container, and the
 * third and fourth open fragments through the OnActivityInterface taken from the hosting
 * fragment's context. Colours come from the ApplicationContext singleton on every bind. getFilter
 * narrows the shown list by name, always searching the full list passed to the constructor.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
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
import br.com.pelvoria.fastpizza.view.DialogSimples;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter over two lists: aux is the full list and estabelecimentos is what getCount, getItem
 * and getView currently read; both start as the same reference and the filter swaps
 * estabelecimentos only.
 */
public class EstabelecimentosAdapter extends BaseAdapter {


    //Filtro Estabelecimentos
    private List<Estabelecimento> aux;

    /**
     * Host used to open the menu and review fragments; set once in startInterface and dereferenced
     * by abrirCardapioEstabelecimento and the fourth listener.
     */
    private OnActivityInterface onActivityInterface;
    private FragmentActivity activity;
    private List<Estabelecimento> estabelecimentos;
    /**
     * Holder of the row most recently bound by getView; the listeners receive containerDados as an
     * argument, so later binds overwrite this field without changing panels already wired.
     */
    private ViewHolderEstabelecimentos holder;
    private Fragment fragment;
    /**
     * Last position passed to setAnimation, used to pick the rotation direction of the next
     * animation.
     */
    private int prev = 0;

    /**
     * The caller's list is kept by reference, not copied, and also becomes the filter's source
     * list aux.
     */
    public EstabelecimentosAdapter(FragmentActivity activity, Fragment fragment, List<Estabelecimento> estabelecimentos) {
        this.activity = activity;
        this.fragment = fragment;
        this.estabelecimentos = estabelecimentos;
        aux = estabelecimentos;
        startInterface();
    }

    /**
     * The cast throws ClassCastException when the fragment's context does not implement
     * OnActivityInterface; the exception is caught and printed, and the field stays null in that
     * case.
     */
    private void startInterface() {
        try {
            this.onActivityInterface = (OnActivityInterface) fragment.getContext();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return estabelecimentos != null ? estabelecimentos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return estabelecimentos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the establishment's own id rather than its position, so ids stay with the
        // data after filtering.
        return estabelecimentos.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Standard view recycling: inflate and look up the children once, keep the holder in the
        // view's tag, and reuse it when the ListView hands back a recycled row.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.holder_fragment_estabelecimentos, parent, false);
            holder = new ViewHolderEstabelecimentos(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderEstabelecimentos) convertView.getTag();
        }

        final Estabelecimento estabelecimento = estabelecimentos.get(position);

        // A recycled row still carries the panel opened for its previous establishment, so the
        // container is emptied before any new listeners are attached.
        holder.containerDados.removeAllViews();
        // Listeners are rebuilt on every bind so that each one captures the establishment at this
        // position, not the one the recycled row showed before.
        final View.OnClickListener clickListenerPrimeiro = getClickListenerPrimeiro(holder.containerDados, estabelecimento);
        final View.OnClickListener clickListenerSegundo = getClickListenerSegundo(holder.containerDados, estabelecimento);
        final View.OnClickListener clickListenerTerceiro = getClickListenerTerceiro(holder.containerDados, estabelecimento);
        final View.OnClickListener clickListenerQuarto = getClickListenerQuarto(holder.containerDados, estabelecimento);

        holder.btnPrimeiro.setOnClickListener(clickListenerPrimeiro);
        holder.btnSegundo.setOnClickListener(clickListenerSegundo);
        holder.btnTerceiro.setOnClickListener(clickListenerTerceiro);
        holder.btnQuarto.setOnClickListener(clickListenerQuarto);

        // Icon and label share one listener, so tapping either part of an action behaves the same.
        holder.lblPrimeiro.setOnClickListener(clickListenerPrimeiro);
        holder.lblSegundo.setOnClickListener(clickListenerSegundo);
        holder.lblTerceiro.setOnClickListener(clickListenerTerceiro);
        holder.lblQuarto.setOnClickListener(clickListenerQuarto);

        // Must run after the listeners above: for menu type 7 it replaces the third button's and
        // label's listeners with the map action, and running it earlier would let the menu
        // listener overwrite them.
        definirIconeCardapio(estabelecimento, holder.btnTerceiro, holder.lblTerceiro);
        definirIconeInformacoes(estabelecimento, holder.btnPrimeiro, holder.lblPrimeiro);

        holder.txtNomeEstabelecimento.setText(estabelecimento.getNome());
        holder.lblEnderecoEstabelecimento.setText(estabelecimento.getEndereco());

        //CONFIGURAR CORES
        holder.cardEstabelecimento.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        holder.txtNomeEstabelecimento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        holder.lblEnderecoEstabelecimento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());

        holder.btnPrimeiro.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        holder.btnSegundo.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        holder.btnTerceiro.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        holder.btnQuarto.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        holder.lblPrimeiro.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        holder.lblSegundo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        holder.lblTerceiro.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        holder.lblQuarto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());

        // When the list (after filtering) has a single establishment, its information panel opens
        // straight away; the listener ignores its View argument, so passing null works.
        if (getCount() == 1) {
            clickListenerPrimeiro.onClick(null);
        }


        return convertView;
    }

    private void definirIconeInformacoes(Estabelecimento estabelecimento, ImageButton btnPrimeiro, TextView lblPrimeiro) {
    }


    /**
     * Returns a listener that fills the card's container with the information panel;
     * temInformacoes becomes true when any of description, delivery time, distance, opening hours
     * or payment methods has content.
     */
    private View.OnClickListener getClickListenerPrimeiro(final LinearLayout containerDados,
                                                          final Estabelecimento estabelecimento) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first prevents a second tap from stacking another panel under the
                // first; inflating with attachToRoot true adds the new panel to containerDados.
                containerDados.removeAllViews();
                View viewInformativo = activity.getLayoutInflater().inflate(R.layout.holder_tela_informativo, containerDados, true);

                TextView lblDescricaoEstabelecimento = viewInformativo.findViewById(R.id.lblDescricaoEstabelecimento);
                final TextView lblDistancia = viewInformativo.findViewById(R.id.lblDistancia);
                final TextView lblTempoEntrega = viewInformativo.findViewById(R.id.lblTempoEntrega);
                final TextView lblHorariosAtendimento = viewInformativo.findViewById(R.id.lblHorariosAtendimento);
                final TextView lblFormasPagamento = viewInformativo.findViewById(R.id.lblFormasPagamento);
                final TextView txtTempoEntrega = viewInformativo.findViewById(R.id.txtTempoEntrega);
                final TextView txtDistancia = viewInformativo.findViewById(R.id.txtDistancia);
                final LinearLayout lblContainerFormaPagamento = viewInformativo.findViewById(R.id.lblContainerFormaPagamento);
                final LinearLayout lblContainerHorarios = viewInformativo.findViewById(R.id.lblContainerHorarios);


                // A null description becomes empty, and a description of exactly "-" is treated as
                // empty too, so neither counts as information.
                String descricaoEstabelecimento = estabelecimento.getDescricaoEstabelecimento() != null ? estabelecimento.getDescricaoEstabelecimento() : "";
                if (descricaoEstabelecimento.equals("-"))
                    descricaoEstabelecimento = "";

                String tempoEntrega = estabelecimento.getTempoEntregaTexto();
                String distancia = estabelecimento.getDistancia();

                lblDescricaoEstabelecimento.setText(descricaoEstabelecimento);

                boolean temInformacoes = !Util.isNullOrEmpty(descricaoEstabelecimento);


                //Tempo de Entrega
                if (Util.isNullOrEmpty(tempoEntrega)) {
                    txtTempoEntrega.setVisibility(View.GONE);
                    lblTempoEntrega.setVisibility(View.GONE);
                } else {
                    txtTempoEntrega.setText(tempoEntrega);
                    txtTempoEntrega.setVisibility(View.VISIBLE);
                    lblTempoEntrega.setVisibility(View.VISIBLE);
                    temInformacoes = true;
                }

                //Distancia
                if (Util.isNullOrEmpty(distancia)) {
                    txtDistancia.setVisibility(View.GONE);
                    lblDistancia.setVisibility(View.GONE);
                } else {
                    txtDistancia.setText(distancia);
                    txtDistancia.setVisibility(View.VISIBLE);
                    lblDistancia.setVisibility(View.VISIBLE);
                    temInformacoes = true;
                }

                //PINTAR CORES
                lblDescricaoEstabelecimento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
                lblDistancia.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
                lblTempoEntrega.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());

                lblHorariosAtendimento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
                lblFormasPagamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());


                txtDistancia.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
                txtTempoEntrega.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());


                //Horários de Atendimento
                String horariosAtendidos = estabelecimento.getHorariosAtendidos();
                // The text is split on newlines and each line becomes its own centered TextView;
                // for example "Seg-Sex 18h-23h\nSab 18h-00h" yields two rows in the hours
                // container.
                if (!Util.isNullOrEmpty(horariosAtendidos)) {
                    String[] linhas = horariosAtendidos.split("\n");
                    // The panel was inflated fresh above, so the hours container starts empty and
                    // lines are not added twice across taps.
                    for (String linha : linhas) {
                        TextView lblExibir = new TextView(activity);
                        lblExibir.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        lblExibir.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
                        lblExibir.setGravity(Gravity.CENTER);
                        lblExibir.setText(linha);
                        lblContainerHorarios.addView(lblExibir);
                    }
                    lblHorariosAtendimento.setVisibility(View.VISIBLE);
                    temInformacoes = true;
                } else {
                    lblHorariosAtendimento.setVisibility(View.GONE);
                }

                //Formas de Pagamento
                List<FormaPagamento> formasPagamento = estabelecimento.getFormasPagamento();
                // One centered TextView per payment method, showing its description.
                if (!Util.isNullOrEmpty(formasPagamento)) {
                    lblFormasPagamento.setVisibility(View.VISIBLE);
                    lblContainerFormaPagamento.setVisibility(View.VISIBLE);
                    for (FormaPagamento formaPagamento : formasPagamento) {
                        TextView lblExibir = new TextView(activity);
                        lblExibir.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        lblExibir.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
                        lblExibir.setGravity(Gravity.CENTER);
                        lblExibir.setText(formaPagamento.getDescricao());
                        lblContainerFormaPagamento.addView(lblExibir);
                    }
                    temInformacoes = true;
                } else {
                    lblFormasPagamento.setVisibility(View.GONE);
                    // The caption is removed from layout while the empty container is only made
                    // INVISIBLE, so the container still takes up its space.
                    lblContainerFormaPagamento.setVisibility(View.INVISIBLE);
                }

                // With nothing to show, the description label carries the "no information" message
                // instead, so the panel is never blank.
                if (!temInformacoes)
                    lblDescricaoEstabelecimento.setText(activity.getString(R.string.sem_informacoes));
            }
        };
    }

    /**
     * Returns a listener that fills the container with the contact panel, hiding each button and
     * caption whose value is null or empty.
     */
    private View.OnClickListener getClickListenerSegundo(final LinearLayout containerDados, final Estabelecimento estabelecimento) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                containerDados.removeAllViews();
                View viewTelaContato = activity.getLayoutInflater().inflate(R.layout.holder_tela_contato, containerDados, true);

                final String urlSite = estabelecimento.getUrlSite();
                final String urlTelefone = estabelecimento.getTelefone();
                final String urlInstagram = estabelecimento.getUrlinstagram();
                final String urlFacebook = estabelecimento.getUrlfacebook();

                ImageButton btnSite = viewTelaContato.findViewById(R.id.btnSite);
                ImageButton btnTelefone = viewTelaContato.findViewById(R.id.btnTelefone);
                ImageButton btnInstagram = viewTelaContato.findViewById(R.id.btnInstagram);
                ImageButton btnFacebook = viewTelaContato.findViewById(R.id.btnFacebook);

                TextView lblTextoSite = viewTelaContato.findViewById(R.id.lblTextoSite);
                TextView lblTextoTelefone = viewTelaContato.findViewById(R.id.lblTextoTelefone);
                TextView lblTextoInstagram = viewTelaContato.findViewById(R.id.lblTextoInstagram);
                TextView lblTextoFacebook = viewTelaContato.findViewById(R.id.lblTextoFacebook);

                boolean temInformacoes = false;

                if (urlSite == null || urlSite.isEmpty()) {
                    btnSite.setVisibility(View.GONE);
                    lblTextoSite.setVisibility(View.GONE);
                } else
                    temInformacoes = true;

                if (urlTelefone == null || urlTelefone.isEmpty()) {
                    btnTelefone.setVisibility(View.GONE);
                    lblTextoTelefone.setVisibility(View.GONE);
                } else
                    temInformacoes = true;

                if (urlInstagram == null || urlInstagram.isEmpty()) {
                    btnInstagram.setVisibility(View.GONE);
                    lblTextoInstagram.setVisibility(View.GONE);
                } else
                    temInformacoes = true;

                if (urlFacebook == null || urlFacebook.isEmpty()) {
                    btnFacebook.setVisibility(View.GONE);
                    lblTextoFacebook.setVisibility(View.GONE);
                } else
                    temInformacoes = true;

                // If all four contacts are missing, a dialog with a single close button is shown
                // and the method returns before attaching button listeners or colours; the cleared
                // container then holds only the panel with every contact hidden.
                if (!temInformacoes) {
                    DialogSimples dialogSimples = new DialogSimples();
                    dialogSimples.setTitle(activity.getString(R.string.sem_informacoes));
                    dialogSimples.setMessage(activity.getString(R.string.sem_contato));
                    dialogSimples.setBtConfirmar(activity.getString(R.string.fechar));
                    dialogSimples.setExibirCancelar(false);
                    dialogSimples.show(activity.getSupportFragmentManager());
                    return;
                }

                btnSite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        abrirUrl(urlSite);
                    }
                });

                // Phone numbers go to Util.abrirTelefone; the site, Instagram and Facebook values
                // go through abrirUrl as URIs.
                btnTelefone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button is already hidden when the number is empty, but the listener
                        // checks again before calling Util.abrirTelefone.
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


                //PINTAR CORES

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
     * Opens the establishment's Instagram value through abrirUrl, which shows an error dialog if
     * it cannot be opened; the view argument is not used.
     */
    private void abrirInstagram(final Estabelecimento estabelecimento, View view) {
        abrirUrl(estabelecimento.getUrlinstagram());
    }

    /**
     * Same as abrirInstagram but with the Facebook value.
     */
    private void abrirFacebook(final Estabelecimento estabelecimento, View view) {
        abrirUrl(estabelecimento.getUrlfacebook());

    }

    /**
     * Sets the third action's icon and label from the menu type; a null type is treated as 0 and
     * every case sets both icon and text, so a recycled row never keeps the previous
     * establishment's look.
     */
    private void definirIconeCardapio(final Estabelecimento estabelecimento, ImageButton btnTerceiro, TextView lblTerceiro) {
        // getTipoCardapio returns a boxed Integer, so it is checked for null before unboxing into
        // the switch.
        int tipo = estabelecimento.getTipoCardapio() != null ? estabelecimento.getTipoCardapio() : 0;
        switch (tipo) {
            case 0:
            default: // os tipos sem ícone próprio, e sem tipo: o do cardápio (a linha pode vir reciclada de outro tipo)
                // Glide is given the application context, so the image load is tied to the
                // application's lifecycle rather than the activity's.
                GlideApp.with(activity.getApplicationContext())
                        .load(R.drawable.ic_knife)
                        .into(btnTerceiro);
                lblTerceiro.setText(activity.getString(R.string.cardapio));
                break;
            case 2:
                GlideApp.with(activity.getApplicationContext())
                        .load(R.drawable.ic_produtos)
                        .into(btnTerceiro);
                lblTerceiro.setText(activity.getString(R.string.produtos_estabelecimento));
                break;
            case 6:
                GlideApp.with(activity.getApplicationContext())
                        .load(R.drawable.ic_bebidas)
                        .into(btnTerceiro);
                lblTerceiro.setText(activity.getString(R.string.bebidas));
                break;
            case 7:
                GlideApp.with(activity.getApplicationContext())
                        .load(R.drawable.ic_location)
                        .into(btnTerceiro);

                lblTerceiro.setText(activity.getString(R.string.mapa));

                // Type 7 shows a map action instead of the menu: the address is appended to the
                // maps query as the destination and opened with ACTION_VIEW.
                final View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent location = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("http://maps.google.com/maps?&daddr=" + estabelecimento.getEndereco()));
                        activity.startActivity(location);
                    }
                };

                btnTerceiro.setOnClickListener(onClickListener);
                lblTerceiro.setOnClickListener(onClickListener);
                break;
            case 5:
                GlideApp.with(activity.getApplicationContext())
                        .load(R.drawable.ic_catalogo)
                        .into(btnTerceiro);
                lblTerceiro.setText(activity.getString(R.string.catalogo));
                break;
            case 4:
                GlideApp.with(activity.getApplicationContext())
                        .load(R.drawable.ic_servicos)
                        .into(btnTerceiro);
                lblTerceiro.setText(activity.getString(R.string.servicos));
                break;
        }
    }

    /**
     * Any exception from parsing or starting the activity, such as no installed app handling the
     * URI, is caught and reported in a dialog with a single OK button instead of crashing.
     */
    private void abrirUrl(String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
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
     * Returns the menu listener: an establishment that is not online first gets a yes/no dialog,
     * and only "yes" opens the menu; an online one opens it directly.
     */
    private View.OnClickListener getClickListenerTerceiro(final LinearLayout containerDados,
                                                          final Estabelecimento estabelecimento) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!estabelecimento.isOnline()) {
                    DialogSimples dialogSimples = new DialogSimples();
                    dialogSimples.setTitle(activity.getString(R.string.estabelecimento_fechado));
                    dialogSimples.setMessage(activity.getString(R.string.estabelecimento_fechado_ver_cardapio));
                    dialogSimples.setExibirCancelar(true);
                    dialogSimples.setBtConfirmar(activity.getString(R.string.sim));
                    dialogSimples.setBtCancelar(activity.getString(R.string.nao));

                    dialogSimples.setAcaoConfirmar(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            abrirCardapioEstabelecimento(estabelecimento);
                        }
                    });
                    dialogSimples.show(activity.getSupportFragmentManager());

                } else
                    abrirCardapioEstabelecimento(estabelecimento);
            }
        };
    }

    /**
     * Type 2 opens CardapioTipo2Fragment and every other type, null included, opens
     * CardapioNovoFragment; Integer.valueOf(2).equals is false for a null type, so no unboxing
     * error occurs.
     */
    public void abrirCardapioEstabelecimento(Estabelecimento estabelecimento) {
        if (Integer.valueOf(2).equals(estabelecimento.getTipoCardapio())) {
            // getFragment's result is cast to the type passed in; the establishment must be set
            // before requestCardapio, which reads it.
            CardapioTipo2Fragment cardapioTipo2Fragment = (CardapioTipo2Fragment) onActivityInterface.getFragment(new CardapioTipo2Fragment(), false, false);
            cardapioTipo2Fragment.setEstabelecimento(estabelecimento);
            cardapioTipo2Fragment.requestCardapio();
            return;
        }
        CardapioNovoFragment cardapioFragment = (CardapioNovoFragment) onActivityInterface.getFragment(new CardapioNovoFragment(), false, false);
        cardapioFragment.setEstabelecimento(estabelecimento);
        // The two menu fragments take different request calls: this one is passed true, the type 2
        // one takes no argument.
        cardapioFragment.requestCardapio(true);
    }

    /**
     * Returns a listener that opens the reviews fragment for this establishment, setting the
     * establishment before requesting the reviews.
     */
    private View.OnClickListener getClickListenerQuarto(final LinearLayout containerDados,
                                                        final Estabelecimento estabelecimento) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AvaliacaoEstabelecimentoFragment avaliacaoEstabelecimentoFragment = (AvaliacaoEstabelecimentoFragment)
                        onActivityInterface.getFragment(new AvaliacaoEstabelecimentoFragment(), false, false);
                avaliacaoEstabelecimentoFragment.setEstabelecimento(estabelecimento);
                avaliacaoEstabelecimentoFragment.requestAvaliacao();
            }
        };
    }


    /**
     * Starts the view at half width and tilted 90 degrees, positive when moving to a larger
     * position than the previous one and negative otherwise, then animates it back to full width
     * and flat; for example prev 3 and position 5 start at +90, and the next call with position 4
     * starts at -90.
     */
    private void setAnimation(View viewToAnimate, int position) {
        viewToAnimate.setScaleX(.5f);
        if (position > prev) {
            viewToAnimate.setRotationX(90);
        } else {
            viewToAnimate.setRotationX(-90);
        }
        viewToAnimate.animate()
                .rotationX(0)
                .scaleX(1f)
                .start();
        prev = position;
    }

    /**
     * Each call returns a new Filter; performFiltering always searches aux, so narrowing a query
     * and then widening it again can bring establishments back.
     */
    public Filter getFilter() {
        return new Filter() {

            @Override

            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs performFiltering again on the same query rather than using the results it
                // was given, and shows those values whatever their count.
                FilterResults filterResultsCompara = performFiltering(charSequence);
                if(filterResultsCompara.count == 0){
                    estabelecimentos = (List<Estabelecimento>) filterResultsCompara.values;
                }
                else {
                    estabelecimentos = (List<Estabelecimento>) filterResultsCompara.values;
                }
                // Tells the ListView to rebind from the new estabelecimentos list.
                notifyDataSetChanged();
            }

            @Override

            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                // A null or empty query returns aux itself, restoring the full list by reference.
                if (charSequence == null || charSequence.length() == 0) {

                    filterResults.values = aux;

                    filterResults.count = aux.size();

                } else {

                    List<Estabelecimento> filterList = new ArrayList<>();

                    // Both the name and the query pass through Util.retirarAcentos and are
                    // lowercased before a substring check, so matching ignores case; with names
                    // that function leaves unchanged, query "PIZ" keeps "Pizzaria Sol" and drops
                    // "Lanches Rio".
                    for (int i = 0; i < aux.size(); i++) {
                        String nomeEstabelecimento = Util.retirarAcentos(aux.get(i).getNome());
                        String textoBusca = Util.retirarAcentos(charSequence.toString());
                        if (nomeEstabelecimento.toLowerCase().contains(textoBusca.toLowerCase())) {
                            filterList.add(aux.get(i));
                        }
                    }
                    filterResults.values = filterList;

                    filterResults.count = filterList.size();

                }

                return filterResults;
            }
        };

    }

    /**
     * Holds the child views of one inflated card so getView does not repeat findViewById on
     * recycled rows; built once per inflation and stored in the view's tag.
     */
    private class ViewHolderEstabelecimentos {
        final CardView cardEstabelecimento;
        final TextView txtNomeEstabelecimento;
        final TextView lblEnderecoEstabelecimento;
        final LinearLayout containerDados;
        final ImageButton btnPrimeiro;
        final ImageButton btnSegundo;
        final ImageButton btnTerceiro;
        ImageButton btnQuarto;

        final TextView lblPrimeiro;
        final TextView lblSegundo;
        final TextView lblTerceiro;
        final TextView lblQuarto;


        private ViewHolderEstabelecimentos(View view) {
            this.cardEstabelecimento = view.findViewById(R.id.cardEstabelecimento);
            this.txtNomeEstabelecimento = view.findViewById(R.id.txtNomeEstabelecimento);
            this.lblEnderecoEstabelecimento = view.findViewById(R.id.lblEnderecoEstabelecimento);
            this.containerDados = view.findViewById(R.id.containerDados);
            this.btnPrimeiro = view.findViewById(R.id.btnPrimeiro);
            this.btnSegundo = view.findViewById(R.id.btnSegundo);
            this.btnTerceiro = view.findViewById(R.id.btnTerceiro);
            this.btnQuarto = view.findViewById(R.id.btnQuarto);

            this.lblPrimeiro = view.findViewById(R.id.lblPrimeiro);
            this.lblSegundo = view.findViewById(R.id.lblSegundo);
            this.lblTerceiro = view.findViewById(R.id.lblTerceiro);
            this.lblQuarto = view.findViewById(R.id.lblQuarto);
        }
    }
}

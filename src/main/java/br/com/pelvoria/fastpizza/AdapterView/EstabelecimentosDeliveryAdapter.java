/*
 * Shows a list of establishments mixed with category header rows in one list, where any item whose
 * id is null is drawn as a header. getView picks one of two layouts by item type and binds open or
 * closed state, name, delivery time, logo and app-wide colors from ApplicationContext. The filter
 * searches the full list kept in aux by name, swaps the shown list for the matches and refreshes
 * the list. Filtering always starts from aux, so a later empty query brings every row back.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.model.Estabelecimento;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.Constantes;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class EstabelecimentosDeliveryAdapter extends BaseAdapter {


    private Activity activity;
    private List<Estabelecimento> estabelecimentos;
    /**
     * Unfiltered source list that every search runs against. It starts as the same list object as
     * estabelecimentos, and only estabelecimentos is replaced by filtering.
     */
    private List<Estabelecimento> aux;
    private static final int ESTABELECIMENTO = 0;
    private static final int CATEGORIA = 1;
    /**
     * Last position handed to setAnimation, which uses it to pick the rotation direction.
     */
    private int prev = 0;
    private Fragment fragment;


    public EstabelecimentosDeliveryAdapter(Activity activity, Fragment fragment, List<Estabelecimento> estabelecimentos) {

        this.fragment = fragment;
        this.activity = activity;
        this.estabelecimentos = estabelecimentos;
        this.aux = estabelecimentos;
    }


    @Override
    public int getItemViewType(int position) {

        // A null id marks a category header, so an item named "Pizzarias" with no id is drawn with
        // the category layout.
        if (estabelecimentos.get(position).getId() == null) {
            return CATEGORIA;
        }

        return ESTABELECIMENTO;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of type constants. The ListView then keeps a separate recycle pool
        // per type, so a non-null convertView in getView always has the layout of the current
        // type.
        return 2;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows. The other methods assume the list is non-null.
        return estabelecimentos != null ? estabelecimentos.size() : 0;
    }


    @Override
    public Object getItem(int position) {
        return estabelecimentos.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Header rows have no id and report -1. Establishment ids are unboxed to long.
        return estabelecimentos.get(position).getId() == null ? -1 : estabelecimentos.get(position).getId();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Estabelecimento estabelecimento = estabelecimentos.get(position);
        int type = getItemViewType(position);



        switch (type){

            case ESTABELECIMENTO:

                // A recycled view is reused as is. This relies on getViewTypeCount, since only
                // views of this type come back here.
                if (convertView == null) {
                    convertView = activity.getLayoutInflater().inflate(R.layout.holder_estabelecimentos_delivery, parent, false);
                }


                CardView card = convertView.findViewById(R.id.cardEstabelecimento);
                ImageView imgLogo = convertView.findViewById(R.id.imgLogo);
                ImageView imgRelogio = convertView.findViewById(R.id.imgRelogio);
                ImageView imgPedir = convertView.findViewById(R.id.imgPedir);
                ImageView imgFaixaAbertoFechado = convertView.findViewById(R.id.imgFaixaAbertoFechado);

                TextView txtFechadoLogo = convertView.findViewById(R.id.txtFechadoLogo);
                LinearLayout imgLogoFechado = convertView.findViewById(R.id.imgLogoFechado);

                TextView txtNomeEstabelecimento = convertView.findViewById(R.id.lblNomeEstabelecimento);
                TextView txtTempoEntrega = convertView.findViewById(R.id.lblTempoEspera);
                TextView txtFechadoAberto = convertView.findViewById(R.id.lblTextoFechadoAberto);

                /** seta se o estabelecimento está aberto ou fechado qe acordo com informação do servidor**/
                int idRecurso = estabelecimento.isOnline()?R.string.aberto:R.string.fechado;
                // Both branches below set every visibility and color they touch, so a recycled row
                // never keeps the open or closed look of its previous item.
                txtFechadoAberto.setText(activity.getString(idRecurso));

                /** verifica se o estabelecimento está online, se não não permite mostar trelho "Pedir **/
                if (estabelecimento.isOnline()){
                    txtFechadoAberto.setTextColor(Constantes.VERDE);
                    txtFechadoLogo.setVisibility(View.INVISIBLE);
                    imgLogoFechado.setVisibility(View.INVISIBLE);
                    imgPedir.setVisibility(View.VISIBLE);
                } else {
                    txtFechadoAberto.setTextColor(Color.RED);
                    txtFechadoLogo.setVisibility(View.VISIBLE);
                    imgLogoFechado.setVisibility(View.VISIBLE);
                    imgPedir.setVisibility(View.INVISIBLE);
                }

                imgLogoFechado.setAlpha(0.6f);
                txtFechadoLogo.setTextColor(Color.WHITE);

                /** define cores dos itens do holder **/
                card.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
                txtNomeEstabelecimento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
                txtTempoEntrega.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());

                imgRelogio.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
                imgPedir.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
                imgFaixaAbertoFechado.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

                txtNomeEstabelecimento.setText(estabelecimento.getNome());

                // Uses the default delivery-time text when the establishment's text is null or
                // empty.
                String textoTempoEntrega = Util.isNullOrEmpty(estabelecimento.getTempoEntregaTexto()) ? activity.getString(R.string.tempo_entrega_padrao) : estabelecimento.getTempoEntregaTexto();

                txtTempoEntrega.setText(textoTempoEntrega);

                // Glide loads the logo asynchronously into the image view, using the application
                // context rather than the activity.
                GlideApp.with(activity.getApplicationContext()).load(estabelecimento.getUrlLogo()).into(imgLogo);

                break;

            case CATEGORIA:

                if (convertView == null) {
                    convertView = activity.getLayoutInflater().inflate(R.layout.holder_fragment_categoria, parent, false);
                }

                // The header background is set on every bind, so recycled headers follow the
                // current app colors.
                convertView.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCategoria());

                TextView txtCategoria = convertView.findViewById(R.id.textoCategoria);
                txtCategoria.setText(estabelecimento.getNome());
                txtCategoria.setTextColor(Color.WHITE);
                break;

        }

        return convertView;

    }

    /**
     * Starts the view at half width, turned +90 degrees when position is past the last animated
     * one and -90 otherwise, then animates it flat at full width. For example, prev 3 and position
     * 5 give +90. It then records position in prev.
     */
    private void setAnimation(View viewToAnimate, int position) {

        viewToAnimate.setScaleX(0.5f);
        if (position > prev) {
            viewToAnimate.setRotationX(90);
        } else {
            viewToAnimate.setRotationX(-90);
        }
        viewToAnimate.animate().rotationX(0).scaleX(1).start();
        prev = position;
    }

    /**
     * Each call builds a new Filter, and all filter state lives in the adapter's fields.
     */
    public Filter getFilter() {
        return new Filter() {


            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                results = performFiltering(constraint);

                if (results.count == 0) {
                    estabelecimentos = (List<Estabelecimento>) results.values;
                } else {
                    estabelecimentos = (List<Estabelecimento>) results.values;
                }
                // Tells the ListView to rebind its rows from the newly assigned list.
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults resultados = new FilterResults();
                // A null or empty query returns the aux list itself, not a copy, with its full
                // size.
                if (constraint != null && constraint.length() != 0) {

                    List<Estabelecimento> tempList = new ArrayList<>();

                    // busca pelo nome do estabelecimento, ignorando acentos e maiúsculas
                    for (Estabelecimento item : aux) {
                        // Both sides have accents removed and are lowercased, then matched as a
                        // substring. For example, the query "cafe" matches "Café Central", and
                        // "Central" would too.
                        if (Util.retirarAcentos(item.getNome()).toLowerCase().contains(Util.retirarAcentos(constraint.toString()).toLowerCase())) {
                            tempList.add(item);
                        }
                    }
                    resultados.values = tempList;
                    resultados.count = tempList.size();

                } else {
                    resultados.values = aux;
                    resultados.count = aux.size();
                }

                return resultados;
            }
        };
    }

}

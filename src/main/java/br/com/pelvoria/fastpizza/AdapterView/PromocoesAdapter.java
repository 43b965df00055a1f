/*
 * Lists promotions as cards, each with an image loaded from a URL by Glide, a title and a
 * description. A button on each card opens a dialog showing the same title and text. The card,
 * title, description and button colours are read from the shared app colour settings every time a
 * row is bound.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.model.Brinde;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;
import br.com.pelvoria.fastpizza.view.DialogSimples;
import br.com.pelvoria.fastpizza.view.PromocoesFragment;

import java.util.List;

public class PromocoesAdapter extends BaseAdapter{

    private FragmentActivity activity;
    private List<Brinde> promocoes;
    private PromocoesFragment fragment;

    /**
     * The activity is taken from the fragment at construction, so the fragment must already be
     * attached; otherwise getActivity() returns null and inflation fails later.
     */
    public PromocoesAdapter(PromocoesFragment fragment, List<Brinde> promocoes) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.promocoes = promocoes;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return (promocoes != null ? promocoes.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return promocoes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 1, so ids don't distinguish promotions.
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // Only inflates when no view is recycled; unlike the profile list there is no holder, so
        // the child views are searched on every bind.
        if (view == null)
            view = activity.getLayoutInflater().inflate(R.layout.holder_promocoes,
                    parent, false);

        final Brinde promocao = promocoes.get(position);

        CardView cardPromocao = view.findViewById(R.id.carPromocao);
        ImageView imagemPromocao = view.findViewById(R.id.imageViewPromocao);
        TextView lblTitulo = view.findViewById(R.id.lblTitulo);
        TextView lblDescricao = view.findViewById(R.id.lblDescricao);
        Button button = view.findViewById(R.id.btnDetalhes);

        GlideApp.with(activity.getApplicationContext()).load(promocao.getUrlImagem()).into(imagemPromocao);

        String temp;
        // HTML is detected by a case-insensitive search for "<html". For example
        // "<HTML><b>Pizza</b></HTML>" becomes "Pizza", while "<b>Pizza</b>" is shown with its tags
        // as written.
        if (!Util.isNullOrEmpty(promocao.getDescricao()) && promocao.getDescricao().toLowerCase().contains("<html")) {
            temp = Html.fromHtml(promocao.getDescricao()).toString();
        } else {
            temp = promocao.getDescricao();
        }

        // Copied into a final local so the click listener below can capture the already converted
        // text.
        final String textoDescricao = temp;

        lblDescricao.setText(textoDescricao);

        // A new listener is set on each bind, so a recycled button drops the listener from its
        // previous promotion and opens this one's dialog.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogSimples dialogSimples = new DialogSimples();
                dialogSimples.setTitle(promocao.getTitulo());
                dialogSimples.setMessage(textoDescricao);
                dialogSimples.setExibirCancelar(false);
                dialogSimples.setBtConfirmar(activity.getString(R.string.fechar));
                dialogSimples.show(activity.getSupportFragmentManager());
            }
        });

        //Cores de layout
        cardPromocao.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        lblTitulo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblDescricao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        button.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        lblTitulo.setText(promocao.getTitulo());

        return view;
    }
}

/*
 * Builds the swipeable promotion pages of a ViewPager, picking one of two layouts per promotion.
 * Type 3 is shown as a banner with rounded corners, a gradient background and a title; tapping the
 * banner opens a dialog when there is something to show. Other types use a card with image, title,
 * description and a details button that opens a dialog. Each page is created in instantiateItem,
 * added to the container and returned as its own key. isViewFromObject then matches it by
 * identity, and destroyItem removes it again.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.model.Brinde;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;
import br.com.pelvoria.fastpizza.view.DialogSimples;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class PromocoesPagerAdapter extends PagerAdapter{

    private FragmentActivity activity;
    private List<Brinde> brindes;

    public PromocoesPagerAdapter(FragmentActivity activity, List<Brinde> brindes) {
        this.activity = activity;
        this.brindes = brindes;
    }

    @Override
    public int getCount() {

        // A null list gives zero pages.
        return (brindes != null ? brindes.size() : 0);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        final Brinde promocao = brindes.get(position);

        View view;

        // The tipo is checked for null first because comparing it with 3 unboxes it, which would
        // throw on null.
        if (promocao.getTipo() != null && promocao.getTipo() == 3) {

            view = activity.getLayoutInflater().inflate(R.layout.holder_pager_promocoes, container, false);
            ImageView imgBanner = view.findViewById(R.id.imgBanner);
            ImageView imgBackground = view.findViewById(R.id.imgBackground);
            TextView lblTituloBrinde = view.findViewById(R.id.lblTituloBrinde);

            // Rounds the corners by 40 pixels. The same options are used for the banner and its
            // background, so both have the same corners.
            RequestOptions options = new RequestOptions()
                    .transforms(new RoundedCorners(40));

            GlideApp.with(activity.getApplicationContext()).load(promocao.getUrlImagem()).apply(options).into(imgBanner);

            Integer backgroundPromocao = R.drawable.gradient_teste;

            // A title of "." counts as no title. The gradient is dropped and the title is cleared
            // on the Brinde itself, so this list item keeps an empty title from then on.
            if (Util.isNullOrEmpty(promocao.getTitulo()) || promocao.getTitulo().equals(".")) {

                backgroundPromocao = null;
                promocao.setTitulo("");
            }

            lblTituloBrinde.setTextColor(Color.WHITE);
            lblTituloBrinde.setText((!Util.isNullOrEmpty(promocao.getTitulo()) ? promocao.getTitulo() : ""));
            // When backgroundPromocao is null Glide receives no model, so the background gets no
            // gradient behind an empty title.
            GlideApp.with(activity.getApplicationContext()).load(backgroundPromocao).apply(options).into(imgBackground);

            imgBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog opens only if a title or description remains. For example a
                    // promotion titled "." with no description was cleared above, so tapping it
                    // does nothing.
                    if (!Util.isNullOrEmpty(promocao.getTitulo()) || !Util.isNullOrEmpty(promocao.getDescricao())) {

                        String descricao;

                        if (!Util.isNullOrEmpty(promocao.getDescricao()) && promocao.getDescricao().toLowerCase().contains("<html")) {
                            descricao = Html.fromHtml(promocao.getDescricao()).toString();
                        } else {
                            descricao = promocao.getDescricao();
                        }

                        DialogSimples dialogSimples = new DialogSimples();
                        dialogSimples.setTitle(promocao.getTitulo());
                        // An empty or null description becomes "" so the dialog gets no null
                        // message.
                        dialogSimples.setMessage(Util.isNullOrEmpty(descricao) ? "" : descricao);
                        dialogSimples.setExibirCancelar(false);
                        dialogSimples.setBtConfirmar(activity.getString(R.string.fechar));
                        dialogSimples.show(activity.getSupportFragmentManager());
                    }
                }
            });

        } else {

            view = activity.getLayoutInflater().inflate(R.layout.holder_promocoes_pager_2, container, false);

            CardView cardPromocao = view.findViewById(R.id.carPromocao);
            ImageView imagemPromocao = view.findViewById(R.id.imageViewPromocao);
            TextView lblTitulo = view.findViewById(R.id.lblTitulo);
            TextView lblDescricao = view.findViewById(R.id.lblDescricao);
            Button button = view.findViewById(R.id.btnDetalhes);

            GlideApp.with(activity.getApplicationContext()).load(promocao.getUrlImagem()).into(imagemPromocao);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DialogSimples dialogSimples = new DialogSimples();
                    dialogSimples.setTitle(promocao.getTitulo());
                    // Unlike the banner branch, this dialog shows the description as stored, with
                    // no HTML conversion.
                    dialogSimples.setMessage(promocao.getDescricao());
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

            // A null or empty title or description is shown as an empty string.
            lblTitulo.setText((!Util.isNullOrEmpty(promocao.getTitulo()) ? promocao.getTitulo() : ""));
            lblDescricao.setText((!Util.isNullOrEmpty(promocao.getDescricao()) ? promocao.getDescricao() : ""));
        }

        // The view must be added here because the ViewPager does not add it itself; the same
        // object is returned as the page key.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        // The key object is the page view itself, so it can be cast back and removed.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, Object o) {

        // A page belongs to a key only when they are the same object, which holds because
        // instantiateItem returns the view it added.
        return o == view;
    }
}

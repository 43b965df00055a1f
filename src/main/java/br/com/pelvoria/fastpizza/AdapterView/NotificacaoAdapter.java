/*
 * Supplies notification rows to an Android list: each row reuses or inflates a card layout, colors
 * it from the shared ApplicationContext palette, fills in title and message, then plays a
 * flip-and-stretch entrance animation. The flip direction depends on the prev field, which carries
 * state between getView calls, so it follows the order in which the list asks for rows.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.model.Notificacao;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;

import java.util.List;

public class NotificacaoAdapter extends BaseAdapter {

    private Activity activity;
    private List<Notificacao> listaNotificacoes;

    /**
     * Position of the last row rendered, compared against the next one to pick the flip direction.
     */
    private int prev = 0;
    private int mLastPosition;

    public NotificacaoAdapter(final Activity activity, List<Notificacao> listaNotificacoes){
        this.listaNotificacoes = listaNotificacoes;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows instead of failing.
        return listaNotificacoes != null ? listaNotificacoes.size(): 0;
    }

    @Override
    public Object getItem(int i) {
        return listaNotificacoes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        //Inflando layout de items da lista
        if (convertView == null) {
            // Passing parent with attach false lets the layout params apply while the list itself
            // adds the view.
            view = activity.getLayoutInflater().inflate(R.layout.holder_tela_notificacao, parent, false);
        }

        //Recuperando registro
        final Notificacao notificacao = listaNotificacoes.get(position);

        //Recuperando views do layout
        TextView lblTexto = view.findViewById(R.id.lblTextoNotificacao);
        TextView lblMensagem = view.findViewById(R.id.lblMensagemNotificacao);
        ImageView imgNotificacao = view.findViewById(R.id.imgIconBell);
        CardView cardNotificacao = view.findViewById(R.id.cardNotificacao);

        //Definindo cor de fundo do card
        cardNotificacao.setCardBackgroundColor(ApplicationContext.getInstance()
                .getCoresAplicativo().getCorBackgroundGeral());

        imgNotificacao.setColorFilter(ApplicationContext.getInstance()
                .getCoresAplicativo().getCorPadrao());

        lblTexto.setTextColor(ApplicationContext.getInstance()
                .getCoresAplicativo().getCorTitulos());

        lblMensagem.setTextColor(ApplicationContext.getInstance()
                .getCoresAplicativo().getCorTitulos());

        lblTexto.setText(notificacao.getTitulo());
        lblMensagem.setText(notificacao.getMensagem());

        // Starts at half width and is stretched back to 1 by the animation below.
        view.setScaleX(0.5f);


        // Scrolling down, position 5 after prev 4 flips in from 90 degrees; scrolling up, 3 after
        // 4 flips from -90.
        if (position > prev) {
            view.setRotationX(90);  // Animating forward
        } else {
            view.setRotationX(-90); // Animating backward
        }

        view.animate().rotationX(0)
                .scaleX(1)
                .start();

        // Must run after the direction check so the next call compares against this row.
        prev = position;

        //returning our layout file
        return view;
    }

}

/*
 * Builds one list row per question of a questionnaire and collects the user's answers while the
 * rows are shown. Each row is a star rating row or a free-text row, chosen by the question's type
 * code. getView finds or creates the RespostaPergunta for the shown question, keeps it in
 * listRespostas, and wires the row's listener to write into it. The constructor prepares a
 * RespostaQuestionario for the current customer, the questionnaire and the customer's first
 * establishment. getItem attaches the collected answers to it, so callers read every answer there.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.model.Pergunta;
import br.com.pelvoria.fastpizza.model.Questionario;
import br.com.pelvoria.fastpizza.model.RespostaPergunta;
import br.com.pelvoria.fastpizza.model.RespostaQuestionario;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;

import java.util.ArrayList;
import java.util.List;

public class AvaliacaoEstabelecimentoAdapter extends BaseAdapter {

    private Activity activity;
    private Questionario questionario;
    /**
     * View type indexes returned by getItemViewType; they must stay below the 2 reported by
     * getViewTypeCount.
     */
    private static final Integer PERGUNTA_ESTRELA = 0, PERGUNTA_TEXTO = 1;
    /**
     * Holds one answer per question whose row has been built at least once; a question never
     * scrolled into view has no entry here.
     */
    private List<RespostaPergunta> listRespostas = new ArrayList<>();

    private RespostaQuestionario respostaQuestionario;

    public AvaliacaoEstabelecimentoAdapter(Activity activity, Questionario questionario){
        this.activity = activity;
        this.questionario = questionario;

        respostaQuestionario = new RespostaQuestionario();
        respostaQuestionario.setCliente(ApplicationContext.getInstance().getClienteFiel().getCliente());
        respostaQuestionario.setQuestionario(questionario);

        // Needs the loyalty record to hold at least one establishment; with an empty list get(0)
        // throws IndexOutOfBoundsException.
        respostaQuestionario.setEstabelecimento(ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos().get(0));
    }

    @Override
    public int getItemViewType(int position) {
        // Type code 1 (PERGUNTA_ESTRELA + 1) marks a star question. For example, tipo 1 gives view
        // type 0 (stars), and tipo 2 gives view type 1 (text).
        return questionario.getPerguntas().get(position).getTipo().equals(PERGUNTA_ESTRELA+1) ? PERGUNTA_ESTRELA : PERGUNTA_TEXTO;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return questionario != null && questionario.getPerguntas() != null ? questionario.getPerguntas().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Position is ignored: every call returns the same questionnaire answer holding the live
        // answer list.
        respostaQuestionario.setRespostas(listRespostas);
        return respostaQuestionario;
    }

    @Override
    public long getItemId(int position) {
        return questionario.getPerguntas().get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Pergunta pergunta = questionario.getPerguntas().get(position);

        boolean isEstrela = getItemViewType(position) == PERGUNTA_ESTRELA;

        View view = convertView;
        // ListView only passes a convertView inflated for the same view type, so a recycled view
        // already has the matching layout.
        if(convertView == null){
            if(isEstrela)
                view = activity.getLayoutInflater().inflate(R.layout.holder_avaliacao_estabelecimento_estrelas, parent, false);
            else
                view = activity.getLayoutInflater().inflate(R.layout.holder_avaliacao_estabelecimento_texto, parent, false);
        }

        RespostaPergunta respostaPergunta = new RespostaPergunta();
        respostaPergunta.setPergunta(pergunta);
        // The match is by reference, so it relies on getPerguntas() returning the same Pergunta
        // instances on every call.
        for (RespostaPergunta r : listRespostas) if (r.getPergunta() == pergunta) respostaPergunta = r; // a lista pode recriar ou reciclar a view da pergunta
        view.setTag(respostaPergunta);

        // A fresh answer is stored so that later getView and getItem calls see the same object.
        if(!listRespostas.contains(respostaPergunta))
            listRespostas.add(respostaPergunta);

        // The final reference is captured by the listeners below, so each listener writes into
        // this question's answer.
        final RespostaPergunta resposta = (RespostaPergunta) view.getTag();

        TextView lblPergunta = view.findViewById(R.id.lblPergunta);
        lblPergunta.setText(pergunta.getDescricao());
        lblPergunta.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        if(isEstrela){
            RatingBar ratingBar = view.findViewById(R.id.ratingBar);
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();

            stars.getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP); // fundo
            stars.getDrawable(2).setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

            // Replacing the listener before setRating stops a recycled bar from writing the
            // restored value into the previous question's answer.
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // The cast truncates, so a 3.5 rating is stored as 3.
                    resposta.setLikert((int) rating);
                }
            });
            ratingBar.setRating(resposta.getLikert() != null ? resposta.getLikert() : 0);
        } else {
            EditText txtDescricao = view.findViewById(R.id.txtDescricao);
            // The old watcher must go before setText, otherwise setText would fire it and copy
            // this question's text into the other question's answer.
            txtDescricao.removeTextChangedListener((TextWatcher) txtDescricao.getTag()); // o da pergunta que a view reciclada mostrava
            txtDescricao.setText(resposta.getRespostaTexto());
                     txtDescricao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
                     txtDescricao.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
                     TextWatcher textWatcher = new TextWatcher() {
                         @Override
                         public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                         @Override
                         public void onTextChanged(CharSequence s, int start, int before, int count) {
                             resposta.setRespostaTexto(s.toString());
                         }

                         @Override
                         public void afterTextChanged(Editable s) { }
                     };
                     // The watcher is kept in the tag so the next bind of this recycled view can
                     // remove it.
                     txtDescricao.setTag(textWatcher);
                     txtDescricao.addTextChangedListener(textWatcher);
        }
        return view;
    }
}

/*
 * Shows a venue-rating questionnaire in a list whose footer is the send button, coloured from the
 * app-wide theme. requestAvaliacao fetches the questionnaire for the venue given to
 * setEstabelecimento, or for the loyal client's first venue, and responseQuestionarioSuccess binds
 * it through an adapter whose item 0 is the RespostaQuestionario being filled in. The send button
 * checks every answer with isCamposPreenchidos before enviarRespostaQuestionatio posts it, and the
 * server's reply comes back through the response methods. A hidden triple tap on the title toggles
 * a locked mode that hides the host's menus and makes backClicked do nothing.
 */
package br.com.pelvoria.fastpizza.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.AdapterView.AvaliacaoEstabelecimentoAdapter;
import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.controller.HttpRequest;
import br.com.pelvoria.fastpizza.controller.Request;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.model.DTO;
import br.com.pelvoria.fastpizza.model.Estabelecimento;
import br.com.pelvoria.fastpizza.model.Questionario;
import br.com.pelvoria.fastpizza.model.RespostaPergunta;
import br.com.pelvoria.fastpizza.model.RespostaQuestionario;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.Util;

import java.util.List;

public class AvaliacaoEstabelecimentoFragment extends Fragment{

    private ListView listViewAvaliacao;
    private Estabelecimento estabelecimento;
    /**
     * Built on each successful questionnaire load and stays null until the first one arrives.
     */
    private AvaliacaoEstabelecimentoAdapter adapter;
    private CoordinatorLayout coordinator;
    /**
     * Filled in onAttach, but only when the host activity implements OnActivityInterface.
     */
    private OnActivityInterface onActivityInterface;

    /**
     * Counts taps on the title between lock toggles and is reset to 0 at each toggle.
     */
    private int contador = 0;
    /**
     * True while the screen is locked: the host menus are hidden and backClicked ignores back
     * presses.
     */
    private boolean telaBloqueada = false;

    private ConstraintLayout layoutPrincipal;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_avaliacao_estabelecimento, container, false);
        coordinator = view.findViewById(R.id.coordinatorLayout);
        listViewAvaliacao = view.findViewById(R.id.listViewAvaliacao);
        final TextView lblTitulo = view.findViewById(R.id.lblTitulo);

        layoutPrincipal = view.findViewById(R.id.contraintPrincipal);


        lblTitulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Worked count: starting from 0, the first and second taps raise contador to 1 and
                // 2, and the third tap finds 2, flips the lock and resets it, so every third tap
                // toggles.
                if(AvaliacaoEstabelecimentoFragment.this.contador == 2){
                    if(telaBloqueada){
                        onActivityInterface.showIconMenu();
                        onActivityInterface.showMenuInferior();
                        Util.showToastSnack(coordinator, getString(R.string.tela_desbloqueada), Snackbar.LENGTH_LONG);
                        telaBloqueada = false;
                    } else {
                        onActivityInterface.hiddeIconMenu();
                        onActivityInterface.hideMenuInferior();
                        Util.showToastSnack(coordinator, getString(R.string.tela_bloqueada), Snackbar.LENGTH_LONG);
                        telaBloqueada = true;

                        // Locking also clears all padding on the main layout so the content fills
                        // the space the hidden menus leave.
                        layoutPrincipal.setPadding(
                                0, // left
                                0, // top
                                0, // right
                                0  // bottom
                        );

                    }
                    AvaliacaoEstabelecimentoFragment.this.contador = 0;
                } else {
                    AvaliacaoEstabelecimentoFragment.this.contador ++;
                }
            }
        });

        // The support-button layout is reused as the list footer and relabelled to submit the
        // rating, so it scrolls below the questions.
        View viewSuporte = getActivity().getLayoutInflater().inflate(R.layout.suporte_botao, null);
        Button button = viewSuporte.findViewById(R.id.btnSuporte);
        button.setText(getString(R.string.avaliar));
        listViewAvaliacao.addFooterView(viewSuporte);
        listViewAvaliacao.setFooterDividersEnabled(false);


        // Colours come from the theme held by the app-wide singleton rather than from the layout.
        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        lblTitulo.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCategoria());
        lblTitulo.setTextColor(Color.WHITE);


        button.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        button.setBackground(Util.getRadiusButton(15, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //enviar respostas do questionario
                RespostaQuestionario questionario = (RespostaQuestionario) listViewAvaliacao.getItemAtPosition(0);
                // Answers are submitted only when item 0 exists and every answer is filled in.
                // Otherwise a dialog with a single confirm button asks the user to fill in all
                // fields.
                if (questionario != null && isCamposPreenchidos(questionario)) {
                    enviarRespostaQuestionatio(questionario);
                } else {
                    DialogSimples dialogSimples = new DialogSimples();
                    dialogSimples.setTitle(getString(R.string.avaliacao));
                    dialogSimples.setMessage(getString(R.string.todos_campos_preenchidos));
                    dialogSimples.setExibirCancelar(false);
                    dialogSimples.setBtConfirmar(getString(R.string.beleza));
                    dialogSimples.show(getActivity().getSupportFragmentManager());
                }
            }
        });

        return view;
    }

    /**
     * Faz set do Estabelecimento parametros
     * @param estabelecimento
     */
    public void setEstabelecimento(Estabelecimento estabelecimento){
        // Set this before requestAvaliacao to rate a specific venue. When it is left null, the
        // request falls back to the client's first venue and the loaded answer keeps the venue the
        // adapter gave it.
        this.estabelecimento = estabelecimento;
    }

    /**
     * Faz uma requisição do questionario de avaliação
     */
    public void requestAvaliacao(){
        Request request = new Request();

        // With no venue set, the first venue in the loyal client's list is used. If that list is
        // null or empty, est stays null and is passed on as it is.
        Estabelecimento est = this.estabelecimento;
        if(est == null){
            List<Estabelecimento> estabelecimentos = ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos();
            if(estabelecimentos != null && estabelecimentos.size() > 0){
                est = ApplicationContext.getInstance().getClienteFiel().getEstabelecimentos().get(0);
            }
        }


        // Both callbacks are registered before execute. On success the result is cast to
        // Questionario, and on error it is cast to DTO.
        final HttpRequest http = request.obterQuestionario(this, est);
        http.onPostExecute(new Runnable() {
            @Override
            public void run() {
                Questionario questionario = (Questionario) http.getRetorno();
                responseQuestionarioSuccess(questionario);
            }
        });

        http.onError(new Runnable() {
            @Override
            public void run() {
                DTO dto = (DTO) http.getRetorno();
                responseQuestionarioError(dto);
            }
        });

        http.execute();
    }


    /**
     * Verifica se todos os campos do questionario foram preenchidos
     * @param resposta
     */
    public boolean isCamposPreenchidos(RespostaQuestionario resposta){

        // A null answer list counts as unfilled, while an empty list passes because the loop never
        // reaches a return false.
        if(resposta.getRespostas() == null) return false;

        for(RespostaPergunta respostaPergunta : resposta.getRespostas()){
            // Type 1 questions are scale answers, where null or 0 means nothing was chosen; every
            // other type needs non-empty text. Example: an answer with likert 3 passes, but a
            // single answer with likert 0 makes the whole check fail.
            if(respostaPergunta.getPergunta().getTipo().equals(1)){
                if(respostaPergunta.getLikert() == null || respostaPergunta.getLikert() == 0){
                    return false;
                }
            } else {
                if(respostaPergunta.getRespostaTexto() == null || respostaPergunta.getRespostaTexto().isEmpty()){
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Faz uma requisição para enviar as respostas do questionario
     * @param questionario
     */
    public void enviarRespostaQuestionatio(RespostaQuestionario questionario) {
        Request request = new Request();
        // Sends the request with this fragment as the receiver of the server's reply.
        request.enviarRespostaQuestionatio(this, questionario).execute();
    }


    /**
     * Retorno do Servidor ao enviar a respostas do questionarios
     * @param dto
     */
    public void responseRespostaQuestionarioSuccess(RespostaQuestionario dto){
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.avaliacao));
        // The dialog shows the message carried by the returned object, and afterwards the list is
        // bound again to the current adapter.
        dialogSimples.setMessage(dto.getMensagem());
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.ok));
        dialogSimples.show(getActivity().getSupportFragmentManager());
        listViewAvaliacao.setAdapter(adapter);
    }

    /**
     * Retorno do Servidor ao enviar a respostas do questionarios, mas com erro
     * @param dto
     */
    public void responseRespostaQuestionarioError(DTO dto){

    }

    /**
     * Executa a ação ao obter um Questionario
     * @param questionario
     */
    public void responseQuestionarioSuccess(Questionario questionario){
        // The adapter builds the answer object from the questionnaire, and item 0 is read as a
        // RespostaQuestionario.
        adapter = new AvaliacaoEstabelecimentoAdapter(getActivity(), questionario);
        if (estabelecimento != null) ((RespostaQuestionario) adapter.getItem(0)).setEstabelecimento(estabelecimento); // a loja avaliada, não a primeira
        listViewAvaliacao.setAdapter(adapter);
    }


    /**
     * A ação ao obter erro na obtenção do questionario
     * @param dto
     */
    public void responseQuestionarioError(DTO dto){
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        // The error text is taken from the DTO the HTTP layer returned.
        dialogSimples.setMessage(dto.getMensagem());
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.show(getActivity().getSupportFragmentManager());
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, the ClassCastException is swallowed and
        // the field stays null.
        try{
            this.onActivityInterface = (OnActivityInterface) context;
        }catch (Exception e){

        }
    }

    public void backClicked(){
        // While the screen is locked, back presses are ignored. Otherwise the host switches to the
        // "TELA_INICIAL" tab.
        if(!telaBloqueada){
            onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
        }
    }
}

/*
 * Lets the user rate an order with a score from 0 to 10, chosen from eleven coloured buttons, plus
 * a comment, and posts the result as an AvaliacaoDelivery. onCreateView wires up the buttons,
 * which store the chosen score in nota, and hides the host's bottom menu. setPedido then puts the
 * order date into the question text and keeps the order. The rate button runs isDadosValidos
 * before enviarAvaliacao. The server's reply arrives through the response methods, whose dialogs,
 * once confirmed, fetch PedidosFragment from the host and reload the orders.
 */
package br.com.pelvoria.fastpizza.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.controller.Request;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.model.AvaliacaoDelivery;
import br.com.pelvoria.fastpizza.model.DTO;
import br.com.pelvoria.fastpizza.model.Pedido;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AvaliacaoPedidoFragment extends Fragment{

    private TextView lblTextoPergunta;
    private EditText txtResposta;

    /**
     * The chosen score, from 0 to 10, which equals the index of the tapped button.
     */
    private int nota;
    private Pedido pedido;
    /**
     * Needed because 0 is a real score: this flag tells a chosen 0 apart from the untouched
     * default.
     */
    private boolean isClicouNota = false;

    private OnActivityInterface onActivityInterface;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_avaliacao_pedido, container, false);

        lblTextoPergunta = view.findViewById(R.id.lblTextoPergunta);
        TextView lblSubTexto = view.findViewById(R.id.lblSubTexto);
        txtResposta = view.findViewById(R.id.txtResposta);
        final TextView lblNota = view.findViewById(R.id.lblNota);
        Button button = view.findViewById(R.id.btnAvaliar);

        // Both arrays are read with the same index, so the id at i gets the colour at i and gives
        // score i. They must stay the same length, which is 11.
        int[] idsButtons = new int[]{R.id.button0, R.id.button1, R.id.button2, R.id.button3,
                R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8,
                R.id.button9, R.id.button10 };

        // Colours run from reds for low scores through oranges and yellows to greens for high
        // scores.
        int[] colorsButtons = new int[]{
                Color.rgb(218,28,27),
                Color.rgb(237,33,37),
                Color.rgb(255,51,51),
                Color.rgb(255,138,36),
                Color.rgb(255,153,51),
                Color.rgb(255,204,51),
                Color.rgb(255,194,44),
                Color.rgb(67,192,67),
                Color.rgb(135,179,45),
                Color.rgb(52,153,51),
                Color.rgb(153,204,51),
        };

        for(int i = 0; i < idsButtons.length; i++){
            // A final copy of i captured by the listener, because the loop variable cannot be used
            // inside the anonymous class.
            final int indice = i;

            Button buttonNota = view.findViewById(idsButtons[i]);
            buttonNota.setBackgroundColor(colorsButtons[i]);
            buttonNota.setTextColor(Color.WHITE);

            buttonNota.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AvaliacaoPedidoFragment.this.nota = indice;
                    AvaliacaoPedidoFragment.this.isClicouNota = true;
                    // Example: tapping button7 sets nota to 7 and shows the nota label followed by
                    // ": 7", formatted with the device locale.
                    lblNota.setText(String.format(Locale.getDefault(), "%s: %d", getString(R.string.nota), indice));
                }
            });
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isDadosValidos()){
                    // The comment is sent as typed and may be empty; only the score is checked.
                    enviarAvaliacao(txtResposta.getText().toString());
                }
            }
        });


        button.setBackground(Util.getRadiusButton(15, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        button.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());

        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        lblTextoPergunta.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblSubTexto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblNota.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtResposta.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        // Tints the text field's background with the theme's main colour, and SRC_ATOP keeps the
        // drawable's own shape.
        txtResposta.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

        // Relies on onAttach having set onActivityInterface, since the fragment lifecycle runs
        // onAttach before onCreateView.
        onActivityInterface.hideMenuInferior(); //ocultar menu;

        return view;
    }


    /**
     * Obtem se os dados estão validos
     */
    public boolean isDadosValidos(){
        boolean isValido = true;
        // Fails only when no button was ever tapped, because a tapped 0 passes with isClicouNota
        // true. On failure it shows a dialog asking the user to choose.
        if(this.nota == 0 && !isClicouNota){
            isValido = false;
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setMessage(getString(R.string.escolha));
            dialogSimples.setBtConfirmar(getString(R.string.ok));
            dialogSimples.setExibirCancelar(false);
            dialogSimples.show(getActivity().getSupportFragmentManager());
        }
        return isValido;
    }

    /**
     * Faz o set do pedido para avaliação
     * @param pedido
     */
    public void setPedido(Pedido pedido){
        // Must be called after onCreateView, since it reads and rewrites lblTextoPergunta, and the
        // order needs a non-null dataRealizacao. The label's current text is used as the format
        // pattern and the day-month date as its argument, so a second call would format text that
        // is already filled in.
        String formatoData =getActivity().getString(R.string.formato_data_dia_mes);
        String dataPedido = new SimpleDateFormat(formatoData, Locale.getDefault()).format(pedido.getDataRealizacao().getTime());
        String textoPergunta = lblTextoPergunta.getText().toString();
        lblTextoPergunta.setText(String.format(textoPergunta, dataPedido));
        this.pedido = pedido;
    }


    /**
     * Enviar avaliação do pedido
     */
    public void enviarAvaliacao(String comentario) {

        AvaliacaoDelivery avaliacao = new AvaliacaoDelivery();
        avaliacao.setComentario(comentario);
        avaliacao.setNota(this.nota);
        avaliacao.setCliente(ApplicationContext.getInstance().getClienteFiel().getCliente());
        avaliacao.setPedido(this.pedido);
        // The rating is sent marked as not yet answered, and the client comes from the app's
        // loyal-client session.
        avaliacao.setRespondido(false);
        new Request().avaliarPedido(this, avaliacao, true).execute();
    }

    /**
     * Retorno do servidor ao enviar a avaliação do pedido
     */
    public void responseAvaliacaoPedidoSuccess(AvaliacaoDelivery dto){
        // A null reply shows no dialog.
        if(dto != null){
            DialogSimples dialogSimples = new DialogSimples();
            dialogSimples.setMessage(dto.getMensagem());
            dialogSimples.setBtConfirmar(getString(R.string.fechar));
            dialogSimples.setExibirCancelar(false);
            // Once the dialog is confirmed, the host is asked for a PedidosFragment and its orders
            // are reloaded.
            dialogSimples.setAcaoConfirmar(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((PedidosFragment)onActivityInterface.getFragment(new PedidosFragment(), false, false)).obterPedidos();//obter os pedidos
                }
            });
            dialogSimples.show(getActivity().getSupportFragmentManager());
        }
    }

    public void responseAvaliacaoPedidoError(DTO dto){
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(dto.getMensagem());
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.setExibirCancelar(false);
        // Reloads the orders after an error too, but through the two-argument getFragment call.
        dialogSimples.setAcaoConfirmar(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((PedidosFragment) onActivityInterface.getFragment(new PedidosFragment(), true)).obterPedidos();
            }
        });

        dialogSimples.show(getActivity().getSupportFragmentManager());
    }


    public void backClicked(){
        // Unlike the venue screen, this screen has no lock, so back always goes to the
        // "TELA_INICIAL" tab.
        onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves onActivityInterface null, because
        // the cast failure is caught and ignored.
        try{
            this.onActivityInterface = (OnActivityInterface) context;
        }catch (Exception e){

        }
    }
}

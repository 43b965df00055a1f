/*
 * Shows how far an order has progressed as a column of step labels whose left icons switch between
 * an hourglass, a check mark and a close mark, all tinted with the colors held by
 * ApplicationContext. The host hands over the order through setPedido, and obterStatusPedido
 * fetches its numeric status on a background thread and maps it to one of the set* methods that
 * redraw the icons. One button starts as the cancel action and is rebound by those methods to
 * navigate back, so its meaning depends on the last state drawn. Navigation goes through the host
 * activity, which onAttach casts to two callback interfaces.
 */
package br.com.pelvoria.fastpizza.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.controller.HttpRequest;
import br.com.pelvoria.fastpizza.controller.Request;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.interfaces.OnCardapioInterface;
import br.com.pelvoria.fastpizza.model.DTO;
import br.com.pelvoria.fastpizza.model.Pedido;
import br.com.pelvoria.fastpizza.model.StatusPedido;
import br.com.pelvoria.fastpizza.services.PedidoService;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.Util;

import java.util.List;

/**
 * Esta tela apresenta a situação do Pedido (realizado, confirmado, em produção, pronto,
 * cancelado, expirado ou com falha no pagamento);
 * Possui um Button Cancelar Pedido, que depois passa a servir para voltar.
 */

public class SituacaoPedidoFragment extends Fragment {
    FragmentActivity activity;
    /**
     * Host activity cast in onAttach; used to swap in PedidosFragment or CardapioNovoFragment and
     * to switch tabs. If the host does not implement the interface the cast exception is swallowed
     * and this stays null.
     */
    private OnActivityInterface onActivityInterface;

    private TextView lblRealizado;
    private TextView lblConfirmado;
    private TextView lblPronto;
    private TextView lblCancelado;
    private TextView lblNomeEstabelecimento;
    private TextView lblSubtituloPrevisao;
    private TextView lblSubtituloPronto;
    private TextView lblSubtituloCancelado;
    private TextView lblTituloProducao;
    private TextView lblSubtituloProducao;

    /**
     * Single action button: cancelarPedido is its first listener, and each status method replaces
     * the listener, so the last state drawn decides what a click does.
     */
    private Button btnCancelarPedido;
    private SwipeRefreshLayout swipeRefreshSituacao;
    /**
     * Order being tracked, set by setPedido and read by cancelarPedido and the pull-to-refresh
     * handler; both send it to the server as it was last set.
     */
    private Pedido pedido;
    /**
     * Orders list handed back to PedidosFragment by backClicked, so that screen can be shown again
     * without fetching the list a second time.
     */
    private List<Pedido> pedidos;
    /**
     * Chooses the destination of backClicked: true returns to the orders list when one was
     * supplied, false goes to the home tab.
     */
    private boolean fromTelaPedidos = false;
    /**
     * Host activity cast in onAttach; setConfirmado uses it to clear the order data kept while
     * ordering.
     */
    private OnCardapioInterface onCardapioInterface;
    public void setListaPedidos(List<Pedido> pedidos) {
        this.pedidos = pedidos;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_situacao_pedido, container, false);
        activity = getActivity();
        swipeRefreshSituacao = view.findViewById(R.id.swipeRefreshSituacao);
        // Pull-to-refresh asks the server for the current status of the stored order.
        // obterStatusPedido returns as soon as its thread starts, so the spinner is turned off
        // before the answer arrives and the icons change later.
        swipeRefreshSituacao.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                obterStatusPedido(pedido);
                swipeRefreshSituacao.setRefreshing(false);
            }
        });
        lblNomeEstabelecimento = view.findViewById(R.id.lblNomeEstabelecimento);
        // Kept local because it is only styled here; its text is not changed later.
        TextView lblPrevisaoEntrega = view.findViewById(R.id.lblPrevisaoEntrega);
        lblRealizado = view.findViewById(R.id.lblRealizado);
        lblConfirmado = view.findViewById(R.id.lblConfirmado);
        lblPronto = view.findViewById(R.id.lblPronto);
        lblCancelado = view.findViewById(R.id.lblCancelado);
        lblSubtituloPrevisao = view.findViewById(R.id.lblSubtituloPrevisao);
        TextView lblSubtituloRealizado = view.findViewById(R.id.lblSubtituloRealizado);
        TextView lblSubtituloConfirmado = view.findViewById(R.id.lblSubtituloConfirmado);
        lblSubtituloPronto = view.findViewById(R.id.lblSubtituloPronto);
        lblSubtituloCancelado = view.findViewById(R.id.lblSubtituloCancelado);
        lblTituloProducao = view.findViewById(R.id.lblTituloProducao);
        lblSubtituloProducao = view.findViewById(R.id.lblSubtituloProducao);

        btnCancelarPedido = view.findViewById(R.id.btnCancelarPedido);
        btnCancelarPedido.setOnClickListener(view1 -> cancelarPedido());
        // Every color on this screen comes from the app-wide theme in the ApplicationContext
        // singleton, so the labels match the configured colors, not fixed resource colors.
        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());
        lblNomeEstabelecimento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblPrevisaoEntrega.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblRealizado.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblConfirmado.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblPronto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblCancelado.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        lblTituloProducao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        btnCancelarPedido.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());

        // Rounded background with a 15-unit corner radius, filled with the theme's main color.
        btnCancelarPedido.setBackground(Util.getRadiusButton(15.0F, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        Drawable d = getResources().getDrawable(R.drawable.relogio_situacao);
        // SRC_ATOP keeps the icon's shape and alpha but paints its visible pixels with the theme
        // color; the same approach tints every drawable below.
        d.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

        lblPrevisaoEntrega.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        Drawable lineDrawable = getResources().getDrawable(R.drawable.vertical_line);
        lineDrawable.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

        // The hourglass marks steps not yet reached. One tinted instance is shared by four step
        // labels, and the status methods later replace it with a check or a close icon. The
        // cancelled label gets no icon here and gets one only when a terminal state shows it.
        Drawable ampulheta = getResources().getDrawable(R.drawable.ic_ampulheta_load);
        ampulheta.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

        lblRealizado.setCompoundDrawablesWithIntrinsicBounds(ampulheta, null, null, null);
        lblConfirmado.setCompoundDrawablesWithIntrinsicBounds(ampulheta, null, null, null);
        lblTituloProducao.setCompoundDrawablesWithIntrinsicBounds(ampulheta, null, null, null);
        lblPronto.setCompoundDrawablesWithIntrinsicBounds(ampulheta, null, null, null);


        // One tinted line drawable is shared by all six subtitles and drawn to the left of each
        // one.
        lblSubtituloPrevisao.setCompoundDrawablesWithIntrinsicBounds(lineDrawable, null, null, null);
        lblSubtituloRealizado.setCompoundDrawablesWithIntrinsicBounds(lineDrawable, null, null, null);
        lblSubtituloConfirmado.setCompoundDrawablesWithIntrinsicBounds(lineDrawable, null, null, null);
        lblSubtituloPronto.setCompoundDrawablesWithIntrinsicBounds(lineDrawable, null, null, null);
        lblSubtituloCancelado.setCompoundDrawablesWithIntrinsicBounds(lineDrawable, null, null, null);
        lblSubtituloProducao.setCompoundDrawablesWithIntrinsicBounds(lineDrawable, null, null, null);


        lblSubtituloPrevisao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblSubtituloRealizado.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblSubtituloConfirmado.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblSubtituloProducao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblSubtituloPronto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblSubtituloCancelado.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());


        return view;
    }

    /**
     * Sends a cancel request for the stored order. Both callbacks are registered before execute so
     * neither result is missed. A null order body on success shows nothing and leaves the button
     * as it was.
     */
    public void cancelarPedido() {
        HttpRequest http = new Request().cancelarPedido(getActivity(), pedido, true);
        http.onPostExecute(() -> {
            Pedido retorno = (Pedido) http.getRetorno();
            if (retorno != null) {
                // A status of -2 in the reply means the server accepted the cancel;
                // obterStatusPedido maps the same code to setCancelado.
                if (retorno.getStatus().equals(-2) ) {
                    DialogSimples simples = new DialogSimples();
                    simples.setTitle(String.format(getString(R.string.pedido_cancelado_titulo), retorno.getId().toString()));
                    simples.setMessage(getString(R.string.pedido_cancelado_mensagem));
                    simples.setExibirCancelar(false);
                    simples.setBtConfirmar(getString(R.string.ok));
                    simples.show(getActivity().getSupportFragmentManager());
                    btnCancelarPedido.setText(getString(R.string.pedido_cancelado));
                    btnCancelarPedido.setEnabled(true);

                    // After a successful cancel the button opens the menu of the same
                    // establishment and reloads it, so the user can order again from there.
                    btnCancelarPedido.setOnClickListener(view -> {
                        CardapioNovoFragment cardapioNovoFragment = (CardapioNovoFragment) onActivityInterface.getFragment(new CardapioNovoFragment(), false);
                        cardapioNovoFragment.setEstabelecimento(retorno.getEstabelecimento());
                        cardapioNovoFragment.requestCardapio(true);
                    });
                } else {
                    // Any other status means the order still stands; only a dialog is shown, and
                    // the button keeps its cancel action so the user can try again.
                    DialogSimples simples = new DialogSimples();
                    simples.setTitle(String.format(getString(R.string.pedido_cancelado_titulo), retorno.getId().toString()));
                    simples.setMessage("Falha ao cancelar");
                    simples.setExibirCancelar(false);
                    simples.setBtConfirmar(getString(R.string.continuar));
                    simples.show(getActivity().getSupportFragmentManager());
                }
            }
        });

        http.onError(new Runnable() {
            @Override
            public void run() {
                // On error the reply is read as a DTO, and its message is shown as the reason for
                // the failure.
                DTO retorno = (DTO) http.getRetorno();
                DialogSimples simples = new DialogSimples();
                simples.setTitle(getString(R.string.aviso));
                simples.setMessage(retorno.getMensagem());
                simples.setExibirCancelar(false);
                simples.setBtConfirmar(getString(R.string.ok));
                simples.show(getActivity().getSupportFragmentManager());
            }
        });

        http.execute();
    }

    /**
     * Sends a status update for the given order, not the stored one. Success marks the placed step
     * and passes the returned order on; an error redraws the screen with setVerificarPedido before
     * showing the server message.
     */
    public void atualizarStatusPedido(Pedido pedido) {
        HttpRequest request = new Request().atualizarStatusPedido(null, pedido, false);
        request.onPostExecute(() -> {
            Pedido retorno = (Pedido) request.getRetorno();
            setRealizado();
            atualizarStatusPedidoSuccess(retorno);
        });
        request.onError(() -> {
            DTO retorno = (DTO) request.getRetorno();
            setVerificarPedido();
            atualizarStatusPedidoError(retorno);
        });
        request.execute();
    }

    /**
     * A null result gets a generic failure dialog; a returned order is handed to PedidoService.
     */
    public void atualizarStatusPedidoSuccess(Pedido pedido) {
        if (pedido == null) {
            DialogSimples simples = new DialogSimples();
            simples.setTitle(getString(R.string.falha));
            simples.setMessage("falha");
            simples.setExibirCancelar(false);
            simples.setBtConfirmar(getString(R.string.fechar));
            simples.show(getActivity().getSupportFragmentManager());
        } else {
            cadastrarPedidoService(pedido);
        }
    }


    /**
     * Shows the server's message with a back button; the screen state was already redrawn by
     * setVerificarPedido in the error callback.
     */
    public void atualizarStatusPedidoError(DTO dto) {
        DialogSimples simples = new DialogSimples();
        simples.setTitle(getString(R.string.ops));
        simples.setMessage(dto.getMensagem());
        simples.setExibirCancelar(false);
        simples.setBtConfirmar(getString(R.string.voltar));
        simples.show(getActivity().getSupportFragmentManager());
    }

    /**
     * Starting the service is posted to the UI thread because the request callback may run
     * elsewhere. The order travels as the "pedido" extra, so Pedido must be a type putExtra
     * accepts, Serializable or Parcelable.
     */
    private void cadastrarPedidoService(Pedido pedido) {
        getActivity().runOnUiThread(() -> {
            Intent pedidoIntent = new Intent (getActivity(), PedidoService.class);
            pedidoIntent.putExtra("pedido", pedido);
            getActivity().startService(pedidoIntent);});
        }

        /**
         * End state for an expired order: the placed step gets a check, confirmed and ready get
         * close icons, and the hidden cancelled row is shown with expiry texts. The production row
         * keeps its current icon here. The button becomes a plain back action.
         */
        public void setExpirado() {
            Drawable d = getContext().getResources().getDrawable(R.drawable.close);
            Drawable check = getContext().getResources().getDrawable(R.drawable.check_ok);
            check.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

            lblConfirmado.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            lblPronto.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            lblRealizado.setCompoundDrawablesWithIntrinsicBounds(check, null, null, null);
            lblCancelado.setCompoundDrawablesWithIntrinsicBounds(check, null, null, null);
            lblCancelado.setVisibility(View.VISIBLE);
            lblSubtituloCancelado.setVisibility(View.VISIBLE);
            lblCancelado.setText(getString(R.string.pedido_expirado));
            lblSubtituloCancelado.setText(getString(R.string.pedido_expirado_subtitulo));
            btnCancelarPedido.setText(getString(R.string.voltar));
            btnCancelarPedido.setOnClickListener(v-> backClicked());
        }
        /**
         * Same layout as setExpirado, but the texts report that the payment was not approved.
         */
        public void setFalhaPagamento() {
            Drawable d = getContext().getResources().getDrawable(R.drawable.close);
            Drawable check = getContext().getResources().getDrawable(R.drawable.check_ok);
            check.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

            lblConfirmado.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            lblPronto.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            lblRealizado.setCompoundDrawablesWithIntrinsicBounds(check, null, null, null);
            lblCancelado.setCompoundDrawablesWithIntrinsicBounds(check, null, null, null);
            lblCancelado.setVisibility(View.VISIBLE);
            lblSubtituloCancelado.setVisibility(View.VISIBLE);
            lblCancelado.setText(getString(R.string.pagamento_nao_aprovado));
            lblSubtituloCancelado.setText(getString(R.string.pagamento_nao_aprovado_subtitulo));
            btnCancelarPedido.setText(getString(R.string.voltar));
            btnCancelarPedido.setOnClickListener(v-> backClicked());
        }

        /**
         * Unlike the expired and payment states, the production step also gets a close icon. Only
         * the title is set, so the subtitle keeps whatever text the layout gives it.
         */
        public void setCancelado() {
            Drawable d = getContext().getResources().getDrawable(R.drawable.close);
            Drawable check = getContext().getResources().getDrawable(R.drawable.check_ok);
            check.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

            lblTituloProducao.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            lblConfirmado.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            lblPronto.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            lblRealizado.setCompoundDrawablesWithIntrinsicBounds(check, null, null, null);
            lblCancelado.setCompoundDrawablesWithIntrinsicBounds(check, null, null, null);
            lblCancelado.setVisibility(View.VISIBLE);
            lblSubtituloCancelado.setVisibility(View.VISIBLE);
            lblCancelado.setText(getString(R.string.cancelado));
            btnCancelarPedido.setText(getString(R.string.voltar));
            btnCancelarPedido.setOnClickListener(v -> backClicked());
        }

        /**
         * Drawn when the status update fails: every later step is closed and the cancelled row
         * asks the user to check the order and try again.
         */
        public void setVerificarPedido() {
            Drawable d = getContext().getResources().getDrawable(R.drawable.close);
            Drawable check = getContext().getResources().getDrawable(R.drawable.check_ok);
            check.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

            lblTituloProducao.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            lblConfirmado.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            lblPronto.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            lblRealizado.setCompoundDrawablesWithIntrinsicBounds(check, null, null, null);
            lblCancelado.setCompoundDrawablesWithIntrinsicBounds(check, null, null, null);
            lblCancelado.setVisibility(View.VISIBLE);
            lblSubtituloCancelado.setVisibility(View.VISIBLE);
            lblCancelado.setText(getString(R.string.verifique_seu_pedido));
            lblSubtituloCancelado.setText(getString(R.string.verifique_tente_novamente));
            btnCancelarPedido.setText(getString(R.string.voltar));
            btnCancelarPedido.setOnClickListener(v -> backClicked());
        }

        /**
         * Cancellation decided by the establishment: same icons as setCancelado, with a title
         * naming the establishment as the source.
         */
        public void setCanceladoDistribuidor() {
            Drawable d = getContext().getResources().getDrawable(R.drawable.close);
            Drawable check = getContext().getResources().getDrawable(R.drawable.check_ok);
            check.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

            lblTituloProducao.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            lblConfirmado.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            lblPronto.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            lblRealizado.setCompoundDrawablesWithIntrinsicBounds(check, null, null, null);
            lblCancelado.setCompoundDrawablesWithIntrinsicBounds(check, null, null, null);
            lblCancelado.setText(getString(R.string.cancelado_estabelecimento));
            lblCancelado.setVisibility(View.VISIBLE);
            lblSubtituloCancelado.setVisibility(View.VISIBLE);
            lblCancelado.setText(getString(R.string.cancelado_estabelecimento));
            btnCancelarPedido.setText(getString(R.string.voltar));
            btnCancelarPedido.setOnClickListener(v -> backClicked());
        }

        /**
         * Builds on setConfirmado, which builds on setRealizado, so reaching this state also
         * clears the order data and rebinds the button. All four step labels end with the check
         * mark.
         */
        public void setPronto() {
            setConfirmado();
            Drawable check = getResources().getDrawable(R.drawable.check_ok);
            check.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
            lblPronto.setCompoundDrawablesWithIntrinsicBounds(check, null, null, null);
            lblTituloProducao.setCompoundDrawablesWithIntrinsicBounds(check, null, null, null);
            lblRealizado.setCompoundDrawablesWithIntrinsicBounds(check, null, null, null);
            lblConfirmado.setCompoundDrawablesWithIntrinsicBounds(check, null, null, null);
        }

        /**
         * Like setPronto, but the ready step keeps its hourglass. Calling setConfirmado first
         * means this state also clears the order data and rebinds the button.
         */
        public void setEmProducao() {
            setConfirmado();
            Drawable check = getResources().getDrawable(R.drawable.check_ok);
            check.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
            lblTituloProducao.setCompoundDrawablesWithIntrinsicBounds(check, null, null, null);
            lblRealizado.setCompoundDrawablesWithIntrinsicBounds(check, null, null, null);
            lblConfirmado.setCompoundDrawablesWithIntrinsicBounds(check, null, null, null);
        }

        /**
         * From this stage on the order can no longer be cancelled here, so the button becomes a
         * back action that opens PedidosFragment and reloads the list. The pending order data is
         * cleared each time this runs, including through setPronto and setEmProducao.
         */
        public void setConfirmado() {
            setRealizado();
            onCardapioInterface.limparTodosDadosPedido();
            Drawable check = getResources().getDrawable(R.drawable.check_ok);
            check.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
            lblRealizado.setCompoundDrawablesWithIntrinsicBounds(check, null, null, null);
            lblConfirmado.setCompoundDrawablesWithIntrinsicBounds(check, null, null, null);
            btnCancelarPedido.setEnabled(true);
            btnCancelarPedido.setText(getString(R.string.voltar));
            btnCancelarPedido.setOnClickListener(view -> {

                PedidosFragment pedidosFragment = (PedidosFragment) onActivityInterface.getFragment(new PedidosFragment(), false);
                pedidosFragment.obterPedidos();

            });
        }

        /**
         * Lowest stage: only the placed step gets a check; every other icon is left as it was.
         */
        public void setRealizado() {
            Drawable check = getResources().getDrawable(R.drawable.check_ok);
            check.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
            lblRealizado.setCompoundDrawablesWithIntrinsicBounds(check, null, null, null);
        }

    /**
     * Must be called after onCreateView, because it writes to labels assigned there. A null order
     * is stored but leaves the labels untouched. A missing delivery time shows the undefined text,
     * for example an empty string there shows that text, not a blank.
     */
    public void setPedido(Pedido pedido) {
        this.pedido = pedido;
        if (pedido != null) {
            lblNomeEstabelecimento.setText(!Util.isNullOrEmpty(pedido.getEstabelecimento().getNome()) ? pedido.getEstabelecimento().getNome() : "");
            lblSubtituloPrevisao.setText(!Util.isNullOrEmpty(pedido.getEstabelecimento().getTempoEntregaTexto())? pedido.getEstabelecimento().getTempoEntregaTexto() : getString(R.string.indefinido));
        }
    }

    public void setFromTelaPedidos(boolean fromTelaPedidos) {
        this.fromTelaPedidos = fromTelaPedidos;
    }

    /**
     * Goes back to the orders list only when this screen was opened from it and the list has at
     * least one entry; for example fromTelaPedidos true with an empty list still falls through to
     * the home tab.
     */
    public void backClicked() {
        if (fromTelaPedidos && !Util.isNullOrEmpty(pedidos)) {
            PedidosFragment pedidosFragment = (PedidosFragment) onActivityInterface.getFragment(new PedidosFragment(), false);
            pedidosFragment.responsePedidosSuccess(pedidos);
        } else {
            onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
        }

    }


    /**
     * Both interfaces are cast from the same host activity. An exception on the first cast skips
     * the second, leaving both null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            onActivityInterface = (OnActivityInterface) context;
            onCardapioInterface = (OnCardapioInterface) context;
        } catch (Exception ignore) {
        }
    }

    /**
     * The request is built and run on a new thread. The result is mapped to one status method; a
     * code matching no branch leaves the screen as it is.
     */
    public void obterStatusPedido (Pedido pedido) {
        new Thread(() -> {
            System.out.println("Obter Status ");
            HttpRequest httpRequest = new Request().obterStatusPedido(null, pedido, false);
            httpRequest.onPostExecute(() -> {
                StatusPedido retorno = (StatusPedido) httpRequest.getRetorno();
                System.out.println("Meu Status do Pedido: "+ retorno.getStatus());
        // Codes 1, 2, 3 and 5 all draw the confirmed stage; 6 draws ready and 7 draws in
        // production. For example a reply of 7 calls setEmProducao, which checks placed, confirmed
        // and production and leaves ready with its hourglass.
        Boolean realizado = (retorno.getStatus().equals(1) || retorno.getStatus().equals(2) || retorno.getStatus().equals(5) || retorno.getStatus().equals(3));
        if (realizado){
            setConfirmado();
        }else if (retorno.getStatus().equals(6)) {
            setPronto();
        }else if (retorno.getStatus().equals(7)) {
            setEmProducao();
        } else if (retorno.getStatus().equals(-5)) {
            setFalhaPagamento();
        } else if (retorno.getStatus().equals(-4)) {
            setExpirado();
        } else if(retorno.getStatus().equals(-2)){
            setCancelado();
        } else if (retorno.getStatus().equals(-1)) {
            setCanceladoDistribuidor();
        } else if (httpRequest.isExecutou()){

        }


    });
        httpRequest.execute();
    }).start();
    }
    }

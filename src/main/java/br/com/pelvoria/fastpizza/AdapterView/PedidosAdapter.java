/*
 * Binds a list of past orders to rows of a list view, one row per order, and wires each row's
 * buttons back to the hosting screen. Each row shows the order's number, payment method, total,
 * date and time, a relative-day label and a status label, all recolored from the app-wide color
 * palette. The rate button asks the host activity, reached through the fragment's context, for a
 * rating fragment and hands it the order. The repeat button calls back into the orders fragment.
 * Which buttons are visible depends on the order's status code and on whether it already has a
 * rating.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.model.Pedido;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.Util;
import br.com.pelvoria.fastpizza.view.AvaliacaoPedidoFragment;
import br.com.pelvoria.fastpizza.view.PedidosFragment;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class PedidosAdapter extends BaseAdapter {

    private Activity activity;
    private List<Pedido> pedidos;
    private PedidosFragment fragment;
    private ViewHolderPedidos holderPedido;
    private OnActivityInterface onActivityInterface;
    /**
     * The list is kept by reference, not copied. Callers must invoke notifyDataSetChanged after
     * changing it.
     */
    public PedidosAdapter(Activity activity, PedidosFragment fragment, List<Pedido> pedidos) {

        this.activity = activity;
        this.pedidos = pedidos;
        this.fragment = fragment;
        this.startInterface();
    }

    /**
     * If the fragment's context does not implement OnActivityInterface, the cast throws. The
     * message is then only printed and the field stays null, so a later tap on the rate button
     * would fail.
     */
    private void startInterface() {

        try {
            onActivityInterface = (OnActivityInterface) fragment.getContext();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view shows no rows instead of failing.
        return (this.pedidos != null ? this.pedidos.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return this.pedidos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unboxes the order id, so each order must have a non-null id.
        return this.pedidos.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // Inflates and caches child lookups only for a fresh row. A recycled row reuses the holder
        // stored in its tag, so the holder field always points at the row currently being bound.
        if (view == null){

            view = activity.getLayoutInflater().inflate(R.layout.holder_fragment_pedidos,
                    parent, false);
            holderPedido = new ViewHolderPedidos(view);
            view.setTag(holderPedido);
        } else
            holderPedido = (ViewHolderPedidos) view.getTag();

        Pedido pedido = pedidos.get(position);

        //Formato de data e hora
        TextView lblDia = view.findViewById(R.id.lblDia);
        // Requires both the date object and its time value to be present. Otherwise the label is
        // cleared so a recycled row doesn't keep another order's day.
        if (pedido.getDataRealizacao() != null && pedido.getDataRealizacao().getTime() != null) {

            String dataRealizacao = new SimpleDateFormat(activity.getString(R.string.formato_data_dia_mes),
                    Locale.getDefault()).format(pedido.getDataRealizacao().getTime());
            lblDia.setText(dataRealizacao);
        } else
            lblDia.setText(null);

        // For example, id 42 shows as "#42".
        holderPedido.lblNumeroPedido.setText(String.format("#%s", pedido.getId().toString()));

        String formaPagamento = pedido.getFormaPagamento() != null ? pedido.getFormaPagamento().getDescricao() : "";
        holderPedido.lblFormaPagamento.setText(formaPagamento);

        // Always two decimals: 12.5 becomes "12.50". The decimal separator follows the device's
        // default locale.
        String valorTotal = new DecimalFormat("0.00").format(pedido.getValorTotal());
        holderPedido.lblValorTotal.setText(String.format(activity.getString(R.string.dinheiro_comum), valorTotal));


        if (pedido.getDataRealizacao() != null) {

            String diasPedido = Util.getDiasPedidoRealizadoTexto(pedido.getDataRealizacao(), activity);
            holderPedido.lblQuando.setText(diasPedido);

            String hora = new SimpleDateFormat(activity.getString(R.string.formato_hora_minutos), Locale.getDefault())
                    .format(pedido.getDataRealizacao().getTime());
            holderPedido.lblHora.setText(String.format(Locale.getDefault(), "%s %s", activity.getString(R.string.as), hora));
        } else {
            holderPedido.lblQuando.setText(null);
            holderPedido.lblHora.setText(null);
        }

        // Listeners are set again on every bind and capture this position's order. Without this, a
        // recycled row would act on the order it showed before.
        holderPedido.btnAvaliar.setOnClickListener(v -> {

            AvaliacaoPedidoFragment f = (AvaliacaoPedidoFragment) onActivityInterface.getFragment(new AvaliacaoPedidoFragment(), false);
            f.setPedido(pedido);
        });

        holderPedido.btnRepetir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fragment.repetirPedido(pedido);
            }
        });

        holderPedido.lblStatus.setText(Util.getStatusPedidoTexto(pedido.getStatus(), activity));

        // A rating id of null or 0 both mean the order has not been rated.
        boolean avaliado = (pedido.getIdAvaliacao() != null && pedido.getIdAvaliacao() != 0);

        // Colors are reapplied on every bind from the shared palette, so rows follow the current
        // palette even when recycled.
        lblDia.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        holderPedido.imgData.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        holderPedido.lblNumeroPedido.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        holderPedido.lblFormaPagamento.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());

        holderPedido.lblValorTotal.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPreco());

        holderPedido.lblQuando.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        holderPedido.lblHora.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());

        holderPedido.lblStatus.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());

        holderPedido.btnAvaliar.setBackground(Util.getRadiusButton(15f, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));

        holderPedido.btnAvaliar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());

        holderPedido.btnRepetir.setBackground(Util.getRadiusButton(15f, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));

        holderPedido.btnRepetir.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());

        // The rate button shows only for unrated orders with status 1, 2, 4, 5 or 6. For example,
        // an unrated order with status 3 hides it. INVISIBLE keeps the button's space so the row
        // layout doesn't shift.
        if (!avaliado && (pedido.getStatus() == 1 || pedido.getStatus() == 4 || pedido.getStatus() == 6 || pedido.getStatus() == 2 || pedido.getStatus() == 5))
            holderPedido.btnAvaliar.setVisibility(View.VISIBLE);
        else
            holderPedido.btnAvaliar.setVisibility(View.INVISIBLE);

        // Only status 0 hides the repeat button. Every other status shows it.
        if (pedido.getStatus() == 0)
            holderPedido.btnRepetir.setVisibility(View.INVISIBLE);
        else
            holderPedido.btnRepetir.setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    public boolean hasStableIds() {

        // Returns false even though getItemId returns order ids.
        return false;
    }

    /**
     * Looks up each child view once per inflated row. The day label is not cached here and is
     * found again on each bind.
     */
    private class ViewHolderPedidos{

        final TextView lblNumeroPedido;
        final TextView lblFormaPagamento;
        final TextView lblValorTotal;
        final TextView lblQuando;
        final TextView lblHora;
        final Button btnAvaliar;
        final Button btnRepetir;
        final ImageView imgData;
        final TextView lblStatus;

        private ViewHolderPedidos(View view){

            lblNumeroPedido = view.findViewById(R.id.lblNumeroPedido);
            lblFormaPagamento = view.findViewById(R.id.lblFormaPagamento);
            lblValorTotal = view.findViewById(R.id.lblValorTotal);
            lblQuando = view.findViewById(R.id.lblQuando);
            lblHora = view.findViewById(R.id.lblHora);
            btnAvaliar = view.findViewById(R.id.btnAvaliar);
            btnRepetir = view.findViewById(R.id.btnRepetir);
            imgData = view.findViewById(R.id.imgData);
            lblStatus = view.findViewById(R.id.lblStatus);
        }
    }
}

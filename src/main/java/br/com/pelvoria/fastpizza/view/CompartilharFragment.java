/*
 * Shows the customer's discount coupon code with a promotional message, colored from the shared
 * ApplicationContext singleton. Tapping the code copies it, and the share button sends an
 * invitation text through the system share chooser. onCreateView resolves the code once into
 * codigoCliente, and both click listeners read that field later. backClicked hands navigation to
 * the host activity through the interface captured in onAttach.
 */
package br.com.pelvoria.fastpizza.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.Util;

public class CompartilharFragment extends Fragment {

    private OnActivityInterface onActivityInterface;
    private CoordinatorLayout coordinator;
    private Snackbar snackbar;
    /**
     * Holds the upper-cased coupon code, or the dash placeholder string when the client has none;
     * the copy and share actions both send this value.
     */
    private String codigoCliente;
    private CompartilharFragment contexto;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compartilhar, container, false);

        Activity activity = getActivity();
        contexto = this;
        TextView lblTituloEndereco = view.findViewById(R.id.lblTituloEndereco);
        coordinator = view.findViewById(R.id.coordinatorLayout);
        final TextView lblMensagem = view.findViewById(R.id.lblMensagem);
        final TextView lblSeuCodigo = view.findViewById(R.id.lblSeuCodigo);
        final TextView lblCodigo = view.findViewById(R.id.lblCodigo);

        CardView cardView = view.findViewById(R.id.cardView);
        ConstraintLayout containerIsolado = view.findViewById(R.id.containerIsolado);

        view.setBackgroundColor((ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral()));

        // Picks a contrasting overlay for the isolated container: white over a dark app
        // background, black otherwise. With the 0.05 alpha set next, this gives only a faint tint.
        if (Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorBackground())) {
            containerIsolado.setBackgroundColor(Color.WHITE);
        } else {
            containerIsolado.setBackgroundColor(Color.BLACK);
        }
        containerIsolado.setAlpha(0.05f);

        lblTituloEndereco.setText(getString(R.string.envie_seu_codigo_titulo));
        lblSeuCodigo.setText(getString(R.string.seu_codigo));

        // This one drawable instance is attached to lblCodigo now and tinted further down; the
        // tint still shows because the label holds the same object.
        Drawable icon = activity.getResources().getDrawable(R.drawable.ic_copy_content);

        lblCodigo.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        final Button btnCompartilhar = view.findViewById(R.id.btnCompartilhar);


        String codigo = ApplicationContext.getInstance().getClienteFiel().getCliente().getCodigoCupomDesconto();

        // A null or empty code shows the dash placeholder, and that placeholder is what gets
        // copied or shared.
        if (codigo == null || codigo.isEmpty()) {

            codigo = (getString(R.string.tracos));

        } else {

            codigo = codigo.toUpperCase();
        }

        codigoCliente = codigo;

        String mensagem = ApplicationContext.getInstance().getAplicativoDados().getTextoPromocaoIndicacao();


        lblCodigo.setText(codigo);

        // Falls back to the bundled message when the app data has no referral text.
        if (mensagem == null || mensagem.isEmpty()) {

            mensagem = getString(R.string.envie_seu_codigo_mensagem);
        }
        lblMensagem.setText(mensagem);

        // A single listener is shared by the label, the code and the card, so a tap on any of them
        // copies codigoCliente and shows a confirmation snackbar.
        View.OnClickListener listenerClickCodigo = v -> {
            Util.copyToClipboard(activity, codigoCliente);
            Util.showToastSnack(coordinator, getString(R.string.texto_copiado), Snackbar.LENGTH_LONG);
        };

        lblSeuCodigo.setOnClickListener(listenerClickCodigo);
        lblCodigo.setOnClickListener(listenerClickCodigo);
        cardView.setOnClickListener(listenerClickCodigo);


        cardView.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        lblTituloEndereco.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());
        lblMensagem.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblSeuCodigo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        lblCodigo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTextoDestaque());

        icon.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);
        btnCompartilhar.setTextColor((ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes()));

        btnCompartilhar.setBackground(Util.getRadiusButton(15, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        btnCompartilhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The invitation text is read at click time; String.replace substitutes every
                // literal "$CODIGO$" in it with the resolved code.
                sendIntent.putExtra(Intent.EXTRA_TEXT, ApplicationContext.getInstance().getAplicativoDados().getTextoConvidarAmigos().replace("$CODIGO$", codigoCliente));
                // Wrapping the intent in a chooser makes the system show the app picker on every
                // share.
                startActivity(Intent.createChooser(sendIntent, getString(R.string.compartilhar_codigo_promocional)));
            }
        });

        return view;
    }

    public void backClicked()
    {
        // Asks the host activity to switch to the tab keyed "TELA_INICIAL"; this needs onAttach to
        // have stored the interface.
        onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnActivityInterface; if the cast fails the exception is
        // swallowed and the field stays null.
        try {
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception e) {

        }
    }
}

/*
 * Dialog button listener that passes the text typed in the dialog's campoTexto field to
 * CestaPedidoFragment.adicionarObservacao.
 */
package br.com.pelvoria.fastpizza.view;

import android.content.DialogInterface;
import android.widget.EditText;

import br.com.pelvoria.fastpizza.R;

class ConfirmarObservacaoListener implements DialogInterface.OnClickListener {

    final CestaPedidoFragment fragment;

    final DialogCustom dialog;

    ConfirmarObservacaoListener(CestaPedidoFragment fragment, DialogCustom dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The field is read at click time, so the current text is used; an empty field passes an
        // empty string.
        EditText editText = dialog.getDialog().findViewById(R.id.campoTexto);
        String texto = editText.getText().toString();
        fragment.adicionarObservacao(texto);
    }

}

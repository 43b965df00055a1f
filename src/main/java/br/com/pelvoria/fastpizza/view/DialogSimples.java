/*
 * A DialogFragment that shows an alert dialog whose title, message, button labels, click actions
 * and button visibility are set beforehand through setters. The setters only store values in
 * fields, and onCreateDialog reads those fields when the fragment builds its dialog, so
 * configuration must happen before show is called.
 */
package br.com.pelvoria.fastpizza.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.Window;

import br.com.pelvoria.fastpizza.R;

public class DialogSimples extends DialogFragment {

    private String title = "";
    private String message = "";
    private String btConfirmar = "Confirmar";
    private String btCancelar = "Cancelar";

    private boolean exibirCancelar = true;
    private boolean exibirConfirmar = true;

    /**
     * A null listener still adds the button; clicking it only closes the dialog.
     */
    private DialogInterface.OnClickListener acaoConfirmar = null;
    private DialogInterface.OnClickListener acaoCancelar = null;

    /**
     * ########################################################
     * #######################  METODOS  ######################
     * ########################################################
     **/
    public void show(FragmentManager fragmentManager) {
        // Every instance is shown under this same fixed tag.
        show(fragmentManager, "DialogExibido");

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        Context context = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);

        // An empty title (the default) leaves the dialog without a title bar; title must not be
        // null, since isEmpty is called on it.
        if (!title.isEmpty()) {
            builder.setTitle(title);
        }
        // Buttons are added only when their flag is true, so with both flags false the dialog has
        // no buttons.
        if (exibirConfirmar) {
            builder.setPositiveButton(btConfirmar, acaoConfirmar);
        }
        if (exibirCancelar) {
            builder.setNegativeButton(btCancelar, acaoCancelar);
        }

        // Create the AlertDialog object and return it
        Dialog dialog = builder.create();

        // The window exists once create has run, so the rounded background is applied here rather
        // than on the builder.
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.rounded_dialog);

        return dialog;
    }

    /**
     * ########################################################
     * ##################  GETs  &  SETs  #####################
     * ########################################################
     **/

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public void setBtConfirmar(String btConfirmar) {
        this.btConfirmar = btConfirmar;
    }

    public void setBtCancelar(String btCancelar) {
        this.btCancelar = btCancelar;
    }


    public void setAcaoConfirmar(DialogInterface.OnClickListener acaoConfirmar) {
        this.acaoConfirmar = acaoConfirmar;
    }

    public void setAcaoCancelar(DialogInterface.OnClickListener acaoCancelar) {
        this.acaoCancelar = acaoCancelar;
    }

    /**
     * Takes effect only if set before the dialog is created.
     */
    public void setExibirCancelar(boolean exibirCancelar) {
        this.exibirCancelar = exibirCancelar;
    }

    public void setExibirConfirmar(boolean exibirConfirmar) {
        this.exibirConfirmar = exibirConfirmar;
    }
}

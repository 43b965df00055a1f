/*
 * A blocking progress dialog whose spinner, background and title take the app's configured colors.
 * show wraps DialogFragment.show under the tag "Dialog" and logs any exception to Crashlytics
 * instead of letting it reach the caller.
 */
package br.com.pelvoria.fastpizza.view;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;

import com.crashlytics.android.Crashlytics;

public class Loading extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Criar custom dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View v = getActivity().getLayoutInflater().inflate(R.layout.holder_loading, null);

        TextView txtTitulo = v.findViewById(R.id.lblAguardando);
        ProgressBar progressBar = v.findViewById(R.id.progressBar2);

        // SRC_IN paints the spinner's drawable entirely in the app's main color.
        progressBar.getIndeterminateDrawable().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_IN);
        v.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        txtTitulo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        // Criar view
        setCancelable(false);
        // Cancel is disabled on the fragment, the builder and the dialog, and outside touches are
        // ignored, so the dialog leaves only when code dismisses it.
        builder.setCancelable(false);
        builder.setView(v);
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // With no window background, only the inflated view's own background color is drawn.
        window.setBackgroundDrawable(null);
        return dialog;
    }

    public void show(FragmentManager manager) {
        try {
            // An exception thrown while showing is logged and printed, and the caller continues
            // with no dialog on screen.
            super.show(manager, "Dialog");
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }
}

/*
 * Login screen activity; responseLoginErro shows the DTO's message in a dialog titled with
 * R.string.ops that has only a close button and no cancel button.
 */
package br.com.pelvoria.fastpizza.view;

import android.support.v7.app.AppCompatActivity;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.model.DTO;

public class TelaLogin extends AppCompatActivity {

    public void responseLoginErro(DTO dto) {
        DialogSimples dialogSimples = new DialogSimples();
        dialogSimples.setTitle(getString(R.string.ops));
        dialogSimples.setMessage(dto.getMensagem());
        dialogSimples.setExibirCancelar(false);
        dialogSimples.setBtConfirmar(getString(R.string.fechar));
        dialogSimples.show(getSupportFragmentManager());
    }
}

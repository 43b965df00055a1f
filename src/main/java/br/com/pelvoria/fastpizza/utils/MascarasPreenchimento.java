/*
 * Builds TextWatchers that reformat an EditText's text as it is typed; insertCpfMask is
 * insertTelefone with the pattern ###.###.###-##.
 */
package br.com.pelvoria.fastpizza.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class MascarasPreenchimento {

    public static TextWatcher insertCpfMask(EditText campo) {
        return insertTelefone("###.###.###-##", campo);
    }

    // Aplica a mascara ('#' = digito) aos digitos digitados
    public static TextWatcher insertTelefone(final String mascara, final EditText campo) {
        return new TextWatcher() {
            // Guards against re-entry: setText fires afterTextChanged again, and the early return
            // skips that nested call.
            boolean atualizando;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (atualizando) return;
                String digitos = s.toString().replaceAll("[^0-9]", "");
                StringBuilder texto = new StringBuilder();
                int i = 0;
                for (char c : mascara.toCharArray()) {
                    // Stops when the digits run out, so no trailing literal is added: with the CPF
                    // mask, 1234 gives 123.4 and 123 gives 123, and digits past the mask's 11
                    // places are dropped.
                    if (i == digitos.length()) break;
                    texto.append(c == '#' ? digitos.charAt(i++) : c);
                }
                // Only rewrites when the formatted text differs, then puts the cursor at the end.
                if (!texto.toString().equals(s.toString())) {
                    atualizando = true;
                    campo.setText(texto);
                    campo.setSelection(campo.getText().length());
                    atualizando = false;
                }
            }
        };
    }
}

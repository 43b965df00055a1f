/*
 * Checks that signing in sends the device's current push token to the backend, replacing the old
 * codigoDispositivo seeded on the first client.
 */
package br.com.pelvoria.fastpizza;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;

public class TokenDispositivoTest extends EntradaTestBase {

    @Test
    public void tokenNovoDoAparelhoChegaAoBackendAoEntrar() {
        ((ObjectNode) servidor.dados().get("clientes").get(0)).put("codigoDispositivo", "token-antigo");
        entrar();
        String token = prefs("firebase_iid").getString("token", null);
        esperar(() -> token.equals(servidor.cliente("maria@fastpizza.com").path("codigoDispositivo").asText()));
    }
}

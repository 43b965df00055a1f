/*
 * Drives the address screens: creating addresses from a CEP or from the device location,
 * validating the edit form, choosing, editing and deleting, and how the chosen address changes the
 * delivery fee. The list is opened from the drawer with `abrirEnderecos`, and rows are found by
 * their text with `linha`. Results are checked in the fake server's `enderecos` data and in the
 * ApplicationContext's main address. The location test swaps in the `Geocodificador` shadow, so
 * the geocoder returns the address the test sets.
 */
package br.com.pelvoria.fastpizza;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.view.CestaPedidoFragment;
import br.com.pelvoria.fastpizza.view.EditarEnderecoFragment;
import br.com.pelvoria.fastpizza.view.EnderecosFragment;
import br.com.pelvoria.fastpizza.view.ProdutosEscolhidosFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EnderecosTest extends PedidosBase {

    /** Opens "Meus endereços" from the drawer and waits for its list. */
    ExpandableListView abrirEnderecos(ManagerActivity manager) {
        // Calls onNavigationItemSelected directly with the menu item, then waits for both the
        // fragment and at least one rendered row.
        NavigationView nav = manager.findViewById(R.id.nav_view);
        manager.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_endereco));
        esperar(() -> fragmentPrincipal(manager) instanceof EnderecosFragment);
        ExpandableListView lista = fragmentPrincipal(manager).getView().findViewById(R.id.listViewEnderecos);
        esperar(() -> lista.getChildCount() > 0);
        return lista;
    }

    /** The row of the list that shows the text. */
    static View linha(ExpandableListView lista, String texto) {
        // Only rows currently laid out are searched; returning null instead of failing lets
        // callers poll with esperar until a row scrolls in.
        for (int i = 0; i < lista.getChildCount(); i++)
            if (textos(lista.getChildAt(i)).contains(texto)) return lista.getChildAt(i);
        return null;
    }

    void digitar(View tela, int id, String texto) {
        ((EditText) tela.findViewById(id)).setText(texto);
    }

    @Test
    public void novoEnderecoPeloCep() {
        ManagerActivity manager = entrar();
        View tela = abrirEnderecos(manager).getRootView();
        tela.findViewById(R.id.btnNovoEndereco).performClick();
        // Typing the CEP alone, with no button press, leads to the edit screen with street and
        // neighbourhood filled in.
        digitar(tela, R.id.txtCep, "13025-001");
        esperar(() -> fragmentPrincipal(manager) instanceof EditarEnderecoFragment);
        View editar = fragmentPrincipal(manager).getView();
        assertEquals("Rua Coronel Quirino", ((EditText) editar.findViewById(R.id.lblEnderecoCompleto)).getText().toString());
        assertEquals("Cambuí", ((EditText) editar.findViewById(R.id.txtBairro)).getText().toString());
        digitar(editar, R.id.txtNumero, "300");
        digitar(editar, R.id.txtPontoReferencia, "Perto do parque");
        editar.findViewById(R.id.btnConcluir).performClick();
        esperar(() -> fragmentPrincipal(manager) instanceof EnderecosFragment);

        // The client starts with two addresses, so the new one is at index 2.
        JsonNode novo = servidor.cliente("maria@fastpizza.com").get("enderecos").get(2);
        assertEquals("300", novo.get("numero").asText());
        assertEquals("Cambuí", novo.get("bairro").asText());
        // Saving also makes the new address the main one.
        assertEquals(novo.get("id").asLong(), (long) ApplicationContext.getInstance().getEnderecoPrincipal().getId());
        ExpandableListView lista = fragmentPrincipal(manager).getView().findViewById(R.id.listViewEnderecos);
        esperar(() -> textos(lista).contains("Rua Coronel Quirino, 300"));
    }

    @Test
    public void salvarConfereNumeroReferenciaERua() {
        ManagerActivity manager = entrar();
        View tela = abrirEnderecos(manager).getRootView();
        tela.findViewById(R.id.btnNovoEndereco).performClick();
        digitar(tela, R.id.txtCep, "13025001");
        esperar(() -> fragmentPrincipal(manager) instanceof EditarEnderecoFragment);
        View editar = fragmentPrincipal(manager).getView();
        // Each row holds number, reference, street and the expected message; "12345678" is refused
        // as too long, while the seven-digit "1234567" gets past the number check.
        String[][] casos = {{"", "Parque", "Rua Coronel Quirino", "Informe o número"},
                {"12345678", "Parque", "Rua Coronel Quirino", "Número inválido"},
                {"1234567", "", "Rua Coronel Quirino", "Informe um ponto de referência"},
                {"1234567", "Parque", "", "Informe a rua ou avenida"}};
        for (String[] caso : casos) {
            digitar(editar, R.id.txtNumero, caso[0]);
            digitar(editar, R.id.txtPontoReferencia, caso[1]);
            digitar(editar, R.id.lblEnderecoCompleto, caso[2]);
            editar.findViewById(R.id.btnConcluir).performClick();
            esperar(() -> textos(editar).contains(caso[3]));
        }
        // None of the invalid attempts reached the server, which still has the two starting
        // addresses.
        assertEquals(2, servidor.cliente("maria@fastpizza.com").get("enderecos").size());
    }

    /** The device's Geocoder, answering with the address the test gives (ShadowGeocoder keeps it per instance). */
    @Implements(Geocoder.class)
    public static class Geocodificador {
        /**
         * Static, so it is shared by every Geocoder created in the run; the test must set it
         * before the location button is pressed.
         */
        static List<Address> enderecos;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maximo) {
            return enderecos;
        }
    }

    @Test
    @Config(shadows = Geocodificador.class)
    public void novoEnderecoPelaLocalizacao() {
        ManagerActivity manager = entrar();
        Location local = new Location(LocationManager.NETWORK_PROVIDER);
        local.setLatitude(-22.9);
        local.setLongitude(-47.06);
        // Gives the LocationManager a last known network location for the app to read.
        shadowOf((LocationManager) manager.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, local);
        Address endereco = new Address(Locale.getDefault());
        endereco.setPostalCode("13000-000");
        endereco.setThoroughfare("Rua Sacramento");
        endereco.setLatitude(-22.9);
        endereco.setLongitude(-47.06);
        Geocodificador.enderecos = Collections.singletonList(endereco);

        abrirEnderecos(manager).getRootView().findViewById(R.id.btnLocalizacao).performClick();
        // The button asks for location permission with request code 128.
        assertEquals(128, shadowOf(manager).getLastRequestedPermission().requestCode);
        shadowOf(manager.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not deliver a permission result by itself, so the test grants the
        // permission and calls the callback directly.
        manager.onRequestPermissionsResult(128, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog bairros = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the third entry of the neighbourhood dialog before confirming.
        bairros.getListView().performItemClick(null, 2, 2);
        bairros.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> fragmentPrincipal(manager) instanceof EditarEnderecoFragment);
        View editar = fragmentPrincipal(manager).getView();
        assertEquals("Rua Sacramento", ((EditText) editar.findViewById(R.id.lblEnderecoCompleto)).getText().toString());
        digitar(editar, R.id.txtNumero, "55");
        digitar(editar, R.id.txtPontoReferencia, "Esquina");
        editar.findViewById(R.id.btnConcluir).performClick();
        esperar(() -> servidor.cliente("maria@fastpizza.com").get("enderecos").size() == 3);

        JsonNode novo = servidor.cliente("maria@fastpizza.com").get("enderecos").get(2);
        // The Address carries no neighbourhood or city, yet the server stores Taquaral and
        // Campinas.
        assertEquals("Taquaral", novo.get("bairro").asText());
        assertEquals("Campinas", novo.get("cidade").asText());
        assertEquals(-22.9, novo.get("latitude").asDouble(), 0.001);
    }

    @Test
    public void escolheEditaEApagaEndereco() {
        ManagerActivity manager = entrar();
        linha(abrirEnderecos(manager), "Avenida Albino José Barbosa de Oliveira, 2000").performClick();
        // Tapping a row selects it as the main address, id 2.
        assertEquals(2L, (long) ApplicationContext.getInstance().getEnderecoPrincipal().getId());

        ExpandableListView lista = abrirEnderecos(manager);
        // When the list is reopened, the main address comes first.
        assertTrue(textos(lista.getChildAt(0)).contains("Avenida Albino José Barbosa de Oliveira, 2000"));
        linha(lista, "Rua Barão de Jaguara, 100").findViewById(R.id.imgBtnEditar).performClick();
        esperar(() -> fragmentPrincipal(manager) instanceof EditarEnderecoFragment);
        digitar(fragmentPrincipal(manager).getView(), R.id.txtNumero, "110");
        fragmentPrincipal(manager).getView().findViewById(R.id.btnConcluir).performClick();
        // The edited number is saved on the server's first address.
        esperar(() -> "110".equals(servidor.dados().get("enderecos").get(0).get("numero").asText()));

        linha(abrirEnderecos(manager), "Rua Barão de Jaguara, 110").findViewById(R.id.imgBtnApagar).performClick();
        assertEquals("Deseja apagar o endereço Rua Barão de Jaguara?", mensagemDialogo());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting asks for confirmation with the street name, then only sets `ativo` to false on
        // the server.
        esperar(() -> !servidor.dados().get("enderecos").get(0).get("ativo").asBoolean());
    }

    @Test
    public void taxaDeEntregaSegueOEnderecoEscolhido() throws Exception {
        // Adds a third active address, Rua Coronel Quirino, on the server before login, so the
        // list has a row that changes the fee.
        servidor.dados().withArray("enderecos").addObject().put("id", 3).put("idCliente", 1).put("logradouro", "Rua Coronel Quirino")
                .put("numero", "300").put("bairro", "Cambuí").put("cidade", "Campinas").put("uf", "SP").put("ativo", true);
        pedido(1, 4, 30, "[{\"quantidade\":1,\"produto\":{\"id\":103,\"nome\":\"Refrigerante lata\"},\"itensOpcaoProduto\":[]}]");
        ManagerActivity manager = entrar();
        abrirPedidos(manager).getChildAt(0).findViewById(R.id.btnRepetir).performClick();
        esperar(() -> fragmentPrincipal(manager) instanceof ProdutosEscolhidosFragment);
        fragmentPrincipal(manager).getView().findViewById(R.id.btnRepetirPedido).performClick();
        esperar(() -> fragmentPrincipal(manager) instanceof CestaPedidoFragment);
        // Repeating the earlier order fills the basket with the R$ 5 fee of the current address.
        assertEquals("R$ 5.00", ((TextView) fragmentPrincipal(manager).getView().findViewById(R.id.txtFreteValor)).getText().toString());

        fragmentPrincipal(manager).getView().findViewById(R.id.btnTrocarEndereco).performClick();
        esperar(() -> fragmentPrincipal(manager) instanceof EnderecosFragment);
        ExpandableListView lista = fragmentPrincipal(manager).getView().findViewById(R.id.listViewEnderecos);
        esperar(() -> lista.getChildCount() > 2);
        ExpandableListAdapter a = lista.getExpandableListAdapter();
        View retirada = a.getGroupView(1, false, null, lista); // "Retirar no local", que a lista recicla para o endereço principal
        // Reusing the pickup row's view for the main address must show the delete button again.
        assertEquals(View.VISIBLE, a.getGroupView(0, false, retirada, lista).findViewById(R.id.imgBtnApagar).getVisibility());
        linha(lista, "Avenida Albino José Barbosa de Oliveira, 2000").performClick();
        // An address outside the delivery area shows a message and keeps the list open.
        esperar(() -> textos(fragmentPrincipal(manager).getView()).contains("O estabelecimento não entrega neste endereço"));
        // Scrolling to position 3 lays out the added address, which `linha` then finds.
        lista.setSelection(3);
        esperar(() -> linha(lista, "Rua Coronel Quirino, 300") != null);
        linha(lista, "Rua Coronel Quirino, 300").performClick();
        esperar(() -> fragmentPrincipal(manager) instanceof CestaPedidoFragment);
        // Choosing Rua Coronel Quirino returns to the basket with its own R$ 7 fee.
        assertEquals("R$ 7.00", ((TextView) fragmentPrincipal(manager).getView().findViewById(R.id.txtFreteValor)).getText().toString());
    }
}

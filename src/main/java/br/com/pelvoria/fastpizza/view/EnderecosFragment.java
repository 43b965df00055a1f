/*
 * Lets the customer choose, look up or add an address, styled from the app-wide colours held by
 * ApplicationContext. Typing an 8-digit CEP, tapping the location button, or calling
 * obterEnderecos starts a Request. Request is handed this fragment, and the public response*
 * methods fill the expandable list or open EditarEnderecoFragment and dialogs. The isPedindo flag,
 * set through setPedindo, decides whether picking an address continues to the basket
 * (CestaPedidoFragment) or returns to the home tab. The navigation methods dereference the two
 * host interfaces captured in onAttach.
 */
package br.com.pelvoria.fastpizza.view;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.AdapterView.EnderecosAdapter;
import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.controller.HttpRequest;
import br.com.pelvoria.fastpizza.controller.Request;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.interfaces.OnCardapioInterface;
import br.com.pelvoria.fastpizza.model.Bairro;
import br.com.pelvoria.fastpizza.model.ClienteEstabelecimento;
import br.com.pelvoria.fastpizza.model.DTO;
import br.com.pelvoria.fastpizza.model.Endereco;
import br.com.pelvoria.fastpizza.model.Estabelecimento;
import br.com.pelvoria.fastpizza.model.RetornoCep;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.EstabelecimentoClassCache;
import br.com.pelvoria.fastpizza.utils.Util;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EnderecosFragment extends Fragment {
    /**
     * True when the screen is part of placing an order; it is passed to the adapter and to
     * EditarEnderecoFragment and picks the branch in selecionarEndereco.
     */
    private boolean isPedindo = false;
    /**
     * Both host interfaces come from casting the attached context in onAttach and stay null if a
     * cast fails.
     */
    private OnCardapioInterface onCardapioInterface;
    private OnActivityInterface onActivityInterface;
    /**
     * Stored by obterEnderecos and read by responseEnderecosSuccess(List); while null, no
     * counter-pickup entry is added there.
     */
    private Estabelecimento estabelecimento;
    private CoordinatorLayout coordinatorLayout;

    private ExpandableListView expandableViewEnderecos;

    /**
     * Self reference set in onCreateView so anonymous listeners can hand the outer fragment to
     * Request.
     */
    private EnderecosFragment fragment;
    private Request request;

    private EditText txtCep;

    public EnderecosFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enderecos, container, false);

        fragment = this;
        request = new Request();
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);

        expandableViewEnderecos = view.findViewById(R.id.listViewEnderecos);
        txtCep = view.findViewById(R.id.txtCep);
        Button btnLocalizacao = view.findViewById(R.id.btnLocalizacao);
        Button btnNovoEndereco = view.findViewById(R.id.btnNovoEndereco);
        TextView textNaoSabeCep = view.findViewById(R.id.lblNaoSabeCep);

        ConstraintLayout constraintLayout = view.findViewById(R.id.constraintLayout);
        ConstraintLayout containerIsolado = view.findViewById(R.id.containerIsolado);

        // The background uses the general colour, and the isolated container gets a contrasting
        // overlay: white on a dark app background, black on a light one, drawn at 5% alpha as a
        // faint tint.
        constraintLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        if (Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorBackground())) {
            containerIsolado.setBackgroundColor(Color.WHITE);
        } else {
            containerIsolado.setBackgroundColor(Color.BLACK);
        }
        containerIsolado.setAlpha(0.05f);
        coordinatorLayout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        btnLocalizacao.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        btnLocalizacao.setBackground(Util.getRadiusButton(15, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        btnNovoEndereco.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorFonteBotoes());
        btnNovoEndereco.setBackground(Util.getRadiusButton(15, ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao()));
        textNaoSabeCep.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        txtCep.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        // SRC_ATOP recolours the EditText's underline drawable with the standard app colour.
        txtCep.getBackground().setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao(), PorterDuff.Mode.SRC_ATOP);

        txtCep.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips spaces, dots and hyphens, so "12.345-678" becomes "12345678", whose
                // length of 8 starts a lookup.
                String cep = s.toString().replace(" ", "").replace(".", "").replace("-", "");

                // A lookup fires exactly when the cleaned text reaches 8 digits; a fresh Request
                // carries this fragment so the result can come back to it.
                if (cep.length() == 8) {
                    Request request = new Request();
                    request.obterEndereco(fragment, cep).execute();
                } else if(cep.length() > 8)  {
                    String cepCortado = cep.substring(0, 8);
                    txtCep.removeTextChangedListener(this);
                    txtCep.setText(cepCortado);
                    txtCep.addTextChangedListener(this);
                    txtCep.setSelection(txtCep.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Single-choice mode with no dividers between rows.
        expandableViewEnderecos.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
        expandableViewEnderecos.setDividerHeight(0);

        btnLocalizacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLocationAtual runs only when the permission check returns true, with request
                // code 128; onRequestPermissionsResult below only delegates to super, so nothing
                // more happens after a grant.
                if (Util.isPermissaoConcedida(EnderecosFragment.this.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, true, 128)) {
                    getLocationAtual();
                }
            }
        });

        expandableViewEnderecos.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                System.out.println("Posistion a -- " + groupPosition);
                System.out.println("Posistion b -- " + childPosition);
                System.out.println("Posistion c -- " + id);
                return false;
            }
        });

        final LinearLayout containerBotaoEndereco = view.findViewById(R.id.containerBotaoEndereco);
        final LinearLayout containerEndereco = view.findViewById(R.id.containerEndereco);
        final Animation left_to_right = AnimationUtils.loadAnimation(getActivity(), R.anim.left_to_right);
        final Animation right_to_left = AnimationUtils.loadAnimation(getActivity(), R.anim.right_to_left);

        // Swaps the "new address" button panel for the address form with slide animations,
        // toggling visibility and clickability of both panels together.
        btnNovoEndereco.setOnClickListener(view1 -> {
            containerEndereco.startAnimation(right_to_left);
            containerBotaoEndereco.startAnimation(left_to_right);

            containerEndereco.setVisibility(View.VISIBLE);
            containerBotaoEndereco.setVisibility(View.GONE);
            containerEndereco.setClickable(true);
            containerBotaoEndereco.setClickable(false);
        });

        return view;
    }

    /**
     * Reads the device location through Util, reverse-geocodes it to at most one Address and asks
     * Request to resolve that address. No location, an IOException (logged to Crashlytics), an
     * empty geocoder result or a null HttpRequest each end in the same "address not found" dialog.
     * Geocoder.getFromLocation blocks the thread that calls it.
     */
    public void getLocationAtual() {
        Location location = Util.getLocation(fragment.getActivity());
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            Address address = null;

            Geocoder geocoder = new Geocoder(getActivity());

            try {
                List<Address> enderecos = geocoder.getFromLocation(latitude, longitude, 1);

                if (enderecos.size() > 0) {
                    address = enderecos.get(0);
                }
            } catch (IOException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }

            if (address != null) {
                // obterEndereco can return null for an address it cannot use; that case is
                // reported as not found.
                HttpRequest r = new Request().obterEndereco(fragment, address);

                if (r != null) {
                    r.execute();
                } else {
                    showMessage(getString(R.string.endereco_nao_encontrado));
                }
            } else {
                showMessage(getString(R.string.endereco_nao_encontrado));
            }
        } else {
            showMessage(getString(R.string.endereco_nao_encontrado));
        }
    }

    /**
     * Shows a one-button DialogSimples with the "close" label and no cancel button, on the
     * activity's support fragment manager.
     */
    public void showMessage(String mensagem) {
        DialogSimples fragment = new DialogSimples();
        fragment.setMessage(mensagem);
        fragment.setExibirCancelar(false);
        fragment.setBtConfirmar(getString(R.string.fechar));
        fragment.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns to the basket only when the establishment cache holds both a menu and an
     * establishment and at least one product is selected; otherwise it switches to the
     * "TELA_INICIAL" tab. getFragment returns the basket fragment, which is then filled through
     * setCesta.
     */
    public void backClicked() {
        EstabelecimentoClassCache estabelecimentoClassCache = ApplicationContext.getInstance().getEstabelecimentoClassCache();

        if (estabelecimentoClassCache != null && estabelecimentoClassCache.getCardapio() != null && estabelecimentoClassCache.getEstabelecimento() != null
                && onCardapioInterface.getProdutosSelecionados() != null && onCardapioInterface.getProdutosSelecionados().size() > 0) {
            CestaPedidoFragment fragment = (CestaPedidoFragment) onActivityInterface.getFragment(new CestaPedidoFragment(), false);
            fragment.setCesta(onCardapioInterface.getProdutosSelecionados(), estabelecimentoClassCache.getCardapio(), estabelecimentoClassCache.getEstabelecimento());
        } else {
            onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
        }
    }

    /**
     * Remembers the establishment for the later pickup decision and builds the query with the
     * current client's id. The establishment id is added only when one is given, and the request
     * runs asynchronously.
     */
    public void obterEnderecos(Estabelecimento estabelecimento) {
        this.estabelecimento = estabelecimento;

        ClienteEstabelecimento clienteEstabelecimento = new ClienteEstabelecimento();
        clienteEstabelecimento.setIdCliente(ApplicationContext.getInstance().getClienteFiel().getCliente().getId());

        if (estabelecimento != null) {
            clienteEstabelecimento.setIdEstabelecimento(estabelecimento.getId());
        }

        new Request().obterEnderecos(this, clienteEstabelecimento).execute();
    }

    /**
     * The chosen address always becomes the main address first, even when delivery is then
     * refused. A delivery fee of exactly -1 means the establishment does not deliver there: a
     * snackbar is shown and the screen stays. Any other value, including 0, opens the basket with
     * the selected products and this address. Outside an order, it goes back to the home tab.
     */
    public void selecionarEndereco(Endereco endereco) {
        ApplicationContext.getInstance().setEnderecoPrincipal(endereco);

        if (isPedindo) {
            if (endereco.getTaxaEntrega().doubleValue() == -1) {
                showSnackBar(getString(R.string.nao_entrega_endereco), Snackbar.LENGTH_LONG);
            } else {
                EstabelecimentoClassCache classCache = ApplicationContext.getInstance().getEstabelecimentoClassCache();

                CestaPedidoFragment fragment = (CestaPedidoFragment) onActivityInterface.getFragment(new CestaPedidoFragment(), false);
                fragment.setCesta(onCardapioInterface.getProdutosSelecionados(), classCache.getCardapio(), classCache.getEstabelecimento());
                fragment.setEndereco(endereco);
            }
        } else {
            onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
        }
    }

    public void setPedindo(boolean pedindo) {
        isPedindo = pedindo;
    }

    /**
     * Removes the deleted address from the client's collection, relying on Endereco.equals. If it
     * was the main address, the first remaining one in iteration order is promoted, or the main
     * address becomes null when none are left. Afterwards it shows a snackbar and asks the host to
     * refresh.
     */
    public void responseEnderecoDeletadoSuccess(Endereco endereco) {
        ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos().remove(endereco);

        if (ApplicationContext.getInstance().getEnderecoPrincipal() != null && ApplicationContext.getInstance().getEnderecoPrincipal().equals(endereco)) {
            if (ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos().size() > 0) {
                ApplicationContext.getInstance().setEnderecoPrincipal(ApplicationContext.getInstance().getClienteFiel().getCliente().getEnderecos().iterator().next());
            } else {
                ApplicationContext.getInstance().setEnderecoPrincipal(null);
            }
        }

        showSnackBar(getString(R.string.endereco_deletado), Snackbar.LENGTH_LONG);

        onActivityInterface.refreshBackground();
    }

    public void responseEnderecoDeletadoError() {
        showSnackBar(getString(R.string.ops_probleminha), Snackbar.LENGTH_LONG);
    }

    /**
     * Anchored to the coordinator layout and coloured with the footer colours; the message
     * TextView is reached through the support design library's snackbar_text id.
     */
    public void showSnackBar(String mensagem, int duracao) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, mensagem, duracao);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorRodape());

        TextView snackbarTexto = snackBarView.findViewById(android.support.design.R.id.snackbar_text);
        snackbarTexto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBotoesRodape());

        snackbar.show();
    }

    /**
     * Handles a CEP or geolocation lookup result in three ways. A null result, or a blank street
     * with no neighbourhoods, shows "not found" and clears the field; the cleared text has length
     * 0 and starts no new lookup. A result without neighbourhoods goes straight to
     * EditarEnderecoFragment with its fields copied and a null neighbourhood list. Otherwise the
     * user picks a neighbourhood from a list dialog first.
     */
    public void responseEnderecoCepSuccess(RetornoCep retornoCep, Address address) {
        if (retornoCep == null) {
            DialogSimples fragment = new DialogSimples();
            fragment.setMessage(getString(R.string.endereco_nao_encontrado));
            fragment.setExibirCancelar(false);
            fragment.setBtConfirmar(getString(R.string.fechar));
            fragment.show(getActivity().getSupportFragmentManager());
            txtCep.setText("");
        } else {
            if ((retornoCep.getLogradouro() == null || retornoCep.getLogradouro().trim().length() == 0) && (retornoCep.getBairros() == null || retornoCep.getBairros().isEmpty())) {
                DialogSimples fragment = new DialogSimples();
                fragment.setMessage(getString(R.string.endereco_nao_encontrado));
                fragment.setExibirCancelar(false);
                fragment.setBtConfirmar(getString(R.string.fechar));
                fragment.show(getActivity().getSupportFragmentManager());
                txtCep.setText("");
            } else {
                if (retornoCep.getBairros() == null || retornoCep.getBairros().isEmpty()) {
                    Endereco e = new Endereco();
                    e.setLogradouro(retornoCep.getLogradouro());
                    e.setCep(retornoCep.getCep());
                    e.setUf(retornoCep.getUf());
                    e.setCidade(retornoCep.getLocalidade());
                    e.setBairro(retornoCep.getBairro());
                    e.setLogradouro(retornoCep.getLogradouro());

                    EditarEnderecoFragment fragment = (EditarEnderecoFragment) onActivityInterface.getFragment(new EditarEnderecoFragment(), false);
                    fragment.setCampos(e, null);
                    fragment.setPedindo(isPedindo);
                } else {
                    // Partial address: city and neighbourhood are filled in later from the chosen
                    // Bairro, and coordinates are copied only when the lookup came from
                    // geolocation.
                    final List<Bairro> bairros = retornoCep.getBairros();

                    final Endereco endereco = new Endereco();
                    endereco.setLogradouro(retornoCep.getLogradouro());
                    endereco.setCep(retornoCep.getCep());
                    endereco.setUf(retornoCep.getUf());

                    if (address != null) {
                        endereco.setLatitude(address.getLatitude());
                        endereco.setLongitude(address.getLongitude());
                    }

                    // Names are stored in the same order as bairros, so the index the dialog
                    // returns maps straight back to the Bairro at that position.
                    String[] strBairros = new String[bairros.size()];

                    for (int i = 0; i < bairros.size(); i++) {
                        strBairros[i] = bairros.get(i).getNome();
                    }

                    Bundle bundle = new Bundle();
                    // DialogCustom reads the "layout" and "bairros" argument keys to build its
                    // list.
                    bundle.putInt("layout", DialogCustom.LAYOUT_LISTA_BAIRROS);
                    bundle.putStringArray("bairros", strBairros);

                    final DialogCustom dialog = new DialogCustom();
                    dialog.setArguments(bundle);
                    dialog.setBtConfirmar(getString(R.string.texto_pronto));
                    dialog.setBtCancelar(getString(R.string.texto_cancelar));

                    dialog.setAcaoConfirmar(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Null when no row was chosen; in that case confirming does nothing.
                            Integer itemSelecionado = dialog.getItemSelecionado();

                            if (itemSelecionado != null) {
                                Bairro b = bairros.get(itemSelecionado);
                                endereco.setBairro(b.getNome());
                                endereco.setCidade(b.getCidade().getNome());
                                // For a geolocation lookup, the street is replaced by the
                                // geocoder's thoroughfare; a CEP lookup, where address is null,
                                // keeps the CEP service's street.
                                if (address != null) {
                                    endereco.setLogradouro(address.getThoroughfare());
                                }

                                EditarEnderecoFragment fragment = (EditarEnderecoFragment) onActivityInterface.getFragment(new EditarEnderecoFragment(), false, false);
                                fragment.setCampos(endereco, bairros);
                                fragment.setPedindo(isPedindo);
                            }
                        }
                    });
                    dialog.show(getActivity().getSupportFragmentManager());
                }
            }
        }
    }

    /**
     * Copies the set into an ArrayList so entries can be inserted and reordered; the list order is
     * the set's iteration order, and null is passed on unchanged.
     */
    public void responseEnderecosSuccess(Set<Endereco> enderecos){
        List<Endereco> enderecosList = null;

        if(enderecos != null){
            enderecosList = new ArrayList<>(enderecos);
        }

        responseEnderecosSuccess(enderecosList);
    }

    /**
     * Moves, in place, the entry whose id equals the main address's id to the front of a list of
     * more than one entry, and returns the same list. If several match, the last one found is
     * moved. Callers insert the pickup entry at index 0 first, so [pickup, A, B] with B as the
     * main address becomes [B, pickup, A].
     */
    public List<Endereco> adjustEnderecos(List<Endereco> enderecos){
        Endereco principalEndereco = ApplicationContext.getInstance().getEnderecoPrincipal();
        Endereco encontrado = null;

        if(principalEndereco != null && enderecos != null){
            for(Endereco end: enderecos){
                if(end.getId().equals(principalEndereco.getId())){
                    encontrado = end;
                }
            }
        }

        if(!Util.isNullOrEmpty(enderecos) && enderecos.size() > 1){
            if(encontrado != null){
                enderecos.remove(encontrado);
                enderecos.add(0, encontrado);
            }
        }

        return enderecos;
    }

    /**
     * Unlike responseEnderecosSuccess(List), the pickup decision here comes from the app-wide
     * AplicativoDados rather than the stored establishment. The pickup entry is inserted into the
     * caller's list itself.
     */
    public void setEnderecos(List<Endereco> enderecos) {
        if (ApplicationContext.getInstance().getAplicativoDados().isPermiteRetiradaBalcao()) {
            if (enderecos == null) {
                enderecos = new ArrayList<>();
            }
            enderecos.add(0, Util.getEnderecoEntregaLocal(this));
        }

        List<Endereco>enderecoAjustados = adjustEnderecos(enderecos);

        EnderecosAdapter mAdapter = new EnderecosAdapter(getActivity(), this, enderecoAjustados, isPedindo);
        expandableViewEnderecos.setAdapter(mAdapter);
        expandableViewEnderecos.setAdapter(mAdapter);
        expandableViewEnderecos.requestLayout();
    }

    /**
     * With a null establishment no pickup entry is added. When the Set overload is the caller,
     * insertion affects only its ArrayList copy, not the original set.
     */
    public void responseEnderecosSuccess(List<Endereco> enderecos) {
        if (estabelecimento != null && estabelecimento.isPermiteRetiradaBalcao()) {
            if (enderecos == null) {
                enderecos = new ArrayList<>();
            }
            enderecos.add(0, Util.getEnderecoEntregaLocal(this));
        }

        List<Endereco>enderecoAjustados = adjustEnderecos(enderecos);

        EnderecosAdapter mAdapter = new EnderecosAdapter(getActivity(), this, enderecoAjustados, isPedindo);
        expandableViewEnderecos.setAdapter(mAdapter);
        expandableViewEnderecos.requestLayout();
    }

    /**
     * On failure, the list shows only the pickup entry when the app allows counter pickup;
     * otherwise the adapter is left as it was. The server message from dto is shown in either
     * case.
     */
    public void responseEnderecosError(DTO dto) {
        List<Endereco> enderecos = new ArrayList<>();

        if (ApplicationContext.getInstance().getAplicativoDados().isPermiteRetiradaBalcao()) {
            enderecos.add(0, Util.getEnderecoEntregaLocal(this));

            EnderecosAdapter mAdapter = new EnderecosAdapter(getActivity(), this, enderecos, isPedindo);
            expandableViewEnderecos.setAdapter(mAdapter);
            expandableViewEnderecos.setAdapter(mAdapter);
            expandableViewEnderecos.requestLayout();
        }

        DialogSimples fragment = new DialogSimples();
        fragment.setMessage(dto.getMensagem());
        fragment.setExibirCancelar(false);
        fragment.setBtConfirmar(getString(R.string.fechar));
        fragment.show(getActivity().getSupportFragmentManager());
    }

    /**
     * Shows the server message for a failed CEP lookup; unlike the not-found path in
     * responseEnderecoCepSuccess, the CEP field is not cleared.
     */
    public void responseEnderecosCepError(DTO dto){
        DialogSimples fragment = new DialogSimples();
        fragment.setMessage(dto.getMensagem());
        fragment.setExibirCancelar(false);
        fragment.setBtConfirmar(getString(R.string.fechar));
        fragment.show(getActivity().getSupportFragmentManager());
    }

    /**
     * Both casts sit in one try, and the exception is swallowed. If the OnCardapioInterface cast
     * throws, onActivityInterface is never assigned even when the host implements it, and methods
     * that use either interface then dereference null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            onCardapioInterface = (OnCardapioInterface) context;
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception e) {
        }
    }
}

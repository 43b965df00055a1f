/*
 * Shows the user's saved addresses as the group rows of an expandable list, one Endereco per row.
 * getGroupView inflates or reuses a card through the ViewHolderEnderecos tag and builds three text
 * lines from the address fields. It then wires three actions: the card click goes to the
 * fragment's selecionarEndereco, the edit button opens an EditarEnderecoFragment through the
 * host's OnActivityInterface, and the delete button opens a confirmation dialog that sends a
 * Request and removes the entry from the list. The store-pickup entry, recognised by its id in
 * getChildType, hides edit and delete. The address that ApplicationContext holds as principal gets
 * a check icon, and all colors are read from ApplicationContext on each bind.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.controller.Request;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.model.Endereco;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.Constantes;
import br.com.pelvoria.fastpizza.view.DialogSimples;
import br.com.pelvoria.fastpizza.view.EditarEnderecoFragment;
import br.com.pelvoria.fastpizza.view.EnderecosFragment;

import java.util.List;

/**
 * Keeps the caller's list reference rather than a copy, so deletions made here also change the
 * list the fragment passed in.
 */
public class EnderecosAdapter extends BaseExpandableListAdapter {

    /**
     * Row type values used by getChildType; they must stay below getChildTypeCount, which reports
     * two types.
     */
    private final int NORMAL = 0;
    private final int RETIRAR_LOCAL = 1;

    private EnderecosFragment fragment;
    private Activity activity;
    private List<Endereco> enderecos;
    /**
     * Set once in the constructor; it stays null if the fragment's context does not implement the
     * interface.
     */
    private OnActivityInterface onActivityInterface;
    /**
     * Reassigned on every getGroupView call, so it only holds the holder of the row bound most
     * recently.
     */
    private ViewHolderEnderecos holder;
    /**
     * Passed to EditarEnderecoFragment through setPedindo whenever an edit is opened.
     */
    private boolean isPedindo = false;

    public EnderecosAdapter(Activity activity, EnderecosFragment fragment, List<Endereco> enderecos, boolean isPedindo){
        this.activity = activity;
        this.enderecos = enderecos;
        this.fragment = fragment;
        this.isPedindo = isPedindo;
        startInterface();
    }

    /**
     * Casts the fragment's context at construction time; a failed cast or a missing fragment only
     * prints the message.
     */
    private void startInterface(){
        try{
            onActivityInterface = (OnActivityInterface) fragment.getContext();
        }catch (Exception ex){ System.out.println(ex.getMessage()); }
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero rows, but the other accessors index enderecos directly.
        return enderecos !=null?enderecos.size():0;
    }

    @Override
    public int getChildTypeCount() {
        // BaseExpandableListAdapter reports one type by default, so this yields two, matching
        // NORMAL and RETIRAR_LOCAL.
        return super.getChildTypeCount() + 1;
    }

    // The "pick up at the store" entry cannot be edited or deleted
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Compares with equals, so the id type must match Constantes.ID_RETIRAR_LOCAL;
        // childPosition is ignored, so the type depends on the group alone.
        if(enderecos.get(groupPosition).getId().equals(Constantes.ID_RETIRAR_LOCAL)){
            return RETIRAR_LOCAL;
        }
        return NORMAL;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return enderecos.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The address id serves as the row id; hasStableIds still reports false.
        return enderecos.get(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    private boolean isNullOrEmpty(String valor){
        return valor == null || valor.isEmpty();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Recycled rows carry their holder as the tag, which avoids repeated findViewById lookups.
        if ( convertView == null ) {
            convertView = activity.getLayoutInflater().inflate(R.layout.holder_fragment_enderecos, parent, false);
            holder = new ViewHolderEnderecos(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderEnderecos) convertView.getTag();
        }
        // These values are captured by the listeners below, so each bind replaces the click
        // handlers of a recycled card with handlers for the current address.
        final Endereco endereco = enderecos.get(groupPosition);
        final String logradouro =  isNullOrEmpty(endereco.getLogradouro())?"":endereco.getLogradouro();
        final String numero = isNullOrEmpty(endereco.getNumero())?"":endereco.getNumero();
        final String complemento = isNullOrEmpty(endereco.getComplemento())?"":endereco.getComplemento();
        final String bairro = isNullOrEmpty(endereco.getBairro())?"":endereco.getBairro();
        final String cidade = isNullOrEmpty(endereco.getCidade())?"":endereco.getCidade();
        final String uf = isNullOrEmpty(endereco.getUf())?"":endereco.getUf();

        // The space is always written, while the comma only appears when both parts are present.
        // For example, "Rua A" and "10" give "Rua A, 10", "Rua A" with an empty number gives "Rua
        // A ", and both empty give " ".
        final String linhaLogradouro = String.format("%s%s %s",logradouro,(isNullOrEmpty(logradouro) || isNullOrEmpty(numero)?"":","),numero);
        final String linhaComplemento = String.format("%s%s %s",complemento,(isNullOrEmpty(complemento) || isNullOrEmpty(bairro)?"":","),bairro);
        final String linhaCidade = String.format("%s%s %s",cidade,(isNullOrEmpty(cidade) || isNullOrEmpty(uf)?"":","),uf);
        // The street line doubles as the card title, and the dedicated street label is filled but
        // hidden.
        holder.lblTituloEndereco.setText(linhaLogradouro);
        holder.lblLogradouro.setText(linhaLogradouro);
        holder.lblLogradouro.setVisibility(View.GONE);
        holder.lblComplementoBairro.setText(linhaComplemento);
        holder.lblCidadeEstado.setText(linhaCidade);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.selecionarEndereco(endereco);
            }
        });

        holder.imgBtnEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditarEnderecoFragment editarEnderecoFragment = (EditarEnderecoFragment) onActivityInterface.getFragment(new EditarEnderecoFragment(), false);
                editarEnderecoFragment.setCampos(endereco,null);
                editarEnderecoFragment.setPedindo(isPedindo);
            }
        });

        // The message inserts only the street name into the string resource's format placeholder.
        holder.imgBtnApagar.setOnClickListener(view -> {
            DialogSimples d = new DialogSimples();
            d.setTitle(this.activity.getString(R.string.deseja_apagar_endereco_titulo));
            d.setMessage(String.format(this.activity.getString(R.string.deseja_apagar_endereco_mensagem), logradouro));
            d.setExibirCancelar(true);
            d.setBtConfirmar(this.activity.getString(R.string.sim));
            d.setBtCancelar(this.activity.getString(R.string.nao));
            d.setAcaoConfirmar((dialogInterface, i) -> {

                // Right after execute() returns, the entry is removed from the shared list by
                // List.remove(Object), which drops the first element equal to it.
                // notifyDataSetChanged then rebinds the rows.
                new Request().deletarEndereco(this.fragment, endereco).execute();
                this.enderecos.remove(endereco);
                notifyDataSetChanged();
            });
            d.show(this.fragment.getActivity().getSupportFragmentManager());
        });

        // Visibility is set in both branches because recycled cards may come from a pickup row or
        // a normal row.
        if(getChildType(groupPosition, 0) == RETIRAR_LOCAL){
            holder.imgBtnEditar.setVisibility(View.GONE);
            holder.imgBtnApagar.setVisibility(View.GONE);
        } else {
            holder.imgBtnEditar.setVisibility(View.VISIBLE);
            holder.imgBtnApagar.setVisibility(View.VISIBLE);
        }

        // When no principal address is set, every row shows the location icon.
        Endereco endPrincipal = ApplicationContext.getInstance().getEnderecoPrincipal();
        if(endPrincipal != null && endPrincipal.getId().equals(endereco.getId())){
            holder.imgIconEndereco.setImageResource(R.drawable.ic_simple_check);
        }else{
            holder.imgIconEndereco.setImageResource(R.drawable.ic_location);
        }

        // Colors are reapplied on each bind, so changes in ApplicationContext's palette appear the
        // next time the list refreshes.
        holder.cardEndereco.setCardBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
        holder.imgBtnEditar.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        holder.imgBtnApagar.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        holder.imgIconEndereco.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        holder.lblTituloEndereco.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        holder.lblLogradouro.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        holder.lblComplementoBairro.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        holder.lblCidadeEstado.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows use a separate options layout and look up their views on every call instead
        // of using a holder.
        if ( convertView == null ) {
            convertView = activity.getLayoutInflater().inflate(R.layout.holder_fragment_enderecos_options, parent, false);
        }
        final Endereco endereco = enderecos.get(groupPosition);

        ImageView imgSelecionar = convertView.findViewById(R.id.imgSelecionar);
        ImageView imgEditar = convertView.findViewById(R.id.imgEditar);
        ImageView imgDeletar = convertView.findViewById(R.id.imgDeletar);

        Button btnSelecionar = convertView.findViewById(R.id.btnSelecionar);
        Button btnEditar = convertView.findViewById(R.id.imgBtnEditar);
        Button btnDeletar = convertView.findViewById(R.id.btnDeletar);

        // Only hides the controls; nothing here makes them visible again on a reused view.
        if(getChildType(groupPosition, 0) == RETIRAR_LOCAL){
            imgEditar.setVisibility(View.GONE);
            imgDeletar.setVisibility(View.GONE);
            btnEditar.setVisibility(View.GONE);
            btnDeletar.setVisibility(View.GONE);
        }

        // Icons take the subtitle color, while button text takes the default color.
        imgSelecionar.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        imgEditar.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        imgDeletar.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());

        btnSelecionar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        btnEditar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        btnDeletar.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        // Selecting goes to the same fragment callback as a click on the group card.
        btnSelecionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.selecionarEndereco(endereco);
            }
        });

        // Opens the edit screen in the same way as the edit button on the card.
        btnEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditarEnderecoFragment editarEnderecoFragment = (EditarEnderecoFragment) onActivityInterface.getFragment(new EditarEnderecoFragment(), false);
                editarEnderecoFragment.setCampos(endereco,null);
                editarEnderecoFragment.setPedindo(isPedindo);
            }
        });

        // Sends the delete Request and removes the entry in the same order as the dialog
        // confirmation.
        btnDeletar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Request().deletarEndereco(fragment, endereco).execute();
                enderecos.remove(endereco);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable, so selection is left to their buttons and the group
        // card's click.
        return false;
    }

    /**
     * Caches the card's views; the street-number label is read from the lblLogradouroNumero id.
     */
    private class ViewHolderEnderecos{

        final CardView cardEndereco;
        final TextView lblTituloEndereco;
        final TextView lblLogradouro;
        final TextView lblComplementoBairro;
        final TextView lblCidadeEstado;
        final ImageButton imgBtnEditar;
        final ImageButton imgBtnApagar;
        final ImageView imgIconEndereco;

        public ViewHolderEnderecos(View view){
            cardEndereco = view.findViewById(R.id.cardEndereco);
            lblTituloEndereco = view.findViewById(R.id.lblTituloEndereco);
            lblLogradouro = view.findViewById(R.id.lblLogradouroNumero);
            lblComplementoBairro = view.findViewById(R.id.lblComplementoBairro);
            lblCidadeEstado = view.findViewById(R.id.lblCidadeEstado);
            imgBtnEditar = view.findViewById(R.id.imgBtnEditar);
            imgBtnApagar = view.findViewById(R.id.imgBtnApagar);
            imgIconEndereco = view.findViewById(R.id.imgIconEndereco);
        }
    }
}

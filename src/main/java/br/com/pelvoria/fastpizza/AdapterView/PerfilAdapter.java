/*
 * Shows a list of profile entries, each a name and an image resource, and gives them the app's
 * current colours. Views are recycled: the first time a row is built its label and icon are looked
 * up once and cached in a holder stored as the view's tag. Later calls with a reused view read
 * that holder back instead of searching the layout again.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.helper.ObjectNameImage;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;

import java.util.List;

public class PerfilAdapter extends BaseAdapter {

    /**
     * Reassigned on every getView call, so it only refers to the row being bound at that moment.
     */
    private ViewHolderPerfil holder;
    private List<ObjectNameImage> objs;
    private FragmentActivity activity;

    public PerfilAdapter(FragmentActivity activity, List<ObjectNameImage> objs) {
        this.activity = activity;
        this.objs = objs;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return (this.objs != null ? this.objs.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return this.objs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // A null convertView means there is no row to reuse, so one is inflated and its holder
        // attached as the tag.
        if (view == null){
            view = activity.getLayoutInflater().inflate(R.layout.holder_fragment_perfil, parent, false);
            holder = new ViewHolderPerfil(view);
            view.setTag(holder);
        } else
            holder = (ViewHolderPerfil) view.getTag();

        ObjectNameImage objNome = this.objs.get(position);
        String nome = objNome.getNome();
        // Used as a drawable resource id, not as a bitmap.
        int img = objNome.getImagem();

        holder.lblItemPerfil.setText(nome);
        holder.imgItemPerfil.setImageResource(img);

        //Cores do aplicativo
        holder.lblItemPerfil.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

        // Tints the icon with the default app colour, replacing the colours of the drawable's own
        // pixels.
        holder.imgItemPerfil.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());

        return view;
    }

    /**
     * Holds the two child views found once per inflated row, so rebinding a reused row needs no
     * layout search.
     */
    private class ViewHolderPerfil{

        final TextView lblItemPerfil;
        final ImageView imgItemPerfil;

        private ViewHolderPerfil(View view){

            lblItemPerfil = view.findViewById(R.id.lblItemPerfil);
            imgItemPerfil = view.findViewById(R.id.imgItemPerfil);
        }
    }
}

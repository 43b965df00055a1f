/*
 * Supplies an Android list with one row per SeloFidelidade, sized by the list it was given, and
 * each row is the holder_selos layout, reusing a recycled row view when the list passes one in.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.model.SeloFidelidade;

import java.util.List;

public class SelosAdapter extends BaseAdapter {

    private Activity activity;
    private List<SeloFidelidade> selos;

    public SelosAdapter(Activity activity, List<SeloFidelidade> selos) {
        this.activity = activity;
        this.selos = selos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // Passing false for attachToRoot lets the parent list attach the row itself.
            convertView = activity.getLayoutInflater().inflate(R.layout.holder_selos, parent, false);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list shows nothing.
        return selos != null ? selos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return selos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0L;
    }
}

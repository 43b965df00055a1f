/*
 * Supplies rows for a list sized by a list of loyalty stamps. Each row is the regulation layout,
 * inflated only when no recycled view is passed in. The row's contents are not changed per
 * position.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.model.SeloFidelidade;

import java.util.List;

public class SeloRegulamentoAdapter extends BaseAdapter {

    private Activity activity;
    private List<SeloFidelidade> selosFidelidade;

    public SeloRegulamentoAdapter(Activity activity, List<SeloFidelidade> selosFidelidade) {
        this.activity = activity;
        this.selosFidelidade = selosFidelidade;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if (view == null){

            // Inflated with attachToRoot false, because the list attaches the row itself.
            view = activity.getLayoutInflater().inflate(R.layout.holder_fragment_regulamento,
                    parent, false);
        }

        return view;
    }

    @Override
    public int getCount() {
        // The row count is the number of stamps in the list.
        return selosFidelidade.size();
    }

    @Override
    public Object getItem(int position) {
        return selosFidelidade.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }
}

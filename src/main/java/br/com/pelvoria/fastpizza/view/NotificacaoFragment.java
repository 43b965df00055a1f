/*
 * Shows the notifications of getClienteFiel() from the ApplicationContext singleton in a ListView,
 * and opens a DialogSimples with a notification's title and message when its row is tapped. When
 * that list is null or empty, it asks the host activity, through OnActivityInterface, to show
 * SemNotificacao instead. The host reference is captured in onAttach, which the framework calls
 * before onCreateView, so the empty-list branch can use it.
 */
package br.com.pelvoria.fastpizza.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.pelvoria.fastpizza.AdapterView.NotificacaoAdapter;
import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.model.Notificacao;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.Util;

import com.crashlytics.android.Crashlytics;

import java.util.List;

public class NotificacaoFragment extends Fragment {

    private OnActivityInterface onActivityInterface;
    /**
     * Declared but not assigned or read anywhere in this class.
     */
    Context activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_tela_notificacao, container, false);

        ConstraintLayout containerIsolado = view.findViewById(R.id.containerIsolado);

        view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());

        // Picks the overlay colour that contrasts with the app background: white over a dark
        // background, black over a light one.
        if (Util.isCorEscura(ApplicationContext.getInstance().getAplicativoDados().getCorBackground()))
            containerIsolado.setBackgroundColor(Color.WHITE);
        else
            containerIsolado.setBackgroundColor(Color.BLACK);

        // At 5% opacity the overlay only slightly lightens or darkens the area behind it.
        containerIsolado.setAlpha(0.05f);


        final List<Notificacao> listaNotificacao = ApplicationContext.getInstance().getClienteFiel().getNotificacoes();

        // A null list and an empty list both take the else branch, so no adapter is set in either
        // case.
        if(listaNotificacao != null && listaNotificacao.size() > 0) {
            // The adapter gets the same list the click listener indexes, so a row position maps
            // directly to its Notificacao.
            NotificacaoAdapter notificacaoAdapter = new NotificacaoAdapter(getActivity(), listaNotificacao);

            ListView listViewNotificacao = view.findViewById(R.id.listViewNotificacao);

            // A divider height of 0 removes the visible gap between rows.
            listViewNotificacao.setDividerHeight(0);

            listViewNotificacao.setAdapter(notificacaoAdapter);

            listViewNotificacao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Notificacao notificacao = listaNotificacao.get(position);

                    DialogSimples dialog = new DialogSimples();
                    dialog.setTitle(notificacao.getTitulo());
                    dialog.setMessage(notificacao.getMensagem());

                    dialog.setExibirCancelar(false);
                    dialog.setBtConfirmar(getString(R.string.fechar));

                    dialog.show(getActivity().getSupportFragmentManager());

                }
            });
        }else{

            // executeBack is true only when the tab manager's map already holds the "NOTIFICACOES"
            // value; it is passed as the third argument to getFragment.
            boolean executeBack = onActivityInterface.getAbasTelaManager().containsValue("NOTIFICACOES");

            onActivityInterface.getFragment(new SemNotificacao(), false, executeBack);
        }

        return view;
    }

    /**
     * Sends the host to the "TELA_INICIAL" tab instead of popping this fragment.
     */
    public void backClicked(){
        onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the context does not implement OnActivityInterface, the cast failure is logged to
        // Crashlytics and the field stays null.
        try {
            onActivityInterface = (OnActivityInterface) context;
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }
}

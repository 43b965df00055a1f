/*
 * Builds a profile screen with a menu list, a greeting that uses the client's first name, and a
 * round avatar. The menu entries come from Util, and clicking one routes its id to the host
 * activity through the OnActivityInterface reference that onAttach stores. Because of that,
 * onAttach must run before any click. The client data and the screen colours are read from the
 * ApplicationContext singleton each time the view is built.
 */
package br.com.pelvoria.fastpizza.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.pelvoria.fastpizza.AdapterView.PerfilAdapter;
import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.helper.ObjectNameImage;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;

import java.util.List;

public class PerfilFragment extends Fragment {
	private OnActivityInterface onActivityInterface;
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout is not attached to the container here because the fragment manager adds the
		// returned view itself.
		View view = inflater.inflate(R.layout.fragment_perfil, container, false);
		TextView lblNomeCompleto = view.findViewById(R.id.lblNomeCompleto);
		List<ObjectNameImage> objectNameImages = Util.getObjectNameImagePerfil(getActivity());
		PerfilAdapter perfilAdapter = new PerfilAdapter(getActivity(), objectNameImages);
		ListView listViewPerfil = view.findViewById(R.id.listViewPerfil);
		listViewPerfil.setAdapter(perfilAdapter);
		listViewPerfil.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> list, View view, int i, long l) {
				// Each entry's id string decides the action, so the three fixed ids are handled
				// first and any other id is treated as a main fragment to open.
				ObjectNameImage objectNameImage = (ObjectNameImage) perfilAdapter.getItem(i);
				String tag = objectNameImage.getId();

				if (tag.equals("SAIR")) {
					onActivityInterface.sair();
				} else if (tag.equals("ACAO_REFRESH")) {
					onActivityInterface.refresh();
				} else if (tag.equals("TELA_INICIAL")) {
					onActivityInterface.getAbaFragmentEspecifica("TELA_INICIAL");
				} else {
					// The third argument is true only when the tag is already among the tab
					// manager's values.
					if (onActivityInterface.getAbasTelaManager().containsValue(tag)) {
						onActivityInterface.getFragmentsPrincipais(tag, true, true);
					} else {
						onActivityInterface.getFragmentsPrincipais(tag, true, false);
					}
				}
			}
		});

        ImageView imgPerfilUser = view.findViewById(R.id.imgPerfilUser);
        String idFacebook = ApplicationContext.getInstance().getClienteFiel().getCliente().getFacebookId();

        // The Facebook avatar is used only when the client has a Facebook id; otherwise the local
        // user icon is tinted instead.
        if (!Util.isNullOrEmpty(idFacebook)) {
            int sizeDips = Util.convertDpToPixel(getActivity(), 50);
            // The Graph picture endpoint is asked for a square image, which circleCrop then trims
            // to a circle of 50 dp.
            String urlFotoPerfil = String.format("https://graph.facebook.com/%s/picture?type=square", idFacebook);

            // This catch only covers exceptions thrown while the Glide request is built; if the
            // download fails later, Glide handles it without reaching this block.
            try {
            	GlideApp.with(getActivity().getApplicationContext()).load(urlFotoPerfil)
					 .placeholder(R.drawable.ic_user_circle)
					 .override(sizeDips, sizeDips).circleCrop().into(imgPerfilUser);
            } catch (Exception e) {
				GlideApp.with(getActivity().getApplicationContext()).load(R.drawable.ic_user_circle)
						.override(sizeDips, sizeDips).circleCrop().into(imgPerfilUser);
            }
        } else {
			int sizeDips = Util.convertDpToPixel(getActivity(), 50);
			// override with a single value uses the same width and height.
			GlideApp.with(getActivity().getApplicationContext()).load(R.drawable.ic_user_circle)
					.override(sizeDips).circleCrop().into(imgPerfilUser);
            imgPerfilUser.setColorFilter(ApplicationContext.getInstance().getCoresAplicativo().getCorPadrao());
        }

		lblNomeCompleto.setText(String.format(getString(R.string.ola),
				Util.getPrimeiroNome(ApplicationContext.getInstance().getClienteFiel().getCliente().getNome())));
		view.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundGeral());
		lblNomeCompleto.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());

		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			// If the context does not implement the interface, the ClassCastException is caught
			// and the field keeps its earlier value.
			onActivityInterface = (OnActivityInterface) context;
		} catch (Exception e) {
		}
	}
}

/*
 * Runs a camera barcode scanner that turns each scanned code into a stamp registration for the
 * logged-in customer, then shows the outcome. The camera settings live in fields that onCreateView
 * restores from the saved bundle, onResume applies to the view and onSaveInstanceState writes
 * back. handleResult builds a ClienteSelo and starts a Request, handing it this fragment. The two
 * response methods update the shared card list, switch screens through the attached activity and
 * show a dialog.
 */
package br.com.pelvoria.fastpizza;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.pelvoria.fastpizza.controller.Request;
import br.com.pelvoria.fastpizza.interfaces.OnActivityInterface;
import br.com.pelvoria.fastpizza.model.CartelaCliente;
import br.com.pelvoria.fastpizza.model.ClienteSelo;
import br.com.pelvoria.fastpizza.model.DTO;
import br.com.pelvoria.fastpizza.utils.ApplicationContext;
import br.com.pelvoria.fastpizza.utils.Util;
import br.com.pelvoria.fastpizza.view.DialogSimples;
import br.com.pelvoria.fastpizza.view.Trofeu;

import com.google.zxing.Result;

import java.util.ArrayList;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class  ScannerFragment extends Fragment
        implements ZXingScannerView.ResultHandler {
    private static final String FLASH_STATE = "FLASH_STATE";
    private static final String AUTO_FOCUS_STATE = "AUTO_FOCUS_STATE";
    private static final String SELECTED_FORMATS = "SELECTED_FORMATS";
    private static final String CAMERA_ID = "CAMERA_ID";
    private ZXingScannerView mScannerView;
    private boolean mFlash;
    private boolean mAutoFocus;
    private ArrayList<Integer> mSelectedIndices;
    /**
     * -1 is passed unchanged to startCamera, and it is also the fallback when the bundle has no
     * camera id.
     */
    private int mCameraId = -1;
    /**
     * Self-reference set in onCreateView, which handleResult passes to the Request.
     */
    private ScannerFragment fragment;
    /**
     * Set in onAttach only when the host context implements OnActivityInterface, otherwise it
     * stays null.
     */
    private OnActivityInterface onActivityInterface;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, Bundle savedInstanceState) {
        mScannerView = new ZXingScannerView(getActivity());
        if(savedInstanceState != null) {
            mFlash = savedInstanceState.getBoolean(FLASH_STATE, false);
            mAutoFocus = savedInstanceState.getBoolean(AUTO_FOCUS_STATE, true);
            mSelectedIndices = savedInstanceState.getIntegerArrayList(SELECTED_FORMATS);
            mCameraId = savedInstanceState.getInt(CAMERA_ID, -1);
        } else {
            // Same values as the getBoolean and getInt fallbacks above: flash off, autofocus on,
            // no format list, camera -1.
            mFlash = false;
            mAutoFocus = true;
            mSelectedIndices = null;
            mCameraId = -1;
        }

        fragment = this;

        return mScannerView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onPause stops the camera, so every resume registers the handler again and reapplies the
        // flash and focus settings.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera(mCameraId);
        mScannerView.setFlash(mFlash);
        mScannerView.setAutoFocus(mAutoFocus);

    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle state) {
        super.onSaveInstanceState(state);
        state.putBoolean(FLASH_STATE, mFlash);
        state.putBoolean(AUTO_FOCUS_STATE, mAutoFocus);
        state.putIntegerArrayList(SELECTED_FORMATS, mSelectedIndices);
        state.putInt(CAMERA_ID, mCameraId);
    }

    @Override
    public void handleResult(Result rawResult) {

        String codigo = "";
        // A null result sends nothing, so the empty default for codigo is never used.
        if(rawResult != null) {
            // replace removes the store-link prefix wherever it appears, so the prefix followed by
            // ABC123 yields ABC123, and text without the prefix is sent unchanged.
            codigo = rawResult.getText().replace("market://details?id=br.com.clientefiel&", "");

            final ClienteSelo clienteSelo = new ClienteSelo();
            // Needs a customer already present in ApplicationContext to fill the id.
            clienteSelo.setIdCliente(ApplicationContext.getInstance().getClienteFiel().getCliente().getId());
            clienteSelo.setCodigoSelo(codigo);
            new Request().registrarSelo(fragment, clienteSelo).execute();

            // Runs as soon as execute() returns, regardless of how the registration turns out.
            Util.vibrar(getActivity(), 500);

        }
    }

    public void responseRegistroSuccess(CartelaCliente historicoSelo){
        // A null card or a card without an id counts as a failure. Its message is shown if
        // present, otherwise the generic invalid-stamp text.
        if(historicoSelo == null || historicoSelo.getId() == null){
            retornarTelaComum();
            DialogSimples dialog = new DialogSimples();
            dialog.setMessage(historicoSelo == null || Util.isNullOrEmpty(historicoSelo.getMensagem()) ? getString(R.string.selo_invalido) : historicoSelo.getMensagem());
            dialog.setExibirCancelar(false);
            dialog.setBtConfirmar(getString(R.string.ok));
            dialog.show(getActivity().getSupportFragmentManager());
            return;
        }

            // Removing and then inserting at index 0 moves the returned card to the front. The
            // remove depends on CartelaCliente equality to find the older copy.
            ApplicationContext.getInstance().getClienteFiel().getCartelas().remove(historicoSelo);
            ApplicationContext.getInstance().getClienteFiel().getCartelas().add(0, historicoSelo);

            int quantidadeSelosAdquiridos = 0;
            int quantidadeSelosNecessarios = 0;
            if(historicoSelo.getSelos() != null){
                quantidadeSelosAdquiridos = historicoSelo.getSelos().size();
            }

            if(historicoSelo.getPromocaoFidelidade() != null){
                quantidadeSelosNecessarios = historicoSelo.getPromocaoFidelidade().getQuantidadeNecessaria();
            }

            // For example, 10 needed and 10 acquired opens the trophy screen, while 9 of 10 goes
            // back to the stamps tab. The nonzero check keeps a card with no stamps and no
            // promotion (0 and 0) from showing the trophy.
            if(quantidadeSelosAdquiridos == quantidadeSelosNecessarios  && quantidadeSelosAdquiridos != 0){
                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frame_principal, new Trofeu())
                        .commit();
            }else{
                retornarTelaComum();
            }

            // The congratulations dialog appears in both branches, on top of whichever screen was
            // chosen.
            DialogSimples dialog = new DialogSimples();
            dialog.setTitle(String.format("%s %s", getString(R.string.parabens), historicoSelo.getCliente().getNome()));
            dialog.setMessage(historicoSelo.getMensagem());
            dialog.setExibirCancelar(false);
            dialog.setBtConfirmar(getString(R.string.ok));
            dialog.show(getActivity().getSupportFragmentManager());

    }

    public  void retornarTelaComum(){
        onActivityInterface.getAbaFragmentEspecifica("MEUS_SELOS", "PROMOCAO_E_FIDELIDADE");
    }

    /**
     * Goes back to the stamps tab first, then shows the message from the DTO with a close button.
     */
    public void responseRegistroError(DTO dto){
        retornarTelaComum();
        DialogSimples dialog = new DialogSimples();
        dialog.setTitle("");
        dialog.setMessage(dto.getMensagem());
        dialog.setExibirCancelar(false);
        dialog.setBtConfirmar(getString(R.string.fechar));
        dialog.show(getActivity().getSupportFragmentManager());
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            // A host that does not implement the interface makes the cast fail, and the exception
            // is swallowed.
            onActivityInterface = (OnActivityInterface) context;
        }catch (Exception e){

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }
}

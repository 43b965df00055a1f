/*
 * Lets the user type a phone number, choose SMS or WhatsApp, and then type a four-digit code, with
 * a growing wait between uses of each channel. A valid number switches to the code layout, raises
 * that channel's attempt count in SharedPreferences and starts a countdown that disables the
 * channel's button. Counts and send times persist between launches, and startDados reads them back
 * on creation so that a running wait resumes with its remaining time. Each channel keeps its own
 * CountDownTimer field, which is replaced by every new countdown and cancelled on destroy or when
 * the stored data is cleared.
 */
package br.com.pelvoria.fastpizza;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.pelvoria.fastpizza.utils.Constantes;
import br.com.pelvoria.fastpizza.utils.MascarasPreenchimento;
import br.com.pelvoria.fastpizza.utils.Util;
import br.com.pelvoria.fastpizza.view.DialogSimples;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class RequestCodigoVerificacaoActivity extends AppCompatActivity {

    private Button btnSms;
    private Button btnWhatsApp;
    private EditText txtTelefone;
    private Button btnTrocarNumero;
    /**
     * Null until a countdown first starts for that channel. They are kept so that a new countdown,
     * the cache-clear handler and onDestroy can cancel the old one.
     */
    private CountDownTimer timerSms;
    private CountDownTimer timerWpp;

    private SharedPreferences shared;
    /**
     * A single editor field is shared by the handlers, and each writer takes a fresh editor from
     * shared before it writes.
     */
    private SharedPreferences.Editor ed;

    private EditText number1, number2, number3, number4;
    private Animation animationfromRightToLeft;
    private Animation animationfromLeftToRight;
    private LinearLayout layoutDigitarCodigo;
    private LinearLayout layoutDigitarNumero;
    /**
     * Holds the remaining time of the latest tick as a Date, only so the UTC formatters can print
     * it.
     */
    Date date;

    public void callToast(String mensagem) {
        Toast.makeText(this, mensagem, Toast.LENGTH_SHORT).show();
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_request_codigo_verificacao);

        btnTrocarNumero = findViewById(R.id.btnTrocarNumero);
        number1 = findViewById(R.id.number1);
        number2 = findViewById(R.id.number2);
        number3 = findViewById(R.id.number3);
        number4 = findViewById(R.id.number4);

        animationfromLeftToRight = AnimationUtils.loadAnimation(this, R.anim.left_to_right);
        animationfromRightToLeft = AnimationUtils.loadAnimation(this, R.anim.right_to_left);

        layoutDigitarCodigo = findViewById(R.id.layoutDigitarCodigo);
        layoutDigitarNumero = findViewById(R.id.layoutDigitarNumero);

        getResources().getDrawable(R.drawable.ic_bandeira_brasil);

        TextView textView = findViewById(R.id.textView5);

        // Clears every stored count, timestamp and phone, stops both countdowns and restores the
        // buttons. startDados then finds counts of zero and starts nothing. The handler runs only
        // on click, after shared has been assigned below.
        textView.setOnClickListener(view -> {
            ed = shared.edit();
            ed.clear();
            ed.apply();

            callToast("Cache Limpo");

            if(timerSms != null){
                timerSms.cancel();
            }

            if(timerWpp != null){
                timerWpp.cancel();
            }

            btnWhatsApp.setText("WhatsApp");
            btnSms.setText("SMS");
            btnWhatsApp.setEnabled(true);
            btnSms.setEnabled(true);
            startDados();
        });

        txtTelefone = findViewById(R.id.txtTelefone);
        // The mask shapes input as (##) #####-####, which isTelefoneValido later strips back to
        // digits.
        txtTelefone.addTextChangedListener(MascarasPreenchimento.insertTelefone("(##) #####-####", txtTelefone));

        btnWhatsApp = findViewById(R.id.btnWhatsApp);
        btnSms = findViewById(R.id.btnSms);

        // Must be assigned before startDados below, which reads it. The buttons above must also
        // exist first, because a resumed countdown writes to them.
        shared = getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES_VERIFICACAO, MODE_PRIVATE);



        btnSms.setOnClickListener(view -> {
            sendSms();
        });

        btnWhatsApp.setOnClickListener(view -> {
            sendWhatsApp();
        });

        // Resumes any wait left from an earlier session. For example, with one SMS attempt sent 20
        // s ago, the SMS button counts down the remaining 40 s.
        startDados();

        // Typing into a box moves focus to the next box. count > 0 means characters were inserted,
        // so deletions do not advance focus. number4 has no watcher, so focus stays there.
        number1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(count > 0)
                    number2.requestFocus();
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        number2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(count > 0)
                    number3.requestFocus();
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        number3.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(count > 0)
                    number4.requestFocus();
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // On delete, each box hands focus to the previous box with the cursor at its end.
        // Returning false leaves the key unconsumed, so normal key handling still runs.
        number1.setOnKeyListener((v, keyCode, event) -> {
            if(keyCode == KeyEvent.KEYCODE_DEL) {
                // backspace: keep the cursor at the end of the first digit
                number1.requestFocus();
                number1.setSelection(number1.getText().toString().length());
            }

            return false;

        });

        number2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if(keyCode == KeyEvent.KEYCODE_DEL) {

                    number1.requestFocus();
                    number1.setSelection(number1.getText().toString().length());
                }

                return false;

            }
        });

        number3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if(keyCode == KeyEvent.KEYCODE_DEL) {

                    number2.requestFocus();
                    number2.setSelection(number2.getText().toString().length());
                }

                return false;

            }
        });

        number4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if(keyCode == KeyEvent.KEYCODE_DEL) {

                    number3.requestFocus();
                    number3.setSelection(number3.getText().toString().length());
                }

                return false;

            }
        });


        // Returns to phone entry without touching the stored attempts or the running countdowns.
        btnTrocarNumero.setOnClickListener(view -> {
            layoutNumero();
        });
    }

    @Override
    protected void onDestroy() {
        // Stops both countdowns so that no tick or finish callback touches the buttons after the
        // activity is destroyed.
        if (timerSms != null) {
            timerSms.cancel();
        }
        if (timerWpp != null) {
            timerWpp.cancel();
        }
        super.onDestroy();
    }

    /**
     * Slides the number layout out and the code layout in, then focuses the first digit box and
     * toggles the soft keyboard with SHOW_FORCED for that box's window.
     */
    public void layoutCodigoVerificacao(){

        layoutDigitarCodigo.setEnabled(true);
        layoutDigitarNumero.setEnabled(false);

        layoutDigitarNumero.startAnimation(animationfromLeftToRight);
        layoutDigitarCodigo.startAnimation(animationfromRightToLeft);

        layoutDigitarNumero.setVisibility(View.GONE);
        layoutDigitarCodigo.setVisibility(View.VISIBLE);

        number1.requestFocus();
        layoutDigitarNumero.clearFocus();

        InputMethodManager imm =( InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(number1.getApplicationWindowToken(),InputMethodManager.SHOW_FORCED, 0);

    }

    /**
     * Does the reverse of layoutCodigoVerificacao with the opposite animations. It leaves the
     * keyboard and the stored attempts as they are.
     */
    public void layoutNumero(){

        layoutDigitarCodigo.setEnabled(false);
        layoutDigitarNumero.setEnabled(true);

        layoutDigitarNumero.startAnimation(animationfromRightToLeft);
        layoutDigitarCodigo.startAnimation(animationfromLeftToRight);

        layoutDigitarCodigo.setVisibility(View.GONE);
        layoutDigitarNumero.setVisibility(View.VISIBLE);

        number1.clearFocus();
        layoutDigitarNumero.requestFocus();

    }

    /**
     * Loads the stored session once and tries to start both countdowns from it. A channel with
     * zero attempts, or more than three, gets no countdown.
     */
    public void startDados(){
        DadosSessaoVerificacao dadosSharedPreferences = getDadosSharedPreferences();
        iniciarContagem(true, dadosSharedPreferences);
        iniciarContagem(false, dadosSharedPreferences);
    }

    /**
     * Acts only on a valid phone. It records the SMS attempt and then counts down from the
     * returned snapshot, so the new attempt count chooses the wait.
     */
    public void sendSms(){

        if(isTelefoneValido()) {

            layoutCodigoVerificacao();

            iniciarContagem(false, setDadosSharedPreferences(false));

        }
    }

    /**
     * Same flow as sendSms, but for the WhatsApp channel.
     */
    public void sendWhatsApp(){

        if(isTelefoneValido()) {

            layoutCodigoVerificacao();

            iniciarContagem(true, setDadosSharedPreferences(true));

        }
    }

    /**
     * Turns a channel's attempt count and last send time into the time left before the channel may
     * be used again, then starts that countdown.
     */
    public void iniciarContagem(boolean isWhatsApp , DadosSessaoVerificacao verificacao ){

        int tentativas = isWhatsApp ? verificacao.getTentativasWhatsApp() : verificacao.getTentativasSms();

        long currentTimeMillis = System.currentTimeMillis();

        long lastSend = isWhatsApp ?  verificacao.getLastWhatsAppSend()  : verificacao.getLastMessageSend();

        long calculoEspera = 0;

        // With no attempts, the button is left as it is.
        if(tentativas != 0) {
            // wait time grows with each attempt: 1 min, 15 min, 24 h
            switch (tentativas) {
                case 1:
                    calculoEspera = 60000 * 1;
                    break;

                case 2:
                    calculoEspera = 60000 * 15;
                    break;

                case 3:
                    calculoEspera = 60000 * 1440;
                    break;

                default:
                    // Past three attempts, no countdown is started, so the button keeps whatever
                    // state it already has.
                    return;
            }

            // Remaining time = last send + wait − now. For example, a second attempt sent 5 min
            // ago gives 15 − 5 = 10 min, or 600000 ms. The stored time is subtracted from
            // System.currentTimeMillis, so the two are treated as the same clock.
            calculoEspera = lastSend + calculoEspera - currentTimeMillis;
            realizarContagem(isWhatsApp, calculoEspera);
        }
    }


    /**
     * Shows a live "Reenviar em" countdown on the channel's button and re-enables the button when
     * the countdown ends.
     */
    public void realizarContagem(boolean isWhatsApp,  long milissegundos){

        SimpleDateFormat dfm = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        SimpleDateFormat dfm2 = new SimpleDateFormat("mm:ss", Locale.getDefault());
        SimpleDateFormat dfm3 = new SimpleDateFormat("ss", Locale.getDefault());


        // UTC keeps the device offset out of the text, so a Date of 600000 ms prints as 10:00 with
        // mm:ss.
        dfm.setTimeZone(TimeZone.getTimeZone("UTC"));
        dfm2.setTimeZone(TimeZone.getTimeZone("UTC"));
        dfm3.setTimeZone(TimeZone.getTimeZone("UTC"));

        Button button = isWhatsApp ? btnWhatsApp : btnSms;
        String texto = isWhatsApp ?  "WhatsApp (Reenviar em: %s)" : "SMS (Reenviar em: %s)";
        String textoSimples = isWhatsApp ?  "WhatsApp"  : "SMS";

        CountDownTimer timer = isWhatsApp ? timerWpp : timerSms;

        // Cancels this channel's previous countdown so that two timers never write to the same
        // button.
        if (timer != null) {
            timer.cancel();
        }

        // The duration is cast to int, and the longest wait, 86400000 ms, fits in an int. Ticks
        // come every second. A duration of zero or less makes start call onFinish right away,
        // which re-enables the button.
        CountDownTimer timernew = new CountDownTimer((int) milissegundos, 1000) {

            public void onTick(long millisUntilFinished) {
                date = new Date(millisUntilFinished);

                // Above one hour the text uses HH:mm:ss, above one minute it uses mm:ss, and
                // otherwise it shows seconds only. For example, 90000 ms shows 01:30.
                if(millisUntilFinished > 60000 * 60){
                    button.setText(String.format(texto, dfm.format(date)));
                } else if(millisUntilFinished > 60000 ) {
                    button.setText(String.format(texto, dfm2.format(date)));
                }else{
                    button.setText(String.format(texto, dfm3.format(date)));
                }

                // The button is disabled on every tick, so a resumed countdown locks the button
                // again even after the cache-clear handler has enabled it.
                button.setEnabled(false);
            }

            @Override
            public void onFinish() {
                button.setText(textoSimples);
                button.setEnabled(true);
            }
        }.start();

        // Stores the new timer so that the next countdown, the cache-clear handler or onDestroy
        // can cancel it.
        if (isWhatsApp) {
            timerWpp = timernew;
        } else {
            timerSms = timernew;
        }
    }

    /**
     * Adds one attempt to the chosen channel and saves it. Up to three attempts, it also saves the
     * current time as that channel's send time, along with the typed phone. It then returns a
     * fresh snapshot with both send times set to now; iniciarContagem reads only the chosen
     * channel's time. A fourth or later attempt saves only the count and returns the loaded
     * snapshot, whose count above three makes iniciarContagem start nothing.
     */
    public DadosSessaoVerificacao setDadosSharedPreferences(boolean isWhatsApp){
        ed = shared.edit();

        DadosSessaoVerificacao dadosSharedPreferences = getDadosSharedPreferences();

        boolean excedeuTentativas = false;
        if(isWhatsApp){
            int tentativasWPPCliente = dadosSharedPreferences.getTentativasWhatsApp() + 1;
            dadosSharedPreferences.setTentativasWhatsApp(tentativasWPPCliente);
        } else {
            int tentativasSMSCliente = dadosSharedPreferences.getTentativasSms() + 1;
            dadosSharedPreferences.setTentativasSms(tentativasSMSCliente);
        }

        int tentativasWPPCliente = dadosSharedPreferences.getTentativasWhatsApp();
        int tentativasSMSCliente = dadosSharedPreferences.getTentativasSms();


        if(isWhatsApp){
            // The limit is checked after the increment, so the fourth press gives 4 > 3.
            if(tentativasWPPCliente > 3){
                excedeuTentativas = true;
            }
        } else {
            if(tentativasSMSCliente > 3){
                excedeuTentativas = true;
            }
        }

        if(excedeuTentativas){

            if(isWhatsApp){
                // These key strings must match the ones read in getDadosSharedPreferences.
                ed.putInt("tentativasWPPCliente", tentativasWPPCliente);
            } else {
                ed.putInt("tentativasSMSCliente", tentativasSMSCliente);
            }

            ed.apply();
        } else {

            if(isWhatsApp){
                ed.putLong("whatsAppSendTimestamp", Util.getCurrentTimestamp());
                ed.putInt("tentativasWPPCliente", tentativasWPPCliente);
            } else {
                ed.putLong("messageSendTimestamp", Util.getCurrentTimestamp());
                ed.putInt("tentativasSMSCliente", tentativasSMSCliente);
            }

            ed.putString("telefoneCliente", txtTelefone.getText().toString());
            ed.apply();

            DadosSessaoVerificacao verificacao = new DadosSessaoVerificacao();
            verificacao.setLastMessageSend(Util.getCurrentTimestamp());
            verificacao.setLastWhatsAppSend(Util.getCurrentTimestamp());
            verificacao.setTelefone(txtTelefone.getText().toString());
            verificacao.setTentativasSms(tentativasSMSCliente);
            verificacao.setTentativasWhatsApp(tentativasWPPCliente);


            return verificacao;
        }

        return dadosSharedPreferences;
    }

    /**
     * Reads the stored session. Absent values come back as -1 for the send times, an empty phone
     * and zero counts.
     */
    public DadosSessaoVerificacao getDadosSharedPreferences(){
        long messageSendTimestamp = shared.getLong("messageSendTimestamp", -1);
        long whatsAppSendTimestamp = shared.getLong("whatsAppSendTimestamp", -1);
        String telefoneCliente = shared.getString("telefoneCliente", "");
        int tentativasWPPCliente = shared.getInt("tentativasWPPCliente", 0);
        int tentativasSMSCliente = shared.getInt("tentativasSMSCliente", 0);


        DadosSessaoVerificacao verificacao = new DadosSessaoVerificacao();
        verificacao.setLastMessageSend(messageSendTimestamp);
        verificacao.setLastWhatsAppSend(whatsAppSendTimestamp);
        verificacao.setTelefone(telefoneCliente);
        verificacao.setTentativasSms(tentativasSMSCliente);
        verificacao.setTentativasWhatsApp(tentativasWPPCliente);

        return verificacao;
    }

    /**
     * Shows a DialogSimples with the given title and message.
     */
    public void corrigirTelefone(String titulo, String msg){
        DialogSimples dialog = new DialogSimples();
        dialog.setTitle(titulo);
        dialog.setMessage(msg);
        dialog.show(getSupportFragmentManager());
    }

    /**
     * Strips spaces, parentheses and hyphens from the masked text and accepts only 11 digits; for
     * example, (12) 34567-8901 becomes 12345678901. Nine or ten digits show the
     * campo_ddd_preenchido dialog, other shorter lengths show
     * campo_telefone_preenchido_corretamente, and empty text shows campo_telefone_preenchido. More
     * than eleven digits returns false with no dialog.
     */
    public boolean isTelefoneValido(){

        String telefone = txtTelefone.getText().toString();
        boolean retorno = false;

        if(!Util.isNullOrEmpty(telefone)) {

            telefone = telefone.replace(" ", "");
            telefone = telefone.replace("(", "");
            telefone = telefone.replace(")", "");
            telefone = telefone.replace("-", "");

            if(telefone.length() == 11){
                retorno = true;
            }

            if(telefone.length() == 10 || telefone.length() == 9){
                corrigirTelefone(getString(R.string.por_favor), getString(R.string.campo_ddd_preenchido));
                return false;
            }

            if(telefone.length() < 11){
                corrigirTelefone(getString(R.string.por_favor), getString(R.string.campo_telefone_preenchido_corretamente));
                return false;
            }

        }else{
            corrigirTelefone(getString(R.string.por_favor), getString(R.string.campo_telefone_preenchido));
            return false;
        }


        return retorno;
    }



    /**
     * A plain snapshot of one session's stored values. Changing it does not write anything back to
     * SharedPreferences.
     */
    private class DadosSessaoVerificacao {
        long lastMessageSend;
        long lastWhatsAppSend;
        int tentativasSms;
        int tentativasWhatsApp;
        String telefone;

        public int getTentativasSms() {
            return tentativasSms;
        }

        public void setTentativasSms(int tentativasSms) {
            this.tentativasSms = tentativasSms;
        }

        public int getTentativasWhatsApp() {
            return tentativasWhatsApp;
        }

        public void setTentativasWhatsApp(int tentativasWhatsApp) {
            this.tentativasWhatsApp = tentativasWhatsApp;
        }

        public long getLastMessageSend() {
            return lastMessageSend;
        }

        public void setLastMessageSend(long lastMessageSend) {
            this.lastMessageSend = lastMessageSend;
        }

        public long getLastWhatsAppSend() {
            return lastWhatsAppSend;
        }

        public void setLastWhatsAppSend(long lastWhatsAppSend) {
            this.lastWhatsAppSend = lastWhatsAppSend;
        }

        public String getTelefone() {
            return telefone;
        }

        public void setTelefone(String telefone) {
            this.telefone = telefone;
        }
    }
}

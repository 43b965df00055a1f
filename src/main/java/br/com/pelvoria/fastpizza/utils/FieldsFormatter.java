/*
 * Android TextWatcher classes that reformat an EditText while the user types: a CPF mask, card
 * number grouping with brand detection, an uppercase holder name, a DD/MM/YYYY date mask and an
 * MM/YY card expiry. Each watcher holds the field it was built for and rewrites that field from
 * inside its own callback. Most of them remove themselves with removeTextChangedListener before
 * setText and add themselves back afterwards, so the rewrite does not run the watcher again;
 * DataFormatter instead skips text equal to what it last wrote. The card watcher also sets the
 * security code field's length and contents, and loads the detected brand icon into an ImageView
 * through Glide.
 */
package br.com.pelvoria.fastpizza.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.pelvoria.fastpizza.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class FieldsFormatter {

    /**
     * Default card number length, used for Elo, Visa, Mastercard, unrecognised numbers and fewer
     * than seven digits.
     */
    private static final int TOTAL_DIGITS = 16;
    private static final int TOTAL_DIGITS_CPF = 11;
    private static final String DIVIDER = "/";
    private static final String DIVIDER_CARTAO = " ";
    private static final String DIVIDER_CPF = "-";
    /**
     * Default security code length; NumeroCartao also adds it to the card length to size the card
     * field's filter.
     */
    private static final int TOTAL_DIGITS_VERIFICATOR = 3;


    /**
     * Masks an 11-digit CPF as ddd.ddd.ddd-dd, filling missing digits with spaces so the dots and
     * dash stay in place while typing.
     */
    public static class Cpf implements TextWatcher {

        String textoPronto = "";
        EditText campoTexto;
        /**
         * Maps the count of digits typed (0 to 11) to a cursor index past the separators: 3 digits
         * gives 3 (before the first dot), 4 gives 5 (after "123.4"), 11 gives 14, the end of the
         * 14-character mask.
         */
        private int[] positioning = new int[]{0, 1, 2, 3, 5, 6, 7, 9, 10, 11, 13, 14};

        public Cpf(EditText campoTexto) {
            super();
            this.campoTexto = campoTexto;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!s.toString().isEmpty()) {
                // Drops every non-digit, including the dots, dash and padding spaces written by
                // the previous pass, so the mask is rebuilt from raw digits each time.
                String digits = s.toString().replaceAll("[^0-9]*", "");

                // Cutting to 11 digits also keeps selectionIndex within the 12 entries of
                // positioning.
                if (digits.length() > TOTAL_DIGITS_CPF) {
                    digits = digits.substring(0, TOTAL_DIGITS_CPF);
                }

                int selectionIndex = digits.length();

                // Example: "1234" pads to "1234" plus seven spaces, formats as "123.4  .   -  "
                // and puts the cursor at 5.
                final String paddedNumber = padNumber(digits, TOTAL_DIGITS_CPF);
                final String formattedCpf = paddedNumber.substring(0, 3) + "."
                        + paddedNumber.substring(3, 6) + "."
                        + paddedNumber.substring(6, 9) + DIVIDER_CPF
                        + paddedNumber.substring(9, 11);

                // Removing the watcher first keeps setText from calling afterTextChanged again.
                this.campoTexto.removeTextChangedListener(this);
                this.campoTexto.setText(formattedCpf);
                this.campoTexto.addTextChangedListener(this);
                this.campoTexto.setSelection(this.positioning[selectionIndex]);
            } else {
                this.campoTexto.removeTextChangedListener(this);
                this.campoTexto.setText("");
                this.campoTexto.addTextChangedListener(this);
            }
            // The hint is set on every change, whether or not the field is empty.
            this.campoTexto.setHint("CPF do Titular".toUpperCase());
        }

        /**
         * Appends spaces until the length reaches quantity; a string already that long or longer
         * comes back unchanged.
         */
        protected String padNumber(String str, int quantity) {
            String copy = new String(str);
            for (int i = 0; i < (quantity - str.length()); ++i) {
                copy += " ";
            }

            return copy;
        }

    }


    /**
     * Groups card digits with spaces, picks a brand from the leading digits, and resizes the card
     * and security code fields to match that brand.
     */
    public static class NumeroCartao implements TextWatcher {
        private Fragment fragment;
        String textoPronto = "";
        EditText campoTexto;
        EditText campoCodigoSeguranca;
        ImageView imgCard;

        /**
         * Each list is filled in the constructor from the array below it and searched with
         * contains, so an entry matches only when it equals one of the parsed 1, 2, 3, 4 or 6
         * digit prefixes.
         */
        ArrayList<Integer> bandeiraElo = new ArrayList<>();
        Integer[] listaElo = {636368, 438935, 504175, 451416, 636297, 5067, 4576, 4011, 506699, 509048,
                509067, 509049, 509069, 509050, 509074, 509068, 509040, 509045, 509051, 509046, 509066,
                509047, 509042, 509052, 509043, 509064, 509040, 36297};

        ArrayList<Integer> bandeiraCabal = new ArrayList<>();
        Integer[] listaCabal = {589657, 604248, 603522, 604203, 604237, 604201, 604202, 604204, 604205, 604206, 604207, 604208,
                604209, 604210, 604211, 604212, 604213, 604214, 604215, 604216, 604217, 604218, 604219, 604221, 604222,
                604223, 604224, 604225, 604226, 604227, 604228, 604229, 604230, 604231, 604232, 604233, 604234, 604235,
                604236};

        ArrayList<Integer> bandeiraDinners = new ArrayList<>();
        Integer[] listaDinners = {305, 300, 36, 38, 301, 302, 303, 304, 3095, 39};

        ArrayList<Integer> bandeiraAmex = new ArrayList<>();
        Integer[] listaAmex = {34, 37};

        ArrayList<Integer> bandeiraHiperCard = new ArrayList<>();
        Integer[] listaHiperCard = {38, 60};

        ArrayList<Integer> bandeiraMastercard = new ArrayList<>();
        /**
         * The 2-series Mastercard range is matched by the numeric range test in afterTextChanged
         * on the six-digit prefix.
         */
        Integer[] listaMastercard = {54, 53, 52, 51, 55, 222100, 272099};

        ArrayList<Integer> bandeiraVisa = new ArrayList<>();
        Integer[] listaVisa = {4};

        /**
         * The fragment is only used to get an activity for the dp to pixel conversion of the icon
         * size.
         */
        public NumeroCartao(Fragment fragment, EditText campoTexto, ImageView imgCard, EditText campoCodigoSeguranca) {
            super();
            this.campoTexto = campoTexto;
            this.campoCodigoSeguranca = campoCodigoSeguranca;
            this.fragment = fragment;
            this.imgCard = imgCard;

            this.bandeiraElo.addAll(Arrays.asList(listaElo));
            this.bandeiraCabal.addAll(Arrays.asList(listaCabal));

            this.bandeiraDinners.addAll(Arrays.asList(listaDinners));
            this.bandeiraAmex.addAll(Arrays.asList(listaAmex));
            this.bandeiraHiperCard.addAll(Arrays.asList(listaHiperCard));
            this.bandeiraMastercard.addAll(Arrays.asList(listaMastercard));
            this.bandeiraVisa.addAll(Arrays.asList(listaVisa));

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field rather than s and strips only spaces, so the field must hold just
            // digits and spaces; any other character makes parseInt throw NumberFormatException.
            String cardNumbers = this.campoTexto.getText().toString();

            String digits = cardNumbers.replace(DIVIDER_CARTAO, "");

            Integer sizeDigits = digits.length();

            Integer codigoPrimeiroDigitoCartao = 0;
            Integer codigoDoisPrimeirosDigitosCartao = 0;
            Integer codigoTresPrimerosDigitosCartao = 0;
            Integer codigoQuatroPrimeirosDigitosCartao = 0;
            Integer codigoSeisPrimeirosDigistosCartao = 0;
            int sizeNumCartao = TOTAL_DIGITS;
            int sizeCodigoSeguranca = TOTAL_DIGITS_VERIFICATOR;

            int ic = R.drawable.ic_credit_card;

            // Brand detection starts at seven digits; with six or fewer the icon stays generic and
            // the length stays 16.
            if(sizeDigits > 6) {
                codigoPrimeiroDigitoCartao = Integer.parseInt(digits.substring(0, 1));
                codigoDoisPrimeirosDigitosCartao = Integer.parseInt(digits.substring(0, 2));
                codigoTresPrimerosDigitosCartao = Integer.parseInt(digits.substring(0, 3));
                codigoQuatroPrimeirosDigitosCartao = Integer.parseInt(digits.substring(0, 4));
                codigoSeisPrimeirosDigistosCartao = Integer.parseInt(digits.substring(0, 6));

                // The first matching branch wins, so order matters: Elo is tested before Visa, so
                // Elo prefixes starting with 4 such as 438935 get the Elo icon, and 38 sits in
                // both the Diners and HiperCard lists, so it takes the Diners branch and only 60
                // reaches HiperCard.
                if (bandeiraElo.contains(codigoQuatroPrimeirosDigitosCartao) || bandeiraElo.contains(codigoSeisPrimeirosDigistosCartao)) {
                    sizeNumCartao = TOTAL_DIGITS;
                    ic = R.drawable.cartao_elo;
                } else if (bandeiraCabal.contains(codigoSeisPrimeirosDigistosCartao)){
                    // Cabal mantém o tamanho e o ícone padrão
                }else if (bandeiraDinners.contains(codigoQuatroPrimeirosDigitosCartao) || bandeiraDinners.contains(codigoTresPrimerosDigitosCartao) || bandeiraDinners.contains(codigoDoisPrimeirosDigitosCartao)) {
                    ic = R.drawable.cartao_dinners;
                } else if (bandeiraAmex.contains(codigoDoisPrimeirosDigitosCartao)) {
                    // Amex numbers have 15 digits and a 4-digit security code.
                    sizeNumCartao = 15;
                    sizeCodigoSeguranca = 4;
                    this.campoCodigoSeguranca.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                    ic = R.drawable.cartao_amex;
                } else if (bandeiraHiperCard.contains(codigoDoisPrimeirosDigitosCartao)) {
                    // HiperCard allows 19 digits but keeps the generic icon and a 3-digit code.
                    sizeNumCartao = 19;
                } else if (bandeiraVisa.contains(codigoPrimeiroDigitoCartao)) {
                    sizeNumCartao = TOTAL_DIGITS;
                    ic = R.drawable.cartao_visa;
                } else if (bandeiraMastercard.contains(codigoDoisPrimeirosDigitosCartao) || (codigoSeisPrimeirosDigistosCartao >= 222100 && codigoSeisPrimeirosDigistosCartao <= 272099)) {
                    // Reached for two-digit prefixes 51 to 55 or a six-digit prefix from 222100 to
                    // 272099, e.g. 2221001 gives 222100.
                    sizeNumCartao = TOTAL_DIGITS;
                    ic = R.drawable.cartao_mastercard;
                } else {
                    // Unrecognised numbers keep 16 digits and have their security code cleared.
                    sizeNumCartao = TOTAL_DIGITS;
                    this.campoCodigoSeguranca.setText("");
                }

                // Three extra characters leave room for the separators: the 16-digit "1234 5678
                // 9012 3456" has 19 characters, and Amex gets 18 for the 17-character "3782 822463
                // 10005".
                this.campoTexto.setFilters(new InputFilter[]{new InputFilter.LengthFilter(sizeNumCartao + TOTAL_DIGITS_VERIFICATOR)});
                this.campoCodigoSeguranca.setFilters(new InputFilter[]{new InputFilter.LengthFilter(sizeCodigoSeguranca)});
            } else {
                // When the number shrinks to six digits or fewer, a 4-digit Amex code is dropped
                // and the field goes back to 3 digits.
                this.campoCodigoSeguranca.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TOTAL_DIGITS_VERIFICATOR)});
                this.campoCodigoSeguranca.setText("");
            }

            // 65 px is used when the fragment has no activity; otherwise 24 dp is converted by
            // Util.
            int sizeImg = 65;
            if(fragment.getActivity() != null){
                sizeImg = Util.convertDpToPixel(fragment.getActivity(), 24);
            }

            GlideApp.with(this.campoTexto.getContext().getApplicationContext())
                    .load(ic)
                    .placeholder(null)
                    .override(sizeImg)
                    .into(imgCard);

            // formatarTexto stores its result in textoPronto and is passed the untruncated digit
            // count.
            formatarTexto(sizeDigits, sizeNumCartao, digits);

            this.campoTexto.removeTextChangedListener(this);
            this.campoTexto.setText(textoPronto);
            this.campoTexto.addTextChangedListener(this);
            int posicaoCursor = 0;
            // The cursor always moves to the end, so an edit in the middle of the number makes it
            // jump.
            if (this.campoTexto.getText().length() > 0) posicaoCursor = this.campoTexto.getText().length();

            this.campoTexto.setSelection(posicaoCursor);
        }

        /**
         * Here sizeCartao is the count of digits entered and sizeNumCartao the brand length.
         * Lengths up to 15 get the 4-6-5 Amex grouping, the others 4-4-4 plus the rest. With four
         * digits or fewer textoPronto is the field text as it is.
         */
        public void formatarTexto(int sizeCartao, int sizeNumCartao, String digits){
            StringBuilder mFormattedString = new StringBuilder(digits.length() > sizeNumCartao ? digits.substring(0, sizeNumCartao) : digits);
            //Adiciona " " de acordo com o tamanho do número do cartão.
            if (sizeNumCartao <= 15) {
                if (sizeCartao > 10) {
                    mFormattedString.insert(4, DIVIDER_CARTAO);
                    // Index 11 is 4 digits, one space and 6 more digits.
                    mFormattedString.insert(11, DIVIDER_CARTAO);
                    textoPronto = mFormattedString.toString();
                } else if (sizeCartao > 4) {
                    mFormattedString.insert(4, DIVIDER_CARTAO);
                    textoPronto = mFormattedString.toString();
                } else {
                    // Fewer than five digits need no separator.
                    textoPronto = this.campoTexto.getText().toString();
                }

            } else {
                if (sizeCartao > 12) {
                    // Indexes 4, 9 and 14 count the spaces already inserted: "1234567890123"
                    // becomes "1234 5678 9012 3". A 19-digit HiperCard number keeps seven digits
                    // in its last group.
                    mFormattedString.insert(4, DIVIDER_CARTAO);
                    mFormattedString.insert(9, DIVIDER_CARTAO);
                    mFormattedString.insert(14, DIVIDER_CARTAO);
                    textoPronto = mFormattedString.toString();
                } else if (sizeCartao > 8) {
                    mFormattedString.insert(4, DIVIDER_CARTAO);
                    mFormattedString.insert(9, DIVIDER_CARTAO);
                    textoPronto = mFormattedString.toString();
                } else if (sizeCartao > 4) {
                    mFormattedString.insert(4, DIVIDER_CARTAO);
                    textoPronto = mFormattedString.toString();
                } else {
                    textoPronto = this.campoTexto.getText().toString();
                }
            }
        }


    }

    /**
     * Uppercases the whole field on every change and puts the cursor at the end.
     */
    public static class NomeTitular implements TextWatcher {

        String textoPronto = "";
        EditText campoTexto;


        public NomeTitular(EditText campoTexto) {
            super();
            this.campoTexto = campoTexto;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            textoPronto = this.campoTexto.getText().toString();
            // toUpperCase without an argument uses the device's default locale.
            textoPronto = textoPronto.toUpperCase();

            this.campoTexto.removeTextChangedListener(this);
            this.campoTexto.setText(textoPronto);
            this.campoTexto.addTextChangedListener(this);
            int posicaoCursor = 0;
            if (this.campoTexto.getText().length() > 0) posicaoCursor = this.campoTexto.getText().length();

            this.campoTexto.setSelection(posicaoCursor);
        }
    }


    /**
     * Masks a DD/MM/YYYY date, showing unfilled places with letters from "DDMMYYYY" and correcting
     * the date once eight digits are in.
     */
    public static class DataFormatter implements TextWatcher {
        String textoPronto = "";
        EditText campoTexto;

        public DataFormatter(EditText campoTexto) {
            super();
            this.campoTexto = campoTexto;
        }

        /**
         * Last text this watcher wrote, used to skip its own rewrite.
         */
        private String current = "";
        private String ddmmyyyy = "DDMMYYYY";
        private Calendar cal = Calendar.getInstance();

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // setText below runs with the watcher still attached; the nested onTextChanged sees s
            // equal to current and does nothing, which ends the recursion.
            if (!s.toString().equals(current)) {
                // Keeps only digits (the second alternative removes dots), so slashes and template
                // letters drop out.
                String clean = s.toString().replaceAll("[^\\d.]|\\.", "");
                String cleanC = current.replaceAll("[^\\d.]|\\.", "");

                int cl = clean.length();
                // sel is the digit count plus the slashes before the cursor: the loop adds one at
                // two or more digits and one at four or more, so 3 digits gives 4 ("12/3|") and 5
                // gives 7.
                int sel = cl;
                for (int i = 2; i <= cl && i < 6; i += 2) {
                    sel++;
                }
                //Fix for pressing delete next to a forward slash
                if (clean.equals(cleanC)) sel--;

                // Example: "123" is padded with "MYYYY" to "123MYYYY" and shown as "12/3M/YYYY".
                if (clean.length() < 8){
                    clean = clean + ddmmyyyy.substring(clean.length());
                }else{
                    //This part makes sure that when we finish entering numbers
                    //the date is correct, fixing it otherwise
                    int day  = Integer.parseInt(clean.substring(0,2));
                    // Digits past the eighth are ignored, since only indexes up to 8 are read.
                    int mon  = Integer.parseInt(clean.substring(2,4));
                    int year = Integer.parseInt(clean.substring(4,8));

                    // The month is limited to 1 to 12; a day of 0 is not raised.
                    mon = mon < 1 ? 1 : mon > 12 ? 12 : mon;
                    // Setting the day to 1 first keeps the calendar from holding a day that the
                    // target month lacks, e.g. today being the 31st when February is set.
                    cal.set(Calendar.DATE, 1);
                    cal.set(Calendar.MONTH, mon-1);
                    // The year is limited to 1900 to 2100.
                    year = (year<1900)?1900:(year>2100)?2100:year;
                    cal.set(Calendar.YEAR, year);
                    // ^ first set year for the line below to work correctly
                    //with leap years - otherwise, date e.g. 29/02/2012
                    //would be automatically corrected to 28/02/2012

                    day = (day > cal.getActualMaximum(Calendar.DATE))? cal.getActualMaximum(Calendar.DATE):day;
                    // Example: "31022013" gives February 2013 with 28 days, so it becomes
                    // "28022013". The %02d on the year still writes all four digits.
                    clean = String.format(Locale.getDefault(), "%02d%02d%02d",day, mon, year);
                }

                // clean has exactly eight characters here, digits or template letters.
                clean = String.format("%s/%s/%s", clean.substring(0, 2),
                        clean.substring(2, 4),
                        clean.substring(4, 8));

                sel = sel < 0 ? 0 : sel;
                current = clean;
                campoTexto.setText(current);
                // The selection is capped at the text length, at most 10.
                campoTexto.setSelection(sel < current.length() ? sel : current.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {}
        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {}
    }

    /**
     * Masks a card expiry as MM/YY, refusing month digits that cannot start or form a month from
     * 01 to 12.
     */
    public static class DataValidade implements TextWatcher {
        String textoPronto = "";
        EditText campoTexto;

        Integer ano = Util.getData().get(Calendar.YEAR);

        public DataValidade(EditText campoTexto) {
            super();
            this.campoTexto = campoTexto;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The field must hold only digits and slashes, or parseInt throws
            // NumberFormatException.
            String digits = this.campoTexto.getText().toString().replace(DIVIDER, "");
            Integer sizeDigits = digits.length();

            StringBuilder mFormattedString = new StringBuilder(digits);

            // A first digit other than 0 or 1 is deleted from the field. That delete runs this
            // watcher again while it is attached; the nested call writes "", and this call then
            // rereads the emptied field at the else branch below.
            if (sizeDigits == 1) {
                Integer mes = Integer.parseInt(String.valueOf(digits.charAt(0)));
                if (!(mes == 0 || mes == 1)) this.campoTexto.getText().delete(0, 1);
            } else if (sizeDigits == 2) {
                StringBuilder mes = new StringBuilder();
                mes.append(String.valueOf(digits.charAt(0)));
                mes.append(String.valueOf(digits.charAt(1)));

                int numeroMes = Integer.parseInt(mes.toString());
                // "13" loses its second digit and becomes "1"; "00" becomes "0".
                if (numeroMes > 12 || numeroMes == 0) {
                    this.campoTexto.getText().delete(1, 2);
                }
            }

            // Once a third digit arrives the slash goes after the month: "1225" becomes "12/25".
            if (sizeDigits > 2) {
                mFormattedString.insert(2, DIVIDER);
                textoPronto = mFormattedString.toString();
            }else{
                // With two digits or fewer the field text is kept, including any deletion made
                // above.
                textoPronto = this.campoTexto.getText().toString();
            }

            this.campoTexto.removeTextChangedListener(this);
            this.campoTexto.setText(textoPronto);
            this.campoTexto.addTextChangedListener(this);
            int posicaoCursor = 0;
            if (this.campoTexto.getText().length() > 0) posicaoCursor = this.campoTexto.getText().length();

            this.campoTexto.setSelection(posicaoCursor);
        }

        /**
         * Returns true only for a five-character string whose first two and last two characters
         * are digits. The character at index 2 and the month's range are not checked, and any
         * other length returns false.
         */
        private boolean validaData(Object data){
            String loadInput = data.toString();

            boolean rt = false;

            if (loadInput.length() == 5) {
                String m = "";

                String mm = loadInput.substring(0, 2);

                int tamanho = mm.length();

                //validando o mês
                for (int i = 0; i < tamanho; i++) {
                    m = mm.toString().substring(i, i + 1);
                    rt = false;

                    if (!(m.equals("0") ||
                            m.equals("1") ||
                            m.equals("2") ||
                            m.equals("3") ||
                            m.equals("4") ||
                            m.equals("5") ||
                            m.equals("6") ||
                            m.equals("7") ||
                            m.equals("8") ||
                            m.equals("9"))) {
                        rt = true;
                    }

                    // Returns false at the first non-digit.
                    if (rt == true) {
                        return !rt;
                    }
                }

                //validando o ano
                String aa = loadInput.substring(3, 5);

                int tamanho2 = aa.length();
                String a = "";

                for (int i = 0; i < tamanho2; i++) {
                    a = aa.toString().substring(i, i + 1);
                    rt = false;
                    if (!(a.equals("0") ||
                            a.equals("1") ||
                            a.equals("2") ||
                            a.equals("3") ||
                            a.equals("4") ||
                            a.equals("5") ||
                            a.equals("6") ||
                            a.equals("7") ||
                            a.equals("8") ||
                            a.equals("9"))){

                        rt = true;
                    }

                    if (rt == true){
                        return !rt;
                    }
                }

                // All four checked characters are digits.
                return true;
            }else{
                rt = false;
            }

            return rt;
        }


    }

}

/*
 * Shows a dialog that takes a country, a name and a phone number, saves the entry to the Database
 * and opens a wa.me chat link for it. onCreate inflates the layout and sends the chat button and
 * the close image to the single onClick. It also fills the country spinner from the three parallel
 * arrays below and preselects the SIM's country. onClick checks the number, reads the calling code
 * at the spinner's position, inserts the row and asks MainActivity to reload its list. It then
 * shows an interstitial through LoadAdClass and starts the chat. The dialog dismisses itself after
 * every click except a rejected number.
 */
package com.obdalio.whatsdirectnumber;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;

import obdalio.popup.PToast;

/**
 * Starts a chat with a number that is not in the contacts, and saves it to the list.
 */
public class CustomDialogClass extends Dialog implements
        View.OnClickListener {

    // Parallel arrays: ISO 3166 code, calling code without "+" and name. A spinner position
    // indexes all three.
    public static String[] countryCodes = {
            "AF", "AX", "AL", "DZ", "AS", "AD", "AO", "AI", "AQ", "AG", "AR", "AM", "AW", "AU", "AT", "AZ",
            "BS", "BH", "BD", "BB", "BY", "BE", "BZ", "BJ", "BM", "BT", "BO", "BQ", "BA", "BW", "BV", "BR",
            "IO", "BN", "BG", "BF", "BI", "CV", "KH", "CM", "CA", "KY", "CF", "TD", "CL", "CN", "CX", "CC",
            "CO", "KM", "CG", "CD", "CK", "CR", "CI", "HR", "CU", "CW", "CY", "CZ", "DK", "DJ", "DM", "DO",
            "EC", "EG", "SV", "GQ", "ER", "EE", "SZ", "ET", "FK", "FO", "FJ", "FI", "FR", "GF", "PF", "TF",
            "GA", "GM", "GE", "DE", "GH", "GI", "GR", "GL", "GD", "GP", "GU", "GT", "GG", "GN", "GW", "GY",
            "HT", "HM", "VA", "HN", "HK", "HU", "IS", "IN", "ID", "IR", "IQ", "IE", "IM", "IL", "IT", "JM",
            "JP", "JE", "JO", "KZ", "KE", "KI", "KP", "KR", "KW", "KG", "LA", "LV", "LB", "LS", "LR", "LY",
            "LI", "LT", "LU", "MO", "MG", "MW", "MY", "MV", "ML", "MT", "MH", "MQ", "MR", "MU", "YT", "MX",
            "FM", "MD", "MC", "MN", "ME", "MS", "MA", "MZ", "MM", "NA", "NR", "NP", "NL", "NC", "NZ", "NI",
            "NE", "NG", "NU", "NF", "MK", "MP", "NO", "OM", "PK", "PW", "PS", "PA", "PG", "PY", "PE", "PH",
            "PN", "PL", "PT", "PR", "QA", "RE", "RO", "RU", "RW", "BL", "SH", "KN", "LC", "MF", "PM", "VC",
            "WS", "SM", "ST", "SA", "SN", "RS", "SC", "SL", "SG", "SX", "SK", "SI", "SB", "SO", "ZA", "GS",
            "SS", "ES", "LK", "SD", "SR", "SJ", "SE", "CH", "SY", "TW", "TJ", "TZ", "TH", "TL", "TG", "TK",
            "TO", "TT", "TN", "TR", "TM", "TC", "TV", "UG", "UA", "AE", "GB", "US", "UM", "UY", "UZ", "VU",
            "VE", "VN", "VG", "VI", "WF", "EH", "YE", "ZM", "ZW"};

    /**
     * Same order as countryCodes, and onCreate and onClick index it by spinner position, so a new
     * country must go into all three arrays at the same index. Several countries share a code,
     * such as "1" at index 40 for CA and also for US, and "44" for GB, GG, IM and JE, so a code
     * alone does not identify a country.
     */
    public static String[] countryAreaCodes = {
            "93", "358", "355", "213", "1684", "376", "244", "1264", "672", "1268", "54", "374", "297", "61",
            "43", "994", "1242", "973", "880", "1246", "375", "32", "501", "229", "1441", "975", "591", "599",
            "387", "267", "47", "55", "246", "673", "359", "226", "257", "238", "855", "237", "1", "1345",
            "236", "235", "56", "86", "61", "61", "57", "269", "242", "243", "682", "506", "225", "385",
            "53", "599", "357", "420", "45", "253", "1767", "1809", "593", "20", "503", "240", "291", "372",
            "268", "251", "500", "298", "679", "358", "33", "594", "689", "262", "241", "220", "995", "49",
            "233", "350", "30", "299", "1473", "590", "1671", "502", "44", "224", "245", "592", "509", "672",
            "379", "504", "852", "36", "354", "91", "62", "98", "964", "353", "44", "972", "39", "1876",
            "81", "44", "962", "7", "254", "686", "850", "82", "965", "996", "856", "371", "961", "266",
            "231", "218", "423", "370", "352", "853", "261", "265", "60", "960", "223", "356", "692", "596",
            "222", "230", "262", "52", "691", "373", "377", "976", "382", "1664", "212", "258", "95", "264",
            "674", "977", "31", "687", "64", "505", "227", "234", "683", "672", "389", "1670", "47", "968",
            "92", "680", "970", "507", "675", "595", "51", "63", "64", "48", "351", "1787", "974", "262",
            "40", "7", "250", "590", "290", "1869", "1758", "590", "508", "1784", "685", "378", "239", "966",
            "221", "381", "248", "232", "65", "1721", "421", "386", "677", "252", "27", "500", "211", "34",
            "94", "249", "597", "47", "46", "41", "963", "886", "992", "255", "66", "670", "228", "690",
            "676", "1868", "216", "90", "993", "1649", "688", "256", "380", "971", "44", "1", "1", "598",
            "998", "678", "58", "84", "1284", "1340", "681", "212", "967", "260", "263"};

    /**
     * Display text for each position, used only to build the spinner labels.
     */
    public static String[] countryNames = {
            "Afghanistan", "Aland Islands", "Albania", "Algeria", "American Samoa",
            "Andorra", "Angola", "Anguilla", "Antarctica", "Antigua and Barbuda",
            "Argentina", "Armenia", "Aruba", "Australia", "Austria",
            "Azerbaijan", "Bahamas", "Bahrain", "Bangladesh", "Barbados",
            "Belarus", "Belgium", "Belize", "Benin", "Bermuda",
            "Bhutan", "Bolivia", "Bonaire, Sint Eustatius and Saba", "Bosnia and Herzegovina", "Botswana",
            "Bouvet Island", "Brazil", "British Indian Ocean Territory", "Brunei Darussalam", "Bulgaria",
            "Burkina Faso", "Burundi", "Cabo Verde", "Cambodia", "Cameroon",
            "Canada", "Cayman Islands", "Central African Republic", "Chad", "Chile",
            "China", "Christmas Island", "Cocos (Keeling) Islands", "Colombia", "Comoros",
            "Congo", "Congo, Democratic Republic of the", "Cook Islands", "Costa Rica", "Cote d'Ivoire",
            "Croatia", "Cuba", "Curacao", "Cyprus", "Czechia",
            "Denmark", "Djibouti", "Dominica", "Dominican Republic", "Ecuador",
            "Egypt", "El Salvador", "Equatorial Guinea", "Eritrea", "Estonia",
            "Eswatini", "Ethiopia", "Falkland Islands", "Faroe Islands", "Fiji",
            "Finland", "France", "French Guiana", "French Polynesia", "French Southern Territories",
            "Gabon", "Gambia", "Georgia", "Germany", "Ghana",
            "Gibraltar", "Greece", "Greenland", "Grenada", "Guadeloupe",
            "Guam", "Guatemala", "Guernsey", "Guinea", "Guinea-Bissau",
            "Guyana", "Haiti", "Heard Island and McDonald Islands", "Holy See", "Honduras",
            "Hong Kong", "Hungary", "Iceland", "India", "Indonesia",
            "Iran", "Iraq", "Ireland", "Isle of Man", "Israel",
            "Italy", "Jamaica", "Japan", "Jersey", "Jordan",
            "Kazakhstan", "Kenya", "Kiribati", "Korea, North", "Korea, South",
            "Kuwait", "Kyrgyzstan", "Laos", "Latvia", "Lebanon",
            "Lesotho", "Liberia", "Libya", "Liechtenstein", "Lithuania",
            "Luxembourg", "Macao", "Madagascar", "Malawi", "Malaysia",
            "Maldives", "Mali", "Malta", "Marshall Islands", "Martinique",
            "Mauritania", "Mauritius", "Mayotte", "Mexico", "Micronesia",
            "Moldova", "Monaco", "Mongolia", "Montenegro", "Montserrat",
            "Morocco", "Mozambique", "Myanmar", "Namibia", "Nauru",
            "Nepal", "Netherlands", "New Caledonia", "New Zealand", "Nicaragua",
            "Niger", "Nigeria", "Niue", "Norfolk Island", "North Macedonia",
            "Northern Mariana Islands", "Norway", "Oman", "Pakistan", "Palau",
            "Palestine", "Panama", "Papua New Guinea", "Paraguay", "Peru",
            "Philippines", "Pitcairn", "Poland", "Portugal", "Puerto Rico",
            "Qatar", "Reunion", "Romania", "Russia", "Rwanda",
            "Saint Barthelemy", "Saint Helena", "Saint Kitts and Nevis", "Saint Lucia", "Saint Martin",
            "Saint Pierre and Miquelon", "Saint Vincent and the Grenadines", "Samoa", "San Marino", "Sao Tome and Principe",
            "Saudi Arabia", "Senegal", "Serbia", "Seychelles", "Sierra Leone",
            "Singapore", "Sint Maarten", "Slovakia", "Slovenia", "Solomon Islands",
            "Somalia", "South Africa", "South Georgia and the South Sandwich Islands", "South Sudan", "Spain",
            "Sri Lanka", "Sudan", "Suriname", "Svalbard and Jan Mayen", "Sweden",
            "Switzerland", "Syria", "Taiwan", "Tajikistan", "Tanzania",
            "Thailand", "Timor-Leste", "Togo", "Tokelau", "Tonga",
            "Trinidad and Tobago", "Tunisia", "Turkey", "Turkmenistan", "Turks and Caicos Islands",
            "Tuvalu", "Uganda", "Ukraine", "United Arab Emirates", "United Kingdom",
            "United States", "United States Minor Outlying Islands", "Uruguay", "Uzbekistan", "Vanuatu",
            "Venezuela", "Vietnam", "Virgin Islands, British", "Virgin Islands, U.S.", "Wallis and Futuna",
            "Western Sahara", "Yemen", "Zambia", "Zimbabwe"};

    /**
     * The hosting Activity, used as the Context for the adapter, the telephony service, the
     * database, toasts and starting the chat.
     */
    public Activity c;
    /**
     * Used only after an insert, to reload the saved list from its D, T, DR and PKG fields as they
     * are at click time.
     */
    MainActivity mainActivity;
    public Button chat;
    public EditText edtnumber, edtname;
    public Spinner country;
    /**
     * Has no case of its own in onClick, so a tap falls to default and only dismisses the dialog.
     */
    ImageView close;

    /**
     * Stores only the activities; the view fields stay null until onCreate runs when the dialog is
     * first shown.
     */
    public CustomDialogClass(Activity a, InterstitialAd interstitialAd, MainActivity mainActivity) {
        super(a);
        this.c = a;
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);

        // These lookups only work after setContentView has inflated custom_dialog.
        close = findViewById(R.id.cdclose);
        close.setOnClickListener(this);
        chat = findViewById(R.id.btn_chat);
        chat.setOnClickListener(this);
        edtnumber = findViewById(R.id.cdnumber);
        edtname = findViewById(R.id.cdname);
        country = findViewById(R.id.cdcountry);

        // Builds one label per country, e.g. index 40 gives "(+1) Canada". The loop runs to
        // countryCodes.length, so the other two arrays must be at least that long.
        ArrayList<String> dispcountryCodes = new ArrayList<>();
        for (int i = 0; i < countryCodes.length; i++) {
            dispcountryCodes.add("(+" + countryAreaCodes[i] + ") " + countryNames[i]);
        }
        country.setAdapter(new ArrayAdapter<String>(c, R.layout.spinner_country, dispcountryCodes));
        // The SIM's country is preselected when it is listed.
        String sim = ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso().toUpperCase();
        // getSimCountryIso gives a lower-case code such as "in", hence toUpperCase before the
        // lookup; a code that is not listed leaves the spinner on its first entry.
        if (Arrays.asList(countryCodes).contains(sim)) {
            country.setSelection(Arrays.asList(countryCodes).indexOf(sim));
        }
    }

    @Override
    public void onClick(View v) {
        // The chat button and the close image both arrive here, and the view id tells them apart.
        switch (v.getId()) {
            case R.id.btn_chat:
                // Counts characters before trimming, so input needs at least five characters,
                // spaces included. A rejected entry returns before dismiss, so the dialog stays
                // open with what was typed.
                if (edtnumber.getText().toString().length() <= 4) {
                    PToast.showT(c, "Enter Valid Mobile Number!");
                    return;
                }
                // The code is read at the same position as the selected label, so selecting United
                // Kingdom yields "44".
                String cc = countryAreaCodes[country.getSelectedItemPosition()];
                String number = edtnumber.getText().toString().trim();
                // Opens a fresh Database for this one insert and closes it straight away, so no
                // connection outlives the click.
                Database d = new Database(c.getApplicationContext());
                d.open();
                // Name, calling code and number are stored as separate values; the list later
                // shows them as "Bob 44-7700900123".
                d.insert(edtname.getText().toString().trim(), cc, number);
                d.close();
                // Keeps a loaded promotion at the top of the reloaded list.
                mainActivity.loadlistadapters(mainActivity.D, mainActivity.T, mainActivity.DR, mainActivity.PKG);
                // The interstitial that LoadAdClass holds.
                LoadAdClass.showIAd(c);
                c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + cc + number)));
                break;
            default:
                break;
        }
        // Runs for a valid chat, for the close image and for any other id alike.
        dismiss();
    }
}

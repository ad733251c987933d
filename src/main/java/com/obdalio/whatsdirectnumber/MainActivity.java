/*
 * Main screen of a direct-chat app: it lists saved contacts read from Database and opens a chat
 * link built from an area code plus a number. It also lets the user store their own number for a
 * self-chat button. onCreate binds the views, starts a server request through PAds and fills the
 * list with loadlistadapters. onResume and the delete and edit dialogs call loadlistadapters again
 * with the shared fields T, D, DR and PKG, so a server-supplied entry stays on top once PAds has
 * set them. Dark mode is a stored preference mirrored in the static isDARK, which OptionClass
 * reads when it builds its dialog. PAds also compares the server's VERSION with the installed
 * version name and can close the screen.
 */
package com.obdalio.whatsdirectnumber;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import obdalio.default_package.PRateShareETC;
import obdalio.extra.PLog;
import obdalio.popup.PDialog;
import obdalio.popup.PToast;
import obdalio.preference.PSharedPreference;

public class MainActivity extends AppCompatActivity {
    /**
     * Set only by PAds.showDialog from the server entry's title, description and package; while D
     * is shorter than two characters, loadlistadapters builds the list without the extra top row.
     */
    String T="",D="",PKG="";
    /**
     * Drawable of the server entry's image, copied from the Picasso target view and passed to
     * CustomAdapter together with PKG.
     */
    Drawable DR = null;
MenuItem darkmode;
/**
 * Mirrors the DARK preference and is written only by settingDark; OptionClass reads it to colour
 * its dialog.
 */
public static Boolean isDARK = false;
    RelativeLayout mainBg;
    /**
     * Handed to CustomDialogClass when the new-chat button is pressed.
     */
    public static InterstitialAd interstitialAds;
    ImageView newchat;
    AdView adview;
    FrameLayout adcontainer;
    TextView mechat;
    /**
     * Rows built by loadlistadapters; tenpjindex counts the filled slots and bounds the copy into
     * details.
     */
    Studentpojo[] tenpj;
    long tenpjindex;
    Database d;
    /**
     * Static list backing the adapter; item positions from savedlistview index straight into it,
     * so it is rebuilt together with the adapter.
     */
    public static ListView savedlistview;
public static ArrayList<Studentpojo> details;

    @Override
    protected  void onResume(){super.onResume();
        // Also runs right after onCreate, so on a fresh start the list is loaded twice; later it
        // refreshes the list with any server entry already stored in D, T, DR and PKG.
        LoadAdClass.LoadIAd(this);

        loadlistadapters(D, T, DR, PKG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_item, menu);
        // The menu is created after onCreate has bound the views, so settingDark can apply the
        // saved theme here; earlier, mainBg and the other views would still be null.
        darkmode = menu.findItem(R.id.dark);
        darkmode.setChecked(PSharedPreference.getBoolean(this, "DARK", false));
        settingDark(darkmode.isChecked());
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.dark:
// A checkable menu item does not flip its own state, so the check mark is toggled here, the new
// value is saved under DARK and then applied.
if(item.isChecked()){
    item.setChecked(false);
    PSharedPreference.setBoolean(this,"DARK",false);
    settingDark(false);
}
else{
item.setChecked(true);
    PSharedPreference.setBoolean(this,"DARK",true);
    settingDark(true);
}
                return super.onOptionsItemSelected(item);
            case R.id.share:
                PRateShareETC.share(this,"Download "+getResources().getString(R.string.app_name)+ " and Enjoy Direct Whatsapp Chatting without Saving Phone Number.");
                return true;
            case R.id.rate:
                PRateShareETC.rate(this);
                return true;
            case R.id.suggest:
                LoadAdClass.showIAd(this);
                new Suggest(this);


                return true;
            case R.id.help:
                // The help address comes from R.string.help and is opened by whichever app handles
                // ACTION_VIEW for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.help))));
                return true;
            case R.id.exit:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Applies one of two background colours to the four views bound in onCreate and records the
     * choice in isDARK; callers write the preference themselves.
     */
    private void settingDark(boolean dark){

         isDARK = dark;
if(dark) {
    mainBg.setBackgroundColor(getResources().getColor(R.color.darkcolor));
    savedlistview.setBackgroundColor(getResources().getColor(R.color.darkcolor));
    adview.setBackgroundColor(getResources().getColor(R.color.darkcolor));
    adcontainer.setBackgroundColor(getResources().getColor(R.color.darkcolor));

}
else{
    mainBg.setBackgroundColor(getResources().getColor(R.color.whitecolor));
    savedlistview.setBackgroundColor(getResources().getColor(R.color.whitecolor));
    adview.setBackgroundColor(getResources().getColor(R.color.whitecolor));
    adcontainer.setBackgroundColor(getResources().getColor(R.color.whitecolor));
}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mainBg = findViewById(R.id.mainbg);
        adview = findViewById(R.id.ad_view);
adcontainer = findViewById(R.id.ad_container);
        mechat = findViewById(R.id.mechat);
        newchat = findViewById(R.id.newchat);
        savedlistview = findViewById(R.id.savedlistview);
        details = new ArrayList<>();
// Starts the server request with isShow true, so a successful image load later inserts the server
// entry into the list; the reply arrives on the main thread after onCreate has returned.
new PAds().loadAds(this,this,true);
        LoadAdClass.init(MainActivity.this);
        LoadAdClass.LoadBanner(adview);



        newchat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialogClass cdc=new CustomDialogClass(MainActivity.this,interstitialAds,MainActivity.this);
                cdc.setCancelable(false);
                cdc.show();
            }
        });

// Picks the button label from whether a number is stored under ME.
setMeChatName();

        mechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored number the tap asks for one; otherwise the link is the stored
                // area code MECC followed directly by ME, e.g. 91 and 9876543210 give a link
                // ending 919876543210.
                if(PSharedPreference.getString(MainActivity.this,"ME","").length()==0)
                    addNumberDialog();
                else{
                Uri uri = Uri.parse("https://wa.me/"+PSharedPreference.getString(MainActivity.this,"MECC","") + PSharedPreference.getString(MainActivity.this,"ME","") );
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(sendIntent);
            }}
        });

        // A long press always reopens the number dialog, so a saved number can be replaced.
        mechat.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                addNumberDialog();

                return true;
            }
        });


        // Assigned here, but loadlistadapters creates its own instance and stores it in d again.
        d = new Database(this);

        loadlistadapters(D, T, DR, PKG);



        savedlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {

                PLog.print("Show Dialog");
// position indexes details, the same list given to the adapter; the entry's name, area code and
// number are handed to the option dialog.
new OptionClass(MainActivity.this, details.get(position).nm,details.get(position).cc,details.get(position).no).show();
            }
        });
    }

    private void setMeChatName() {
        if(PSharedPreference.getString(this,"ME","").length()==0)
        mechat.setText("Chat with My Self(enter no.)");
        else
            mechat.setText("Chat with My Self !");

    }


    /**
     * Builds a dialog with a country spinner over a phone-number box; the area code is saved on
     * selection and the number only when Ok accepts it.
     */
    private void addNumberDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle("My Number");

        alertDialog.setMessage("Enter your number");
        ArrayList<String> dispcountryCodes = new ArrayList<>();

        // Builds labels of the form "(+code) name"; the loop runs over countryCodes but indexes
        // countryAreaCodes and countryNames with the same i, so the three arrays must line up
        // index for index.
        for (int i = 0; i < CustomDialogClass.countryCodes.length; i++) {
            dispcountryCodes.add("(+"+CustomDialogClass.countryAreaCodes[i]+") " + CustomDialogClass.countryNames[i]);
        }
        final Spinner sp = new Spinner(this);
        sp.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_country, dispcountryCodes));
        // The SIM country ISO code is upper-cased to match the entries of countryCodes; when it is
        // not in the list the spinner keeps its first entry.
        String countryCodePhoneCarrier = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso().toUpperCase();
        PLog.print("CC " + countryCodePhoneCarrier);

        if (Arrays.asList(CustomDialogClass.countryCodes).contains(countryCodePhoneCarrier)) {
            sp.setSelection(Arrays.asList(CustomDialogClass.countryCodes).indexOf(countryCodePhoneCarrier));
        }

        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
// The area code for the chosen index is written to MECC at once, not when Ok is pressed, so even a
// cancelled dialog can change it.
PSharedPreference.setString(MainActivity.this,"MECC",CustomDialogClass.countryAreaCodes[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Set an input box for the user to input
        final EditText input = new EditText(MainActivity.this);
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        input.setLayoutParams(lp);

        // The dialog takes a single custom view, so the spinner and the text box are stacked in
        // one vertical layout.
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(lp);
        mainLayout.addView(sp);
        mainLayout.addView(input);

        //sp and input - these two are part of my main layout for alert dialog
        alertDialog.setView(mainLayout);

        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Four characters or fewer are rejected, e.g. "1234", while "12345" is saved;
                // builder buttons close the dialog after this handler, so a rejected entry must be
                // typed again in a new dialog.
                if (input.getText().toString().length() <= 4) {
                    PToast.showT(MainActivity.this, "Enter Valid Mobile Number!");
                } else {
PSharedPreference.setString(MainActivity.this,"ME",input.getText().toString().trim());
dialog.dismiss();
                    // Confirms with the stored area code and number, e.g. "91 - 9876543210 Saved
                    // !"; setMeChatName then switches the button label.
                    PToast.showT(MainActivity.this, PSharedPreference.getString(MainActivity.this,"MECC","")+ " - " +PSharedPreference.getString(MainActivity.this,"ME","")+" Saved !");
                    setMeChatName();
                    LoadAdClass.showIAd(MainActivity.this);
                }
            }
        });
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * Rebuilds details and the adapter from every saved row; when D holds at least two characters,
     * the server entry (number D, name T, package PKG) goes first and DR and PKG are also passed
     * to CustomAdapter.
     */
    public void loadlistadapters(String D,String T,Drawable DR,String PKG)
    {

        if(D.length()>1)
        {
            try {

                // A fresh Database is opened and closed on each call, replacing the one held in d.
                d = new Database(this);
                d.open();
                Cursor c = d.getall();

                Log.e("", "" + c.getCount() + "1");
                // One extra slot for the server entry: 3 saved rows give an array of 4, slot 0 set
                // here and slots 1 to 3 filled below, leaving tenpjindex at 4.
                tenpj = new Studentpojo[c.getCount() + 1];
                tenpj[0] = new Studentpojo();
                tenpj[0].no = D;
                tenpj[0].nm = T;
                tenpj[0].pkg = PKG;

                tenpjindex = 1;
                // Cursor columns are read by position: 0 name, 1 area code, 2 number.
                if (c.moveToFirst()) {
                    do {
                        tenpj[(int) tenpjindex] = new Studentpojo();
                        tenpj[(int) tenpjindex].nm = c.getString(0);
                        tenpj[(int) tenpjindex].cc = c.getString(1);
                        tenpj[(int) tenpjindex].no = c.getString(2);
                        tenpjindex++;
                        Log.e("", "" + tenpjindex);

                    } while (c.moveToNext());
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }
                c.close();
                d.close();

            } catch (Exception w) {
                // Errors are only printed; the list below is still built from whatever tenpj and
                // tenpjindex hold at that point.
                w.printStackTrace();

            }
            // Only the first tenpjindex slots are copied, so an empty table gives just the server
            // entry here and an empty list in the other branch.
            details.clear();
            for (int i = 0; i < tenpjindex; i++) {
                details.add(tenpj[i]);
            }

            savedlistview.setAdapter(new CustomAdapter(details, MainActivity.this,DR,PKG));
        }
        else
        {

            try {

                // Reset before reading so filling starts at slot 0; 2 saved rows give an array of
                // 2 and tenpjindex 2.
                tenpjindex = 0;

                d = new Database(this);
                d.open();
                Cursor c = d.getall();

                Log.e("", "" + c.getCount());
                tenpj = new Studentpojo[c.getCount()];

                if (c.moveToFirst()) {
                    do {
                        tenpj[(int) tenpjindex] = new Studentpojo();
                        tenpj[(int) tenpjindex].nm = c.getString(0);
                        tenpj[(int) tenpjindex].cc = c.getString(1);
                        tenpj[(int) tenpjindex].no = c.getString(2);
                        tenpjindex++;
                        Log.e("", "" + tenpjindex);

                    } while (c.moveToNext());
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }
                c.close();
                d.close();
            } catch (Exception w) {
                w.printStackTrace();
            }
            details.clear();
            for (int i = 0; i < tenpjindex; i++) {
                details.add(tenpj[i]);
            }
            // Two-argument adapter, with no drawable or package, as there is no server entry to
            // show.
            savedlistview.setAdapter(new CustomAdapter(details, MainActivity.this));

        }



    }


    /**
     * Action dialog for one saved contact: start a chat, delete after confirmation, or open
     * EditDialog; it keeps the name, area code and number it was opened with.
     */
    private class OptionClass extends Dialog {
        String name="",cc="",number ="";

        public OptionClass(MainActivity context, String name,String cc,String no) {
            super(context);

this.name = name;
this.cc = cc;
number = no;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A window feature must be requested before setContentView, or the call throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.option_dialog);
LinearLayout ombg = findViewById(R.id.ombg);
            TextView details = findViewById(R.id.details);
            TextView choose = findViewById(R.id.choose);
            TextView startchat = findViewById(R.id.startchat);
            TextView delete = findViewById(R.id.delete);
            TextView edit = findViewById(R.id.edit);

            // Colours follow the static isDARK set by the activity's settingDark.
            if(isDARK){
                ombg.setBackgroundColor(getResources().getColor(R.color.darkcolor));
choose.setTextColor(getResources().getColor(R.color.whitecolor));
details.setTextColor(getResources().getColor(R.color.whitecolor));
            }
            else{
                ombg.setBackgroundColor(getResources().getColor(R.color.whitecolor));

                choose.setTextColor(getResources().getColor(R.color.darkcolor));
                details.setTextColor(getResources().getColor(R.color.darkcolor));
            }
details.setText(cc+ " - "+number);


startchat.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        LoadAdClass.showIAd(MainActivity.this);
        PLog.print("https://wa.me/" + cc + number );
        // The chat link joins the area code and number with no separator, as on the self-chat
        // button.
        Uri uri = Uri.parse("https://wa.me/" + cc + number );
        Intent sendIntent =new Intent(Intent.ACTION_VIEW,uri);
        startActivity(sendIntent);
        dismiss();
        PToast.showT(MainActivity.this,"Chat with " + name);
    }
});
delete.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(final View view) {
        DialogInterface.OnClickListener da = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only "Yes" deletes.
                if(which==DialogInterface.BUTTON_POSITIVE){
                    // delete is given the area code and number; the list is then rebuilt from the
                    // table so details and the adapter drop the removed contact.
                    d.open();
                    d.delete(cc,number);
                    d.close();
                    PToast.showT(MainActivity.this,"Deleted Successfully !");
                    loadlistadapters(D, T, DR, PKG);
dismiss();
LoadAdClass.showIAd(MainActivity.this);
                }
            }
        };
        // The prompt names the contact; the option dialog stays open unless Yes is chosen.
        PDialog.showSimple(MainActivity.this,da,"Delete ?","Are you sure you want to delete "+name,"Yes","No");


    }
});
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PLog.print("Editing "+name+ " = " + cc + " - "+number);
                    // Arguments go in the order name, number, area code to match the EditDialog
                    // constructor; the option dialog closes once the edit dialog is shown.
                    EditDialog cdd=new EditDialog(MainActivity.this,name,number,cc);
                    cdd.setCancelable(false);
                    cdd.show();
dismiss();
                }
            });

        }
    }


    /**
     * Edits the display name of a saved contact and refreshes the list on save.
     */
    public class EditDialog extends Dialog implements
            View.OnClickListener {

        public Activity c;
        public Dialog d;
        public Button save;
String cc,no,nm;
        public EditText edtnumber,edtnames;
ImageView close;
        public EditDialog(Activity a,String nm,String no,String cc) {
            super(a);
            this.c = a;
            this.cc = cc;
            this.no = no;
            this.nm = nm;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.edit_dialog);

            close = findViewById(R.id.edtclose);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            save = findViewById(R.id.btn_save);
            edtnumber = findViewById(R.id.edtnumbers);
            edtnames = findViewById(R.id.edtnames);

            // The number box shows area code and number joined, e.g. "91" + "9876543210"; only the
            // name box is read on save.
            edtnumber.setText(cc +no);
            edtnames.setText(nm);
            save.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_save:
                    Database d = new Database(c.getApplicationContext());
                    d.open();
                    // Saves the edited name with the area code and number the dialog was opened
                    // with, then rebuilds the list with the current server entry.
                    d.edit(edtnames.getText().toString(), cc, no);
                    d.close();
                    LoadAdClass.showIAd(MainActivity.this);
                    loadlistadapters(D, T, DR, PKG);
                    break;
                default:
                    break;
            }
            // Reached after any click on this listener, so the dialog closes whether or not it
            // saved.
            dismiss();
        }
    }

    /**
     * Fetches a JSON list from the server for this package, stores per-package flags in
     * preferences, checks the app version and, for an entry marked to show, loads its image and
     * adds it to the list.
     */
    class PAds
    {
        /**
         * Set once an entry has been read without error; the finally block in showJson checks it
         * before acting on ISREQUPDATE.
         */
        boolean isValidJSON = false;
        public String VERSION,PACKAGE,NAME,DESC,IMAGE,ISSHOW,TARGET_PACKAGE;
        /**
         * isDialogReady reports whether the last image load succeeded; isShowWhenReady decides
         * whether a loaded image is inserted into the list at once.
         */
        public boolean isDialogReady = false;
        boolean isShowWhenReady = true;
        public void loadAds(final Activity activity, final Context context,boolean isShow)
        {
            isDialogReady = false;
            isShowWhenReady = isShow;
            // Each call builds its own queue, and the listener below stops it after its single
            // request.
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
                @Override
                public void onRequestFinished(Request<String> request) {
                    // The queue serves this one request, so its threads stop once it finishes.
                    requestQueue.stop();
                }
            });
            // POST whose only parameter is P, the package name; the body goes to showJson and
            // errors are dropped.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://appview.example/webservice_files/appview_for_ads.php", new Response.Listener<String>() {
                @Override
                public void onResponse(final String s) {

                    Log.e("Response",""+s);
                    showJson(s,context,activity);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }

            }){
                @Override
                protected Map<String, String> getParams(){
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("P",context.getPackageName());

                    return params;
                }
            };


            requestQueue.add(stringRequest);
        }
        /**
         * Expects an object with a "json" array whose entries carry TARGET_PACKAGE, NAME, DES,
         * PACKAGE, IMAGE, ISSHOW, VERSION and, for this package, ONLYFB; a missing key or
         * malformed text throws and ends the loop in the catch.
         */
        public void showJson(String s,Context context,Activity activity)
        {
            try {
                JSONObject obj= new JSONObject(s);
                JSONArray json = obj.getJSONArray("json");

                for(int i=0;i<json.length();i++)
                {
                    // Every entry overwrites the same fields, so after the loop they hold the last
                    // entry read or the one that caused the break.
                    TARGET_PACKAGE = json.getJSONObject(i).getString("TARGET_PACKAGE");
                    NAME = json.getJSONObject(i).getString("NAME");
                    DESC = json.getJSONObject(i).getString("DES");
                    PACKAGE = json.getJSONObject(i).getString("PACKAGE");
                    IMAGE = json.getJSONObject(i).getString("IMAGE");
                    ISSHOW = json.getJSONObject(i).getString("ISSHOW");
                    VERSION = json.getJSONObject(i).getString("VERSION");
                    // Double quotes are stripped from the image address before Picasso loads it.
                    IMAGE = IMAGE.replace("\"","");
                    isValidJSON = true;


                    if(TARGET_PACKAGE.equals(context.getPackageName()))
                    {
                        // Compares the text before the first dot: installed 2.3 and server 2.5
                        // both give 2, so ISREQUPDATE is cleared and, as 2.3 differs from 2.5, an
                        // update notification is posted; server 3.0 gives 3, so ISREQUPDATE is
                        // set.
                        String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

                        String appVer = null;
                        // A version name without a dot leaves appVer null, which no server prefix
                        // equals, so that case takes the update-required branch.
                        if(versionName.contains("."))
                            appVer = versionName.substring(0,versionName.indexOf("."));

                        // A VERSION without a dot makes indexOf return -1 and substring throw,
                        // which the catch turns into isValidJSON false.
                        if(VERSION.substring(0,VERSION.indexOf(".")).equals(appVer)) {
                            PSharedPreference.setBoolean(context,"ISREQUPDATE",false);
                            PSharedPreference.setString(context,"VER",VERSION);
                            if (!versionName.equals(VERSION)) {
                                // The notification opens the store page for this package.
                                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                                Intent its = new Intent(Intent.ACTION_VIEW, uri);
                                PLog.print("Notif");
                                Notifier.createNotificationSimple(context,its, R.mipmap.ic_launcher,false,"My_Channel",context.getResources().getString(R.string.app_name),"Update to Version " + VERSION,0);
                            }
                        }
                            else{
                            Log.e("vERSION", "WEB=" +VERSION + "  app=" +versionName);
                            Toast.makeText(context, "Please Update App", Toast.LENGTH_SHORT).show();
                                PSharedPreference.setBoolean(context,"ISREQUPDATE",true);


                        }
                    }


                    // Only an entry with ISSHOW "1" that targets this package stores ONLYFB, shows
                    // its image entry and stops the loop; ISSHOW "1" for another package is passed
                    // over.
                    if (ISSHOW.equals("1"))
                    {
                        if(TARGET_PACKAGE.equals(context.getPackageName())) {
                            PLog.print("Enabled");
                            String ONLYFB = json.getJSONObject(i).getString("ONLYFB");
                            if(ONLYFB.equals("1")){
                                PSharedPreference.setBoolean(context,"ONLYFB",true);
                                PLog.print("Setting True");

                            }
                            else{
                                PSharedPreference.setBoolean(context,"ONLYFB",false);
                                PLog.print("Setting False");
                            }
                        showDialog(context,NAME,DESC,PACKAGE,IMAGE);
                    break;}
                    }
                    else if(!ISSHOW.equals("1") && (TARGET_PACKAGE.equals(context.getPackageName())))
                    {
                        PLog.print("Disable");
                        String ONLYFB = json.getJSONObject(i).getString("ONLYFB");
                        if(ONLYFB.equals("1")){
                            PSharedPreference.setBoolean(context,"ONLYFB",true);
                            PLog.print("Setting True");

                        }
                        else{
                            PSharedPreference.setBoolean(context,"ONLYFB",false);
                            PLog.print("Setting False");
                        }
                     }

                }

            } catch (Exception e) {
                // Marks the reply invalid so the finally block skips the update check; nothing
                // else is reported.
                isValidJSON = false;
            } finally {



                // ISREQUPDATE is read back from preferences, so a value stored on an earlier run
                // still applies when no entry targets this package; when true, PRateShareETC.rate
                // is called and the activity finishes.
                if(isValidJSON) {
                    Log.e("Json = ","Ready");

                    if(PSharedPreference.getBoolean(context,"ISREQUPDATE",false)){
                        PRateShareETC.rate(context);
                        ((Activity) context).finish();
                    }


                }

            }}

        public void showDialog(final Context context,final String Title, final String Description, final String PACKAGE_NAME,final String imageUrl) {
// The ImageView is never attached to a layout; it only serves as the Picasso target from which the
// drawable is taken.
ImageView imageView = new ImageView(MainActivity.this);
            Picasso.with(context).load(Uri.parse(imageUrl)).into(imageView, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
try{
                    // On success the entry's title, description, drawable and package are kept in
                    // the activity fields, so every later loadlistadapters call keeps it as the
                    // top row, and a click is reported to the server.
                    if (isShowWhenReady) {
                        // Cleared while the list is rebuilt and set when the success path ends; an
                        // exception there is swallowed and leaves it false.
                        isDialogReady = false;
                        T = Title;
                        D = Description;
                        DR = imageView.getDrawable();
                        PKG = PACKAGE_NAME;

                        loadlistadapters(D, T, DR, PKG);

                        callclick(MainActivity.this);

                    }

                    isDialogReady = true;
}
catch (Exception e){

}
                }

                @Override
                public void onError() {
                    isDialogReady = false;
                }
            });

        }

        /**
         * Posts the package name to the click endpoint on its own one-request queue; the reply is
         * ignored and a failure shows the Volley error message in a long toast.
         */
        private void callclick(final Context context)
        {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://appview.example/webservice_files/appview_clicks.php", new Response.Listener<String>() {
                @Override
                public void onResponse(final String s) {


                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Toast.makeText(context, volleyError.getMessage(), Toast.LENGTH_LONG).show();
                }

            }){
                @Override
                protected Map<String, String> getParams(){
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("P",context.getPackageName());
                    return params;
                }
            };


            RequestQueue requestQueue = Volley.newRequestQueue(context);
            requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
                @Override
                public void onRequestFinished(Request<String> request) {
                    // The queue serves this one request, so its threads stop once it finishes.
                    requestQueue.stop();
                }
            });
            requestQueue.add(stringRequest);
        }
    }


}

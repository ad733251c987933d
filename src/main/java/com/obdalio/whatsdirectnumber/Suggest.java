/*
 * Shows a feedback dialog and posts what the user types to a feedback endpoint with Volley. The
 * constructor stores the app name, app version and Android version in static fields, opens the
 * dialog, vibrates, and wires the submit button. On submit, the email and text must be filled in,
 * the text must have at least 10 characters and the email must be valid. It then queues a POST of
 * all fields, closes the dialog and vibrates again. All state sits in static fields, so every
 * Suggest instance shares it.
 */
package com.obdalio.whatsdirectnumber;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import obdalio.popup.PToast;
import obdalio.preference.PSharedPreference;

public class Suggest {
    static EditText edtTexts;
    static EditText emailTexts;
    static String texts = "";
    static String email = "";
    static String androidversion;
    static EditText nameTexts;
    /**
     * Sent when the name field is left blank; because it is static, a name entered once stays the
     * default for later submissions.
     */
    static String name="unknown";
    static String subject="Suggestions !";
    static String appname;
    static String appversion;
    static AlertDialog.Builder cb;
    static AlertDialog cd;
    static Button submitbtn,cancelbtn;
    /**
     * The dialog views and buttons are read here but not assigned in this class, so they must
     * already be set when submitbtn gets its listener.
     */
    public Suggest(Context c) {
        appname=getAppname(c);
        appversion=getAppVersion(c);
        androidversion=getAndroidVersion();


        PDialogs.showCustom(c);
        setvib(c);
        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                texts = edtTexts.getText().toString().trim();
                email = emailTexts.getText().toString().trim();

                // name is overwritten only when the name field holds non-blank text.
                if(!nameTexts.getText().toString().trim().equals(null)&&
                        !nameTexts.getText().toString().trim().equals("")){
                    name= nameTexts.getText().toString().trim();
                }
                // Email and text are required; the name is optional.
                if (!email.trim().equals("") &&!texts.trim().equals("")) {
                    // After trimming, "too short" (9 characters) is rejected and "ten chars!" (10)
                    // goes through.
                    if (texts.trim().length() < 10) {
                        PToast.showT(c, "Text count must be greater than 10");
                    } else {
                        if (isValidEmail(email)) {
                            // The server's response body is shown unchanged as a toast.
                            StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, "https://feedback.example/apps/suggest.php",
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response)  {
                                            PToast.showT(c,response);

                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            PToast.showT(c, "Suggestion not sent, please try again !");
                                        }
                                    })

                            {
                                @Override
                                protected Map<String, String> getParams()  {
                                    Map<String, String> params = new HashMap<>();

                                    params.put("APPNAME",appname);
                                    params.put("VERSION", appversion);
                                    params.put("ANDROID_VERSION",androidversion);
                                    params.put("TEXTS", texts);
                                    params.put("SUBJECT", subject+" ("+appname+")");
                                    params.put("NAME", name);
                                    params.put("EMAIL", email);
                                    return params;
                                }
                            };
                            // Each submission builds its own queue.
                            RequestQueue requestQueue = Volley.newRequestQueue(c);
                            requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
                                @Override
                                public void onRequestFinished(Request<String> request) {
                                    // The queue serves this one request, so its threads stop once it finishes.
                                    requestQueue.stop();
                                }
                            });
                            requestQueue.add(stringRequest);
                            // The dialog closes right after the request is queued, without waiting
                            // for the reply; the outcome arrives later as a toast.
                            PDialogs.dismiss();
                            setvib(c);
                        } else {
                            PToast.showT(c, "Invalid Email Address !");
                        }
                    }

                } else {
                    PToast.showT(c, "Please fill all details !");

                }

            }
        });

    }

    public static String getAppname(Context context) {
        final PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        // Uses the app's label, or "(unknown)" when the package lookup fails.
        return (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
    }
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup fails, so the version is null in that case.
        return null;

    }
    public static String getAndroidVersion() {
        // Always the literal string "null", which is what gets sent as ANDROID_VERSION.
        return "null";

    }


    public Bitmap convertthis(String encodedImage ) {
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not an image.
        byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }
    public static final boolean isValidEmail(CharSequence target) {
        // Null or empty input gives false; anything else must fully match the platform's email
        // pattern.
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
    public static void setvib(Context c) {
        // Vibrates for 60 ms when the "VIB" preference is true, which is also the default when it
        // was never set.
        if(PSharedPreference.getBoolean(c,"VIB",true)) {
            Vibrator v = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(60);
        }
    }
}

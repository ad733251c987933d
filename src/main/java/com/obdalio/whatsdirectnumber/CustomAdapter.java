/*
 * Fills each list row with a name and a phone number, and makes its chat icon open a wa.me link
 * for that number, first showing an interstitial ad if one is loaded. Rows without a country code
 * are handled apart. When the adapter was built with a drawable, they show that drawable as their
 * icon. The one at position 0 opens pkg instead, as a web link or a store page. Rows are read
 * straight from the Studentpojo list, so the list passed in is the one shown.
 */
package com.obdalio.whatsdirectnumber;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import obdalio.extra.PLog;

public class CustomAdapter extends BaseAdapter {
    private ArrayList<Studentpojo> _data;
    Context _c;
    /**
     * Icon for rows without a country code; while null, the layout's own icon stays in place.
     */
    Drawable dr;
    /**
     * Target for the position-0 row without a country code: a URL when it contains "http",
     * otherwise a package id.
     */
    String pkg;

    public CustomAdapter(ArrayList<Studentpojo> data, Context c,Drawable drawable,String p) {
        _data = data;
        _c = c;
         dr=drawable;
         pkg=p;
    }
    /**
     * Leaves dr and pkg null, so getView never replaces the chat icon.
     */
    public CustomAdapter(ArrayList<Studentpojo> data, Context c) {
        _data = data;
        _c = c;
    }


    @Override
    public int getCount() {

        return _data.size();
    }

    @Override
    public Object getItem(int position) {
        return _data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; a new one is inflated only when none is passed in.
        if (convertView == null) {
            LayoutInflater mInflater;
            mInflater=(LayoutInflater)_c.getSystemService(Context. LAYOUT_INFLATER_SERVICE);
            convertView=mInflater.inflate(R.layout.pagerlist_item, null);
        }

        TextView nm=convertView.findViewById(R.id.nm);
        final TextView ccnumber=convertView.findViewById(R.id.ccnumber);

        ImageView chat=convertView.findViewById(R.id.chat) ;
        final Studentpojo student = _data.get(position);
        if(student.nm!=null) {
            nm.setText("" + student.nm);
        }
        // With cc "91" and no "98765" the row shows "91-98765"; with cc null it shows "98765".
        if(student.cc !=null){
            ccnumber.setText(student.cc+"-"+student.no);
        }else {
            ccnumber.setText("" + student.no);
        }

        // The parts are joined with no separator, e.g. "91" + "98765" gives "9198765", which is
        // the digit form the wa.me link takes. A row without cc gives the number alone.
        final String wholeno=(student.cc==null?"":student.cc)+student.no;

        if(dr!=null)
        {
            // Both branches set the icon, so a recycled row never keeps the icon of the row it
            // showed before.
            if(student.cc==null) {
                chat.setImageDrawable(dr) ;
            }else {
                chat.setImageResource(R.drawable.chat);
            }
        }

        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(student.cc==null){
                    if(position==0){
                        PLog.print("0 Position");
                        // Any pkg that contains "http" anywhere is opened as a link, for example a
                        // full https address.
                        if(pkg.contains("http")) {
                            Intent link =new Intent(Intent.ACTION_VIEW, Uri.parse(pkg));
                            _c.startActivity(link);
                        }else {
                            // Any other value counts as a package id; if no app handles the market
                            // scheme, the same string is opened as a plain URI instead.
                            Uri uri = Uri.parse("market://details?id=" + pkg);
                            Intent playstore = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                _c.startActivity(playstore);
                            } catch (ActivityNotFoundException e) {
                                Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(pkg));
                                _c.startActivity(link);
                            }
                        }
                    }else {
                        // showIAd casts _c to Activity, so this adapter needs an Activity context.
                        LoadAdClass.showIAd(_c);
                        Uri uri = Uri.parse("https://wa.me/" + wholeno);
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                            _c.startActivity(sendIntent);
                    }

                }else {
                    LoadAdClass.showIAd(_c);
                    Uri uri = Uri.parse("https://wa.me/" + wholeno);
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                    _c.startActivity(sendIntent);
                }
            }
        });
        return convertView;
    }
}

/*
 * Fetches a text from infoText.php and shows it in a scrollable TextView. onCreate styles both
 * text views and, if Setttings.internetErisim allows, runs checkInfo. checkInfo takes the reply's
 * "data" string in the background and writes it to infoText on the UI thread.
 */
package com.oblerex.bilenkazanir;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationActivty extends AppCompatActivity {
    TextView infoText, titleText;
    Typeface quickSandMedium;
    PostClass postClass = new PostClass();
    JSONObject cevap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_information);


        quickSandMedium = Typeface.createFromAsset(getAssets(),"fonts/Quicksand-Medium.ttf");

        infoText = (TextView) findViewById(R.id.infoText);
        titleText = (TextView) findViewById(R.id.titleText);

        titleText.setTypeface(quickSandMedium);
        infoText.setTypeface(quickSandMedium);

        // ScrollingMovementMethod lets the TextView scroll long server text by itself, without an
        // enclosing ScrollView.
        infoText.setMovementMethod(new ScrollingMovementMethod());
        
        // When the check fails no request is made and infoText keeps its layout content.
        if(Setttings.internetErisim(getApplicationContext()) == false){

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("Internet Erişimi");
            builder.setMessage("İnternet erişiminde bir problem olabilir...");

            builder.setNegativeButton("OK !", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Closes the app
                    System.exit(0);
                }
            });

            builder.show();

        }
        else{
            new checkInfo().execute();
        }


    }


    /**
     * One-shot task, created once per onCreate.
     */
    class checkInfo extends AsyncTask<Void,Void,Void>{

        ProgressDialog progressDialog;
        /**
         * Null unless the reply parses and contains "data".
         */
        String data;
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(InformationActivty.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Lütfen Bekleyin");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... args) {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The request carries one fixed pair, named "null" with the value "null"; no user data
            // is sent.
            nameValuePairs.add(new BasicNameValuePair("null", "null"));


            String url = Setttings.BaseUrl+"/app_assets/infoText.php";

            String response  = postClass.httpPost(url, "POST", nameValuePairs,20000);
            try {
                // Parse errors are caught and printed, which leaves data null.
                cevap = new JSONObject(response);


                data = cevap.getString("data");

            } catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }
        @Override
        protected void onPostExecute(Void unused) {

            progressDialog.dismiss();
            // The toast only reports the failure; execution goes on, and setText then gets null,
            // which leaves the view empty.
            if(data == null){
                Toast.makeText(InformationActivty.this,"Bir şeyler ters gitti",Toast.LENGTH_SHORT).show();
            }
            infoText.setText(data);

        }
    }

}

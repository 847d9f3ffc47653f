/*
 * Shows the score from a finished quiz, reports it to the server, uses up one play right and shows
 * how many remain. onCreate reads the "point" extra and starts loading an interstitial ad that
 * shows itself once loaded. When Setttings.internetErisim allows, it runs processPoint, which
 * posts the score to scoreInsert.php and then the user id to rightsBreak.php. The rights count
 * from the server is written into right on the UI thread. The reload button depends on that value:
 * a positive count reopens QuizPanel, otherwise the user goes to MainActivity.
 */
package com.oblerex.bilenkazanir;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblerex.bilenkazanir.Database.Database;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EndQuiz extends AppCompatActivity {
    ImageView reloadButton,homeButton;
    /**
     * Remaining rights as parsed from the server; it stays 0 until processPoint completes, so a
     * reload tap before then routes to MainActivity.
     */
    int  right;
    PostClass postClass = new PostClass();
    JSONObject cevap,rightsCevap;
    Database db;
    TextView textView,textView2;
    /**
     * The score arrives from the starting Intent as a string and is sent unchanged as the "Point"
     * parameter; it is null if the extra is absent.
     */
    String point;
    Typeface quickSandMedium;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_quiz);

        // setStatusBarColor exists only from Lollipop on, so older devices keep the theme colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int Kirmizi = Color.rgb(244, 67, 54);
            getWindow().setStatusBarColor(Kirmizi);
        }

        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // show is called from onAdLoaded, so the ad appears as soon as it is ready rather than at
        // a fixed point in the flow.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }
        });

        db = new Database(getApplicationContext());

        reloadButton = (ImageView) findViewById(R.id.reloadButton);
        homeButton = (ImageView) findViewById(R.id.homeButton);
        point = getIntent().getStringExtra("point");

        // Without connectivity the score is never posted and no right is used up; the dialog can
        // only end the process.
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
            // The task starts before the text views below are looked up; onPostExecute runs on the
            // UI thread, so it can't touch them before onCreate returns.
            new processPoint().execute();

        }



        quickSandMedium = Typeface.createFromAsset(getAssets(),"fonts/Quicksand-Medium.ttf");
        textView = (TextView) findViewById(R.id.textView);
        textView.setTypeface(quickSandMedium, Typeface.BOLD);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView2.setTypeface(quickSandMedium);

        textView.setText("Toplam kazandığınız puan\n"+point);
        // right is still 0 here; onPostExecute overwrites this label with the server value.
        textView2.setText("Kalan hak sayısı : "+String.valueOf(right));

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.click_animation);
                v.startAnimation(animation);

                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                // CLEAR_TOP removes the activities above an existing MainActivity, and finish also
                // drops this screen.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });



        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.click_animation);
                v.startAnimation(animation);
                // Only a server-reported count of at least one reopens the quiz screen.
                if(right > 0){


                    Intent i = new Intent(getApplicationContext(), QuizPanel.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);

                    finish();
                }

                else{
                    Toast.makeText(getApplicationContext(),"Oyun oynamak için yeterli hakka sahip değilsin. Hak kazan butonuna basıp hak kazanabilirsin",Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();

                }

            }
        });
    }


    /**
     * Records the score and consumes a right; each run needs a new instance.
     */
    class processPoint extends AsyncTask<Void,Void,Void>{

        ProgressDialog progressDialog;
        /**
         * Server-reported rights as text; it is null when either reply fails to parse.
         */
        String rights;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(EndQuiz.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Lütfen Bekleyin");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... args) {

            // This local Database shadows the field, and both requests carry the same user id from
            // it.
            Database db = new Database(getApplicationContext());
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            List<NameValuePair> rightsValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("UserId", db.getUserId()));
            rightsValuePairs.add(new BasicNameValuePair("UserId", db.getUserId()));
            nameValuePairs.add(new BasicNameValuePair("Point", point));


            String url = Setttings.BaseUrl+"/app_assets/scoreInsert.php";

            String rightsUrl = Setttings.BaseUrl+"/app_assets/rightsBreak.php";


            // The two posts run one after the other, and the score insert is always sent first,
            // whatever its result.
            String response  = postClass.httpPost(url, "POST", nameValuePairs,20000);
            String rightsResponse  = postClass.httpPost(rightsUrl, "POST", rightsValuePairs,20000);

            try {
                // Both replies are parsed in one try block, so a bad score reply leaves rights
                // null even when the rights reply was valid.
                rightsCevap = new JSONObject(rightsResponse);
                cevap = new JSONObject(response);

                // This only requires the score reply to have a "data" key; its value is not used.
                cevap.getString("data");
                rights  = rightsCevap.getString("data");


            } catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }
        @Override
        protected void onPostExecute(Void unused) {
            progressDialog.dismiss();
            // Null rights means parsing failed; returning early leaves right at its previous
            // value.
            if(rights == null){
                Toast.makeText(getApplicationContext(),"Bir şeyler ters gitti",Toast.LENGTH_SHORT).show();
                return;
            }
            textView2.setText("Kalan hak sayısı : "+rights);
            // The server value must be a plain integer such as "3"; anything else makes parseInt
            // throw, and nothing here catches it.
            right = Integer.parseInt(rights);



        }

    }


    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
    }
}

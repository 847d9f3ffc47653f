/*
 * Main menu for a signed-in user, built on the user id kept in the local Database. onCreate sets
 * up push notifications and rewarded video ads, moves the stored day forward and binds the views
 * through init. When online, it also starts processPoint and rightsUpdate, and processPoint runs
 * again on every onResume. Each AsyncTask posts the user id to a server script on a background
 * thread, parses the JSON answer through the shared field cevap and updates the views on the UI
 * thread. unread stops an update when an expected value is missing. The ads and task buttons show
 * a rewarded ad, and once the reward is granted they start processRights or taskProcess to record
 * it on the server.
 */
package com.oblerex.bilenkazanir;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblerex.bilenkazanir.Database.Database;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.onesignal.OneSignal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * A single rewarded ad object. loadRewardedVideoAd fills it, and each button click replaces
     * its listener before showing it.
     */
    private RewardedVideoAd mRewardedVideoAd;
    TextView textPlay,textUserName,textRight,textScore,textAds,textSend,textSettings,textAbout;
    LinearLayout buttonPlay,buttonScore,buttonAds,buttonSend,buttonSettings,buttonAbout,paymentRight;
    PostClass postClass = new PostClass();
    /**
     * Shared by all tasks: each one parses its answer into this field in doInBackground and reads
     * the keys it needs right away.
     */
    JSONObject cevap;
    Typeface quickSandMedium;
    /**
     * Task count as text, taken from the last processPoint or taskProcess answer. It stays null
     * until one of them succeeds, and unread checks that before the send button parses it.
     */
    String TaskCount;
    Database db;
    int right;
    /**
     * Holds this activity. It is assigned in onCreate before any click listener can read it.
     */
    Context Context;
    AlphaAnimation animation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        animation = new AlphaAnimation(1F, 0.8F);

        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        Context=this;
        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        loadRewardedVideoAd();
        // This instance serves the click listeners and processPoint's reset. Each task opens its
        // own Database inside doInBackground.
        db = new Database(getApplicationContext());
        String savedDate = db.getDay();
        // When the stored day differs from Setttings.getFormattedTime, this user's row is updated
        // to the current day.
        if(!savedDate.equals(Setttings.getFormattedTime())){
            db.DayUpdate(db.getUserId(),Setttings.getFormattedTime());
        }
        quickSandMedium = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Medium.ttf");
        init();
        // Without a connection, the dialog's button ends the process and no task is started.
        if(!Setttings.internetErisim(getApplicationContext()))
        {
            AlertDialog.Builder bilgi = new AlertDialog.Builder(MainActivity.this);
            bilgi.setTitle("Internet Erişimi");
            bilgi.setMessage("İnternet erişiminde bir problem olabilir...");
            bilgi.setNegativeButton("OK !", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    System.exit(0);
                }
            });
            bilgi.show();
        }
        else
        {
            // Both tasks write textRight, and each shows its own non-cancelable progress dialog.
            new processPoint().execute();
            new rightsUpdate().execute();
        }

        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(Context, R.anim.click_animation));
                // Playing needs a positive rights count in textRight. The length check keeps empty
                // text away from parseInt.
                if(textRight.length() > 0 && Integer.parseInt(textRight.getText().toString()) > 0)
                {
                    Intent intent = new Intent(Context, QuizPanel.class);
                    MainActivity.this.startActivity(intent);

                }
                else
                {
                    Toast.makeText(Context, "Oyun oynamak için yeterli hakka sahip değilsin. Hak kazan butonuna basıp hak kazanabilirsin", Toast.LENGTH_SHORT).show();
                }


            }
        });
        buttonScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(Context, R.anim.click_animation));
                Intent i = new Intent(getApplicationContext(), Leader.class);
                startActivity(i);
            }
        });
        buttonAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(Context, R.anim.click_animation));
                // The last reward time from Database and the current time are both parsed with the
                // MM/dd/yyyy HH:mm:ss pattern. A value that does not parse lands in the catch, and
                // the click does nothing more.
                String oldTime = db.getDateTime();
                String newTime = Setttings.getDateTime();
                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                try {
                    Date oldDate = format.parse(oldTime);
                    Date newDate = format.parse(newTime);
                    long difference = newDate.getTime() - oldDate.getTime();
                    // The difference is split into clock parts. For example, 5,400,000 ms gives
                    // minute 30 and hour 1. Exactly one day gives hour 0 because hour wraps at 24,
                    // which is why the check below also tests day.
                    long second = ((difference / 1000) % 60);
                    long minute = ((difference / (1000 * 60)) % 60);
                    long hour = ((difference / (1000 * 60 * 60)) % 24);
                    long day = (difference / (1000 * 60 * 60 * 24));

                    // A new reward ad is allowed once at least an hour has passed since the last one
                    if(hour > 0 || day > 0)
                    {
                        // A fresh load is requested on each click. The listener shows the ad when
                        // that load completes, and the isLoaded check below shows an ad that was
                        // already loaded.
                        loadRewardedVideoAd();
                        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                            @Override
                            public void onRewardedVideoAdLoaded() {
                                mRewardedVideoAd.show();
                            }

                            @Override
                            public void onRewardedVideoAdOpened() {

                            }

                            @Override
                            public void onRewardedVideoStarted() {

                            }

                            @Override
                            public void onRewardedVideoAdClosed() {

                            }

                            @Override
                            public void onRewarded(RewardItem rewardItem) {
                                // Storing the reward time restarts the one-hour wait measured
                                // above. processRights then posts to rightsPlus.php and shows the
                                // returned count.
                                db.dateTimeUpdate(Setttings.getDateTime(),db.getUserId());
                                Toast.makeText(MainActivity.this, "Hak kazanıldı", Toast.LENGTH_SHORT).show();
                               new processRights().execute();

                            }

                            @Override
                            public void onRewardedVideoAdLeftApplication() {

                            }

                            @Override
                            public void onRewardedVideoAdFailedToLoad(int i) {

                            }

                            @Override
                            public void onRewardedVideoCompleted() {

                            }
                        });

                        if (mRewardedVideoAd.isLoaded()) {
                           mRewardedVideoAd.show();
                        }

                    }
                    else
                    {
                        // Only minutes matter here, since hour and day are both zero. For example,
                        // 2,700,000 ms elapsed is minute 45, so the toast reports 15.
                        long remainingMinutes = 60 - minute;
                        Toast.makeText(Context, "Reklam izlemek için henüz "+String.valueOf(remainingMinutes)+ " dakikanız var", Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops with a toast while no task count has been read yet.
                if(unread(TaskCount)){
                    return;
                }
                // 250 is the daily cap also printed in the send button's label as Count / 250.
                // Below it, a rewarded ad is offered.
                if(Integer.parseInt(TaskCount) < 250)
                {

                    loadRewardedVideoAd();
                    mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                        @Override
                        public void onRewardedVideoAdLoaded() {

                            mRewardedVideoAd.show();

                        }

                        @Override
                        public void onRewardedVideoAdOpened() {

                        }

                        @Override
                        public void onRewardedVideoStarted() {

                        }

                        @Override
                        public void onRewardedVideoAdClosed() {

                        }

                        @Override
                        public void onRewarded(RewardItem rewardItem) {
                            Toast.makeText(MainActivity.this, "Puan kazanıldı", Toast.LENGTH_SHORT).show();
                            // Each granted reward posts to taskPlus.php, and the answer becomes
                            // the new TaskCount and label.
                            new taskProcess().execute();

                        }

                        @Override
                        public void onRewardedVideoAdLeftApplication() {

                        }

                        @Override
                        public void onRewardedVideoAdFailedToLoad(int i) {

                        }

                        @Override
                        public void onRewardedVideoCompleted() {

                        }
                    });
                    if (mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                    }

                }
                else
                {
                    Toast.makeText(Context, "Günlük görevinizi tamamladınız.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        buttonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(Context, R.anim.click_animation));
                Intent intent = new Intent(Context,UserSettings.class);
                startActivity(intent);
            }
        });

        buttonAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(Context, R.anim.click_animation));
                Intent intent = new Intent(Context, InformationActivty.class);
                startActivity(intent);
            }
        });
        paymentRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    // A value that the server's answer should have held is missing: tells the user so.
    private boolean unread(String value) {
        if(value == null){
            Toast.makeText(MainActivity.this, "Bir şeyler ters gitti", Toast.LENGTH_SHORT).show();
        }
        // Callers return on true, which leaves every view as it was.
        return value == null;
    }

    /**
     * Starts an asynchronous load. The ad is ready only after onRewardedVideoAdLoaded fires or
     * isLoaded turns true.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",
               new AdRequest.Builder().build());
    }

    /**
     * Binds the menu views and applies the font. It must run after setContentView and after
     * quickSandMedium is created, as onCreate does, and before any listener is set.
     */
    public void init(){
        textPlay = (TextView) findViewById(R.id.textPlay);
        textUserName = (TextView) findViewById(R.id.textUserName);
        textUserName.setTypeface(quickSandMedium, Typeface.BOLD);
        textRight = (TextView) findViewById(R.id.textRight);
        textRight.setTypeface(quickSandMedium, Typeface.BOLD);
        textScore = (TextView) findViewById(R.id.textScore);
        textAds = (TextView) findViewById(R.id.textAds);
        textSend = (TextView) findViewById(R.id.textSend);
        textSettings =(TextView)findViewById(R.id.textSettings);
        textAbout =(TextView)findViewById(R.id.textAbout);
        buttonPlay = (LinearLayout) findViewById(R.id.buttonPlay);
        paymentRight = (LinearLayout) findViewById(R.id.paymentRight);
        buttonScore = (LinearLayout) findViewById(R.id.buttonScore);
        buttonAds = (LinearLayout) findViewById(R.id.buttonAds);
        buttonSend = (LinearLayout) findViewById(R.id.buttonSend);
        buttonSettings =(LinearLayout)findViewById(R.id.buttonSettings);
        buttonAbout =(LinearLayout)findViewById(R.id.buttonAbout);

    }
  @Override
  protected void onResume() {
      super.onResume();
      // Refreshes the name, rights and task count each time the menu returns to the foreground,
      // for example after QuizPanel closes.
      new processPoint().execute();
  }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back shows an exit confirmation. The negative button has no listener, so it only closes
        // the dialog, while the positive one ends the process.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            AlertDialog.Builder bilgi = new AlertDialog.Builder(MainActivity.this);
            bilgi.setTitle("Dikkat !");
            bilgi.setMessage("Uygulamadan çıkmak istiyor musunuz?");
            bilgi.setNegativeButton("Hayır", null);
            bilgi.setPositiveButton("Çıkış Yap", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    System.exit(0);
                }
            });
            bilgi.show();
            // Returns false without calling super, so the default handling for the back key is not
            // run from here.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Shows the same confirmation as onKeyDown, for back presses that reach this method.
        AlertDialog.Builder bilgi = new AlertDialog.Builder(MainActivity.this);
        bilgi.setTitle("Dikkat !");
        bilgi.setMessage("Uygulamadan çıkmak istiyor musunuz?");
        bilgi.setNegativeButton("Hayır", null);
        bilgi.setPositiveButton("Çıkış Yap", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                System.exit(0);
            }
        });
        bilgi.show();
    }
    /**
     * Loads the menu data: posts the user id to userName.php and reads name, rights and Count from
     * the answer.
     */
    class processPoint extends AsyncTask<Void,Void,Void> {
        ProgressDialog progressDialog;
        String name,rights,Count,cash;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Lütfen Bekleyin");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Database database = new Database(getApplicationContext());
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("UserId", database.getUserId()));

            String url = Setttings.BaseUrl+"/app_assets/userName.php";
            // Every task sends the same request shape: one UserId pair and a POST through
            // PostClass, with the answer returned as a string for JSONObject.
            String result = postClass.httpPost(url, "POST", nameValuePairs, 20000);
            try {
                // Keys are read in order, and a missing key throws and leaves the later fields
                // null. An answer without Count is therefore stopped by unread in onPostExecute.
                cevap = new JSONObject(result);
                name = cevap.getString("data");
                rights = cevap.getString("rights");
                Count = cevap.getString("Count");

            } catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            // If Count is missing, nothing on screen changes, even when name and rights were read.
            if(unread(Count)){
                return;
            }
            TaskCount=Count;
            textSend.setText("reklam izle \n görev yap \n (" + Count + " / 250)");
            textUserName.setText(name);
            textRight.setText(rights);
            // A JSON null for rights comes back from getString as the text null. That empties the
            // local table and opens Login, whose onCreate then finds no row and shows the form.
            if(textRight.getText().toString().equals("null")){
                db.resetTable();
                Intent i = new Intent(Context, Login.class);
                startActivity(i);
            }
        }
    }

    /**
     * Records one completed task: posts the user id to taskPlus.php and takes the answer's data as
     * the new count.
     */
    class taskProcess extends AsyncTask<Void,Void,Void> {
        ProgressDialog progressDialog;
        String rights,Count,cash,name;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Lütfen Bekleyin");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Database database = new Database(getApplicationContext());
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("UserId", database.getUserId()));

            String url = Setttings.BaseUrl+"/app_assets/taskPlus.php";
            String result = postClass.httpPost(url, "POST", nameValuePairs, 20000);
            try {
                cevap = new JSONObject(result);
                Count = cevap.getString("data");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            if(unread(Count)){
                return;
            }
            // Keeping TaskCount in step with the label lets the next send click apply the 250 cap
            // to the new count.
            TaskCount=Count;
            textSend.setText("reklam izle \n görev yap \n (" + Count + " / 250)");

        }
    }
    /**
     * Posts the user id to rightsUpdate.php at startup and shows the returned data as the rights
     * count.
     */
    class rightsUpdate extends AsyncTask<Void,Void,Void> {
        ProgressDialog progressDialog;
        String rights;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Haklar tazeleniyor...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Database database = new Database(getApplicationContext());
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("UserId", database.getUserId()));
            String url = Setttings.BaseUrl+"/app_assets/rightsUpdate.php";
            String result = postClass.httpPost(url, "POST", nameValuePairs, 20000);
            try {
                cevap = new JSONObject(result);
                rights = cevap.getString("data");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The dialog is dismissed before the null check, so a failed answer never leaves the
            // screen blocked.
            progressDialog.dismiss();
            if(unread(rights)){
                return;
            }
            textRight.setText(rights);

        }
    }
    /**
     * Runs after a rewarded ad from the ads button: posts the user id to rightsPlus.php and shows
     * the returned data as the rights count.
     */
    class processRights extends AsyncTask<Void,Void,Void> {
        ProgressDialog progressDialog;
        String rights;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Lütfen Bekleyin");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Database database = new Database(getApplicationContext());
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("UserId", database.getUserId()));
            String url = Setttings.BaseUrl+"/app_assets/rightsPlus.php";
            String result = postClass.httpPost(url, "POST", nameValuePairs, 20000);
            try {
                cevap = new JSONObject(result);
                rights = cevap.getString("data");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            if(unread(rights)){
                return;
            }
            textRight.setText(rights);

        }
    }
}

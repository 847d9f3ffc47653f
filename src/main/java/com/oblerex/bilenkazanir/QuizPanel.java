/*
 * Runs a timed multiple-choice quiz. A background task posts to the server, parses the JSON "data"
 * array into Quiz objects and then shows the first question. Each question is drawn at random from
 * indexes not yet in randomList, and its countdown length comes from its difficulty degree. A
 * Timer ticks once a second and posts to the main thread, which lowers the progress bar by one. A
 * right tap adds points and moves on; a wrong tap, an expired countdown or running out of
 * questions opens EndQuiz with the score.
 */
package com.oblerex.bilenkazanir;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.akexorcist.roundcornerprogressbar.common.BaseRoundCornerProgressBar;
import com.oblerex.bilenkazanir.Models.Quiz;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import me.grantland.widget.AutofitHelper;
import me.grantland.widget.AutofitTextView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizPanel extends AppCompatActivity {
    //UI Componenets
    AutofitTextView quizText;
    LinearLayout markA,markB,markC,markD;
    TextView answerA,textA,answerB,textB,answerC,textC,answerD,textD;
    TextView textCountDown;
    RoundCornerProgressBar progress;

    //Other Objects
    ArrayList<Quiz> quizzes = new ArrayList<Quiz>();
    Typeface quickSandMedium;
    Random random = new Random();
    String userAnswer; //Kullanıcının vermiş olduğu cevap
    /**
     * Running score, raised only by correct taps and handed to EndQuiz as the string extra
     * "point".
     */
    int totalPoint = 0;
    /**
     * Indexes into quizzes that have already been shown; getQuiz uses it to avoid repeats, and its
     * size matching quizzes' size means every question was asked.
     */
    ArrayList<Integer> randomList = new ArrayList<Integer>();
    PostClass postClass = new PostClass();
    /**
     * Replaced with a fresh Timer for every question in setQuiz; timerTask is the tick task of the
     * current question.
     */
    Timer timer;
    TimerTask timerTask;
    private AdView mAdView;
    /**
     * systemAnswer and degree describe the current question and are written only by setQuiz; the
     * answer handlers read both.
     */
    String systemAnswer;
    String degree;
    /**
     * Holds the whole parsed server response; the loop in GetQuizList shadows this name with each
     * array element.
     */
    JSONObject cevap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_panel);
        // The font must be loaded before init, because init applies it to every text view.
        quickSandMedium = Typeface.createFromAsset(getAssets(),"fonts/Quicksand-Medium.ttf");
        init();
        random = new Random();
        timer = new Timer();
        // When the connectivity check fails, only a non-cancelable dialog is shown, and its one
        // button ends the process; no quiz is loaded.
        if (!Setttings.internetErisim(getApplicationContext())){
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(QuizPanel.this);
            alertBuilder.setCancelable(false);
            alertBuilder.setTitle("Internet Erişimi");
            alertBuilder.setMessage("İnternet erişiminde bir problem olabilir...");
            alertBuilder.setNegativeButton("OK !", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                   System.exit(0);
                }
            });
            alertBuilder.show();
        }else{
            // The first question is shown from onPostExecute once loading ends, not here.
            new GetQuizList().execute();
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }


        // Each of the four handlers follows the same rule for its own letter. A match adds twice
        // the degree (degree "3" gives 6 points) and loads the next question; a mismatch ends the
        // quiz. The handler reads systemAnswer and degree, so it relies on setQuiz having run at
        // least once.
        markA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userAnswer = "A";
                if (systemAnswer.equals(userAnswer)){
                    totalPoint += Integer.parseInt(degree)*2;
                    getQuiz();
                    correctSound();
                }else {
                    stopQuiz();
                    falseSound();
                }
            }
        });
        markB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userAnswer = "B";
                if (systemAnswer.equals(userAnswer)){
                    totalPoint += Integer.parseInt(degree)*2;
                    getQuiz();
                    correctSound();
                }else {
                    stopQuiz();
                    falseSound();
                }
            }
        });
        markC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userAnswer = "C";
                if (systemAnswer.equals(userAnswer)){
                    totalPoint += Integer.parseInt(degree)*2;
                    getQuiz();
                    correctSound();
                }else {
                    stopQuiz();
                    falseSound();
                }
            }
        });
        markD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userAnswer = "D";
                if (systemAnswer.equals(userAnswer)){
                    totalPoint += Integer.parseInt(degree)*2;
                    getQuiz();
                    correctSound();
                }else {
                    stopQuiz();
                    falseSound();
                }
            }
        });


        // Timeout handling stays attached until stopQuiz or a confirmed exit replaces it with
        // idleListener.
        progress.setOnProgressChangedListener(timeoutListener);
    }

    /**
     * Draws a random index and shows it if unseen; otherwise it retries recursively until an
     * unseen index turns up. With 5 questions and 4 asked, each draw hits the last one with chance
     * 1/5. Once every index is used, each draw is a repeat, so the size check ends the quiz.
     * quizzes must be non-empty, since nextInt(0) throws; onPostExecute ensures that.
     */
    public void getQuiz() {
        int position = random.nextInt(quizzes.size());
        if (!randomList.contains(position)){
            setQuiz(position);
        }else{
            if (randomList.size() == quizzes.size()){
                stopQuiz();
                Toast.makeText(this, "Tüm soruları çözdün...", Toast.LENGTH_SHORT).show();
            }else{
                getQuiz();
            }
        }

    }

    /**
     * Creates a new player on each call and releases it when playback completes, so overlapping
     * sounds each free their own player.
     */
    public void correctSound(){
        MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(),R.raw.correct);
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        mediaPlayer.start();
    }

    public void falseSound(){
        MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(),R.raw.false_sound);
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        mediaPlayer.start();
    }

    public void stopQuiz(){
        // idleListener does nothing. Installing it first means a countdown tick that still arrives
        // cannot trigger the timeout path after the quiz has ended.
        progress.setOnProgressChangedListener(idleListener);
        // Cancelling stops any further ticks; finish then removes this screen so the user cannot
        // return to it from EndQuiz.
        timer.cancel();
        Intent intent = new Intent(getApplicationContext(),EndQuiz.class);
        intent.putExtra("point",String.valueOf(totalPoint));
        startActivity(intent);
        finish();
    }

    /**
     * The index is recorded as used first, so getQuiz will not pick it again. The rest fills the
     * texts, stores the answer and degree, resets the countdown and replaces the ticking timer.
     */
    public void setQuiz(int position){
        randomList.add(position);
        quizText.setText(quizzes.get(position).getQuiz());
        answerA.setText(quizzes.get(position).getAnswerA());
        answerB.setText(quizzes.get(position).getAnswerB());
        answerC.setText(quizzes.get(position).getAnswerC());
        answerD.setText(quizzes.get(position).getAnswerD());
        systemAnswer = quizzes.get(position).getRightAnswer();
        degree = quizzes.get(position).getDifficultyDegree();



        // Time limit in seconds depends on the difficulty degree
        switch (quizzes.get(position).getDifficultyDegree()){
            case "1":
                progress.setMax(10);
                progress.setProgress(10);
                break;
            case "2":
                progress.setMax(25);
                progress.setProgress(25);
                break;
            case "3":
                progress.setMax(30);
                progress.setProgress(30);
                break;
            case "4":
                progress.setMax(45);
                progress.setProgress(45);
                break;
            case "5":
                progress.setMax(60);
                progress.setProgress(60);
                break;

        }

        // purge drops the cancelled task from the timer's queue.
        if (timerTask != null){
            timerTask.cancel();
            timer.purge();
        }

        // The Handler is made on the calling main thread. TimerTask.run executes on the Timer's
        // own thread, so each tick posts its view updates back through this Handler.
        final Handler handler = new Handler();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Each tick removes one from the bar and shows the whole part of the
                        // float: 24.0 splits at the dot into "24", giving "24 sn.". setProgress
                        // reports the new value to whichever progress listener is installed.
                        float currentValue = progress.getProgress() - 1;
                        String[] second = String.valueOf(currentValue).split("\\.");
                        textCountDown.setText(second[0]+" sn.");
                        progress.setProgress(currentValue);

                    }
                });
            }
        };

        // The previous Timer is cancelled, so that its thread ends.
        timer.cancel();
        timer = new Timer();
        // Delay 0 makes the first tick run at once, so a 10-second question shows "9 sn."
        // immediately and reaches 0 after nine more one-second ticks.
        timer.schedule(timerTask,0,1000);

    }


    /**
     * Linear scan of randomList; the Integer element is unboxed, so values are compared, not
     * references.
     */
    public boolean randomControl(int position){
        boolean state = false;
        for (int i =0; i<randomList.size();i++){
            if (randomList.get(i) == position){
                state = true;
                break;
            }
        }
        return state;
    }

    /**
     * Returns the current tick task, which is null until the first question is shown.
     */
    public TimerTask countDown(){
        return timerTask;
    }

    /**
     * Looks up views from the layout, so it must run after setContentView and after
     * quickSandMedium is assigned. AutofitHelper lets the question text shrink to fit its view;
     * the letter labels and the countdown are bold.
     */
    public void init(){
        progress = (RoundCornerProgressBar) findViewById(R.id.progress);
        quizText = (AutofitTextView) findViewById(R.id.quizText);
        markA = (LinearLayout) findViewById(R.id.markA);
        markB = (LinearLayout) findViewById(R.id.markB);
        markC = (LinearLayout) findViewById(R.id.markC);
        markD = (LinearLayout) findViewById(R.id.markD);
        quizText.setTypeface(quickSandMedium);
        AutofitHelper.create(quizText);

        answerA = (TextView) findViewById(R.id.answerA);
        answerA.setTypeface(quickSandMedium);
        answerB = (TextView) findViewById(R.id.answerB);
        answerB.setTypeface(quickSandMedium);
        answerC = (TextView) findViewById(R.id.answerC);
        answerC.setTypeface(quickSandMedium);
        answerD = (TextView) findViewById(R.id.answerD);
        answerD.setTypeface(quickSandMedium);

        textA = (TextView) findViewById(R.id.textA);
        textA.setTypeface(quickSandMedium, Typeface.BOLD);
        textCountDown = (TextView) findViewById(R.id.textCountDown);
        textCountDown.setTypeface(quickSandMedium, Typeface.BOLD);
        textB = (TextView) findViewById(R.id.textB);
        textB.setTypeface(quickSandMedium, Typeface.BOLD);
        textC = (TextView) findViewById(R.id.textC);
        textC.setTypeface(quickSandMedium, Typeface.BOLD);
        textD = (TextView) findViewById(R.id.textD);
        textD.setTypeface(quickSandMedium, Typeface.BOLD);

    }

    /**
     * The exact comparison with 0 works because the bar starts at a whole number and each tick
     * subtracts exactly 1.
     */
    public BaseRoundCornerProgressBar.OnProgressChangedListener timeoutListener = new BaseRoundCornerProgressBar.OnProgressChangedListener() {
        @Override
        public void onProgressChanged(int id, float progress, boolean fromUser, boolean reset) {
            // The timer reaches the 0 state only through the ticks above. stopQuiz swaps in
            // idleListener before finishing, so later ticks cannot start EndQuiz a second time.
            if (progress == 0){
                stopQuiz();
                falseSound();
                Toast.makeText(QuizPanel.this, "Süreniz Bitti", Toast.LENGTH_SHORT).show();
                timer.cancel();
            }
        }
    };

    public BaseRoundCornerProgressBar.OnProgressChangedListener idleListener = new BaseRoundCornerProgressBar.OnProgressChangedListener() {
        @Override
        public void onProgressChanged(int id, float progress, boolean fromUser, boolean reset) {

        }
    };


    /**
     * A back key press shows an exit confirmation and returns false without calling super; "Hayır"
     * has no listener, so it only closes the dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ){
            AlertDialog.Builder adb = new AlertDialog.Builder(QuizPanel.this);
            adb.setTitle("Dikkat !");
            adb.setMessage("Uygulamadan çıkmak istiyor musunuz?");
            adb.setNegativeButton("Hayır",null);
            // Disarms the timeout and stops the countdown as well, so it cannot open EndQuiz after
            // the user has left.
            adb.setPositiveButton("Çıkış Yap", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(getApplicationContext(),MainActivity.class);
                    // CLEAR_TOP removes activities above an existing MainActivity in the task, so
                    // the user returns to it.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    progress.setOnProgressChangedListener(idleListener);
                    timer.cancel();
                }
            });
            adb.show();
            return false;
        }
        // All other keys keep the default handling.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Shows the same exit confirmation as onKeyDown, with the same disarming of the countdown on
     * confirm.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder adb = new AlertDialog.Builder(QuizPanel.this);
        adb.setTitle("Dikkat !");
        adb.setMessage("Uygulamadan çıkmak istiyor musunuz?");
        adb.setNegativeButton("Hayır",null);
        adb.setPositiveButton("Çıkış Yap", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(getApplicationContext(),MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                progress.setOnProgressChangedListener(idleListener);
                timer.cancel();
            }
        });
        adb.show();
    }

    class GetQuizList extends AsyncTask<Void,Void,Void>{

        /**
         * Non-cancelable, so the user cannot touch the quiz screen until loading ends.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(QuizPanel.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Lütfen Bekleyin");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The request carries one placeholder parameter pair; 20000 is passed to
            // PostClass.httpPost as its last argument.
            List<NameValuePair> postParam = new ArrayList<NameValuePair>();
            postParam.add(new BasicNameValuePair("null","null"));
            String json = postClass.httpPost(Setttings.BaseUrl+"/app_assets/quizlist.php","POST",postParam,20000);

            // On a JSONException the stack trace is printed and the quizzes added before the
            // failure are kept.
            try {
                cevap = new JSONObject(json);
                JSONArray jsonArray = cevap.getJSONArray("data");
                for (int i = 0 ; i<jsonArray.length();i++){
                    JSONObject cevap = jsonArray.getJSONObject(i);
                    // Every element must provide all seven string keys; a missing key throws and
                    // stops the loop at that element.
                    quizzes.add(new Quiz(cevap.getString("quiz"),cevap.getString("answerA"),cevap.getString("answerB"),cevap.getString("answerC"),cevap.getString("answerD"),cevap.getString("rightAnswer"),cevap.getString("difficultyDegree")));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after doInBackground, so it may safely touch views and start
            // the first question.
            progressDialog.dismiss();
            // Without a single question there is no game: getQuiz needs one.
            if (quizzes.isEmpty()){
                Toast.makeText(QuizPanel.this, "Bir şeyler ters gitti", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            getQuiz();
        }




    }

}

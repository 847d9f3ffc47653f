/*
 * Collects a quiz question, four option texts and the right answer from six input fields and posts
 * them to the server's answerSend.php endpoint. The send button's listener checks that no field is
 * empty and that Setttings.internetErisim reports access before it starts a sendAnswer task with
 * the six strings in a fixed order. sendAnswer shows a non-cancelable progress dialog, posts in
 * the background and keeps the reply's "data" string. Back on the UI thread it opens MainActivity
 * only when that string is "1"; any other outcome, including a reply that fails to parse, shows a
 * retry toast.
 */
package com.oblerex.bilenkazanir;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerClaim extends AppCompatActivity {
    TextView titleText;
    Typeface quickSandMedium;
    TextInputEditText quizText, aMark, bMark, cMark, dMark, rightAnswer;
    Button buttonSend;
    /**
     * The background task uses this one instance for the HTTP post, and it lives as long as the
     * activity.
     */
    PostClass postClass = new PostClass();
    /**
     * Holds the last parsed server reply; sendAnswer writes it from its background thread.
     */
    JSONObject cevap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_claim);

        // Loads the font once per creation, and only the title uses it here.
        quickSandMedium = Typeface.createFromAsset(getAssets(),"fonts/Quicksand-Medium.ttf");

        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setTypeface(quickSandMedium);

        quizText = (TextInputEditText) findViewById(R.id.quizText);
        aMark = (TextInputEditText) findViewById(R.id.aMark);
        bMark = (TextInputEditText) findViewById(R.id.bMark);
        cMark = (TextInputEditText) findViewById(R.id.cMark);
        dMark = (TextInputEditText) findViewById(R.id.dMark);
        rightAnswer = (TextInputEditText) findViewById(R.id.rightAnswer);
        buttonSend = (Button) findViewById(R.id.buttonSend);

        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // All six fields are read at click time, so the task gets the values as they were
                // when the button was pressed.
                String quizTextTxt = quizText.getText().toString();
                String aMarkTxt = aMark.getText().toString();
                String bMarkTxt = bMark.getText().toString();
                String cMarkTxt = cMark.getText().toString();
                String dMarkTxt = dMark.getText().toString();
                String rightAnswerTxt = rightAnswer.getText().toString();

                // Every field must be non-empty; whitespace-only text still passes because isEmpty
                // does not trim.
                if(!quizTextTxt.isEmpty() && !aMarkTxt.isEmpty() && !bMarkTxt.isEmpty() && !cMarkTxt.isEmpty() && !dMarkTxt.isEmpty() && !rightAnswerTxt.isEmpty()){

                    // Connectivity is checked before any task starts; when it fails, the dialog's
                    // only button ends the process and nothing is sent.
                    if(Setttings.internetErisim(getApplicationContext()) == false){

                        AlertDialog.Builder builder = new AlertDialog.Builder(AnswerClaim.this);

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
                        // Argument order matters because doInBackground reads the array by index,
                        // from 0 for the question to 5 for the right answer.
                        new sendAnswer().execute(quizTextTxt,aMarkTxt,bMarkTxt,cMarkTxt,dMarkTxt,rightAnswerTxt);
                    }
                }
                else{
                    Toast.makeText(AnswerClaim.this,"Bilgiler boş geçilemez...",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends one question; each click needs a fresh instance because an AsyncTask can execute only
     * once.
     */
    class sendAnswer extends AsyncTask<String,Void,Void>{

        ProgressDialog progressDialog;
        /**
         * Stays null unless the reply parses and contains "data", and onPostExecute treats null
         * like any value other than "1".
         */
        String data;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(AnswerClaim.this);
            // The dialog can't be cancelled, so the user can't dismiss it while the request is in
            // flight; onPostExecute always dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Lütfen Bekleyin");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... strings) {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Index i of strings maps to the i-th key, and these keys are the parameter names
            // posted to the endpoint.
            nameValuePairs.add(new BasicNameValuePair("quizText", strings[0]));
            nameValuePairs.add(new BasicNameValuePair("markA", strings[1]));
            nameValuePairs.add(new BasicNameValuePair("markB", strings[2]));
            nameValuePairs.add(new BasicNameValuePair("markC", strings[3]));
            nameValuePairs.add(new BasicNameValuePair("markD", strings[4]));
            nameValuePairs.add(new BasicNameValuePair("rightAnswer", strings[5]));

            String url = Setttings.BaseUrl+"/app_assets/answerSend.php";

            String response  = postClass.httpPost(url, "POST", nameValuePairs,20000);

            try {
                // A malformed body or a missing "data" key throws JSONException, which is only
                // printed and leaves data null.
                cevap = new JSONObject(response);

                data  = cevap.getString("data");

            } catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }
        @Override
        protected void onPostExecute(Void unused) {

            progressDialog.dismiss();

            // Putting the constant first keeps a null data from throwing; only exactly "1" counts
            // as success.
            if("1".equals(data)){
                Toast.makeText(AnswerClaim.this,"Gönderdiğiniz soru tarafımıza iletişmiştir",Toast.LENGTH_SHORT).show();

                // Starts MainActivity without finishing this activity, so this screen stays on the
                // back stack.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);

                startActivity(intent);
            }
            else{
                Toast.makeText(AnswerClaim.this,"Lütfen tekrar deneyiniz...",Toast.LENGTH_SHORT).show();
            }

        }
    }

}

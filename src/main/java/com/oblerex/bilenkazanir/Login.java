/*
 * Signs a user in, or skips sign-in when the local Database already holds a row. onCreate checks
 * the row count, then wires the email field and the two buttons. A login click checks the email
 * format and the connection through Setttings.internetErisim, then runs the login task. That task
 * posts both fields to the server off the UI thread and leaves the parsed answer in the fields
 * cevap and sonuc. Back on the UI thread, a success writes a row to Database and opens
 * MainActivity, and anything else shows a toast.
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
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.oblerex.bilenkazanir.Database.Database;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
/**
 * One PostClass instance, used from the login task's background thread.
 */
PostClass postClass = new PostClass();
    EditText eMail,ePass;
    JSONObject cevap;
    Button btnLogin,btnRegister;
    /**
     * Holds the answer's data field. Only the text 1 counts as success, and it stays null when the
     * answer cannot be parsed.
     */
    String sonuc;
    Typeface quickSandMedium;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = Color.rgb(239, 166, 173);
            getWindow().setStatusBarColor(color );
        }




        Database db = new Database(getApplicationContext());
        // A stored row is what a successful login leaves behind, so MainActivity opens directly
        // and this activity finishes. The flags clear any activities above an existing
        // MainActivity.
        if(db.getRowCount() > 0){
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }

        quickSandMedium = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Medium.ttf");
        eMail = (EditText) findViewById(R.id.eMail);
        ePass = (EditText) findViewById(R.id.ePass);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        eMail.setTypeface(quickSandMedium);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = eMail.getText().toString();
                String password = ePass.getText().toString();
                if(isValidEmail(eMail.getText())){
                    if(!Setttings.internetErisim(getApplicationContext()))
                    {
                        AlertDialog.Builder bilgi = new AlertDialog.Builder(Login.this);
                        bilgi.setTitle("Internet Erişimi");
                        bilgi.setMessage("İnternet erişiminde bir problem olabilir...");
                        bilgi.setNegativeButton("OK !", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The dialog's only button ends the whole process rather than just
                                // closing the dialog.
                                System.exit(0);
                            }
                        });
                        bilgi.show();
                    }
                    else
                    {
                        // Order matters here: doInBackground reads the email as params[0] and the
                        // password as params[1].
                        new login().execute(email,password);
                    }

                }
                else
                {
                    eMail.setError("Hatalı Email");
                }

            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent register = new Intent(getApplicationContext(), Register.class);
                startActivity(register);
            }
        });


    }
    /**
     * The emptiness check runs first, so null or empty input returns false before the pattern is
     * tried.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
    /**
     * Runs the login request. Its fields userId and city carry values from doInBackground to
     * onPostExecute.
     */
    class login extends AsyncTask<String,Void,Void> {
        ProgressDialog progressDialog;
        String userId,city;
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Login.this);
            // The dialog is not cancelable, so the screen stays blocked until onPostExecute
            // dismisses it, whatever the outcome.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Lütfen Bekleyin");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("userMail", params[0]));
            nameValuePairs.add(new BasicNameValuePair("userPassword", params[1]));

            String url = Setttings.BaseUrl+"/app_assets/login.php";
            String result = postClass.httpPost(url, "POST", nameValuePairs, 20000);
            // Keys are read in order, and the first missing one throws and skips the rest. For
            // example, an answer without city leaves sonuc set but userId null.
            try {
                cevap = new JSONObject(result);
                sonuc = cevap.getString("data");
                city = cevap.getString("city");
                userId = cevap.getString("userId");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            // Comparing from the constant side makes a null sonuc count as a failure instead of
            // throwing.
            if("1".equals(sonuc)){
                Database db = new Database(getApplicationContext());
                // Writing this row makes the next onCreate find getRowCount above zero and skip
                // the form.
                db.addDatabase(userId, Setttings.getFormattedTime(),city,"5", Setttings.getDateTime());
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }else{
                Toast.makeText(Login.this,"Failed Login",Toast.LENGTH_SHORT).show();
            }

        }
    }
}

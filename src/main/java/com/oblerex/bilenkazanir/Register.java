/*
 * Registration screen: a button click reads name, surname, mail and password, and rejects empty
 * fields, a malformed mail or a missing connection, in that order, before starting the register
 * task. The task shows a blocking progress dialog, posts the four fields to the backend's register
 * script off the main thread and reads the answer's data field. Back on the main thread it closes
 * the screen when that field is "1" and otherwise asks the user to try again.
 */
package com.oblerex.bilenkazanir;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Register extends AppCompatActivity {
    PostClass postClass = new PostClass();
    EditText eName,eSurname,eMail,ePass;
    Button btnRegister;
    JSONObject cevap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        eName = (EditText) findViewById(R.id.eName);
        eSurname = (EditText) findViewById(R.id.eSurname);
        eMail = (EditText) findViewById(R.id.eMail);
        ePass = (EditText) findViewById(R.id.ePass);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = eName.getText().toString();
                String surname = eSurname.getText().toString();
                String email = eMail.getText().toString();
                String password = ePass.getText().toString();
                // Checks run in order and stop at the first failure, so an empty field is reported
                // before the mail format is looked at.
                if(name.isEmpty() || surname.isEmpty() || email.isEmpty() || password.isEmpty()){
                    Toast.makeText(Register.this,"Bilgiler boş geçilemez...",Toast.LENGTH_SHORT).show();
                }
                else if(!Login.isValidEmail(email)){
                    eMail.setError("Hatalı Email");
                }
                else if(!Setttings.internetErisim(getApplicationContext())){
                    AlertDialog.Builder bilgi = new AlertDialog.Builder(Register.this);
                    bilgi.setTitle("Internet Erişimi");
                    bilgi.setMessage("İnternet erişiminde bir problem olabilir...");
                    bilgi.setNegativeButton("OK !", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            System.exit(0);
                        }
                    });
                    bilgi.show();
                }
                else{
                    // Arguments reach doInBackground as params in this order: name, surname, mail,
                    // password.
                    new register().execute(name,surname,email,password);
                }
            }
        });
    }

    /**
     * One task per click; sonuc stays null until a readable answer arrives.
     */
    class register extends AsyncTask<String,Void,Void> {
        ProgressDialog progressDialog;
        String sonuc;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Register.this);
            // Not cancelable, so the user cannot leave the dialog while the request runs;
            // onPostExecute always dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Lütfen Bekleyin");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("userName", params[0]));
            nameValuePairs.add(new BasicNameValuePair("userSurname", params[1]));
            nameValuePairs.add(new BasicNameValuePair("userMail", params[2]));
            nameValuePairs.add(new BasicNameValuePair("userPassword", params[3]));

            String url = Setttings.BaseUrl+"/app_assets/register.php";
            // Runs off the main thread and waits up to 20000 ms to connect, and again for each
            // read.
            String result = postClass.httpPost(url, "POST", nameValuePairs, 20000);
            try {
                // If the answer is an error text or lacks data, the JSONException is swallowed and
                // sonuc stays null.
                cevap = new JSONObject(result);
                sonuc = cevap.getString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            // Only the exact string "1" counts as success: an unreadable answer, for example,
            // leaves sonuc null, which gives the retry toast and keeps the screen open.
            if("1".equals(sonuc)){
                Toast.makeText(Register.this,"Hesabınız oluşturuldu, giriş yapabilirsiniz",Toast.LENGTH_SHORT).show();
                // Closing returns to whichever screen started registration.
                finish();
            }else{
                Toast.makeText(Register.this,"Lütfen tekrar deneyiniz...",Toast.LENGTH_SHORT).show();
            }
        }
    }
}

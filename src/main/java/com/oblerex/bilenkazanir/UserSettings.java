/*
 * Shows the user's name, surname and city fetched from a server and lets each one, plus the
 * password, be changed through dialogs. On start it checks internet access and either shows an
 * exiting alert or launches getUserData, which posts the locally stored user id and fills the text
 * views. The row click handlers only open dialogs once the status flag is true, which getUserData
 * sets after a successful load. A confirmed dialog runs setUserData with a field code and the new
 * value; on a success reply it reloads the data through getUserData.
 */
package com.oblerex.bilenkazanir;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.oblerex.bilenkazanir.Database.Database;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSettings extends AppCompatActivity {

    Typeface quickSandMedium;
    TextView tNameTitle, tSurnameTitle, tCityTitle, tPassTitle;
    TextView tName, tSurname, tCity, tPass;
    LinearLayout name, surname, city, pass;
    /**
     * Shared by both background tasks for their HTTP posts.
     */
    PostClass postClass = new PostClass();
    /**
     * Overwritten by whichever task parsed a response last.
     */
    JSONObject cevap;
    /**
     * Gates every edit dialog: false until a load succeeds and set false again at the start of
     * each reload.
     */
    boolean status = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_settings);
        quickSandMedium = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Medium.ttf");
        tNameTitle = (TextView) findViewById(R.id.tNameTitle);
        tSurnameTitle = (TextView) findViewById(R.id.tSurnameTitle);
        tCityTitle = (TextView) findViewById(R.id.tCityTitle);
        tPassTitle = (TextView) findViewById(R.id.tPassTitle);
        tPass = (TextView) findViewById(R.id.tPass);
        tCity = (TextView) findViewById(R.id.tCity);
        tName = (TextView) findViewById(R.id.tName);
        tSurname = (TextView) findViewById(R.id.tSurname);
        name = (LinearLayout) findViewById(R.id.name);
        surname = (LinearLayout) findViewById(R.id.surname);
        city = (LinearLayout) findViewById(R.id.city);
        pass = (LinearLayout) findViewById(R.id.pass);
        tNameTitle.setTypeface(quickSandMedium, Typeface.BOLD);
        tSurnameTitle.setTypeface(quickSandMedium, Typeface.BOLD);
        tCityTitle.setTypeface(quickSandMedium, Typeface.BOLD);
        tPassTitle.setTypeface(quickSandMedium, Typeface.BOLD);
        tName.setTypeface(quickSandMedium);
        tPass.setTypeface(quickSandMedium);
        tCity.setTypeface(quickSandMedium);
        tSurname.setTypeface(quickSandMedium);

        // Without access, getUserData never runs, so status stays false and the rows never
        // respond.
        if(!Setttings.internetErisim(getApplicationContext())){
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(UserSettings.this);
            alertDialog.setTitle("Internet Erişimi");
            alertDialog.setMessage("İnternet erişiminde bir problem olabilir...");
            alertDialog.setNegativeButton("OK !", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Ends the whole process rather than just closing this screen.
                    System.exit(0);
                }
            });
            alertDialog.show();
        }else{
            new getUserData().execute();
        }

        // Field codes passed on to the server are 1 name, 2 surname, 3 password and 4 city.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(status){
                    showAlertDialog("adınız",tName.getText().toString(),"1");
                }
            }
        });

        surname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(status){
                    showAlertDialog("soyadınız",tSurname.getText().toString(),"2");
                }
            }
        });
        pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(status){
                    // The password field opens empty instead of showing the current value.
                    showAlertDialog("parolanız","","3");
                }

            }
        });

        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(status){
                    showSpinnerAlertDialog("şehrinizi","","4");
                }

            }
        });
    }


    /**
     * The type code goes unchanged into setUserData as its first parameter; the shown text only
     * prefills the input.
     */
    public void showAlertDialog(String title,String text,final String type) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Yeni "+title+" giriniz:");
        final EditText input = new EditText(this);
        input.setText(text);
        alert.setView(input);

        alert.setPositiveButton("Güncelle", new DialogInterface.OnClickListener() {
            public void onClick (DialogInterface dialog, int whichButton) {
                // Sends whatever is typed, including an empty string.
                new setUserData().execute(type,input.getText().toString());
            }
        });

        alert.setNegativeButton("İptal Et", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.show();
    }

    public void showSpinnerAlertDialog(String title,String text, final String type) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Yeni "+title+" giriniz:");

        // Index 0 is a placeholder; the list position, not the city name, is sent, so choosing
        // Adana sends "1" and Ankara "6", and reordering or inserting entries changes those
        // values.
        final String[] items = {"Şehir Seçiniz", "Adana", "Adıyaman", "Afyon", "Ağrı", "Amasya", "Ankara", "Antalya",
                "Artvin", "Aydın", "Balıkesir", "Bilecik", "Bingöl", "Bitlis", "Bolu", "Burdur", "Bursa", "Çanakkale", "Çankırı", "Çorum", "Denizli", "Diyarbakır",
                "Edirne", "Elazığ", "Erzincan", "Erzurum", "Eskişehir", "Gaziantep", "Giresun", "Gümüşhane", "Hakkari", "Hatay", "Isparta", "Mersin", "İstanbul", "İzmir",
                "Kars", "Kastamonu", "Kayseri", "Kırklareli", "Kırşehir", "Kocaeli", "Konya", "Kütahya", "Malatya", "Manisa", "Kahramanmaraş", "Mardin", "Muğla", "Muş",
                "Nevşehir", "Niğde", "Ordu", "Rize", "Sakarya", "Samsun", "Siirt", "Sinop", "Sivas", "Tekirdağ", "Tokat", "Trabzon", "Tunceli", "Şanlıurfa", "Uşak", "Van",
                "Yozgat", "Zonguldak", "Aksaray", "Bayburt", "Karaman", "Kırıkkale", "Batman", "Şırnak", "Bartın", "Ardahan", "Iğdır", "Yalova", "Karabük", "Kilis", "Osmaniye", "Düzce"};

        // Set up the ArrayAdapter

        final Spinner spinner = new Spinner(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        alert.setView(spinner);

        alert.setPositiveButton("Güncelle", new DialogInterface.OnClickListener() {
            public void onClick (DialogInterface dialog, int whichButton) {
                    // Position 0 is the placeholder, so no request is made and a toast is shown
                    // instead.
                    if(spinner.getSelectedItemPosition()==0){
                        Toast.makeText(UserSettings.this,"Şehir seçimi yapmadınız",Toast.LENGTH_SHORT).show();
                    }else{
                        new setUserData().execute(type,String.valueOf(spinner.getSelectedItemPosition()));
                    }

            }
        });

        alert.setNegativeButton("İptal Et", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.show();
    }

    /**
     * Expects two parameters in order: params[0] the field code and params[1] the new value.
     */
    class setUserData extends AsyncTask<String,Void,Void>{
        String data;
        ProgressDialog progressDialog;
        /**
         * The non-cancelable dialog blocks the screen until onPostExecute dismisses it.
         */
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(UserSettings.this);
            progressDialog.setCancelable (false);
            progressDialog.setMessage("Lütfen Bekleyin");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            Database database = new Database(getApplicationContext());
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("userId", database.getUserId()));
            nameValuePair.add(new BasicNameValuePair("change", params[1]));
            nameValuePair.add(new BasicNameValuePair("field", params[0]));
            String response = postClass.httpPost(Setttings.BaseUrl+"/app_assets/userSetData.php","POST", nameValuePair,20000);
            try {
                cevap = new JSONObject(response);
                // If parsing fails, data stays null and onPostExecute reports failure.
                data = cevap.getString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            // Only the exact string "1" counts as success, after which the fields are reloaded
            // from the server.
            if("1".equals(data)){
                Toast.makeText(UserSettings.this,"Güncelleme işlemi başarılı !",Toast.LENGTH_SHORT).show();
                new getUserData().execute();
            }else{
                Toast.makeText(UserSettings.this,"Bir şeyler ters gitti",Toast.LENGTH_SHORT).show();
            }
        }
    }

    class getUserData extends AsyncTask<Void,Void,Void>{
        String FirtName, LastName, City, name;
        ProgressDialog progressDialog;
        protected void onPreExecute() {
            // Cleared before loading so no edit dialog opens while a request is in flight.
            status = false;
            progressDialog = new ProgressDialog(UserSettings.this);
            progressDialog.setCancelable (false);
            progressDialog.setMessage("Lütfen Bekleyin");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Database database = new Database(getApplicationContext());
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("userId", database.getUserId()));
            String response = postClass.httpPost(Setttings.BaseUrl+"/app_assets/userData.php","POST", nameValuePair,20000);
            try {
                cevap = new JSONObject(response);
                FirtName = cevap.getString("FirstName");
                LastName = cevap.getString("LastName");
                // The city text comes from the JSON key "Name".
                City = cevap.getString("Name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
             progressDialog.dismiss();
             // City is assigned last, so a non-null value means all three fields parsed; otherwise
             // the views keep their old text and status stays false.
             if(City == null){
                 Toast.makeText(UserSettings.this,"Bir şeyler ters gitti",Toast.LENGTH_SHORT).show();
                 return;
             }
             tName.setText(FirtName);
             tSurname.setText(LastName);
             tCity.setText(City);
             // Only reached after a complete parse, enabling the edit dialogs.
             status = true;
        }
    }
    
}

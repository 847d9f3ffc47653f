/*
 * Shows a leaderboard fetched from one of two server endpoints, chosen by switch1. getLeader
 * receives "0" for leaderPerson.php or "1" for leader.php. Before the request it clears the shared
 * leaderShips list and the adapter, then fills the list from the reply's "leader" array in the
 * background. On the UI thread it puts the first entry in the leader header, the last in the
 * bottom row and the rest in the ListView through CustomList. init must run before any task
 * starts, because the task and the adapter use the views and font it sets.
 */
package com.oblerex.bilenkazanir;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.oblerex.bilenkazanir.Database.Database;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Leader extends AppCompatActivity{
    CircleImageView profilePhoto, endProfilePhoto;
    TextView tVLeaderName, tVLeaderScore, tEndName, tEndScore, tEndNumber;
    /**
     * getLeader fills this list and CustomList reads it; the first entry is the top of the board
     * and the last is shown apart in endLayout.
     */
    ArrayList<LeaderShip> leaderShips = new ArrayList<>();
    ListView list;
    Typeface QuickSandMedium;
    /**
     * Every getLeader run reuses this field, and each onPreExecute replaces it.
     */
    ProgressDialog progressDialog;
    LinearLayout endLayout;
    Switch switch1;
    PostClass postClass = new PostClass();
    JSONObject cevap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader);

        init();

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
            // The first load uses "0", which matches the switch's unchecked state.
            new getLeader().execute("0");
        }
        //YEREL LİDER
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Each toggle starts a new task, and the checked state picks the endpoint.
                    new getLeader().execute("1");
                } else {
                    new getLeader().execute("0");
                }

            }
        });

    }

    //Lider Sıralaması

    class getLeader extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Clearing the list and detaching the adapter first keeps the ListView from reading
            // rows while the list is refilled off the UI thread.
            leaderShips.clear();
            list.setAdapter(null);
            progressDialog = new ProgressDialog(Leader.this);
            progressDialog.setMessage("Lütfen bekleyiniz..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... strings) {

            Database db = new Database(getApplicationContext());
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The user id is always sent first; each branch adds a second "UserId" pair, which
            // carries db.getCity() in the "1" branch.
            nameValuePairs.add(new BasicNameValuePair("UserId", db.getUserId()));

            String url, response;

            // Any argument other than "0" takes the second branch.
            if (strings[0].equals("0")) {
                nameValuePairs.add(new BasicNameValuePair("UserId", db.getUserId()));
                url = Setttings.BaseUrl+"/app_assets/leaderPerson.php";
                response = postClass.httpPost(url, "POST", nameValuePairs, 20000);
            } else {
                nameValuePairs.add(new BasicNameValuePair("UserId", db.getCity()));
                url = Setttings.BaseUrl+"/app_assets/leader.php";
                response = postClass.httpPost(url, "POST", nameValuePairs, 20000);
            }






            // Catching Exception means a bad or null reply leaves leaderShips with whatever rows
            // were added before the failure.
            try {
                cevap = new JSONObject(response);
                JSONArray jsonArray = cevap.getJSONArray("leader");

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject leader = jsonArray.getJSONObject(i);
                    // Each entry needs "row", "Name" and "Point"; a missing key stops the loop at
                    // that entry.
                    String row = leader.getString("row");
                    String name = leader.getString("Name");
                    String score = leader.getString("Point");

                    leaderShips.add(new LeaderShip(row, name, score));
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {

            // The dialog is checked before dismissing because the field is shared across runs.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();

            }

            // With an empty list the headers keep their earlier text and no adapter is set.
            if (leaderShips.size() > 0) {
                tVLeaderName.setText(leaderShips.get(0).getName());
                tVLeaderScore.setText(leaderShips.get(0).getScore());
                tEndName.setText(leaderShips.get(leaderShips.size() - 1).getName());
                tEndScore.setText(leaderShips.get(leaderShips.size() - 1).getScore());
                // Only the last entry shows the server's row value; CustomList numbers its own
                // rows.
                tEndNumber.setText(leaderShips.get(leaderShips.size() - 1).getNumber());
                CustomList customList = new CustomList();
                list.setAdapter(null);
                list.setAdapter(customList);
                // The same grey that CustomList uses for the top ranks.
                int Gri = Color.rgb(211, 211, 211);

                endLayout.setBackgroundColor(Gri);
            }
        }
    }

    //İlk ve son kayıt dışındaki lider listesi; 2-4. sıralar gri gösterilir.
    public class CustomList extends BaseAdapter{

        @Override
        public int getCount() {
            // Leaves out the first and last entries; for example, 10 entries give 8 rows.
            return leaderShips.size()-2;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Views are not recycled, so a new row is inflated on every call.
            View item = getLayoutInflater().inflate(R.layout.leadership_item,null);
            TextView tVNumber=(TextView)item.findViewById(R.id.tVNumber);
            TextView tVName=(TextView)item.findViewById(R.id.tVName);
            TextView tVScore=(TextView)item.findViewById(R.id.tVScore);
            LinearLayout layout = (LinearLayout) item.findViewById(R.id.listItemLayout);

            // getCount limits i to at most size-3, so this condition holds for every row shown.
            if(i != leaderShips.size()-1){

                int Gri = Color.rgb(211, 211, 211);

                // Row i shows entry i+1, so its rank is i+2: row 0 is entry 1 with rank 2, and
                // only ranks 2, 3 and 4 turn grey.
                int rank = i+2;

                if(rank < 5){
                    layout.setBackgroundColor(Gri);
                }

                tVNumber.setTypeface(QuickSandMedium);
                tVName.setTypeface(QuickSandMedium);
                tVScore.setTypeface(QuickSandMedium);

                tVNumber.setText(String.valueOf(rank));
                tVName.setText(leaderShips.get(i+1).getName());
                tVScore.setText(leaderShips.get(i+1).getScore());

            }


            return item;
        }
    }

    /**
     * Must run before getLeader, because its onPreExecute uses list and its results go into these
     * views.
     */
    public void init(){

        QuickSandMedium = Typeface.createFromAsset(getAssets(),"fonts/Quicksand-Medium.ttf");
        list = (ListView) findViewById(R.id.leaderList);

        tVLeaderName = (TextView) findViewById(R.id.leaderName);
        tVLeaderName.setTypeface(QuickSandMedium);
        tVLeaderScore = (TextView) findViewById(R.id.leaderPoint);
        tVLeaderScore.setTypeface(QuickSandMedium);
        tEndScore = (TextView) findViewById(R.id.tEndScore);
        tEndScore.setTypeface(QuickSandMedium);
        tEndName = (TextView) findViewById(R.id.tEndName);
        tEndName.setTypeface(QuickSandMedium);

        endProfilePhoto = (CircleImageView) findViewById(R.id.endProfilePhoto);
        profilePhoto = (CircleImageView) findViewById(R.id.profilePhoto);
        tEndNumber =(TextView) findViewById(R.id.tEndNumber);
        endLayout =(LinearLayout) findViewById(R.id.endLayout);
        switch1 = (Switch) findViewById(R.id.switch1);



    }


}

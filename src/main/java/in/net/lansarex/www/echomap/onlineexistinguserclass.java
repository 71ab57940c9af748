/*
 * Login screen for a returning member. onCreate binds the fields, fills them from shared
 * preferences through loadPreferences and wires three buttons. Share sends the group name as plain
 * text. Login validates the fields, replaces the local usertable row through addx and runs
 * AsyncCallWScheckuser, which asks the web service for the user's role; members go to MapsActivity
 * after their encrypted credentials are saved, and admins go to GroupActivityAdmin with a bundle.
 * Back-to-login asks for confirmation before deleteoldrecord removes the device's server data,
 * clears preferences and opens onlinenewuserclass. Login and group values are shared with other
 * screens through zcommon's static fields, while background tasks hand results back through
 * instance fields such as rolex.
 */
package in.net.lansarex.www.echomap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class onlineexistinguserclass extends Activity {
    /**
     * Holds the handle last opened by addx or getalldata.
     */
    SQLiteDatabase mdatabase = null;


    Dialog dialogok,dialogyesno,dialog;

    TextView txtgroupname;
    EditText txtuid,txtpwd,txtmethod;
    Button btnlogin;

    /**
     * Written in doInBackground by the role check or the delete call, and read on the UI thread in
     * onPostExecute after AsyncTask has finished the background step.
     */
    String  rolex;

    /**
     * Snapshot of the typed login, taken on the login tap, so the background task reads values
     * that later edits in the boxes cannot change.
     */
    String uidstring,pwdstring,ipstring,webmethod;
    /**
     * Local database and table used by addx and getalldata; getdata reads a different database,
     * servicedatabase.
     */
    String dbName = "matrimonydatabase";
    String tableName = "usertable";
    String COL_ip;
    String COL_sn = "sn";
    String COL_uidx = "uidx";
    String COL_pwdx = "pwdx";
    String COL_uid = "uid";
    String COL_pwd = "pwd";
    String COL_email = "email";
    String COL_mobile = "mobile";
    String COL_addressx = "addressx";
    String COL_remark = "remark";
    /**
     * Starts as a column-style name and is replaced in onCreate by the current year, which the
     * admin bundle carries.
     */
    String datex="datex";

    /* Variables for webservice calling */
    private static String NAMESPACE = "http://www.mapvendor.example/";
    private static String URL = "iphttp://www.mapvendor.example/EchoGroupService.asmx";
    private static String SOAP_ACTION = "http://www.mapvendor.example/";
    String msg=null;
    /**
     * Both flags are reset to false in onCreate; AsyncCallWScheckuser skips all routing while
     * errored is true.
     */
    Boolean loginStatus;
    Boolean errored;
    String resultfromweb=null;
    ProgressBar progressBar1;
    TextView txtinfo;

    /**
     * Filled by getallpwd for the password spinner: a placeholder first, then each value from the
     * response.
     */
    ArrayList<String> arylist = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlineexistinguserpage);

        txtgroupname=findViewById(R.id.txtgroupname);
        // The username box is the view with id txtoldpwd; getdata binds the same id.
        txtuid=findViewById(R.id.txtoldpwd);
        txtpwd=findViewById(R.id.txtpwd);

        txtinfo=findViewById(R.id.txtinfo);

        btnlogin=findViewById(R.id.btnlogin);

        progressBar1=findViewById(R.id.pb);


        // Must follow the findViewById calls, since loadPreferences writes into txtuid, txtpwd and
        // txtgroupname.
        loadPreferences();


        Calendar caa= Calendar.getInstance();
        SimpleDateFormat mdformatyear = new SimpleDateFormat("yyyy");
        // The pattern yyyy keeps only the four-digit year from the current time.
        datex=mdformatyear.format(caa.getTime());

        ////////////////////////////////////////////////

        Button btnshare=findViewById(R.id.btnshare);
        btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);

                // zcommon.GroupValue holds the group name decrypted by loadPreferences above.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Group Name for EchoMap App : \n\n"+zcommon.GroupValue+"\n\nCan be downloaded from http://www.mapvendor.example\nFamily Member or Friends can share Location on Map");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
        /////////////////////////////////////////////////////////

        btnlogin=findViewById(R.id.btnlogin);


        txtinfo=findViewById(R.id.txtinfo);
        loginStatus=false;
        errored=false;

        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                {
                    // Username is checked first, so when both boxes are empty only the username
                    // prompt appears.
                    if (txtuid.getText().length()==0 || txtuid.getText().toString()=="")
                    {
                        txtinfo.setText("Please enter Username");
                    }
                    else if (txtpwd.getText().length()==0 || txtpwd.getText().toString()=="")
                    {
                        txtinfo.setText("Please enter Password");
                    }
                    else
                    {
                        uidstring=txtuid.getText().toString();
                        pwdstring=txtpwd.getText().toString();
                        // zcommon.COL_ip is the Android ID stored by a_start.checkdata.
                        ipstring=zcommon.COL_ip;
                        txtinfo.setText("");
                        // addx runs before the role check, so the local row is replaced even when
                        // the login is then refused.
                        addx();
                        zcommon.userid=uidstring;
                        zcommon.password=pwdstring;

                        // An AsyncTask instance can execute only once, so each tap builds a new
                        // one.
                        AsyncCallWScheckuser task = new AsyncCallWScheckuser();
                        task.execute();


                    }//else

                }

            }
        });


        ///////////////////////////////////////////////////////////////////////////////////
        Button btnbacktologin=findViewById(R.id.btnbacktologin);


        txtinfo=findViewById(R.id.txtinfo);
        loginStatus=false;
        errored=false;

        btnbacktologin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh dialog is built on every tap, and its yes and no listeners are attached
                // after show.
                dialogyesno = new Dialog(onlineexistinguserclass.this);
                dialogyesno.setContentView(R.layout.dialogyesno);
                dialogyesno.setTitle("Confirm Delete ?");

                dialogyesno.show();

                Button btnyes=dialogyesno.findViewById(R.id.btnyes);
                btnyes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogyesno.dismiss();
                        deleteoldrecord task = new deleteoldrecord();
                        task.execute();
                        // Preferences are cleared here on the UI thread right away, and
                        // deleteoldrecord clears them again in its background step.
                        RemovePreferences();

                    }//onclick
                });
                Button btnno=dialogyesno.findViewById(R.id.btnno);
                btnno.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getApplicationContext(), "Cancelled by User", Toast.LENGTH_LONG).show();
                        dialogyesno.dismiss();
                    }//onclick
                });



            }
        });


    }//OnCreate

    ///////////////////////////////////////////////////////////////////////
    /*
             Action when Yes is clicked on dialog
    * */
    private class deleteoldrecord extends AsyncTask<String, Void, Void> {

        protected Void doInBackground(String... params) {
            // Asks the web service to delete records tied to this device ID; the returned string
            // lands in rolex.
            rolex=webservice.deleteolddata(zcommon.COL_ip,"deleteoldrecord");

            RemovePreferences();
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground() finishes.
         */
        protected void onPostExecute(Void result) {
            progressBar1 = findViewById(R.id.pb);
            progressBar1.setVisibility(View.INVISIBLE);
            // Moves to the new-user screen once the delete call has returned, whatever it
            // returned.
            Intent intObj = new Intent(onlineexistinguserclass.this, onlinenewuserclass.class);
            startActivity(intObj);
        }

        @Override
        protected void onPreExecute() {
            progressBar1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }//ASync task


    /**
     * Copies the first uid and pwd row from custable in servicedatabase into the two login boxes.
     * Only SQLiteException is caught, for example when the table does not exist, and then the
     * boxes are left as they were.
     */
    public void getdata()
    {
        String dbName = "servicedatabase";
        String tableName = "custable";

        String COL_uid,COL_pwd;

        try {


            SQLiteDatabase database = openOrCreateDatabase(dbName, MODE_PRIVATE, null);
            Cursor c = database.rawQuery("SELECT uid , pwd FROM " + tableName, null);
            c.moveToFirst();

            COL_uid=c.getString(0);
            COL_pwd=c.getString(1);
            c.close();
            database.close();

            /////////////
            txtuid=findViewById(R.id.txtoldpwd);
            txtpwd=findViewById(R.id.txtpwd);

            txtuid.setText(COL_uid.toString());

            txtpwd.setText(COL_pwd.toString());
        } //try
        catch (SQLiteException e) {
        }
    }//getdata()

    /**
     * Looks up the local row whose uid and pwd both match and copies its columns into the COL_
     * fields and a local Bundle; an empty uid or pwd instead puts a prompt in txtinfo, with the
     * username checked first.
     */
    public void getalldata(String uid,String pwd)
    {
        if (!"".equals(uid))
        {
            if (!"".equals(pwd))
            {
                mdatabase = openOrCreateDatabase(dbName, MODE_PRIVATE, null);
                // The two values are bound to the ? placeholders, so they are never spliced into
                // the SQL text.
                Cursor c=mdatabase.rawQuery("SELECT  uid , pwd , email , mobile, addressx, remark  FROM " + tableName+ " where uid = ?" +" And pwd = ?",new String[]{String.valueOf(uid), String.valueOf(pwd)});
                c.moveToFirst();
                int countx=c.getCount();
                // The count guard matters because moveToFirst on an empty result leaves no current
                // row, and getString would then fail.
                if (countx>0)
                {
                    COL_uid=c.getString(0);
                    COL_pwd=c.getString(1);
                    COL_email=c.getString(2);
                    COL_mobile=c.getString(3);
                    COL_addressx=c.getString(4);
                    COL_remark=c.getString(5);

                    Bundle b = new Bundle();

                    b.putString("uid",COL_uid);
                    b.putString("pwd",COL_pwd);
                    b.putString("email",COL_email);
                    b.putString("mobile",COL_mobile);
                    b.putString("addressx",COL_addressx);
                    b.putString("remark",COL_remark);


                }
                c.close();
                mdatabase.close();


            }
            else
            {
                txtinfo.setText("Please enter Password");
            }

        }
        else
        {
            txtinfo.setText("Please enter Username");
        }


    }
    //////////////////////////////////////////////////////////////////////////
    private class getpwdfromweb extends AsyncTask<String, Void, Void> {

        protected Void doInBackground(String... params) {
            // getpwdclass runs the getpwd web method for this device ID; onPostExecute writes its
            // result into the password box.
            resultfromweb= webservice.getpwdclass(zcommon.COL_ip,"getpwd");
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground() finishes.
         */
        protected void onPostExecute(Void result) {
            progressBar1.setVisibility(View.INVISIBLE);

            txtpwd.setText(resultfromweb.toString());

            if (errored) {
                txtinfo.setText("Error occured in invoking webservice");
            }  else  {
                if (!loginStatus) {
                    txtinfo.setText("Login Failed, try again");
                }

            }

            errored = false;

            // This last setText replaces any message set above, so txtinfo ends up showing
            // loginStatus as true or false.
            txtinfo.setText(loginStatus.toString());

        }

        @Override
        protected void onPreExecute() {
            progressBar1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }//ASync task

    ////////////////////////////////////////////////////////////////////////////////////////////

    private class AsyncCallWScheckuser extends AsyncTask<String, Void, Void> {

        protected Void doInBackground(String... params) {

            // knowuser is given the typed credentials and the device ID and returns one role
            // string, compared below.
            rolex=webservice.checkusertype(uidstring,pwdstring,zcommon.COL_ip,"knowuser");
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground() finishes.
         */
        protected void onPostExecute(Void result) {
            progressBar1.setVisibility(View.INVISIBLE);

            // Routing on the role ignores case: member goes to the map, admin to the admin screen,
            // subadmin does nothing, a dash asks the user to register, and any other text is shown
            // as it came back.
            if (errored) {

            } else  {

                ////////////////////////////////////////
                if (rolex.equalsIgnoreCase("member"))
                {

                    // Only the member path saves the credentials to preferences; the admin path
                    // passes them in the bundle instead.
                    savePreferences();
                    Intent intObj = new Intent(onlineexistinguserclass.this, MapsActivity.class);
                    startActivity(intObj);

                }
                else if (rolex.equalsIgnoreCase("admin"))
                {
                    Intent intObj = new Intent(onlineexistinguserclass.this, GroupActivityAdmin.class);

                    // Carries the typed username and password, the device ID under key ipx and the
                    // year from onCreate.
                    Bundle b = new Bundle();

                    b.putString("uid",uidstring);
                    b.putString("pwd",pwdstring);
                    b.putString("ipx",zcommon.COL_ip);
                    b.putString("datex",datex);


                    txtinfo.setText("");
                    intObj.putExtras(b);
                    startActivity(intObj);

                }
                else if (rolex.equalsIgnoreCase("subadmin"))
                {
                    // nothing to do for sub-admins here
                }
                else if (rolex.equalsIgnoreCase("-"))
                {
                    txtinfo.setText( "Not Authorised. Please Register First");
                }
                else
                {
                    txtinfo.setText( rolex);

                }

                // Cleared after routing so the next attempt starts without an error flag.
                errored = false;
            }
        }

        @Override
        protected void onPreExecute() {
            progressBar1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }//ASync task

    /**
     * Leaves exactly one row, sn 1, in usertable holding the AES-encrypted username and password
     * from the last login tap: the table is created if missing, emptied, then filled. Any failure
     * puts the exception message in txtinfo.
     */
    public void addx()
    {
        // keeps the entered login, encrypted, as the one row of usertable for onlineadminclass
        try {
            mdatabase = openOrCreateDatabase(dbName, MODE_PRIVATE, null);
            mdatabase.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" + COL_sn + " INTEGER, " + COL_uidx + " TEXT, " + COL_pwdx + " TEXT)");
            mdatabase.execSQL("DELETE FROM " + tableName);
            // Values go through bound ? parameters, each encrypted with zcommon.seedWith16Chars as
            // the key.
            mdatabase.execSQL("INSERT INTO " + tableName + " (" + COL_sn + ", " + COL_uidx + ", " + COL_pwdx + ") VALUES (1, ?, ?)",
                    new Object[]{EncodeDecodeAES.encrypt(zcommon.seedWith16Chars, uidstring), EncodeDecodeAES.encrypt(zcommon.seedWith16Chars, pwdstring)});
        } catch (Exception ex) {
            txtinfo.setText(ex.getMessage());
        }
    }





    /**
     * Calls the getpwd SOAP method with this device's ID and loads the returned values into
     * arylist for the spnpwd spinner. Its own constants shadow the outer class's URL, namespace
     * and action.
     */
    public class getallpwd extends AsyncTask<String, Void, Void> {
        private static final String SOAP_ACTION = "http://www.mapvendor.example/";
        private static final String URL = "http://www.mapvendor.example/EchoGroupService.asmx";

        private static final String NAMESPACE = "http://www.mapvendor.example/";



        String webmethod="getpwd";
        @Override
        protected Void doInBackground(String... params) {


            SoapObject request = new SoapObject(NAMESPACE, webmethod);

            PropertyInfo ipPI = new PropertyInfo();
            // Set Name
            ipPI.setName("ip");
            // Set Value
            ipPI.setValue(zcommon.COL_ip);
            // Set dataType
            ipPI.setType(String.class);
            // Add the property to request object
            request.addProperty(ipPI);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // ksoap2's dotNet flag makes parameters serialize in the form that ASP.NET asmx
            // services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    URL);

            // The SOAP action sent is SOAP_ACTION followed by the method name getpwd.
            try
            {
                //Transport
                androidHttpTransport.call(SOAP_ACTION + webmethod, envelope);
                final SoapObject result = (SoapObject) envelope.getResponse();

                int countx=result.getPropertyCount();



                //getting data from the first table, row 0
                SoapObject table = (SoapObject) envelope.getResponse();
                countx=table.getPropertyCount();
                // The response is walked in layers: property 0 of the response is the table, each
                // child of that table is a row, and each property of a row is one value.
                SoapObject tableRow = (SoapObject) table.getProperty(0);
                //now we are going to print each property (key - value data)
                int cnt=tableRow.getPropertyCount();
                SoapObject firstRow = (SoapObject) tableRow.getProperty(0);

                Integer i;
                arylist.clear();

                arylist.add("Select Password");
                // Example: a table of two rows with one value each gives arylist = placeholder,
                // first value, second value.
                for ( i=0;i< cnt;i++) {

                    SoapObject responseBody = (SoapObject) tableRow.getProperty((i));
                    int countxx = responseBody.getPropertyCount();

                    Integer ii;
                    for ( ii=0;ii< countxx;ii++) {
                        arylist.add(responseBody.getProperty(ii).toString());

                    }


                }


            } catch (Exception ex)
            {
                // Any failure, whether network, a cast or a missing property, lands here; arylist
                // keeps whatever was added before the exception.
                msg = "No Data or No Internet";
            }



            return null;
        }

        /**
         * Runs on the UI thread after doInBackground() finishes.
         */
        protected void onPostExecute(Void result) {
            progressBar1 = findViewById(R.id.pb);
            progressBar1.setVisibility(View.INVISIBLE);

            // msg is set only in the catch above or by an earlier run, so on success txtinfo shows
            // whatever msg already held.
            txtinfo.setText(msg);
            try {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(onlineexistinguserclass.this, android.R.layout.simple_list_item_1, arylist);

                final Spinner spnpwd = findViewById(R.id.spnpwd);

                spnpwd.setAdapter(adapter);

            }

            catch (Exception ex){
                // Appended after txtinfo was set, so this text does not reach the screen.
                msg+=ex.getMessage().toString();
            }

            errored = false;
        }

        @Override
        protected void onPreExecute() {
            progressBar1 = findViewById(R.id.pb);
            progressBar1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }




    /**
     * Stores the typed username and password, passed through Encryptx with 27L, plus the current
     * member number; a_start and loadPreferences read them back with Decryptx.
     */
    private void savePreferences()
    {

        zcommon.userid=txtuid.getText().toString();

        SharedPreferences settings = getSharedPreferences(zcommon.PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        zcommon.UnameValue = txtuid.getText().toString();
        zcommon.PasswordValue = txtpwd.getText().toString();

        zcommon.UnameValue=zcommon.Encryptx(zcommon.UnameValue,27L);
        zcommon.PasswordValue=zcommon.Encryptx(zcommon.PasswordValue,27L);

        editor.putString(zcommon.PREF_UNAME, zcommon.UnameValue);
        editor.putString(zcommon.PREF_PASSWORD, zcommon.PasswordValue);

        editor.putString(zcommon.PREF_MEMBERNUMBER, zcommon.UmembernumberValue);

        // commit writes synchronously, so the values are stored before MapsActivity starts.
        editor.commit();
    }
    /**
     * Clears username, password and group name in zcommon and in preferences by writing empty
     * strings, which are not passed through Encryptx; the member number is rewritten unchanged.
     */
    private void RemovePreferences()
    {

        zcommon.userid="";

        SharedPreferences settings = getSharedPreferences(zcommon.PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        zcommon.UnameValue = "";
        zcommon.PasswordValue = "";

        editor.putString(zcommon.PREF_UNAME, zcommon.UnameValue);
        editor.putString(zcommon.PREF_PASSWORD, zcommon.PasswordValue);

        editor.putString(zcommon.PREF_MEMBERNUMBER, zcommon.UmembernumberValue);

        editor.commit();

//Remove GROUP PREFERENCE

        SharedPreferences settingsGroup = getSharedPreferences(zcommon.PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editorGroup = settingsGroup.edit();

        zcommon.GroupValue="";


        editorGroup.putString(zcommon.PREF_GROUPNAME, zcommon.GroupValue);
        editorGroup.commit();
    }
    /**
     * Reads group name, ip, username and password from preferences, each falling back to zcommon's
     * current or default value. It decodes each one with Decryptx and 27L, then fills the three
     * text views.
     */
    private void loadPreferences()
    {
        try
        {
            //  ******************** GROUPNAME ***************************

            SharedPreferences settings = getSharedPreferences(zcommon.PREFS_NAME, MODE_PRIVATE);
            zcommon.GroupValue=settings.getString(zcommon.PREF_GROUPNAME, zcommon.GroupValue);
            zcommon.GroupValue=zcommon.Decryptx(zcommon.GroupValue,27L);



            //  ******************** IP ***************************

            settings = getSharedPreferences(zcommon.PREFS_NAME, MODE_PRIVATE);
            // Unlike a_start, which takes ipValue from the Android ID, this reads it from the
            // PREF_IPNAME entry.
            zcommon.ipValue=settings.getString(zcommon.PREF_IPNAME,zcommon.ipValue );
            zcommon.ipValue=zcommon.Decryptx(zcommon.ipValue ,27L);

            //  ******************** USERNAME AND PASSWORD ***************************

            settings = getSharedPreferences(zcommon.PREFS_NAME, MODE_PRIVATE);
            zcommon.UnameValue  = settings.getString(zcommon.PREF_UNAME, zcommon.DefaultUnameValue);
            zcommon.UnameValue=zcommon.Decryptx(zcommon.UnameValue,27L);

            zcommon.PasswordValue  = settings.getString(zcommon.PREF_PASSWORD, zcommon.DefaultPasswordValue);
            zcommon.PasswordValue=zcommon.Decryptx(zcommon.PasswordValue,27L);


            txtuid.setText( zcommon.UnameValue);
            txtpwd.setText(zcommon.PasswordValue);

            txtgroupname.setText(zcommon.GroupValue);

        }
        catch(Exception ex)
        {
            // On any exception only the login boxes are cleared; the group name box keeps what it
            // had.
            txtuid.setText("");
            txtpwd.setText("");
        }
    }




}//onlineexistinguserclass

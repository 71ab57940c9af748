/*
 * Admin screen that reads a stored login from a local SQLite table, greets the user with the
 * decrypted uid, and runs AsyncTask classes that call a SOAP web service through ksoap2. Each
 * button handler builds a fresh task. Its onPreExecute shows the progress bar, doInBackground
 * builds a request named by the task's webmethod and posts it, and onPostExecute hides the bar and
 * fills a spinner or text view. List tasks flatten the first table of the reply into a string list
 * headed by a placeholder, and the delete and password tasks read their uid from the spuseruid
 * spinner that getuidweb fills. Results cross threads through the activity's fields msg, cnt and
 * COL_remark, so tasks running at once can overwrite each other's text.
 */
package in.net.lansarex.www.echomap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Besides holding view references, the activity's fields act as shared state: background tasks
 * write msg, cnt, COL_remark, arylist and arylistsn, and the matching onPostExecute reads them
 * back on the UI thread.
 */
public class onlineadminclass extends Activity {
	/**
	 * Opened only inside onCreate for the login query and closed again right after it.
	 */
	SQLiteDatabase mdatabase = null;
	String dbName = "matrimonydatabase";
	String tableName = "usertable";
	String COL_sn = "sn";
	String COL_uidx = "uidx";
	String COL_pwdx = "pwdx";
	/**
	 * These start as column names, but onCreate overwrites COL_uid and COL_pwd with the stored
	 * uidx and pwdx values when usertable has a row.
	 */
	String COL_uid = "uid", COL_pwd = "pwd", COL_email = "email", COL_mobile = "mobile";
	String COL_addressx = "addressx";
	String COL_remark = "remark";
	/**
	 * Each task class declares its own NAMESPACE, URL and SOAP_ACTION, which shadow these inside
	 * the task; the SOAPAction sent is SOAP_ACTION followed by the task's web method name.
	 */
	private static String NAMESPACE = "http://www.webservice.example/";
	private static String URL = "https://www.webservice.example/matrimonyservice.asmx";
	private static String SOAP_ACTION = "http://www.webservice.example/";

	/**
	 * msg carries status text from a task's doInBackground to its onPostExecute; several tasks
	 * reset it to an empty string in onPreExecute, so a successful run shows nothing and a failed
	 * one shows the text set in its catch block.
	 */
	String msg = null, uidstring, pwdstring;
	/**
	 * Overwritten by the list tasks with the child count of the row they walk, which then bounds
	 * their outer loop.
	 */
	int cnt;
	/**
	 * Filled by the tasks that do not declare their own list; getuidweb, getuidfromweb and
	 * getfilesnfromweb shadow it with a list created per task.
	 */
	ArrayList<String> arylist = new ArrayList<String>();
	/**
	 * Backing list for the spdata spinner, filled by getsnfromweb and handed to a new ArrayAdapter
	 * after every run.
	 */
	ArrayList<String> arylistsn = new ArrayList<String>();
	TextView txtinfo;
	/**
	 * Boxed Booleans, so they must be assigned before any if (errored) test, or unboxing null
	 * would throw a NullPointerException; onCreate sets both to false.
	 */
	Boolean errored, loginStatus;
	/**
	 * dialogyesno asks for delete confirmation; dialog is the progress dialog that
	 * deluid.onPostExecute dismisses, so it must exist before that task finishes.
	 */
	Dialog dialog, dialogyesno;
	ProgressBar progressBar1;
	String webmethod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, including the ones run in task
		// field initializers when a task is constructed.
		setContentView(R.layout.onlineadminpage);

		// btnfillsn and btnfilluid refresh the spinners that the delete, update and password
		// buttons read from.
		Button btnfillsn = findViewById(R.id.btnfillsn);
		Button btndelete = findViewById(R.id.btndelete);
		Button btnupdate = findViewById(R.id.btnupdate);
		Button btnassignadmin = findViewById(R.id.btnassignadmin);
		Button btngetpwd = findViewById(R.id.btngetpwd);
		Button btnfilluid = findViewById(R.id.btnfilluid);
		Button btndelpwd = findViewById(R.id.btndelpwd);

		txtinfo = findViewById(R.id.txtinfo);

		errored = loginStatus = false;
		txtinfo = findViewById(R.id.txtinfo);
		progressBar1 = findViewById(R.id.pb);

		// get stored uid pwd for login
		try {
			// Only the first row of the result is read, so if usertable holds several logins the
			// first one returned wins.
			String sql = "SELECT uidx , pwdx  FROM " + tableName;

			// If usertable does not exist, rawQuery throws SQLiteException and the toast below
			// shows its message.
			mdatabase = openOrCreateDatabase(dbName, MODE_PRIVATE, null);

			// Cursor object takes data from select query.
			Cursor c = mdatabase.rawQuery(sql, null);
			// moveToFirst returns false on an empty result, so the count check guards the reads;
			// with no rows COL_uid and COL_pwd keep their column-name defaults.
			c.moveToFirst();
			if (c.getCount() > 0) {
				COL_uid = c.getString(0);
				COL_pwd = c.getString(1);
			}
			c.close();
			mdatabase.close();
		} catch (SQLiteException e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
		// decrypt uid
		String decrypted = null;
		try {
			// The stored uid goes through EncodeDecodeAES.decrypt with the shared seed; any
			// exception is swallowed and decrypted stays null, so the greeting reads "Welcome :
			// null".
			decrypted = EncodeDecodeAES.decrypt(zcommon.seedWith16Chars, COL_uid);
		} catch (Exception e) {
		}
		TextView txtwelcome = findViewById(R.id.txtwelcome);
		txtwelcome.setText(" Welcome : " + decrypted);

		// Loads the SN list into spdata as soon as the screen opens, so update and delete have
		// entries before btnfillsn is pressed. An AsyncTask instance can run only once, which is
		// why every handler below builds a new task.
		getsnfromweb task = new getsnfromweb();
		task.execute();

		Button btnxml = findViewById(R.id.btnxml);
		btnxml.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txtinfo = findViewById(R.id.txtinfo);
				txtinfo.setText("");
				// getxmlx passes the method name to webservice.getxml and shows the returned
				// string both as a toast and in txtinfo, which is cleared just before.
				getxmlx task = new getxmlx();
				task.execute();

			}
		});
		Button btncopyfile = findViewById(R.id.btncopyfile);
		btncopyfile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// copyfile reports its result only as a toast, leaving txtinfo untouched.
				copyfile task = new copyfile();
				task.execute();

			}
		});

		Button btnalladmin = findViewById(R.id.btnalladmin);
		btnalladmin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		Button btnneupload = findViewById(R.id.btnneupload);
		btnneupload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		Button btnchangepwd = findViewById(R.id.btnchangepwd);

		btnchangepwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// COL_uid is passed as read from usertable, not the decrypted text shown in the
				// greeting; if the table was empty it is the literal column name "uid".
				Intent intObj = new Intent(onlineadminclass.this, passwordchangeclass.class);
				Bundle b = new Bundle();
				b.putString("uid", COL_uid);
				intObj.putExtras(b);
				startActivity(intObj);
			}
		});

		Button btnupdatedate = findViewById(R.id.btnupdatedate);
		btnupdatedate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		Button btnallreq = findViewById(R.id.btnallreq);
		btnallreq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		btngetpwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtinfo = findViewById(R.id.txtinfo);
				txtinfo.setText("");
				findpasswordasuid task = new findpasswordasuid();
				task.execute();
			}
		});
		btndelpwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This local shadows the txtinfo field and is the one the Yes listener below
				// clears.
				TextView txtinfo = findViewById(R.id.txtinfo);
				txtinfo.setText("");

				// Kept in a field so the nested Yes and No listeners can dismiss it.
				dialogyesno = new Dialog(onlineadminclass.this);
				dialogyesno.setContentView(R.layout.dialogyesno);
				dialogyesno.setTitle("Confirm Delete ?");
				dialogyesno.show();

				Button btnyes = dialogyesno.findViewById(R.id.btnyes);
				btnyes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogyesno.dismiss();

						// The progress dialog is created before deluid is executed because
						// deluid.onPostExecute dismisses the dialog field.
						dialog = new Dialog(onlineadminclass.this);
						dialog.setContentView(R.layout.dialog);
						dialog.setTitle("Deleting...");
						dialog.show();
						txtinfo.setText("");
						// deluid reads the selected uid from spuseruid while it is constructed
						// here, that is, at the moment Yes is pressed.
						deluid task = new deluid();
						task.execute();

					}
				});
				Button btnno = dialogyesno.findViewById(R.id.btnno);
				btnno.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(getApplicationContext(), "Cancelled by User", Toast.LENGTH_LONG).show();
						dialogyesno.dismiss();
					}
				});

			}
		});

		// fill sn
		btnfillsn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txtinfo = findViewById(R.id.txtinfo);
				txtinfo.setText("");
				// Rebuilds spdata from the server; the old entries are cleared inside the task
				// once the reply arrives.
				getsnfromweb task = new getsnfromweb();
				task.execute();
			}
		});
		// fill uid
		btnfilluid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txtinfo = findViewById(R.id.txtinfo);
				txtinfo.setText("");
				// getuidweb fills spuseruid, the spinner from which deluid and findpasswordasuid
				// take the uid they send.
				getuidweb task = new getuidweb();
				task.execute();

			}

		});

		final Button btngettextfile = findViewById(R.id.btngettextfile);
		btngettextfile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txtinfo = findViewById(R.id.txtinfo);
				txtinfo.setText("");
				// Fills spuid, the spinner that btnshowtextfile reads.
				getfilesnfromweb task = new getfilesnfromweb();
				task.execute();

			}
		});

		btndelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Spinner spsn = findViewById(R.id.spdata);
				String snx = String.valueOf(spsn.getSelectedItem());
				// The placeholder "Select SN" is the first entry getsnfromweb puts in spdata, so
				// choosing it counts as no selection.
				if ((snx.equals("Select SN")) || (snx.equals(null))) {
					Toast.makeText(getApplicationContext(), "Select SN", Toast.LENGTH_LONG).show();
				} else {
					Bundle bt = new Bundle();
					bt.putString("sn", snx);
				}

			}
		});

		// show text file
		Button btnshowtextfile = findViewById(R.id.btnshowtextfile);
		btnshowtextfile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Spinner spuid = findViewById(R.id.spuid);
				String snx = String.valueOf(spuid.getSelectedItem());

				// spuid's first entry is the same placeholder, added by getfilesnfromweb.
				if (snx.equals("Select SN")) {
					Toast.makeText(getApplicationContext(), "Select SN", Toast.LENGTH_LONG).show();

				} else {
					Bundle bt = new Bundle();
					bt.putString("sn", snx);
				}
			}
		});

		btnupdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Spinner spsn = findViewById(R.id.spdata);
				String snx = String.valueOf(spsn.getSelectedItem());

				if (snx.equals("Select SN")) {
					Toast.makeText(getApplicationContext(), "Select SN", Toast.LENGTH_LONG).show();

				} else {
					Bundle bt = new Bundle();
					bt.putString("sn", snx);
				}

			}
		});
		btnassignadmin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * Fetches a string through webservice.getxml off the UI thread and shows it in a toast and in
	 * txtinfo.
	 */
	private class getxmlx extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(final String... arg) {

			// Runs on a background thread; the text reaches onPostExecute through the msg field
			// because the task's result type is Void.
			msg = webservice.getxml("GetXMLdatax");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// display message from server
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			txtinfo.setText(msg);

		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	/**
	 * Calls webservice.copyfile in the background and reports the returned text as a toast.
	 */
	private class copyfile extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(final String... arg) {

			msg = webservice.copyfile("copyfile");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// display message from server
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, clearing text left in msg by an earlier
			// task.
			msg = "";
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	// delete uid
	public class deluid extends AsyncTask<String, Void, Void> {

		/**
		 * Name of the SOAP operation: it is both the request element name and, appended to
		 * SOAP_ACTION, the SOAPAction header.
		 */
		String webmethod = "deleteuid";
		private static final String NAMESPACE = "http://www.webservice.example/";
		private static final String URL = "https://www.webservice.example/matrimonyservice.asmx";
		private static final String SOAP_ACTION = "http://www.webservice.example/";

		/**
		 * Field initializers run when the task is constructed on the UI thread, so the uid is the
		 * spinner selection at click time; later changes to the spinner do not affect this
		 * request.
		 */
		Spinner spuseruid = findViewById(R.id.spuseruid);
		/**
		 * This COL_uid shadows the activity's field, so encrypting it below leaves the stored
		 * login untouched; a null selection becomes the text "null" through String.valueOf.
		 */
		String COL_uid = String.valueOf(spuseruid.getSelectedItem());

		@Override
		protected Void doInBackground(String... params) {

			SoapObject request = new SoapObject(NAMESPACE, webmethod);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// dotNet makes ksoap2 write parameters in the namespace-qualified form that an ASP.NET
			// asmx service reads.
			envelope.dotNet = true;

			PropertyInfo useridx = new PropertyInfo(); // uid
			useridx.setName("uid");
			try {
				// The uid is sent in the form EncodeDecodeAES.encrypt returns for the shared seed,
				// the reverse of the decryption getuidweb applies before listing uids.
				COL_uid = EncodeDecodeAES.encrypt(zcommon.seedWith16Chars, COL_uid);
			} catch (Exception e) {
			}
			useridx.setValue(COL_uid);
			useridx.setType(String.class);
			request.addProperty(useridx);

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			// COL_remark here is the activity's field, not a task local, and is the only channel
			// to onPostExecute; it starts as "-" and becomes either the reply or the exception
			// text.
			COL_remark = "-";
			try {
				// call and Parse Result.
				androidHttpTransport.call(SOAP_ACTION + webmethod, envelope);

				// The reply is read as a single primitive value; a reply of another shape makes
				// the cast throw, and the exception text is shown instead.
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				COL_remark = response.toString();
			} catch (Exception e) {
				// String.valueOf keeps COL_remark non-null even when the exception carries no
				// message, in which case it holds the text "null".
				COL_remark = String.valueOf(e.getMessage());

			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute and onPostExecute run on the UI thread, so the progress bar is only
			// touched there and never from doInBackground.
			progressBar1 = findViewById(R.id.pb);
			progressBar1.setVisibility(View.VISIBLE);

		}

		@Override
		protected void onPostExecute(Void result) {

			progressBar1 = findViewById(R.id.pb);
			progressBar1.setVisibility(View.INVISIBLE);

			try {
				TextView txpwd = findViewById(R.id.txpwd);
				// txpwd shows the server's reply, and the dialog opened by the Yes handler is
				// dismissed here on the UI thread.
				txpwd.setText(COL_remark);

				dialog.dismiss();

			} catch (Exception e) {
				dialog.dismiss();
				COL_remark += e.getMessage().toString();
				TextView txpwd = findViewById(R.id.txpwd);
				txpwd.setText(COL_remark);
			}
			if (errored) {

				errored = false;
			}

		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	// password as uid
	public class findpasswordasuid extends AsyncTask<String, Void, Void> {

		/**
		 * Builds the same request as deluid; only the operation name and the decryption of the
		 * reply differ.
		 */
		String webmethod = "getpwdasperuid";
		private static final String NAMESPACE = "http://www.webservice.example/";
		private static final String URL = "https://www.webservice.example/matrimonyservice.asmx";
		private static final String SOAP_ACTION = "http://www.webservice.example/";

		/**
		 * As in deluid, the uid is fixed when btngetpwd's handler constructs the task.
		 */
		Spinner spuseruid = findViewById(R.id.spuseruid);
		String COL_uid = String.valueOf(spuseruid.getSelectedItem());

		@Override
		protected Void doInBackground(String... params) {
			SoapObject request = new SoapObject(NAMESPACE, webmethod);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;

			PropertyInfo useridx = new PropertyInfo(); // uid
			useridx.setName("uid");
			try {
				// Encrypted with the same shared seed as in deluid.
				COL_uid = EncodeDecodeAES.encrypt(zcommon.seedWith16Chars, COL_uid);
			} catch (Exception e) {
			}
			useridx.setValue(COL_uid);
			useridx.setType(String.class);
			request.addProperty(useridx);

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			COL_remark = "-";
			try {
				// call and Parse Result.
				androidHttpTransport.call(SOAP_ACTION + webmethod, envelope);

				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				COL_remark = response.toString();
			} catch (Exception e) {
				COL_remark = String.valueOf(e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			progressBar1 = findViewById(R.id.pb);
			progressBar1.setVisibility(View.VISIBLE);

		}

		@Override
		protected void onPostExecute(Void result) {

			progressBar1 = findViewById(R.id.pb);
			progressBar1.setVisibility(View.INVISIBLE);

			try {
				TextView txpwd = findViewById(R.id.txpwd);

				try {
					// The reply is decrypted for display; if decryption throws, the raw reply or
					// error text stays in COL_remark and is shown as is.
					COL_remark = EncodeDecodeAES.decrypt(zcommon.seedWith16Chars, COL_remark);
				} catch (Exception e) {
				}

				txpwd.setText(COL_remark);

			} catch (Exception e) {
				COL_remark += e.getMessage().toString();
				TextView txpwd = findViewById(R.id.txpwd);
				txpwd.setText(COL_remark);
			}
			if (errored) {
				errored = false;
			}

		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	// get uid from web
	public class getuidfromweb extends AsyncTask<String, Void, Void> {

		/**
		 * Calls the same operation as getuidweb, but adds the entries as received, without
		 * decryption.
		 */
		String webmethod = "filluidofuser";
		// each task fills its own list, which its spinner keeps
		ArrayList<String> arylist = new ArrayList<String>();
		private static final String NAMESPACE = "http://www.webservice.example/";
		private static final String URL = "https://www.webservice.example/matrimonyservice.asmx";
		private static final String SOAP_ACTION = "http://www.webservice.example/";

		@Override
		protected Void doInBackground(String... params) {
			SoapObject request = new SoapObject(NAMESPACE, webmethod);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			try {
				// call and Parse Result.
				androidHttpTransport.call(SOAP_ACTION + webmethod, envelope);

				SoapObject response = (SoapObject) envelope.getResponse();

				// get-fill arraylist
				cnt = response.getPropertyCount();

				// getResponse returns the same object as above; the walk goes from the reply to
				// its first property, tableRow, and then to each child of that row, so any later
				// properties of the reply are not read.
				SoapObject table = (SoapObject) envelope.getResponse();
				cnt = table.getPropertyCount();

				// cnt becomes the number of children of tableRow and bounds the outer loop.
				SoapObject tableRow = (SoapObject) table.getProperty(0);
				cnt = tableRow.getPropertyCount();

				SoapObject tableCol = (SoapObject) tableRow.getProperty(0);

				// The list is cleared and the placeholder goes in at index 0, the entry the button
				// handlers compare against.
				arylist.clear();
				arylist.add("Select SN");
				// Each child of tableRow is one record whose properties are all appended in order:
				// for two children holding (5) and (7, 9), the list becomes Select SN, 5, 7, 9.
				for (int k, i = 0; i < cnt; i++) {
					SoapObject responseBody = (SoapObject) tableRow.getProperty(i);
					k = responseBody.getPropertyCount();
					for (int j = 0; j < k; j++) {
						arylist.add(responseBody.getProperty(j).toString());
					}
				}
			} catch (Exception e) {
				// Any failure lands here, from the network call or from a cast on a reply of
				// another shape; entries added before the failure stay in the list.
				msg = "No data Exist";
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			progressBar1 = findViewById(R.id.pb);
			progressBar1.setVisibility(View.VISIBLE);

		}

		@Override
		protected void onPostExecute(Void result) {

			progressBar1 = findViewById(R.id.pb);
			progressBar1.setVisibility(View.INVISIBLE);

			try {

				// The adapter wraps this task's own list, so a later run builds a new list rather
				// than changing the one the spinner shows.
				ArrayAdapter<String> adapterx = new ArrayAdapter<String>(onlineadminclass.this,
						android.R.layout.simple_list_item_1, arylist);
				txtinfo.setText(msg);

				Spinner spuseruid = findViewById(R.id.spuseruid);
				spuseruid.setAdapter(adapterx);
			} catch (Exception e) {
				msg += e.getMessage().toString();
			}
			if (errored) {
				errored = false;
			}

		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	// fill text file names from web
	public class getfilesnfromweb extends AsyncTask<String, Void, Void> {

		/**
		 * Walks the reply the same way as getuidfromweb and feeds spuid.
		 */
		String webmethod = "fillfilenameforadmin";
		// each task fills its own list, which its spinner keeps
		ArrayList<String> arylist = new ArrayList<String>();
		private static final String NAMESPACE = "http://www.webservice.example/";
		private static final String URL = "https://www.webservice.example/matrimonyservice.asmx";
		private static final String SOAP_ACTION = "http://www.webservice.example/";

		@Override
		protected Void doInBackground(String... params) {
			SoapObject request = new SoapObject(NAMESPACE, webmethod);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			try {
				// call and Parse Result.
				androidHttpTransport.call(SOAP_ACTION + webmethod, envelope);

				SoapObject response = (SoapObject) envelope.getResponse();

				// get-fill arraylist
				cnt = response.getPropertyCount();

				SoapObject table = (SoapObject) envelope.getResponse();
				cnt = table.getPropertyCount();

				SoapObject tableRow = (SoapObject) table.getProperty(0);
				cnt = tableRow.getPropertyCount();

				SoapObject tableCol = (SoapObject) tableRow.getProperty(0);

				arylist.clear();
				arylist.add("Select SN");
				for (int k, i = 0; i < cnt; i++) {
					SoapObject responseBody = (SoapObject) tableRow.getProperty(i);
					k = responseBody.getPropertyCount();
					for (int j = 0; j < k; j++) {
						arylist.add(responseBody.getProperty(j).toString());
					}
				}
			} catch (Exception e) {
				msg = "No data Exist";
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			// Reset so that a successful run shows an empty txtinfo and a failed one shows "No
			// data Exist".
			msg = "";
			progressBar1 = findViewById(R.id.pb);
			progressBar1.setVisibility(View.VISIBLE);

		}

		@Override
		protected void onPostExecute(Void result) {

			progressBar1 = findViewById(R.id.pb);
			progressBar1.setVisibility(View.INVISIBLE);

			try {

				ArrayAdapter<String> adapterx = new ArrayAdapter<String>(onlineadminclass.this,
						android.R.layout.simple_list_item_1, arylist);
				txtinfo.setText(msg);

				Spinner spuid = findViewById(R.id.spuid);
				spuid.setAdapter(adapterx);
			} catch (Exception e) {
				msg += e.getMessage().toString();
			}
			if (errored) {
				errored = false;
			}

		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	// fill uid list from web
	public class getneedfromweb extends AsyncTask<String, Void, Void> {

		/**
		 * Writes the activity-level arylist, which getemailfromweb, getipfromweb and
		 * getmobilefromweb also write.
		 */
		String webmethod = "filluid";
		private static final String NAMESPACE = "http://www.webservice.example/";
		private static final String URL = "https://www.webservice.example/matrimonyservice.asmx";
		private static final String SOAP_ACTION = "http://www.webservice.example/";

		@Override
		protected Void doInBackground(String... params) {
			SoapObject request = new SoapObject(NAMESPACE, webmethod);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			try {
				// call and Parse Result.
				androidHttpTransport.call(SOAP_ACTION + webmethod, envelope);

				SoapObject response = (SoapObject) envelope.getResponse();

				// get-fill arraylist
				cnt = response.getPropertyCount();

				SoapObject table = (SoapObject) envelope.getResponse();
				cnt = table.getPropertyCount();

				SoapObject tableRow = (SoapObject) table.getProperty(0);
				cnt = tableRow.getPropertyCount();

				SoapObject tableCol = (SoapObject) tableRow.getProperty(0);

				arylist.clear();
				// The placeholder here is " Select UID" with a leading space, unlike the "Select
				// SN" entries the button handlers test for.
				arylist.add(" Select UID");
				for (int k, i = 0; i < cnt; i++) {
					SoapObject responseBody = (SoapObject) tableRow.getProperty(i);
					k = responseBody.getPropertyCount();
					for (int j = 0; j < k; j++) {
						arylist.add(responseBody.getProperty(j).toString());
					}
				}

			} catch (Exception e) {
				// Any exception, not only a network failure, sets msg to "No Internet".
				msg = "No Internet";

			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			progressBar1 = findViewById(R.id.pb);
			progressBar1.setVisibility(View.VISIBLE);

		}

		@Override
		protected void onPostExecute(Void result) {

			progressBar1 = findViewById(R.id.pb);
			progressBar1.setVisibility(View.INVISIBLE);

			try {

				ArrayAdapter<String> adapterx = new ArrayAdapter<String>(onlineadminclass.this,
						android.R.layout.simple_list_item_1, arylist);
			} catch (Exception e) {
				msg += e.getMessage().toString();
			}
			if (errored) {
				errored = false;
			}

		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	public class getsnfromweb extends AsyncTask<String, Void, Void> {

		/**
		 * Fills arylistsn for spdata; this list belongs to the activity, so the same object is
		 * given to a new adapter after every run.
		 */
		String webmethod = "fillsn";
		private static final String NAMESPACE = "http://www.webservice.example/";
		private static final String URL = "https://www.webservice.example/matrimonyservice.asmx";
		private static final String SOAP_ACTION = "http://www.webservice.example/";

		@Override
		protected Void doInBackground(String... params) {
			SoapObject request = new SoapObject(NAMESPACE, webmethod);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			try {

				androidHttpTransport.call(SOAP_ACTION + webmethod, envelope);

				SoapObject response = (SoapObject) envelope.getResponse();

				SoapObject table = (SoapObject) envelope.getResponse();

				SoapObject tableRow = (SoapObject) table.getProperty(0);
				// cnt is taken straight from tableRow, the first property of the reply.
				cnt = tableRow.getPropertyCount();

				SoapObject tableCol = (SoapObject) tableRow.getProperty(0);
				arylistsn.clear();
				arylistsn.add("Select SN");
				// With tableRow holding three records of one property each, say 12, 15 and 20,
				// spdata ends up showing Select SN, 12, 15, 20.
				for (int k, i = 0; i < cnt; i++) {
					SoapObject responseBody = (SoapObject) tableRow.getProperty(i);
					k = responseBody.getPropertyCount();
					for (int j = 0; j < k; j++) {
						arylistsn.add(responseBody.getProperty(j).toString());
					}
				}

			} catch (Exception e) {
				// If the call fails before clear runs, arylistsn keeps the previous run's entries
				// and spdata is rebuilt from them.
				msg = "No Data";

			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			// Reset so that txtinfo is blank after a successful load and shows "No Data" after a
			// failure.
			msg = "";
			progressBar1 = findViewById(R.id.pb);
			progressBar1.setVisibility(View.VISIBLE);

		}

		@Override
		protected void onPostExecute(Void result) {

			progressBar1 = findViewById(R.id.pb);
			progressBar1.setVisibility(View.INVISIBLE);
			txtinfo.setText(msg);
			// fill spdata
			try {

				ArrayAdapter<String> adapterx = new ArrayAdapter<String>(onlineadminclass.this,
						android.R.layout.simple_list_item_1, arylistsn);
				// spdata is the spinner that btnupdate and btndelete read.
				Spinner spdata = findViewById(R.id.spdata);
				spdata.setAdapter(adapterx);
			} catch (Exception e) {
				msg += e.getMessage().toString();
			}
			if (errored) {

				errored = false;
			}

		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	// fill email
	public class getemailfromweb extends AsyncTask<String, Void, Void> {

		/**
		 * Fills the shared activity arylist with " Select Email" as its first entry; onPostExecute
		 * only hides the progress bar.
		 */
		String webmethod = "fillemail";
		private static final String NAMESPACE = "http://www.webservice.example/";
		private static final String URL = "https://www.webservice.example/matrimonyservice.asmx";
		private static final String SOAP_ACTION = "http://www.webservice.example/";

		@Override
		protected Void doInBackground(String... params) {
			SoapObject request = new SoapObject(NAMESPACE, webmethod);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			try {
				// call and Parse Result.
				androidHttpTransport.call(SOAP_ACTION + webmethod, envelope);

				SoapObject response = (SoapObject) envelope.getResponse();

				// get-fill arraylist
				cnt = response.getPropertyCount();

				SoapObject table = (SoapObject) envelope.getResponse();
				cnt = table.getPropertyCount();

				SoapObject tableRow = (SoapObject) table.getProperty(0);
				cnt = tableRow.getPropertyCount();

				SoapObject tableCol = (SoapObject) tableRow.getProperty(0);

				arylist.clear();
				arylist.add(" Select Email");
				for (int k, i = 0; i < cnt; i++) {
					SoapObject responseBody = (SoapObject) tableRow.getProperty(i);
					k = responseBody.getPropertyCount();
					for (int j = 0; j < k; j++) {
						arylist.add(responseBody.getProperty(j).toString());
					}
				}
			} catch (Exception e) {

				msg = "No Internet";

			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			progressBar1 = findViewById(R.id.pb);
			progressBar1.setVisibility(View.VISIBLE);

		}

		@Override
		protected void onPostExecute(Void result) {

			progressBar1 = findViewById(R.id.pb);
			progressBar1.setVisibility(View.INVISIBLE);

			if (errored) {
				errored = false;
			}

		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	public class getipfromweb extends AsyncTask<String, Void, Void> {

		/**
		 * Walks the reply the same way as getmobilefromweb and writes the same activity-level
		 * arylist; both put " Select Mobile" first.
		 */
		String webmethod = "fillip";
		private static final String NAMESPACE = "http://www.webservice.example/";
		private static final String URL = "https://www.webservice.example/matrimonyservice.asmx";
		private static final String SOAP_ACTION = "http://www.webservice.example/";

		@Override
		protected Void doInBackground(String... params) {
			SoapObject request = new SoapObject(NAMESPACE, webmethod);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			try {
				// call and Parse Result.
				androidHttpTransport.call(SOAP_ACTION + webmethod, envelope);

				SoapObject response = (SoapObject) envelope.getResponse();

				// get-fill arraylist
				cnt = response.getPropertyCount();

				SoapObject table = (SoapObject) envelope.getResponse();
				cnt = table.getPropertyCount();

				SoapObject tableRow = (SoapObject) table.getProperty(0);
				cnt = tableRow.getPropertyCount();

				SoapObject tableCol = (SoapObject) tableRow.getProperty(0);

				arylist.clear();
				arylist.add(" Select Mobile");
				for (int k, i = 0; i < cnt; i++) {
					SoapObject responseBody = (SoapObject) tableRow.getProperty(i);
					k = responseBody.getPropertyCount();
					for (int j = 0; j < k; j++) {
						arylist.add(responseBody.getProperty(j).toString());
					}
				}
			} catch (Exception e) {

				msg = "No Internet";

			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			progressBar1 = findViewById(R.id.pb);
			progressBar1.setVisibility(View.VISIBLE);

		}

		@Override
		protected void onPostExecute(Void result) {

			progressBar1 = findViewById(R.id.pb);
			progressBar1.setVisibility(View.INVISIBLE);
			try {

				ArrayAdapter<String> adapterx = new ArrayAdapter<String>(onlineadminclass.this,
						android.R.layout.simple_list_item_1, arylist);
				txtinfo.setText(msg);
			} catch (Exception e) {
				msg += e.getMessage().toString();
			}
			if (errored) {
				errored = false;
			}

		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	public class getmobilefromweb extends AsyncTask<String, Void, Void> {

		/**
		 * Same request and list handling as getipfromweb apart from the operation name.
		 */
		String webmethod = "fillmobile";
		private static final String NAMESPACE = "http://www.webservice.example/";
		private static final String URL = "https://www.webservice.example/matrimonyservice.asmx";
		private static final String SOAP_ACTION = "http://www.webservice.example/";

		@Override
		protected Void doInBackground(String... params) {
			SoapObject request = new SoapObject(NAMESPACE, webmethod);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			try {
				// call and Parse Result.
				androidHttpTransport.call(SOAP_ACTION + webmethod, envelope);

				SoapObject response = (SoapObject) envelope.getResponse();

				// get-fill arraylist
				cnt = response.getPropertyCount();

				SoapObject table = (SoapObject) envelope.getResponse();
				cnt = table.getPropertyCount();

				SoapObject tableRow = (SoapObject) table.getProperty(0);
				cnt = tableRow.getPropertyCount();

				SoapObject tableCol = (SoapObject) tableRow.getProperty(0);

				arylist.clear();
				arylist.add(" Select Mobile");
				for (int k, i = 0; i < cnt; i++) {
					SoapObject responseBody = (SoapObject) tableRow.getProperty(i);
					k = responseBody.getPropertyCount();
					for (int j = 0; j < k; j++) {
						arylist.add(responseBody.getProperty(j).toString());
					}
				}
			} catch (Exception e) {

				msg = "No Internet";

			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			progressBar1 = findViewById(R.id.pb);
			progressBar1.setVisibility(View.VISIBLE);

		}

		@Override
		protected void onPostExecute(Void result) {

			progressBar1 = findViewById(R.id.pb);
			progressBar1.setVisibility(View.INVISIBLE);
			try {

				ArrayAdapter<String> adapterx = new ArrayAdapter<String>(onlineadminclass.this,
						android.R.layout.simple_list_item_1, arylist);
				txtinfo.setText(msg);
			} catch (Exception e) {
				msg += e.getMessage().toString();
			}
			if (errored) {
				errored = false;
			}

		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	public class getuidweb extends AsyncTask<String, Void, Void> {

		/**
		 * Calls the same operation as getuidfromweb but decrypts each entry before listing it, and
		 * fills spuseruid, the spinner deluid and findpasswordasuid take their uid from.
		 */
		String webmethod = "filluidofuser";
		// each task fills its own list, which its spinner keeps
		ArrayList<String> arylist = new ArrayList<String>();
		private static final String NAMESPACE = "http://www.webservice.example/";
		private static final String URL = "https://www.webservice.example/matrimonyservice.asmx";
		private static final String SOAP_ACTION = "http://www.webservice.example/";

		@Override
		protected Void doInBackground(String... params) {
			SoapObject request = new SoapObject(NAMESPACE, webmethod);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			try {
				// call and Parse Result.
				androidHttpTransport.call(SOAP_ACTION + webmethod, envelope);

				SoapObject response = (SoapObject) envelope.getResponse();

				// get-fill arraylist
				cnt = response.getPropertyCount();

				SoapObject table = (SoapObject) envelope.getResponse();
				cnt = table.getPropertyCount();

				SoapObject tableRow = (SoapObject) table.getProperty(0);
				cnt = tableRow.getPropertyCount();

				SoapObject tableCol = (SoapObject) tableRow.getProperty(0);

				arylist.clear();
				arylist.add("Select SN");
				for (int k, i = 0; i < cnt; i++) {
					SoapObject responseBody = (SoapObject) tableRow.getProperty(i);
					k = responseBody.getPropertyCount();
					// A decrypt failure on any entry ends both loops at once: the entries
					// decrypted so far stay in the list and msg becomes "No Data or No Internet".
					for (int j = 0; j < k; j++) {
						// the server returns encrypted uids
						arylist.add(EncodeDecodeAES.decrypt(zcommon.seedWith16Chars,
								responseBody.getProperty(j).toString()));
					}
				}
			} catch (Exception e) {

				msg = "No Data or No Internet";

			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			// Reset so that txtinfo is blank after a full load and shows the failure text
			// otherwise.
			msg = "";
			progressBar1 = findViewById(R.id.pb);
			progressBar1.setVisibility(View.VISIBLE);

		}

		@Override
		protected void onPostExecute(Void result) {

			progressBar1 = findViewById(R.id.pb);
			progressBar1.setVisibility(View.INVISIBLE);
			txtinfo.setText(msg);
			// fill spuseruid
			try {

				// The list is created with the task, so a run that fails before the first add
				// leaves spuseruid with an empty adapter, without even the placeholder, and the
				// delete and password tasks then read the text "null".
				ArrayAdapter<String> adapterx = new ArrayAdapter<String>(onlineadminclass.this,
						android.R.layout.simple_list_item_1, arylist);
				Spinner spuseruid = findViewById(R.id.spuseruid);
				spuseruid.setAdapter(adapterx);
			} catch (Exception e) {

				msg += e.getMessage().toString();
			}
			if (errored) {
				errored = false;
			}

		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

}

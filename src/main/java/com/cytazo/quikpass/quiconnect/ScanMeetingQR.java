/*
 * Scans a QR code with the camera, turns its Base64 text into a receiver id, asks the user for a
 * meeting date and time, and posts a meeting request to the server. onCreate starts the camera
 * through qrcodescan when permission is already held, or after it is granted in
 * onRequestPermissionsResult. Each decoded code reaches handleResult, then scanned, then
 * showDateTimePicker, and finally sendMeetingRequest, whose ApiService reply comes back to
 * responceQue. The first and last name are read from preferences in onCreate and kept in fields
 * for that request. The camera is stopped in onStop and started again in onRestart when permission
 * still holds.
 */
package com.cytazo.quikpass.quiconnect;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.zxing.Result;
import com.cytazo.quikpass.R;
import com.cytazo.quikpass.callwebservice.ApiService;
import com.cytazo.quikpass.httpconnection.ResponceQueues;
import com.cytazo.quikpass.preference.PrefrenceUtils;
import com.cytazo.quikpass.volley.Constant;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONObject;

/**
 * Implements ResponceQueues so ApiService can hand the server reply back, and ResultHandler so the
 * scanner view delivers decoded codes to handleResult.
 */
public class ScanMeetingQR extends AppCompatActivity implements ResponceQueues, ZXingScannerView.ResultHandler {

    private final String LOGTAG="QRCScanner-MainActivity";

    /**
     * onActivityResult shows the scan text in a dialog only for results that carry this request
     * code.
     */
    private static final int REQUEST_CODE_QR_SCAN = 101;
    Context context;

    Bitmap bitmap;
    ImageView qr_image;
    private ZXingScannerView mScannerView;
    ImageView image_backarrow;
    SurfaceView surfaceView;
    TextView txtBarcodeValue, name, profile;
    String firstname, lastname;

    public static final String CAMERA_PREF = "camera_pref";
    public static final String ALLOW_KEY = "ALLOWED";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanqr);

        qr_image = (ImageView) findViewById(R.id.QR_Image);
        mScannerView = (ZXingScannerView) findViewById(R.id.qrCodeScanner);
        image_backarrow = (ImageView) findViewById(R.id.image_backarrow);
        name = (TextView) findViewById(R.id.txt_name);
        profile = (TextView) findViewById(R.id.txt_jobtitle);
        txtBarcodeValue = (TextView) findViewById(R.id.txtBarcodeValue);
        context = this;

        // Without camera permission, this asks for it under MY_PERMISSIONS_REQUEST_CAMERA, and
        // scanning starts from onRequestPermissionsResult instead.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA
            );
        } else {

            // Permission is already held here, so the camera starts at once.
            qrcodescan();
            // This asks for the camera permission again under GET_STORAGE_REQUEST_CODE (1), unless
            // a rationale is due. onRequestPermissionsResult has no case for code 1, so its answer
            // changes nothing.
            requestPermission(Manifest.permission.CAMERA, GET_STORAGE_REQUEST_CODE, ScanMeetingQR.this);
        }

        /**
         * This onClick listener is used for finish the screen.
         */
        image_backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String barcode = "";

        barcode = "id=" + PrefrenceUtils.readString(context, "_id", "") + "&pn=" + PrefrenceUtils.readString(context, "_fname", "") + " " + PrefrenceUtils.readString(context, "_lname", "");

        // These are kept as fields because sendMeetingRequest builds the "name" parameter from
        // them.
        firstname = PrefrenceUtils.readString(context, "_fname", "");
        // Both values fall back to an empty string, so a missing name still gives a "name"
        // parameter made of a single space.
        lastname = PrefrenceUtils.readString(context, "_lname", "");
        String company = PrefrenceUtils.readString(context, "_company", "");
    }


    //Function for the QR code scan
    private void qrcodescan() {
        Log.e("TAG", "qrscan");
        // Called from onCreate, from onRestart and after a grant in onRequestPermissionsResult.
        // Each call starts the camera and sets this activity as the handler for decoded results.
        mScannerView.startCamera();
        mScannerView.setResultHandler(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // The camera is let go while the screen is out of sight, so other apps can open it, and taken
    // again when the screen comes back.
    @Override
    protected void onStop() {
        super.onStop();
        mScannerView.stopCamera();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The permission is checked again because the user may have revoked it while the screen
        // was stopped.
        if (checkPermission(Manifest.permission.CAMERA, context)) {
            qrcodescan();
        }
    }


    /**
     * Asks for the meeting date and time for the scanned id.
     *
     * @param scannedid
     */
    private void scanned(String scannedid) {
        showDateTimePicker(scannedid);
    }

    /**
     * Shows a date picker and then a time picker, both starting at the current moment. The
     * combined value goes to sendMeetingRequest. Seconds and milliseconds keep whatever
     * Calendar.getInstance() gave when this method ran.
     */
    public void showDateTimePicker(final String scannedid) {
        // currentDate only seeds the pickers' starting values, while date collects what the user
        // picks.
        final Calendar currentDate = Calendar.getInstance();
        final Calendar date = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based just like Calendar's month field, so it is passed
                // through unchanged.
                date.set(year, monthOfYear, dayOfMonth);
                new TimePickerDialog(ScanMeetingQR.this.context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        date.set(Calendar.MINUTE, minute);
                        // Nothing is sent unless both dialogs are confirmed. Cancelling either
                        // picker leaves no request.
                        sendMeetingRequest(scannedid, date.getTime());
                        Log.e("RESPONSE", "The choosen one " + date.getTime() + " ");

                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY),
                        currentDate.get(Calendar.MINUTE), false).show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DATE)).show();
    }

    private void sendMeetingRequest(String scanned_id, Date time) {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", PrefrenceUtils.readString(context, "_id", ""));
        hashMap.put("name", firstname + " " + lastname);
        hashMap.put("contact", PrefrenceUtils.readString(context, "_mob_num", ""));
        hashMap.put("receiver_id", scanned_id);
        // The pattern uses the default locale, so the weekday and month names follow the device
        // language. A time of 15:30 is written as "03:30 PM" followed by the short weekday, the
        // day, the short month and the year.
        SimpleDateFormat dt = new SimpleDateFormat("hh:mm a, E, d MMM yyyy");
        String format = dt.format(time);
        Log.d("CYTAZO_DATE_", format);
        hashMap.put("meeting_time", format);
        hashMap.put("type", "id");
        // The reply is delivered to responceQue. The empty last argument comes back there as
        // extra_text.
        ApiService apiService = new ApiService(context, ScanMeetingQR.this, Constant.URL_SENTREQ, hashMap, "");
        apiService.execute();
    }

    @Override
    public void responceQue(String responce, String url, String extra_text) {
        String errMsg;
        try {
            // Any reply that parses as JSON and has an "errMsg" key is toasted, and the screen
            // closes, whatever the message says. If parsing fails or the key is missing, the catch
            // does nothing and the screen stays open.
            JSONObject jObj = new JSONObject(responce);
            errMsg = jObj.getString("errMsg");
            Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
            finish();
        } catch (Exception e) {

        }
        // This runs after the try, so every reply is logged whether or not it parsed.
        Log.e("resposneURL", responce);
    }

    /**
     * This method use for the get the result .
     *
     * @param requestCode requestCode.
     * @param resultCode  resultCode.
     * @param data        data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result other than OK never reaches the request-code check. With no data it ends
        // quietly, and with the scanner's decoding error extra it shows an error dialog.
        if (resultCode != Activity.RESULT_OK) {

            Log.d(LOGTAG, "COULD NOT GET A GOOD RESULT.");

            if (data == null) {
                return;
            }

            //Getting the passed in error from the bar code reader scanner(Zxing)
            String error = data.getStringExtra("com.blikoon.qrcodescanner.error_decoding_image");

            if (error != null) {
                //Showing dialog to inform the user
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle("Scan Error");
                alertDialog.setMessage("QR Code could not be scanned");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
            return;
        }

        // For an OK result, only this request code leads to the result dialog. A null data intent
        // returns without showing anything.
        if (requestCode == REQUEST_CODE_QR_SCAN) {
            if (data == null)
                return;
            //Getting the passed in message from the bar code reader scanner(Zxing)

            String result = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
            Log.d(LOGTAG, "Have scan result in your app activity :" + result);
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle("Scan result");
            alertDialog.setMessage(result);
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();

        }
    }


    /**
     * Expects the QR text to be Base64 of "id=<value>". It is decoded as UTF-8, every "id=" is
     * removed, and the rest is used as the receiver id. Invalid Base64 throws, the exception is
     * ignored, no picker appears, and the scanner goes on looking for a code.
     */
    @Override
    public void handleResult(Result rawResult) {
        try {
            // The concatenation turns the Result into its string form before decoding. For
            // example, "aWQ9NDI=" decodes to "id=42", so scanned receives "42".
            byte[] data = Base64.decode(rawResult + "", Base64.DEFAULT);
            String text = new String(data, "UTF-8");
            // Handle result of QR Scan here
            scanned(text.replace("id=", ""));
            Log.e("decrypteddata", text);
        } catch (Exception e) {
            // Resuming the preview after a failed decode lets the user try another code without
            // leaving the screen.
            mScannerView.resumeCameraPreview(this);
        }
    }

    // Function to request permission at runtime.
    private void requestPermission(String permission, int requestCode, ScanMeetingQR mScanMeetingQR) {
        // When a rationale should be shown, nothing is requested and no explanation is displayed
        // either.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(mScanMeetingQR, permission)) {
            ActivityCompat.requestPermissions(mScanMeetingQR, new String[]{permission},
                    requestCode);
        }
    }

    /**
     * Used by onCreate for its second camera request.
     */
    private static final int GET_STORAGE_REQUEST_CODE = 1;

    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;

    private static final int REQUEST_CAMERA_PERMISSION = 201;

    private boolean checkPermission(String permission, Context context) {
        int result = ContextCompat.checkSelfPermission(context, permission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {

                // If a permission request is interrupted, the arrays arrive empty, so the length
                // is checked before index 0 is read.
                if (grantResults.length > 0) {
                    Log.i("Camera", "G : " + grantResults[0]);
                }

                // On a denial, scanning never starts and the screen stays open with no camera. The
                // rationale check leads to no action either way.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    qrcodescan();
                } else {
                    // permission denied
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CAMERA)) {

                    }
                }
                return;

            }
        }
    }

}

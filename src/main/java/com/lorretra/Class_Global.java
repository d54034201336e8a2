/*
 * Static helpers and shared state for the app: number formatting, a saved flag for location
 * updates, opening a stored PDF, reverse geocoding, hiding the keyboard and a pause/resume check.
 * The pause/resume pair shares strPausestatusIs and strPauseTime. getOnPouseBackground records the
 * minute of the pause, and getOnResumeBackground later compares it with the current time to decide
 * whether to reopen Act_Home.
 */
package com.lorretra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lorretra.making.activity.Act_Home;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Class_Global {

  public static final String  APP_NAME = "LorreTra";
  public static AppBarLayout ll_appbar;

  public static String Base_Url = "http://crm.example/mobile_app/";
  public static String IMAGE_URL = "http://crm.example/uploads/";
  public static String DIRECTORY_NAME = "LorreTra";

  public static final String LOCATION_EVENT = "androidx.multidex.ON_LOCATION_CHANGED";
  public static final String KEY_REQUESTING_LOCATION_UPDATES = "LocationUpdates";
  public static final String PREFERENCES = "LORRETRA";
  public static String strPausestatusIs="No";
  public static String strPauseTime="null";

  /**
   * Formats with the default locale, so round(3.14159, 2) gives "3.14". Any format error falls
   * back to "0.00", whatever decimalPlace is.
   */
  public static String round(double d, int decimalPlace) {
    String rounded;
    try {

      rounded = String.format("%." + decimalPlace + "f", d);
    } catch (Exception ex) {
      ex.printStackTrace();
      rounded = "0.00";
    }
    return rounded;
  }

  /**
   * Stored in the default shared preferences, and apply() writes asynchronously.
   * requestingLocationUpdates reads the same key and returns false when it was never set.
   */
  public static void setRequestingLocationUpdates(Context context, boolean requestingLocationUpdates) {
    PreferenceManager.getDefaultSharedPreferences(context)
        .edit()
        .putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingLocationUpdates)
        .apply();
  }

  public static CharSequence getNotificationTitle() {
    return APP_NAME;
  }

  public static boolean requestingLocationUpdates(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean(KEY_REQUESTING_LOCATION_UPDATES, false);
  }

  public static String getLocationText(Location location) {
    return "Welcome to " + APP_NAME;
  }

  public static void openPDF(String PDFName, final Activity context) {
    File file = null;

    try {

      // The file is looked up in the app-specific external Documents folder under DIRECTORY_NAME,
      // with PDFName appended as given.
      file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/" + DIRECTORY_NAME + "/" +PDFName);

      Intent i = new Intent(Intent.ACTION_VIEW);
      // The authority must match a FileProvider declared as the package name plus ".provider". If
      // it cannot serve this file, the exception reaches the outer catch, is only printed, and
      // nothing opens.
      Uri path = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
      // The read-grant flag lets the chosen viewer open the content URI.
      i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      i.setDataAndType(path, "application/pdf");
      Intent j = Intent.createChooser(i, "Open File");
      try {
        context.startActivity(j);
      } catch (Exception ex) {
        Toast.makeText(context, "No Application Found For Open PDF.!", Toast.LENGTH_LONG).show();
      }
      try {
        // After the viewer is launched, a media-scan broadcast is sent for the same path; failures
        // here are only logged.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File name = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/" + DIRECTORY_NAME + "/" + PDFName);
        Uri contentUri = Uri.fromFile(name);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public static Address getAddress(Context ctx, Location loc) {
    Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
    try {
      // Asks for at most one match and returns it. It returns null when nothing is found or the
      // lookup throws.
      List<Address> addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
      if (!addresses.isEmpty()) {
        return addresses.get(0);
      } else {
        return null;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public static String getStringAddress(Address address) {
    StringBuilder sb = new StringBuilder();
    // The bound is inclusive because getMaxAddressLineIndex is the last valid index. With no lines
    // it is -1, the loop is skipped and the result is "". trim drops the trailing newline.
    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
      sb.append(address.getAddressLine(i)).append("\n");
    }
    return sb.toString().trim(); // one address line per row
  }

  public static String getGeoAddress(Context context, double lat, double longi) {
    // Returned unchanged when the lookup finds nothing or fails; otherwise only the first address
    // line is used.
    String strAdd = "No Address Found";
    try {
      Geocoder geocoder = new Geocoder(context, Locale.getDefault());
      List<Address> addresses = geocoder.getFromLocation(lat, longi, 1);
      if (addresses != null && addresses.size() > 0) {
        Address returnedAddress = addresses.get(0);
        strAdd = returnedAddress.getAddressLine(0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return strAdd;
  }

  public static void hideKeyboard(Activity context) {
    try {
      InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
      View view = context.getCurrentFocus();
      // Without a focused view, a throwaway View supplies the window token so the call still runs.
      if (view == null) {
        view = new View(context);
      }
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Returns to the home screen when the app was paused longer than Act_Home.screenRefreshMinutes
  public static void getOnResumeBackground(Context context){

    // The flag and the time are set together in getOnPouseBackground, so strPauseTime holds a
    // formatted date whenever the flag is "Yes".
    if(strPausestatusIs.equals("Yes")){

      SimpleDateFormat df = new SimpleDateFormat("dd MM yyyy, HH:mm a");
      String formattedResumeDateTime = df.format(Calendar.getInstance().getTime());
      try {

        // Formatting and then parsing cuts the current time to whole minutes, the same precision
        // as the stored pause time.
        Date startTimeForResume = df.parse(formattedResumeDateTime);
        Date startTIme = df.parse(strPauseTime);
        if (startTimeForResume.after(startTIme)) {
          final long diff = startTimeForResume.getTime() - startTIme.getTime();
          // Counts whole minutes elapsed. A pause at 10:00 and a resume at 10:16 give 960000 ms,
          // so time_diff is 16, and home reopens only if screenRefreshMinutes is below 16.
          int time_diff = (int) (diff / (60 * 1000));
          if(time_diff>Act_Home.screenRefreshMinutes){
            Intent ai = new Intent(context, Act_Home.class);
            // CLEAR_TOP finishes the activities above an existing Act_Home in the task instead of
            // stacking another one.
            ai.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(ai);
          }
        }

      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
  }

  public static void getOnPouseBackground()
  {
    strPausestatusIs="Yes";
    SimpleDateFormat df = new SimpleDateFormat("dd MM yyyy, HH:mm a");
    strPauseTime= df.format(Calendar.getInstance().getTime());

  }


}

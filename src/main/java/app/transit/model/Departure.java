/*
 * Wraps one departure JSON object together with the board's reference time ("HH:mm:ss") and date
 * ("yyyy-MM-dd") strings, and turns them into display text. Minutes are the absolute difference
 * between the expected time ("etd", else "std") and the reference time, both parsed by the shared
 * timeFormat. getDisplayTime first asks getDepartureDisplayDate whether the departure falls on a
 * later date. It then shows clock time for later-date departures or ones 360 or more minutes away,
 * and relative minutes otherwise. The departures list starts with this object itself, so
 * getOtherDeparturesText reads from index 1.
 */
package app.transit.model;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import log.Logger2;
import model.Service;
import model.ServiceRepository;

import uk.co.mxdata.madridmetro.R;

public final class Departure {

   /**
    * These formatters use the device's default locale. dateFormat parses both the date argument
    * and the JSON "date" field.
    */
   public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
   public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
   public static final SimpleDateFormat shortTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

   /**
    * The constructor seeds this list with the departure itself, so index 0 is this object unless
    * callers change the list.
    */
   public final ArrayList departures = new ArrayList();
   public final JSONObject json;
   public final String time;
   public final String date;

   public Departure(JSONObject json, String time, String date) {
      this.json = json;
      this.time = time;
      this.date = date;

      this.departures.add(this);
   }

   public final String getExpectedTime() {
      // The expected "etd" is preferred whenever it is non-empty. For example an etd of "" with an
      // std of "10:15:00" returns "10:15:00".
      return json.optString("etd").length() == 0? json.optString("std"): json.optString("etd");
   }

   public final String getServiceDirectionCode() {
      // Returns "" when the JSON has no service_direction_group object.
      return json.optJSONObject("service_direction_group") != null?json.optJSONObject("service_direction_group").optString("code"):"";
   }
   public final Service resolveService(JSONArray services, ServiceRepository serviceRepository) {
      // Any suffix after a colon is cut off, so "L1:north" becomes "L1". The first entry in the
      // given array whose code matches wins, and otherwise the repository is asked.
      String code = json.optString("service");
      if(code.contains(":")) {
         code = code.substring(0, code.indexOf(':'));
      }

      if(services != null) {

         int i = 0;

         while(i < services.length()) {

            Service service = new Service(services.optJSONObject(i));


            if(code.equals(service.code)) {
               return service;
            }

            ++i;
         }

      }

      return serviceRepository.getService(code);
   }

   public final String getDepartureDisplayDate(Context context) {

      Date currentDate;
      try {

         Logger2.log("c", "getDepartureDisplayDate [" + date + "]");
         // A date that does not parse throws, and the catch below makes the method return "".
         currentDate = dateFormat.parse(date);

         if(json.optString("date").length() > 0) {

            Date departureDate = dateFormat.parse(json.optString("date"));
            // Only a departure dated after the reference date gets text. The same date or an
            // earlier one returns "".
            if(departureDate.after(currentDate)) {

               // calendar set to the current time
               Calendar cal = Calendar.getInstance();
               // Tomorrow is taken from the device clock, not from the reference date. Formatting
               // and reparsing strips the time of day, so the equals check compares two midnight
               // values.
               cal.setTime(new Date());

               // add one day to Calendar
               cal.add(Calendar.DAY_OF_MONTH, 1);

               // format to date to get rid of its time
               Date nextDate = dateFormat.parse(dateFormat.format(cal.getTime()));

               // dates match for following day?
               if(departureDate.equals(nextDate)) {
                  return context.getString(R.string.tomorrrow);
               } else {

                  // "EEEE" gives the full weekday name in the default locale, for a departure two
                  // or more days ahead.
                  SimpleDateFormat nextDateFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
                  if(nextDate != null) {
                     return nextDateFormat.format(departureDate);
                  }
               }
            }
         }

      } catch (Exception ex) {
         ex.printStackTrace();
      }

      return "";
   }

   public final String getDisplayTime(Context context) {

      try {

         // departures on another day or far away show the clock time
         boolean showClockTime = !this.getDepartureDisplayDate(context).equals("");

         if(!showClockTime) {

            // This stays 0 if either time fails to parse, which leads to the relative-minutes
            // path.
            long departureAsMins = 0;

            try {

               Date departureTime = Departure.timeFormat.parse(time);
               Date expectedTime = Departure.timeFormat.parse(getExpectedTime());

               // calc difference
               long ms = Math.abs(expectedTime.getTime() - departureTime.getTime());
               departureAsMins = (ms / 1000) / 60;

            } catch (Exception ex) { ex.printStackTrace(); }

            // 360 minutes is six hours. For example a reference of 08:00:00 and an expected time
            // of 15:30:00 gives 450, so clock time is shown.
            showClockTime = departureAsMins >= 360;
         }

         if(showClockTime) {

            // parse reads from the start of the string and ignores trailing text, so "15:30:00"
            // parses as 15:30 and is shown as "15:30".
            Date expectedTime = Departure.shortTimeFormat.parse(getExpectedTime());
            if(expectedTime != null) {
               return Departure.shortTimeFormat.format(expectedTime);
            }

         }

         // Under 2 minutes shows "due now". 60 or more is split into hours and minutes, so 135
         // gives 2 hours 15 mins. Anything else shows plain minutes.
         long minutesAway = getMinutesUntil();
         if(minutesAway < 2) {

            return context.getString(R.string.due_now);

         } else if (minutesAway >= 60) {

            int hours = (int)(minutesAway / 60);
            int mins = (int)(minutesAway - (hours * 60));
            return context.getString(R.string.x_hours_x_mins, hours, mins);

         } else {
            return context.getString(R.string.x_mins, minutesAway);
         }

      } catch (ParseException ex) {
         ex.printStackTrace();
      }

      return "";
   }

   /** Returns the whole minutes between the departure time and the expected time */
   public final long getMinutesUntil() throws ParseException {

      // Both strings parse to times on the same epoch day, and Math.abs makes the order
      // irrelevant. So 10:00:00 against 09:50:00 gives 10, and 23:50 against 00:10 gives 1420.
      Date departureTime = Departure.timeFormat.parse(time);
      Date expectedTime = Departure.timeFormat.parse(getExpectedTime());

      // calc difference
      long ms = Math.abs(expectedTime.getTime() - departureTime.getTime());
      return (ms / 1000) / 60;

   }



   public final String getOtherDeparturesText(Context context) {

      StringBuilder text = new StringBuilder();

      if(departures.size() > 1) {

         int length = departures.size();
         // At most three further departures are shown, indexes 1 to 3. For example with 5 entries,
         // their minutes become text such as "3, 7, 12".
         int lengthL = length > 4? 4: length;

         for(int i = 1; i < lengthL; ++i) {

            Departure departure = (Departure)departures.get(i);

            try {

               long minutesUntil = departure.getMinutesUntil();
               text.append(minutesUntil);

               // comma
               if(i < lengthL - 1) {
                  text.append(", ");
               }

            } catch (ParseException ex) {
               ex.printStackTrace();
            }
         }

         // The joined minute list is put into the and_in_x string resource.
         return context.getString(R.string.and_in_x, new Object[]{text.toString()});
      } else {
         return "";
      }
   }

   /**
    * The same difference as getMinutesUntil, in milliseconds. A parse failure gives 0, which looks
    * the same as a departure at the reference time.
    */
   public final long getMillisUntil() {

      try {

         Date departureTime = timeFormat.parse(time);
         Date expectedTime = timeFormat.parse(getExpectedTime());

         // calc difference
         return Math.abs(expectedTime.getTime() - departureTime.getTime());


      } catch (ParseException ex) {
         ex.printStackTrace();
      }

      return 0;
   }
}

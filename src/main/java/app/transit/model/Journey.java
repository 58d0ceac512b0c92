/*
 * Wraps a journey-planner JSON response whose legs sit in the "leg_list" array under "journey".
 * hasLegs requires no "failed" key and a non-empty list. getLegList returns an empty array when
 * the list is absent, and getLeg wraps one entry in a RouteLeg. equals and hashCode both use the
 * JSON text.
 */
package app.transit.model;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import com.melvovio.isubway.advertising.RouteLeg;

public final class Journey {
   /**
    * These formatters are fixed to Locale.ROOT, so their patterns behave the same whatever the
    * device locale.
    */
   public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
   public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.ROOT);
   public static final SimpleDateFormat TIME_AM_PM_FORMAT = new SimpleDateFormat("h:mma", Locale.ROOT);

   public final JSONObject json;
   public Journey(JSONObject json) {
      this.json = json;
   }

   public final boolean hasLegs() {

      // The mere presence of a "failed" key, whatever its value, makes this return false.
      return this.json != null &&
              (
                      !this.json.has("failed")
                              && !this.json.optBoolean("failed", false)
                              && this.json.optJSONObject("journey") != null
                              && this.json.optJSONObject("journey").optJSONArray("leg_list") != null
                              && this.json.optJSONObject("journey").optJSONArray("leg_list").length() > 0
              )
              ;

   }

   public final int getDurationMins() {

      // "duration_mins" holds whole minutes and is preferred. Otherwise "duration" is taken as
      // milliseconds and divided by 60000 with integer division, so 1530000 gives 25. A
      // non-numeric string makes parseInt throw NumberFormatException.
      if (this.json.optJSONObject("journey") != null && this.json.optJSONObject("journey").has("duration_mins")) {
         return Integer.parseInt(this.json.optJSONObject("journey").optString("duration_mins", "0"));

      } else if (this.json.optJSONObject("journey") != null && this.json.optJSONObject("journey").has("duration")) {
         return Integer.parseInt(this.json.optJSONObject("journey").optString("duration", "0")) / 60000;
      }

      return 0;
   }



   public final int getLegCount() {
      if(json != null
              && json.optJSONObject("journey") != null
              && json.optJSONObject("journey").has("leg_list")
      ) {
         // Counts the leg_list entries. Returns 0 when json is null or there is no journey object
         // or leg_list key.
         return json.optJSONObject("journey").optJSONArray("leg_list").length();
      }
      return 0;
   }

   public final JSONArray getLegList() {

     if(this.json.optJSONObject("journey") != null && this.json.optJSONObject("journey").has("leg_list")) {
         return this.json.optJSONObject("journey").optJSONArray("leg_list");
      }

      return new JSONArray();
   }



   public final RouteLeg getLeg(int i) {

      // For an index outside the list, optJSONObject yields null, and that null is what goes into
      // RouteLeg.
      RouteLeg leg = new RouteLeg(this.getLegList().optJSONObject(i), 1);
      return leg;
   }

   @Override
   public boolean equals(Object other) {

      if(!(other instanceof Journey)) {
         return false;
      }

      Journey journey = (Journey)other;
      // Equality compares the serialized JSON text, and hashCode hashes the same text, so equal
      // journeys always have equal hashes.
      return this.json
              .toString()
              .equals(journey
                      .json
                      .toString());

   }

   @Override
   public int hashCode() {
      return this.json.toString().hashCode();
   }
}

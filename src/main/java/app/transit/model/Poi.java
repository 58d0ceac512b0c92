/*
 * Presents a point-of-interest JSON object as a Place, with type "poi", the "id" as identifier,
 * and a name that may be translated as display name. Coordinates are returned as the raw "lat" and
 * "long" strings. Walking time and walking coordinates come from the optional "walking_leg"
 * object.
 */
package app.transit.model;

import org.json.JSONObject;

import place.Place;
import checks.Preconditions2;
import kotlin.math.MathKt;

public final class Poi implements Place {

   public final JSONObject json;
   public Poi(JSONObject json) {
      this.json = json;

   }

   @Override
   public String getType() {
      return "poi";
   }

   @Override
   public String getDisplayName() {
      return getLocalizedName();
   }

   @Override
   public String getIdentifier() {
      return getId();
   }

   public final String getId() {
      // optString returns "" when the key is missing, and the other string getters below do the
      // same.
      return this.json.optString("id");
   }

   @Override
   public final String getName() {
      return this.json.optString("name");
   }

   public final String getLongitude() {
      return this.json.optString("long");
   }

   public final String getLatitude() {
      return this.json.optString("lat");
   }

   public final int getWalkingMinutes() {

      JSONObject walkingLeg;
      if((walkingLeg = this.json.optJSONObject("walking_leg")) != null) {

         double minutes;
         // The duration in milliseconds is converted to minutes and rounded up, with a minimum of
         // 1 whenever a walking leg exists. So 90000 ms gives 1.5 and then 2, and 20000 ms or a
         // missing duration gives 1. With no walking leg the result is 0.
         if((minutes = (double)walkingLeg.optInt("duration") / 60000.0D) < 1.0D) {
            return 1;
         }

         return MathKt.roundToInt(Math.ceil(minutes));

      }

      return 0;
   }

   public final String getNearestCluster() {
      return this.json.optString("nearest_cluster");
   }

   public final String getLocalizedName() {
      // The name is passed through TranslationManager only while it is active. Otherwise the raw
      // "name" is returned.
      if(TranslationManager.getInstance().isActive()) {

         return TranslationManager.getInstance().translate(this.json.optString("name"));

      }

      return this.json.optString("name");
   }

   public final String getWalkingCoords() {
      JSONObject leg;
      // Returns null when either walking_leg or its geometry object is missing, and "" when
      // geometry exists but has no "coords".
      if((leg = this.json.optJSONObject("walking_leg")) != null && (leg = leg.optJSONObject("geometry")) != null) {
         return leg.optString("coords");
      } else {
         return null;
      }
   }

   @Override
   public String toString() {
      return "Poi(json=" + this.json + ")";
   }

   @Override
   public int hashCode() {
      // hashCode and equals both depend only on the json field, which keeps them consistent.
      return this.json.hashCode();
   }

   @Override
   public boolean equals(Object other) {
      // The same reference short-circuits to true. Otherwise equality is decided by comparing the
      // two json objects.
      if(this != other) {

         if(!(other instanceof Poi)) {
            return false;
         }

         Poi poi = (Poi)other;
         if(!Preconditions2.areEqual(this.json, poi.json)) {
            return false;
         }

      }

      return true;
   }
}

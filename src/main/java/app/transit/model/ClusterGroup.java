/*
 * Holds a cluster's code, transport mode and JSON array of service codes, and builds a square
 * map-marker view for a mode. buildClusterIcon first looks for base64 image data through the
 * IconResolver index, where "modes" maps a mode to an icon key and "icons" maps that key to the
 * image. If that lookup fails, it falls back to a bundled circle drawable, picked by a
 * mode-to-index switch and then an index-to-drawable switch. getServices turns the array into a
 * list, which getDistinctServices then dedupes, and getFirstServiceMode asks the repository for
 * the first service's mode.
 */
package app.transit.model;

import format.LogHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import log.Logger2;
import app.map.DisplayUtils;
import model.Service;
import model.ServiceRepository;

import uk.co.mxdata.madridmetro.R;

public final class ClusterGroup {

   public String code;
   public String mode;
   public JSONArray services;

   /**
    * Each entry is read with optString, so a non-string entry is added in its string form. The
    * services field must be non-null before this is called.
    */
   public final ArrayList getServices() {
      ArrayList serviceCodes = new ArrayList();

      for(int i = 0; i < services.length(); ++i) {
         String code = services.optString(i);
         serviceCodes.add(code);
      }

      return serviceCodes;
   }

   public static LinearLayout buildClusterIcon(Context context, String mode) {

      LinearLayout base = new LinearLayout(context);
      base.setOrientation(LinearLayout.VERTICAL);

      // The 36dp size is converted to pixels and truncated by the cast. The same value is used for
      // width and height, so the marker is square.
      int dp = (int)DisplayUtils.dpToPx(36.0f);
      int sizeM = dp;
      int sizeE = dp;
      ViewGroup.LayoutParams lpE = new ViewGroup.LayoutParams(sizeM, sizeE);
      base.setLayoutParams(lpE);

      Logger2.log("a", "getClusterGroupIcon for mode [" + mode + "]");

      String galleryIcon = null;
      IconResolver iconResolver = IconResolver.getInstance();
      // The gallery lookup takes two steps, mode to icon key and then key to image data. A miss at
      // any step leaves galleryIcon null, which selects the bundled drawable below.
      if(iconResolver.isLoaded() && mode != null) {

         LogHelper.logConcat("getImageDataForMode mode [", mode, "]", "e");
         JSONObject indexModes = iconResolver.iconIndex.optJSONObject("modes");
         if(indexModes != null) {

            String galleryIco = indexModes.optString(mode, null);
            if(galleryIco != null) {

               JSONObject indexIcons = iconResolver.iconIndex.optJSONObject("icons");
               if(indexIcons != null) {

                  Logger2.log("e", "getImageDataForMode icon found");
                  galleryIcon = indexIcons.optString(galleryIco, null);

               } else Logger2.log("e", "getImageDataForMode mode in index but no icon"); // mode configured but no icon in gallery

            } else Logger2.log("e", "getImageDataForMode no mode in index");

         }

      } else Logger2.log("e", "getImageDataForMode not loaded or null mode");

      ImageView icon = new ImageView(context);

      if(galleryIcon != null) {

         LogHelper.logConcat("getClusterGroupIcon for mode [", mode , "] using icons.json", "a");
         // The base64 text is decoded to bytes, and those bytes are decoded to a Bitmap for the
         // ImageView.
         byte[] imageData = Base64.decode(galleryIcon, Base64.DEFAULT);
         Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

         icon.setImageBitmap(bitmap);

      } else {

         Logger2.log("a", "getClusterGroupIcon for mode [" + mode + "] using default");

         // map the mode to an icon index; a missing mode falls back to the default icon
         int modeIndex;
         // A null mode is switched on as "" so the string switch cannot throw, and it reaches the
         // default index of -1.
         switch(mode == null ? "" : mode) {
            case "SUBWAY":
               modeIndex = 10;
               break;
            case "AIRPORT":
               modeIndex = 0;
               break;
            case "BUS":
               modeIndex = 1;
               break;
            case "RAIL":
               modeIndex = 7;
               break;
            case "TRAM":
               modeIndex = 5;
               break;
            case "WALK":
               modeIndex = 8;
               break;
            case "FERRY":
               modeIndex = 3;
               break;
            case "METRO":
               modeIndex = 9;
               break;
            case "TRAIN":
               modeIndex = 6;
               break;
            case "MONORAIL":
               modeIndex = 4;
               break;
            case "DISNEY":
               modeIndex = 2;
               break;
            default:
               modeIndex = -1;
               break;
         }

         int drawable;
         // Indexes 6 and 7 (TRAIN and RAIL) share the train drawable. Indexes 9 and 10 (METRO and
         // SUBWAY) and -1 (unknown mode) fall to the metro drawable, so for example "SUBWAY" gives
         // 10 and then mw_metro_circle.
         switch(modeIndex) {
            case 0:
               drawable = R.drawable.mw_airport_circle;
               break;
            case 1:
               drawable = R.drawable.mw_bus_circle;
               break;
            case 2:
               drawable = R.drawable.mw_disney_circle;
               break;
            case 3:
               drawable = R.drawable.mw_ferry_circle;
               break;
            case 4:
               drawable = R.drawable.mw_monorail_circle;
               break;
            case 5:
               drawable = R.drawable.mw_tram_circle;
               break;
            case 6:
            case 7:
               drawable = R.drawable.mw_train_circle;
               break;
            case 8:
               drawable = R.drawable.mw_walk_circle;
               break;
            default:
               drawable = R.drawable.mw_metro_circle;
               break;
         }

         icon.setImageDrawable(AppCompatResources.getDrawable(context, drawable));
      }

      // The icon fills the square base layout in both directions.
      LinearLayout.LayoutParams lpIcon = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.MATCH_PARENT);
      icon.setLayoutParams(lpIcon);
      base.addView(icon);
      // The 1.5 elevation draws the marker above sibling views that have a lower Z.
      base.setZ(1.5f);

      return base;
   }

   /**
    * Keeps each code once, in array order: only a repeated code is dropped.
    */
   public final ArrayList getDistinctServices(ServiceRepository serviceRepository) {
      // Uses a linear contains check on the growing list, so for example ["L1","L2","L1"] gives
      // ["L1","L2"].
      ArrayList services = new ArrayList();
      ArrayList codes = this.getServices();

      for(int i = 0; i < codes.size(); ++i) {
         String code = (String)codes.get(i);
         if(!services.contains(code)) {
            services.add(code);
         }
      }

      return services;
   }

   public final String getFirstServiceMode(ServiceRepository serviceRepository) {
      String first;
      // If the first service code is present and non-empty, the repository's Service for it
      // supplies the mode. For example ["L1","L2"] returns L1's mode. A null or empty array, or an
      // empty first code, returns this group's own mode field.
      return services != null && services.length() > 0 && (first = services.optString(0)) != null && first.length() > 0?serviceRepository.getService(first).getMode():mode;
   }

   @Override
   public String toString() {
      return "{ClusterGroup code:" + code + ", mode:" + mode + ", services=" + services + "}";
   }

}

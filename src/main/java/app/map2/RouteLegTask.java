/*
 * Kind 0 walks the journey JSON's leg list and posts all drawing to the fragment's mainHandler. It
 * posts the route check, start and end station markers, markers between legs, POI walk links, and
 * each leg's line. Last it posts a DispatchTask sharing the same LatLngBounds.Builder. Posts to
 * one handler run in the order they were made, so every leg task runs before that DispatchTask
 * reads the builder. Any other kind calls showRoute with the journey.
 */
package app.map2;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.transit.model.Journey;
import app.listeners.PolylineTask;
import ads.interstitial.DispatchTask;
import com.melvovio.isubway.advertising.RouteLeg;
import kotlin.Pair;
import log.Logger2;
import model.Service;
import model.ServiceRepository;

public final class RouteLegTask implements Runnable
{
	public final Journey         response;
	public final GeoMapFragment presenter;
	public final int             kind;

	public RouteLegTask(GeoMapFragment presenter, Journey response, int kind)
	{
		this.kind      = kind;
		this.presenter = presenter;
		this.response  = response;
	}

	@Override
	public final void run()
	{
		int     noValue;
		JSONObject  jsonOperator;

		switch (kind)
		{
			case 0:
				noValue = GeoMapFragment.NO_VALUE;
				GeoMapFragment geoMapFragment  = presenter;
				Journey      journey        = response;

				JSONObject jsonLeg;

				int legSeq;
				JSONObject jsonService;

				JSONObject jsonJourney = journey.json;
				try
				{
					// Without a "journey" key nothing is posted at all, not even the route check.
					if (jsonJourney.has("journey"))
					{
						// One builder is passed to every leg task and to the final DispatchTask,
						// so they all add to and read the same bounds.
						LatLngBounds.Builder boundsBld = new LatLngBounds.Builder();

						JSONArray legList = jsonJourney.getJSONObject("journey").getJSONArray("leg_list");
						// The route check is queued ahead of every leg task, even when the leg
						// list is empty.
						geoMapFragment.mainHandler.post(new PoiTask(presenter, jsonJourney, 0));

						// An empty leg list leaves the switch here, so no DispatchTask is posted.
						if (legList.length() == 0)
							break;
						else
						{
							for (legSeq = 0; legSeq < legList.length(); legSeq++)
							{
								jsonLeg = legList.getJSONObject(legSeq);

								Logger2.info("c0", "route leg [" + legSeq + "]" + " [" + jsonLeg + "]");

								RouteLeg routeLeg = new RouteLeg(jsonLeg, 1);

								String legStartLat = jsonLeg.optJSONObject("start").optString("geo_lat");
								String legStartLon = routeLeg.json.optJSONObject("start").optString("geo_long");
								// A missing coordinate gives an empty string and
								// NumberFormatException, and a missing "start" object gives a
								// NullPointerException; both reach the outer catch and stop the
								// remaining legs.
								LatLng legStartLatLng = new LatLng(Double.parseDouble(legStartLat), Double.parseDouble(legStartLon));

								String startCode = routeLeg.getStartName();

								String legEndLat = routeLeg.json.optJSONObject("end").optString("geo_lat");
								String legEndLon = routeLeg.json.optJSONObject("end").optString("geo_long");
								LatLng legEndLatLng = new LatLng(Double.parseDouble(legEndLat), Double.parseDouble(legEndLon));

								String endCode = routeLeg.getEndName();

								// First leg: a station leg with a start name gets marker kind 0.
								// One without a name gets kind 1 plus a title marker built from
								// from_poi_id and the start title. Any other leg gets kind 2.
								if (legSeq == 0)
								{
									if (routeLeg.isStationLeg())
									{
										if (routeLeg.getStartName().length() > 0)
										{
											geoMapFragment.mainHandler.post(
												new StationMarkerTask(presenter, legStartLatLng, startCode, 0));
										}
										else
										{
											geoMapFragment.mainHandler.post(
												new StationMarkerTask(presenter, legStartLatLng, endCode, 1));

											String fromPoiId = jsonJourney.optString("from_poi_id");

											ServiceRepository services = geoMapFragment.routeModel
												.getServices()
												.getValue();

											String poiName = routeLeg.getStartTitle(services);

											Pair pair = MarkerIconFactory.createTitleOptions(legStartLatLng, poiName, fromPoiId, endCode, true, true, geoMapFragment);

											MarkerTask task = new MarkerTask(geoMapFragment, pair, 0);

											geoMapFragment.mainHandler.post(task);
										}
									}
									else
									{
										geoMapFragment.mainHandler.post(new StationMarkerTask(presenter, legStartLatLng, startCode, 2));
									}
								}

								// The last leg mirrors the first with kinds 3, 4 and 5 and
								// to_poi_id, so a one-leg journey goes through both blocks.
								if (legSeq == legList.length() - 1)
								{
									if (routeLeg.isStationLeg())
									{
										if (routeLeg.getEndName().length() > 0)
										{
											geoMapFragment.mainHandler.post(
												new StationMarkerTask(presenter, legEndLatLng, endCode, 3));
										}
										else {
										geoMapFragment.mainHandler.post(new StationMarkerTask(presenter, legEndLatLng, startCode, 4));
										String toPoiId = jsonJourney.optString("to_poi_id");
										ServiceRepository  services     = geoMapFragment.routeModel.getServices().getValue();
										String poiName1 = routeLeg.getEndTitle(services);
										Pair pair = MarkerIconFactory.createTitleOptions(
											legEndLatLng, poiName1, toPoiId, startCode, true, true, geoMapFragment);

										MarkerTask task = new MarkerTask(geoMapFragment, pair, 1);

										geoMapFragment.mainHandler.post(task);
									}
									}
									else
									{
										geoMapFragment.mainHandler.post(new StationMarkerTask(presenter, legEndLatLng, endCode, 5));
									}
								}
								else
								{
									// A first leg that is not also the last and is a station leg
									// gets kind 6 at its end, and the next leg is not inspected.
									if (legSeq == 0 && routeLeg.isStationLeg())
									{
										geoMapFragment.mainHandler.post(new StationMarkerTask(presenter, legEndLatLng, startCode, 6));
									}
									else
									{
										// legSeq + 1 always exists here, because this branch
										// excludes the last leg.
										JSONObject  nextLeg      = legList.getJSONObject(legSeq + 1);
										String      nextMode     = nextLeg.optString("mode");
										String      nextOperator = null;

										if ("WALK".equals(nextMode))
										{
											geoMapFragment.mainHandler.post(new EndMarkerTask(presenter, legEndLatLng, 0));
										}
										else
										{
											// nextOperator stays null when the service or operator
											// object is missing, and "WALK".equals(null) is false.
											if ((jsonService = nextLeg.optJSONObject("service")) != null
												&& (jsonOperator = jsonService.optJSONObject("operator")) != null)
											{
												String           str = jsonOperator.optString("code");
												nextOperator = str;
											}

											// Either WALK mode or a WALK operator code gives end
											// marker kind 0. Otherwise station legs get kind 1 and
											// other legs kind 2.
											if ("WALK".equals(nextOperator))
											{
												geoMapFragment.mainHandler.post(new EndMarkerTask(presenter, legEndLatLng, 0));
											}
											else
											{
												if (routeLeg.isStationLeg())geoMapFragment.mainHandler.post(new EndMarkerTask(presenter, legEndLatLng, 1));
												else {geoMapFragment.mainHandler.post(new EndMarkerTask(presenter, legEndLatLng, 2));}
											}
										}
									}
									legList.length();
								}

								// The app draws its own line when the leg is not a station leg or
								// lacks geometry.coords. Walk links are added only before leg 0
								// and after the last leg, and only when the matching POI id
								// exists.
								if (!routeLeg.isStationLeg() || !routeLeg.json.has("geometry") || !Objects.requireNonNull(routeLeg.json.optJSONObject("geometry")).has("coords"))
								{
									Logger2.info("c0", "route has no polyline, show our own");

									if (legSeq == 0 && jsonJourney.has("from_poi_id"))
									{
										Logger2.info("c0", "add a from POI polyline");
										geoMapFragment.mainHandler.post(new PoiTask(presenter, jsonJourney, 1));
									}

									geoMapFragment.mainHandler.post(new DrawRouteLegTask(presenter, jsonLeg, legSeq, boundsBld, 1));

									if (legSeq == legList.length() - 1 && jsonJourney.has("to_poi_id"))
									{
										Logger2.info("c0", "add a to POI polyline");
										geoMapFragment.mainHandler.post(new PoiTask(presenter, jsonJourney, 2));
									}
								}
								else
								{
									Logger2.info("c0", "route has polyline, show this");

									Logger2.info("c0", "draw polyline service = " + jsonLeg.toString());

									Service      service;
									// The service is taken from the embedded object first, then by
									// service_code, then "WALK" for walk-mode legs, else
									// "UNSUPPORTED".
									if (jsonLeg.has("service"))
									{
											service = new Service(jsonLeg.optJSONObject("service"));
									}
									else if (jsonLeg.has("service_code"))
											service = geoMapFragment.routeModel.getServices()
												.getValue()
												.findService(jsonLeg.optString("service_code"));
									else
												if (jsonLeg.has("mode") && jsonLeg.optString("mode").equals("WALK"))
														service = geoMapFragment.routeModel.getServices().getValue().findService("WALK");
													else
														service = geoMapFragment.routeModel.getServices().getValue().findService("UNSUPPORTED");

									// The PolylineTask is queued before the kind-0
									// DrawRouteLegTask for the same leg, so it runs first.
									geoMapFragment.mainHandler.post(
										new PolylineTask(presenter, boundsBld, legSeq, service, routeLeg));

									geoMapFragment.mainHandler.post(new DrawRouteLegTask(presenter, jsonLeg, legSeq, boundsBld, 0));
								}
							}

						geoMapFragment.mainHandler.post(new DispatchTask(6, presenter, boundsBld));
					}
				}
			}
				catch(Exception e)
			{
				e.printStackTrace();
			}
			break;

			default:
				noValue = GeoMapFragment.NO_VALUE;
				presenter.showRoute(response);
				break;
		}
	}
}

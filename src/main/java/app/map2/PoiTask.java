/*
 * Runs one GeoMapFragment step chosen by kind, usually posted by RouteLegTask. Kind 0 passes the
 * payload to checkRouteJson and only prints a JSONException. Kind 1 draws a walk link to the POI
 * named by from_poi_id, and any other kind does the same for to_poi_id. In both cases the POI
 * comes from the route model's repository.
 */
package app.map2;

import org.json.JSONException;
import org.json.JSONObject;

public final class PoiTask implements Runnable
{
	public final GeoMapFragment presenter;
	public final JSONObject     payload;
	public final int            kind;

	public PoiTask(GeoMapFragment presenter, JSONObject payload, int kind)
	{
		this.kind      = kind;
		this.presenter = presenter;
		this.payload   = payload;
	}

	@Override
	public final void run()
	{
		int noValue;

		switch (kind)
		{
			case 0:
				noValue = GeoMapFragment.NO_VALUE;
				try
				{
					presenter.checkRouteJson(payload);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;

			case 1:
				// optString returns an empty string when the key is absent, so findPoi still gets
				// a non-null id.
				presenter.drawPoiWalkLink(presenter.routeModel.getPoiRepository().findPoi(payload.optString("from_poi_id")));
				break;

			default:
				presenter.drawPoiWalkLink(presenter.routeModel.getPoiRepository().findPoi(payload.optString("to_poi_id")));
		}
	}
}

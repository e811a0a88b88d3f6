/*
 * Shows the turn-by-turn steps of a route that arrives as a serialized RouteModel extra, and hands
 * either one step or the whole route to a maps view intent. onCreate reads the extra, fills the
 * start and end address views from the first leg of the first route, and then chooses between the
 * empty view and the list. RouteAdapter reads the same route field, always from
 * routes[0].legs[0].steps, so it is attached only once that list is known to be non-empty. Without
 * the extra, the activity calls showToast and finishes.
 */
package com.dorrivio.distancefinder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivio.distancefinder.model.RouteModel;
import com.phoneutils.crosspromotion.BannerBaseActivity;
import com.theory.address.route.finder.navigation.R;

public class RouteActivity extends BannerBaseActivity {


    /**
     * Set once in onCreate from the intent extra, then read by the adapter and by onNavigation.
     */
    private RouteModel route;

    private TextView startAddressView;

    private TextView endAddressView;

    private TextView emptyView;

    private RecyclerView recycler;

    /**
     * Lists the steps of the first leg of the first route, one row per step. It resolves every
     * position against that same list, so getItemCount and bindItem agree on the range.
     */
    class RouteAdapter extends RecyclerView.Adapter {

        public class RouteViewHolder extends RecyclerView.ViewHolder {

            private RelativeLayout rootLayout;

            private TextView startLocationView;

            private TextView endLocationView;

            private TextView distanceView;

            private TextView travelTimeView;

            private TextView turnView;

            private TextView infoView;

            public RouteViewHolder(View view) {
                super(view);
                startLocationView = (TextView) view.findViewById(R.id.tvStartLocation);
                endLocationView = (TextView) view.findViewById(R.id.tvEndLocation);
                distanceView = (TextView) view.findViewById(R.id.tvDistance);
                travelTimeView = (TextView) view.findViewById(R.id.tvTravelTime);

                turnView = (TextView) view.findViewById(R.id.tvTurn);
                infoView = (TextView) view.findViewById(R.id.tvInfo);

                rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
            }
        }

        public RouteViewHolder createItemView(ViewGroup parent, int viewType)

        {
            // Inflates route_item with no parent, so the row's root view comes back unattached and
            // RecyclerView attaches it when it lays out rows.
            return new RouteViewHolder(LayoutInflater.from(RouteActivity.this).inflate(R.layout.route_item, null));
        }

        public void bindItem(RouteViewHolder holder, int position) {
            // The position indexes the same steps list that getItemCount counts, so it stays in
            // range while the route field is unchanged.
            final RouteModel.Step step = route.getRoutes().get(0).getLegs().get(0).getSteps().get(position);
            // toLocation gives the location's name when one is set, otherwise "lat,lng";
            // Html.fromHtml renders any markup in it.
            holder.startLocationView.setText(Html.fromHtml(step.getStart_location().toLocation()));
            holder.endLocationView.setText(Html.fromHtml(step.getEnd_location().toLocation()));
            holder.distanceView.setText("Distance: " + step.getDistance().getText());
            holder.travelTimeView.setText("Travel Time: " + step.getDuration().getText());
            // The instructions go through Html.fromHtml, so tags in them are rendered rather than
            // shown as text.
            holder.infoView.setText(Html.fromHtml(step.getHtml_instructions()));
            // A new listener is set on every bind and replaces the one from the row's previous
            // position, so a recycled row always opens its current step. step is final so the
            // anonymous listener can capture it.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Coordinates are joined as their stored strings. For example, a start of
                    // "40.1","-3.7" and an end of "40.2","-3.6" give
                    // saddr=40.1,-3.7&daddr=40.2,-3.6.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + step.getStart_location().getLat() + "," + step.getStart_location().getLng() + "&daddr=" + step.getEnd_location().getLat() + "," + step.getEnd_location().getLng()));
                    startActivity(intent);
                }
            });


        }

        @Override
        public int getItemCount() {
            return route.getRoutes().get(0).getLegs().get(0).getSteps().size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((RouteViewHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_route);
        initBanner();

        startAddressView = (TextView) findViewById(R.id.tvStartLocation);
        endAddressView = (TextView) findViewById(R.id.tvEndLocation);

        // Without the extra there is no route to show, so the else branch calls showToast and
        // finishes.
        if (getIntent() != null && getIntent().hasExtra("extra_route_model")) {
            route = (RouteModel) getIntent().getSerializableExtra("extra_route_model");
            recycler = (RecyclerView) findViewById(R.id.recycler);
            emptyView = (TextView) findViewById(R.id.tvEmpty);

            // The address views are filled from the first leg only when the status is OK.
            if (route.isSuccess()) {
                startAddressView.setText(route.getRoutes().get(0).getLegs().get(0).getStart_address());
                endAddressView.setText(route.getRoutes().get(0).getLegs().get(0).getEnd_address());
            }


            // The checks run left to right and stop at the first true one. A failed status
            // therefore never reaches the routes list, and each get(0) runs only after its list is
            // known to be non-empty.
            if (!route.isSuccess() || route.getRoutes().size() == 0 || route.getRoutes().get(0).getLegs().size() == 0 || route.getRoutes().get(0).getLegs().get(0).getSteps().size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                recycler.setVisibility(View.GONE);

            } else {
                emptyView.setVisibility(View.GONE);
                recycler.setVisibility(View.VISIBLE);
                LinearLayoutManager manager = new LinearLayoutManager(RouteActivity.this);
                recycler.setLayoutManager(manager);
                recycler.setAdapter(new RouteAdapter());


            }
            showInterstitial("per_search",3);

        } else {
            showToast("Route can not be empty!");
            finish();
        }


    }


    /**
     * Opens the whole first leg, from start to end, in a maps view intent. It relies on route
     * having been set in onCreate. A route without a leg, shown by the empty view, only toasts.
     */
    public void onNavigation(View view) {
        if (route.getRoutes().size() == 0 || route.getRoutes().get(0).getLegs().size() == 0) {
            showToast("Route can not be empty!");
            return;
        }

        RouteModel.Loc startLoc = route.getRoutes().get(0).getLegs().get(0).getStart_location();
        RouteModel.Loc endLoc = route.getRoutes().get(0).getLegs().get(0).getEnd_location();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + startLoc.getLat() + "," + startLoc.getLng() + "&daddr=" + endLoc.getLat() + "," + endLoc.getLng()));
        startActivity(intent);
    }
}

/*
 * Lets the user pick a source and a destination with the Place Picker, shows each one as text plus
 * a static map image, and sends both coordinates to DistanceActivity. onSourceLocation and
 * onDestinationLocation set selectingSource and ask for fine location permission;
 * onPermissionGranted then starts the picker, and its result returns through onActivityResult into
 * showPlace. showPlace reads selectingSource again to decide which half of the screen and which
 * Place field to fill, so the flag must not change between the request and the result. onDistance
 * proceeds only once both places are stored.
 */
package com.dorrivio.distancefinder;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.phoneutils.crosspromotion.BannerBaseActivity;
import com.theory.address.route.finder.navigation.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class TwoLocationsActivity extends BannerBaseActivity {



    private ImageView sourceMap;


    private ImageView destinationMap;

    private TextView sourceText;

    private TextView destinationText;

    /**
     * Null until a pick for that side succeeds; onDistance needs both this and destinationPlace.
     */
    private Place sourcePlace;

    private Place destinationPlace;

    private LinearLayout sourceLocationLayout;

    private LinearLayout sourceSelectLayout;

    private LinearLayout destinationSelectLayout;

    private LinearLayout destinationLocationLayout;

    /**
     * True while the source is being picked and false for the destination. It is written before
     * each picker launch and read when that picker's result arrives.
     */
    private boolean selectingSource;

    private void startPlacePicker()
    {
        try {
            PlacePicker.IntentBuilder intentBuilder = new PlacePicker.IntentBuilder();

            Intent intent = intentBuilder.build(this);
            // 1001 is the request code that onActivityResult matches, so a result under any other
            // code is ignored there.
            startActivityForResult(intent, 1001);
        } catch (GooglePlayServicesRepairableException e) {
            // When Play services are missing or need an update, building the intent throws, and
            // the user sees only the exception's message.
            showToast(e.getLocalizedMessage());
        } catch (GooglePlayServicesNotAvailableException e) {
            showToast(e.getLocalizedMessage());
        }

    }

    private void showPlace(Place place,Intent intent) {
        PlacePicker.getAttributions(intent);

        StringBuilder builder=new StringBuilder();

        // Each non-empty field is followed by <br>, so Html.fromHtml later puts it on its own
        // line. Empty fields are skipped.
        if (!TextUtils.isEmpty(place.getName())) {
            builder.append(place.getName()).append("<br>");
        }

        if (!TextUtils.isEmpty(place.getAddress())) {
            builder.append(place.getAddress()).append("<br>");
        }


        if (!TextUtils.isEmpty(place.getPhoneNumber())) {
            builder.append(place.getPhoneNumber()).append("<br>");
        }


        if (place.getWebsiteUri() != null) {
            builder.append(place.getWebsiteUri()).append("<br>");
        }



        // Scientific notation with one integer digit and up to five fraction digits, using the
        // default locale's symbols. For example, 40.7128 becomes 4.07128E1 and -73.935242 becomes
        // -7.39352E1.
        DecimalFormat format=new DecimalFormat("0.#####E0");
        builder.append(format.format(place.getLatLng().latitude)+", "+ format.format(place.getLatLng().longitude));


        // For the chosen side, the select prompt is hidden and the filled location block is shown.
        if (selectingSource) {
            sourcePlace = place;
            sourceText.setText(Html.fromHtml(builder.toString()));
            sourceSelectLayout.setVisibility(View.GONE);
            sourceLocationLayout.setVisibility(View.VISIBLE);
        } else {
            destinationPlace = place;
            destinationText.setText(Html.fromHtml(builder.toString()));
            destinationSelectLayout.setVisibility(View.GONE);
            destinationLocationLayout.setVisibility(View.VISIBLE);
        }


        // The map centre and the red marker both sit on the picked point, at zoom 16 and 400x300.
        // The image goes to the same side the text went to, chosen by the same flag.
        Glide.with(TwoLocationsActivity.this).load("http://maps.google.com/maps/api/staticmap?center=" + place.getLatLng().latitude + "," + place.getLatLng().longitude + "&zoom=16&size=400x300&sensor=false&markers=size:mid|color:0xff0000|label:|" + place.getLatLng().latitude + "," + place.getLatLng().longitude)
                .into(selectingSource ? sourceMap : destinationMap);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            // A cancelled picker leaves both stored places as they were.
            if (resultCode == RESULT_OK) {
                showPlace(PlacePicker.getPlace(this, data),data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.two_locations_activity);
        initBanner();


        destinationMap = (ImageView) findViewById(R.id.ivMapDestination);
        sourceMap = (ImageView) findViewById(R.id.ivMapSource);

        sourceText = (TextView) findViewById(R.id.tvSource);
        destinationText = (TextView) findViewById(R.id.tvDestination);

        sourceSelectLayout=(LinearLayout)findViewById(R.id.linearSourceSelect);
        sourceLocationLayout=(LinearLayout)findViewById(R.id.linearSourceLocation);

        destinationSelectLayout=(LinearLayout)findViewById(R.id.linearDestinationSelect);
        destinationLocationLayout=(LinearLayout)findViewById(R.id.linearDestinationLocation);
        showInterstitial("per_search",3);


    }

    @Override
    public void onPermissionGranted(int requestCode, String permission) {
        // Any grant, whatever its request code, opens the picker for whichever side
        // selectingSource names.
        startPlacePicker();
    }

    public void onDestinationLocation(View view) {


        selectingSource = false;
        requestPermission(100, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public void onDistance(View view){

        Intent intent=new Intent(this,DistanceActivity.class);
        // The pattern keeps at least two integer digits and up to five fraction digits. For
        // example, 5.1234567 -> "05.12346", -3.5 -> "-03.5" and 123.4 -> "123.4", with a decimal
        // point in every locale.
        DecimalFormat format=new DecimalFormat("00.#####", DecimalFormatSymbols.getInstance(Locale.US));
        // If either side is still unpicked, nothing is launched and a toast asks for both.
        if(sourcePlace!=null&&destinationPlace!=null) {
            String source=format.format(sourcePlace.getLatLng().latitude)+","+ format.format(sourcePlace.getLatLng().longitude);
            String destination=format.format(destinationPlace.getLatLng().latitude)+","+format.format( destinationPlace.getLatLng().longitude);

            intent.putExtra("extra_source", source);
            intent.putExtra("extra_destination",destination);
            startActivity(intent);

        }else{
            showToast("Select Source and Destination Location!");
        }
    }

    public void onSourceLocation(View view) {


        selectingSource = true;
        requestPermission(100, Manifest.permission.ACCESS_FINE_LOCATION);
    }
}

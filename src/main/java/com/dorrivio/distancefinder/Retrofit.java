package com.dorrivio.distancefinder;

import com.dorrivio.distancefinder.model.RouteModel;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Lazily builds a single Directions API service, at the base URL of the system property
 * "directions.url" when it is set. The class shares its name with retrofit2.Retrofit, hence the
 * fully qualified builder.
 */
public class Retrofit {
    private static volatile RetrofitInterface service;

    private static RetrofitInterface getService() {
        if (service == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .build();
            service = new retrofit2.Retrofit.Builder()
                    .baseUrl(System.getProperty("directions.url", "https://maps.googleapis.com/maps/api/directions/"))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(RetrofitInterface.class);
        }
        return service;
    }

    public static Call<RouteModel> fetchRoute(String source, String destination) {
        // sensor is always sent as false.
        return getService().getRoute(source, destination, false);
    }

    interface RetrofitInterface {
        @GET("json")
        Call<RouteModel> getRoute(@Query("origin") String source, @Query("destination") String destination, @Query("sensor") boolean useSensor);
    }
}

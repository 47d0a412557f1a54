/*
 * Lazily builds one shared Retrofit client with one-minute connect and read timeouts and Gson
 * conversion, taking its base URL from the radio.backend.url system property when that is set.
 */
package radio.pps.android.com.radio.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ApiClient {

  private static Retrofit service;

    public  static Retrofit getService(){
        if(service==null){

            OkHttpClient okHttpClient= new OkHttpClient.Builder().connectTimeout(1, TimeUnit.MINUTES).readTimeout(1,TimeUnit.MINUTES).build();

            // The property is read only on the first call, so later changes to it have no effect.
            service= new Retrofit.Builder().baseUrl(System.getProperty("radio.backend.url", "https://api-backend.example/_ah/api/")).client(okHttpClient).addConverterFactory(GsonConverterFactory.create()).build();
        }
        return service;
    }
}

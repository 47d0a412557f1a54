package radio.pps.android.com.radio.api;

import b.s;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ApiClient {

  private static s service;

    /**
     * Created on the first call, then the same instance is returned on every later call.
     */
    public  static s getService(){
        if(service==null){

            OkHttpClient okHttpClient= new OkHttpClient.Builder().a(1, TimeUnit.MINUTES).b(1,TimeUnit.MINUTES).build();

            service= new s.a().a("https://api-backend.example/_ah/api/").a(okHttpClient).a(b.a.a.a.a()).a();
        }
        return service;
    }
}

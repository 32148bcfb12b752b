/*
 * Declares the server's multipart POST upload endpoints, each under an "upload/" path, for use as
 * a Retrofit service interface. Every method sends one file part plus text parts and returns a
 * Call whose body is read as a String. Retrofit builds the implementation at run time, for example
 * from the instance returned by RetrofitApiClient.getClient(), and the relative paths resolve
 * against that instance's base URL.
 */
package com.sylanex.oxinspection.util.retrofit_class;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiInterface
{

    @Multipart
    @POST("upload/daily.php")
    Call<String> dailyPDFupload(@Part MultipartBody.Part file, @Part("email") RequestBody email, @Part("name") RequestBody name);

    /**
     * Unlike the other endpoints, the logo upload sends no email part, only the file and a name.
     */
    @Multipart
    @POST("upload/logo.php")
    Call<String> logoUpload(@Part MultipartBody.Part file, @Part("name") RequestBody name);

    @Multipart
    @POST("upload/attachment.php")
    Call<String> wo_attachmentupload(@Part MultipartBody.Part file, @Part("email") RequestBody email, @Part("name") RequestBody name);

    @Multipart
    @POST("upload/fuel_sign.php")
    Call<String> fuelSign(@Part MultipartBody.Part file, @Part("email") RequestBody email, @Part("name") RequestBody name);

    @Multipart
    @POST("upload/uploadincident.php")
    Call<String> incidentPDFupload(@Part MultipartBody.Part file, @Part("email") RequestBody email, @Part("name") RequestBody name);


    @Multipart
    @POST("upload/uploadreport.php")
    Call<String> inspectionPDFupload(@Part MultipartBody.Part file, @Part("email") RequestBody email, @Part("name") RequestBody name);



    @Multipart
    @POST("upload/uploadwo.php")
    Call<String> workorderPDFupload(@Part MultipartBody.Part file, @Part("email") RequestBody email, @Part("name") RequestBody name);

    @Multipart
    @POST("upload/fuel.php")
    Call<String> fuelRecieptupload(@Part MultipartBody.Part file, @Part("email") RequestBody email, @Part("name") RequestBody name);
}

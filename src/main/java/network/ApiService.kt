/*
 * Retrofit interface for one GET call: its five arguments become query parameters, and the body is
 * converted into Base.
 */
package network

import com.ixnonor.crafts.fragment.newTracking.model.Base
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiService {
    @GET("stories/content.php")
    fun getContent(
        @Query("dietData") dietData: String,
        @Query("type") type: String,
        @Query("appname") packageName: String,
        @Query("lang") language: String,
        @Query("version") versionCode: String
    ): Call<Base>
}

/*
 * Lazily builds one shared Retrofit instance with Gson conversion and main-thread callbacks;
 * ApiService calls are created from it.
 */
package network

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    private const val BASE_URL = "https://content.example/"
    private var retrofit: Retrofit? = null

    @JvmStatic
    fun getClient(): Retrofit? {
        // Built on first use and reused afterwards, so every caller shares one configured client.
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                // callbacks on the main thread, as Retrofit does by itself on a device
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()
        }
        return retrofit
    }
}

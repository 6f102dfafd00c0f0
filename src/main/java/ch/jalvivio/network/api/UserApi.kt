package ch.jalvivio.network.api

import ch.jalvivio.model.BonusPoint
import ch.jalvivio.model.Item
import ch.jalvivio.model.LibraryItem
import ch.jalvivio.model.User
import io.reactivex.Observable
import java.util.ArrayList
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Observable methods need an RxJava call adapter factory; Call methods do not.
 */
interface UserApi {
    /**
     * fetch user bonus balance
     */
    @GET("bonus/balance")
    fun getBonusBalance(): Observable<Response<User>>

    /*
     * fetch user's favourites
     */
    @GET("favourites")
    fun getFavourites(): Observable<Response<ArrayList<Item>>>

    /*
     * fetch user's opened items
     */
    @GET("opened")
    fun getOpened(): Observable<Response<ArrayList<Item>>>

    /*
     * report that the location permission was allowed
     */
    @POST("bonus/location-permition")
    fun postLocationPermissionAllowed(): Call<BonusPoint>

    /**
     * As with the calls above, the Response wrapper delivers non-2xx replies as values rather than
     * stream errors.
     */
    @GET("library")
    fun getLibrary(): Observable<Response<ArrayList<LibraryItem>>>
}

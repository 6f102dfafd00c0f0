/*
 * Exposes the user endpoints, each authenticated with a bearer token. The list and balance methods
 * return RxJava2 Observables of the raw Response, so an HTTP error status arrives as an emitted
 * Response rather than as an error. postLocationPermissionAllowed instead enqueues a Callback. The
 * single instance comes from the private constructor through the Loader holder.
 */
package ch.jalvivio.network.controller

import ch.jalvivio.model.BonusPoint
import ch.jalvivio.model.Item
import ch.jalvivio.model.LibraryItem
import ch.jalvivio.model.User
import ch.jalvivio.network.api.UserApi
import io.reactivex.Observable
import retrofit2.Callback
import retrofit2.Response

class UserController private constructor() : Server<UserApi>() {

    override fun setUrlPath() {
        urlPath = "supply-flow/user/"
    }

    fun getFavourites(
            token: String
    ): Observable<Response<ArrayList<Item>>> = getAuthorRequest(token).getFavourites()

    fun getOpened(token: String): Observable<Response<ArrayList<Item>>> {
        return getAuthorRequest(token).getOpened()
    }

    fun getLibrary(
            token: String
    ): Observable<Response<ArrayList<LibraryItem>>> = getAuthorRequest(token).getLibrary()

    fun getBalance(token: String): Observable<Response<User>> {
        return getAuthorRequest(token).getBonusBalance()
    }

    fun postLocationPermissionAllowed(
        token: String,
        callback: Callback<BonusPoint>
    ) {
        getAuthorRequest(token).postLocationPermissionAllowed().enqueue(callback)
    }

    override fun initRetrofitClass() = UserApi::class.java

    /**
     * The JVM initializes Loader on its first access, so the instance is built when getInstance is
     * first called.
     */
    private object Loader {
        @Volatile
        var instance = UserController()
    }

    companion object {
        fun getInstance() = Loader.instance
    }
}

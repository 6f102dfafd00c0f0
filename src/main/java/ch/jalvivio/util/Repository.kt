/*
 * Fetches a user's favourites, library and bonus balance through UserController and publishes each
 * result on one of the BehaviorSubjects given to the single shared instance. Requests run on the
 * io scheduler and deliver on the Android main thread. Item-list failures and 401 answers go to
 * errorSubject, while every balance failure is published as 0. Callers read results from the
 * subjects, since the fetch methods return nothing.
 */
package ch.jalvivio.util

import android.util.Log
import ch.jalvivio.model.Item
import ch.jalvivio.model.LibraryItem
import ch.jalvivio.network.controller.UserController
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.net.HttpURLConnection

class Repository private constructor(
    val openedSubject: BehaviorSubject<ArrayList<Item>>,
    val favouritesSubject: BehaviorSubject<ArrayList<Item>>,
    val librarySubject: BehaviorSubject<ArrayList<LibraryItem>>,
    val errorSubject: BehaviorSubject<Throwable>,
    val bonusSubject: BehaviorSubject<Int>,
    val promoSubject: BehaviorSubject<Boolean>
) {
    var openedCount = 0
        private set

    /**
     * Size of the last favourites list delivered by getTapped; it keeps its old value when a
     * request is dropped or fails.
     */
    var tappedCount = 0
        private set

    /**
     * Starts both requests without waiting; each publishes on its own subject when it finishes, so
     * their order is not fixed.
     */
    fun updateItemLists(token: String) {
        getTapped(token)
        getLibrary(token)
    }

    private fun getLibrary(token: String) {
        UserController.getInstance().getLibrary(token)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .filter { items ->
                if (items.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // A 401 is reported on errorSubject here, and its empty body goes no further.
                    // Other answers without a body still end the chain with an error.
                    errorSubject.onNext(Throwable("401"))
                }
                items.code() != HttpURLConnection.HTTP_UNAUTHORIZED || items.body() != null
            }
            .map { items -> items.body()!! }
            .flatMapIterable { items -> items }
            .toList()
            .map { items ->
                if (items.size > 1) {
                    // Sort a copy of the list by date
                    TimeUtil.sortLibraryByDate(ArrayList(items), true)
                } else {
                    // Zero or one item needs no sorting and is passed on as is.
                    items
                }
            }
            .subscribe({ items ->
                librarySubject.onNext(ArrayList(items))
            }) { error ->
                Log.d("repository", "Error - ${error.message}")
                errorSubject.onNext(error)
            }
    }

    private fun getTapped(token: String) {
        UserController.getInstance().getFavourites(token)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .filter { items ->
                if (items.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // A 401 is reported on errorSubject here, and its empty body goes no further.
                    // Other answers without a body still end the chain with an error.
                    errorSubject.onNext(Throwable("401"))
                }
                items.code() != HttpURLConnection.HTTP_UNAUTHORIZED || items.body() != null
            }
            .map { items -> items.body()!! }
            .map { items ->
                if (items.size > 1) {
                    TimeUtil.sortItemsByDate(items, true)
                } else {
                    items
                }
            }.subscribe({items ->
                if(items!=null){
                    // With no toList step here, a dropped 401 never reaches this point, so
                    // favouritesSubject keeps its previous list.
                    favouritesSubject.onNext(items)
                    // For example, a list of 3 favourites sets tappedCount to 3.
                    tappedCount = items.size
                }

            }) { error ->
                errorSubject.onNext(error)
                Log.d("repository", "Error - ${error.message}")
            }
    }

    /**
     * Publishes the user's bonuses when positive and 0 otherwise, e.g. 12 stays 12 while 0 or -5
     * becomes 0; an unsuccessful answer or a stream error also publishes 0.
     */
    fun getBonusBalance(token: String){
        UserController.getInstance().getBalance(token)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({balance ->
                if(balance.isSuccessful){
                    // A successful answer with no body publishes nothing, leaving the previous
                    // balance in bonusSubject.
                    balance.body()?.let { user ->
                        if(user.bonuses > 0){
                            bonusSubject.onNext(user.bonuses)
                        }else{
                            bonusSubject.onNext(0)
                        }
                    }
                }else{
                    bonusSubject.onNext(0)
                }
            })
            { error ->
                bonusSubject.onNext(0)
                Log.d("repository", "Error - ${error.message}")
            }
    }

    /**
     * Resets the published balance to 0 without any network call.
     */
    fun nullifyBalance(){
        bonusSubject.onNext(0)
    }

    companion object {
        /**
         * Singleton instance
         */
        private var repository: Repository? = null

        /**
         * Returns the singleton, creating it on the first call
         */
        fun getInstance(
            openedSubject: BehaviorSubject<ArrayList<Item>>,
            favouritesSubject: BehaviorSubject<ArrayList<Item>>,
            librarySubject: BehaviorSubject<ArrayList<LibraryItem>>,
            errorSubject: BehaviorSubject<Throwable>,
            bonusSubject: BehaviorSubject<Int>,
            promoSubject: BehaviorSubject<Boolean>
        ) : Repository {
            // Only the first call builds the instance; arguments to later calls are ignored, so
            // every caller shares the first set of subjects.
            if (repository == null) {
                repository = Repository(
                    openedSubject,
                    favouritesSubject,
                    librarySubject,
                    errorSubject,
                    bonusSubject,
                    promoSubject
                )
            }
            return repository!!
        }
    }

}

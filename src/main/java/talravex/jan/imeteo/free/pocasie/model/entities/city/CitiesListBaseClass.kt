package talravex.jan.imeteo.free.pocasie.model.entities.city

import android.app.Application
import org.jetbrains.anko.doAsync
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import talravex.jan.imeteo.free.pocasie.model.dao.ActWeatherMainInfoDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeatherMainInfo

open class CitiesListBaseClass(application: Application) {
    protected val actWeatherMainInfoDao : ActWeatherMainInfoDao

    companion object {
        private val dbExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    }

    init {
        val db = DatabaseImpl.getInstance(application)
        actWeatherMainInfoDao = db.actWeatherMainInfoDao()
    }

    /**
     * Returns before the row is written; the insert runs on a background thread, so a read right
     * after this call may not see it.
     */
    fun insert(actWeatherMainInfo: ActWeatherMainInfo) {
        doAsync(executorService = dbExecutor) {
            actWeatherMainInfoDao.insert(actWeatherMainInfo) }
    }

    fun deleteAll() {
        doAsync(executorService = dbExecutor) {
            actWeatherMainInfoDao.deleteAll() }
    }

    /**
     * Each item gets its own background task; tasks run one at a time in the order they are
     * issued, so a deleteAll issued just before runs before these inserts.
     */
    fun insertAll(actWeatherMainInfoList : List<ActWeatherMainInfo>){
        actWeatherMainInfoList.forEach{
           obj -> insert(obj)
        }
    }

}

package talravex.jan.imeteo.free.pocasie.model.entities.city

import android.app.Application
import org.jetbrains.anko.doAsync
import talravex.jan.imeteo.free.pocasie.model.dao.ActWeatherMainInfoDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeatherMainInfo

open class CitiesListBaseClass(application: Application) {
    protected val actWeatherMainInfoDao : ActWeatherMainInfoDao

    init {
        val db = DatabaseImpl.getInstance(application)
        actWeatherMainInfoDao = db.actWeatherMainInfoDao()
    }

    /**
     * Returns before the row is written; the insert runs on a background thread, so a read right
     * after this call may not see it.
     */
    fun insert(actWeatherMainInfo: ActWeatherMainInfo) {
        doAsync {
            actWeatherMainInfoDao.insert(actWeatherMainInfo) }
    }

    fun deleteAll() {
        doAsync {
            actWeatherMainInfoDao.deleteAll() }
    }

    /**
     * Each item gets its own background task, so no order across items is guaranteed, and a
     * deleteAll issued just before can run after some inserts.
     */
    fun insertAll(actWeatherMainInfoList : List<ActWeatherMainInfo>){
        actWeatherMainInfoList.forEach{
           obj -> insert(obj)
        }
    }

}

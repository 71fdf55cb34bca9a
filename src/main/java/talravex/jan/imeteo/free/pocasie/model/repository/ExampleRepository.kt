/*
 * Wraps the Example DAO from the shared database instance. allExamples is fetched once as
 * LiveData, and each write is dispatched to a background thread through doAsync. Callers get no
 * result or completion signal from any write and read the stored examples only through
 * allExamples.
 */
package talravex.jan.imeteo.free.pocasie.model.repository

import android.app.Application

import androidx.lifecycle.LiveData

import org.jetbrains.anko.doAsync

import talravex.jan.imeteo.free.pocasie.model.dao.ExampleDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.Example

class ExampleRepository(application: Application) {

    private val exampleDao: ExampleDao = DatabaseImpl.getInstance(application).exampleDao()
    val allExamples: LiveData<List<Example>> = exampleDao.getAllExamples()

    fun insert(example: Example) {
        doAsync {
            exampleDao.insert(example)
        }
    }

    fun update(example: Example) {
        doAsync {
            exampleDao.update(example)
        }
    }

    fun delete(example: Example) {
        doAsync {
            exampleDao.delete(example)
        }
    }

    fun deleteAllExamples() {
        doAsync {
            exampleDao.deleteAll()
        }
    }

}

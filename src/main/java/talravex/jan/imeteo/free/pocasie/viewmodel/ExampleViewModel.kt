/*
 * Wraps ExampleRepository for the UI: allExamples is the repository's LiveData, and each write
 * call is forwarded unchanged.
 */
package talravex.jan.imeteo.free.pocasie.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import talravex.jan.imeteo.free.pocasie.model.entities.Example
import talravex.jan.imeteo.free.pocasie.model.repository.ExampleRepository

class ExampleViewModel(application: Application) : AndroidViewModel(application)
{
    private val exampleRepository: ExampleRepository = ExampleRepository(application)
    val allExamples: LiveData<List<Example>> = exampleRepository.allExamples


    fun insert(example: Example) = exampleRepository.insert(example)

    fun update(example: Example) = exampleRepository.update(example)

    fun delete(example: Example) = exampleRepository.delete(example)

    /**
     * This forwards to the repository's deleteAllExamples, whose name differs from this method's.
     */
    fun deleteAll() = exampleRepository.deleteAllExamples()
}

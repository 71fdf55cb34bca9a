/*
 * Serves news lists (all, latest, popular, related) as LiveData taken from NewsRepository. Each
 * new instance calls populateDb during construction. loadData starts a fresh download off the
 * calling thread.
 */
package talravex.jan.imeteo.free.pocasie.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import org.jetbrains.anko.doAsync

import talravex.jan.imeteo.free.pocasie.model.entities.news.dbentities.News
import talravex.jan.imeteo.free.pocasie.model.repository.NewsRepository

class NewsViewModel
    (application: Application) : AndroidViewModel(application)
{
    private val newsRepository: NewsRepository = NewsRepository(application)
    val allNews: LiveData<List<News>> = newsRepository.allNews
    val latestNews: LiveData<List<News>> = newsRepository.latestNews
    val popularNews: LiveData<List<News>> = newsRepository.popularNews
    val relatedNews: LiveData<List<News>> = newsRepository.relatedNews


    init
    {
        // This runs after the property initializers above, because Kotlin runs initializers and
        // init blocks in declaration order.
        newsRepository.populateDb()
    }

    fun insert(news: News) = newsRepository.insert(news)

    fun update(news: News) = newsRepository.update(news)

    fun delete(news: News) = newsRepository.delete(news)

    fun deleteAll() = newsRepository.deleteAllNews()

    fun loadData()
    {
        // Anko's doAsync runs the block on a background executor, so downloadData does not block
        // the caller.
        doAsync {
            newsRepository.downloadData()
        }
    }
}

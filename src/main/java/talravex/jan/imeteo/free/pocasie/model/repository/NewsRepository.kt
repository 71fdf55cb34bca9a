/*
 * Keeps a local news store in step with a remote XML feed and exposes it as LiveData lists
 * filtered by a type string. downloadData fetches the XML, patches some elements and converts it
 * to JSON with XmlToJson. Gson then maps that JSON into NewsResponse, and the four sections become
 * News rows tagged "latest", "popular" or "main". The table is cleared before those rows are
 * inserted. The other write methods each queue DAO work on Anko's background executor, while
 * downloadData blocks and must run off the main thread, for example through populateDb.
 * createDbeNewsItem and getNewsInCategory apply the same per-item image rules to one API item or
 * to one section's JSON.
 */
package talravex.jan.imeteo.free.pocasie.model.repository

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import com.google.gson.Gson
import fr.arnaudguyon.xmltojsonlib.XmlToJson
import org.jetbrains.anko.doAsync
import org.json.JSONException
import org.json.JSONObject
import talravex.jan.imeteo.free.pocasie.model.dao.NewsDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.news.apimodel.NewsResponse
import talravex.jan.imeteo.free.pocasie.model.entities.news.apimodel.Popular
import talravex.jan.imeteo.free.pocasie.model.entities.news.dbentities.News
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient

class NewsRepository(application: Application) {

    /**
     * Every read and write in this class goes through this one DAO, taken from the DatabaseImpl
     * instance for the application.
     */
    private var newsDao: NewsDao = DatabaseImpl.getInstance(application).newsDao()
    /**
     * These queries are obtained once, in the constructor; later writes by downloadData reach
     * observers through these same LiveData objects.
     */
    val allNews: LiveData<List<News>> = newsDao.getNewsData()
    /**
     * The strings passed here must equal the type strings downloadData stores as the last News
     * argument. "main" also matches promoted items, because downloadData stores them as "main"
     * too.
     */
    val latestNews: LiveData<List<News>> = newsDao.getLatestNews("latest")
    val popularNews: LiveData<List<News>> = newsDao.getPopularNews("popular")
    val relatedNews: LiveData<List<News>> = newsDao.getRelatedNews("main")
    /**
     * Used only by the error log in downloadData.
     */
    private var TAG:String = "NewsRepository"

    /**
     * doAsync queues the work and returns at once, so the row may not be written yet when insert
     * returns.
     */
    fun insert(news: News) {
        doAsync{
            newsDao.insert(news)
        }
    }

    /**
     * All items go through one background task, with one DAO call per item in list order; an empty
     * list does nothing.
     */
    fun insertAll(newsList:List<News>) {
        doAsync{
            for (i in newsList.indices) {
                newsDao.insert(newsList[i])
            }
        }
    }


    /**
     * This is the only method in this class that moves the blocking download off the calling
     * thread. Overlapping calls wait on the class-wide lock in downloadData and run one after
     * another.
     */
    fun populateDb() {
        doAsync{
            downloadData()
        }
    }

    /**
     * Mirrors insertAll, with one update call per item inside a single background task.
     */
    fun updateAll(newsList:List<News>) {
        doAsync{
            for (i in newsList.indices) {
                newsDao.update(newsList[i])
            }
        }
    }


    fun update(news: News) {
        doAsync{
            newsDao.update(news)
        }
    }

    /**
     * Queued like insert; the deletion may still be pending when this returns.
     */
    fun delete(news: News) {
        doAsync{
            newsDao.delete(news)
        }
    }

    /**
     * Clears rows of every type, the same step downloadData takes before it refills the table.
     */
    fun deleteAllNews() {
        doAsync{
            newsDao.deleteAll()
        }
    }

    /**
     * Runs on the caller's thread. downloadData already runs in the background and holds the lock
     * here, so its inserts finish before the next download can start deleting.
     */
    private fun insertAllNonAsync(newsList:List<News>){
        for (i in newsList.indices) {
            newsDao.insert(newsList[i])
        }
    }

    /**
     * Blocking call: execute() runs the request on the calling thread, so this must run off the
     * main thread, as populateDb does through doAsync. A response that is not successful only logs
     * its code and leaves stored news untouched. One download at a time: each news tab's view model
     * starts one, and overlapping deletes and inserts would leave rows of two downloads mixed.
     */
    fun downloadData(): Unit = synchronized(NewsRepository::class.java) {
        // The lock is the class object, not the instance, so repositories created by different
        // view models still serialize their downloads.
        val call = RetrofitClient.xmlApiService.getNews()
        // On network failure Retrofit's execute throws an IOException at this point, before
        // anything has been deleted.
        val response = call.execute()
        if (response.isSuccessful) {
            // A null body returns early and leaves the table as it was; string() reads the whole
            // body into memory.
            val xmlString = (response.body() ?: return).string()
            // patch empty or missing XML elements so the converted JSON keeps a consistent shape
            val xmlFixed = xmlString.replace("<location/>",
                "<location>\n" +
                        "         <name>CORRECT</name>\n" +
                        "         <lat>0</lat>\n" +
                        "         <lng>0</lng>\n" +
                        "         </location>")
                .replace("<tag/>", "")
                .replace("<images/>", "")
                .replace("<text/>", "")
                .replace("<images>", "<images>\n" +
                        "<source thumbnail=\"correction\" desc=\"correction\">\n" +
                        "correction" +
                        "\n" +
                        "</source>\n" +
                        "<source thumbnail=\"correction\" desc=\"correction\">\n" +
                        "correction" +
                        "\n" +
                        "</source>")
                .replace("<images/>", "<images>\n" +
                        "<source thumbnail=\"correction\" desc=\"correction\">\n" +
                        "correction" +
                        "\n" +
                        "</source>\n" +
                        "<source thumbnail=\"correction\" desc=\"correction\">\n" +
                        "correction" +
                        "\n" +
                        "</source>" +
                        "</images>")
            // forceList makes /root/main/news a JSON array even when the feed has only one main
            // item. Without it, XmlToJson emits a single object for one child. No other section
            // path is forced.
            val parser = XmlToJson.Builder(xmlFixed).forceList("/root/main/news").build()
            val gson = Gson()
            // Gson returns null for empty JSON text. A null model skips the whole block, so the
            // stored news stays unchanged.
            val model = gson.fromJson<NewsResponse>(parser.toFormattedString(), NewsResponse::class.java)
            if(model != null){
                // Deletion comes before the new list is built, so old rows of every type are
                // replaced rather than merged, even when all sections turn out empty.
                newsDao.deleteAll()
                val newsList: MutableList<News> = mutableListOf()
                // Sections are read in the order latest, popular, main, promoted, and all collect
                // into one list that is inserted at the end.
                if(model.root?.latest?.news != null){
                    for (i in model.root?.latest!!.news!!.indices){
                        //Save only if entry had uid
                        if (model.root?.latest!!.news!![i].uid != "00000") {
                            // The image is picked in priority order: a non-empty perex_image, then
                            // the thumbnails, then a src= inside perex. The result is cleared if
                            // it contains "video" or "youtube".
                            var imageUrl = ""
                            //get image the json entry
                            if (!model.root?.latest!!.news!![i].perex_image.isNullOrEmpty()){
                                imageUrl = model.root?.latest!!.news!![i].perex_image!!
                            }else if (model.root?.latest!!.news!![i].images != null&& model.root?.latest!!.news!![i].images!!.source != null){
                                // Each matching thumbnail overwrites the previous one, so the last
                                // non-"correction" thumbnail wins. For example, thumbnails
                                // [correction, correction, a.jpg, b.jpg] give b.jpg; the two
                                // "correction" sources come from the <images> patch above.
                                for (j in model.root?.latest!!.news!![i].images!!.source!!.indices) {
                                    if (model.root?.latest!!.news!![i].images!!.source!![j].thumbnail != "correction") {
                                        imageUrl = model.root?.latest!!.news!![i].images!!.source!![j].thumbnail!!
                                    }
                                }
                            }
                            // Keeps the patch's "correction" text from being stored as an image
                            // when it arrives through perex_image.
                            if (imageUrl == "correction"){
                                imageUrl = ""
                            }
                            //if there is source then parse image link from it
                            if (imageUrl == ""
                                && model.root?.latest!!.news!![i].perex != null
                                && model.root?.latest!!.news!![i].perex!!.contains("src=")) {
                                // The +5 skips src=" (four characters plus the opening quote), and
                                // the second substring cuts at the next quote. For example, <img
                                // src="pic.jpg" alt=""> becomes pic.jpg" alt=""> and then pic.jpg.
                                val sourceUrl = model.root?.latest!!.news!![i].perex
                                imageUrl = sourceUrl!!.substring(sourceUrl.indexOf("src=")+5)
                                imageUrl = imageUrl.substring(0, imageUrl.indexOf("\""))
                            }
                            //check if image url is from youtube, then do not use it
                            if (imageUrl.contains("video") || imageUrl.contains("youtube")){
                                imageUrl = ""
                            }
                            // Of the four sections, only latest logs the chosen URL.
                            Log.i("paex", imageUrl)
                            // The argument order must match the News constructor; the last
                            // argument is the type string the LiveData queries filter on.
                            newsList.add(
                                News(
                                    model.root?.latest!!.news!![i].uid,
                                    model.root?.latest!!.news!![i].title,
                                    model.root?.latest!!.news!![i].perex,
                                    model.root?.latest!!.news!![i].text,
                                    model.root?.latest!!.news!![i].date_unix,
                                    model.root?.latest!!.news!![i].category,
                                    model.root?.latest!!.news!![i].link,
                                    imageUrl,
                                    "latest"
                                )
                            )
                        }
                    }
                }

                // Applies the same skip and image rules as latest, tags rows "popular" and logs
                // nothing.
                if(model.root?.popular?.news != null){
                    for (i in model.root?.popular!!.news!!.indices){
                        //Save only if entry had uid
                        if (model.root?.popular!!.news!![i].uid != "00000") {
                            var imageUrl = ""
                            //get image the json entry
                            if (!model.root?.popular!!.news!![i].perex_image.isNullOrEmpty()){
                                imageUrl = model.root?.popular!!.news!![i].perex_image!!
                            }else if (model.root?.popular!!.news!![i].images != null&& model.root?.popular!!.news!![i].images!!.source != null){
                                for (j in model.root?.popular!!.news!![i].images!!.source!!.indices) {
                                    if (model.root?.popular!!.news!![i].images!!.source!![j].thumbnail != "correction") {
                                        imageUrl = model.root?.popular!!.news!![i].images!!.source!![j].thumbnail!!
                                    }
                                }
                            }
                            if (imageUrl == "correction"){
                                imageUrl = ""
                            }
                            //if there is source then parse image link from it
                            if (imageUrl == ""
                                && model.root?.popular!!.news!![i].perex != null
                                && model.root?.popular!!.news!![i].perex!!.contains("src=")) {
                                val sourceUrl = model.root?.popular!!.news!![i].perex
                                imageUrl = sourceUrl!!.substring(sourceUrl.indexOf("src=")+5)
                                imageUrl = imageUrl.substring(0, imageUrl.indexOf("\""))
                            }
                            //check if image url is from youtube, then do not use it
                            if (imageUrl.contains("video") || imageUrl.contains("youtube")){
                                imageUrl = ""
                            }
                            newsList.add(
                                News(
                                    model.root?.popular!!.news!![i].uid,
                                    model.root?.popular!!.news!![i].title,
                                    model.root?.popular!!.news!![i].perex,
                                    model.root?.popular!!.news!![i].text,
                                    model.root?.popular!!.news!![i].date_unix,
                                    model.root?.popular!!.news!![i].category,
                                    model.root?.popular!!.news!![i].link,
                                    imageUrl,
                                    "popular"
                                )
                            )
                        }
                    }
                }


                // Applies the same rules; this is the section parsed as a forced list, and its
                // rows are tagged "main".
                if(model.root?.main?.news != null){
                    for (i in model.root?.main!!.news!!.indices){
                        //Save only if entry had uid
                        if (model.root?.main!!.news!![i].uid != "00000") {
                            var imageUrl = ""
                            //get image the json entry
                            if (!model.root?.main!!.news!![i].perex_image.isNullOrEmpty()){
                                imageUrl = model.root?.main!!.news!![i].perex_image!!
                            }else if (model.root?.main!!.news!![i].images != null&& model.root?.main!!.news!![i].images!!.source != null){
                                for (j in model.root?.main!!.news!![i].images!!.source!!.indices) {
                                    if (model.root?.main!!.news!![i].images!!.source!![j].thumbnail != "correction") {
                                        imageUrl = model.root?.main!!.news!![i].images!!.source!![j].thumbnail!!
                                    }
                                }
                            }
                            if (imageUrl == "correction"){
                                imageUrl = ""
                            }
                            //if there is source then parse image link from it
                            if (imageUrl == ""
                                && model.root?.main!!.news!![i].perex != null
                                && model.root?.main!!.news!![i].perex!!.contains("src=")) {
                                val sourceUrl = model.root?.main!!.news!![i].perex
                                imageUrl = sourceUrl!!.substring(sourceUrl.indexOf("src=")+5)
                                imageUrl = imageUrl.substring(0, imageUrl.indexOf("\""))
                            }
                            //check if image url is from youtube, then do not use it
                            if (imageUrl.contains("video") || imageUrl.contains("youtube")){
                                imageUrl = ""
                            }
                            newsList.add(
                                News(
                                    model.root?.main!!.news!![i].uid,
                                    model.root?.main!!.news!![i].title,
                                    model.root?.main!!.news!![i].perex,
                                    model.root?.main!!.news!![i].text,
                                    model.root?.main!!.news!![i].date_unix,
                                    model.root?.main!!.news!![i].category,
                                    model.root?.main!!.news!![i].link,
                                    imageUrl,
                                    "main"
                                )
                            )
                        }
                    }
                }

                // Applies the same rules to promoted items.
                if(model.root?.promoted?.news != null){
                    for (i in model.root?.promoted!!.news!!.indices){
                        //Save only if entry had uid
                        if (model.root?.promoted!!.news!![i].uid != "00000") {
                            var imageUrl = ""
                            //get image the json entry
                            if (!model.root?.promoted!!.news!![i].perex_image.isNullOrEmpty()){
                                imageUrl = model.root?.promoted!!.news!![i].perex_image!!
                            }else if (model.root?.promoted!!.news!![i].images != null&& model.root?.promoted!!.news!![i].images!!.source != null){
                                for (j in model.root?.promoted!!.news!![i].images!!.source!!.indices) {
                                    if (model.root?.promoted!!.news!![i].images!!.source!![j].thumbnail != "correction") {
                                        imageUrl = model.root?.promoted!!.news!![i].images!!.source!![j].thumbnail!!
                                    }
                                }
                            }

                            if (imageUrl == "correction"){
                                imageUrl = ""
                            }
                            //if there is source then parse image link from it
                            if (imageUrl == ""
                                && model.root?.promoted!!.news!![i].perex != null
                                && model.root?.promoted!!.news!![i].perex!!.contains("src=")) {
                                val sourceUrl = model.root?.promoted!!.news!![i].perex
                                imageUrl = sourceUrl!!.substring(sourceUrl.indexOf("src=")+5)
                                imageUrl = imageUrl.substring(0, imageUrl.indexOf("\""))
                            }
                            //check if image url is from youtube, then do not use it
                            if (imageUrl.contains("video") || imageUrl.contains("youtube")){
                                imageUrl = ""
                            }
                            // Promoted rows are stored with type "main", so getRelatedNews("main")
                            // returns them together with the main section's rows.
                            newsList.add(
                                News(
                                    model.root?.promoted!!.news!![i].uid,
                                    model.root?.promoted!!.news!![i].title,
                                    model.root?.promoted!!.news!![i].perex,
                                    model.root?.promoted!!.news!![i].text,
                                    model.root?.promoted!!.news!![i].date_unix,
                                    model.root?.promoted!!.news!![i].category,
                                    model.root?.promoted!!.news!![i].link,
                                    imageUrl,
                                    "main"
                                )
                            )
                        }
                    }
                }


                // Inserts run on this thread while the lock is still held, so another download's
                // deleteAll cannot run between the delete and these inserts.
                insertAllNonAsync(newsList)
            }
        }else{
            // A non-successful response leaves its body unread and the table untouched.
            Log.d(TAG, "Error: can not download data: Code: ${response.code()}")
        }
    }

    /**
     * Applies the per-item rules from downloadData's loops to a single API item. It returns null
     * for uid "00000" so callers can drop that entry.
     */
    private fun createDbeNewsItem(apiModelNews: talravex.jan.imeteo.free.pocasie.model.entities.news.apimodel.News, newsType:String): News? {
        //Save only if entry had uid
        if (apiModelNews.uid != "00000") {
            var imageUrl = ""
            //get image the json entry
            if (!apiModelNews.perex_image.isNullOrEmpty()){
                imageUrl = apiModelNews.perex_image!!
            }else if (apiModelNews.images != null && apiModelNews.images!!.source != null){
                for (j in apiModelNews.images!!.source!!.indices) {
                    if (apiModelNews.images!!.source!![j].thumbnail != "correction") {
                        imageUrl = apiModelNews.images!!.source!![j].thumbnail!!
                    }
                }
            }
            if (imageUrl == "correction"){
                imageUrl = ""
            }
            //if there is source then parse image link from it
            if (imageUrl == "" && apiModelNews.perex != null && apiModelNews.perex!!.contains("src=")) {
                val sourceUrl = apiModelNews.perex
                imageUrl = sourceUrl!!.substring(sourceUrl.indexOf("src=")+5)
                imageUrl = imageUrl.substring(0, imageUrl.indexOf("\""))
            }
            //check if image url is from youtube, then do not use it
            if (imageUrl.contains("video") || imageUrl.contains("youtube")){
                imageUrl = ""
            }
            // newsType becomes the stored type string, which decides which of the LiveData queries
            // list this row.
            return News(
                apiModelNews.uid,
                apiModelNews.title,
                apiModelNews.perex,
                apiModelNews.text,
                apiModelNews.date_unix,
                apiModelNews.category,
                apiModelNews.link,
                imageUrl,
                newsType
            )
        }
        // Null marks a skipped entry, and getNewsInCategory leaves it out.
        return null
    }

    /**
     * Reads one section's JSON whether its "news" holds a single object or an array, and turns
     * each entry into a News row tagged newsType.
     */
    @Throws(JSONException::class)
    private fun getNewsInCategory(newsArray:JSONObject, newsType: String):ArrayList<News>{
        val objectsList = ArrayList<News>()
        var newsList:Any
        // optJSONObject gives null when "news" is missing or is an array, so arrays take the
        // Popular branch.
        if (newsArray.optJSONObject("news") != null){
            newsList = Gson().fromJson(newsArray.getJSONObject("news").toString(), talravex.jan.imeteo.free.pocasie.model.entities.news.apimodel.News::class.java)
        }else{
            // The whole section is parsed as Popular, and entries are then read from its news
            // list.
            newsList = Gson().fromJson(newsArray.toString(), Popular::class.java)
        }
        // The runtime type of the parse result picks the path, because newsList is declared as
        // Any.
        if (newsList is Popular){
            for (news in newsList.news!!){
                val elem = createDbeNewsItem(news, newsType)
                if (elem != null){
                    objectsList.add(elem)
                }
            }

        }else if(newsList is talravex.jan.imeteo.free.pocasie.model.entities.news.apimodel.News){
            val elem = createDbeNewsItem(newsList, newsType)
            if (elem != null){
                objectsList.add(elem)
            }
        }
        // Returns an empty list when every entry was skipped or no branch matched.
        return objectsList
    }

}
